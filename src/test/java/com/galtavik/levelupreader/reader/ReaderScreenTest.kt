/*
 * Drives ReaderActivity as a user would under Robolectric. open runs TelnetroAndroidModule with a
 * book map, starts the activity from the intent it recorded and idles the main looper. Helpers
 * read the current page's text, the resource ids behind icons and every text under a view; they
 * also send swipes and reach the fragment's private media player by reflection. Checks use view
 * state, whether the activity is finishing, and the JS events in the log. Each open replaces the
 * controller, so view and activity follow the newest screen.
 */
package com.galtavik.levelupreader.reader

import android.content.res.Configuration
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.galtavik.levelupreader.MyAppPackage
import com.galtavik.levelupreader.R
import com.galtavik.levelupreader.TelnetroAndroidModule
import com.galtavik.levelupreader.TestBooks
import com.galtavik.levelupreader.TestBooks.jsEvents
import com.galtavik.levelupreader.TestBooks.openFiles
import com.google.android.material.slider.Slider
import com.telnetro.readingsystem.base.SyncMediaPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReaderScreenTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var controller: ActivityController<ReaderActivity>
    /**
     * A getter, so after another open it reads the new controller.
     */
    private val activity get() = controller.get()

    /** Runs the module as JS does and starts the activity it asked for. */
    private fun open(map: WritableMap): ReaderActivity {
        val app = RuntimeEnvironment.getApplication()
        val module = MyAppPackage().createNativeModules(ReactApplicationContext(app))
            .filterIsInstance<TelnetroAndroidModule>().single()
        module.run(map)
        // The activity is built from the intent run recorded and set up through resume.
        controller = Robolectric.buildActivity(ReaderActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Idles so work posted during setup, such as showing the first page, is done before the
        // checks.
        idle()
        return activity
    }

    /**
     * Each call creates b.epub; a test that needs a second EPUB names its own file, as newFile
     * fails on a name that already exists.
     */
    private fun epub(pages: Int = 3, segments: Int = 0) = TestBooks.epub(folder.newFile("b.epub"), pages, segments)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun view(id: Int): View = activity.findViewById(id)!!

    /**
     * Each click is followed by idling, so its effects are visible to the next check.
     */
    private fun click(id: Int) = view(id).performClick().also { idle() }

    /**
     * The page shows as the text of reader_content's first child, e.g. p1.xhtml for the first EPUB
     * page and Page 1 for a PDF.
     */
    private fun page() = ((view(R.id.reader_content) as ViewGroup).getChildAt(0) as TextView).text.toString()

    /**
     * Robolectric's shadow gives the resource the drawable was created from, so icons compare by
     * R.drawable id.
     */
    private fun image(id: Int) = shadowOf((view(id) as ImageView).drawable).createdFromResId

    /**
     * Collects the text of every TextView under root, depth first.
     */
    private fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> listOf()
    }

    /**
     * Down, move and up at y = 100, all with the same time; moving left from 400 to 100 turns
     * forward, and moving right turns back.
     */
    private fun swipe(fromX: Float, toX: Float) {
        val content = view(R.id.reader_content)
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX).forEach {
            content.dispatchTouchEvent(MotionEvent.obtain(time, time, it.first, it.second, 100f, 0))
        }
        idle()
    }

    /**
     * Reads ReaderFragment's private syncMediaPlayer from the activity's only fragment; single
     * fails if there is more than one.
     */
    private val player get() = ReaderFragment::class.java.getDeclaredField("syncMediaPlayer")
        .apply { isAccessible = true }.get(activity.supportFragmentManager.fragments.single()) as SyncMediaPlayer

    @Test
    fun opensEpubAndPdfAtTheStartWithTheirTitle() {
        open(TestBooks.bookMap(epub()))
        // The title is the map's name, which bookMap makes from the file name.
        assertEquals("Book b.epub", (view(R.id.title) as TextView).text)
        assertEquals("p1.xhtml", page())
        // Without saved progress the resume dialog stays hidden and the bars show.
        assertFalse(view(R.id.progress_view).isShown)
        assertTrue(view(R.id.top_app_bar).isShown && view(R.id.zoom_button).isShown)

        // Opening again replaces the controller; the PDF's first page reads Page 1.
        open(TestBooks.bookMap(TestBooks.pdf(folder.newFile("b.pdf"), 2)))
        assertEquals("Page 1", page())
    }

    @Test
    fun opensAtSavedCoordinateWithTheResumeDialog() {
        // A saved coordinate opens at p2 and shows the resume dialog with the translated labels.
        open(TestBooks.bookMap(epub(), progress = "OEBPS/p2.xhtml#page=1"))
        assertEquals("p2.xhtml", page())
        assertTrue(view(R.id.progress_view).isShown)
        assertEquals("continue_reading", (view(R.id.continue_button) as TextView).text)
        assertEquals("start_from_beginning", (view(R.id.back_to_start_button) as TextView).text)
        // The cover appears asynchronously, so this polls up to 100 times, 20 ms apart with an
        // idle each, about 2 s in all.
        repeat(100) { if ((view(R.id.book_image) as ImageView).drawable == null) Thread.sleep(20).also { idle() } }
        assertTrue((view(R.id.book_image) as ImageView).drawable != null)

        // Starting from the beginning goes to p1, hides the dialog and shows the bars.
        click(R.id.back_to_start_button)
        assertEquals("p1.xhtml", page())
        assertFalse(view(R.id.progress_view).isShown)
        assertTrue(view(R.id.top_app_bar).isShown && view(R.id.zoom_button).isShown)
    }

    @Test
    fun resumeDialogShowsWhenTheCoverCannotBeRead() {
        val crashes = mutableListOf<Throwable>()
        // Collects exceptions left uncaught on this thread, so a cover load that throws fails the
        // test instead of ending the run.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        open(TestBooks.bookMap(epub(), progress = "OEBPS/p2.xhtml#page=1").apply { putString("image", "file:///none.png") })
        // Gives the unreadable cover time to fail before the idle delivers its result.
        Thread.sleep(300)
        idle()
        // Cleared before the checks so later tests get the default handler.
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(listOf<Throwable>(), crashes)
        assertTrue(view(R.id.progress_view).isShown)
        click(R.id.back_to_start_button)
        assertEquals("p1.xhtml", page())
    }

    @Test
    fun quizAtTheEndOffersTheQuizAndContinueFinishes() {
        // With the saved coordinate on the last page and quiz true, the continue button offers the
        // quiz.
        open(TestBooks.bookMap(epub(), progress = "OEBPS/p3.xhtml#page=1", quiz = true))
        assertEquals("complete_quiz", (view(R.id.continue_button) as TextView).text)
        click(R.id.continue_button)
        // Continue sends FinishReading with the book id and closes the screen.
        assertEquals("FinishReading 42", jsEvents().last())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noValidBookShowsLoadingFailedAndClosesWithoutProgress() {
        // A file that is not a zip shows the loading error; closing then sends Close with no
        // progress.
        open(TestBooks.bookMap(folder.newFile("b.epub").apply { writeText("not a zip") }))
        assertTrue("Publication loading failed" in texts(activity.window.decorView))
        click(R.id.close_button)
        assertEquals("Close ", jsEvents().last())

        val text = folder.newFile("b.txt").apply { writeText("plain text") }
        // An unknown extension gives no publication type, and the file must not be left open.
        open(TestBooks.bookMap(text))
        assertTrue("publication type is null" in texts(activity.window.decorView))
        assertFalse(text.path in openFiles())
    }

    @Test
    fun phonicBookPagesWithFlipButtonsToTheFinish() {
        // Phonic mode shows flip buttons, hides zoom and disables previous on the first page; a
        // swipe must not turn the page.
        open(TestBooks.bookMap(epub(), phonic = true))
        assertTrue(view(R.id.flip_page_next).isShown && view(R.id.top_app_bar).isShown)
        assertFalse(view(R.id.zoom_button).isShown)
        assertFalse(view(R.id.flip_page_prev).isEnabled)
        swipe(400f, 100f)
        assertEquals("p1.xhtml", page())

        // Two flips reach the last page: next disables, previous enables, read_finished shows and
        // the activity so far is sent.
        click(R.id.flip_page_next)
        click(R.id.flip_page_next)
        assertEquals("p3.xhtml", page())
        assertTrue(view(R.id.flip_page_prev).isEnabled)
        assertFalse(view(R.id.flip_page_next).isEnabled)
        assertTrue(view(R.id.read_finished).isShown)
        assertTrue(jsEvents().last().startsWith("Activity {\"data\":[{\"bookIdNumber\":\"42\""))

        click(R.id.read_finished)
        assertEquals("FinishReading 42", jsEvents().last())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun swipeTurnsPagesInContentMode() {
        open(TestBooks.bookMap(epub()))
        // A left swipe turns forward and a right swipe turns back.
        swipe(400f, 100f)
        assertEquals("p2.xhtml", page())
        swipe(100f, 400f)
        assertEquals("p1.xhtml", page())
    }

    @Test
    fun turningTheDeviceKeepsThePage() {
        open(TestBooks.bookMap(epub()))
        swipe(400f, 100f)
        // The activity is recreated for landscape, and the page must be the same afterwards.
        controller.configurationChange(Configuration(activity.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        idle()
        assertEquals("p2.xhtml", page())
    }

    @Test
    fun closeSendsActivityAndCloseWithTheVisibleCoordinate() {
        open(TestBooks.bookMap(epub()))
        click(R.id.close_button)
        val events = jsEvents()
        // Close sends the reading Activity event before Close; its times are matched by pattern
        // because they come from the clock.
        assertTrue(Regex("""Activity \{"data":\[\{"bookIdNumber":"42","startTime":"\d{4}-\d\d-\d\dT\d\d:\d\d:\d\dZ",""" +
            """"endTime":"\d{4}-\d\d-\d\dT\d\d:\d\d:\d\dZ","type":"reading"}]}""").matches(events[events.size - 2]))
        assertEquals("Close {\"bookIdNumber\":\"42\",\"lastPageCoordinate\":\"OEBPS/p1.xhtml#page\\u003d1\",\"quiz\":false}",
            events.last())
        assertTrue(activity.isFinishing)
        // The book stays open while the activity is finishing and is released only after destroy.
        assertTrue(File(folder.root, "b.epub").path in openFiles())
        controller.pause().stop().destroy()
        assertFalse(File(folder.root, "b.epub").path in openFiles())
    }

    @Test
    fun menuTogglesFavouriteDownloadAndGoesBackToTheBookshelf() {
        open(TestBooks.bookMap(epub()))
        click(R.id.menu_button)
        // Opening the menu shows its items with the translated labels.
        assertTrue(view(R.id.menu).isShown)
        assertEquals("back_to_bookshelf", (view(R.id.bookshelf_item_title) as TextView).text)
        assertEquals("add_to_favorites", (view(R.id.favourite_item_title) as TextView).text)

        // Each favourite click sends its event and swaps the item's title and icon.
        click(R.id.favourite_item)
        assertEquals("AddToFavorites 42", jsEvents().last())
        assertEquals("remove_from_favorites", (view(R.id.favourite_item_title) as TextView).text)
        assertEquals(R.drawable.ic_remove_favorite, image(R.id.favourite_item_icon))
        click(R.id.favourite_item)
        assertEquals("RemoveFromFavorites 42", jsEvents().last())
        assertEquals(R.drawable.ic_favorite, image(R.id.favourite_item_icon))

        // Download sends DownloadBook and turns the item into a remove entry, which sends
        // DeleteBook.
        click(R.id.download_item)
        assertEquals("DownloadBook 42", jsEvents().last())
        assertEquals("remove_book", (view(R.id.download_item_title) as TextView).text)
        assertEquals(R.drawable.ic_remove, image(R.id.download_item_icon))
        click(R.id.download_item)
        assertEquals("DeleteBook 42", jsEvents().last())

        // menu_button toggles the menu closed and open again.
        click(R.id.menu_button)
        assertFalse(view(R.id.menu).isShown)
        click(R.id.menu_button)
        click(R.id.bookshelf_item)
        // Back to bookshelf closes with a progress payload, as the close button does.
        assertTrue(jsEvents().last().startsWith("Close {\"bookIdNumber\":\"42\""))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tapOnTheContentTogglesFullscreenOnPhones() {
        open(TestBooks.bookMap(epub()))
        // On a phone the first tap on the content hides the app bar and the second shows it again.
        click(R.id.content_view)
        assertFalse(view(R.id.top_app_bar).isShown)
        click(R.id.content_view)
        assertTrue(view(R.id.top_app_bar).isShown)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletsIgnoreTheTap() {
        // The sw600dp qualifier makes Robolectric use tablet resources, where a tap leaves the app
        // bar shown.
        open(TestBooks.bookMap(epub()))
        click(R.id.content_view)
        assertTrue(view(R.id.top_app_bar).isShown)
    }

    @Test
    fun listeningIsKeptOnlyAfterAMinute() {
        open(TestBooks.bookMap(epub(segments = 2)))
        // Play and pause swap the icons; this first listen lasts far less than a minute.
        click(R.id.play_button)
        assertEquals(R.drawable.ic_pause, image(R.id.play_button))
        click(R.id.play_button)
        assertEquals(R.drawable.ic_play, image(R.id.play_button))
        // The second listen runs for 61 s of looper time, and pause sends the activity list to JS.
        click(R.id.play_button)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        controller.pause()
        val types = Regex("\"type\":\"(\\w+)\"").findAll(jsEvents().last()).map { it.groupValues[1] }.toList()
        // Only the minute-long listen is kept as listening; the short one leaves no listening
        // entry.
        assertEquals(listOf("reading", "reading", "listening"), types)
    }

    @Test
    fun mediaButtonsNeedSeveralSegmentsAndAllowAudio() {
        // Two overlay segments enable play; slider changes set the player's volume, read here from
        // the fragment's field.
        open(TestBooks.bookMap(epub(segments = 2)))
        assertTrue(view(R.id.play_button).isEnabled)
        click(R.id.volume_button)
        assertTrue(view(R.id.volume_slider_container).isShown)
        (view(R.id.volume_slider) as Slider).value = 0.25f
        idle()
        assertEquals(0.25, player.volume, 1e-6)

        // One segment per page leaves play disabled, and allowAudio false disables play and volume
        // even with two segments.
        open(TestBooks.bookMap(TestBooks.epub(folder.newFile("one.epub"), 2, segments = 1)))
        assertFalse(view(R.id.play_button).isEnabled)
        open(TestBooks.bookMap(TestBooks.epub(folder.newFile("quiet.epub"), 2, segments = 2), allowAudio = false))
        assertFalse(view(R.id.play_button).isEnabled)
        assertFalse(view(R.id.volume_button).isEnabled)
    }

    @Test
    fun zoomButtonZoomsInAndOut() {
        open(TestBooks.bookMap(epub()))
        // Each click toggles zoom, shown by the icon switching between zoom out and zoom in.
        click(R.id.zoom_button)
        assertEquals(R.drawable.ic_zoom_out, image(R.id.zoom_button))
        click(R.id.zoom_button)
        assertEquals(R.drawable.ic_zoom_in, image(R.id.zoom_button))
    }
}
