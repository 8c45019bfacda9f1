/*
 * Drives the app's native side end to end under Robolectric, doing only what the JS layer would.
 * It starts the reader through the module map and clicks through its menu. It then mounts the
 * embedded reader view and sends it a page command, opens the game screen with two messages, and
 * runs an ffmpeg command through the session methods. Output appears only through show, which
 * idles the main looper and prints the ReactNativeJS and Unity log lines that arrived since its
 * previous call, so each step's events print under that step's heading.
 */
package com.galtavik.levelupreader

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.uimanager.ThemedReactContext
import com.galtavik.levelupreader.ffmpeg.FFmpegKitReactNativeModule
import com.galtavik.levelupreader.reader.ReaderActivity
import com.galtavik.levelupreader.unity.UnityActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.concurrent.CompletableFuture

/**
 * Does the JS side's part, and no more, on Robolectric (the Android host): takes the modules and the view manager
 * from MyAppPackage, calls them as JS would and prints every event JS receives.
 * Run: mvn -B -ntp -q test -Dtest=ReaderAppExample -Dbook=/path/to/book.epub
 */
@RunWith(RobolectricTestRunner::class)
class ReaderAppExample {
    /**
     * Number of matching log lines already printed; show prints only the lines after this index.
     */
    private var shown = 0

    /** Prints what JS received (and what the game received) since the last call. */
    private fun show(step: String) {
        // Runs work posted to the main thread first, so events the step queued are in the log
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        println("== $step")
        // The filter is applied to the whole log each time, so shown stays an index into this same
        // filtered list; e.g. with 3 lines printed and 5 present, only the last 2 print.
        val logs = ShadowLog.getLogs().filter { it.tag == "ReactNativeJS" || it.tag == "Unity" }
        logs.drop(shown).forEach { println("${it.tag}: ${it.msg}") }
        shown = logs.size
    }

    /**
     * Turns a promise-taking module method into a blocking call: resolve hands back the value, and
     * reject makes get throw with the reject message. get waits until the promise settles,
     * including when it settles on another thread.
     */
    private fun call(method: (Promise) -> Unit): Any? {
        val result = CompletableFuture<Any?>()
        method(object : Promise {
            override fun resolve(value: Any?) { result.complete(value) }
            override fun reject(code: String, message: String) { result.completeExceptionally(Exception(message)) }
        })
        return result.get()
    }

    @Test
    fun run() {
        // Fails at once with the usage hint when -Dbook is not set.
        val book = File(System.getProperty("book") ?: error("Name a book: -Dbook=/path/to/book.epub"))
        val app = RuntimeEnvironment.getApplication()
        val context = ReactApplicationContext(app)
        // Modules are keyed by their getName value, so the casts below depend on those names.
        val modules = MyAppPackage().createNativeModules(context).associateBy { it.name }
        // single fails unless the package provides exactly one view manager.
        val viewManager = MyAppPackage().createViewManagers(context).single() as TelnetroReaderViewManager

        (modules["TelnetroAndroidModule"] as TelnetroAndroidModule).run(Arguments.createMap().apply {
            putString("bookId", "1")
            putString("url", book.absolutePath)
            putString("type", book.extension)
            putString("name", book.nameWithoutExtension)
            // The cover is the bookshelf drawable, given as a file URI resolved against the
            // working directory.
            putString("image", "file://" + File("src/main/res/drawable/ic_bookshelf.png").absolutePath)
            putBoolean("phonic", false)
            putBoolean("isDownloaded", false)
            putBoolean("inFavorites", false)
            putBoolean("allowAudio", true)
            putMap("Translations", Arguments.createMap().apply {
                // Each label's value is its own key, so the screens show key names.
                listOf("BACK_TO_BOOKSHELF", "ADD_TO_FAVORITES", "REMOVE_FROM_FAVORITES", "DOWNLOAD_BOOK", "REMOVE_BOOK",
                    "COMPLETE_QUIZ", "CONTINUE_READING", "START_FROM_BEGINNING").forEach { putString(it, it) }
            })
        })
        // run only starts an intent; Robolectric records it, and the activity is built from it
        // here.
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        show("reader screen")
        val activity = reader.get()
        println("title: " + activity.findViewById<TextView>(R.id.title)!!.text)
        // The menu must be open before the favourite item can be clicked; the close button then
        // ends the reader.
        activity.findViewById<View>(R.id.menu_button)!!.performClick()
        activity.findViewById<View>(R.id.favourite_item)!!.performClick()
        activity.findViewById<View>(R.id.close_button)!!.performClick()
        // Runs the remaining lifecycle before printing, so events sent on pause, stop or destroy
        // appear under this heading.
        reader.pause().stop().destroy()
        show("favourite, then close")

        // The view is created with tag 7 after a resumed host activity is handed to the context.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        context.onHostResume(host)
        val view = viewManager.createView(7, ThemedReactContext(context, host))
        host.setContentView(view)
        viewManager.updateProperties(view, Arguments.createMap().apply {
            putBoolean("isLandscape", false)
            putString("url", book.absolutePath)
        })
        show("embedded reader view")
        // The argument array holds one element, the command's name.
        viewManager.receiveCommand(view, TelnetroReaderViewManager.COMMAND_TRIGGER_NATIVE_EVENT,
            WritableNativeArray().apply { pushString("nextPage") })
        show("triggerNativeEvent nextPage")

        (modules["UnityAndroidModule"] as UnityAndroidModule).run(Arguments.createMap().apply {
            putString("bearer", "bearer-token")
            putString("xsrf", "xsrf-token")
            putString("host", "localhost")
            putString("userAgent", "example")
        })
        // Built from the intent that UnityAndroidModule.run started; the messages below go through
        // UnityActivity's static entry point.
        val game = Robolectric.buildActivity(UnityActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        UnityActivity.sendMessageToMobileApp("CALL::NEED_LOGIN")
        UnityActivity.sendMessageToMobileApp("CALL::BACK_TO_BOOKSHELF")
        // isFinishing is read after both messages, showing whether the game screen is closing.
        show("game screen: NEED_LOGIN, BACK_TO_BOOKSHELF (finishing: ${game.get().isFinishing})")

        val ffmpeg = modules["FFmpegKitReactNativeModule"] as FFmpegKitReactNativeModule
        val out = File.createTempFile("tone", ".wav")
        val arguments = WritableNativeArray().apply {
            // lavfi generates a 1 s, 440 Hz sine tone as input, so no source file is needed; -y
            // lets ffmpeg overwrite the empty temp file.
            listOf("-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=1", out.path).forEach { pushString(it) }
        }
        // The session id comes back as a double, as JS numbers do, and the same double names the
        // session in every later call.
        val session = call { ffmpeg.ffmpegSession(arguments, it) } as com.facebook.react.bridge.ReadableMap
        val id = session.getDouble("sessionId")
        // The return code is read only after the execute promise has settled.
        call { ffmpeg.ffmpegSessionExecute(id, it) }
        println("== ffmpeg ${arguments.let { (0 until it.size()).joinToString(" ") { i -> it.getString(i)!! } }}")
        println("return code: " + call { ffmpeg.getReturnCode(id, it) } + ", output file: ${out.length()} bytes")
    }
}
