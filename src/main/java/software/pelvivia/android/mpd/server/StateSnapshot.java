/*
 * Keeps a version counter with a map of tag values. Equality and hash code cover both, so two
 * snapshots match only with the same version and identical entries.
 */
package software.pelvivia.android.mpd.server;

import app.db.server.MpdTag;

import java.util.HashMap;

/**
 * A version together with tag values, compared by value.
 */
public final class StateSnapshot {
	public long version;
	public final HashMap<MpdTag, String> values;

	public StateSnapshot() {
		version = 0L;
		values = new HashMap<>(MpdTag.values().length);
	}

	/**
	 * Replaces the contents of the existing map rather than the map itself.
	 */
	public final void copyFrom(final StateSnapshot other) {
		this.values.clear();
		this.values.putAll(other.values);
		this.version = other.version;
	}

	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		final StateSnapshot other = (StateSnapshot) o;
		return this.version == other.version && this.values.equals(other.values);
	}

	@Override
	public final int hashCode() {
		return 31 * (int) (version ^ (version >>> 32)) + values.hashCode();
	}
}
