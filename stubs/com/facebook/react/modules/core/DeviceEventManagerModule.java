// Stand-in for React Native's DeviceEventManagerModule: holds the device event emitter interface.
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    /** Got from ReactContext.getJSModule; emit sends the event to JS. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
