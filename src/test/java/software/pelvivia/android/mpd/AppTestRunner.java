package software.pelvivia.android.mpd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import androidx.lifecycle.ViewModelProvider;
import app.albumart.AlbumArtCache;
import app.albumart.ArtDefaults;
import app.albumart.CollageLoader;
import app.migration.MigrationRunner;
import app.migration.MigrationState;
import app.ui.PlayerStateHolder;
import app.ui2.ActionModeFragment;
import app.ui2.FragmentHelper;
import app.ui4.TextHelper;
import kotlinx.coroutines.Job;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowLooper;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.MpdConnection;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerState;
import software.pelvivia.android.mpd.settings.SettingsActivity;

/**
 * Robolectric as the app's host, with the manifest's content providers installed before the
 * Application's onCreate, as a device does (androidx.startup initializes WorkManager there).
 *
 * <p>Robolectric makes a new Application for each test but keeps one sandbox (class loader) for a
 * whole run, so the app's statics outlive a test. Each test starts as a new process does: the
 * start's background work (the one-shot migration check and its server list reload) has ended
 * before the test runs, and after the test the app is stopped (onTerminate), the start's work is
 * let end, and the statics it set are put back as the classes first hold them.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private Thread.UncaughtExceptionHandler defaultHandler;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        super.beforeTest(sandbox, method, bootstrappedMethod);
        inSandbox(bootstrappedMethod, "settleStart");
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            inSandbox(bootstrappedMethod, "settleEnd");
        } catch (Throwable e) {
            throw new AssertionError(e);
        } finally {
            try {
                super.afterTest(method, bootstrappedMethod);
            } finally {
                // Each app's start puts its crash handler in front of the one before (onCreate).
                Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
                try {
                    inSandbox(bootstrappedMethod, "resetStatics");
                } catch (Throwable e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    // Runs a method of Sandboxed as loaded by the test's sandbox, where the app's classes live.
    private static void inSandbox(Method bootstrappedMethod, String name) throws Throwable {
        ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
        Class<?> sandboxed = Class.forName(Sandboxed.class.getName(), true, loader);
        if (sandboxed == Sandboxed.class) throw new IllegalStateException("Sandboxed is not loaded by the sandbox");
        try {
            sandboxed.getMethod(name).invoke(null);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Runs in the sandbox, on its main thread, where the app's classes live. */
    public static final class Sandboxed {
        private Sandboxed() {
        }

        private static MpdStandaloneApp app() {
            Object app = RuntimeEnvironment.getApplication();
            return app instanceof MpdStandaloneApp ? (MpdStandaloneApp) app : null;
        }

        // The start's work has ended: the migration check (when this app ran it) is done, and the
        // server list is loaded with no load or save left running.
        private static boolean settled(MpdStandaloneApp app) {
            if (MigrationRunner.started.get() && MigrationRunner.state != MigrationState.Done) return false;
            ServerList servers = app.getServerData();
            if (servers.state != ServerState.Loaded) return false;
            Job job = servers.scope.getCoroutineContext().get(Job.Key);
            for (Iterator<Job> it = job.getChildren().iterator(); it.hasNext(); ) {
                if (it.next().isActive()) return false;
            }
            return true;
        }

        // Runs the main looper until the start's work has ended, or the time is up.
        private static void settle(long millis, boolean quiet) throws Exception {
            MpdStandaloneApp app = app();
            if (app == null) return;
            long deadline = System.currentTimeMillis() + millis;
            while (!settled(app) && System.currentTimeMillis() < deadline) {
                try {
                    ShadowLooper.idleMainLooper();
                } catch (RuntimeException e) {
                    if (!quiet) throw e;
                }
                Thread.sleep(10);
            }
        }

        public static void settleStart() throws Exception {
            settle(30000, false);
        }

        // After the test body: the app may still be saving what the test did. Errors of the app's
        // late work (the test's MPD is often gone by now) are not the test's.
        public static void settleEnd() throws Exception {
            settle(5000, true);
        }

        public static void resetStatics() throws Exception {
            // The migration check runs once a process.
            MigrationRunner.started.set(false);
            MigrationRunner.state = MigrationState.None;
            synchronized (MigrationRunner.instance.listeners) {
                MigrationRunner.instance.listeners.clear();
            }
            copyFields(new PlayerStateHolder(12), MigrationRunner.executor);
            // AndroidX keeps the first factory it makes, with the Application it was given.
            setStatic(ViewModelProvider.AndroidViewModelFactory.class, "_instance", null);
            // A test that ends with an action mode open would leave every later list thinking one is.
            ActionModeFragment.actionModeCount = 0;
            ActionModeFragment.anyActionMode = false;
            ((Collection<?>) getStatic(FragmentHelper.class, "registered")).clear();
            SettingsActivity.fragmentCache.clear();
            TextHelper.instance.clearCache();
            // Cached and requested album art is keyed by server id and item, which the next test
            // uses again for other tracks.
            copyFields(newInstance(AlbumArtCache.class), AlbumArtCache.instance);
            CollageLoader.cache.evictAll();
            ArtDefaults.cache.clear();
            MpdServer.instanceCount = 0;
            MpdConnection.instanceCount = 0;
        }

        private static Object getStatic(Class<?> owner, String name) throws Exception {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        }

        private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        }

        private static <T> T newInstance(Class<T> type) throws Exception {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }

        // Gives the target the values a new object holds, field by field (final ones stay).
        private static void copyFields(Object fresh, Object target) throws Exception {
            for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) continue;
                    field.setAccessible(true);
                    field.set(target, field.get(fresh));
                }
            }
        }
    }
}
