package util;

/**
 * One event for ObserverList.dispatch: called once for every registered listener, with that
 * listener as the argument.
 */
public abstract class BaseListener {
    public abstract void dispatch(Object listener);
}
