package app.ui2;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

import java.util.List;

import actions.ActionContext;
import app.config.ChangeCallback;
import app.config.IntPreference;
import app.config.PrefSubscription;
import app.net.stream.ConnectionPhase;
import app.net.stream.NetRestrictionException;
import app.net.stream.NetRestrictions;
import app.net.stream.StreamConnection;
import app.ui.DispatchHolder;
import app.ui.PlayerStateHolder;
import app.ui3.ActionDialogManager;
import app.ui3.CommandResponseHandler;
import app.ui3.PlaylistSaveListener;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.partitions.MpdPartitionsActivity;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionTester;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.update.UpdateDownloadWorker;
import widget.WidgetHelpers;

/**
 * One class for many callback interfaces. The kind selects the branch and the type that target
 * must have; a mismatched pair throws ClassCastException.
 */
public final class MultiCallback implements q.c2_2, PlaylistSaveListener, ChangeCallback, v0.o_2, t2.g_2, v1.j_2, w1.t_2 {
	public final int kind;
	public final Object target;
	public MultiCallback(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}
	@Override
	public void a(Object obj) {
		// Any kind other than 15 to 18 expects a List target.
		switch (this.kind) {
		case 15:
			((s1.i0_2) obj).i0((s1.a0_2) this.target);
			break;
		case 16:
			((s1.i0_2) obj).Q((u1.c_2) this.target);
			break;
		case 17:
			((s1.i0_2) obj).i0(((z1.u_2) this.target).a.d0);
			break;
		case 18:
			((s1.i0_2) obj).Z((s1.c0_2) this.target);
			break;
		default:
			((s1.i0_2) obj).a0((List) this.target);
			break;
		}
	}
	@Override
	public void onSave(String name, Command.QueueSave.SaveMode mode, boolean createNew) {
		ActionDialogManager manager = (ActionDialogManager) this.target;

		Command cmd = (createNew) ?
			new Command.QueueSave(name)
			:
			new Command.QueueSaveExisting(name, mode)
		;
		CommandResponseHandler handler = new CommandResponseHandler(manager);
		// The success message is attached only when callRes allows it; the error message and error
		// notification are always set.
		if (CommandResponseHandler.callRes(R.string.save_queue_success, name)) {
			handler.infoRes = R.string.save_queue_success;
			handler.infoArg = name;
		}
		handler.setErrorRes(R.string.save_queue_failure);
		handler.notifyOnError = true;

		// The sent command replaces cmd and is tracked even when null; the busy state is set only
		// when sending returned a command.
		cmd = manager.server.sendOutOfBand(cmd, handler);
		manager.trackCommand(cmd);
		if (cmd != null)
			((ActionContext)manager.actionContext).setBusy(true);
	}
	@Override
	public long c(long l) {
		t2.s_2 seekState = (t2.s_2) this.target;
		// Multiplying before dividing keeps precision, but l times e must fit in a long.
		return v1.e0_2.j(l * seekState.e / 1000000L, 0L, seekState.j - 1L);
	}
	@Override
	public void d(long l, v1.q_2 data) {
		switch (this.kind) {
		case 21:
			t2.b_2.d(l, data, ((z3.x_2) this.target).c);
			break;
		default:
			t2.b_2.e(l, data, ((z3.x_2) this.target).c);
			break;
		}
	}
	@Override
	public boolean e(View view) {
		return ((BottomSheetDragHandleView) this.target).b();
	}
	public boolean f(pb.o_2 contentInfo, int flags, Bundle bundle) {
		AppCompatEditText editText = (AppCompatEditText) this.target;

		// Bit 1 asks for a read permission grant; if requesting it fails, the content is refused
		// with false.
		if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0)
		{
			try {
				((w0.f_2) contentInfo.q).f();
			} catch (Exception e) {
				Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
				return false;
			}
			Parcelable parcelable = (Parcelable) ((w0.f_2) contentInfo.q).d();

			// Copied so the caller's bundle is never changed.
			bundle = (bundle == null) ? new Bundle() : new Bundle(bundle);
			bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
		}
		w0.f_2 source = (w0.f_2) contentInfo.q;
		ClipData data = new ClipData(source.a(), new ClipData.Item(source.e()));
		u0.c_2 infoBuilder;
		// Both builder paths get the same clip and the same source value 2.
		if (Build.VERSION.SDK_INT >= 31) {
			infoBuilder = new pb.o_2(data, 2);
		} else {
			u0.d_2 compatBuilder = new u0.d_2();
			infoBuilder = compatBuilder;
			compatBuilder.q = data;
			compatBuilder.r = 2;
		}

		infoBuilder.z(source.g());
		infoBuilder.setExtras(bundle);
		// Any non-null result counts as not handled.
		return u0.o0_2.j(editText, infoBuilder.build()) == null;
	}
	@Override
	public void onChanged(PrefSubscription sub) {
		boolean ret = true;
		switch (this.kind) {
		case 4: {
			DispatchHolder holder = (DispatchHolder) this.target;
			((android.support.v4.media.session.i_2) holder.handler).removeMessages(1);
			if (((ServerStatus)holder.secondary).isPaused())
				holder.scheduleStreamPause();
			break;
		}
		case 6: {
			ConnectionTester tester = (ConnectionTester) this.target;
			NetRestrictions connSettings = tester.connectionSettings;
			if (connSettings != null) {
				// The allowed network types are refreshed before checking. If no usable network is
				// found, checking the active one may throw, which marks it not allowed.
				connSettings.conditions = tester.settings.getNetworkTypes();
				StreamConnection connection = tester.connection;
				if (connection != null) {
					try
					{
						if (connSettings.findUsableNetwork() == null)
							connSettings.checkActiveNetwork();
					}
					catch (NetRestrictionException e)
					{
						ret = false;
					}
					// close a live connection once the network is no longer allowed
					if (!connection.isInState(ConnectionPhase.Disconnected) && !ret)
						tester.closeConnection();
				}
			}
			break;
		}
		case 7: {
			MpdPartitionsActivity activity = (MpdPartitionsActivity) this.target;
			// Closes the screen once the queue header is turned off; the isFinishing check avoids
			// finishing twice.
			if (!activity.isFinishing() && !WidgetHelpers.getClient().isShowQueueHeader())
			{
				activity.finish();
			}
			break;
		}
		default: {
			PlayerStateHolder holder = (PlayerStateHolder) this.target;
			// Copies the current preference value into the holder.
			holder.value = ((IntPreference) holder.preference).getValue();
			break;
		}
		}
	}
	public void h() {
		switch (this.kind) {
		case 1: {
			// Kind 1 reads the controller from the fragment, where it may be null; other kinds use
			// the target as the controller.
			RecentlyUpdatedFragment fragment = (RecentlyUpdatedFragment) this.target;
			ca.k controller = fragment.selectionController;
			if (controller != null)
				controller.d();
			break;
		}
		default: {
			ca.k controller = (ca.k) this.target;
			controller.d();
			break;
		}
		}
	}
	public void i(int n) {
		UpdateDownloadWorker worker = (UpdateDownloadWorker) this.target;
		// Publishes only on a change, so repeated equal progress values are not re-sent.
		if (worker.lastProgress != n) {
			worker.lastProgress = n;
			worker.publishState(UpdateDownloadWorker.State.Download, n);
		}
	}
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		((ItemSelectedListener) this.target).onItemSelected(null, null, item.getOrder() - 1, 0L);
		return true;
	}
}
