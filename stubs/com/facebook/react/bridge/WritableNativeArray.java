// Stand-in for React Native's WritableNativeArray: a list-backed array, as JS would pass one.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements ReadableArray {
    /**
     * A Java list here; React Native's array lives in native memory.
     */
    final List<Object> list;

    public WritableNativeArray() {
        this(new ArrayList<>());
    }

    WritableNativeArray(List<Object> list) {
        this.list = list;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public String getString(int index) {
        return (String) list.get(index);
    }

    public void pushString(String value) {
        list.add(value);
    }

    public void pushNull() {
        list.add(null);
    }
}
