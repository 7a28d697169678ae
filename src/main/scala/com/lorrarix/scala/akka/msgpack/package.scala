package com.lorrarix.scala.akka

import reflect.runtime.universe._
import wvlet.airframe.surface.Surface
import wvlet.airframe.surface.reflect.ReflectSurfaceFactory

/** MessagePack marshallers and unmarshallers for akka-http
 */
package object msgpack {

  def surfaceOf[T: TypeTag]: Surface = ReflectSurfaceFactory.of[T]
}
