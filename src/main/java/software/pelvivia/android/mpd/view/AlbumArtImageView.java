/*
 * Draws album art as two layers and crossfades from the old image to the new one. showArtwork
 * decides whether an incoming image replaces the current one. When it fades, it copies the current
 * layer into previousLayer, sets the new layer's alpha and source rect, and starts the transition
 * clock. onDraw draws both layers through drawFade and keeps asking for frames while either one is
 * still fading. setImageBitmap and setImageDrawable wrap standard images in a CachedBitmap and go
 * through showArtwork.
 */
package software.pelvivia.android.mpd.view;

import app.albumart.CacheEntry;
import app.albumart.CachedBitmap;
import app.common.UserAgent;
import app.core.util.BaseDao;
import app.ui.DispatchHolder;
import app.ui3.FollowLevel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import graphics.ColorMath;

public final class AlbumArtImageView extends AppCompatImageView {
    /**
     * Together with artworkDescription, the level decides whether a new image with the same
     * description may replace the current one.
     */
    public FollowLevel artworkLevel;
    public String artworkDescription;
    public final DispatchHolder currentLayer;
    public final DispatchHolder previousLayer;

    // we only transition after first image is set; the initial image is
    // always displayed as default artwork with no fade
    public long transitionStartTime;
    /**
     * Stays true until the first image is accepted, so that image always appears without a fade.
     */
    public boolean firstImageShown;

    public AlbumArtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentLayer = new DispatchHolder(0);
        previousLayer = new DispatchHolder(0);
        transitionStartTime = 0L;
        firstImageShown = true;
    }

    public final void showArtwork(CachedBitmap artwork, String description, FollowLevel level, boolean animate) {
        CachedBitmap currentBitmap = (CachedBitmap) currentLayer.primary;
        // The check compares references; the same CachedBitmap instance is ignored.
        if (currentBitmap != artwork) {
            if (currentBitmap != null) {
                CacheEntry newEntry = artwork.mCacheEntry;
                String newEntryKey = newEntry == null ? null : newEntry.key;
                // Two bitmaps with the same non-null cache key count as the same artwork and are
                // skipped; a null new key skips this check.
                if (newEntryKey != null) {
                    CacheEntry currentEntry = currentBitmap.mCacheEntry;
                    String currentEntryKey = currentEntry == null ? null : currentEntry.key;
                    if (TextUtils.equals(currentEntryKey, newEntryKey)) {
                        String agent = UserAgent.value;
                        return;
                    }
                }
            }
            if (TextUtils.equals(description, this.artworkDescription)) {
                FollowLevel oldLevel = artworkLevel;
                if (oldLevel != null) {
                    // For the same description, a level whose ordinal is lower than the stored one
                    // is rejected, so weaker artwork cannot replace stronger artwork.
                    if (level.ordinal() < oldLevel.ordinal()) {
                        String agent = UserAgent.value;
                        return;
                    }
                }
            }
            String agent = UserAgent.value;
            artworkDescription = description;
            artworkLevel = level;
            // It fades only when the caller asks for it and this is not the first image.
            boolean cond = animate && !firstImageShown;
            firstImageShown = false;
            // When fading, the previous layer takes over the current bitmap, alpha, source rect
            // and destination rect, so the old image keeps drawing where it was; without a fade it
            // is emptied.
            DispatchHolder copy = cond ? currentLayer : null;
            if (copy == null) {
                 previousLayer.primary = null;
            } else {
                previousLayer.primary = (CachedBitmap) copy.primary;
                ((Paint) previousLayer.quaternary).setAlpha(((Paint) copy.quaternary).getAlpha());
                ((Rect) previousLayer.secondary).set((Rect) copy.secondary);
                ((RectF) previousLayer.tertiary).set((RectF) copy.tertiary);
            }
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            currentLayer.primary = artwork;
            // A fading image starts fully transparent and a direct one starts opaque.
            int targetAlpha = cond ? 0 : 255;
            ((Paint) currentLayer.quaternary).setAlpha(targetAlpha);
            ((Rect) currentLayer.secondary).set(0, 0, artwork.mBitmap.getWidth(), artwork.mBitmap.getHeight());
            // The destination is fitted to the current view size; before layout that may be 0 by
            // 0, and onSizeChanged computes it again.
            this.currentLayer.updateBounds(viewWidth, viewHeight);

            if (cond) {
                // The elapsed-realtime clock is monotonic, so the fade is not affected by changes
                // to wall-clock time.
                transitionStartTime = SystemClock.elapsedRealtime();
            }
            invalidate();
        } else {
            String agent = UserAgent.value;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        long elapsed = SystemClock.elapsedRealtime();
        boolean animating = false;

        if (previousLayer.hasOverlay()) {
            boolean finished = previousLayer.drawFade(canvas, transitionStartTime, elapsed, 2);
            // When drawFade returns false for the previous layer, its bitmap is dropped, so later
            // frames skip it and only the current layer draws.
            if (!finished) previousLayer.primary = null;
            animating = finished;
        }

        if (currentLayer.hasOverlay()) {
            boolean fading = currentLayer.drawFade(canvas, transitionStartTime, elapsed, 1 );
            animating |= fading;
        }

        // Another frame is scheduled only while some layer's drawFade returned true.
        if (animating) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both layers refit their destination rects, since a fade in progress must scale the old
        // image too.
        currentLayer.updateBounds(w, h);
        previousLayer.updateBounds( w, h);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap clears the description and level, so the next artwork is accepted whatever
        // its level.
        if (bitmap == null) {
            artworkDescription = null;
            artworkLevel = null;
            super.setImageBitmap(null);
            return;
        }
        FollowLevel level = FollowLevel.LevelAlbumArt;
        int dominant = BaseDao.getDominantColor(bitmap);
        CachedBitmap wrapped = new CachedBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(),
                1, dominant, 1);
        // An empty description and no fade: a plain bitmap appears at once.
        showArtwork(wrapped, "", level, false);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Tints the drawable with the theme's default color, then rasterizes it at the view's
        // current size. A null drawable or an unlaid-out view clears the current layer instead. It
        // fades only when the current layer already shows an overlay. An OutOfMemoryError while
        // making the bitmap is caught and leaves the view as it was.
        FollowLevel level = FollowLevel.LevelTag;
        CachedBitmap wrapped = null;
        try {
            int tint;
            if (drawable != null) {
                ColorStateList colors = ColorMath.getColorStateFor(getContext());
                tint = colors.getDefaultColor();
                // mutate keeps the color filter on this drawable instance instead of on the state
                // it shares with other users of the same resource.
                drawable = drawable.mutate();
                drawable.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            }
            int w = getWidth();
            int h = getHeight();
            // Below 1 pixel in either dimension nothing is rasterized, and wrapped stays null.
            if (drawable != null && w >= 1 && h >= 1) {
                w = Math.max(1, w);
                h = Math.max(1, h);
                drawable.setBounds(0, 0, w, h);
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                drawable.draw(c);
                wrapped = new CachedBitmap(b, b.getWidth(), b.getHeight(), 1, -16777216, 3);
            }
            DispatchHolder current = currentLayer;
            if (wrapped == null) {
                artworkDescription = null;
                artworkLevel = null;
                if (current != null) current.primary = null;
            } else {
                boolean animate = false;
                if (current != null) {
                    animate = current.hasOverlay();
                }
                level = FollowLevel.LevelTag;
                // Every drawable uses this same description and LevelTag, so the same-description
                // level check in showArtwork never rejects one drawable for another.
                String desc = "constructor";
                showArtwork(wrapped, desc, level, animate);
            }
            invalidate();
        } catch(OutOfMemoryError e) {
        }
    }
}
