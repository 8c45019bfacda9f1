// Stand-in for the reading system's TelnetroResult: a value or the exception that prevented it.
package com.telnetro.core.io

import com.telnetro.readingsystem.exception.TelnetroException

sealed class TelnetroResult<out T> {
    data class Success<T>(val data: T) : TelnetroResult<T>()

    data class Error(val exception: TelnetroException) : TelnetroResult<Nothing>()
}
