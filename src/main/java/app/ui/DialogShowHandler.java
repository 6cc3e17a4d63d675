/*
 * Runs setup when a dialog appears, chosen by kind: it schedules a follow-up task for the URL
 * input, configures a filter-editing dialog from its filter field, or refreshes or dismisses a
 * bookmark dialog. For the filter dialog, the field decides whether the title is clickable,
 * whether input is upper-cased, how long it may be, and whether the exact checkbox can change.
 * Views it expects but finds null throw uninitialized-property exceptions named after them.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.bookmark.BookmarkDialogFragment;
import app.radio.list.FilterEditDialog;
import app.radio.list.UppercaseInputFilter;
import app.favorites.ActionClickListener;
import radio.data.FilterField;
import radio.data.QueryOptions;

import software.pelvivia.android.mpd.R;

public final class DialogShowHandler implements DialogInterface.OnShowListener {

    public final int kind;
    public final Object owner;

    public DialogShowHandler(int i, Object obj) {
        kind = i;
        this.owner = obj;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        View view;
        switch (kind) {
            case 0:
                UrlQueueController controller = (UrlQueueController) owner;
                if ((view = controller.urlInput) != null) {
                    // The task runs 100 ms later on the input view's queue; with no input view
                    // nothing is scheduled.
                    view.postDelayed(new app.callbacks.TaskRunnable(3, controller), 100L);
                }
                break;
            case 1:
                FilterEditDialog filterEditDialog = (FilterEditDialog) owner;
                Dialog dialog = filterEditDialog.getDialog();
                // Without a dialog, nothing is configured.
                if (dialog != null) {
                    filterEditDialog.confirmButton = (Button) dialog.findViewById(android.R.id.button1);
                    // Every setting below comes from the filter's key: its browsable and
                    // alwaysExact flags and its options' reverse and pageSize values.
                    FilterField filterField = filterEditDialog.filter.key;
                    QueryOptions queryOptions = filterField.options;
                    View view2 = filterEditDialog.titleView;
                    if (view2 != null) {
                        View findViewById = view2.findViewById(R.id.browse);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
                        boolean z = false;
                        // A reverse option turns on both all-caps display and the uppercase filter
                        // appended below.
                        if (queryOptions.reverse) {
                            z = true;
                        }
                        boolean z2 = filterField.alwaysExact;
                        // The browse view is shown only for browsable fields; for other fields the
                        // title loses its click listener and becomes unclickable and unfocusable.
                        findViewById.setVisibility(filterField.browsable ? 0 : 8);
                        View view3 = filterEditDialog.titleView;
                        if (view3 != null) {
                            int i = 2;
                            if (filterField.browsable) {
                                view3.setOnClickListener(new ActionClickListener(10, filterEditDialog));
                            } else {
                                view3.setOnClickListener(null);
                                view3.setClickable(false);
                                view3.setFocusable(false);
                            }
                            EditText editText = filterEditDialog.input;
                            if (editText == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mText");
                                throw null;
                            }
                            // The text is filled in before the filters change, so it does not pass
                            // through the newly appended length or uppercase filters.
                            editText.setText(filterEditDialog.filter.text);
                            EditText editText2 = filterEditDialog.input;
                            if (editText2 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mText");
                                throw null;
                            }
                            editText2.setAllCaps(z);
                            InputFilter[] filters = editText2.getFilters();
                            if (!z) {
                                i = 1;
                            }
                            // Existing filters are kept and one or two are appended: a length
                            // limit of pageSize, then an uppercase filter only when reverse is
                            // set. Example: with one existing filter and reverse set, the array
                            // has 3 slots, the original, the length filter at index 1 and the
                            // uppercase filter at index 2; without reverse it has 2.
                            InputFilter[] inputFilterArr = new InputFilter[filters.length + i];
                            int i2 = 0;
                            while (i2 < inputFilterArr.length) {
                                int length = filters.length;
                                InputFilter filter = i2 == length ? new InputFilter.LengthFilter(queryOptions.pageSize) : i2 == length + 1 ? new UppercaseInputFilter() : filters[i2];
                                kotlin.jvm.internal.Intrinsics.checkNotNull(filter);
                                inputFilterArr[i2] = filter;
                                i2++;
                            }
                            editText2.setFilters(inputFilterArr);
                            CompoundButton compoundButton = filterEditDialog.exact;
                            if (compoundButton != null) {
                                // An always-exact field forces the checkbox on and disables it;
                                // otherwise the box mirrors the filter's exact flag and stays
                                // editable.
                                compoundButton.setChecked(z2 || filterEditDialog.filter.exact);
                                View view4 = filterEditDialog.exact;
                                if (view4 != null) {
                                    view4.setEnabled(!z2);
                                    EditText editText3 = filterEditDialog.input;
                                    if (editText3 != null) {
                                        // Places the cursor after the filled-in text.
                                        editText3.setSelection(editText3.length());
                                        break;
                                    } else {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mText");
                                        throw null;
                                    }
                                }
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mExact");
                                throw null;
                            }
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mExact");
                            throw null;
                        }
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mTitle");
                        throw null;
                    }
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mTitle");
                    throw null;
                }
                break;
            default:
                BookmarkDialogFragment bookmarkDialogFragment = (BookmarkDialogFragment) owner;
                // A loaded bookmark refreshes its views. Otherwise the dialog is dismissed.
                if (bookmarkDialogFragment.loaded) {
                    bookmarkDialogFragment.updateViews();
                    break;
                } else {
                    bookmarkDialogFragment.dismiss();
                    break;
                }
        }
    }

}
