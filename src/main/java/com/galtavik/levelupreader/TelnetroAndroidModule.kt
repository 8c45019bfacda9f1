/*
 * Bridges JS and the reader screen. run stores the React context in the companion and starts
 * ReaderActivity with the JS data. The companion's send functions then emit device events to JS
 * through that stored context. The payload is a plain string: a book id, an empty string, or Gson
 * JSON. Until run has been called the stored context is null, and every send does nothing.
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
import com.google.gson.Gson
import com.galtavik.levelupreader.reader.ReaderActivity
import com.galtavik.levelupreader.reader.data.ReaderUserActivity
import java.text.SimpleDateFormat
import java.util.TimeZone

class TelnetroAndroidModule internal constructor(context: ReactApplicationContext) :
    ReactContextBaseJavaModule(context) {

    companion object {
        val TAG = "TelnetroAndroidModule"
        /**
         * Shared by all instances and set only in run, so sends from anywhere reuse the last
         * context that run stored.
         */
        var context: ReactContext? = null

        private fun sendEvent(event: String, data: String) {
            context?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                ?.emit(event, data)
        }

        fun sendCloseEvent(data: ReadingProgress?) {
            // A null progress is sent as an empty string rather than as JSON.
            val json = when (data != null) {
                true -> Gson().toJson(data)
                false -> ""
            }
            sendEvent("Close", json)
        }

        fun sendAddToFavoriteEvent(id: String) = sendEvent("AddToFavorites", id)
        fun sendRemoveFromFavoritesEvent(id: String) = sendEvent("RemoveFromFavorites", id)

        fun sendDownloadEvent(id: String) = sendEvent("DownloadBook", id)
        fun sendRemoveEvent(id: String) = sendEvent("DeleteBook", id)

        fun sendBookFinishedEvent(id: String) = sendEvent("FinishReading", id)

        fun sendActivitiesEvent(data: List<ReaderUserActivity>) {
            // Formats in UTC with a literal Z and no milliseconds, so an instant at 09:30:15.250
            // UTC becomes "…T09:30:15Z". A new formatter is built on each call, so no instance is
            // shared between calls.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")

            val userActivities = data.map {
                UserActivity(it.bookIdNumber,
                    dateFormat.format(it.beginTime),
                    dateFormat.format(it.endTime),
                    it.type.toString())
            }
            val activityData = UserActivityData(userActivities)
            val json = Gson().toJson(activityData)
            sendEvent("Activity", json)
        }
    }


    override fun getName(): String {
        return "TelnetroAndroidModule"
    }

    /**
     * React Native's NativeEventEmitter calls these two; emits here never check listener counts,
     * so both do nothing.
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
        context = reactApplicationContext
        // The non-null assertion holds because context was assigned on the previous line.
        val intent = ReaderActivity.createIntent(context!!, data)
        context?.startActivity(intent)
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
