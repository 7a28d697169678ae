/*
 * Decodes MessagePack into T from raw bytes or from an HTTP entity, using an airframe codec
 * derived from T's TypeTag. The entity path accepts two media types, buffers the whole body into
 * one array, and returns the decoded value as a Future.
 */
package com.lorrarix.scala.akka.msgpack

import akka.http.scaladsl.unmarshalling.Unmarshaller
import akka.http.scaladsl.model.{ContentType, MediaType, HttpEntity}
import akka.util.ByteString

object MsgPackUnmarshaller {

  import reflect.runtime.universe._
  import wvlet.airframe.surface.reflect._
  import wvlet.airframe.codec._

  /**
   * Used only to accept and to report supported types; marshalling never produces it.
   */
  val alternateContentType = ContentType(MediaType.customBinary("application", "msgpack", MediaType.NotCompressible))

  implicit def fromMsgPack[T: TypeTag]: Unmarshaller[ByteString, T] = {
    Unmarshaller.strict { in =>
      val codec = MessageCodec.ofSurface(surfaceOf[T])
      // Decoding runs synchronously on a copy of the bytes.
      codec.fromMsgPack(in.toArray).asInstanceOf[T]
    }
  }

  implicit def fromMsgPackEntity[T: TypeTag]: Unmarshaller[HttpEntity, T] = {
    Unmarshaller.withMaterializer { implicit ec => implicit mat => in =>
      in.contentType match {
        // Both the x-msgpack and msgpack media types are accepted. Any other content type fails
        // as unsupported instead of decoding.
        case MsgPackMarshaller.contentType | `alternateContentType` =>
          // The whole body is folded into one ByteString in memory. The fold's materialized Future
          // is kept, and the source's own value is discarded.
          in.dataBytes
            .toMat(akka.stream.scaladsl.Sink.fold(ByteString.empty)(_ concat _)) { (_, fa) => fa.map(_.toArray) }
            .run
            .map { ar =>
              MessageCodec.ofSurface(surfaceOf[T]).fromMsgPack(ar).asInstanceOf[T]
            }
        // The exception lists both accepted types as supported.
        case _ => throw Unmarshaller.UnsupportedContentTypeException(Some(in.contentType), MsgPackMarshaller.contentType, alternateContentType)
      }
    }
  }

}
