/*
 * Handles button presses in the filter edit dialog; the button's role is fixed at construction.
 * Value 0 sends the parent a filter with the same key, an empty value and a false flag. Value 1
 * sends the filter built from the dialog's inputs. Any other value only calls getBrowserActivity.
 * For 0 and 1, nothing happens when no listener is attached.
 */
package app.radio.list;

import android.content.DialogInterface;

import radio.data.FilterField;
import radio.data.StationFilter;

import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment;

import kotlin.jvm.internal.Intrinsics;

public final class FilterDialogClickListener implements DialogInterface.OnClickListener {
    public final int cancelledfragment;
    public final FilterEditDialog fragment;

    public FilterDialogClickListener(FilterEditDialog filtereditdialog, int value) {
        this.cancelledfragment = value;
        this.fragment = filtereditdialog;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        // The dialog's own button argument is ignored; only the value stored at construction
        // decides the branch.
        int which = this.cancelledfragment;
        FilterEditDialog fragment = this.fragment;

        switch (which) {
            case 0:
                StationsFilterFragment parentFragment = fragment.listener;
                if (parentFragment != null) {
                    StationFilter filter = fragment.filter;
                    if (filter != null) {
                        FilterField key = filter.key;
                        // Only the key of the current filter is kept; its value is replaced by an
                        // empty string.
                        StationFilter newFilter = new StationFilter(key, "", false);
                        parentFragment.updateFilter(fragment, newFilter);
                        break;
                    }
                    // Reached when a listener exists but the dialog's filter was never set.
                    Intrinsics.throwUninitializedPropertyAccessException("mFilter");
                    throw null;
                }
                break;
            case 1:
                StationsFilterFragment parent = fragment.listener;
                if (parent != null) {
                    StationFilter savedFilter = fragment.buildFilter();
                    parent.updateFilter(fragment, savedFilter);
                    break;
                }
                break;
            default:
                fragment.getBrowserActivity();
                break;
        }
    }
}
