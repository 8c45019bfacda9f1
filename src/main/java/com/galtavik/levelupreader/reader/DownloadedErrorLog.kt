/*
 * Logs, under the ReaderFragment tag, a failure observing downloaded state.
 */
package com.galtavik.levelupreader.reader

import android.util.Log

internal fun downloadedErrorLog(e: Throwable?) {
    Log.e("ReaderFragment", "Error while listening downloaded state", e)
}
