package software.pelvivia.android.mpd.panes;

import android.util.SparseBooleanArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.callbacks.PaneDefinition;
import paneapi.Pane;

/**
 * Shows a MpdPanesContent in the pane containers of a BasePanesActivity: each pane's fragment goes
 * into the container with the pane's id. A pane equal to the one shown keeps its fragment; a
 * replaced fragment leaves its state in its pane, so the pane shows it again as it was.
 */
public final class PaneManager {

    public final BasePanesActivity activity;

    public final FragmentManager fragmentManager;

    /** The pane containers this activity knows, set in BasePanesActivity.onCreate. */
    public PaneDefinition[] panes;

    /** Which of the containers are in the activity's layout. */
    public SparseBooleanArray availablePanes;

    public MpdPanesContent currentContent;

    public PaneManager(BasePanesActivity activity) {
        this.activity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public Fragment findFragment(int paneId) {
        return fragmentManager.findFragmentById(paneId);
    }

    /**
     * Replaces what the containers show by the given content. forward picks the enter and exit
     * animations, else the pop ones (going back). Returns false when nothing could be shown.
     */
    public boolean showContent(MpdPanesContent content, boolean forward) {
        if (content == null || panes == null) {
            return false;
        }
        MpdPanesContent previous = currentContent;
        boolean shown = false;
        for (PaneDefinition definition : panes) {
            int id = definition.id;
            if (availablePanes != null && !availablePanes.get(id)) {
                continue;
            }
            MpdPanesContent.BaseMpdContentPane pane = (MpdPanesContent.BaseMpdContentPane) content.panes.get(id);
            MpdPanesContent.BaseMpdContentPane oldPane = previous == null ? null
                    : (MpdPanesContent.BaseMpdContentPane) previous.panes.get(id);
            Fragment current = fragmentManager.findFragmentById(id);
            if (pane != null && pane.equals(oldPane) && current != null) {
                // The same pane keeps its fragment.
                content.panes.put(id, oldPane);
                shown = true;
                continue;
            }
            if (pane == null && current == null) {
                continue;
            }
            // Reordered, contents opened one after the other run as one: a fragment they add and
            // drop again (home under the start page) is never created, so adds nothing of its own.
            FragmentTransaction transaction = fragmentManager.beginTransaction().setReorderingAllowed(true);
            boolean ownAnimations = pane != null && pane.applyTransition(transaction);
            int[] anims = definition.anims;
            if (!ownAnimations && anims != null && anims.length == 4) {
                if (forward) {
                    transaction.setCustomAnimations(anims[0], anims[1], anims[2], anims[3]);
                } else {
                    transaction.setCustomAnimations(anims[2], anims[3], anims[0], anims[1]);
                }
            }
            if (current != null && oldPane != null && current.isAdded()) {
                oldPane.savedState = fragmentManager.saveFragmentInstanceState(current);
            }
            if (pane == null || pane.isEmpty()) {
                if (current != null) {
                    transaction.remove(current);
                }
            } else {
                Fragment fragment = fragmentManager.getFragmentFactory()
                        .instantiate(activity.getClassLoader(), ((Pane) pane).getFragmentClass().getName());
                fragment.setArguments(pane.createBundle());
                if (pane.savedState != null) {
                    fragment.setInitialSavedState(pane.savedState);
                }
                // Under the pane's key, as ContentContainerFragment adds its panes: the home
                // editor's sheet finds its host by that tag.
                transaction.replace(id, fragment, ((Pane) pane).getKey());
                shown = true;
            }
            transaction.commit();
        }
        currentContent = content;
        return shown;
    }
}
