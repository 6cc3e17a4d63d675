package software.pelvivia.android.mpd.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.db.server.MpdUri;
import org.junit.Test;
import org.junit.runner.RunWith;
import software.pelvivia.android.mpd.AppTestRunner;
import software.pelvivia.android.mpd.server.MpdName;

// An album of a browse list is its name plus, when known, its album artist and date: both travel
// in the album's URI, so the album opened from the list is the same album.
@RunWith(AppTestRunner.class)
public class AlbumTest {
    private static Album reopen(Album album) {
        MpdUri uri = album.makeUri();
        MpdObject opened = uri.getMeta().createItem(new MpdUri(uri.uri.toString()));
        assertTrue(String.valueOf(opened), opened instanceof Album);
        return (Album) opened;
    }

    @Test
    public void albumUriKeepsAlbumArtistAndDate() {
        Album album = new Album(new MpdName("Greatest Hits"));
        album.setServerId(1);
        album.albumArtistName = "Queen";
        album.date = "1981";
        Album opened = reopen(album);
        assertEquals("Greatest Hits", opened.getDisplayName());
        assertEquals("Queen", opened.albumArtistName);
        assertEquals("1981", opened.date);

        // Without them, another artist's album of the same name is the same album.
        Album plain = new Album(new MpdName("Greatest Hits"));
        plain.setServerId(1);
        Album reopened = reopen(plain);
        assertEquals("Greatest Hits", reopened.getDisplayName());
        assertNull(reopened.albumArtistName);
        assertNull(reopened.date);
    }
}
