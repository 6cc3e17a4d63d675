/*
 * Final class with no fields or methods beyond the default constructor.
 */
package software.pelvivia.android.mpd.server;

public final class ServerPlaceholder {
}
