package app.tasks2;

/**
 * The subject of BackgroundJob kind 3: the job only holds it, and its body touches the
 * ReceiverHelper singleton. No member is read from it.
 */
public final class TaskRequest {
}
