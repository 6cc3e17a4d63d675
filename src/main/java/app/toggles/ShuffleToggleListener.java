package app.toggles;

import android.widget.CompoundButton;

import app.ui2.PlayerOptionsFragment;

/**
 * The shuffle switch of a preset's player options: the new state goes into the edited options,
 * then the preset is refreshed.
 */
public final class ShuffleToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final PlayerOptionsFragment owner;

    public ShuffleToggleListener(int kind, PlayerOptionsFragment owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        owner.playerOptions.shuffle = checked;
        owner.presetBinder.refresh();
    }
}
