package com.galtavik.levelupreader.ffmpeg;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lets JS run an ffmpeg command: a session is created from the argument list, executed on a
 * background thread, and its return code and output are read back by session id.
 */
public class FFmpegKitReactNativeModule extends ReactContextBaseJavaModule {
    private final Map<Long, FFmpegSession> sessions = new ConcurrentHashMap<>();
    // Daemon threads, so a running command never keeps the process alive.
    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "ffmpeg");
        thread.setDaemon(true);
        return thread;
    });

    public FFmpegKitReactNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "FFmpegKitReactNativeModule";
    }

    @ReactMethod
    public void ffmpegSession(ReadableArray arguments, Promise promise) {
        String[] args = new String[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = arguments.getString(i);
        }
        FFmpegSession session = FFmpegSession.create(args);
        sessions.put(session.getSessionId(), session);
        WritableMap map = Arguments.createMap();
        map.putDouble("sessionId", session.getSessionId());
        promise.resolve(map);
    }

    @ReactMethod
    public void ffmpegSessionExecute(double sessionId, Promise promise) {
        FFmpegSession session = find(sessionId, promise);
        if (session != null) {
            executor.execute(new FFmpegSessionExecuteTask(session, promise));
        }
    }

    @ReactMethod
    public void getReturnCode(double sessionId, Promise promise) {
        FFmpegSession session = find(sessionId, promise);
        if (session != null) {
            promise.resolve(session.getReturnCode());
        }
    }

    @ReactMethod
    public void getOutput(double sessionId, Promise promise) {
        FFmpegSession session = find(sessionId, promise);
        if (session != null) {
            promise.resolve(session.getOutput());
        }
    }

    /** Returns the session, or rejects the promise and returns null when the id is unknown. */
    private FFmpegSession find(double sessionId, Promise promise) {
        FFmpegSession session = sessions.get((long) sessionId);
        if (session == null) {
            promise.reject("SESSION_NOT_FOUND", "Session not found.");
        }
        return session;
    }
}
