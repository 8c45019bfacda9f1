/*
 * Tests TelnetroAndroidModule as JS uses it. run must start ReaderActivity with extras taken from
 * the book map, and must start nothing when Translations is missing. The static send methods must
 * log the expected JS events, response and closeWindow are called directly, and PlayerEvent must
 * copy every value type into its map. Events are read back from the log through
 * TestBooks.jsEvents.
 */
package com.galtavik.levelupreader

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableNativeArray
import com.galtavik.levelupreader.reader.ReaderActivity
import com.galtavik.levelupreader.reader.data.ReaderActivityType
import com.galtavik.levelupreader.reader.data.ReaderUserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The module is picked out of the package's list by its name.
     */
    private val module = MyAppPackage().createNativeModules(ReactApplicationContext(app))
        .single { it.name == "TelnetroAndroidModule" } as TelnetroAndroidModule
    private val book = File("/books/b.epub")

    @Test
    fun runStartsReaderWithExtras() {
        // progress and quiz go into the nested progress map that bookMap adds.
        module.run(TestBooks.bookMap(book, progress = "OEBPS/p2.xhtml#w1", quiz = true))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, intent.component!!.className)
        // The absolute path from the map arrives as a file URI.
        assertEquals("file:///books/b.epub", intent.getStringExtra("EXTRA_URL"))
        assertEquals("42", intent.getStringExtra("EXTRA_ID"))
        // The labels arrive as a map from each key to its lower-case value, as bookMap built them.
        assertEquals(TestBooks.translations.associateWith { it.lowercase() }, intent.getSerializableExtra("EXTRA_TRANSLATIONS"))
        assertEquals("OEBPS/p2.xhtml#w1", intent.getStringExtra("EXTRA_PROGRESS_COORDINATE"))
        assertEquals(true, intent.getBooleanExtra("EXTRA_PROGRESS_QUIZ", false))
    }

    @Test
    fun runWithoutTranslationsThrows() {
        // Only string and boolean entries are copied, which drops the nested Translations map and
        // keeps every other field.
        val full = TestBooks.bookMap(book)
        val map = Arguments.createMap()
        val keys = full.keySetIterator()
        while (keys.hasNextKey()) keys.nextKey().let {
            if (full.getType(it) == ReadableType.String) map.putString(it, full.getString(it))
            if (full.getType(it) == ReadableType.Boolean) map.putBoolean(it, full.getBoolean(it))
        }
        assertThrows(Exception::class.java) { module.run(map) }
        // When run throws, no activity is started.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun sendsCloseAndActivityToJs() {
        module.run(TestBooks.bookMap(book))
        TelnetroAndroidModule.sendCloseEvent(ReadingProgress("42", "OEBPS/p1.xhtml#w1", true))
        // A null progress gives a Close event whose payload after the space is empty.
        TelnetroAndroidModule.sendCloseEvent(null)
        val zone = TimeZone.getDefault()
        // The default zone is moved away from UTC so the test shows timestamps are still written
        // in UTC with a Z; finally restores it for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"))
        try {
            // The first end is 61.999 s after its start but prints 61 s later, so milliseconds are
            // dropped, not rounded.
            TelnetroAndroidModule.sendActivitiesEvent(listOf(
                ReaderUserActivity("42", Date(1_700_000_000_000), Date(1_700_000_061_999), ReaderActivityType.reading),
                ReaderUserActivity("42", Date(0), Date(5_000), ReaderActivityType.listening)))
        } finally {
            TimeZone.setDefault(zone)
        }
        assertEquals(listOf(
            """Close {"bookIdNumber":"42","lastPageCoordinate":"OEBPS/p1.xhtml#w1","quiz":true}""",
            "Close ",
            """Activity {"data":[{"bookIdNumber":"42","startTime":"2023-11-14T22:13:20Z","endTime":"2023-11-14T22:14:21Z",""" +
                """"type":"reading"},{"bookIdNumber":"42","startTime":"1970-01-01T00:00:00Z","endTime":"1970-01-01T00:00:05Z",""" +
                """"type":"listening"}]}"""), TestBooks.jsEvents())
    }

    @Test
    fun responseLogsAndCloseWindowCallsBack() {
        module.response("Close", true)
        // response writes one log line under the TelnetroAndroidModule tag.
        assertEquals("Event from RN: Close, status: true", ShadowLog.getLogsForTag("TelnetroAndroidModule").single().msg)
        var calls = 0
        // The callback must run exactly once before closeWindow returns.
        module.closeWindow { calls++ }
        assertEquals(1, calls)
    }

    @Test
    fun playerEventCopiesEveryType() {
        val extras = Arguments.createMap().apply {
            putNull("n")
            putBoolean("b", true)
            putDouble("d", 2.5)
            putString("s", "x")
            putMap("m", Arguments.createMap().apply { putString("k", "v") })
            putArray("a", WritableNativeArray().apply { pushString("y") })
        }
        var got = ""
        // The map begins with an event key holding the name, then the extras in insertion order
        // with null, boolean, number, string, map and array kept as such.
        PlayerEvent(5, "onCustom", extras).dispatch { tag, name, map -> got = "$tag $name $map" }
        assertEquals("""5 onCustom {"event":"onCustom","n":null,"b":true,"d":2.5,"s":"x","m":{"k":"v"},"a":["y"]}""", got)
    }
}
