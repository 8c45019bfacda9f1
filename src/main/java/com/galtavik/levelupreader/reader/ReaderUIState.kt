/*
 * Closed set of four reader screen modes that ReaderViewModel switches between.
 */
package com.galtavik.levelupreader.reader

sealed class ReaderUIState {
    object Phonic: ReaderUIState()
    object Content: ReaderUIState()
    object Menu: ReaderUIState()
    object Fullscreen: ReaderUIState()
}
