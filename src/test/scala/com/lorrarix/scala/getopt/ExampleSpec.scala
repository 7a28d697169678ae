/*
 * Runs Example's main once, then checks the positional arguments and option map it leaves behind.
 */
package com.lorrarix.scala.getopt

import org.scalatest.funspec._
import org.scalatest.matchers.should._

class ExampleSpec extends AnyFunSpec with Matchers {

  describe ("Real world usage example test") {

    it ("Invoke Example object extending App containing nonstrict getopt") {
      // The later tests read state that this call sets, so this test must run first.
      noException should be thrownBy Example.main(Array("one", "-a", "two", "-b", "arg", "-d"))
    }
    
    it ("should have two arguments") {
      // "arg" is not listed here because -b takes it as its value.
      assert(Example.arguments === "one" :: "two" :: Nil)
    }

    it ("should have -a option without arg") {
      assert(Example.options.get('a') === Some(""))
    }

    it ("should have -b option with argument") {
      assert(Example.options.get('b') === Some("arg"))
    }

    it ("should not have -c option") {
      assert(Example.options.get('c') === None)
    }

    it ("should have unknown -d option") {
      // An unknown option is stored with a null value, unlike the absent -c, which gives None.
      assert(Example.options.get('d') === Some(null))
    }
  }
}
