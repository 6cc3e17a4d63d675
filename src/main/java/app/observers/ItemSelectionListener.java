package app.observers;

import android.view.View;
import android.widget.AdapterView;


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
        // kind 0 expects a QuickLinksPopup; other kinds do nothing.
        switch (kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
                ((QuickLinksPopup) target).updateActionButton();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        // Only kind 0 reacts when the selection is cleared.
        switch (kind) {
            case 0:
                ((QuickLinksPopup) target).updateActionButton();
                return;
            default:
                return;
        }
    }
}
