package app.observers;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

import q.m1_2;
import q.w1_2;

/**
 * Item selection listener whose reaction is chosen by {@code kind}; {@code target} is the object it updates.
 */
public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    public ItemSelectionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void ignoreDeselection(AdapterView parent) {}

    private final void ignoreSelection(AdapterView parent) {}

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        // kind 0 expects a QuickLinksPopup, 1 a w1_2, and any other value a SearchView.
        switch (kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
                ((QuickLinksPopup) target).onSelectionChanged();
                return;
            case 1:
                // -1 is AdapterView.INVALID_POSITION; that case is ignored.
                if (position != -1) {
                    m1_2 dropDownList = ((w1_2) target).r;
                    if (dropDownList != null) {
                        dropDownList.setListSelectionHidden(false);
                    }
                }
                return;
            default:
                ((SearchView) target).o(position);
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        // Only kind 0 reacts when the selection is cleared.
        switch (kind) {
            case 0:
                ((QuickLinksPopup) target).onSelectionChanged();
                return;
            default:
                return;
        }
    }
}
