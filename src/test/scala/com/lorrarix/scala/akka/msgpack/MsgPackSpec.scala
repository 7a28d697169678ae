/*
 * Checks that an Item survives MessagePack marshalling both as a raw ByteString and as a
 * RequestEntity, that the entity is labelled application/x-msgpack, that
 * MsgPackUnmarshaller.alternateContentType is also accepted, and that a JSON content type is
 * refused. All tests share one actor system, which afterAll shuts down.
 */
package com.lorrarix.scala.akka.msgpack

import akka.actor.ActorSystem
import akka.http.scaladsl.marshalling.Marshal
import akka.http.scaladsl.model.{ContentTypes, HttpEntity, RequestEntity}
import akka.http.scaladsl.unmarshalling.{Unmarshal, Unmarshaller}
import akka.util.ByteString
import org.scalatest.BeforeAndAfterAll
import org.scalatest.funspec.AnyFunSpec
import scala.concurrent.{Await, Future}
import scala.concurrent.duration._

case class Item(text: String, count: Int, tags: List[String])

class MsgPackSpec extends AnyFunSpec with BeforeAndAfterAll {
  implicit val system: ActorSystem = ActorSystem("MsgPackSpec")
  import system.dispatcher
  import MsgPackMarshaller._
  import MsgPackUnmarshaller._

  val item = Item("hello", 3, List("a", "b"))

  /**
   * Blocks for up to 10 seconds; a timeout or a failed future throws and fails the calling test.
   */
  def await[T](f: Future[T]): T = Await.result(f, 10.seconds)

  override def afterAll(): Unit = await(system.terminate())

  describe("MessagePack marshalling") {
    it("ByteString round trip") {
      val bytes = await(Marshal(item).to[ByteString])
      assert(await(Unmarshal(bytes).to[Item]) === item)
    }
    it("entity is application/x-msgpack and round trips") {
      val entity = await(Marshal(item).to[RequestEntity])
      assert(entity.contentType.toString === "application/x-msgpack")
      assert(await(Unmarshal(entity).to[Item]) === item)
    }
    it("application/msgpack entity is accepted") {
      val bytes = await(Marshal(item).to[ByteString])
      // The bytes come from the ByteString marshaller and carry no content type, so wrapping them
      // here tests only the alternate label.
      assert(await(Unmarshal(HttpEntity(MsgPackUnmarshaller.alternateContentType, bytes)).to[Item]) === item)
    }
    it("other content type is refused") {
      val bytes = await(Marshal(item).to[ByteString])
      // The bytes are valid MessagePack, so the exception can come only from the content-type
      // check.
      intercept[Unmarshaller.UnsupportedContentTypeException] {
        await(Unmarshal(HttpEntity(ContentTypes.`application/json`, bytes)).to[Item])
      }
    }
  }
}
