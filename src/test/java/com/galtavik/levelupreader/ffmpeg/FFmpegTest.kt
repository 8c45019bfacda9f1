/*
 * Runs real ffmpeg commands through FFmpegKitReactNativeModule the way JS calls it: create a
 * session from the arguments, execute it, then read its return code and output by session id. Each
 * promise is waited on for at most 30 seconds, and a rejection surfaces as ExecutionException.
 */
package com.galtavik.levelupreader.ffmpeg

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeArray
import com.galtavik.levelupreader.MyAppPackage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FFmpegTest {
    @get:Rule val dir = TemporaryFolder()
    private val ffmpeg = MyAppPackage().createNativeModules(ReactApplicationContext(RuntimeEnvironment.getApplication()))
        .filterIsInstance<FFmpegKitReactNativeModule>().single()

    /** Calls a module method as JS does; waits for the promise. */
    private fun call(method: (Promise) -> Unit): Any? = CompletableFuture<Any?>().also {
        // A rejection completes the future with the reject code, so get throws ExecutionException
        // wrapping it.
        method(object : Promise {
            override fun resolve(value: Any?) { it.complete(value) }
            override fun reject(code: String, message: String) { it.completeExceptionally(Exception(code)) }
        })
    }.get(30, TimeUnit.SECONDS)

    /** Runs ffmpeg [args] in a new session: its return code and output. */
    private fun run(vararg args: String): Pair<Any?, Any?> {
        val list = WritableNativeArray().apply { args.forEach { pushString(it) } }
        // The id arrives as a double and is passed back unchanged.
        val id = (call { ffmpeg.ffmpegSession(list, it) } as ReadableMap).getDouble("sessionId")
        // The execute promise is awaited before the return code and output are read.
        call { ffmpeg.ffmpegSessionExecute(id, it) }
        return call { ffmpeg.getReturnCode(id, it) } to call { ffmpeg.getOutput(id, it) }
    }

    @Test
    fun convertsGeneratedTone() {
        val wav = dir.newFile("a.wav").path
        val flac = dir.root.resolve("a.flac")
        // A generated 0.3 s, 440 Hz tone is written as WAV, then read back and converted to FLAC;
        // both commands must return 0.
        assertEquals(0, run("-y", "-f", "lavfi", "-i", "sine=f=440:d=0.3", wav).first)
        assertEquals(0, run("-y", "-i", wav, flac.path).first)
        assertTrue(flac.length() > 0)
    }

    @Test
    fun badArgumentsGiveErrorCodeAndOutput() {
        val (code, output) = run("-bad-option")
        // A bad option must give a nonzero code and output that names the option.
        assertTrue(code != 0 && "bad-option" in output as String)
    }

    @Test(expected = ExecutionException::class)
    fun unknownSessionRejects() {
        // No session has id -1, so the promise is rejected and get throws.
        call { ffmpeg.getReturnCode(-1.0, it) }
    }
}
