package app.ui;

/**
 * An item shown as one page of a pager.
 */
public interface PagerItemListener {
}
