/*
 * Parses command-line arguments into a getopt in main, then exposes its options and arguments
 * lazily.
 */
package com.lorrarix.scala.getopt

object Example {
	protected var g: getopt = _

	def main(args: Array[String]): Unit = {
		g = new getopt( args, "ab:c" )
	}

	/**
	 * Evaluated on first access, so main must assign g first.
	 */
	lazy val options = g.options
	lazy val arguments = g.arguments
}
