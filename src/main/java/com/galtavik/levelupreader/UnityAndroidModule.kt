/*
 * Bridges JS and the Unity screen. run stores the React context in the companion and starts
 * UnityActivity with the JS data. The companion's single outgoing event, "ExitGame", is sent with
 * an empty payload through that stored context. Before run has stored a context, sendCloseEvent
 * emits nothing.
 */
package com.galtavik.levelupreader

import android.util.Log
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.galtavik.levelupreader.unity.UnityActivity

class UnityAndroidModule internal constructor(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    companion object {
        val TAG = "UnityAndroidModule"
        var mContext: ReactContext? = null

        private fun sendEvent(event: String, data: String) {
            // Logs the stored context on every send, which shows whether run has set it before the
            // emit is tried.
            Log.d(TAG, "Context: $mContext")
            mContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                ?.emit(event, data)
        }

        fun sendCloseEvent() = sendEvent("ExitGame", "")
    }


    override fun getName(): String {
        return "UnityAndroidModule"
    }

    /**
     * React Native's NativeEventEmitter calls these two; emits never check listener counts, so
     * both do nothing.
     */
    @Suppress("UNUSED_PARAMETER")
    @ReactMethod
    fun addListener(eventName: String?) {
    }

    @Suppress("UNUSED_PARAMETER")
    @ReactMethod
    fun removeListeners(count: Int?) {
    }

    @ReactMethod
    @Throws(Exception::class)
    fun run(data: ReadableMap) {
        // Stored before the activity starts, so any close event sent after this point has a
        // context to emit through.
        mContext = reactApplicationContext
        val intent = UnityActivity.createIntent(reactApplicationContext, data)
        reactApplicationContext.startActivity(intent)
    }

    @ReactMethod
    @Throws(Exception::class)
    fun response(event: String, status: Boolean) {
        Log.d(TAG, "Event from RN: $event, status: $status")
    }

    @ReactMethod
    fun closeWindow(callback: Callback) {
        callback.invoke()
    }
}
