/*
 * TextIconItem subclass that passes its constructor arguments straight through and adds no
 * behaviour.
 */
package app.ui2;

import android.content.Context;

import androidx.annotation.NonNull;

public final class BrowseLoader extends TextIconItem {
    public BrowseLoader(@NonNull Context context, long text, ResultCallback2 callback, int action, int pinned) {
        super(context, text, callback, action, pinned);
    }
}
