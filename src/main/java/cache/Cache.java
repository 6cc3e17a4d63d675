package cache;

/**
 * Player options of one stored playlist as read from the local database by a PlaylistItem task.
 * Each stays null when no value was stored.
 */
public final class Cache {
    public Boolean random;
    public Boolean repeat;
    public Boolean single;
    public Boolean consume;
}
