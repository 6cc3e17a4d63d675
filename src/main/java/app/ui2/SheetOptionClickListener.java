/*
 * Click handler shared by the views of an AlbumGridOptionsSheet. Kind 0 hides the bottom sheet.
 * Kind 1 maps a click on one of three size icons to a grid size for the sheet's current tag. Any
 * other kind maps a click on a title icon to a grid title mode. Clicks are ignored when the sheet
 * has no tag. An icon field that has not been set throws when the matching chain reaches it.
 */
package app.ui2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import kotlin.jvm.internal.Intrinsics;

import app.config.AppSettings;
import app.config.PreferenceKeys;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.view.CheckableImageView;

public final class SheetOptionClickListener implements View.OnClickListener {
    /**
     * 0 hides the sheet, 1 handles size icons, and any other value handles title icons.
     */
    public final int kind;
    public final AlbumGridOptionsSheet sheet;

    public SheetOptionClickListener(AlbumGridOptionsSheet sheet, int kind) {
        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                BottomSheetBehavior behavior = sheet.sheetBehavior;
                // With no behavior there is nothing to hide, so the click does nothing.
                if (behavior != null) behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            }
            case 1: {
                MpdTag mpdTag = sheet.mpdTag;
                if (mpdTag != null) {
                    CheckableImageView checkableImageView;
                    // 0 means no size icon matched. Small, medium and large map to 1, 2 and 3.
                    int size = 0;
                    checkableImageView = sheet.mSizeSmall;
                    // Each icon is compared only if the one before did not match. An unset field
                    // reached in the chain throws before any setting changes. For example, a click
                    // on medium needs mSizeSmall and mSizeMedium to be set but never reads
                    // mSizeLarge.
                    if (checkableImageView != null) {
                        if (view == checkableImageView) {
                            size = 1;
                        } else {
                            checkableImageView = sheet.mSizeMedium;
                            if (checkableImageView != null) {
                                if (view == checkableImageView) {
                                    size = 2;
                                } else {
                                    checkableImageView = sheet.mSizeLarge;
                                    if (checkableImageView != null) {
                                        if (view == checkableImageView) {
                                            size = 3;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("mSizeLarge");
                                        throw null;
                                    }
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mSizeMedium");
                                throw null;
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mSizeSmall");
                        throw null;
                    }

                    // A view that is none of the three icons changes nothing.
                    if (size == 0) {
                        return;
                    }
                    // The cast holds because only a matched size icon gets past the check above.
                    CheckableImageView iconView = (CheckableImageView) view;
                    // Clicking the size that is already checked keeps the setting unchanged.
                    if (!iconView.checked) {
                        sheet.settings.setTagGridSize(mpdTag, size);
                    }
                    return;
                }
                break;
            }
            default: {
                AppSettings settings = sheet.settings;
                MpdTag mpdTag = sheet.mpdTag;
                if (mpdTag != null) {
                    // Title codes are 1 for none, 2 for over and 3 for below. They are checked in
                    // the order none, below, over, and 0 means no match.
                    int title = 0;
                    // This chain follows the same rule as the size chain: each field is read only
                    // if the previous icon did not match, and an unset field throws.
                    CheckableImageView checkableImageView = sheet.mTitleNone;
                    if (checkableImageView != null) {
                        if (view == checkableImageView) {
                            title = 1;
                        } else {
                            checkableImageView = sheet.mTitleBelow;
                            if (checkableImageView != null) {
                                if (view == checkableImageView) {
                                    title = 3;
                                } else {
                                    checkableImageView = sheet.mTitleOver;
                                    if (checkableImageView != null) {
                                        if (view == checkableImageView) {
                                            title = 2;
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("mTitleOver");
                                        throw null;
                                    }
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("mTitleBelow");
                                throw null;
                            }
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mTitleNone");
                        throw null;
                    }

                    if (title == 0) {
                        return;
                    }
                    CheckableImageView iconView = (CheckableImageView) view;
                    // An unchecked icon selects its title mode. Clicking the already checked none
                    // icon changes no setting.
                    if (!iconView.checked) {
                        settings.setTagGridTitle(mpdTag, title);
                    } else if (title == 2 || title == 3) {
                        // clicking the already checked over/below option flips its extra preference
                        PreferenceKeys keys = settings.keys;
                        // Reads the flag with false as the default and writes its inverse, so a
                        // missing or false flag becomes true.
                        boolean checked = !settings.prefs.getBoolean(keys.tagGridTitleOption, false);
                        settings.setBoolean(keys.tagGridTitleOption, checked);
                    }
                    // Runs after every matched title click, including one that changed no setting.
                    sheet.updateTitleIcons();
                }
                break;
            }
        }
    }
}
