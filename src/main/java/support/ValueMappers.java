package support;

import androidx.preference.ListPreference;
import androidx.fragment.app.Fragment;

import app.db.server.MpdTag;

import kotlin.jvm.functions.Function1;

/**
 * 11: a page's tag to its list title (the owner is the settings fragment). 12: a list
 * preference's value to its entry, or the value itself when it has none.
 */
public final class ValueMappers implements Function1<Object, CharSequence> {
    public final int kind;
    public final Object owner;

    public ValueMappers(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public CharSequence invoke(Object value) {
        switch (kind) {
            case 11:
                return ((Fragment) owner).getString(((MpdTag) value).getListMeta().listTitleRes);
            case 12:
            default: {
                ListPreference preference = (ListPreference) owner;
                int index = preference.findIndexOfValue((String) value);
                if (index >= 0 && preference.getEntries() != null) {
                    return preference.getEntries()[index];
                }
                return value != null ? value.toString() : "";
            }
        }
    }
}
