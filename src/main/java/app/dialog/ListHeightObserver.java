package app.dialog;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/**
 * Keeps a dialog's list at most maxHeight tall when its content changes: the list is measured
 * again at its width and its height set to the smaller of the two.
 */
public final class ListHeightObserver extends DataSetObserver {
    public final AlertDialog dialog;
    public final ListView list;
    public final int maxHeight;

    public ListHeightObserver(AlertDialog dialog, ListView list, int maxHeight) {
        this.dialog = dialog;
        this.list = list;
        this.maxHeight = maxHeight;
    }

    @Override
    public void onChanged() {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = Math.min(list.getMeasuredHeight(), maxHeight);
        list.setLayoutParams(params);
    }
}
