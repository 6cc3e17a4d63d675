/*
 * One class whose four untyped slots, primary to quaternary, hold different objects depending on
 * which constructor built it, with kind recording the role. The roles are a popup menu, a
 * password-visibility touch listener, a fading image overlay, a lazily built ExoPlayer, a wrapping
 * stepper over browse types, and a handler that delivers image-load results. Each method casts the
 * slots to the types one particular constructor stores. So a method must only be called on an
 * instance built for that role, and sometimes only after the caller has filled a slot the
 * constructor leaves empty.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.List;

import app.ui2.MpdObjectFragment;
import app.ui2.MultiCallback;

import radio.data.Constants;

import widget.WidgetHelpers;

import app.albumart.CacheEntry;
import app.albumart.CachedBitmap;
import app.albumart.ImageLoadCallback;
import app.albumart.ImageSize;
import app.albumart.ImageSpec;
import app.db.server.MpdTag;

import app.config.AppSettings;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.radio.provider.rbi.RadioBrowserActivity;

public final class DispatchHolder implements app.settings2.SwipeNavCallback {
    // Selects which of the merged behaviours this instance implements.
    public int kind;
    /**
     * Slot meanings depend on kind, so read the constructor that set them before using a slot.
     */
    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Object quaternary;

    public DispatchHolder(Object primary, Object secondary, Object tertiary, Object quaternary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }


    /**
     * Expects primary to be a Context and secondary a MenuBuilder, as the popup constructor
     * stores, so the items land in the menu that popup shows.
     */
    public void inflate(int menuRes) {
        new SupportMenuInflater((Context) this.primary).inflate(menuRes, (MenuBuilder) this.secondary);
    }

    /**
     * The player in quaternary stays null until getPlayer builds it, and this returns false until
     * then.
     */
    public boolean isPlaying() {
        ExoPlayer player = (ExoPlayer) this.quaternary;
        return player != null && player.isPlaying();
    }


    // Steps through the configured object types relative to the one currently shown, wrapping around.
    public ListItemType getRelativeTrack(int direction) {
        // If there is no fragment or it has no viewInfo, currentType is null, indexOf usually
        // gives -1, and the first entry is chosen.
        List types = (List) this.secondary;
        MpdObjectFragment fragment = ((MpdBrowseActivity) this.primary).getContentFragment();
        ListItemType meta;
        MpdTag currentType;
        if (fragment != null && (meta = fragment.viewInfo) != null) {
            currentType = meta.mpdType;
        } else {
            currentType = null;
        }
        int indexOf = types.indexOf(currentType);
        MpdTag type;
        if (indexOf == -1) {
            type = (MpdTag) ((List) this.secondary).get(0);
        } else {
            List list = (List) this.secondary;
            int index = indexOf + direction;
            int wrapped;
            // A negative remainder is shifted into range: with 4 types, index 0 and direction -1,
            // (-1 % 4 + 4) % 4 = 3, the last entry.
            if (index < 0) {
                int size = list.size();
                wrapped = (index % ((List) this.secondary).size() + size) % size;
            } else {
                // Forward wrap: with 4 types, index 3 and direction 1, 4 % 4 = 0.
                wrapped = index % list.size();
            }
            type = (MpdTag) list.get(wrapped);
        }
        return type.getListMeta();
    }


    // Stops the player and, when requested, removes every queued media item.
    public void stop(boolean reset) {
        // With no player built yet, this does nothing.
        ExoPlayer player = (ExoPlayer) this.quaternary;
        if (player != null) {
            player.stop();
            if (reset) {
                player.clearMediaItems();
            }
        }
    }

    // Scales the source rectangle to fit the given size and centres it.
    public void updateBounds(int width, int height) {
        // Fits the source inside width by height while keeping its aspect ratio. For a 200x100
        // source and a 100x100 target, scale = min(0.5, 1) = 0.5, giving 100x50 with top = 25, so
        // the destination is (0, 25, 100, 75).
        Rect source = (Rect) this.secondary;
        float targetWidth = width;
        float scaleX = targetWidth / source.width();
        float targetHeight = height;
        float scale = Math.min(scaleX, targetHeight / source.height());
        float scaledWidth = source.width() * scale;
        float scaledHeight = source.height() * scale;
        float left = (targetWidth - scaledWidth) / 2.0F;
        float top = (targetHeight - scaledHeight) / 2.0F;
        ((RectF) this.tertiary).set(left, top, scaledWidth + left, scaledHeight + top);
    }

    public boolean hasOverlay() {
        // Uses the same test drawFade applies before drawing: a bitmap is present and both
        // rectangles are non-empty.
        return (CachedBitmap) this.primary != null && !((Rect) this.secondary).isEmpty() && !((RectF) this.tertiary).isEmpty();
    }


    public boolean drawFade(Canvas canvas, long startMillis, long nowMillis, int direction) {
        Paint paint = (Paint) this.quaternary;
        RectF destination = (RectF) this.tertiary;
        Rect source = (Rect) this.secondary;
        if ((CachedBitmap) this.primary != null && !source.isEmpty() && !destination.isEmpty()) {
            // Alpha ramps from 0 to 255 over 300 ms: 150 ms elapsed gives 0.5, which rounds to
            // 128. A clock earlier than startMillis clamps to 0.
            int alpha = Math.round(MathUtils.clamp((nowMillis - startMillis) / 300.0F, 0.0F, 1.0F) * 255.0F);
            // Direction 2 inverts the ramp into a fade-out, while direction 1 fades in.
            if (direction == 2) {
                alpha = 255 - alpha;
            }
            paint.setAlpha(alpha);
            String tag = Constants.TAG;
            canvas.drawBitmap(((CachedBitmap) this.primary).mBitmap, source, destination, paint);
            // True means the fade is unfinished and the caller should draw again. Any other
            // direction value draws once at the ramp alpha and returns false.
            if (direction == 2 && alpha > 0 || direction == 1 && alpha < 255) {
                return true;
            }
        }
        return false;
    }


    public ExoPlayer getPlayer() {
        ExoPlayer player = (ExoPlayer) this.quaternary;
        if (player == null) {
            // Built on first use with the activity as context. Listeners queued in secondary are
            // attached and the queue emptied, so later queued ones are not added. Then any pending
            // item in tertiary is set and dropped.
            player = new ExoPlayer.Builder((RadioBrowserActivity) this.primary).build();
            this.quaternary = player;
            ArrayList pendingListeners = (ArrayList) this.secondary;
            for (Player.Listener listener : (ArrayList<Player.Listener>) pendingListeners) {
                player.addListener(listener);
            }
            pendingListeners.clear();
            MediaItem pendingItem = (MediaItem) this.tertiary;
            if (pendingItem != null) {
                player.setMediaItem(pendingItem);
                this.tertiary = null;
            }
        }
        return player;
    }

    public DispatchHolder(RadioBrowserActivity activity) {
        // Starts with an empty listener queue and no pending media item, which getPlayer drains.
        this.kind = 15;
        this.primary = activity;
        this.secondary = new ArrayList<>();
    }

    public DispatchHolder(MpdBrowseActivity mpdBrowseActivity) {
        this.kind = 24;
        this.primary = mpdBrowseActivity;
        MpdStandaloneApp app = MpdStandaloneApp.instance;
        // The page list becomes the list getRelativeTrack steps through. Quaternary keeps the
        // preference created for the browse-types key, with a MultiCallback pointing back at this
        // holder.
        this.secondary = WidgetHelpers.getClient().swipeNavPages();
        AppSettings client = WidgetHelpers.getClient();
        this.tertiary = client;
        this.quaternary = client.createPreference(client.keys.browseTypes, new MultiCallback(9, this));
    }

    public DispatchHolder(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 25:
                {
                    // Touching the end icon of the field in primary switches between hidden and
                    // shown password text (input types 129 and 145) and swaps the icon.
                    this.quaternary = (View.OnTouchListener) (v, event) -> {
                        // Primary is not set in this constructor, so until the caller stores the
                        // EditText there, every touch returns false.
                        EditText field = (EditText) this.primary;
                        Drawable icon = field != null ? field.getCompoundDrawablesRelative()[2] : null;
                        // Only a finger lift within the end icon's width of the right padding edge
                        // counts. Any other touch returns false, so normal editing handling still
                        // runs.
                        if (icon == null || event.getAction() != MotionEvent.ACTION_UP
                                || event.getX() < field.getWidth() - field.getPaddingEnd() - icon.getBounds().width()) {
                            return false;
                        }
                        // The mask keeps the input class and variation bits. 145 is text with the
                        // visible-password variation, and 129 is text with the password variation.
                        boolean shown = (field.getInputType() & 0xfff) == 145;
                        int selection = field.getSelectionEnd();
                        field.setInputType(shown ? 129 : 145);
                        // Restores the cursor after the input type change, clamped to the current
                        // text length.
                        field.setSelection(Math.max(0, Math.min(selection, field.length())));
                        // After hiding the text, the icon from tertiary (visibility off) is shown.
                        // After showing it, the icon from secondary (visibility) is shown.
                        field.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                                (Drawable) (shown ? this.tertiary : this.secondary), null);
                        return true;
                    };
                    Drawable visibleIcon = ContextCompat.getDrawable(context, R.drawable.ic_visibility_black_24dp);
                    this.secondary = visibleIcon;
                    Drawable hiddenIcon = ContextCompat.getDrawable(context, R.drawable.ic_visibility_off_black_24dp);
                    this.tertiary = hiddenIcon;
                    // Both icons are put into the enabled state before either is attached to the
                    // field.
                    visibleIcon.setState(new int[]{android.R.attr.state_enabled});
                    hiddenIcon.setState(new int[]{android.R.attr.state_enabled});
                    return;
                }
            default:
                return;
        }
    }

    /**
     * A popup menu anchored at view: the menu in secondary, its popup in tertiary. A click on an
     * item goes to the PopupMenu.OnMenuItemClickListener put in quaternary.
     */
    public DispatchHolder(Context context, View view, int gravity) {
        // Nothing is shown here. The caller shows the popup through tertiary and sets the click
        // listener in quaternary.
        this.kind = 20;
        this.primary = context;
        MenuBuilder builder = new MenuBuilder(context);
        this.secondary = builder;
        builder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                // With no listener stored yet, a selection reports not handled.
                PopupMenu.OnMenuItemClickListener listener = (PopupMenu.OnMenuItemClickListener) quaternary;
                return listener != null && listener.onMenuItemClick(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
        // Anchored to view with the popupMenuStyle attribute. Gravity controls how the popup
        // aligns to the anchor.
        MenuPopupHelper popupHelper = new MenuPopupHelper(context, builder, view, false, R.attr.popupMenuStyle, 0);
        this.tertiary = popupHelper;
        popupHelper.setGravity(gravity);
    }

    public DispatchHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                // Allocates the source rectangle, destination rectangle and paint that
                // updateBounds and drawFade fill and reuse. Primary is left null, so hasOverlay is
                // false until a bitmap is stored there.
                this.secondary = new Rect();
                this.tertiary = new RectF();
                this.quaternary = new Paint();
                return;
        }
    }

    public DispatchHolder(CacheEntry cacheEntry, ImageSize imageSize, ImageLoadCallback callback, Looper looper) {
        this.kind = 14;
        this.primary = cacheEntry;
        this.secondary = callback;
        // The spec combines the entry's key and type with the requested size, and the same spec
        // object is passed to both success and error callbacks.
        this.tertiary = new ImageSpec(cacheEntry.key, imageSize.width, imageSize.height, cacheEntry.imageSpecType);
        // The loader replies with what 0 and the bitmap, or what 1 and the error.
        this.quaternary = new Handler(looper, message -> {
            if (message.what == 0) {
                callback.onSuccess((CachedBitmap) message.obj, (ImageSpec) this.tertiary);
            } else {
                callback.onError((ImageSpec) this.tertiary, (Throwable) message.obj);
            }
            return true;
        });
    }
}
