package paneapi;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

/**
 * What one pane container shows: the fragment class with its arguments, a title, and a key that
 * tells panes apart (two panes with the same key show the same thing).
 */
public interface Pane {

    String getKey();

    String getTitle(Resources res);

    Class<?> getFragmentClass();

    /** The fragment's arguments. */
    Bundle createBundle();

    /** An empty pane leaves its container without a fragment. */
    boolean isEmpty();

    /**
     * Lets the pane set the transaction's animations. Returns true when it did, so the
     * container's own animations are not applied.
     */
    boolean applyTransition(FragmentTransaction transaction);
}
