/*
 * Runnable that executes a prepared FFmpeg session through FFmpegKitConfig and then resolves a
 * React Native promise with null.
 */
package com.galtavik.levelupreader.ffmpeg;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.facebook.react.bridge.Promise;

public class FFmpegSessionExecuteTask implements Runnable {
    private final FFmpegSession ffmpegSession;
    private final Promise promise;

    public FFmpegSessionExecuteTask(FFmpegSession session, Promise promise) {
        this.ffmpegSession = session;
        this.promise = promise;
    }

    @Override
    public void run() {
        FFmpegKitConfig.ffmpegExecute(ffmpegSession);
        // The promise is resolved only after ffmpegExecute returns. If that call throws, the
        // promise is left unresolved.
        promise.resolve(null);
    }
}
