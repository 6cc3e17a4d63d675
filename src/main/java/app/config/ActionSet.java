package app.config;

/**
 * Which item actions a list shows: one action, or all of them. Stored by name under actionSetKey.
 */
public enum ActionSet {
    SingleAction,
    AllActions
}
