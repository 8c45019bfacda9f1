/*
 * Suspending helper that calls previous on the given fragment's reader view.
 */
package com.galtavik.levelupreader.reader

internal suspend fun previousPage(fragment: ReaderFragment) {
    fragment.readerView.previous()
}
