/*
 * Suspending helper that calls next on the given fragment's reader view.
 */
package com.galtavik.levelupreader.reader

internal suspend fun nextPage(fragment: ReaderFragment) {
    fragment.readerView.next()
}
