package com.lorrarix.scala

/** classes for parsing command line options
 *
 *  The <code>getopt</code> works very much like C getopt slib function
 */
package object getopt {
}
