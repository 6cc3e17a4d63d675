package ui;

/**
 * The listener a CheckableImageView tells of a change of its checked state. The view reaches the
 * dialog behind it through the one kind there is, app.ui.ActionCallback (its target).
 */
public interface Callback {
}
