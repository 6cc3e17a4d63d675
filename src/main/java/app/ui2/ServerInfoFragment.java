/*
 * Shows details of the connected server: address, protocol, database and play statistics, the
 * client's known commands marked by availability, and the server's URL handlers. refreshInfo
 * rebuilds all of this on start and on every server info, status and stats update. The URL
 * handlers text is requested once by an asynchronous command and cached in urlHandlersText, which
 * is also saved in instance state; UrlHandlersCallback writes the reply into that field and into
 * the view. The cache is cleared on disconnect, and also when the view is destroyed without a live
 * connection.
 */
package app.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import app.ui4.TextHelper;
import app.ui4.TextUtils2;
import app.util3.AppUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.view.InfoGridView;
import widget.WidgetHelpers;

public class ServerInfoFragment extends ServerFragment {
	/**
	 * Scroll offsets read from saved state; in refreshInfo a nonzero value is used instead of the
	 * view's current position.
	 */
	public int scrollX = 0;
	public int scrollY = 0;
	public ScrollView scrollView;
	public LinearLayout infoLayout;
	public InfoGridView statsGrid;
	public TextView commandsView;
	public TextView urlHandlersView;
	public ProgressBar dbUpdateProgress;
	public Button dbUpdateButton;
	public Button dbRescanButton;
	/**
	 * Cached URL handlers text; null makes the next refresh send a new request.
	 */
	public CharSequence urlHandlersText;
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MpdServer conn = getConnection();
		if (conn != null)
			conn.getStats();
		if (savedInstanceState != null) {
			this.scrollX = savedInstanceState.getInt("mafa:scroll_x");
			this.scrollY = savedInstanceState.getInt("mafa:scroll_y");
			this.urlHandlersText = savedInstanceState.getCharSequence("mafa:url_handlers");
			// A saved pending placeholder is dropped, so refreshInfo sends a fresh request instead
			// of showing pending text that no request of this instance will replace.
			if (this.urlHandlersText != null && getString(R.string.cmd_result_pending).contentEquals(this.urlHandlersText))
				this.urlHandlersText = null;
		}
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		return inflater.inflate(R.layout.mpd_server_details_info_fragment, container, false);
	}
	@Override
	public final void onViewCreated(View view, Bundle state) {
		super.onViewCreated(view, state);
		this.scrollView = view.findViewById(R.id.scroll);
		this.infoLayout = view.findViewById(R.id.info_layout);
		this.statsGrid = view.findViewById(R.id.server_stats_grid);
		this.commandsView = view.findViewById(R.id.server_commands);
		this.urlHandlersView = view.findViewById(R.id.server_url_handlers);
		this.dbUpdateProgress = view.findViewById(R.id.db_updating_progress);
		this.dbUpdateButton = view.findViewById(R.id.db_update_button);
		this.dbRescanButton = view.findViewById(R.id.db_rescan_button);
		this.dbUpdateButton.setOnClickListener(new ClickListener(this, 0));
		this.dbRescanButton.setOnClickListener(new ClickListener(this, 1));
	}
	public final void refreshInfo() {
		MpdServer conn = getConnection();
		// Nothing is drawn without a connection, while the fragment is being removed, or while it
		// is not active.
		if (conn == null || isRemoving() || !this.active) {
			return;
		}
		// A nonzero saved offset takes priority over the live position, so a restored position
		// survives the rebuild below.
		int scrollX = (this.scrollX != 0) ? this.scrollX : this.scrollView.getScrollX();
		int scrollY = (this.scrollY != 0) ? this.scrollY : this.scrollView.getScrollY();
		Resources res = getResources();
		ServerInfo info = conn.serverInfo;
		ServerStatus stats = conn.serverStats;
		boolean connected = conn.isConnected();
		// A positive updating_db means a database update is running; both buttons are then
		// disabled and the progress bar is shown.
		boolean dbUpdating = (stats.rawStatus.updating_db > 0);
		this.dbUpdateButton.setEnabled((connected && !dbUpdating));
		this.dbRescanButton.setEnabled((connected && !dbUpdating));
		if (dbUpdating) {
			this.dbUpdateProgress.setVisibility(View.VISIBLE);
		} else {
			this.dbUpdateProgress.setVisibility(View.GONE);
		}
		// The grid is cleared and its row count reset, so rows are not added after those of the
		// previous refresh.
		this.statsGrid.removeAllViews();
		this.statsGrid.setRowCount(0);
		NumberFormat numberFormat = NumberFormat.getIntegerInstance();
		Command.Stats.Data d2 = conn.getStats();
		// db_update is in seconds and Date expects milliseconds, so 60 becomes 60000.
		Date date = new Date(d2.db_update * 1000L);
		this.statsGrid.addRow(getString(R.string.title_mpd_server_address), info.getServerAddress());
		this.statsGrid.addRow(getString(R.string.title_mpd_server_protocol), conn.serverInfo.mpdVersion);
		this
			.statsGrid
			.addRow(
				getString(R.string.title_server_db_update),
				WidgetHelpers.getClient().getDateFormat().format(date));
		this
			.statsGrid
			.addRow(
				getString(R.string.title_server_db_playtime),
				TextHelper.formatDuration(res, d2.db_playtime));
		this.statsGrid.addRow(getString(R.string.title_tracks), numberFormat.format(d2.songs));
		this.statsGrid.addRow(getString(R.string.title_albums), numberFormat.format(d2.albums));
		this.statsGrid.addRow(getString(R.string.title_artists), numberFormat.format(d2.artists));
		this
			.statsGrid
			.addRow(
				getString(R.string.title_server_uptime),
				TextHelper.formatDurationDetailed(res, d2.uptime, false));
		this
			.statsGrid
			.addRow(
				getString(R.string.title_server_playtime),
				TextHelper.formatDurationDetailed(res, d2.playtime, false));
		Context context = requireContext();
		SpannableStringBuilder sb = new SpannableStringBuilder();
		// The listed commands are the union of required and optional commands, sorted by name in
		// the TreeSet.
		TreeSet<String> commonCommands = new TreeSet<>(Command.requiredCommands);
		commonCommands.addAll(Command.optionalCommands);
		List<String> supportedCommands = conn.supportedCommands;
		if (supportedCommands == null)
			supportedCommands = Collections.emptyList();
		// The commands the server reports as supported, together with those denied by permission,
		// form the accessible set, and its longest name sets the column width.
		TreeSet<String> accessibleCommands = new TreeSet<>((supportedCommands != null) ? Collections.<String>unmodifiableList(supportedCommands) : Collections.<String>emptyList());
		List<String> deniedCommands = conn.permissionDeniedCommands;
		if (deniedCommands == null)
			deniedCommands = Collections.emptyList();
		accessibleCommands.addAll((deniedCommands != null) ? Collections.<String>unmodifiableList(deniedCommands) : Collections.<String>emptyList());
		// Width is the longest name plus one, so names of 4 and 10 characters give 11.
		int width = TextUtils2.maxLength(accessibleCommands) + 1;
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		ForegroundColorSpan negativeSpan =
			new ForegroundColorSpan(AppUtils.resolveColorAttr(context, R.attr.appTextColorNegative));
		ForegroundColorSpan positiveSpan =
			new ForegroundColorSpan(AppUtils.resolveColorAttr(context, R.attr.appTextColorPositive));
		ForegroundColorSpan disabledSpan =
			new ForegroundColorSpan(AppUtils.resolveColorAttr(context, R.attr.appTextColorDisabled));
		// When the server reported no supported and no denied commands, one empty-list message
		// replaces the whole list.
		if (accessibleCommands.isEmpty()) {
			sb.append(getString(R.string.commands_list_is_empty));
		} else {
			int i;
			// Each entry is a bullet and a no-break space followed by the name; i is moved past
			// those two characters so the spans cover only the name.
			for (String cmd : commonCommands) {
				i = sb.length();
				sb.append("\u2022\u00a0");
				i += 2;
				int len = cmd.length();
				sb.append(cmd);
				// denied: struck through in negative color; unknown to the server: struck through and disabled
				if (deniedCommands.contains(cmd)) {
					// The same span objects serve every entry; CharacterStyle.wrap gives each
					// setSpan call its own wrapper, because a Spannable keeps only one range per
					// span object.
					sb.setSpan(CharacterStyle.wrap(strikethroughSpan), i, i + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					sb.setSpan(CharacterStyle.wrap(negativeSpan), i, i + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (!accessibleCommands.contains(cmd)) {
					sb.setSpan(CharacterStyle.wrap(strikethroughSpan), i, i + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					sb.setSpan(CharacterStyle.wrap(disabledSpan), i, i + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					sb.setSpan(CharacterStyle.wrap(positiveSpan), i, i + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Padding fills each name to width with no-break spaces and a normal space ends
				// the cell, so lines break only between entries; with width 11, 'play' gets 7
				// no-break spaces, and longer names get none.
				while (len++ < width)
					sb.append('\u00a0');
				sb.append(' ');
			}
		}
		// The monospace output views are created on first use and placed just after their title
		// views; their fixed ids let later refreshes find and reuse them instead of adding more.
		ViewGroup rootView = (ViewGroup) requireView();
		TextView commandsTextView = rootView.findViewById(R.id.server_info_commands_view_id);
		if (commandsTextView == null) {
			int index = this.infoLayout.indexOfChild(this.commandsView);
			// When the title view is not a child of infoLayout, no output view is created and this
			// text is not shown.
			if (index != -1) {
				commandsTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.monospace_text_view, rootView, false);
				commandsTextView.setId(R.id.server_info_commands_view_id);
				this.infoLayout.addView(commandsTextView, index + 1);
			}
		}
		if (commandsTextView != null)
			commandsTextView.setText(sb);
		TextView urlHandlersTextView = rootView.findViewById(R.id.server_info_url_handlers_view_id);
		if (urlHandlersTextView == null) {
			int index = this.infoLayout.indexOfChild(this.urlHandlersView);
			if (index != -1) {
				urlHandlersTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.monospace_text_view, rootView, false);
				urlHandlersTextView.setId(R.id.server_info_url_handlers_view_id);
				this.infoLayout.addView(urlHandlersTextView, index + 1);
			}
		}
		if (urlHandlersTextView != null) {
			// A request is sent only when nothing is cached; until the callback replaces it, the
			// field holds the pending text, or a failure text when sendCommand returns null.
			if (this.urlHandlersText == null) {
				UrlHandlersCallback callback = new UrlHandlersCallback(this, urlHandlersTextView);
				Command cmd = new Command.UrlHandlers();
				cmd.setReplyHandler(callback);
				this.urlHandlersText =
					(conn.sendCommand(cmd) != null) ? getString(R.string.cmd_result_pending) : getString(R.string.cmd_result_failed_to_enqueue);
			}
			urlHandlersTextView.setText(this.urlHandlersText);
		}
		// The scroll position is restored last, after all the content has been rebuilt.
		this.scrollView.scrollTo(scrollX, scrollY);
	}
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		MpdServer conn = getConnection();
		// Without a live connection the cached text is dropped so it is fetched again; with one it
		// is kept for the next view.
		if (conn == null || !conn.isConnected()) {
			this.urlHandlersText = null;
		}
	}
	@Override
	public final void onDisconnected() {
		this.urlHandlersText = null;
	}
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the URL handlers text is saved here; onCreate drops it again if it is still the
		// pending placeholder.
		outState.putCharSequence("mafa:url_handlers", this.urlHandlersText);
	}
	@Override
	public final void onStart() {
		super.onStart();
		refreshInfo();
	}
	@Override
	public final void onServerInfoChanged(ServerInfo info) {
		refreshInfo();
	}
	@Override
	public final void onStatusUpdate(ServerStatus status) {
		refreshInfo();
	}
	@Override
	public final void onStatsUpdate(Command.Stats.Data stats) {
		refreshInfo();
	}
}
