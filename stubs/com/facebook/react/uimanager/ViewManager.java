// Stand-in for React Native's ViewManager: makes a native view and sets its props from JS.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Creates the view with the tag as its id. */
    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    /**
     * For each key in order, calls the @ReactProp setter of that name with the value as a String
     * or Boolean (null for a JS null). Keys without a setter are ignored.
     */
    public void updateProperties(T view, ReadableMap props) {
        ReadableMapKeySetIterator keys = props.keySetIterator();
        while (keys.hasNextKey()) {
            String key = keys.nextKey();
            for (Method setter : getClass().getMethods()) {
                ReactProp prop = setter.getAnnotation(ReactProp.class);
                if (prop == null || !prop.name().equals(key)) continue;
                Class<?> type = setter.getParameterTypes()[1];
                Object value;
                if (props.getType(key) == ReadableType.Null) {
                    value = type == boolean.class ? false : null;
                } else {
                    value = type == String.class ? props.getString(key) : props.getBoolean(key);
                }
                try {
                    setter.invoke(this, view, value);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    @Deprecated
    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }
}
