/*
 * Touch listener that returns true for every event and every kind, so each touch is consumed and
 * the view's own touch handling never sees it.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;

    public TouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 0: {
                // Kind 0 reads TouchViewHolder's mode and any other kind reads
                // TouchViewHolderAlt's; both return true.
                int mode = TouchViewHolder.MODE;
                return true;
            }
            default: {
                int mode = TouchViewHolderAlt.MODE;
                return true;
            }
        }
    }
}
