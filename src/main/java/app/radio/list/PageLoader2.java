/*
 * Pairs a pending page range with the coroutine Job loading it, as a value whose equality and hash
 * use both fields.
 */
package app.radio.list;

import kotlinx.coroutines.Job;

public final class PageLoader2 {
    public final PendingRange page;
    public final Job loader;

    public PageLoader2(PendingRange pendingrange, Job loader) {
        this.page = pendingrange;
        this.loader = loader;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal when the object is the same instance, or when both the range and the Job are
        // equal.
        if (this != obj) {
            if (obj instanceof PageLoader2) {
                PageLoader2 other = (PageLoader2) obj;
                if (this.page.equals(other.page)
                        && this.loader.equals(other.loader)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Combines the hashes as loader hash plus 31 times page hash, consistent with equals using
        // both fields.
        return this.loader.hashCode() + this.page.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "PageLoader(page=" + this.page + ", loader=" + this.loader + ")";
    }
}
