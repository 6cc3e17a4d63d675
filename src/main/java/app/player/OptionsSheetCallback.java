package app.player;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet callback of the player options: state changes go to onSheetStateChanged, and the
 * slide offset sets the scrim alpha (PlayerOptionsFragment ignores offsets outside 0..1).
 */
public final class OptionsSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final int kind;
    public final PlayerOptionsFragment fragment;

    public OptionsSheetCallback(int kind, PlayerOptionsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        this.fragment.onSheetStateChanged(newState);
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
        this.fragment.setScrimAlpha(slideOffset);
    }
}
