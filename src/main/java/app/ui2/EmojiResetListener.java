package app.ui2;

import android.content.DialogInterface;

import androidx.emoji2.text.s_2;

public final class EmojiResetListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final s_2 owner;

    public EmojiResetListener(s_2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Every mode clears owner.q_3 when the dialog is dismissed.
        switch (mode) {
            case 0:
                this.owner.q_3 = null;
                return;
            default:
                this.owner.q_3 = null;
                return;
        }
    }
}
