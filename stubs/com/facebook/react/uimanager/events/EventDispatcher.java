// Stand-in for React Native's EventDispatcher: sends each event to JS at once, writing
// `viewTag eventName map` under ReactContext.JS_TAG.
package com.facebook.react.uimanager.events;

import android.util.Log;

import com.facebook.react.bridge.ReactContext;

public class EventDispatcher {
    public void dispatchEvent(Event<?> event) {
        event.dispatch((targetTag, eventName, map) ->
            Log.i(ReactContext.JS_TAG, targetTag + " " + eventName + " " + map));
    }
}
