/*
 * Bundles one display call: an optional target whose view gets tagged with its queue, the setter
 * that receives images, the requested size, and the Resources used to build drawables.
 */
package app.imageloader;

import android.content.res.Resources;

import app.albumart.ImageSize;

public final class ImageRequest {

    public final DialogHost target;
    public final ImageSetter imageSetter;
    public final ImageSize size;
    public final Resources resources;

    public ImageRequest(DialogHost target, ImageSetter imageSetter, ImageSize imageSize, Resources resources) {
        this.target = target;
        this.imageSetter = imageSetter;
        this.size = imageSize;
        this.resources = resources;
    }
}
