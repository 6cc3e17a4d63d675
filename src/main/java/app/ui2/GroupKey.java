/*
 * A key made of a tag and a value: two keys are equal when their classes match exactly, their tags
 * are the same constant and their values are equal, with two null values counting as equal. The
 * hash is the tag hash times 31 plus the value hash, or plus 0 for a null value.
 */
package app.ui2;

import androidx.annotation.Nullable;

import java.util.Objects;

import app.db.server.MpdTag;

public final class GroupKey
{
	public MpdTag mpdTag;
	public String value;

	@Override
	public boolean equals(@Nullable Object o) {
		if (this == o) {
			return true;
		} else if (o != null && GroupKey.class.equals(o.getClass())) {
			GroupKey that = (GroupKey) o;
			if (mpdTag != that.mpdTag)
				return false;
			return (Objects.equals(value, that.value));
		}

		return false;
	}

	@Override
	public int hashCode()
	{
		int hash = mpdTag.hashCode() * 31;
		hash += (value != null) ? value.hashCode() : 0;
		return hash;
	}
}
