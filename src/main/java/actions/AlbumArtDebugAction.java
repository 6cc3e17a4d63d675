/*
 * Menu action that shows album-art debug information for one MpdObject as a subtitle under its
 * row. onAttached picks the subtitle from whether the object is a NamedItem with a non-blank
 * label, and for a usable label launches a coroutine on the action's own scope; onDetached cancels
 * that scope's children. Rows are drawn by an ActionItemHolder in subtitle mode, which reads
 * subtitle on each bind.
 */
package actions;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import java.util.Objects;
import java.util.concurrent.CancellationException;

import app.util2.AppUtils;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.JobKt;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.NamedItem;

public final class AlbumArtDebugAction extends MenuAction {

    public static final String TAG = AlbumArtDebugAction.class.getSimpleName();

    public final Context context;
    public final CoroutineScope scope;
    public final MpdItemAction owner;
    public final MpdObject mpdObject;
    public CharSequence subtitle;

    public AlbumArtDebugAction(@NonNull MpdItemAction actionSet, @NonNull MpdObject mpdObject) {
        // The command is MpdObjectAction2 in mode 0, which opens the object's playlist view.
        super(R.id.action_debug_album_art, R.string.title_debug_album_art,
                R.drawable.baseline_bug_report_24, new MpdObjectAction2(mpdObject));
        this.owner = actionSet;
        this.mpdObject = mpdObject;
        this.context = actionSet.actionContext.getContext();
        // One job per action. onDetached cancels its running lookups when the dialog is dismissed.
        this.scope = CoroutineScopeKt.CoroutineScope(JobKt.Job(null));
        final String loading_message = context.getString(R.string.debug_album_art_description_loading);
        // Starts as the loading text, so an attach that launches a lookup leaves subtitle
        // unchanged and triggers no refresh.
        this.subtitle = loading_message;
    }

    @Override
    public void onDetached() {
        final CancellationException cause = new CancellationException("Dialog dismissed");
        cause.initCause(null);
        // Only the children are cancelled, so the scope's job stays active and a later onAttached
        // can launch again.
        JobKt.cancelChildren(scope.getCoroutineContext(), cause);
    }

    @Override
    public void onAttached() {
        final String reason;
        final NamedItem pp = (mpdObject instanceof NamedItem) ? (NamedItem) mpdObject : null;
        final Context ctx = context;
        if (pp == null) {
            final String msg = "Not implementing MpdPathProvider: " + mpdObject;
            Log.w(TAG, msg);
            reason = ctx.getString(R.string.debug_album_art_description_not_path_provider,
                    AppUtils.getLabelText(mpdObject.getdMeta(), ctx));
        }
        else {
            final String value = pp.getLabel();
            if (kotlin.text.StringsKt.isBlank(value)) {
                final String msg = "MPD path is empty from: " + mpdObject;
                Log.w(TAG, msg);
                reason = ctx.getString(R.string.debug_album_art_description_empty_path,
                        AppUtils.getLabelText(mpdObject.getdMeta(), ctx));
            }
            else {
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new androidx.lifecycle.m0_2(value, this, null, 1));
                reason = ctx.getString(R.string.debug_album_art_description_loading);
            }
        }
        // The adapter is notified only when the text differs, so repeat attaches with the same
        // outcome cause no extra rebinds.
        if (!Objects.equals(subtitle, reason)) {
            subtitle = reason;
            // The adapter may be null; then the new subtitle shows only on the next bind.
            final BaseAdapter listAdapter = owner.adapter;
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public ActionViewHolder createViewHolder(@NonNull ActionMenu actionSet, @NonNull View v) {
    // Uses the holder's mode 1 constructor, which looks up R.id.description in the inflated row
    // view.
    return new ActionItemHolder(this, v); }

    @Override
    public Integer getLayoutRes() {
        return R.layout.action_list_item_with_subtitle;
    }
}
