package app.help.list;

import android.content.Context;
import android.text.SpannableStringBuilder;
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

import app.util3.AppUtils;

/**
 * One adapter serving four lists, chosen by kind. What owner and source hold depends on the
 * constructor: kind 0 is a LayoutInflater and a List of HelpItem; kind 1 is a
 * StationsFilterFragment and a Context; kind 2 is a LayoutInflater and a ServersFragment; kind 3
 * is a LayoutInflater and an UpdateVersionActivity. Every method casts by kind, so a mismatched
 * pair throws ClassCastException. (Kinds 1 and 2 wait in ItemsAdapterLibraryCode.java until their
 * fragments compile.)
 */
public final class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public final int kind;
	public final Object owner, source;

	/**
	 * Returns the entry count of whichever backing collection the kind uses. It is read fresh on
	 * each call, so the count follows live changes to the list.
	 */
	@Override
	public final int getItemCount() {
		switch (kind) {
			case 0:
				return ((List) source).size();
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
			default: {
				UpdateVersionActivity activity = (UpdateVersionActivity) this.source;
				View itemView = ((LayoutInflater) this.owner).inflate(R.layout.version_card, viewGroup, false);
				software.pelvivia.android.mpd.update.AvailableVersionHolder holder = new software.pelvivia.android.mpd.update.AvailableVersionHolder(activity, itemView);
				return holder;
			}
		}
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

	/**
	 * Fills a holder created by l() for the same kind. The position indexes the same collection
	 * that a() counts.
	 */
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (this.kind) {
			case 0: {
				HelpItemViewHolder helpHolder = (HelpItemViewHolder) holder;
				((HelpItem) ((List) this.source).get(position)).bind(helpHolder);
				return;
			}
			default: {
				software.pelvivia.android.mpd.update.AvailableVersionHolder versionHolder = (software.pelvivia.android.mpd.update.AvailableVersionHolder) holder;
				software.pelvivia.android.mpd.update.UpdateManager manager = (software.pelvivia.android.mpd.update.UpdateManager) ((UpdateVersionActivity) this.source).updateService.getVersions().get(position);
				TextView descriptionView = versionHolder.descriptionView;
				Context context = versionHolder.itemView.getContext();
				VersionInfo versionInfo = manager.versionInfo;
				String displayName = versionInfo.versionDisplayName;
				int versionCode = versionInfo.versionCode;
				Integer versionCodeValue = versionCode;
				// Newlines in the release notes become <br/> because the description string is
				// rendered as HTML.
				String buildTime = UpdateChecker.dateFormat.format(versionInfo.buildTime);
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
				software.pelvivia.android.mpd.update.ProgressData progressData = (software.pelvivia.android.mpd.update.ProgressData) pair.first;
				boolean isInProgress;
				if (progressData != null) {
					UpdateDownloadWorker.State workerState = progressData.state;
					// Only the Init and Download worker states count as a running download.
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
				// A StatusMessageWarning job is taken as the installer still running.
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
				// Install is offered only for a newer version whose download succeeded and whose
				// output file still exists on disk.
				if (downloadResult != null && downloadResult.q() && manager.outputFile.exists() && !isOlderVersion && !isCurrentVersion) {
					isReadyToInstall = true;
				} else {
					isReadyToInstall = false;
				}

				// The bar shows during a download or an install. It is indeterminate for the
				// installer, and for downloads it takes the worker's progress, or 0 when there is
				// none.
				int showProgress = !isInProgress && !isInstallerInProgress ? 0 : 1;
				StringsKt.trimIndent("\n                update state: " + versionInfo.versionName + ", " + versionCode
						+ "\n                isDownloadInProgress  = " + isInProgress
						+ "\n                isInstallerInProgress = " + isInstallerInProgress
						+ "\n                isOlderVersion        = " + isOlderVersion
						+ "\n                isCurrentVersion      = " + isCurrentVersion
						+ "\n                isReadyToInstall      = " + isReadyToInstall
						+ "\n                download result       = " + (IntentHandler) pair.second + "\n            ");
				ProgressBar progBar = versionHolder.progressBar;
				progBar.setVisibility(showProgress != 0 ? 0 : 8);
				progBar.setIndeterminate(isInstallerInProgress);
				software.pelvivia.android.mpd.update.ProgressData currentProgress = (software.pelvivia.android.mpd.update.ProgressData) pair.first;
				progBar.setProgress(currentProgress != null ? currentProgress.progress : 0);
				// Colour and visibility are reset on every bind, since only some branches below
				// change them.
				statusText.setTextColor(AppUtils.resolveColorAttr(activityContext, R.attr.appTextColorSecondary));
				statusText.setVisibility(0);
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
						// Any result type other than success or failure reaching here throws.
						if (result != null) {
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
					// Branch order matters: a running download takes priority over the installer,
					// then come newer versions, and current or older versions hide the action
					// entirely.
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

	/**
	 * Kind 2 uses serverInfo.id as the stable item id, so two rows must not share an id. Other
	 * kinds defer to the superclass.
	 */
	@Override
	public long getItemId(int position) {
		switch (this.kind) {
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
