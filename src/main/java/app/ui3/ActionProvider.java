/*
 * Supplies each item action as a Runnable, letting callers decide when to run it, or to get it
 * without running it.
 */
package app.ui3;

public interface ActionProvider {
    Runnable replaceAction();

    Runnable appendAction();

    Runnable playNextAction();

    Runnable showDetailsAction();

    Runnable shareAction();

    Runnable insertAction();

    Runnable browseAction();

    Runnable renameAction();

    Runnable playAction();

    Runnable addToPlaylistAction();

    Runnable deleteAction();
}
