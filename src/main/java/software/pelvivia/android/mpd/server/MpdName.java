/*
 * Holds zero, one or several non-empty names. One name is kept in single while names is null;
 * adding another moves both into an insertion-ordered set and clears single. Mutators and most
 * readers lock on the instance, and copy and set rebuild content through add, so both forms stay
 * consistent.
 */
package software.pelvivia.android.mpd.server;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import widget.WidgetHelpers;

public final class MpdName {
    public String single = null;
    public LinkedHashSet<String> names = null;
    public MpdName(String name) {
        if (!TextUtils.isEmpty(name))
            single = name;
    }

    public MpdName(@StringRes int name_res) {
        this(WidgetHelpers.getContext().getString(name_res));
    }

    /**
     * Drops the set. A non-empty name becomes single; an empty name leaves single as it was, which
     * is null if the set form was in use.
     */
    public synchronized void replace(String name) {
        if (names != null) {
            names.clear();
            names = null;
        }
        if (!TextUtils.isEmpty(name))
            single = name;
    }

    /**
     * Empty input is ignored. add("a") then add("b") gives names [a, b] with single null; add("a")
     * twice gives the set [a] of size 1.
     */
    public synchronized void add(String name) {
        if (TextUtils.isEmpty(name)) return;
        if (names != null || single != null) {
            if (names == null)
                names = new LinkedHashSet<>();
            if (single != null) {
                names.add(single);
                single = null;
            }
            names.add(name);
        } else {
            single = name;
        }
    }

    public MpdName copy() {
        MpdName result = new MpdName();
        for (String x : toArray()) result.add(x);
        return result;
    }

    /**
     * The clearing happens under this object's lock, then another's names are added from its
     * toArray snapshot. Self-assignment returns early, because clearing first would lose the
     * names.
     */
    public void set(MpdName another) {
        if (this == another) return;
        synchronized (this) {
            if (names != null) {
                names.clear();
                names = null;
            }
            single = null;
        }
        for (String na : another.toArray()) add(na);
    }

    /**
     * Returns "" rather than null when empty; in set form it returns the earliest inserted name.
     */
    public String first() {
        if (size() == 0) return "";
        if (names != null) {
            String[] array = toArray();
            return array[0];
        }
        return single;
    }

    public MpdName() {}
    public synchronized int size() {
        if (single != null) return 1;
        return names != null ? names.size() : 0;
    }

    public synchronized boolean isEmpty() {
        return !((single != null && !single.isEmpty()) || (names != null && !names.isEmpty()));
    }

    /**
     * The array length equals size(); the set form is copied in insertion order.
     */
    @NonNull
    public synchronized String[] toArray() {
        int size = size();
        String[] result = new String[size];
        if (size == 0) {
            /* pass */
        } else if (single != null) {
            result[0] = single;
        } else if (names != null) {
            result = names.toArray(result);
        }
        return result;
    }

    public synchronized void addTo(Set<String> dest) {
        if (single != null) {
            dest.add(single);
        } else if (names != null) {
            dest.addAll(names);
        }
    }

    /**
     * Compares the stored form, so a single "a" does not equal a set holding only "a".
     */
    @Override
    public synchronized boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MpdName.class != o.getClass()) return false;
        MpdName other = (MpdName) o;
        return Objects.equals(single, other.single) && Objects.equals(names, other.names);
    }

    @Override
    public synchronized int hashCode() {
        int result = single != null ? single.hashCode() : 0;
        result = 31 * result + (names != null ? names.hashCode() : 0);
        return result;
    }

    /**
     * The set form is joined with a space, minus sign and space, e.g. "a − b"; returns "" when
     * empty.
     */
    public synchronized String describe() {
        String result = single;
        if (result == null) {
            if (names == null) return "";
            StringBuilder builder = new StringBuilder();
            for (String x : names) {
                if (builder.length() != 0)
                    builder.append(" \u2212 ");
                builder.append(x);
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * The name as one string, the names joined as describe joins them.
     */
    public String toCanonicalName() {
        return describe();
    }

    @Override
    public String toString() {
        return "MpdName{" + describe() + '}';
    }
}
