/*
 * Image view that implements Checkable. The checked flag is merged into the drawable state as
 * state_checked and kept across instance-state saves through CheckedSavedState. A click toggles it
 * when toggleOnClick is set. The constructor reads the styleable attributes to tint the drawable
 * and to set toggleOnClick. Each real change refreshes the drawable state, sends an accessibility
 * event and, when a listener is set, drives that listener's URL input controller.
 */
package software.pelvivia.android.mpd.view;

import app.common.UserAgent;
import app.ui.AccessibilityDelegateWrapper;
import app.ui.ActionCallback;
import ui.Callback;
import app.ui.CheckedSavedState;
import app.ui.SoftInputRunnable;
import app.ui.UrlQueueController;
import drawables.TintUtils;
import androidx.core.view.ViewCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import software.pelvivia.android.mpd.R;

public class CheckableImageView extends AppCompatImageView implements Checkable {
    /**
     * Merged into the drawable state while checked, so selectors can style the checked look.
     */
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    public boolean checked = false;
    /**
     * Starts true and may be turned off by the toggleOnClick attribute.
     */
    public boolean toggleOnClick;

    /**
     * The listener must be an ActionCallback, since setChecked casts it to reach its controller.
     */
    public Callback onCheckedChangeListener;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        toggleOnClick = true;

        // The drawable is read once, after the superclass has applied the same attributes; without
        // one, both tint attributes are skipped.
        Drawable drawable = getDrawable();
        int overrideColor;
        // The attributes are toggle on click (default true), a tint color resource and a theme tint
        // attribute. Tints are skipped with no drawable or a resource id of 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckableImageView);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.CheckableImageView_checkableTintColor) {
                // drawable tint color
                if (drawable == null) {
                    continue;
                }
                overrideColor = a.getResourceId(attr, 0);
                if (overrideColor == 0) {
                    continue;
                }
                Drawable current = getDrawable();
                // The tint goes on the drawable currently set, using the color resource's value.
                current.setTint(context.getColor(overrideColor));
            } else if (attr == R.styleable.CheckableImageView_checkableTintAttr) {
                // drawable tint from a theme attribute
                if (drawable == null) {
                    continue;
                }
                int tintAttr = a.getResourceId(attr, 0);
                if (tintAttr == 0) {
                    continue;
                }
                TintUtils.setTintFromResource(context, getDrawable(), tintAttr);
            } else if(attr == R.styleable.CheckableImageView_toggleOnClick) {
                // toggle on click
                toggleOnClick = a.getBoolean(attr, true);
            }
        }
        // recycle releases the TypedArray once every attribute has been read.
        a.recycle();
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateWrapper(0, this));
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final int[] onCreateDrawableState(int extraSpace) {
        int[] ds;
        if (checked) {
            // One extra slot is reserved because mergeDrawableStates writes state_checked into the
            // array the superclass returns.
            ds = View.mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1), CHECKED_STATE_SET);
        } else {
            ds = super.onCreateDrawableState(extraSpace);
        }
        return ds;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Only an exact CheckedSavedState is unpacked; any other state, or null, goes to the
        // superclass unchanged.
        if (state == null || !state.getClass().equals(CheckedSavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        CheckedSavedState ss = (CheckedSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        String agent = UserAgent.USER_AGENT;
        // Going through setChecked also refreshes the drawable state and calls the listener when
        // the restored value differs.
        setChecked(ss.state.checked);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // With no superclass state, nothing is saved and the checked flag is not kept.
        if (superState == null) return null;

        CheckedSavedState ss = new CheckedSavedState(superState);
        ss.state.checked = checked;
        String agent = UserAgent.USER_AGENT;
        return ss;
    }

    @Override
    public final boolean performClick() {
        // Toggling happens before super.performClick, so click listeners already see the new
        // state.
        if (toggleOnClick) {
            toggle();
        }
        boolean handled = super.performClick();
        // The click sound plays here only when no click listener handled the click.
        if (!handled) playSoundEffect(SoundEffectConstants.CLICK);
        return handled;
    }

    @Override
    public void setChecked(boolean checked) {
        int insertPositionEnd;
        // Setting the current value again does nothing, so the listener is called only on a real
        // change.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            Callback listener = onCheckedChangeListener;
            if (listener != null) {
                UrlQueueController controller = ((ActionCallback) listener).target;
                // updating is true while the controller's text is changed and is cleared before
                // updateUi.
                controller.updating = true;
                EditText urlInput = controller.urlInput;
                if (urlInput != null) {
                    if (checked) {
                        urlInput.setText(controller.input);
                        insertPositionEnd = urlInput.length();
                        // The cursor moves to the end only when there is text.
                        if (insertPositionEnd > 0) {
                            urlInput.setSelection(insertPositionEnd, insertPositionEnd);
                        }
                        // Checking puts the controller's input into the editor and posts a
                        // SoftInputRunnable after 100 ms.
                        urlInput.postDelayed(new SoftInputRunnable(urlInput, controller), 100L);
                    } else {
                        TextView titleView = controller.titleView;
                        // Unchecking copies the input into the title, when a title view is set,
                        // and posts a SoftInputRunnable at once.
                        if (titleView != null) titleView.setText(controller.input);
                        urlInput.post(new SoftInputRunnable(controller, urlInput));
                    }
                }
                controller.updating = false;
                controller.updateUi();
            }
        }
    }

    public void setOnCheckedChangeListener(Callback listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public final void toggle() {
        // Goes through setChecked, so toggling has the same side effects as an explicit change.
        setChecked(!checked);
    }
}
