/*
 * Process-wide singleton that starts the database migration at most once and publishes its
 * progress through the static state field. run claims the started flag, moves to Starting and
 * launches the work in GlobalScope on the Default dispatcher. Every actual state change is
 * announced to the ObserverList observers by dispatching the shared stateListener.
 */
package app.migration;

import android.content.ContextWrapper;
import android.util.Log;

import androidx.lifecycle.q_2;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import software.pelvivia.android.mpd.db.AppDatabase;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import app.ui.PlayerStateHolder;

import app.ui4.ActionCallback;
import app.ui4.ObserverList;

public final class MigrationRunner extends ObserverList {

	public static final MigrationRunner instance;

	public static final String tag;

	public static MigrationState state;

	public static final AtomicBoolean started;

	public static final PlayerStateHolder executor;

	public static final ActionCallback stateListener;

	static {
		// instance must be assigned before stateListener, because the listener is constructed with
		// it.
		instance = new MigrationRunner();
		tag = MigrationRunner.class.getSimpleName();
		state = MigrationState.None;
		started = new AtomicBoolean(false);
		executor = new PlayerStateHolder(12);
		stateListener = new ActionCallback(1, MigrationRunner.instance);
	}

	public final void setState(final MigrationState state) {
		Objects.toString(MigrationRunner.state);
		Objects.toString(state);
		// Observers are notified only on a real change, so setting the same state twice dispatches
		// once.
		if (MigrationRunner.state != state) {
			MigrationRunner.state = state;
			dispatch(stateListener);
		}
	}

	public final void run(final ContextWrapper context, final AppDatabase database) {
		// Only the caller whose compareAndSet moves the flag from false to true proceeds; any
		// later or concurrent caller logs a warning and returns.
		final boolean compareAndSet = started.compareAndSet(false, true);
		if (!compareAndSet) {
			Log.w(MigrationRunner.tag, "Migration already run. Can only be run once.");
			return;
		}
		// Starting is published before the background work is launched, so observers see it first.
		setState(MigrationState.Starting);
		// The migration check runs off the main thread (the lifecycle copy's withContext(Default) block).
		BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getDefault(), CoroutineStart.DEFAULT, (Function2) new q_2(context, database, null, 9));
	}
}
