/*
 * Exercises the getopt parser through its constructor (argument list, optstring, optional strict
 * flag) and its options map, arguments list, options_map, parseElement and validate. The optstring
 * tests fix which strings the constructor rejects and how each letter maps to whether it takes an
 * argument. The parseElement tests fix its three-part result: a map of options found, a plain
 * argument, or a letter whose value is the next element. Later groups check whole-line parsing,
 * strict mode, validation, the -- terminator and lenient handling of unknown letters.
 */
package com.lorrarix.scala.getopt

import org.scalatest.PrivateMethodTester
import org.scalatest.funspec.AnyFunSpec

class getoptSpec extends AnyFunSpec with PrivateMethodTester {
  /**
   * Shared empty argument list, so the constructor tests only exercise optstring handling.
   */
  val empty: Seq[String] = List()

  describe("Invalid optstring variations") {
    it("double ::") {
      intercept[IllegalArgumentException] {
        // A doubled colon after a letter is rejected rather than read as an optional argument.
        new getopt(empty, "a::b")
      }
    }
    it ("empty"){
      intercept[IllegalArgumentException] {
        new getopt(empty, "")
      }
    }
    it (": at start"){
      intercept[IllegalArgumentException] {
        // A leading colon is rejected, not treated as a mode switch.
        new getopt(empty, ":pa")
      }
    }
    it("not alphanum"){
      intercept[IllegalArgumentException] {
        new getopt(empty, "@#$%")
      }
    }
    it("spaces outside"){
      intercept[IllegalArgumentException] {
        new getopt(empty, " a:b ")
      }
    }
    it("spaces inside") {
      intercept[IllegalArgumentException] {
        new getopt(empty, "a: b")
      }
    }
    it("spaces only") {
      intercept[IllegalArgumentException] {
        new getopt(empty, "  ")
      }
    }
  }

  describe("optstring parser") {
    it("without args") {
      val g= new getopt(empty,"abc")
      // Letters without a trailing colon map to false in options_map.
      List('a','b','c').foreach(o=> assert(g.options_map(o) === false))
    }

    it("with args") {
      val g= new getopt(empty,"a:b:c:")
      List('a','b','c').foreach(o=> assert(g.options_map(o) === true ))
    }

    it("mixed args") {
      val g= new getopt(empty,"ab:c")
      List('a','c').foreach(o=> assert(g.options_map(o) === false ))
      // Only the letter directly followed by a colon maps to true; its neighbours stay false.
      assert(g.options_map('b') === true )
    }
  }

  describe("parseElement function") {
    // One parser shared by every parseElement case: 'a' takes an argument, 'b' does not.
    val gopt = new getopt(empty,"a:b")
    it ("throws IllegalArgument on zero sized input") {
      intercept[IllegalArgumentException] {
         gopt.parseElement("")
      }
    }
    // The terminator is not parsed here; the test expects NoSuchElementException instead of a
    // result.
    it ("throws NoSuchElement on -- input") {
      intercept[NoSuchElementException] {
        gopt.parseElement("--")
      }
    }
    it ("Non option element") {
      // A word without a dash comes back as the second element, with an empty map and a null third
      // element.
      val (m,a,c) = gopt.parseElement("karel")
      assert(m.size ===0)
      assert(a === "karel")
      assert(c === null)
    }
    it ("option without argument") {
      val (m,a,c) = gopt.parseElement("-b")
      assert(m.get('b') === Some(""))
      assert(a === null )
      assert(c === null )
    }
    it ("unknown option") {
      val (m,a,c) = gopt.parseElement("-Z")
      // An unknown letter is recorded with a null value, which tells it apart from a known flag's
      // empty string.
      assert(m.get('Z') === Some(null))
      assert(a === null )
      assert(c === null )
    }
    it ("option with argument") {
      // Because 'a' takes an argument, the rest of the element, "mazing", becomes its value.
      val (m,a,c) = gopt.parseElement("-amazing")
      assert(m.get('a') === Some("mazing"))
      assert(a === null )
      assert(c === null )
    }
    it("option with in next element") {
      // With nothing after "-a", the map stays empty and the third element carries 'a', meaning
      // its value is the next element.
      val (m,a,c) = gopt.parseElement("-a")
      assert(m.size === 0)
      assert(a === null )
      assert(c === 'a' )
    }
  }

  describe("basic getopt parsing") {
    it("no options") {
      val parse = new getopt(List("one", "two"), "a")
      assert(parse.arguments.size === 2)
      assert(parse.options.size === 0)
    }
    it("one option with arg alone") {
      // "-a" consumes "two" as its value, so only "one" remains an argument.
      val parse = new getopt(List("one", "-a", "two"), "a:")
      assert(parse.options.get('a') === Some("two"))
      assert(parse.arguments === List("one"))
    }
    it("two options alone without arg") {
      val parse = new getopt(List("one", "-a", "-b", "two"), "ab")
      assert(parse.options.get('a') === Some(""))
      assert(parse.options.get('b') === Some(""))
      assert(parse.arguments === List("one", "two"))
    }
    it("option with missing argument") {
      val parse = new getopt(List("one", "two", "-c"), "c:")
      assert(parse.arguments=== List("one", "two"))
      // A trailing option that needs a value gets null in non-strict mode instead of an error.
      assert(parse.options.get('c') === Some(null))
    }
    it("option with missing argument in strict mode") {
      intercept[NoSuchElementException] {
        // The third constructor parameter, strict, turns the missing value into
        // NoSuchElementException.
        new getopt(List("one", "two", "-c"), "c:",true)
      }
    }
  }

  describe("advanced option parsing") {
    it("one option with arg in the same element") {
      val parse = new getopt(List("one", "-atwo", "three"), "a:")
      assert(parse.options.get('a') === Some("two"))
      assert(parse.arguments === List("one", "three"))
    }
    it("two options together without arg") {
      val parse = new getopt(List("one", "-ab","two"), "ab")
      assert(parse.options.get('a') === Some(""))
      assert(parse.options.get('b') === Some(""))
      assert(parse.arguments === List("one", "two"))
    }
    it ("dash without option in strict mode") {
      // A lone "-" stays an ordinary argument even in strict mode.
      val parse  = new getopt(List("one","-","two"),"ab",true)
      assert(parse.arguments=== List("one","-","two"))
    }
    it ("two options with arg in same element") {
      // In "-abtwo", 'a' is a flag, and 'b' takes the rest, "two", as its value.
      val parse  = new getopt(List("one","-abtwo","three"),"ab:",true)
      assert(parse.arguments=== List("one","three"))
      assert(parse.options.get('a')=== Some(""))
      assert(parse.options.get('b')=== Some("two"))
    }
  }

  describe(("option validate() function")) {
    it ("unknown option without argument") {
      // Construction succeeds without strict mode; only the later validate call throws for the
      // unknown 'c'.
      val parse  = new getopt(List("one","two","-c","-a"),"a")
      intercept[NoSuchElementException] {
        parse.validate()
      }
    }
    it ("unknown option with argument") {
      val parse  = new getopt(List("one","two","-c","vole"),"a")
      intercept[NoSuchElementException] {
        parse.validate()
      }
    }
    it ("required option argument missing") {
      val parse  = new getopt(List("one","two","-c"),"c:")
      intercept[NoSuchElementException] {
        parse.validate()
      }
    }
    it ("no options on command line but options defined") {
      val parse  = new getopt(List("one","two","three"),"abc:")
      // validate passes when no options appear, and the arguments stay untouched.
      parse.validate()
      assert(parse.arguments.size === 3)
    }
  }
  describe("options with GNU extension --") {
    it ("no options -- in middle") {
      // The "--" element itself is dropped from the arguments.
      val parse  = new getopt(List("one","--","two"),"a")
      assert(parse.arguments=== List("one","two"))
    }
    it ("no options with -- at end") {
      val parse  = new getopt(List("one","two","--"),"a")
      assert(parse.arguments=== List("one","two"))
    }
    it ("options with -- in midle") {
      val parse  = new getopt(List("one","two","--","-a"),"a")
      // After "--", "-a" is kept as an argument, not parsed as an option.
      assert(parse.arguments=== List("one","two","-a"))
    }
    it ("options after --") {
      val parse  = new getopt(List("--","-a2"),"a:")
      assert(parse.arguments=== List("-a2"))
    }
    it ("-- following option with argument") {
      val parse  = new getopt(List("one","two","-c","--","end"),"c:")
      assert(parse.arguments=== List("one","two","end"))
      // A "--" right after an option that needs a value is consumed as that value, not as the
      // terminator.
      assert(parse.options.get('c')=== Some("--"))
    }
  }

  describe("non strict unknown option parsing") {
    it ("unknown option without argument") {
      val parse  = new getopt(List("one","two","-c","-a"),"a")
      assert(parse.arguments=== List("one","two"))
      assert(parse.options.get('c') === Some(null))
      assert(parse.options.get('a') === Some("") )
    }
    it ("unknown option with argument") {
      val parse  = new getopt(List("one","two","-c","vole"),"a")
      // The unknown 'c' gets null and does not consume "vole", which stays an argument.
      assert(parse.arguments=== List("one","two","vole"))
      assert(parse.options.get('c') === Some(null))
    }
  }
}
