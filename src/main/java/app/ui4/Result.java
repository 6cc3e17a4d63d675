package app.ui4;

/**
 * Outcome of a fetch: a Success holding the value, or an ErrorResult or Failure holding what was
 * thrown.
 */
public abstract class Result<T> {
}
