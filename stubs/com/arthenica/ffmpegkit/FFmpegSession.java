// Stand-in for FFmpegKit's FFmpegSession: holds the arguments, then the return code and output.
package com.arthenica.ffmpegkit;

import java.util.concurrent.atomic.AtomicLong;

public class FFmpegSession {
    private static final AtomicLong nextId = new AtomicLong(1);

    private final long sessionId = nextId.getAndIncrement();
    private final String[] arguments;
    private volatile Integer returnCode;
    private volatile String output;

    private FFmpegSession(String[] arguments) {
        this.arguments = arguments;
    }

    public static FFmpegSession create(String[] arguments) {
        return new FFmpegSession(arguments);
    }

    public long getSessionId() {
        return sessionId;
    }

    public String[] getArguments() {
        return arguments;
    }

    /**
     * Returns a plain Integer, null until complete runs; FFmpegKit's session returns a ReturnCode
     * object instead.
     */
    public Integer getReturnCode() {
        return returnCode;
    }

    public String getOutput() {
        return output;
    }

    void complete(int returnCode, String output) {
        this.output = output;
        this.returnCode = returnCode;
    }
}
