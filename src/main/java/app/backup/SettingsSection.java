package app.backup;

import android.util.Log;

import java.io.Serializable;

import app.parser.BackupSection;
import app.util.AppUtils;

/**
 * Collects name, type and value triples into the importer's settings; a name line starts a new
 * setting.
 */
public final class SettingsSection extends BackupSection {

    public String name;
    public String type;
    public String value;

    /**
     * The parent backup importer instance accumulating all the imported data.
     */
    public final BackupImporter importer;

    public SettingsSection(BackupImporter importer) {
        this.importer = importer;
    }

    @Override
    public void onSectionEnd() {
        //
        // When the section ends we tail-commit a pending setting if
        // there is one.
        //
        commitSetting();
    }

    @Override
    public void onEntry(String key, String value) {
        switch (key) {
            case "type":
                type = value;
                break;
            case "name": {
                // Committing before taking the new name means each setting's type and value must
                // follow its name line.
                commitSetting();
                name = value;
                break;
            }
            case "value":
                this.value = value;
                break;
            default:
                Log.w("z", "Unexpected key in settings section: " + key + " = " + value);
                break;
        }
    }

    /**
     * Commits the pending setting to the importer's settings.
     */
    public void commitSetting() {

        //
        // Cache this since we're about to clear it.
        //
        String pkey = name;
        String ptype = type;
        String penc = value;

        Serializable val = null;
        // All three parts must be non-empty or the setting is dropped silently.
        if ((pkey == null) || (pkey.length() <= 0)) {
            // Dud key.
        }
        else if ((ptype == null) || (ptype.length() <= 0)) {
            // Dud type.
        }
        else if ((penc == null) || (penc.length() <= 0)) {
            // Dud value.
        }
        else {
            try {
                String tag = BackupConstants.TAG;
                // A failed parse is logged and the setting skipped; the import continues.
                val = AppUtils.parseTypedValue(ptype, penc);
            }
            catch (Exception ex) {
                Log.e("z", "Failed to parse value: "
                        + "key = "
                        + pkey
                        + ", type = "
                        + ptype
                        + ", value = "
                        + penc, ex);
            }
            if (val != null) {
                // settingCount rises only when put returns null, so a repeated name for which put
                // returns the earlier value is not counted again.
                if (importer.settings.put(pkey, val) == null) {
                    importer.settingCount ++;
                }
            }
        }

        //
        // Clear pending fields to prepare for storage of
        // next setting.
        //
        name = null;
        type = null;
        value = null;
    }
}
