/*
 * Provides implicit akka-http marshallers that encode a value of type T as MessagePack, either as
 * raw bytes or as an HTTP entity. Each derives an airframe codec from T's TypeTag every time a
 * value is marshalled.
 */
package com.lorrarix.scala.akka.msgpack

import akka.http.scaladsl.marshalling.Marshaller
import akka.http.scaladsl.model.{ContentType, MediaType, HttpEntity}
import akka.util.ByteString

object MsgPackMarshaller {

  import reflect.runtime.universe._
  import wvlet.airframe.surface.reflect._
  import wvlet.airframe.codec._

  val contentType = ContentType(MediaType.customBinary("application", "x-msgpack", MediaType.NotCompressible))

  implicit def toMsgPack[T: TypeTag]: Marshaller[T, ByteString] = {
    Marshaller.opaque { in =>
      // The cast narrows the codec derived from the surface to T so that toMsgPack accepts the
      // value.
      val codec = MessageCodec.ofSurface(surfaceOf[T]).asInstanceOf[MessageCodec[T]]
      ByteString(codec.toMsgPack(in))
    }
  }

  implicit def toMsgPackEntity[T: TypeTag]: Marshaller[T, akka.http.scaladsl.model.RequestEntity] = {
    // A fixed content type means this marshaller only offers application/x-msgpack during content
    // negotiation.
    Marshaller.withFixedContentType(contentType) { in =>
      val codec = MessageCodec.ofSurface(surfaceOf[T]).asInstanceOf[MessageCodec[T]]
      HttpEntity(contentType, codec.toMsgPack(in))
    }
  }

}
