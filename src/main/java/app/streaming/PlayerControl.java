/*
 * Operations a stream player offers: lifecycle steps, playback, volume, and the stream's host and
 * path.
 */
package app.streaming;

public interface PlayerControl {
    void close();

    void stop();

    void init();

    void setHost(String str);

    void reset();

    void release();

    void start();

    void setVolume(int i);

    void play();

    void setPath(String str);
}
