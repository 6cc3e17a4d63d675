package software.pelvivia.android.mpd.data;

/**
 * Companion of PlayerQueue. It holds no state; PlayerQueue.companion is its only instance.
 */
public final class PlayerQueueCompanion {
}
