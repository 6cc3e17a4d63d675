/*
 * Turns a label into a three-state toggle for a nullable Boolean. A click on either the toggle
 * view or the label advances the state, redraws the label's text and colour, and then calls the
 * listener with this object.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import app.util3.AppUtils;

public final class TriStateToggle implements View.OnClickListener {
    public final TextView label;
    public final Context context;
    public final Function1 listener;
    /**
     * For null, TRUE or FALSE, updateLabel picks a Choice: its start field becomes the label text,
     * and its length field is resolved to a colour against the toggle's context.
     */
    public Boolean state;

    public TriStateToggle(Function1 listener, TextView toggle, TextView label, Boolean initialState) {
        this.listener = listener;
        this.label = label;
        this.context = toggle.getContext();
        this.state = initialState;

        // Both views share this listener. updateLabel runs once so that the label matches the
        // initial state before any click.
        toggle.setOnClickListener(this);
        label.setOnClickListener(this);
        this.updateLabel();
    }

    public final void updateLabel() {
        Choice choice;

        if (this.state == null) {
            choice = NullValue.INSTANCE;
        } else if (this.state.equals(Boolean.TRUE)) {
            choice = TrueValue.TRUE;
        } else if (this.state.equals(Boolean.FALSE)) {
            choice = FalseValue.FALSE_VALUE;
        } else {
            throw new kotlin.NoWhenBranchMatchedException();
        }

        this.label.setText(choice.start);

        Context ctx = this.context;

        this.label.setTextColor(AppUtils.resolveColor(ctx, choice.length));
    }

    // Cycles null -> false -> true -> null
    @Override
    public final void onClick(View view) {
        Boolean newState;

        if (this.state == null) {
            newState = Boolean.FALSE;
        } else if (this.state.equals(Boolean.FALSE)) {
            newState = Boolean.TRUE;
        } else if (this.state.equals(Boolean.TRUE)) {
            newState = null;
        } else {
            throw new kotlin.NoWhenBranchMatchedException();
        }

        this.state = newState;
        this.updateLabel();
        // The listener runs after the label is redrawn, so it reads the new state.
        this.listener.invoke(this);
    }
}
