/*
 * Shows a dialog for one track's bookmark with its title, the bookmark or current play time, and
 * delete, go-to and update buttons. onCreate resolves the server, track and shared Bookmark from
 * the arguments bundle. bindViews then wires the buttons to BookmarkButtonListener and registers
 * the fragment as the bookmark's observer, so each time change redraws the views through
 * updateViews. onDestroyView undoes the registration.
 */
package app.bookmark;

import app.ui.DialogShowHandler;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.Track;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.server.MpdServer;

import app.ui4.TextHelper;

import app.db.server.MpdUri;

import widget.WidgetHelpers;

public final class BookmarkDialogFragment extends DialogFragment implements BookmarkObserver {
  /**
   * Seconds shown when there is neither a bookmark nor a current play position, that is, the start
   * of the track.
   */
  public static final int DEFAULT_VALUE = 0;

  public TextView titleView;
  public TextSwitcher timeSwitcher;
  public Button deleteButton;
  public Button gotoButton;
  public Button updateButton;

  public MpdServer server;
  public Bookmark bookmark;
  public Track track;
  public boolean loaded = false;
  /**
   * Stays -1 until loadArguments accepts a non-negative id; it is compared with the server status
   * to tell whether this track is playing.
   */
  public int trackId = -1;
  /**
   * Makes the first updateViews set the text without the switcher's slide animation.
   */
  public boolean firstUpdate = true;


  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    Bundle args = getArguments();
    if (args != null) {
      int trackIdArg = args.getInt("bookmark.trackId");
      long serverIdArg = args.getLong("bookmark.serverId");
      String trackUriArg = args.getString("bookmark.file");
      // Missing keys read as 0 for the numbers and null for the file name, which loadArguments
      // then checks.
      loaded = loadArguments(trackIdArg, serverIdArg, trackUriArg);
    }
  }

  @Override
  public void onDestroyView() {
    // Pairs with the register call in bindViews, so the bookmark stops calling into a fragment
    // whose views are gone.
    if (bookmark != null) bookmark.unregister(this);
    super.onDestroyView();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    Fragment f = getParentFragment();
    if (f instanceof DialogInterface.OnDismissListener) {
      ((DialogInterface.OnDismissListener)f).onDismiss(dialog);
    }
  }

  @Override
  public void onBookmarkCreated(final Bookmark bm) {

  }

  @Override
  public void onBookmarkStateChanged(final Bookmark bm) {

  }

  @Override
  public void onBookmarkTimeChanged(final Bookmark bm) {
    updateViews();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedState) {
    Context ctx = requireContext();
    View v = LayoutInflater.from(ctx).inflate(R.layout.bookmark_track_fragment, null);
    bindViews(v);

    MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(ctx, R.style.BookmarkDialog);
    b.setView(v);
    Dialog dialog = b.create();
    dialog.setOnShowListener(new DialogShowHandler(2, this));
    Window w = dialog.getWindow();
    if (w != null) {
      final int FLAG_DIM_BEHIND = 2;
      // The dim flag with a low dim amount darkens the screen behind only slightly; the
      // transparent window background lets the layout's own background show.
      w.setFlags(FLAG_DIM_BEHIND, FLAG_DIM_BEHIND);
      w.setDimAmount(0.1f);
      w.setBackgroundDrawableResource(android.R.color.transparent);
    }
    return dialog;
  } /// onCreateDialog

  @Override
  public void onViewCreated(View v, Bundle savedState) {
    bindViews(v);
  }

  /**
   * Checks run in this order: a known server id, a non-negative track id, a non-empty name, a
   * valid MpdUri, and an object that is a Track. The first failure returns false, leaving trackId,
   * track and bookmark unset, although server is already assigned.
   */
  public boolean loadArguments(int trackId, long serverId, String name) {
    server = WidgetHelpers.getServerConnection().getConnection(serverId);
    if (server == null) {
      Log.e("e", "invalid server id: " + serverId);
      return false;
    } else if (trackId < 0) {
      Log.e("e", "invalid track id: " + trackId);
      return false;
    }
    if (TextUtils.isEmpty(name)) return false;

    MpdUri u = new MpdUri(name);
    if (!u.isValid()) {
      Log.e("e", "invalid uri: " + name);
      return false;
    }
    MpdObject obj = MpdObject.create(u);
    if (!(obj instanceof Track)) {
      Log.e("e", "failed to create mpd object from uri: " + name);
      return false;
    }

    this.trackId = trackId;
    track = (Track)obj;
    // The bookmark comes from the manager's shared map, so the dialog, the button listener and the
    // reply handlers all see the same instance.
    bookmark = server.getCoverArtLoader().getOrCreateBookmark(track.trackInfo.file);
    return true;
  }

  public void bindViews(View v) {
    if (v == null) return;

    titleView = v.findViewById(R.id.bm_title);
    timeSwitcher = v.findViewById(R.id.bm_time);
    deleteButton = v.findViewById(R.id.bm_delete);
    gotoButton = v.findViewById(R.id.bm_goto);
    updateButton = v.findViewById(R.id.bm_update);

    deleteButton.setOnClickListener(new BookmarkButtonListener(this, 0));
    gotoButton.setOnClickListener(new BookmarkButtonListener(this, 1));
    updateButton.setOnClickListener(new BookmarkButtonListener(this, 2));

    // Registers only when loadArguments produced a bookmark; without one, time changes never reach
    // updateViews.
    if (bookmark != null) bookmark.register(this);
    Context ctx = requireContext();
    Animation inAnim =  AnimationUtils.loadAnimation(ctx, R.anim.fragment_slide_bottom_enter);
    Animation outAnim = AnimationUtils.loadAnimation(ctx, R.anim.fragment_slide_top_exit);
    timeSwitcher.setInAnimation(inAnim);
    timeSwitcher.setOutAnimation(outAnim);
  } // bindViews

  public void updateViews() {
    // Returns early once the fragment is detached, since getResources and the views need a live
    // host.
    if (!isAdded()) return;

    boolean isCurrent = false;
    int currentPos = 0;
    final MpdServer srv = server;
    ServerStatus stats = srv == null ? null : srv.serverStats;
    if (stats != null && stats.isCurrentSong(trackId)) {
      isCurrent = true;
      currentPos = Math.round(stats.currentPosition());
    }

    boolean hasTime = false;
    // time is in seconds here: the current position rounded, so 42.6 becomes 43, or 0 when this
    // track is not playing.
    int time = isCurrent ? currentPos : DEFAULT_VALUE; // default play time is the beginning
    Bookmark bm = bookmark;
    if (bm != null && bm.hasTime()) {
      hasTime = true;
      // A stored bookmark wins over the play position; 125400 ms becomes 125 seconds.
      time = Math.round(bm.time / 1000.0f);
    } else if (!isCurrent) hasTime = false;

    updateButton.setEnabled(true);
    // Go-to and delete need a stored bookmark; update is always enabled.
    gotoButton.setEnabled(hasTime);
    deleteButton.setEnabled(hasTime);

    Track t = track;
    if (t == null) titleView.setText("");
    else titleView.setText(t.trackInfo.getTitleOrName());

    String text = TextHelper.formatShortDuration(getResources(), time);
    if (firstUpdate) {
      firstUpdate = false;
      timeSwitcher.setCurrentText(text);
    } else timeSwitcher.setText(text);
  } /// updateViews

} /* class BookmarkDialogFragment */
