// Stand-in for FFmpegKit's FFmpegKitConfig: runs the system's ffmpeg program with the session's arguments.
package com.arthenica.ffmpegkit;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpegKitConfig {
    public static void ffmpegExecute(FFmpegSession session) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(session.getArguments()));
        try {
            // Starts a separate process, whereas FFmpegKit runs its bundled ffmpeg in-process
            // through native code.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            session.complete(process.waitFor(), output);
        } catch (IOException | InterruptedException e) {
            session.complete(1, e.toString());
        }
    }
}
