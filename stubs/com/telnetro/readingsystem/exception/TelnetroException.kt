// Stand-in for the reading system's TelnetroException: why a book or a request failed.
package com.telnetro.readingsystem.exception

class TelnetroException(message: String, cause: Throwable? = null) : Exception(message, cause)
