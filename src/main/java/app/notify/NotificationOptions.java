/*
 * Observer list that also carries one public mutable active flag, false after the default
 * constructor.
 */
package app.notify;

import app.ui4.ObserverList;

public final class NotificationOptions extends ObserverList {
    public boolean active;

    public NotificationOptions() {
    }
}
