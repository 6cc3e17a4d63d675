/*
 * Routes a click to one of twelve unrelated handlers, chosen by the integer kind given at
 * construction, so one listener class serves many screens. The constructor only stores kind,
 * source and payload. onClick switches on kind, casts source and payload to the types that branch
 * expects, and then acts on them. The branches forward to another listener, open a browse or
 * partitions view, update a fragment flag, edit the home screen layout, or write a downloaded
 * update file into a PackageInstaller session and commit it. Nothing is checked at construction,
 * so a kind paired with the wrong objects fails with ClassCastException only when the view is
 * clicked.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import actions.ActionMenu;
import actions.QueueItemAction;
import api26.SessionParamsCompat26;
import api34.SessionParamsCompat34;
import app.albumart.CacheEntry;
import app.albumart.AlbumArtDebugFragment;
import app.config.AppSettings;
import app.db.server.MpdUris;
import app.dispatch.MathUtils;
import app.favorites.CompositeHolder;
import app.favorites.SelectionUpdater;
import app.radio.list.RadioListFragment;
import app.ui2.ItemLookup;
import app.ui2.ExtrasBinder;
import app.ui2.NavigationDrawerFragment;
import app.player.PlayerOptionsFragment;
import app.ui2.ServerFragment;
import app.ui2.UpdateStatus;
import app.util.AppUtils;
import home.HomeEditHost;
import home.HomeEditSheet;
import home.HomeFragment;
import home.HomeItemBinder;
import home.HomeLabelItem;
import home.PlayerViewHolder;
import kotlin.collections.CollectionsKt;
import app.tasks2.WorkSpecTask;
import app.result.StreamUtils;
import buttons.UpdateButton;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.partitions.MpdPartitionsActivity;
import software.pelvivia.android.mpd.data.Directory;
import software.pelvivia.android.mpd.data.File;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.settings.AlbumsGroupModePreference;
import software.pelvivia.android.mpd.settings.SwitchWithDialogPreference;
import software.pelvivia.android.mpd.update.UpdateInstallReceiver;
import software.pelvivia.android.mpd.update.UpdateManager;

public final class ClickActionListener implements View.OnClickListener {
  /**
   * Selects the branch in onClick; kind 6 and any value without its own case reach the default
   * install branch.
   */
  public final int kind;
  /**
   * Object the branch acts on; its expected type depends on kind, for example an ActionMenu for 1
   * or an UpdateManager for the default branch.
   */
  public final Object source;
  /**
   * Second argument, also cast per kind: a listener for 0, 4 and 5, a SearchView for 3, and a
   * Button for the default branch.
   */
  public final Object payload;

  public ClickActionListener(
          final int kind,
          final Object source,
          final Object payload
  ) {
    this.kind = kind;
    this.source = source;
    this.payload = payload;
  }

  @Override
  public final void onClick(final View view) {
    switch (kind) {
      case 0: {
        final ListItemHolder holder = (ListItemHolder) source;
        ((View.OnClickListener) payload).onClick(holder.itemView);
        return;
      }
      case 1: {
        final ActionMenu popup = (ActionMenu) source;
        // Runs the chosen queue action first, then closes the menu's dialog; a menu without a
        // dialog just runs the action.
        popup.performAction(((QueueItemAction) payload).actionId);
        if (popup.dialog != null) {
          popup.dialog.dismiss();
        }
        return;
      }
      case 2: {
        final ServerFragment that = (AlbumArtDebugFragment) source;
        final CacheEntry entry = (CacheEntry) payload;
        final MpdBrowseActivity browseActivity = that.getBrowseActivity();
        // Without a browse activity the click does nothing.
        if (browseActivity != null) {
          final long serverId = that.serverId;
          // Ordinal 0 maps to the Directory meta type and 1 to File; any other ordinal throws
          // NoWhenBranchMatchedException and nothing is opened.
          final int typeOrdinal = entry.imageSpecType.ordinal();
          final ListItemType type;
          if (typeOrdinal != 0) {
            if (typeOrdinal != 1) {
              throw new kotlin.NoWhenBranchMatchedException();
            }
            type = File.getMeta();
          } else {
            type = Directory.getMeta();
          }
          // The same ordinal picks the key form: a directory entry with key "albums/jazz/" yields
          // "albums/jazz", while a file key is used unchanged.
          final int keyOrdinal = entry.imageSpecType.ordinal();
          final String key;
          if (keyOrdinal != 0) {
            if (keyOrdinal != 1) {
              throw new kotlin.NoWhenBranchMatchedException();
            }
            key = entry.key;
          } else {
            // Directory keys drop their last character.
            final String path = entry.key;
            key = path.substring(0, path.length() - 1);
          }
          // The URI combines the fragment's serverId, the chosen meta type and the adjusted key.
          browseActivity.openPlaylistView(MpdUris.nameUri(serverId, type, key), null);
        }
        return;
      }
      case 3: {
        final RadioListFragment that = (RadioListFragment) source;
        final SearchView widget = (SearchView) payload;
        // Records whether the search view is expanded at the moment of the click: searchOpen is
        // true when the widget is not iconified.
        that.searchOpen = !widget.isIconified();
        return;
      }
      case 4: {
        final AlbumsGroupModePreference that = (AlbumsGroupModePreference) source;
        final androidx.preference.Preference.OnPreferenceClickListener target = (androidx.preference.Preference.OnPreferenceClickListener) payload;
        // Passes the preference itself to the stored click listener, so a click on this view
        // behaves like a click on the preference.
        target.onPreferenceClick(that);
        return;
      }
      case 5: {
        final SwitchWithDialogPreference that = (SwitchWithDialogPreference) source;
        final androidx.preference.Preference.OnPreferenceClickListener target = (androidx.preference.Preference.OnPreferenceClickListener) payload;
        // Same forwarding as kind 4, for a SwitchWithDialogPreference.
        target.onPreferenceClick(that);
        return;
      }
      case 9: {
        final Fragment that = (PlayerOptionsFragment) source;
        final MpdServer server = (MpdServer) payload;
        final Context context = that.requireContext();
        final long serverId = server.serverInfo.id;
        // The server id travels as the long extra "mpd_server_id", so the started activity must
        // read it under that key.
        context.startActivity(new Intent(context, MpdPartitionsActivity.class)
                .putExtra("mpd_server_id", serverId));
        return;
      }
      case 11: {
        final HomeFragment that = (HomeFragment) source;
        final PlayerViewHolder holder = (PlayerViewHolder) payload;
        // The fragment decides what a click on this player row does.
        that.onItemClicked(holder);
        return;
      }
      case 7: {
        final ExtrasBinder that = (ExtrasBinder) source;
        final ListItemType meta = (ListItemType) payload;
        final ItemLookup handler = that.onExtraItemClicked;
        final NavigationDrawerFragment fragment = handler.fragment;
        // The view is opened and the drawer closed through getBrowseActivity(). Each is
        // null-checked on its own, so either step can run without the other.
        final MpdBrowseActivity browseActivity = fragment.getBrowseActivity();
        if (browseActivity != null) {
          browseActivity.openPlaylistView(MpdUris.metaUri(fragment.serverId, meta), null);
        }
        final MpdBrowseActivity drawerActivity = fragment.getBrowseActivity();
        if (drawerActivity != null) {
          drawerActivity.setDrawerOpen(false);
        }
        return;
      }
      case 8: {
        final UpdateStatus that = (UpdateStatus) source;
        final View button = (UpdateButton) payload;
        final WorkSpecTask launcher = that.action;
        final Context context = button.getContext();
        // Runs the status's task with the clicked button's context.
        launcher.invoke(context);
        return;
      }
      case 10: {
        final HomeEditSheet that = (HomeEditSheet) source;
        final View v = (View) payload;
        final HomeEditHost host = that.host;
        // With no host attached the click is ignored; otherwise the host is cast to HomeFragment,
        // so any other host type throws.
        if (host != null) {
          final int viewId = v.getId();
          final HomeFragment fragment = (HomeFragment) host;
          final ArrayList items = fragment.items;
          int index = 0;
          // Show all and hide all run the same steps and differ only in the first SelectionUpdater
          // argument, 2 here and 1 below. The updater visits the label tree in mMode.payload and
          // fills selected. Each row whose item.itemId is in selected then has its adapter
          // position redrawn. For example, rows with ids x, y, z and selected holding z and x give
          // positions 0 and 2.
          if (viewId == R.id.action_show_all) {
            final ArrayList selected = new ArrayList();
            final CompositeHolder mMode = fragment.mMode;
            ((HomeLabelItem) mMode.payload).visit(new SelectionUpdater(2, selected));
            final ArrayList<Integer> positions = new ArrayList<>();

            for (final Object element : items) {
              final int next = index + 1;
              // Guards the running index against int overflow, as Kotlin's indexed iteration does;
              // it only becomes true once more than Integer.MAX_VALUE rows wrap the counter.
              if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
              }

              final Integer position;
              if (selected.contains(((HomeItemBinder) element).item.itemId)) {
                position = index;
              } else {
                position = null;
              }

              if (position != null) {
                positions.add(position);
              }
              index = next;
            }

            // Positions are collected first and then notified in list order, with one
            // notifyItemChanged per matching row.
            for (final Integer position : positions) {
              final int itemIndex = position;
              final RecyclerView.Adapter mAdapter = fragment.mAdapter;
              mAdapter.notifyItemChanged(itemIndex);
            }
          } else if (viewId == R.id.action_hide_all) {
            final ArrayList selected = new ArrayList();
            final CompositeHolder mMode = fragment.mMode;
            ((HomeLabelItem) mMode.payload).visit(new SelectionUpdater(1, selected));
            final ArrayList<Integer> positions = new ArrayList<>();

            for (final Object element : items) {
              final int next = index + 1;
              if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
              }

              final Integer position;
              if (selected.contains(((HomeItemBinder) element).item.itemId)) {
                position = index;
              } else {
                position = null;
              }

              if (position != null) {
                positions.add(position);
              }
              index = next;
            }

            for (final Integer position : positions) {
              final int itemIndex = position;
              final RecyclerView.Adapter adapter = fragment.mAdapter;
              adapter.notifyItemChanged(itemIndex);
            }
          } else if (viewId == R.id.action_reset_to_default) {
            final CompositeHolder mode = fragment.mMode;
            // Replaces the layout root with a fresh default; rebuildItems must follow so that
            // items and the adapter reflect the new root.
            mode.payload = AppUtils.createHomeRoot();
            fragment.rebuildItems();
          } else if (viewId == R.id.action_show_counts) {
            final CompositeHolder mMode = fragment.mMode;
            mMode.flag = !mMode.flag;
            // Stats are loaded only when counts are switched on. The refresh runs in both
            // directions so that every row shows or hides its count.
            if (mMode.flag) {
              fragment.updateStats();
            }

            final RecyclerView.Adapter adapter = fragment.mAdapter;
            adapter.notifyDataSetChanged();
          } else if (viewId == R.id.action_count_locally) {
            final AppSettings preferences = fragment.preferences;
            // Flips the stored count-locally setting; no adapter refresh happens in this branch.
            final boolean newValue = !preferences.isLocallyCountAllTags();
            preferences.setBoolean(preferences.keys.countLocally, newValue);
          }
        }

        return;
      }
      default: {
        // Reached by kind 6 and by every kind without its own case. prepareInstall runs first. A
        // session with mode 1, the full-install mode, is then created, tuned for API 26 and 34
        // where available, filled with outputFile, synced and committed. Any Exception along the
        // way is logged, and the click ends without an install.
        final UpdateManager that = (UpdateManager) source;
        final Button startInstall = (Button) payload;
        final Context context = startInstall.getContext();

        try {
          that.prepareInstall();
          final PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
          final PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(1);
          if (Build.VERSION.SDK_INT >= 26) {
            SessionParamsCompat26.configure(params);
          }
          if (Build.VERSION.SDK_INT >= 34) {
            SessionParamsCompat34.configure(params);
          }
          // The session id is reused as the PendingIntent request code below and is stored on the
          // manager only after commit returns.
          final int sessionId = packageInstaller.createSession(params);
          final java.io.File apkFile = that.outputFile;
          final PackageInstaller.Session session = packageInstaller.openSession(sessionId);
          // Writes the whole file under its own name from offset 0, declaring its length up front.
          final OutputStream out = session.openWrite(apkFile.getName(), 0L, apkFile.length());
          try {
            final FileInputStream fis = new FileInputStream(apkFile);
            try {
              final BufferedInputStream bis = new BufferedInputStream(fis);
              StreamUtils.copy(bis, out);
              session.fsync(out);
            } catch (final Throwable e) {
              // On a copy failure the input stream and the error go to MathUtils.addSuppressed
              // before rethrowing. An Exception then passes the same step for the output stream
              // and is logged by the outer catch; other Throwables leave onClick.
              MathUtils.addSuppressed(fis, e);
              throw e;
            }
            // Streams are closed only after a successful copy and fsync, input before output.
            fis.close();
          } catch (final Throwable e) {
            MathUtils.addSuppressed(out, e);
            throw e;
          }
          out.close();
          // The receiver gets the installer's status broadcast; the foreground and include-stopped
          // flags let it be delivered promptly even when the app's process is stopped.
          final Intent callbackIntent =
                  new Intent(context, UpdateInstallReceiver.class)
                          .setAction("software.pelvivia.android.mpd.ACTION_INSTALLER_STATUS")
                          .addFlags(Intent.FLAG_RECEIVER_FOREGROUND | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
          // Request code sessionId keeps one PendingIntent per session. FLAG_MUTABLE lets the
          // installer add its status extras, and FLAG_UPDATE_CURRENT refreshes a matching existing
          // one.
          final PendingIntent pendingIntent =
                  PendingIntent.getBroadcast(
                          context,
                          sessionId,
                          callbackIntent,
                          PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                  );
          final IntentSender intentSender = pendingIntent.getIntentSender();
          session.commit(intentSender);
          // Set only after commit, so a failed attempt leaves the previous id in place.
          that.installSessionId = sessionId;
        } catch (final Exception e) {
          // Failures are only logged, under tag "a"; this branch shows the user no message.
          Log.e("a", "Failed to open installer session", e);
        }
        return;
      }
    }
  }
}
