/*
 * Produces placeholder bitmaps from a resource id, either by drawing the drawable into a new
 * square bitmap or by delegating to BaseDao.createPlaceholderBitmap, as the rasterize flag given
 * at construction decides.
 */
package app.albumart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.core.util.BaseDao;

import androidx.core.content.ContextCompat;

import software.pelvivia.android.mpd.R;

public final class PlaceholderBitmapLoader extends BitmapSource {
                @Override
                public final Bitmap decodeBitmap(final Context ctx, final int sample_size) {
                    if (this.rasterize) {
                        Bitmap bmp = null;
                        try {
                            int imageSize = ctx.getResources().getDimensionPixelSize(R.dimen.item_image_placeholder_size);
                            // Clamped to at least 1 because Bitmap.createBitmap throws for a zero
                            // or negative size.
                            if (imageSize < 1) {
                                imageSize = 1;
                            }
                            final Drawable dbl = ContextCompat.getDrawable(ctx, this.resId);
                            // A missing drawable leaves bmp null, so the caller gets null rather
                            // than an empty bitmap.
                            if (dbl != null) {
                                dbl.setBounds(0, 0, imageSize, imageSize);
                                // ARGB_8888 keeps the drawable's transparency, and the drawable
                                // fills the whole bitmap because its bounds match.
                                bmp = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
                                dbl.draw(new Canvas(bmp));
                            }
                        }
                        // failures are ignored, whatever was created so far is returned
                        catch (OutOfMemoryError ex) {
                        } catch (Exception ex2) {
                        }
                        return bmp;
                    }
                    return BaseDao.createPlaceholderBitmap(ctx, this.resId);
                }

                public PlaceholderBitmapLoader(final int resId, final BitmapFactory.Options options, final int width, final int height, final int flags, final boolean rasterize) {
                    super(resId, options, width, height, flags, rasterize);
                }
            }
