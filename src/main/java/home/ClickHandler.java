package home;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import callbacks.ProviderHolder;
import app.partitions.ToggleClickListener;
import software.pelvivia.android.mpd.theme.ThemeSelectionActivity;
import software.pelvivia.android.mpd.update.UpdateVersionActivity;

/**
 * One listener class serves several buttons. The action picks the branch, and target must have the
 * type that branch casts to, or the click throws ClassCastException.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ClickHandler(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 7 have fixed branches. Any other code treats target as a ProviderHolder.
        switch (action) {
        case 0:
            ((HomeFragment) ((TagListHolder) target).adapter).
                    onItemClicked((HomeItemHolder) target);
            break;

        case 1:
            ThemeSelectionActivity.onDensityButtonClick((ThemeSelectionActivity) target, view);
            break;

        case 2:
            int noThemeIndex = ThemeSelectionActivity.DEFAULT_VALUE;
            ((BottomSheetBehavior) target).setState(BottomSheetBehavior.STATE_HIDDEN);
            break;

        case 3:
            ((ToggleClickListener) target).handleClick(view);
            break;

        case 4:
            ((UpdateVersionActivity) target).updateService.startUpdate();
            break;

        case 5:
            // The text is cleared in place. The follow-up call is skipped when no field is
            // attached.
            v6.c_2 clearTextHelper = (v6.c_2) target;
            EditText field = clearTextHelper.i;
            if (field != null) {
                Editable text = field.getText();
                if (text != null) {
                    text.clear();
                }
                clearTextHelper.p();
            }
            break;

        case 6:
            ((v6.i_2) target).t();
            break;

        case 7:
            v6.s_2 toggle = (v6.s_2) target;
            TextView tv = toggle.f;
            if (tv != null) {
                // The cursor is read before the transformation method is swapped so it can be put
                // back afterwards. A negative value is not restored.
                final int cursorPosition = tv.getSelectionEnd();
                tv = toggle.f;
                // Toggles between masked and plain text. Any method other than a password mask is
                // replaced by the mask.
                if (tv != null && tv.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    toggle.f.setTransformationMethod(null);
                }
                else {
                    toggle.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                if (cursorPosition >= 0) {
                    toggle.f.setSelection(cursorPosition);
                }
                toggle.p();
            }
            break;

        default:
            ProviderHolder provider = (ProviderHolder) target;
            kotlin.jvm.functions.Function0 callback = (kotlin.jvm.functions.Function0) provider.provider;
            // A ProviderHolder without a provider makes the click do nothing.
            if (callback != null) {
                callback.invoke();
            }
        }
    }
}
