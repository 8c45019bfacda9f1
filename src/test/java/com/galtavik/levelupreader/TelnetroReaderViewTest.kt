/*
 * Mounts TelnetroReaderViewManager's view as JS does, then checks the events it sends for the
 * view's tag, for EPUB paging, a PDF opened at a saved coordinate, media-overlay playback and a
 * broken file. mount creates the view and sets its props, command sends triggerNativeEvent, and
 * events returns only the events that arrived since its previous call. The last test checks the
 * exported event names and the command map.
 */
package com.galtavik.levelupreader

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.uimanager.ThemedReactContext
import com.telnetro.readingsystem.base.ReaderViewGestureType.PAN_ZOOM
import com.telnetro.readingsystem.base.TelnetroReadingSystemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TelnetroReaderViewTest {
    @get:Rule val dir = TemporaryFolder()
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val manager = MyAppPackage().createViewManagers(context).single() as TelnetroReaderViewManager
    private lateinit var view: View
    /**
     * Number of JS events already returned by events.
     */
    private var seen = 0

    /** Mounts the view (tag 7) as JS does and sets its props. */
    private fun mount(book: File, vararg props: Pair<String, Any>) {
        // Each mount has its own resumed host, so the context's current activity is the one
        // hosting this view.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        context.onHostResume(host)
        view = manager.createView(7, ThemedReactContext(context, host))
        manager.updateProperties(view, Arguments.createMap().apply {
            putBoolean("isLandscape", false)
            // Extra props must be strings or booleans; any other value fails the cast.
            props.forEach { (k, v) -> if (v is String) putString(k, v) else putBoolean(k, v as Boolean) }
            putString("url", book.path)
        })
    }

    /**
     * The id defaults to the registered triggerNativeEvent id, so another id tests an unknown
     * command; a null name is pushed as a JS null.
     */
    private fun command(name: String?, id: Int = manager.commandsMap["triggerNativeEvent"]!!) =
        manager.receiveCommand(view, id, WritableNativeArray().apply { if (name == null) pushNull() else pushString(name) })

    /** Events JS got for tag 7 since the last call: the name, with the map when it has more than "event". */
    private fun events(): List<String> {
        // Idles first so events posted to the main looper reach the log.
        shadowOf(Looper.getMainLooper()).idle()
        val all = TestBooks.jsEvents()
        return all.drop(seen).also { seen = all.size }.map {
            // Each line is tag, name, map; limit 3 keeps the spaces inside the JSON map.
            val (tag, name, map) = it.split(' ', limit = 3)
            assertEquals("7", tag)
            // An event whose map holds only its own name shrinks to the name, e.g. onLoaded.
            if (map == "{\"event\":\"$name\"}") name else "$name $map"
        }
    }

    /**
     * The onUpdate line expected for a coordinate made of url with #page=1 appended.
     */
    private fun update(url: String) = "onUpdate {\"event\":\"onUpdate\",\"lastPageCoordinate\":\"$url#page=1\"}"

    @Test
    fun epubOpensAtStartAndPages() {
        mount(TestBooks.epub(dir.newFile("b.epub"), 2))
        // Opening two pages at the first shows next, hides finish and hides previous.
        assertEquals(listOf("onLoaded", update("OEBPS/p1.xhtml"), "onShowNext", "onHideFinish", "onHidePrev"), events())
        command("nextPage")
        assertEquals(listOf(update("OEBPS/p2.xhtml"), "onHideNext", "onShowFinish", "onShowPrev"), events())
        command("prevPage")
        assertEquals(listOf(update("OEBPS/p1.xhtml"), "onShowNext", "onHideFinish", "onHidePrev"), events())
        // media in a book without overlays, an unknown name, a null name and an unknown command id
        // must all send nothing.
        command("media")
        command("jump")
        command(null)
        command("nextPage", 99)
        assertEquals(listOf<String>(), events())
        // close must release the book, checked against the descriptors this process holds open.
        command("close")
        assertFalse(File(dir.root, "b.epub").path in TestBooks.openFiles())
    }

    @Test
    fun pdfOpensAtSavedCoordinate() {
        // The saved coordinate opens the three-page PDF on its second page, so both next and
        // previous show.
        mount(TestBooks.pdf(dir.newFile("b.pdf"), 3), "phonic" to true, "lastPageCoordinate" to "page2#page=1")
        assertEquals(listOf("onLoaded", update("page2"), "onShowNext", "onHideFinish", "onShowPrev"), events())
        // For this phonic mount the reader allows pan-zoom gestures only.
        assertEquals(listOf(PAN_ZOOM), (view as TelnetroReadingSystemView).readingSystemEngine.readerView.allowedGestureTypes)
    }

    @Test
    fun overlayBookPlaysAndPauses() {
        mount(TestBooks.epub(dir.newFile("b.epub"), 1, segments = 2))
        // One page is already the end, so finish shows at once; the overlay segments add
        // onEnableMedia.
        assertEquals(listOf("onLoaded", update("OEBPS/p1.xhtml"), "onHideNext", "onShowFinish", "onHidePrev",
            "onEnableMedia"), events())
        // media toggles: the first call plays, the second pauses.
        command("media")
        command("media")
        assertEquals(listOf("onPlay", "onPause"), events())
    }

    @Test
    fun brokenBookSendsError() {
        mount(dir.newFile("b.epub").apply { writeText("no zip") })
        assertEquals(listOf("onTelnetroError"), events())
        // Clearing url after the error sends no further events.
        manager.updateProperties(view, Arguments.createMap().apply { putNull("url") })
        assertEquals(listOf<String>(), events())
    }

    @Test
    fun exportsEventsAndCommand() {
        val names = listOf("onLoaded", "onUpdate", "onShowNext", "onHideNext", "onShowPrev", "onHidePrev", "onShowFinish",
            "onHideFinish", "onEnableMedia", "onPlay", "onPause", "onTelnetroError")
        // Each event is exported as a bubbling event registered under its own name.
        assertEquals(names.associateWith { mapOf("phasedRegistrationNames" to mapOf("bubbled" to it)) },
            manager.exportedCustomBubblingEventTypeConstants)
        assertEquals(mapOf("triggerNativeEvent" to TelnetroReaderViewManager.COMMAND_TRIGGER_NATIVE_EVENT), manager.commandsMap)
    }
}
