package support;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 16: the settings search filter, applied to each preference children first: a preference stays
 * visible when its title or summary holds the query (both lower-cased with the given locale), a
 * group when one of its children is visible. 17: a summary provider, the template formatted with
 * the entry the lookup gives for a value.
 */
public final class PreferenceFunctions implements Function1<Object, Object> {
    public final int kind;
    public final Object owner;
    public final Object arg1;
    public final Object arg2;

    public PreferenceFunctions(Object owner, Locale locale, String query, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg1 = locale;
        this.arg2 = query;
    }

    public PreferenceFunctions(int kind, Function1 lookup, CharSequence template) {
        this.kind = kind;
        this.owner = null;
        this.arg1 = lookup;
        this.arg2 = template;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 16: {
                Preference preference = (Preference) value;
                Locale locale = (Locale) arg1;
                String query = (String) arg2;
                boolean visible;
                if (preference instanceof PreferenceGroup) {
                    PreferenceGroup group = (PreferenceGroup) preference;
                    visible = false;
                    for (int i = 0; i < group.getPreferenceCount(); i++) {
                        if (group.getPreference(i).isVisible()) {
                            visible = true;
                            break;
                        }
                    }
                } else {
                    CharSequence title = preference.getTitle();
                    CharSequence summary = preference.getSummary();
                    visible = (title != null && title.toString().toLowerCase(locale).contains(query))
                            || (summary != null && summary.toString().toLowerCase(locale).contains(query));
                }
                preference.setVisible(visible);
                return Unit.INSTANCE;
            }
            case 17:
            default: {
                Object entry = ((Function1) arg1).invoke(value);
                CharSequence template = (CharSequence) arg2;
                if (template == null) {
                    return entry != null ? entry.toString() : "";
                }
                return String.format(template.toString(), entry);
            }
        }
    }
}
