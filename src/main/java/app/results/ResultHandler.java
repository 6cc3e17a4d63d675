package app.results;

/**
 * Run once a queue or playlist command has been answered, to carry on with what the user asked
 * for next.
 */
public interface ResultHandler extends Runnable {
}
