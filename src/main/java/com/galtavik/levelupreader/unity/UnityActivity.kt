/*
 * Shows the Unity player full screen and passes commands between it and the React Native side.
 * createIntent packs bearer, XSRF, host and user-agent values into extras, and onCreate reads them
 * back and adds a UnityFragment. The static sendMessageToMobileApp turns "CALL::" messages into
 * calls on the live instance held in the companion: sending login data, closing the screen or
 * logging an auth error. Closing, whether by command or by back press, notifies UnityAndroidModule
 * before the activity finishes.
 */
package com.galtavik.levelupreader.unity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.facebook.react.bridge.ReadableMap
import com.galtavik.levelupreader.R
import com.galtavik.levelupreader.UnityAndroidModule
import com.unity3d.player.UnityPlayer

class UnityActivity : AppCompatActivity() {
    /**
     * These four values are sent to Unity by login and are filled only from the launching intent.
     */
    private var mBearer: String = ""
    private var mXSRF: String = ""
    private var mHost: String = ""
    private var mUserAgent: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Make fullscreen
        // This must run before setContentView, because requestWindowFeature is rejected once
        // content has been added.
        hideSystemUI(window)
        setContentView(R.layout.activity_unity)

        // Kept in the companion so the static sendMessageToMobileApp can reach the running
        // instance. A newer instance overwrites it, and onDestroy clears it.
        mUnityActivity = this

        // Missing extras become empty strings, so login always sends four string fields.
        mBearer = intent.getStringExtra(EXTRA_BEARER) ?: ""
        mXSRF = intent.getStringExtra(EXTRA_XSRF) ?: ""
        mHost = intent.getStringExtra(EXTRA_HOST) ?: ""
        mUserAgent = intent.getStringExtra(EXTRA_USERAGENT) ?: ""

        val fragment = UnityFragment.newInstance()

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.unity_fragment_container, fragment)
                .commit()
        }
    }

    fun hideSystemUI(window: Window) {
        // Uses the activity's own window for every flag.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Let the content extend into the display cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
            this.window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    }

    fun login() {
        // Sends auth data to the GameDirector object as a JSON text, then asks it to load the
        // user, in that order, so the load runs after the auth update.
        UnityPlayer.UnitySendMessage(
            "GameDirector",
            "ReactUpdateAuth",
            "{\"host\": \"" + mHost + "\", \"bearer\": \"" + mBearer + "\", \"xsrf\": \"" + mXSRF + "\", \"userAgent\": \"" + mUserAgent + "\"}"
        )

        UnityPlayer.UnitySendMessage("GameDirector", "ReactLoadUser", "")
    }

    /**
     * UnityAndroidModule is told first so the React side learns of the close before the activity
     * finishes.
     */
    fun closeGame() {
        UnityAndroidModule.sendCloseEvent()
        finish()
    }

    /**
     * An auth error is only logged; the screen stays open.
     */
    fun loginError() {
        Log.e(TAG, "Login error")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps an older instance being destroyed from clearing the reference a
        // newer instance has already stored.
        if (mUnityActivity === this) {
            mUnityActivity = null
        }
    }

    /**
     * Back press goes through closeGame, so the close event is sent just as for the bookshelf
     * command.
     */
    override fun onBackPressed() {
        closeGame()
    }

    companion object {
        private const val TAG = "UnityActivity"

        private const val EXTRA_BEARER = "EXTRA_BEARER"
        private const val EXTRA_XSRF = "EXTRA_XSRF"
        private const val EXTRA_HOST = "EXTRA_HOST"
        private const val EXTRA_USERAGENT = "EXTRA_USERAGENT"

        /**
         * Null when no instance is live, in which case every command in sendMessageToMobileApp is
         * skipped.
         */
        private var mUnityActivity: UnityActivity? = null

        fun createIntent(context: Context, data: ReadableMap): Intent {
            val intent = Intent(context, UnityActivity::class.java)
            val bearer: String? = data.getString("bearer")
            val xsrf: String? = data.getString("xsrf")
            val host: String? = data.getString("host")
            val userAgent: String? = data.getString("userAgent")

            intent.putExtra(EXTRA_BEARER, bearer)
            intent.putExtra(EXTRA_XSRF, xsrf)
            intent.putExtra(EXTRA_HOST, host)
            intent.putExtra(EXTRA_USERAGENT, userAgent)
            // Needed when the given context is not an Activity, since starting an activity from
            // such a context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            return intent
        }

        @JvmStatic
        fun sendMessageToMobileApp(message: String?) {
            // Only these three exact commands act; any other "CALL::" message is ignored without
            // logging.
            if (message != null && message.startsWith("CALL::")) {
                if (message == "CALL::NEED_LOGIN") {
                    mUnityActivity?.login()
                }

                if (message == "CALL::BACK_TO_BOOKSHELF") {
                    mUnityActivity?.closeGame()
                }

                if (message == "CALL::AUTH_ERROR") {
                    mUnityActivity?.loginError()
                }
            } else {
                // Non-command messages are logged at debug level, and a null message is logged as
                // "nothing".
                Log.d(TAG, message ?: "nothing")
            }
        }
    }
}
