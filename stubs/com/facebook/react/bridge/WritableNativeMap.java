// Stand-in for React Native's WritableNativeMap: an insertion-ordered map; toString is its JSON.
package com.facebook.react.bridge;

import com.google.gson.GsonBuilder;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Nested maps and arrays are kept as their backing Map and List. */
@SuppressWarnings("unchecked")
public class WritableNativeMap implements WritableMap {
    /**
     * A Java LinkedHashMap here; React Native's map lives in native memory.
     */
    private final Map<String, Object> map;

    public WritableNativeMap() {
        this(new LinkedHashMap<>());
    }

    private WritableNativeMap(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public boolean hasKey(String name) {
        return map.containsKey(name);
    }

    @Override
    public ReadableType getType(String name) {
        Object value = map.get(name);
        if (value == null) return ReadableType.Null;
        if (value instanceof Boolean) return ReadableType.Boolean;
        if (value instanceof Number) return ReadableType.Number;
        if (value instanceof String) return ReadableType.String;
        return value instanceof Map ? ReadableType.Map : ReadableType.Array;
    }

    @Override
    public String getString(String name) {
        return (String) map.get(name);
    }

    @Override
    public boolean getBoolean(String name) {
        // Here and in getDouble and getInt, a missing key throws NullPointerException from
        // unboxing, whereas React Native throws NoSuchKeyException.
        return (Boolean) map.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) map.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) map.get(name)).intValue();
    }

    @Override
    public ReadableMap getMap(String name) {
        Object value = map.get(name);
        return value == null ? null : new WritableNativeMap((Map<String, Object>) value);
    }

    @Override
    public ReadableArray getArray(String name) {
        Object value = map.get(name);
        return value == null ? null : new WritableNativeArray((List<Object>) value);
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        Iterator<String> keys = map.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public void putNull(String key) {
        map.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        map.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        map.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        map.put(key, value == null ? null : ((WritableNativeMap) value).map);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        map.put(key, value == null ? null : ((WritableNativeArray) value).list);
    }

    @Override
    public String toString() {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(map);
    }
}
