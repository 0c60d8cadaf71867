/*
 * Downloads one record file from a device in chunks. startDownload opens a fresh NetCamProtocol
 * connection and keeps it in camera. Each nextFrame call reads one frame into a shared buffer and
 * returns a copy of it. stop closes the connection, and both startDownload and the end of a file
 * make total equal downloaded, so a caller's loop on downloaded < total stops.
 */
package com.Player.Core;

import com.Player.Source.TDateTime;
import com.Player.Source.TDownFrame;
import com.Player.Source.TSourceFrame;
import com.stream.NetCamProtocol;

import java.util.Arrays;

/**
 * Downloads one recording from a device, chunk by chunk: startDownload, then nextFrame until
 * downloaded reaches total, then stop. Blocking: run it on a worker thread.
 */
public class RecordFileDownloader {

    /** Bytes received so far. */
    public int downloaded;
    /** Bytes expected; set to downloaded when the device ends the file sooner. */
    public int total;

    private final String deviceId;
    private NetCamProtocol camera;
    /**
     * One read buffer per downloader, reused on every read, so one instance serves one thread at a
     * time.
     */
    private final byte[] buffer = new byte[1024000];

    public RecordFileDownloader(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Starts the download of fileName (a name from a record search) of fileSize bytes. The
     * channel and times are not needed when the file is named. Returns 0 when it could not start.
     */
    public int startDownload(String fileName, int fileSize, int channel, TDateTime start, TDateTime end) {
        // Closes any earlier download first, so only one connection is open per downloader.
        stop();
        NetCamProtocol c = new NetCamProtocol();
        // The checks short-circuit in this order: create, connect, start. If any step fails, the
        // half-built camera is destroyed and camera stays null.
        if (c.createCamera(deviceId) == 0 || c.connect() <= 0 || c.startDownload(fileName) <= 0) {
            c.destroyCamera();
            return 0;
        }
        camera = c;
        downloaded = 0;
        total = fileSize;
        return 1;
    }

    /** Next chunk, or null when none is ready or the file has ended. */
    public TDownFrame nextFrame() {
        NetCamProtocol c = camera;
        if (c == null) {
            // Without a connection, total is lowered to downloaded, which ends the caller's loop.
            total = downloaded;
            return null;
        }
        TSourceFrame frame = c.readVideoFrame(buffer);
        if (frame == null) {
            // A null frame with play state 0 means the file has ended. For example, with total
            // 5000 and downloaded 3000, total becomes 3000. With any other state, no chunk was
            // ready yet and the caller retries.
            if (c.getPlayState() == 0) {
                total = downloaded;
            }
            return null;
        }
        TDownFrame chunk = new TDownFrame();
        // Copies exactly iLen bytes, because the next read overwrites the buffer.
        chunk.iData = Arrays.copyOf(buffer, frame.iLen);
        downloaded += frame.iLen;
        return chunk;
    }

    public void stop() {
        NetCamProtocol c = camera;
        // The field is cleared before the disconnect, so a concurrent nextFrame sees null rather
        // than a closing camera.
        camera = null;
        if (c != null) {
            c.disconnect();
            c.destroyCamera();
        }
    }
}
