/*
 * Reacts to text edits for several inputs, with only afterTextChanged doing real work. For kind 0
 * it stores the trimmed text on the controller and always refreshes the field buttons; the full UI
 * refresh runs only when the text switches between empty and non-empty. For kind 1 it enables the
 * filter dialog's confirm button only when the trimmed length fits the field's limits. Kind 2 does
 * nothing. The other two callbacks only null-check the text for kind 0.
 */
package app.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;


import app.radio.list.FilterEditDialog;
import app.ui2.PresetTagFilterFragment;

import radio.data.FilterField;
import radio.data.QueryOptions;
import radio.data.StationFilter;

/**
 * Text watcher shared by several inputs. The kind picks the target type: 0 UrlQueueController, 1
 * FilterEditDialog, and any other PresetTagFilterFragment.
 */
public final class EditTextWatcher implements TextWatcher {
    public final int kind;
    /**
     * Cast in afterTextChanged to the type its kind needs; kind 2 never reads it.
     */
    public final Object target;

    public EditTextWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * These private helpers all have empty bodies, so calling any of them has no effect.
     */
    private final void ignoreAfterTextChanged(Editable editable) {}

    private final void ignoreBeforeTextChanged(int start, int before, int count, CharSequence text) {}

    private final void ignoreOnTextChanged(int start, int before, int count, CharSequence text) {}

    private final void ignoreFilterTextChanged(int start, int before, int count, CharSequence text) {}

    private final void ignoreSearchTextChanged(int start, int before, int count, CharSequence text) {}

    private final void ignoreTagTextChanged(int start, int before, int count, CharSequence text) {}

    @Override
    public void afterTextChanged(Editable editable) {
        switch (kind) {
            case 0:
                UrlQueueController controller = (UrlQueueController) this.target;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editable, "s");
                CharSequence text = editable.toString();
                // For empty text, end is -1, so the loop is skipped and subSequence(0, 0) yields
                // an empty string.
                int end = text.length() - 1;
                int start = 0;
                boolean startFound = false;

                // Trims leading and trailing characters up to and including ' '.
                while (start <= end) {
                    // The scan inspects start until the first non-blank character is found, then
                    // inspects end. A char code of 32 or less counts as blank, so control
                    // characters are trimmed along with spaces.
                    boolean blank = kotlin.jvm.internal.Intrinsics.compare(text.charAt(!startFound ? start : end), 32) <= 0;

                    if (!startFound) {
                        if (!blank) {
                            startFound = true;
                        } else {
                            ++start;
                        }
                    } else {
                        if (!blank) {
                            break;
                        }

                        end--;
                    }
                }

                // For "  ab \n", start stops at 2 and end moves from 5 down to 3, giving "ab".
                String trimmed = text.subSequence(start, end + 1).toString();
                boolean empty = TextUtils.isEmpty(trimmed);
                // The old value must be read before input is overwritten on the next line;
                // otherwise the emptiness comparison would always see the new text.
                boolean wasEmpty = TextUtils.isEmpty(controller.input);
                controller.input = trimmed;
                // For example, typing the first character into an empty field, or deleting the
                // last one, triggers updateUi; edits in between do not.
                if (empty != wasEmpty) {
                    controller.updateUi();
                }
                controller.updateFieldButtons();
                break;
            case 1:
                FilterEditDialog dialog = (FilterEditDialog) this.target;

                String value;
                if (editable != null) {
                    value = editable.toString();
                } else {
                    value = null;
                }

                String trimmedValue;
                if (value != null) {
                    // This trim uses Kotlin's whitespace test rather than kind 0's char-code rule,
                    // so the two kinds can differ on control characters.
                    trimmedValue = kotlin.text.StringsKt.trim((CharSequence) value).toString();
                } else {
                    trimmedValue = null;
                }

                int length;
                if (trimmedValue != null) {
                    length = trimmedValue.length();
                } else {
                    length = 0;
                }

                StationFilter filter = dialog.filter;
                // Throws if the dialog's filter was never set, so it must be assigned before any
                // text event arrives.
                if (filter == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mFilter");
                    throw null;
                }
                FilterField key = filter.key;
                boolean enabled = true;
                // Empty input keeps the button enabled. Otherwise the length must lie between
                // options.offset and options.pageSize inclusive. With 2 and 50, a one-character
                // value disables the button and 2 to 50 characters enable it.
                if (length != 0) {
                    QueryOptions options = key.options;
                    if (length < options.offset || length > options.pageSize) {
                        enabled = false;
                    }
                }

                View confirmButton = dialog.confirmButton;
                // Without a button there is nothing to update, and the computed state is
                // discarded.
                if (confirmButton != null) {
                    confirmButton.setEnabled(enabled);
                }
                break;
            case 2:
                break;
            default:
                PresetTagFilterFragment fragment = (PresetTagFilterFragment) target;

                fragment.onFilterValueChanged();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch(kind) {
            case 0:
                // For kind 0 a null sequence throws; no other work happens in this callback.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(s, "s");
                break;
            default:
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch(kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(s, "s");
                break;
            case 1:
                break;
            default:
        }
    }

}
