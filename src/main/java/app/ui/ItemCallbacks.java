/*
 * Marker interface with no methods; ListSliderDragOverlay casts it to QueueSwipeListener.
 */
package app.ui;

public interface ItemCallbacks {}
