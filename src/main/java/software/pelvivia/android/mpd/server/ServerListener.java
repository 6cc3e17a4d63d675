/*
 * Declares no methods, so implementing it requires nothing.
 */
package software.pelvivia.android.mpd.server;

public interface ServerListener {
}
