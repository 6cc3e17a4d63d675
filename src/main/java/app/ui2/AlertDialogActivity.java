/*
 * Base for activities shown as a dialog. onCreate sets a dialog background, inflates a layout that
 * the launching intent may override, and caches the message view, the content root and the
 * optional cancel and help buttons. Button clicks go through DialogButtonListener to
 * onCancelClicked and onHelpClicked, which subclasses can override. The showMessage methods then
 * rewrite the message text and the cancel button label, so they rely on onCreate having run first.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.result.StreamUtils;
import kotlin.jvm.internal.Intrinsics;
import software.pelvivia.android.mpd.R;

public abstract class AlertDialogActivity extends BaseActivity {

    public static final String TAG = AlertDialogActivity.class.getSimpleName();
    public Button cancelButton;
    public Button helpButton;
    public ViewGroup contentView;
    public TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(StreamUtils.loadDrawable(this, R.drawable.alert_dialog_background));

        int layoutRes = getLayoutResId();
        Intent intent = getIntent();
        // The launching intent may supply its own layout
        this.setContentView(intent != null
                ? intent.getIntExtra("mafa:layout_res", layoutRes)
                : layoutRes);
        // android.R.id.content is the window's content root; it is kept so a re-layout can be
        // requested after the message changes.
        this.contentView = findViewById(android.R.id.content);

        FrameLayout panel = findViewById(R.id.contentPanel);
        this.messageView = findViewById(R.id.contentMessage);

        findViewById(R.id.buttonPanel);

        Button btnCancel = findViewById(R.id.cancel_button);
        // A layout without a cancel or help button leaves that field null, and every later use
        // checks for null.
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new DialogButtonListener(this, 0));
        }
        else {
            btnCancel = null;
        }
        cancelButton = btnCancel;

        Button btnHelp = findViewById(R.id.help_button);
        if (btnHelp != null) {
            btnHelp.setOnClickListener(new DialogButtonListener(this, 1));
        }
        else {
            btnHelp = null;
        }
        this.helpButton = btnHelp;
    }

    public int getLayoutResId() {
        return R.layout.alert_dialog_activity_layout;
    }

    public void onCancelClicked() {
        finish();
    }

    public void onHelpClicked() {
        Log.w(TAG, "onHelpClicked: not implemented");
    }

    /**
     * Turns the cancel button into a close button and shows the given string resource; when the
     * layout has no message view it returns without requesting a re-layout.
     */
    public final void showMessageRes(int resId) {

        Button button = cancelButton;
        if (button != null) {
            button.setText(R.string.title_close);
        }


        TextView textView = messageView;
        if (textView != null) {
            textView.setText(resId);
        }
        else {
            return;
        }

        ViewGroup content = contentView;
        if (content != null) {
            content.requestLayout();
        }
    }

    /**
     * Works like showMessageRes but takes a caller-chosen button label and literal text; a null
     * message makes the Kotlin check throw.
     */
    public final void showMessage(int titleResId, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        if (cancelButton != null) {
            cancelButton.setText(titleResId);
        }

        if (messageView != null) {
            messageView.setText(message);
        }
        else {
            return;
        }
        ViewGroup content = contentView;
        if (content != null) {
            content.requestLayout();
        }
    }
}
