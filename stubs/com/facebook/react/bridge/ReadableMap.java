// Stand-in for React Native's ReadableMap: a JS object passed to native code.
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    ReadableType getType(String name);

    /** Null when the key is missing or null. */
    String getString(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    /** Null when the key is missing or null. */
    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    ReadableMapKeySetIterator keySetIterator();
}
