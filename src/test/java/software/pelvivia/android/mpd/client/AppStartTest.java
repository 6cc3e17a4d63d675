package software.pelvivia.android.mpd.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import software.pelvivia.android.mpd.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

// The program's start: the Application opens its database, starts the selector thread and
// loads the server list.
@RunWith(AppTestRunner.class)
public class AppStartTest {
    @Test
    public void startsAndLoadsServerList() throws Exception {
        MpdStandaloneApp app = (MpdStandaloneApp) RuntimeEnvironment.getApplication();
        assertNotNull(app.getServerData());
        assertEquals(0, app.getServerData().getServerCount());
        assertEquals("Selector Thread", app.getSelectorLoop().thread.getName());
    }
}
