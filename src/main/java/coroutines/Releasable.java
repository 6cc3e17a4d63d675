package coroutines;

/**
 * Something a coroutine hands its work to and then releases: BackgroundJob kind 1 calls release()
 * on it on the job's dispatcher (tasks.MessageTask, a handler message dispatched there).
 */
public interface Releasable {
    void release();
}
