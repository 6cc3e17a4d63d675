/*
 * Discards an unrecognized section: its lines and entries are ignored, so its content reaches no
 * importer data and raises no error.
 */
package app.backup;

import app.common.UserAgent;
import app.parser.BackupSection;

public final class UnknownSection extends BackupSection {
    @Override
    public void onEntry(String key, String value) {}
    @Override
    public void onLine(String line) {}
    @Override
    public void onSectionEnd() {
        String userAgent = UserAgent.USER_AGENT;
    }
}
