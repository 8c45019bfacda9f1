/*
 * Checks how ReaderViewModel's readerUIState moves between Content, Fullscreen, Phonic and Menu as
 * reader content and the menu are tapped. Each test builds a model through model(), calls
 * prepareBars before any tap, and reads the state after each tap through state().
 */
package com.galtavik.levelupreader.reader

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReaderViewModelTest {
    private fun model(phonic: Boolean) =
        ReaderViewModel(RuntimeEnvironment.getApplication(), "42", "file:///none.epub", phonic, false, false)

    /**
     * Blocks the test thread until readerUIState emits, then returns that first value.
     */
    private fun ReaderViewModel.state() = runBlocking { readerUIState.first() }

    @Test
    fun phonicBooksIgnoreContentTapsAndLeaveTheMenuToPhonic() {
        val model = model(phonic = true)
        model.prepareBars()
        model.onReaderContentClicked()
        assertEquals(ReaderUIState.Phonic, model.state())
        model.onMenuClicked()
        assertEquals(ReaderUIState.Menu, model.state())
        model.onMenuClicked()
        assertEquals(ReaderUIState.Phonic, model.state())
    }

    @Test
    fun contentTapsToggleFullscreenAndTheMenuLeavesToContent() {
        val model = model(phonic = false)
        model.prepareBars()
        assertEquals(ReaderUIState.Content, model.state())
        model.onReaderContentClicked()
        assertEquals(ReaderUIState.Fullscreen, model.state())
        model.onReaderContentClicked()
        assertEquals(ReaderUIState.Content, model.state())
        model.onMenuClicked()
        // After a menu tap from Content, a content tap gives Fullscreen.
        model.onReaderContentClicked()
        assertEquals(ReaderUIState.Fullscreen, model.state())
        // From Fullscreen, two menu taps end in Content rather than back in Fullscreen.
        model.onMenuClicked()
        model.onMenuClicked()
        assertEquals(ReaderUIState.Content, model.state())
    }
}
