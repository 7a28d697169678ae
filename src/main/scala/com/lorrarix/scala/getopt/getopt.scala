/*
 * Parses a sequence of command-line elements against a getopt-style option string inside the
 * constructor and exposes the results as `options` and `arguments`. Each element goes through
 * parseElement. It returns the options found, any plain argument, and an option still waiting for
 * its value, which the loop fills with the next element. A "--" switches every later element to
 * arguments, and strict mode runs validate after parsing.
 */
package com.lorrarix.scala.getopt

import scala.collection.immutable.ListMap

class getopt(arg: scala.collection.Seq[String], optstring: String, strict: Boolean = false) {

  if(!(optstring matches "^([a-zA-Z0-9]:?)+$")) throw new IllegalArgumentException("invalid optstring")

  /**
   * Maps each letter to whether it requires an argument, in optstring order; "ab:" gives a ->
   * false, b -> true.
   */
  val options_map = "[a-zA-Z0-9]:?".r.findAllIn(optstring).foldLeft(ListMap[Char, Boolean]())((m, s) => m + (s(0) -> (s.last == ':')))

  private var opts = Map[Char, String]()
  private var args = Seq[String]()
  private var nextOpt: Character = null
  private var stopParsing = false

  arg foreach { element =>
    if(stopParsing) {
      args :+= element
    } else if(nextOpt != null) {
      // previous opt required argument
      opts += (nextOpt.charValue() -> element)
      nextOpt = null
    } else {
      try {
        val (omap, el, nopt) = parseElement(element)
        opts ++= omap
        if(el != null) args :+= el
        nextOpt = nopt
      } catch {
        case nse: NoSuchElementException =>
          stopParsing = true
      }
    }
  }

  // An option still waiting at the end is stored with null, which validate reports as a missing
  // argument.
  if(nextOpt != null) opts = opts updated (nextOpt, null)

  val arguments = args
  val options = opts

  if(strict) validate()

  private[scala] def parseElement(element: String): Tuple3[Map[Char, String], String, Character] = {
    // The constructor catches this to stop option parsing; the "--" itself is dropped.
    if(element == "--") throw new NoSuchElementException
    if(element.length == 0) throw new IllegalArgumentException("element must not be empty")

    if(element(0) != '-' || element == "-") return (Map(), element, null)

    var opts = Map[Char, String]()
    var argfollows = false
    var optName: Character = null
    var optArgument = ""
    // With "ab:", "-abx" yields a -> "" and b -> "x", while "-ab" leaves b pending. Unknown
    // letters map to null.
    element.tail foreach { opt =>
      if(argfollows) {
        optArgument += opt
      } else {
        val optarg = options_map get opt
        optarg match {
          case t if t.isEmpty =>
            opts = opts updated (opt, null)
          case t if t.get =>
            argfollows = true
            optName = opt
          case _ =>
            opts = opts updated (opt, "")
        }
      }
    }

    if(argfollows) optArgument match {
      case "" =>
        (opts, null, optName)
      case _ =>
        (opts updated (optName, optArgument), null, null)
    }
    else (opts, null, null)
  }

  def validate(): Unit = {
    options.keys foreach { opt =>
      if(!(options_map contains opt)) throw new NoSuchElementException("Unknown option -" + opt)
    }
    (options_map filter {_._2}).keys foreach { opt =>
      if(options.get(opt) == Some(null)) throw new NoSuchElementException("Option -" + opt + " do not have required argument")
    }
  }
}
