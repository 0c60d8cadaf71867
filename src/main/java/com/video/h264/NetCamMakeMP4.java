/*
 * Java side of native libraries that build MP4 files and run command lines one after another.
 * executeAsync queues a command and starts it at once only when the queue then holds just that
 * command. ffmpeg_callback takes the finish code of a run and either starts the next queued
 * command or, when none is left, reports success or failure to the single static callback.
 * ffmpeg_progress forwards progress values to that callback, and the writeMp4 methods pass
 * straight through to native calls.
 */
package com.video.h264;

import com.Player.Source.PlayerLog;

import java.util.concurrent.ConcurrentLinkedQueue;

public class NetCamMakeMP4 {
    private static final String TAG = "NetCamMakeMP4";

    public static boolean libraryLoaded = false;


    /**
     * Replaces the one static callback that all queued commands report through.
     */
    public static void setCallback(FFmpegCallback callback) {
        NetCamMakeMP4.callback = callback;
    }

    public static void executeAsync(String[] command) {
        if (command == null) {
            return;
        }
        // TAG is an interned string constant, so every caller locks the same object and queueing
        // never interleaves with ffmpeg_callback.
        synchronized (TAG) {
            ffmpegCallbackList.offer(command);
            // A size of 1 starts the command immediately; otherwise it waits in the queue for
            // ffmpeg_callback to start it.
            if (ffmpegCallbackList.size() == 1) {
                lastPopCommand = command;
                ffmpegExecute(command.length, command);
            }
            // Logs the command's last argument, labelled as the output.
            PlayerLog.logBlue(TAG, "ffmpegExecute queues.size=" + ffmpegCallbackList.size() + ",out=" + command[command.length - 1]);

        }

    }

    public static void ffmpeg_callback(int code) {
        synchronized (TAG) {
            PlayerLog.logBlue(TAG, " ffmpeg_callback queues size=" + ffmpegCallbackList.size() + ",ffmpeg_callback:" + code);
            String[] command = null;
            // Trace for queued A then B: A was started with lastPopCommand = A, so this poll gives
            // A, the match polls again to get B, and B runs; when B ends the queue is empty, poll
            // gives null and the code is reported.
            command = ffmpegCallbackList.poll();

            // Arrays compare by identity with equals, so only the exact array last started is
            // skipped.
            if (lastPopCommand != null && lastPopCommand.equals(command)) {
                command = ffmpegCallbackList.poll();
            }
            lastPopCommand = command;
            // Only the code of the run that leaves nothing to start reaches the callback; codes of
            // earlier runs are only logged.
            if (command == null) {
                if (NetCamMakeMP4.callback != null) {
                    if (code == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            } else {
                PlayerLog.logBlue("Streamtomp4", "ffmpeg_callback out=" + command[command.length - 1]);
                ffmpegExecute(command.length, command);
            }
        }
    }

    /**
     * Passes the value on unchanged; it is dropped when no callback is set.
     */
    public static void ffmpeg_progress(float ret) {
        if (NetCamMakeMP4.callback != null) {
            NetCamMakeMP4.callback.onProgress(ret);
        }
    }

    private static FFmpegCallback callback;

    /**
     * Commands from executeAsync; the head may be the command already running.
     */
    private static ConcurrentLinkedQueue<String[]> ffmpegCallbackList = new ConcurrentLinkedQueue<>();
    /**
     * The array most recently started, used to tell the running command apart from waiting ones
     * when a run ends.
     */
    private static String[] lastPopCommand = null;

    static {
        if (!libraryLoaded) {
            try {
                System.loadLibrary("TsSdkffmpeg");
                System.loadLibrary("NetCamMakeMP4");
                libraryLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                libraryLoaded = true;
            }
        }
    }


    public interface FFmpegCallback {
        void onSuccess();

        void onFailure();

        void onProgress(float progress);
    }


    public NetCamMakeMP4() {
        super();
    }

    /**
     * Forwards to writemp4 and returns its native result as is.
     */
    public int writeMp4(String srcFile, String srcFile2, String dstFile, int reOrder) {
        return writemp4(srcFile, srcFile2, dstFile, reOrder);
    }

    public int writeMp4Ex(String srcFile, String srcFile2, String wavFile, String tempFile, String dstFile, int reOrder) {
        return writemp4Ex(srcFile, srcFile2, wavFile, tempFile, dstFile, reOrder);
    }

    public int writeMp4ExEx(String srcFile, String srcFile2, String wavFile, String tempFile, String dstFile, int reOrder) {
        return writemp4ExEx(srcFile, srcFile2, wavFile, tempFile, dstFile, reOrder);
    }


    public final static native int writemp4(String srcFile, String srcFile2, String dstFile, int reOrder);

    public final static native int writemp4Ex(String srcFile, String srcFile2, String wavFile, String tempFile, String dstFile, int reOrder);

    public final static native int writemp4ExEx(String srcFile, String srcFile2, String wavFile, String tempFile, String dstFile, int reOrder);

    public static native int ffmpegExecute(int argc, String command[]);

    public static native void ffmpegExecuteLog(int enable);
}
