package app.sheet;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet state callback. Kind 3 closes the activity hosting the sheet once the sheet is
 * hidden (ThemeSelectionActivity, whose sheet is hidden by a tap outside it). Kind 2 removes home's
 * editor sheet (HomeEditSheet) once it is hidden, so the next Customize adds a fresh, expanded one.
 */
public final class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final int kind;
    public final Object target;

    public BottomSheetCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (kind == 3 && newState == BottomSheetBehavior.STATE_HIDDEN) {
            ((Activity) target).finish();
        } else if (kind == 2 && newState == BottomSheetBehavior.STATE_HIDDEN) {
            Fragment sheet = (Fragment) target;
            sheet.getParentFragmentManager().beginTransaction().remove(sheet).commit();
        }
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
