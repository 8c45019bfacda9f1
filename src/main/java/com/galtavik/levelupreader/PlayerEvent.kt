/*
 * Wraps a named event string and optional extra parameters as a React Native UI event for one
 * view. When dispatched, it copies the extras into a fresh map next to an "event" entry and hands
 * that map to the emitter. The emitter receives the event string itself as the event name, while
 * getEventName reports the fixed EVENT_NAME.
 */
package com.galtavik.levelupreader

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter

class PlayerEvent(
    viewId: Int,
    private val event: String,
    private val additionalParams: WritableMap? = null
) : Event<PlayerEvent>(viewId) {

    companion object {
        const val EVENT_NAME = "PlayerEvent"
    }

    override fun getEventName(): String = EVENT_NAME

    /**
     * Returning false means each instance is delivered on its own and is never merged with a later
     * one, so the coalescing key below has no effect.
     */
    override fun canCoalesce(): Boolean = false

    override fun getCoalescingKey(): Short = 0

    override fun dispatch(rctEventEmitter: RCTEventEmitter) {
        val map = Arguments.createMap()
        // This entry is written first, so a key named "event" in additionalParams is written after
        // it onto the same key.
        map.putString("event", event)
        additionalParams?.run {
            val iterator = keySetIterator()
            while (iterator.hasNextKey()) {
                val name: String = iterator.nextKey()
                // Each ReadableType is copied with its matching getter; numbers go through
                // getDouble, so an integer 3 arrives in JS as 3.0.
                when (getType(name)) {
                    ReadableType.Null -> map.putNull(name)
                    ReadableType.Boolean -> map.putBoolean(name, getBoolean(name))
                    ReadableType.Number -> map.putDouble(name, getDouble(name))
                    ReadableType.String -> map.putString(name, getString(name))
                    ReadableType.Map -> map.putMap(name, getMap(name))
                    ReadableType.Array -> map.putArray(name, getArray(name))
                }
            }
        }
        // The name passed here is the event string given to the constructor, not EVENT_NAME.
        rctEventEmitter.receiveEvent(viewTag, event, map)
    }
}
