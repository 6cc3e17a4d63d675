/*
 * Screen for adding or editing one server entry, with a live connection test while the user types.
 * onCreate loads the entry named by the arguments and keeps three copies of it: originalServer is
 * the baseline for unsaved-change checks, editedServer holds the last fully valid form values and
 * is what gets saved, and workingServer always mirrors the form, even when it is invalid. Text
 * watchers and Wi-Fi selection call validateForm, which updates both copies, enables or disables
 * the toolbar save button and reschedules refreshTicker. reconnectIfNeeded replaces the
 * ConnectionTester when the connection settings change, and the tester reports back through the
 * PlayerEventListener callbacks that drive the status icon, the text and the fix hint. onStart
 * registers the Wi-Fi receiver and schedules the ticker; onStop undoes both and stops any test.
 */
package app.ui2;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.button.MaterialButton;


import app.adapter.WifiNetworksAdapter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.callbacks.DispatchCallback;
import app.common.UserAgent;
import compat.ReceiverCompat;
import androidx.appcompat.app.AlertDialog;
import app.dispatch.MultiPurposeHolder;
import app.radio.EditTextWatcher;
import app.receiver.LocaleChangeReceiver;
import app.result.StreamUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.panes.BasePanesActivity;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.ConnectionTester;
import software.pelvivia.android.mpd.server.PlayerEventListener;
import software.pelvivia.android.mpd.server.ServerErrorKind;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerList;
import software.pelvivia.android.mpd.server.ServerSaveCoroutine;
import software.pelvivia.android.mpd.view.ServerStateIcon;
import app.status.AppStatusManager;
import androidx.appcompat.app.ActionBar;
import app.favorites.MultiTask;
import text.HtmlText;
import app.ui4.ThemeColors;
import app.observers.ToolbarButtonItem;
import app.ui.DialogClickHandler;
import app.ui.DialogClickListener;
import app.ui.DispatchHolder;
import app.ui4.InsetRuleSets;
import app.ui4.TableLogKt;

public class ServerEditFragment extends BasePaneFragment
		implements PlayerEventListener {

	public Handler handler;
	/**
	 * originalServer is never changed by the form, so hasUnsavedChanges compares editedServer
	 * against it and validateForm uses its id to tell a rename of this same entry from a duplicate
	 * name.
	 */
	public ServerInfo originalServer;
	public ServerInfo editedServer;
	/**
	 * workingServer takes every form value, valid or not, and is the copy the connection test is
	 * built from.
	 */
	public ServerInfo workingServer;
	public ConnectionTester testClient;
	public ServerList serverRepository;
	public ToolbarButtonItem toolbarItem;
	public String selectedSsid;
	/**
	 * These are defaults only; onCreate replaces all three limits with values from integer
	 * resources.
	 */
	public int nameMaxLength = 128;
	public int hostMaxLength = 128;
	public int passwordMaxLength = 128;
	public WifiNetworksAdapter wifiAdapter;

	public EditText nameEdit, hostEdit, portEdit, passwordEdit;
	public TextView ssidView;
	public TextView fixView;
	public TextView testInfoView;
	public ServerStateIcon serverStateIcon;
	public ProgressBar progressBar;
	public LocaleChangeReceiver wifiReceiver;
	public AlertDialog ssidDialog;

	/**
	 * Set when the tester reports a state that asks for a retry; it makes reconnectIfNeeded build
	 * a fresh tester even when the settings have not changed.
	 */
	public boolean connectionRequested = false;
	public MultiPurposeHolder testDialogHelper;
	public LocationDialogHelper emojiHelper;

	/**
	 * Every rescheduling site reads the fragment back from the ticker's target field and uses that
	 * fragment's handler.
	 */
	public final DeferredTicker refreshTicker = new DeferredTicker(this);
	public final ActivityResultLauncher<String[]> resultLauncher =
			registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new DispatchCallback(27, this));

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		nameMaxLength = getResources().getInteger(R.integer.text_server_name_max_length);
		hostMaxLength = getResources().getInteger(R.integer.text_server_host_max_length);
		passwordMaxLength = getResources().getInteger(R.integer.text_server_password_max_length);
		MpdStandaloneApp app = MpdStandaloneApp.instance;
		serverRepository = app.getServerData();
		handler = new Handler();
		final Bundle arguments = getArguments();
		// A missing id argument or an id of 0 means a new entry; an id not found in the repository
		// also falls back to a blank ServerInfo.
		long serverId = 0;
		if (arguments != null) {
			serverId = arguments.getLong("mpd_server_id");
		}
		if (serverId != 0) {
			// Editing an existing server
			final ServerInfo server = serverRepository.findById(serverId);
			originalServer = server == null ? new ServerInfo() : new ServerInfo(server);
		}
		if (originalServer == null) {
			// Creating a new server
			originalServer = new ServerInfo();
		}
		// Each copy is built from the previous one, so all three start equal and hasUnsavedChanges
		// starts false.
		editedServer = new ServerInfo(originalServer);
		workingServer = new ServerInfo(editedServer);

		selectedSsid = editedServer.allowedWifiId;
		// After recreation, the saved Wi-Fi choice overrides the stored one, so a selection not
		// yet saved survives rotation.
		if (savedInstanceState != null) {
			selectedSsid = savedInstanceState.getString("ssid_selected");
		}
		
		wifiAdapter = new WifiNetworksAdapter(requireContext());
		wifiAdapter.selectedSsid = selectedSsid;

		final LocationDialogHelper helper = new LocationDialogHelper();
		helper.fragment = this;
		helper.activity = requireActivity();
		emojiHelper = helper;

		final FragmentActivity activity = getActivity();
		if (activity != null) {
			// The fragment is passed as lifecycle owner, so the menu provider is removed when the
			// fragment's lifecycle is destroyed.
			activity.addMenuProvider(new MainMenuProvider(this, activity), this);
		}
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	                         final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mpd_server_info_edit, container, false);
	}

	public static final int defaultMode = 0;

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final Context context = getContext();
		if (context == null) {
			return;
		}

		final View contentPane = view.findViewById(R.id.content_pane);
		if (contentPane != null) {
			TableLogKt.applyInsets(contentPane,
					InsetRuleSets.PADDING, InsetRuleSets.NONE, InsetRuleSets.PADDING, InsetRuleSets.PADDING);
		}

		final BasePanesActivity activity = getPaneActivity();
		if (activity == null) {
			return;
		}

		boolean savedWifiDialogOpen = false;
		if (savedInstanceState != null) {
			savedWifiDialogOpen = savedInstanceState.getBoolean("ssid_dialog", false);
		}

		// The focus request is removed from the arguments after it is read, so recreating the view
		// does not repeat it; with no request and a Wi-Fi dialog open before recreation, focus
		// goes to the Wi-Fi view instead.
		int focusId = 0;
		final Bundle arguments = getArguments();
		if (arguments != null) {
			focusId = arguments.getInt("mpd_focus_view_id");
			arguments.remove("mpd_focus_view_id");
			if (focusId == 0 && savedWifiDialogOpen) {
				focusId = R.id.wifi_ssid_spinner;
			}
		}

		serverStateIcon = (ServerStateIcon) view.findViewById(R.id.server_icon);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		testInfoView = (TextView) view.findViewById(R.id.test_info);
		// Scrolling of the test output is enabled only in portrait orientation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			testInfoView.setMovementMethod(new ScrollingMovementMethod());
		}

		nameEdit = createEditText(view, R.id.name, editedServer.name);
		hostEdit = createEditText(view, R.id.host, editedServer.host);

		// The port is shown as its decimal text, and validateForm parses it back from this field.
		String portDisplay = String.valueOf(editedServer.port);
		portEdit = createEditText(view, R.id.port, portDisplay);

		// Configure WiFi SSID controls
		ssidView = (TextView) view.findViewById(R.id.wifi_ssid_spinner);
		// The label is the adapter's styled entry at the index of the selected network.
		ssidView.setText(wifiAdapter.getStyledItem(wifiAdapter.indexOfItem(selectedSsid)));

		String passwordDisplay = editedServer.password;
		passwordEdit = createEditText(view, R.id.pw, passwordDisplay);

		// The toggle keeps the password field as its primary view and takes over its touch
		// listener; the end icon shown is secondary when the field currently shows the password
		// and tertiary otherwise.
		passwordToggle = new DispatchHolder(context, 0x19);
		passwordToggle.primary = passwordEdit;
		passwordEdit.setOnTouchListener((View.OnTouchListener) passwordToggle.quaternary);
		final EditText toggleTarget = (EditText) passwordToggle.primary;
		// 145: text input with the visible-password variation
		toggleTarget.setCompoundDrawablesWithIntrinsicBounds(null, null,
				(Drawable) ((toggleTarget.getInputType() & 0xfff) == 145 ? passwordToggle.secondary : passwordToggle.tertiary), null);
		((EditText) passwordToggle.primary)
				.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.edit_text_drawable_padding));

		ssidView.setOnClickListener(new app.ui2.DialogClickListener(this, 0));

		fixView = (TextView) view.findViewById(R.id.server_fix);
		Drawable fixIcon = StreamUtils.getDrawable(context, R.drawable.ic_lightbulb_outline_black_24dp);
		fixIcon.setTint(com.google.android.material.color.MaterialColors.getColor(context, R.attr.appTextColorAttention, "ServerEditFragment"));
		fixView.setCompoundDrawablesWithIntrinsicBounds(fixIcon, null, null, null);

		// Focus is deferred by 200 ms through a posted task on the target, or on the host field
		// when no target was requested.
		if (focusId != 0) {
			final View focusTarget = view.findViewById(focusId);
			if (focusTarget != null) {
				final MultiTask focusTask = new MultiTask(this, view, focusTarget, 9);
				focusTarget.postDelayed(focusTask, 200);
			}
		} else {
			hostEdit.requestFocus();
			final DelayedActionRunnable focusRunnable = new DelayedActionRunnable(this, 7);
			hostEdit.postDelayed(focusRunnable, 200);
		}
		toolbarItem = new ToolbarButtonItem();
		toolbarItem.attach(context, getBrowseHost().getSupportActionBar(), null, false);
		final MaterialButton materialButton = toolbarItem.materialButton;

		materialButton.setText(R.string.menu_save);
		materialButton.setId(R.id.action_save);
		// The save button starts enabled only for an entry that already has a name and passes
		// isValid; validateForm later recomputes this.
		materialButton.setEnabled(!editedServer.name.isEmpty() && editedServer.isValid());
		materialButton.setContentDescription(getResources().getString(R.string.menu_save));
		materialButton.setOnClickListener(new app.ui2.DialogClickListener(this, 1));


	}

	/**
	 * The text is set before the watcher is added, so filling the initial values does not trigger
	 * validation.
	 */
	public final EditText createEditText(final View view, final int editTextId, String text) {
		final EditText editText = (EditText) view.findViewById(editTextId);
		editText.setText(text);
		editText.addTextChangedListener(new EditTextWatcher(this, editText));
		return editText;
	}

	/**
	 * Refreshes the network list and listens for both Wi-Fi state and network state broadcasts
	 * while the fragment is started.
	 */
	@Override
	public final void onStart() {
		super.onStart();
		fragmentHelper.register();

		wifiAdapter.refreshNetworks();

		final IntentFilter intentFilter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		wifiReceiver = new LocaleChangeReceiver(9, this);
		final Context context = getContext();
		if (context != null) {
			ReceiverCompat.register(context, wifiReceiver, intentFilter);
		}

		// Reschedule the ticker to fire in 500 ms
		final ServerEditFragment owner = (ServerEditFragment) refreshTicker.target;
		// Removing any pending post first leaves at most one ticker queued; the deadline records
		// when that post is due.
		owner.handler.removeCallbacks(refreshTicker);
		refreshTicker.deadline = SystemClock.elapsedRealtime() + 500L;
		owner.handler.postDelayed(refreshTicker, 500L);
	}

	public DispatchHolder passwordToggle;

	/**
	 * Dismisses every dialog this screen opened and detaches the password toggle from its field,
	 * so none of them outlive the view.
	 */
	@Override
	public final void onDestroyView() {
		
		toolbarItem.detach();
		final MultiPurposeHolder dialogHelper = testDialogHelper;
		if (dialogHelper != null) {
			final AlertDialog helperDialog = (AlertDialog) dialogHelper.dialog;
			if (helperDialog != null) {
				helperDialog.dismiss();
			}
			dialogHelper.dialog = null;
			testDialogHelper = null;
		}
		final DispatchHolder toggle = passwordToggle;
		if (toggle != null) {
			final View toggleTarget = (EditText) toggle.primary;
			if (toggleTarget != null) {
				toggleTarget.setOnTouchListener(null);
				toggle.primary = null;
			}
		}
		if (ssidDialog != null) {
			ssidDialog.dismiss();
		}
		final LocationDialogHelper helper = emojiHelper;
		if (helper != null) {
			final AlertDialog pickerDialog = (AlertDialog) helper.dialog;
			if (pickerDialog != null) {
				pickerDialog.dismiss();
				helper.dialog = null;
			}
		}
		super.onDestroyView();
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only whether the Wi-Fi dialog reference exists is saved; onViewCreated uses this flag to
		// move focus to the Wi-Fi view.
		outState.putBoolean("ssid_dialog", ssidDialog != null);
		outState.putString("ssid_selected", selectedSsid);
	}
	
	/**
	 * Mirrors onStart: the receiver is unregistered, and stopConnection removes the pending ticker
	 * and stops the tester.
	 */
	@Override
	public final void onStop() {
		final Context context = getContext();

		if (context != null) {
			context.unregisterReceiver(wifiReceiver);
		}
		stopConnection();

		fragmentHelper.unregister();
		super.onStop();
	}

	/**
	 * Returns true whenever the form has unsaved changes, even when there is no activity to show
	 * the confirmation dialog; false lets the caller go on.
	 */
	@Override
	public final boolean isReady() {
		if (hasUnsavedChanges()) {
			final BasePanesActivity activity = getPaneActivity();
			if (activity != null) {
				final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
						activity, 0);
				builder.setTitle(R.string.confirm_unsaved_title);
				builder.setMessage(R.string.confirm_unsaved_message);
				// Offers the save choice only when the save button is enabled, so an invalid form
				// can only be discarded or kept editing.
				if (toolbarItem.materialButton.isEnabled()) {
					builder.setPositiveButton(R.string.confirm_unsaved_positive, new DialogChoiceListener(this, 0));
				}
				builder.setNegativeButton(R.string.confirm_unsaved_negative, new DialogClickHandler(4, activity));
				builder.setNeutralButton(R.string.confirm_unsaved_neutral, new DialogClickListener(7));
				builder.create().show();
			}
			return true;
		}
		return false;
	}

	@Override
	public final boolean isSearchable2() {
		getPaneActivity().goBack();
		return true;
	}

	/**
	 * Switches the action bar to a close icon and runs validation so the save button matches the
	 * current form.
	 */
	@Override
	public final boolean onMenuItemSelected(final ActionBar item) {
		item.setDisplayHomeAsUpEnabled(true);
		getBrowseHost().setToolbarConfig(R.drawable.ic_close_white_24dp, R.string.cd_close);
		validateForm();
		return true;
	}

	@Override
	public final boolean isRootPane() {
		return false;
	}

	/**
	 * The index refers to the Wi-Fi adapter's list; the label, the field and the adapter's own
	 * selection are all updated before validation.
	 */
	public final void selectSsid(final int index) {
		ssidView.setText(wifiAdapter.getStyledItem(index));
		selectedSsid = wifiAdapter.getSsid(index);
		wifiAdapter.selectedSsid = selectedSsid;
		validateForm();
	}

	/**
	 * Acts only while resumed. An invalid workingServer clears the test display and stops any
	 * tester; otherwise a new tester is started unless the current one already uses the same
	 * password, host, port and Wi-Fi id and no retry was requested.
	 */
	public final void reconnectIfNeeded() {
		if (isResumed()) {
			if (!workingServer.isValid()) {
				showDisconnected();
				stopConnection();
			} else {
				final String userAgent = UserAgent.USER_AGENT;
				// The name is not compared, so renaming alone never restarts the test.
				if (testClient != null && !connectionRequested && TextUtils.equals(testClient.serverInfo.password, workingServer.password)
						&& TextUtils.equals(testClient.serverInfo.host, workingServer.host)
						&& testClient.serverInfo.port == workingServer.port 
						&& TextUtils.equals(testClient.serverInfo.allowedWifiId, workingServer.allowedWifiId)) {
					return;
				}
				connectionRequested = false;
				if (testClient != null) {
					// The listener is cleared before stopping, so late callbacks from the old
					// tester do not reach this fragment.
					testClient.listener = null;
					testClient.stop();
				}
				final Context context = requireContext();
				// The tester gets its own copy, so later form edits do not change the server it is
				// testing.
				final ServerInfo copy = new ServerInfo(workingServer);
				MpdStandaloneApp app = MpdStandaloneApp.instance;
				
				testClient = new ConnectionTester(context, MpdStandaloneApp.instance.getSelectorLoop(), copy);
				testClient.listener = this;
				testClient.start();
			}
			
		}
	}
	
	/**
	 * Saves editedServer: an original id of 0 adds a new entry through connectServer, while an
	 * existing entry is saved by a coroutine launched on the repository's scope.
	 */
	public final void testConnection() {
		final BasePanesActivity activity = getPaneActivity();
		if (activity == null) return;

		final AppStatusManager statusManager = activity.statusManager;
		if (originalServer.id == 0L) {
			// New server, add it
			serverRepository.connectServer(editedServer, new PaneRefreshListener(activity, 0), statusManager);
		} else {
			// Existing server, save changes in a coroutine on the server list's scope
			kotlinx.coroutines.BuildersKt.launch(serverRepository.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
					(kotlin.jvm.functions.Function2) new ServerSaveCoroutine(serverRepository, editedServer, new PaneRefreshListener(activity, 1), statusManager, null));
		}
		
	}

	/**
	 * Cancels the pending ticker as well as the tester, so nothing restarts a test until something
	 * reschedules the ticker.
	 */
	public final void stopConnection() {
		handler.removeCallbacks(refreshTicker);

		if (testClient != null) {
			testClient.listener = null;
			testClient.stop();
			testClient = null;
		}
		
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reads the form, validates each field, copies the values into editedServer only when all of
	 * them pass, and always copies them into workingServer. The save button is enabled only when
	 * the form is valid and differs from originalServer.
	 */
	public final void validateForm() {
		if (getView() == null) {
			return;
		}
		if (toolbarItem != null) {
			final String name = nameEdit.getText().toString().trim();
			final String host = hostEdit.getText().toString().trim();
			final String portAsText = portEdit.getText().toString().trim();
			// The password is the only field that is not trimmed.
			final String password = passwordEdit.getText().toString();
			final String ssid = selectedSsid;

			int port;
			// An empty port field means 6600; text that does not parse, such as "abc", becomes 0
			// and fails the range check, as does 70000.
			if (portAsText.isEmpty()) {
				port = 6600;
			} else {
				try {
					port = Integer.parseInt(portAsText);
				} catch (Exception ex) {
					port = 0;
				}
			}

			boolean validHost = !host.isEmpty() && host.length() <= hostMaxLength;
			boolean validPort = port > 0 && port <= 65535;
			boolean validPassword = password.length() <= passwordMaxLength;
			boolean validName = true;
			String server_name = name;
			
			// With no name typed but a valid host and port, the formatted address serves as the
			// name for validation and is shown as the hint, while the stored name stays empty.
			if (server_name.isEmpty() && validHost && validPort) {
				server_name = ServerInfo.formatAddress(port, host);
				nameEdit.setHint(server_name);
			}
			
			// The length test is strict: with a limit of 128, a 128-character name is rejected and
			// 127 is accepted.
			if (server_name.isEmpty() || server_name.length() >= nameMaxLength) {
				validName = false;
			}

			if (validName) {
				ServerInfo existing = serverRepository.findByName(server_name);
				// A name match counts as a duplicate only when it belongs to a different entry, so
				// keeping this entry's own name passes.
				if (existing != null && existing.id != originalServer.id) {
					nameEdit.setError(getString(R.string.duplicate_server_name));
					validName = false;
				} else {
					nameEdit.setError(null);
				}
			}

			final boolean allValid = validHost && validPort && validPassword && validName;
			if (allValid) {
				editedServer.host = host;
				editedServer.port = port;
				editedServer.password = password;
				editedServer.name = name;
				editedServer.allowedWifiId = ssid;
				// Reschedule the ticker to fire in 500 ms
				final ServerEditFragment owner = (ServerEditFragment) refreshTicker.target;
				owner.handler.removeCallbacks(refreshTicker);
				refreshTicker.deadline = SystemClock.elapsedRealtime() + 500L;
				owner.handler.postDelayed(refreshTicker, 500L);
			} else {
				// Any invalid field clears the test display and stops testing until the form is
				// valid again.
				showDisconnected();
				stopConnection();
			}
			workingServer.host = host;
			workingServer.port = port;
			workingServer.password = password;
			workingServer.name = name;
			workingServer.allowedWifiId = ssid;
			final View saveButton = toolbarItem.materialButton;
			saveButton.setEnabled(allValid && hasUnsavedChanges());
		}
	}

	public final void showDisconnected() {
		testInfoView.setText(getString(R.string.disconnected));
		testInfoView.scrollTo(0, 0);
		serverStateIcon.setConnectionState(ConnectionState.Disconnected);
		serverStateIcon.setConnectionTestResult(ServerErrorKind.None);
	}

	/**
	 * Compares the five editable fields of originalServer and editedServer; TextUtils.equals
	 * treats two nulls as equal.
	 */
	public final boolean hasUnsavedChanges() {
		return !TextUtils.equals(originalServer.name, editedServer.name)
				|| !TextUtils.equals(originalServer.host, editedServer.host)
				|| originalServer.port != editedServer.port
				|| !TextUtils.equals(originalServer.password, editedServer.password)
				|| !TextUtils.equals(originalServer.allowedWifiId, editedServer.allowedWifiId);
	}

	@Override
	public final void onSongSelected(final ConnectionTester client) {
		testInfoView.setText(client.getStateText());
	}

	/**
	 * Resets the display to disconnected, then shows progress and the tester's current result.
	 */
	@Override
	public final void onSongChanged(final ConnectionTester client) {
		showDisconnected();
		progressBar.setVisibility(View.VISIBLE);
		serverStateIcon.setConnectionTestResult(client.testResult);
	}

	@Override
	public final void onSongAdded(final ConnectionTester client) {
		testInfoView.setText(getString(R.string.connected));
	}

	@Override
	public final void onSongDeleted(final ConnectionTester client) {

		// Returns when the fragment is detached, because the strings below need a context.
		final Context context = getContext();
		if (context == null) {
			return;
		}

		progressBar.setVisibility(View.INVISIBLE);
		serverStateIcon.setConnectionTestResult(client.testResult);
		final String emptyStr = "";

		// On success, the tester's result message is placed in the success text (an empty string
		// when it is null) and the fix hint is hidden.
		if (client.testResult == ServerErrorKind.Success) {
			final String message;
			message = client.resultMessage;
			testInfoView.setText(HtmlText.fromHtml(
					context.getString(R.string.connection_test_success_info, message != null ? message : emptyStr)));
			fixView.setVisibility(View.GONE);
		} else {

			// The dialog helper is created on first failure and reused afterwards; onDestroyView
			// dismisses its dialog and drops it.
			if (testDialogHelper == null) {
				final FragmentActivity activity = requireActivity();
				testDialogHelper = new MultiPurposeHolder(activity);
			}
			CharSequence statusText = client.getStatusText();
			// For a result with warnings, the result-message text is placed before the status text.
			if (client.hasWarnings()) {
				Spanned successText;
				successText = HtmlText.fromHtml(context.getString(R.string.connection_test_success_info,
						client.resultMessage != null ? client.resultMessage : emptyStr));
				statusText = new SpannableStringBuilder(successText).append(statusText);
			}

			testInfoView.setText(statusText);

			// Binds the fix hint view to the result kind and error code of this test.
			MultiPurposeHolder.bindConnectionFixHint(fixView, client.testResult, client.errorCode, null, this);
		}
	}

	@Override
	public final void onSongMoved(final ConnectionTester tester, final ConnectionState state) {
		serverStateIcon.setConnectionState(state);
		testInfoView.setText(tester.getStateText());
		// Only the states with ordinal 0 and 3 schedule a retry
		final int ordinal = state.ordinal();
		if (ordinal != 0 && ordinal != 3) {
			return;
		}
		// Forces reconnectIfNeeded to build a new tester, and the 5 s delay spaces out the
		// retries.
		connectionRequested = true;
		// Reschedule the ticker to fire in 5 s
		final ServerEditFragment owner = (ServerEditFragment) refreshTicker.target;
		owner.handler.removeCallbacks(refreshTicker);
		refreshTicker.deadline = SystemClock.elapsedRealtime() + 5000L;
		owner.handler.postDelayed(refreshTicker, 5000L);
	}

	/**
	 * No action is taken for this event or for position changes.
	 */
	@Override
	public final void onQueueCleared(final ConnectionTester client) {
		
	}

	@Override
	public final void onSongPositionChanged(final ConnectionTester tester, final long duration) {
		
	}

	/**
	 * Each factory returns a new DelayedActionRunnable bound to this fragment with its own fixed
	 * code, so callers get a fresh runnable on every call.
	 */
	public final Runnable createAction6() {
		return new DelayedActionRunnable(this, 6);
	}

	public final Runnable createAction2() {
		return new DelayedActionRunnable(this, 2);
	}

	public final Runnable createAction8() {
		return new DelayedActionRunnable(this, 8);
	}

	public final Runnable createAction12() {
		return new DelayedActionRunnable(this, 12);
	}

	public final Runnable createAction1() {
		return new DelayedActionRunnable(this, 1);
	}

	public final Runnable createAction10() {
		return new DelayedActionRunnable(this, 10);
	}

	public final Runnable createAction11() {
		return new DelayedActionRunnable(this, 11);
	}

	public final Runnable createAction9() {
		return new DelayedActionRunnable(this, 9);
	}

	public final Runnable createAction3() {
		return new DelayedActionRunnable(this, 3);
	}

	public final Runnable createAction4() {
		return new DelayedActionRunnable(this, 4);
	}

	public final Runnable createAction0() {
		return new DelayedActionRunnable(this, 0);
	}

}
