package app.util3;

/** Handles the actions on a list item that its selection does not handle itself. */
public interface ItemActionHandler {
    /** True when the long click on item was handled. */
    boolean handleLongClick(Object item);
}
