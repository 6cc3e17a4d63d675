/*
 * One RecyclerView adapter serves four unrelated lists; each constructor fixes kind, and every
 * method switches on it. Kind 0 lists help items from a List, kind 1 lists station filter rows
 * from StationsFilterFragment.filters, kind 2 lists MPD servers from ServersFragment.mServerItems,
 * and kind 3 lists update versions from UpdateVersionActivity's update service. owner and source
 * are plain Objects that hold different things per kind, so each cast relies on the constructor
 * that set kind. Only kind 0 has more than one view type, and only kind 2 reports its own item
 * ids, namely the server ids. Binding reads live state each time (query, connection tester,
 * download progress) and derives every visible control from it.
 */
package app.help.list;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.NoWhenBranchMatchedException;

import app.descriptor.CommonHelpers;
import app.dispatch.MultiPurposeHolder;
import app.radio.list.BrowserViewModel;
import app.radio.list.FilterLabel;
import app.radio.list.FilterViewHolder;
import app.startup.StatusMessage;
import app.startup.StatusMessageWarning;
import app.startup.UpdateChecker;
import app.startup.UpdateClickListener;
import app.startup.UpdateFailure;
import app.startup.UpdateSuccess;
import app.startup.VersionInfo;
import app.ui.ClickActionListener;
import app.ui2.OutputClickListener;
import app.ui2.OutputViewHolder;
import app.ui2.ServerItem2;
import app.ui2.ServersFragment;
import app.ui4.TextHelper;
import app.ui4.ViewUtils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import java.util.List;

import radio.data.FilterField;
import radio.data.StationFilter;
import radio.data.StationsQuery;

import app.handlers.IntentHandler;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.help.HelpActivity;
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.ConnectionTester;
import software.pelvivia.android.mpd.server.ServerErrorKind;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.update.UpdateDownloadWorker;
import software.pelvivia.android.mpd.update.UpdateVersionActivity;
import software.pelvivia.android.mpd.view.ServerStateIcon;
import software.pelvivia.android.mpd.view.ServersListItemView;

import kotlin.text.StringsKt;

import widget.WidgetHelpers;

import app.util3.AppUtils;

public final class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Set once by the constructor: 0 help, 1 filters, 2 servers, 3 versions.
	 */
	public final int kind;
	/**
	 * Per kind: 0 owner LayoutInflater, source List of HelpItem; 1 owner StationsFilterFragment,
	 * source Context; 2 owner LayoutInflater, source ServersFragment; 3 owner LayoutInflater,
	 * source UpdateVersionActivity.
	 */
	public final Object owner, source;

	@Override
	public final int getItemCount() {
		// Counts are read from the backing collection on every call, so they match whatever
		// onBindViewHolder will index into.
		switch (kind) {
			case 0:
				return ((List) source).size();
			case 1:
				// Kind 1 keeps its list on owner, not on source.
				return ((StationsFilterFragment) owner).filters.size();
			case 2: {
				SortedList sortedList = ((ServersFragment) source).mServerItems;
				return sortedList.size();
			}
			default:
				return ((UpdateVersionActivity) source).updateService.getVersions().size();
		}
	}

	/**
	 * For kind 0, index is the view type from getItemViewType, and only 1, 2 and 3 have layouts; any other
	 * value is an AssertionError. The other kinds use a single row layout and ignore index.
	 */
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
		switch (this.kind) {
			case 0: {
				HelpItemViewHolder holder;
				LayoutInflater ins = (LayoutInflater) this.owner;
				// View type 1 is a text row, 2 a news row and 3 a support row.
				if (index != 1) {
					if (index != 2) {
						if (index != 3) {
							String msg = CommonHelpers.concatIntString(index, "Invalid view type: ");
							throw new AssertionError(msg);
						}

						holder = new SupportViewHolder(ins.inflate(R.layout.help_support_item, viewGroup, false));
					} else {
						holder = new NewsViewHolder(ins.inflate(R.layout.help_news_item, viewGroup, false));
					}
				} else {
					holder = new HelpTextViewHolder(ins.inflate(R.layout.help_item, viewGroup, false));
				}

				return holder;
			}
			case 1: {
				StationsFilterFragment dlg = (StationsFilterFragment) this.owner;
				// Kind 1 has no stored inflater and builds one from the source Context for each
				// new row.
				View itemView = LayoutInflater.from((Context) this.source).inflate(R.layout.rb_stations_filter_item, viewGroup, false);
				FilterViewHolder holder1 = new FilterViewHolder(dlg, itemView);
				// The touch-gesture handler is attached once per created row and carries the
				// fragment and this holder, so binding never needs to reattach it.
				ViewUtils.setOnTouchGesture(itemView, new MultiPurposeHolder(12, dlg, holder1));
				return holder1;
			}
			case 2: {
				// Binding fills this row only if the inflated root is a ServersListItemView;
				// otherwise the row stays as inflated.
				View itemView = ((LayoutInflater) this.owner).inflate(R.layout.mpd_servers_list_item, viewGroup, false);
				OutputViewHolder holder = new OutputViewHolder(itemView);
				return holder;
			}
			default: {
				UpdateVersionActivity activity = (UpdateVersionActivity) this.source;
				View itemView = ((LayoutInflater) this.owner).inflate(R.layout.version_card, viewGroup, false);
				// The holder keeps the activity, and binding later uses it as the Context for
				// strings, colours and listeners.
				software.pelvivia.android.mpd.update.AvailableVersionHolder holder = new software.pelvivia.android.mpd.update.AvailableVersionHolder(activity, itemView);
				return holder;
			}
		}
	}


	public ItemsAdapter(StationsFilterFragment dlg, Context source) {
		super();
		this.kind = 1;
		this.owner = dlg;
		this.source = source;
	}

	public ItemsAdapter(Context dlg, ServersFragment source) {
		super();
		this.kind = 2;
		this.source = source;
		// The inflater is built once here and reused for every row.
		LayoutInflater layoutInflater = LayoutInflater.from(dlg);
		this.owner = layoutInflater;
	}

	public ItemsAdapter(UpdateVersionActivity source) {
		super();
		this.kind = 3;
		this.source = source;
		this.owner = LayoutInflater.from(source);
	}

	public ItemsAdapter(HelpActivity activity, List items) {
		super();
		this.kind = 0;
		this.source = items;
		LayoutInflater inflater = LayoutInflater.from(activity);
		this.owner = inflater;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (this.kind) {
			case 0: {
				HelpItemViewHolder helpHolder = (HelpItemViewHolder) holder;
				((HelpItem) ((List) this.source).get(position)).bind(helpHolder);
				return;
			}
			case 1: {
				FilterViewHolder hold = (FilterViewHolder) holder;
				FilterLabel item = (FilterLabel) ((StationsFilterFragment) this.owner).filters.get(position);
				StationFilter filter = item.filter;
				// isAny is 1 when filter.text is blank. In that case the value reads as "any",
				// drawn in normal type, with disabled colours.
				int isAny = StringsKt.isBlank(filter.text) ? 1 : 0;
				// Typeface.NORMAL is 0 and Typeface.BOLD is 1, so an "any" row is normal and a set
				// filter is bold.
				int typefaceStyle = isAny ^ 1;
				TextView titleView = hold.title;
				FilterField key = filter.key;
				View itemView = hold.itemView;
				Context titleContext = itemView.getContext();
				String title = titleContext.getString(key.labelRes);
				titleView.setText(title);
				TextView valueView = hold.value;
				Context valueContext = itemView.getContext();
				CharSequence value;
				if (StringsKt.isBlank(filter.text)) {
					value = valueContext.getString(R.string.rb_label_radio_station_any);
				} else {
					// The prefix is "=" for an exact filter and "≈" otherwise; for example, an
					// exact filter on jazz reads "= jazz".
					SpannableStringBuilder builder = new SpannableStringBuilder().append(filter.exact ? "=" : "\u2248")
							.append(" ").append(filter.text);
					value = builder;
					// The span starts at index 1, so it covers the space and the text but not the
					// sign; in "= jazz" only " jazz" is bold.
					builder.setSpan(FilterLabel.BOLD_SPAN, 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				valueView.setText(value);
				valueView.setTypeface(null, typefaceStyle);
				Context colorContext = itemView.getContext();
				valueView.setTextColor(AppUtils.resolveColorAttr(colorContext,
						isAny == 0 ? R.attr.appTextColorPrimary : R.attr.appTextColorDisabled));
				View marker = hold.marker;
				int markerColor;
				if (isAny == 0) {
					Context markerContext = itemView.getContext();
					markerColor = AppUtils.resolveColorAttr(markerContext, R.attr.colorAccent);
				} else {
					Context markerContext = itemView.getContext();
					markerColor = AppUtils.resolveColorAttr(markerContext, R.attr.appTextColorDisabled);
				}

				marker.setBackgroundColor(markerColor);
				ImageView sortArrow = hold.sortArrow;
				BrowserViewModel viewModel = hold.fragment.mStationsQueryViewModel;
				StationsQuery query = viewModel.getQuery();
				boolean isSortKey;
				// Only the row whose field is the query's current sort field shows an arrow, and
				// its icon follows the sort order.
				if (query.sortKey.field == key) {
					isSortKey = true;
				} else {
					isSortKey = false;
				}

				sortArrow.setVisibility(isSortKey ? 0 : 8);
				if (isSortKey) {
					sortArrow.setImageResource(query.sortOrder.iconRes);
				} else {
					// The image is cleared so a reused holder does not keep an arrow from another
					// row.
					sortArrow.setImageDrawable(null);
				}

				return;
			}
			case 2: {
				// Starts as the failure colour; a connected or successful result switches it to
				// secondary, ordinals 3 to 10 keep it, ordinal 12 switches it to attention, and
				// any other ordinal sets 0, which means uncoloured text.
				int colorAttr = R.attr.appTextColorNegative;
				SortedList sortedList = ((ServersFragment) this.source).mServerItems;
				ServerItem2 item = (ServerItem2) sortedList.get(position);
				ServersFragment fragment = item.owner;
				ConnectionTester connection = item.connection;
				if (connection != null) {
					// Idle events go to the item only while server controls are shown in settings;
					// otherwise null clears them.
					connection.setIdleEvents(fragment.getSettings().isServersControlsShown() ? item : null);
				}

				View itemView = holder.itemView;
				ServersListItemView listItemView;
				if (itemView instanceof ServersListItemView) {
					listItemView = (ServersListItemView) itemView;
				} else {
					listItemView = null;
				}

				if (listItemView != null) {
					ServerInfo serverInfo = item.serverInfo;
					ConnectionState connectionState = item.connectionState;
					boolean inActionMode = fragment.isActionModeActive();
					String host = serverInfo.host;
					int isLocalhost;
					if (!host.equals("127.0.0.1") && !host.equalsIgnoreCase("localhost")) {
						isLocalhost = 0;
					} else {
						isLocalhost = 1;
					}

					Context context = listItemView.getContext();
					// Outside action mode, rows where isNew() is true show only Add, and the
					// others show Edit and Delete; in action mode all three are hidden.
					ViewUtils.setVisible(listItemView.addButton, !inActionMode && item.isNew());
					ViewUtils.setVisible(listItemView.editButton, !inActionMode && !item.isNew());
					ViewUtils.setVisible(listItemView.deleteButton, !inActionMode && !item.isNew());
					listItemView.setChecked(inActionMode && item.selected);
					int nameColorAttr;
					// Local takes priority over new, and new over saved, when choosing the name
					// colour.
					if (isLocalhost != 0) {
						nameColorAttr = R.attr.appTextColorMpdServer_Local;
					} else if (item.isNew()) {
						nameColorAttr = R.attr.appTextColorMpdServer_Discovered;
					} else {
						nameColorAttr = R.attr.appTextColorMpdServer_Saved;
					}

					TextView nameText = listItemView.nameText;
					if (nameText != null) {
						// isLocalhost doubles as the typeface style, so local servers are bold (1)
						// and others normal (0).
						nameText.setTypeface(null, isLocalhost);
						nameText.setTextColor(AppUtils.resolveColorAttr(context, nameColorAttr));
						nameText.setText(serverInfo.getDisplayName());
					}

					TextView infoText = listItemView.infoText;
					if (infoText != null) {
						infoText.setText(serverInfo.getServerAddress());
					}

					TextView testResultText = listItemView.testResultText;
					if (testResultText != null) {
						ConnectionState state = item.connectionState;
						ServerErrorKind testResult = item.mode;
						SpannableStringBuilder builder = new SpannableStringBuilder();
						String message = "";
						ConnectionTester tester = item.connection;
						// && binds tighter than ||, so either a connected tester or a Success
						// result shows the state label.
						if (tester != null && tester.state.isConnected() || testResult == ServerErrorKind.Success) {
							message = state.getLabel();
							colorAttr = R.attr.colorListItemText_Secondary;
						} else {
							ConnectionTester failedTester = item.connection;
							// A tester that exists but is not connected supplies its result
							// message first; if that is missing or empty, the message resource of
							// the result kind is used instead.
							if (failedTester != null && !failedTester.state.isConnected()) {
								String connectionResultMessage = failedTester.resultMessage;
								if (connectionResultMessage != null) {
									message = connectionResultMessage;
								}
							}

							if (message.length() == 0) {
								message = WidgetHelpers.getString(testResult.messageResId);
							}

							// the ordinal decides whether the message keeps the negative color, gets the attention color or none
							switch (testResult.ordinal()) {
								case 3:
								case 4:
								case 5:
								case 6:
								case 7:
								case 8:
								case 9:
								case 10:
									break;
								case 12:
									colorAttr = R.attr.appTextColorAttention;
									break;
								default:
									colorAttr = 0;
									break;
							}
						}

						// With a colour set but no fragment Context, nothing is appended and the
						// text is cleared.
						if (colorAttr == 0) {
							builder.append(message);
						} else {
							Context fragmentContext = fragment.getContext();
							if (fragmentContext != null) {
								builder.append(TextHelper.coloredText(colorAttr, fragmentContext, message));
							}
						}

						testResultText.setText(builder);
					}

					ServerStateIcon serverIcon = listItemView.serverIcon;
					if (serverIcon != null) {
						serverIcon.setConnectionState(connectionState);
						serverIcon.setConnectionTestResult(item.mode);
					}

					ConnectionTester statusSource = item.connection;
					ServerStatus client;
					if (statusSource != null) {
						client = statusSource.commandQueue;
					} else {
						client = null;
					}

					boolean showControls;
					// Controls need a tester with a non-null command queue and the controls
					// setting enabled; otherwise the controls are hidden and left unbound.
					if (client != null) {
						if (WidgetHelpers.getSettings().isServersControlsShown()) {
							showControls = true;
						} else {
							showControls = false;
						}
					} else {
						showControls = false;
					}

					ViewUtils.setVisible(listItemView.playerControls, showControls);
					if (showControls) {
						boolean isPlaying = client.isPlaying();
						boolean isStopped = client.isStopped();
						boolean isReachable = item.mode.isFinal();
						boolean isPlaylistEmpty = client.isPlaylistEmpty();
						View stopButton = listItemView.stopButton;
						if (stopButton != null) {
							// Stop and previous need a reachable server, playback not stopped and
							// a non-empty playlist; play/pause only needs reachable and non-empty,
							// and next also needs hasNextSong().
							stopButton.setEnabled(isReachable && !isStopped && !isPlaylistEmpty);
						}

						ImageView playPauseButton = listItemView.playPauseButton;
						if (playPauseButton != null) {
							playPauseButton.setEnabled(isReachable && !isPlaylistEmpty);
							playPauseButton.setImageResource(isPlaying ? R.drawable.ic_pause_black_24dp : R.drawable.ic_play_arrow_black_24dp);
						}

						View prevButton = listItemView.prevButton;
						if (prevButton != null) {
							prevButton.setEnabled(isReachable && !isStopped && !isPlaylistEmpty);
						}

						View nextButton = listItemView.nextButton;
						if (nextButton != null) {
							nextButton.setEnabled(isReachable && !isStopped && !isPlaylistEmpty && client.hasNextSong());
						}

						Command.TrackInfo currentTrack = client.currentTrack;
						String trackText;
						// With no current track, or one without a title or name, the row shows the
						// queue length instead; the length is passed both as the plural count and
						// as the format argument, along with a separate empty-queue string.
						if (currentTrack == null || (trackText = currentTrack.getTitleOrName()) == null) {
							Context viewContext = listItemView.getContext();
							int playlistlength = client.rawStatus.playlistlength;
							trackText = AppUtils.getQuantityString2(viewContext, R.plurals.title_player_queue_content, R.string.queue_is_empty, playlistlength, playlistlength);
						}

						TextView currentTrackText = listItemView.currentTrackText;
						if (currentTrackText != null) {
							currentTrackText.setText(trackText);
						}
					}

					// The listeners are rebuilt on every bind, so a reused view always refers to
					// its current item and holder.
					listItemView.setListener(item);
					listItemView.setOnClickListener(new OutputClickListener(fragment, item, holder, 0));
				}

				return;
			}
			default: {
				software.pelvivia.android.mpd.update.AvailableVersionHolder versionHolder = (software.pelvivia.android.mpd.update.AvailableVersionHolder) holder;
				// Each position maps to an UpdateManager that carries the version info, download
				// state and installer status.
				software.pelvivia.android.mpd.update.UpdateManager manager = (software.pelvivia.android.mpd.update.UpdateManager) ((UpdateVersionActivity) this.source).updateService.getVersions().get(position);
				TextView descriptionView = versionHolder.descriptionView;
				Context context = versionHolder.itemView.getContext();
				VersionInfo versionInfo = manager.versionInfo;
				String displayName = versionInfo.versionDisplayName;
				int versionCode = versionInfo.versionCode;
				Integer versionCodeValue = versionCode;
				String buildTime = UpdateChecker.dateFormat.format(versionInfo.buildTime);
				// Newlines become <br/> because the description is built as an HTML string.
				String releaseNotes = StringsKt.replace(versionInfo.releaseNotes, "\n", "<br/>", false);
				int code = versionInfo.versionCode;
				String versionState;
				// 832 is the version code of this build
				if (code == 832) {
					versionState = context.getString(R.string.app_version_current);
				} else if (code < 832) {
					versionState = context.getString(R.string.app_version_older);
				} else {
					versionState = context.getString(R.string.app_version_new);
				}

				descriptionView.setText(TextHelper.getHtmlString(context, R.string.update_version_description, displayName, versionCodeValue, buildTime, releaseNotes, versionState));
				Button actionBtn = versionHolder.actionButton;
				TextView statusText = versionHolder.statusView;
				Context activityContext = versionHolder.activity;
				MultiPurposeHolder pair = manager.state;
				// pair.first holds the download ProgressData (or null) and pair.second holds the
				// last download result.
				software.pelvivia.android.mpd.update.ProgressData progressData = (software.pelvivia.android.mpd.update.ProgressData) pair.first;
				boolean isInProgress;
				if (progressData != null) {
					UpdateDownloadWorker.State workerState = progressData.state;
					// A download counts as running only in the Init or Download state.
					if (workerState == UpdateDownloadWorker.State.Init || workerState == UpdateDownloadWorker.State.Download) {
						isInProgress = true;
					} else {
						isInProgress = false;
					}
				} else {
					isInProgress = false;
				}

				StatusMessage installerJob = manager.statusMessage;
				boolean isInstallerInProgress;
				// A StatusMessageWarning marks a running install; instanceof alone already rules
				// out null.
				if (installerJob != null && installerJob instanceof StatusMessageWarning) {
					isInstallerInProgress = true;
				} else {
					isInstallerInProgress = false;
				}

				int currentCode = versionInfo.versionCode;
				boolean isOlderVersion;
				if (currentCode < 832) {
					isOlderVersion = true;
				} else {
					isOlderVersion = false;
				}

				boolean isCurrentVersion;
				if (currentCode == 832) {
					isCurrentVersion = true;
				} else {
					isCurrentVersion = false;
				}

				IntentHandler downloadResult = (IntentHandler) pair.second;
				boolean isReadyToInstall;
				// Install is offered only for a successful result whose output file still exists
				// and whose version code is above 832; for example, 833 qualifies but 832 and 831
				// do not.
				if (downloadResult != null && downloadResult.isSuccess() && manager.outputFile.exists() && !isOlderVersion && !isCurrentVersion) {
					isReadyToInstall = true;
				} else {
					isReadyToInstall = false;
				}

				// Set to 1 if either a download or an install is running; it controls whether the
				// progress bar is shown.
				int showProgress = !isInProgress && !isInstallerInProgress ? 0 : 1;
				StringsKt.trimIndent("\n                update state: " + versionInfo.versionName + ", " + versionCode
						+ "\n                isDownloadInProgress  = " + isInProgress
						+ "\n                isInstallerInProgress = " + isInstallerInProgress
						+ "\n                isOlderVersion        = " + isOlderVersion
						+ "\n                isCurrentVersion      = " + isCurrentVersion
						+ "\n                isReadyToInstall      = " + isReadyToInstall
						+ "\n                download result       = " + pair.second + "\n            ");
				ProgressBar progBar = versionHolder.progressBar;
				progBar.setVisibility(showProgress != 0 ? 0 : 8);
				// A running install shows an indeterminate bar, while a download shows its numeric
				// progress.
				progBar.setIndeterminate(isInstallerInProgress);
				software.pelvivia.android.mpd.update.ProgressData currentProgress = (software.pelvivia.android.mpd.update.ProgressData) pair.first;
				progBar.setProgress(currentProgress != null ? currentProgress.progress : 0);
				// Colour and visibility are reset on every bind because later branches turn the
				// status negative or hide it, and holders are reused.
				statusText.setTextColor(AppUtils.resolveColorAttr(activityContext, R.attr.appTextColorSecondary));
				statusText.setVisibility(0);
				// The branches are checked in order: ready to install, download running, install
				// running, newer version, then current or older.
				if (isReadyToInstall) {
					IntentHandler result = (IntentHandler) pair.second;
					if (result instanceof UpdateSuccess) {
						statusText.setText(activityContext.getString(R.string.update_installer_ready));
						actionBtn.setText(activityContext.getString(R.string.action_install));
						actionBtn.setEnabled(true);
						actionBtn.setVisibility(0);
						actionBtn.setOnClickListener(new ClickActionListener(13, manager, actionBtn));
					} else if (result instanceof UpdateFailure) {
						statusText.setText(((UpdateFailure) result).reason);
						actionBtn.setText(activityContext.getString(R.string.action_download));
						actionBtn.setEnabled(true);
						actionBtn.setVisibility(0);
						actionBtn.setOnClickListener(new UpdateClickListener(manager, 0));
					} else {
						if (result != null) {
							// Any other non-null result type throws NoWhenBranchMatchedException.
							throw new NoWhenBranchMatchedException();
						}

						statusText.setText("");
						actionBtn.setText(activityContext.getString(R.string.action_download));
						actionBtn.setEnabled(true);
						actionBtn.setVisibility(0);
						actionBtn.setOnClickListener(new UpdateClickListener(manager, 1));
					}
				} else {
					String status = "";
					if (isInProgress) {
						software.pelvivia.android.mpd.update.ProgressData runningProgress = (software.pelvivia.android.mpd.update.ProgressData) pair.first;
						if (runningProgress != null) {
							String stateString = activityContext.getString(runningProgress.state.getStringRes());
							if (stateString != null) {
								status = stateString;
							}
						}

						statusText.setText(status);
						actionBtn.setText(activityContext.getString(R.string.action_cancel));
						actionBtn.setEnabled(true);
						actionBtn.setVisibility(0);
						actionBtn.setOnClickListener(new UpdateClickListener(manager, 2));
					} else if (isInstallerInProgress) {
						StatusMessage job = manager.statusMessage;
						if (job != null) {
							String message = job.message;
							if (message != null) {
								status = message;
							}
						}

						statusText.setText(status);
						actionBtn.setText(activityContext.getString(R.string.action_install));
						actionBtn.setEnabled(false);
						actionBtn.setVisibility(0);
						actionBtn.setOnClickListener(null);
					} else if (!isCurrentVersion && !isOlderVersion) {
						IntentHandler lastResult = (IntentHandler) pair.second;
						if (lastResult instanceof UpdateFailure) {
							statusText.setTextColor(AppUtils.resolveColorAttr(activityContext, R.attr.appTextColorNegative));
							status = ((UpdateFailure) lastResult).reason;
						}

						statusText.setText(status);
						actionBtn.setText(activityContext.getString(R.string.action_download));
						actionBtn.setEnabled(true);
						actionBtn.setVisibility(0);
						actionBtn.setOnClickListener(new UpdateClickListener(manager, 3));
					} else {
						// Current and older versions hide both the status text and the button.
						statusText.setText("");
						statusText.setVisibility(8);
						actionBtn.setText(activityContext.getString(R.string.action_download));
						actionBtn.setEnabled(false);
						actionBtn.setVisibility(8);
						actionBtn.setOnClickListener(null);
					}
				}

				return;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		switch (this.kind) {
			case 2: {
				SortedList sortedList = ((ServersFragment) this.source).mServerItems;
				// Kind 2 uses the server's id as the item id; the other kinds use RecyclerView's
				// default.
				return ((ServerItem2) sortedList.get(position)).serverInfo.id;
			}
			default:
				return super.getItemId(position);
		}
	}

	/**
	 * Kind 0 takes the view type from the item itself, and this must be one of the types onCreateViewHolder
	 * accepts.
	 */
	@Override
	public int getItemViewType(int position) {
		switch (this.kind) {
			case 0:
				return ((HelpItem) ((List) this.source).get(position)).getViewType();
			default:
				return super.getItemViewType(position);
		}
	}
}
