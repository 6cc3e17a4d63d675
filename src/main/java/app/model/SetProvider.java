package app.model;

import java.util.Set;

/**
 * Gives a set of values, or null when it has none to give.
 */
public interface SetProvider {
    Set<Object> provideSet();
}
