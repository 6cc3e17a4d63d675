/*
 * Base of update-check results; it only holds the check time.
 */
package app.startup;

import java.util.Date;

public abstract class UpdateResult {
    public final Date checkTime;

    public UpdateResult(Date date) {
        this.checkTime = date;
    }
}
