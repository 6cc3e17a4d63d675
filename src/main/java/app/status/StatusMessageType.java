package app.status;

/**
 * Type of status messages, used to determine the text color
 */
public enum StatusMessageType {

    // informational message
    Info,

    // warning message
    Warning,

    // error message
    Error

}
