package app.radio;

/**
 * SaveStationsTask calls this from onCancelled only while its manager is still reachable, and
 * before any observer notification.
 */
public interface SaveTaskListener {
    /**
     * Callback triggered after the save task completes successfully.
     *
     * @param task Completed task.
     */
    void onSaveFinished(final SaveStationsTask task);
}
