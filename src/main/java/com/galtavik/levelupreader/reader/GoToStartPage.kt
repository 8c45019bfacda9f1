/*
 * Suspending helper that calls goToStart on the given fragment's reader view.
 */
package com.galtavik.levelupreader.reader

internal suspend fun goToStartPage(fragment: ReaderFragment) {
    fragment.readerView.goToStart()
}
