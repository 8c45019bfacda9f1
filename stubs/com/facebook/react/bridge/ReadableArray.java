// Stand-in for React Native's ReadableArray: a JS array passed to native code.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    String getString(int index);
}
