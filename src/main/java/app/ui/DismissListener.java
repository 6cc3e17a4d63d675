/*
 * Dismiss listener shared by many screens. The kind selects which owner type target is cast to and
 * what cleanup runs when a dialog closes. Several kinds clear the owner's dialog field only when
 * the closing dialog is the one still stored, so a newer dialog kept there survives. Other kinds
 * unregister observers, unsubscribe preference listeners, finish an activity or delegate to the
 * owner. A target of the wrong type for its kind throws ClassCastException.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.TextView;

import java.util.Objects;

import actions.ActionMenu;
import app.adapter.PlaylistsAdapter;
import app.common.UserAgent;
import app.config.PrefSubscription;
import androidx.appcompat.app.AlertDialog;
import app.dispatch.MultiPurposeHolder;
import dialogs.DialogHolder;
import app.partitions.PartitionsFragment;
import app.player.PlayerOptionsFragment;
import app.ui2.PlayQueueFragment;
import app.ui2.RecentlyUpdatedFragment;
import app.ui2.ServerEditFragment;
import app.ui3.PlaylistsObserver;
import app.widget.ServerSelectionActivity;

import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.helper.AddToQueueOptionsDialog;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.help.HelpActivity;
import software.pelvivia.android.mpd.radio.provider.rbi.RadioBrowserActivity;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.settings.MpdSettingsFragment;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    /**
     * Its runtime type must match kind: 0 DialogHolder, 1 UrlQueueController, 2 HelpActivity, 3
     * ActionMenu, 4 ServerSelectionActivity, 5 RadioBrowserActivity, 6 MpdSettingsFragment, 7
     * ServerEditFragment, 8 PlayerOptionsFragment, 9 PlayQueueFragment, 10
     * RecentlyUpdatedFragment, 11 PlaylistsAdapter, 12 PlaylistsObserver, any other
     * PartitionsFragment.
     */
    public final Object target;

    public DismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                DialogHolder holder;
                holder = (DialogHolder) target;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogInterface, "dialog1");
                Objects.toString(dialogInterface);
                // Clears the reference only if it still points at the dialog being dismissed.
                // After this step the field is non-null only when the holder held a different
                // dialog.
                if (dialogInterface == (AlertDialog) holder.dialog) {
                    holder.dialog = null;
                }
                Objects.toString((AlertDialog) holder.dialog);

                MpdServer mpdServer = (MpdServer) holder.server;
                // Detaches the holder's listener from its server. The stored listener must be a
                // PlayerServerListener or the cast throws.
                mpdServer.removeObserver((PlayerServerListener) holder.serverListener);

                // If another dialog is still held, it is dismissed too and the field cleared, so
                // once this case ends holder.dialog is always null.
                if ((AlertDialog) holder.dialog != null) {
                    AlertDialog dialog = (AlertDialog) holder.dialog;
                    dialog.dismiss();

                    holder.dialog = null;
                    break;
                }
                break;
            case 1:
                TextView urlInput;
                UrlQueueController controller = (UrlQueueController) target;

                AddToQueueOptionsDialog optionsDialog = controller.optionsDialog;
                if (optionsDialog != null) {
                    // The options dialog is closed only if it is not already dismissed; the
                    // reference is dropped in both cases.
                    if (!optionsDialog.dismissed) {
                        optionsDialog.dialog.dismiss();
                    }

                    controller.optionsDialog = null;
                }

                PrefSubscription primaryAction;
                // One local is reused for both subscriptions. Each subscription is unsubscribed
                // and its field nulled, so a second dismiss finds nothing left to undo.
                primaryAction = controller.primaryAction;
                if (primaryAction != null) {
                    primaryAction.unsubscribe();
                    controller.primaryAction = null;
                }

                primaryAction = controller.secondaryAction;
                if (primaryAction != null) {
                    primaryAction.unsubscribe();
                    controller.secondaryAction = null;
                }

                MpdServer client = controller.client;
                if (client != null) {
                    // The observer is removed before client is cleared, because removal needs the
                    // client reference.
                    client.removeObserver(controller.observer);
                    controller.client = null;
                }

                urlInput = controller.urlInput;
                if (urlInput != null) {
                    // Any exception from removing the text listener is swallowed, so the delegate
                    // cleanup after it still runs.
                    try {
                        urlInput.removeTextChangedListener(controller.listener);
                    } catch (Exception e) {
                    }
                }

                MultiPurposeHolder dialogDelegate = controller.dialogDelegate;
                if (dialogDelegate != null) {
                    String userAgent = UserAgent.USER_AGENT;
                    // first must be an MpdBrowseActivity. Its open-URL dialog field is cleared
                    // only when it still equals the dialog in the delegate's second slot.
                    if (dialogDelegate.second == ((MpdBrowseActivity) dialogDelegate.first).openUrlDialog) {
                        ((MpdBrowseActivity) dialogDelegate.first).openUrlDialog = null;
                    }
                }
                break;
            case 2:
                HelpActivity helpActivity = (HelpActivity) target;
                // Only the dialog the activity still tracks clears the field; dismissing an older
                // dialog leaves a newer one in place.
                if (dialogInterface == helpActivity.diagnosticsDialog) {
                    helpActivity.diagnosticsDialog = null;
                    break;
                }

                break;
            case 3:
                ActionMenu actionMenu = (ActionMenu) target;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                // A null dialog throws here; otherwise the menu's own onDismiss does the cleanup.
                actionMenu.onDismiss(dialogInterface);
                break;
            case 4:
                ServerSelectionActivity serverSelectionActivity;
                serverSelectionActivity = (ServerSelectionActivity) target;
                // Closing this dialog ends the activity. The check keeps finish from being called
                // again while the activity is already finishing.
                if (!serverSelectionActivity.isFinishing()) {
                    serverSelectionActivity.finish();
                    break;
                }
                break;
            case 5:
                RadioBrowserActivity radioBrowserActivity = (RadioBrowserActivity) target;

                (radioBrowserActivity).aboutDialog = null;
                break;
            case 6:
                MpdSettingsFragment mpdSettingsFragment;
                mpdSettingsFragment = (MpdSettingsFragment) target;

                // The static helper receives the fragment explicitly, together with the dialog.
                MpdSettingsFragment.onDialogDismissed(mpdSettingsFragment, dialogInterface);
                break;
            case 7:
                ((ServerEditFragment) target).ssidDialog = null;
                break;
            case 8:
                ((PlayerOptionsFragment) target).setDialog(null);
                break;
            case 9:
                final PlayQueueFragment playQueueFragment = (PlayQueueFragment) target;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogInterface, "d");
                // The field is cleared only when it still holds this dialog.
                if (dialogInterface == playQueueFragment.followerDialog) {
                    playQueueFragment.followerDialog = null;
                }
                break;
            case 10:
                RecentlyUpdatedFragment recentlyUpdatedFragment = (RecentlyUpdatedFragment) target;

                androidx.fragment.app.DialogFragment datePickerDialog = recentlyUpdatedFragment.datePickerDialog;
                // The fragment stores a DialogFragment, so its inner dialog is what gets compared.
                // When no picker is held, the comparison is against null, and clearing the field
                // again changes nothing.
                if (dialogInterface == (datePickerDialog != null ? datePickerDialog.getDialog() : null)) {
                    recentlyUpdatedFragment.datePickerDialog = null;
                }

                break;
            case 11:
                PlaylistsAdapter playlistsAdapter = (PlaylistsAdapter) target;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                String userAgent = UserAgent.USER_AGENT;

                MpdObject mpdObject = playlistsAdapter.playlists;
                if (mpdObject != null) {
                    // Stops playlist updates to the adapter's observer when a playlists object is
                    // loaded; the adapter's fields themselves stay set.
                    mpdObject.unregisterObserver(playlistsAdapter.playlistsObserver);
                    break;
                }
                break;
            case 12:
                PlaylistsObserver playlistsObserver = (PlaylistsObserver) target;
                // Here the target is the observer itself, and it removes itself from the playlists
                // it watches. A null playlists field throws.
                playlistsObserver.playlists.unregisterObserver(playlistsObserver);
                break;
            default:
                PartitionsFragment partitionsFragment;
                partitionsFragment = (PartitionsFragment) target;

                // Any kind above 12 or below 0 ends up here and needs a PartitionsFragment target.
                partitionsFragment.dialog = null;
                break;
        }
    }
}
