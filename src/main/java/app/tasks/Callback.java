/*
 * Delivers an event as an action code plus an untyped payload.
 */
package app.tasks;

public interface Callback {

    void onEvent(int action, Object data);
}
