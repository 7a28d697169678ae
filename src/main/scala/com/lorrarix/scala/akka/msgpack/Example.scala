/*
 * Builds a Words value from the command-line arguments, marshals it to an HTTP entity with the
 * imported MessagePack implicits, then prints the entity's content type, its bytes in hex and the
 * value read back from it; every step blocks for at most 10 seconds.
 */
package com.lorrarix.scala.akka.msgpack

import akka.actor.ActorSystem
import akka.http.scaladsl.marshalling.Marshal
import akka.http.scaladsl.model.RequestEntity
import akka.http.scaladsl.unmarshalling.Unmarshal
import scala.concurrent.Await
import scala.concurrent.duration._

object Example {
  case class Words(words: List[String], count: Int)

  def main(args: Array[String]): Unit = {
    implicit val system: ActorSystem = ActorSystem("example")
    import system.dispatcher
    import MsgPackMarshaller._
    import MsgPackUnmarshaller._

    try {
      val entity = Await.result(Marshal(Words(args.toList, args.length)).to[RequestEntity], 10.seconds)
      println(entity.contentType)
      // toStrict gathers the entity's whole body first; each byte then prints as two lowercase hex
      // digits, so a byte of 10 shows as "0a".
      println(Await.result(entity.toStrict(10.seconds), 10.seconds).data.map("%02x" format _).mkString(" "))
      println(Await.result(Unmarshal(entity).to[Words], 10.seconds))
    } finally Await.result(system.terminate(), 10.seconds)
  }
}
