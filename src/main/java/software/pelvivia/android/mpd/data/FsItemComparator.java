/*
 * Compares list items in one of three ways fixed at construction, around an optional delegate
 * comparator that breaks ties in the first two modes and does all the work in the third. Items are
 * cast to MpdObject in modes 0 and 1, so the list must hold only those.
 */
package software.pelvivia.android.mpd.data;

import java.util.Comparator;
import java.util.Objects;

/**
 * Mode 0 puts directories first, mode 1 orders by last-modified value (null and empty values first),
 * any other mode reverses the delegate.
 */
public final class FsItemComparator implements Comparator {
    public final int mode;
    public final Comparator delegate;

    public FsItemComparator(Comparator comparator, int mode) {
        this.mode = mode;
        this.delegate = comparator;
    }

    @Override // java.util.Comparator
    public final int compare(Object left, Object right) {
        int currentMode = this.mode;
        Comparator comparator = this.delegate;
        int result = 0;
        // Two directories or two non-directories go to the delegate, or compare equal when there
        // is none. A directory against a file gives -1, so the directory sorts first.
        switch (currentMode) {
            case 0:
                MpdObject first = (MpdObject) left;
                MpdObject second = (MpdObject) right;
                FsItemType meta = FSItem.meta;
                Objects.toString(first);
                Objects.toString(second);
                boolean firstIsDirectory = first instanceof Directory;
                if (firstIsDirectory == (second instanceof Directory)) {
                    if (comparator != null) {
                        result = comparator.compare(first, second);
                    }
                } else if (firstIsDirectory) {
                    result = -1;
                } else {
                    result = 1;
                }
                return result;
            case 1:
                MpdObject firstItem = (MpdObject) left;
                MpdObject secondItem = (MpdObject) right;
                // Two nulls compare equal, a null sorts before a non-null item, and a non-null
                // first with a null second gives 1.
                if (firstItem != null || secondItem != null) {
                    if (firstItem != null) {
                        if (secondItem == null) {
                            return 1;
                        }
                        String lastModified = firstItem.getLastModified();
                        String otherLastModified = secondItem.getLastModified();
                        // Stamps compare with plain String.compareTo, so the order follows their
                        // characters, and equal stamps fall to the delegate. An empty stamp sorts
                        // before a non-empty one: an empty first with a non-empty second falls
                        // through to -1, and the reverse returns 1.
                        if (lastModified.length() == 0 && otherLastModified.length() == 0) {
                            return result;
                        }
                        if (lastModified.length() != 0) {
                            if (otherLastModified.length() != 0) {
                                result = lastModified.compareTo(otherLastModified);
                                if (result == 0 && comparator != null) {
                                    result = comparator.compare(firstItem, secondItem);
                                }
                                return result;
                            }
                            return 1;
                        }
                    }
                    // Reached when the first item is null, or when its stamp is empty and the
                    // second's is not.
                    result = -1;
                }
                return result;
            default:
                // The arguments are swapped to reverse the delegate's order, so this mode requires
                // a non-null delegate.
                return comparator.compare(right, left);
        }
    }
}
