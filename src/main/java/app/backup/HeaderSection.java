/*
 * Copies header entries into the importer's shared BackupInfo: version and device as text, code as
 * an int, and time as a Date; other keys are ignored.
 */
package app.backup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.parser.BackupSection;

public final class HeaderSection extends BackupSection {

    public final BackupImporter importer;

    public HeaderSection(BackupImporter importer) {
        this.importer = importer;
    }

    @Override
    public void onEntry(String key, String value) {

        BackupInfo header = importer.info;

        switch (key) {
            case "version":
                header.version = value;
                break;
            case "code":
                // A non-numeric code throws NumberFormatException, which this method does not
                // catch.
                header.code = Integer.parseInt(value);
                break;
            case "time":
                try {
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSSZ", Locale.US);
                    Date parsedDate = fmt.parse(value);
                    header.created = parsedDate;
                }
                catch (ParseException e) {
                    // On a bad timestamp the trace is printed, created keeps its earlier value,
                    // and the import continues.
                    e.printStackTrace();
                }
                break;
            case "device":
                header.device = value;
                break;
            default:
                break;
        }
    }
}
