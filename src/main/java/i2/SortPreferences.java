package i2;

import app.config.AlbumsGroupMode;

/** How a list of albums is grouped and sorted. */
public final class SortPreferences {
    public AlbumsGroupMode albumsMode;
}
