/*
 * Groups the pending ImageRequests for one URL in a set guarded by its own monitor, which
 * ImageLoader and LoadCoroutine also take. A target view's loader tag names the queue meant to
 * fill it. Both removal paths therefore clear the tag only while it still refers to this queue,
 * leaving views already moved to another queue alone.
 */
package app.imageloader;

import android.view.View;

import software.pelvivia.android.mpd.R;

public final class RequestQueue {

    public final String url;
    public final androidx.collection.ArraySet requests;

    public RequestQueue(String str) {
        this.url = str;
        this.requests = new androidx.collection.ArraySet(0);
    }

    /**
     * Detaches every request from its view and empties the set; called for each queue by
     * cancelAll.
     */
    public final void cancel() {
        synchronized (this.requests) {
            java.util.Iterator iterator = this.requests.iterator();
            while (iterator.hasNext()) {
                DialogHost target = ((ImageRequest) iterator.next()).target;
                if (target != null) {
                    View view = target.view;
                    if (this == view.getTag(R.id.view_tag_id_image_loader)) {
                        view.setTag(R.id.view_tag_id_image_loader, null);
                    }
                }
            }
            this.requests.clear();
        }
    }

    /**
     * Removes at most one request aimed at the same target as the given one, found with
     * isSameTarget rather than equality. Returns whether the set is now empty, which is also true
     * when nothing matched and it was already empty.
     */
    public final boolean removeRequest(ImageRequest imageRequest) {
        synchronized (this.requests) {
            java.util.Iterator iterator = this.requests.iterator();
            ImageRequest found = null;
            while (iterator.hasNext()) {
                ImageRequest next = (ImageRequest) iterator.next();
                if (imageRequest.imageSetter.isSameTarget(next.imageSetter)) {
                    found = next;
                    break;
                }
            }
            if (found != null) {
                DialogHost target = found.target;
                if (target != null) {
                    View view = target.view;
                    if (this == view.getTag(R.id.view_tag_id_image_loader)) {
                        view.setTag(R.id.view_tag_id_image_loader, null);
                    }
                }
                this.requests.remove(found);
            }
            return this.requests.isEmpty();
        }
    }
}
