/*
 * Binder that carries the HttpStreamingService it was built with, so whoever holds it can call the
 * service directly.
 */
package app.streaming;

import android.os.Binder;

import software.pelvivia.android.mpd.streaming.HttpStreamingService;

public final class StreamingBinder extends Binder {
    public final HttpStreamingService service;

    public StreamingBinder(HttpStreamingService service) {
        super();
        this.service = service;
    }
}
