/*
 * Logs, under the ReaderFragment tag, a failure observing reader UI state.
 */
package com.galtavik.levelupreader.reader

import android.util.Log

internal fun readerUiStateErrorLog(e: Throwable?) {
    Log.e("ReaderFragment", "Error while listening reader ui state", e)
}
