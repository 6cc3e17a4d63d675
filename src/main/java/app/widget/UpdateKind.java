package app.widget;

/**
 * How a widget's stored row changed; MpdWidgetService.notifyWidgetChanged inserts, updates or
 * deletes it in the database accordingly.
 */
public enum UpdateKind {
    Inserted,
    Updated,
    Deleted
}
