/*
 * Registers native pieces with React Native. createViewManagers returns a new list holding one
 * TelnetroReaderViewManager. createNativeModules returns a new list of three modules, each built
 * with the given reactContext.
 */
package com.galtavik.levelupreader;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.galtavik.levelupreader.ffmpeg.FFmpegKitReactNativeModule;

import java.util.ArrayList;
import java.util.List;

public class MyAppPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        // A new instance is made on every call, and reactContext is not passed to this manager.
        viewManagers.add(new TelnetroReaderViewManager());
        return viewManagers;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> nativeModules = new ArrayList<>();
        nativeModules.add(new TelnetroAndroidModule(reactContext));
        nativeModules.add(new UnityAndroidModule(reactContext));
        nativeModules.add(new FFmpegKitReactNativeModule(reactContext));
        return nativeModules;
    }
}
