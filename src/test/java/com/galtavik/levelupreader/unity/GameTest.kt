/*
 * Exercises the path from React Native into the Unity game and back under Robolectric. start()
 * finds UnityAndroidModule among MyAppPackage's native modules and calls run with an auth map. It
 * then checks the started intent and builds UnityActivity from it. Game messages are fed in
 * through UnityActivity.sendMessageToMobileApp. Messages toward the game are read back from log
 * lines tagged Unity, and JS events through jsEvents.
 */
package com.galtavik.levelupreader.unity

import android.view.KeyEvent
import android.view.ViewGroup
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.galtavik.levelupreader.MyAppPackage
import com.galtavik.levelupreader.R
import com.galtavik.levelupreader.TestBooks.jsEvents
import com.galtavik.levelupreader.UnityAndroidModule
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class GameTest {
    private val keys = listOf("host", "bearer", "xsrf", "userAgent")

    /** JS calls run() with the [auth] keys, then opens the started screen. */
    private fun start(vararg auth: String): UnityActivity {
        val app = RuntimeEnvironment.getApplication()
        MyAppPackage().createNativeModules(ReactApplicationContext(app)).filterIsInstance<UnityAndroidModule>().single()
            .run(Arguments.createMap().apply { auth.forEach { putString(it, "$it-v") } })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(UnityActivity::class.java.name, intent.component?.className)
        // The extra name is EXTRA_ plus the uppercased key; for example, userAgent travels as
        // EXTRA_USERAGENT.
        auth.forEach { assertEquals("$it-v", intent.getStringExtra("EXTRA_" + it.uppercase())) }
        return Robolectric.buildActivity(UnityActivity::class.java, intent).setup().get()
    }

    private fun game(tag: String = "Unity") = ShadowLog.getLogsForTag(tag).map { it.msg }

    /** The game asks for login; returns the auth it received, in [keys] order. */
    private fun login(): List<String> {
        UnityActivity.sendMessageToMobileApp("CALL::NEED_LOGIN")
        // NEED_LOGIN must write two Unity lines in this order: the auth update first, then
        // ReactLoadUser with an empty payload after its name.
        assertEquals("GameDirector.ReactLoadUser ", game()[1])
        val auth = JSONObject(game()[0].removePrefix("GameDirector.ReactUpdateAuth "))
        return keys.map { auth.getString(it) }
    }

    @Test
    fun runOpensGameAndNeedLoginSendsAuth() {
        val frame = start(*keys.toTypedArray()).findViewById<ViewGroup>(R.id.frameLayoutForUnity)!!
        assertTrue(frame.getChildAt(0).let { it is UnityPlayer && it.isShown })
        assertEquals(keys.map { "$it-v" }, login())
    }

    @Test
    fun missingAuthKeysBecomeEmpty() {
        start()
        // The keys must still be present with empty values, since JSONObject.getString throws on a
        // missing key.
        assertEquals(List(4) { "" }, login())
    }

    @Test
    fun backToBookshelfAndBackKeySendExitGameAndFinish() {
        listOf<(UnityActivity) -> Unit>({ UnityActivity.sendMessageToMobileApp("CALL::BACK_TO_BOOKSHELF") }, {
            // ACTION_DOWN..ACTION_UP covers a down event and then an up event of the back key.
            for (action in KeyEvent.ACTION_DOWN..KeyEvent.ACTION_UP) it.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        }).forEach { close ->
            ShadowLog.clear()
            val game = start().also(close)
            assertEquals(listOf("ExitGame "), jsEvents())
            assertTrue(game.isFinishing)
        }
    }

    @Test
    fun authErrorAndPlainMessagesOnlyLog() {
        val game = start()
        UnityActivity.sendMessageToMobileApp("CALL::AUTH_ERROR")
        UnityActivity.sendMessageToMobileApp("hello")
        assertEquals(listOf("Login error", "hello"), game("UnityActivity"))
        // Neither message may reach JS or the game.
        assertEquals(listOf<String>(), jsEvents() + game())
        assertFalse(game.isFinishing)
    }
}
