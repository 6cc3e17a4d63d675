/*
 * One click handler shared by three screens, where the action code decides how owner, item and
 * extra are cast. Code 0 lets a ServersFragment handle a server click and redraws that row. Code 1
 * opens a dialog on a PlayerOptionsFragment for linking an output to HTTP streaming, with the
 * stored choice preselected. Any other code sends a MoveOutput command for the output. The dialog
 * path uses the fragment's dialog field: it is set after showing, and while it is non-null no
 * second dialog opens.
 */
package app.ui2;

import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;

import prefs.PrefsProvider;
import app.ui.DismissListener;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.player.PlayerOptionsFragment;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.OutputWithPartition;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;

public final class OutputClickListener implements View.OnClickListener
{
	public final ActionModeFragment owner;
	public final Object item, extra;

	public final int actionType;

	public OutputClickListener(ActionModeFragment owner, Object item, Object extra, int id)
	{
		this.actionType = id;
		this.owner = owner;
		this.item = item;
		this.extra = extra;
	}

	@Override
	public void onClick(View v)
	{
		switch (actionType)
		{
		case 0: {
			ServersFragment fragment = (ServersFragment) owner;
			ServerItem2 server = (ServerItem2) item;
			RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) extra;
			// The row is redrawn only when onServerClicked returns true and the holder still has a
			// position. -1 is RecyclerView.NO_POSITION, for example after the item was removed.
			if (fragment.onServerClicked(server))
			{
				int position = holder.getBindingAdapterPosition();
				if (position != -1)
				{
					RecyclerView.Adapter serverAdapter = fragment.mAdapter;
					if (serverAdapter == null)
					{ kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mAdapter"); throw null; }
					serverAdapter.notifyItemChanged(position);
				}
			}
			break;
		}
		case 1: {
			PlayerOptionsFragment fragment = (PlayerOptionsFragment) owner;
			View view = (View) item;
			OutputWithPartition outputItem = (OutputWithPartition) extra;

			if (fragment.getDialog() != null)
				return; // <- set when showing

			Context context = fragment.getContext();
			AlertDialog appDialog = null;
			if (context != null)
			{
				MpdServer client = fragment.getPlayerClient();
				Boolean value;
				// The stored link is tri-state. It is null when there is no client or outputStates
				// has no entry for this output name, and otherwise TRUE or FALSE.
				if (client != null)
				{
					String outputName = outputItem.output.outputname;
					PrefsProvider pp = client.serverPrefs;
					Object links = (ArrayMap<String, Boolean>)pp.outputStates;
					value = (Boolean) ((ArrayMap)links).get(outputName);
				}
				else value = null;

				// build the setup view, from which the user may choose a preference
				View setupView = LayoutInflater.from(context)
				 .inflate(R.layout.http_output_link_popup, null, false);
				// Exactly one of the three toggles below starts selected: "none" for null, "on"
				// for TRUE and "off" for FALSE. For example, a stored FALSE selects only the off
				// toggle.
				kotlin.jvm.internal.Intrinsics.checkNotNull(setupView);
				// toggle buttons for the output's link to HTTP streaming
				fragment.setupOptionToggle(outputItem, setupView,
				 R.id.link_to_http_streaming_none, R.string.title_link_to_http_streaming_none,
				 value == null, view);
				fragment.setupOptionToggle(outputItem, setupView,
				 R.id.link_to_http_streaming_on, R.string.title_link_to_http_streaming_on,
				 kotlin.jvm.internal.Intrinsics.areEqual(value, Boolean.TRUE), view);
				fragment.setupOptionToggle(outputItem, setupView,
				 R.id.link_to_http_streaming_off, R.string.title_link_to_http_streaming_off,
				 kotlin.jvm.internal.Intrinsics.areEqual(value, Boolean.FALSE), view);

				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
				builder.setTitle(outputItem.output.outputname);
				builder.setIcon(R.drawable.ic_settings_input_component_black_24dp);
				builder.setView(setupView);
				builder.setNegativeButton(android.R.string.cancel, null);

				builder.setOnDismissListener(new DismissListener(8, fragment));
				appDialog = builder.create();
			}

			// appDialog stays null when the fragment has no context, so nothing is shown and the
			// dialog field is not set.
			if (appDialog != null)
			{
				appDialog.show();
				fragment.setDialog(appDialog);
			}
			break;
		}
		default: {
			PlayerOptionsFragment fragment = (PlayerOptionsFragment) owner;
			String from = (String) item;
			OutputWithPartition outputItem = (OutputWithPartition) extra;
			MpdServer client = fragment.getPlayerClient();
			if (client != null)
			{
				String destPart = outputItem.output.outputname;
				// The item string fills both of the first two MoveOutput arguments, and the output
				// name fills the third. Without a client nothing is sent.
				Command.MoveOutput cmd = new Command.MoveOutput(from, from, destPart);
				client.sendOutOfBand(cmd, null);
			}
			break;
		} }
	}
}
