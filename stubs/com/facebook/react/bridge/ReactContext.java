// Stand-in for React Native's ReactContext: the JS side is the log, every call that reaches JS is
// written under JS_TAG.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactContext extends ContextWrapper {
    public static final String JS_TAG = "ReactNativeJS";

    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Only the device event emitter is served; it writes `name payload`. */
    public <T> T getJSModule(Class<T> moduleInterface) {
        return moduleInterface.cast((DeviceEventManagerModule.RCTDeviceEventEmitter)
            (eventName, data) -> Log.i(JS_TAG, eventName + " " + data));
    }
}
