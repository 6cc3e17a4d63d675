/*
 * Pairs an ImageSpec with the callback to notify; passing null for either throws at construction.
 */
package app.albumart;

import kotlin.jvm.internal.Intrinsics;

public final class LoadRequest {
    public final ImageCallback listener;
    public final ImageSpec imageSpec;

    public LoadRequest(ImageCallback imageCallback, ImageSpec imageSpec) {
        Intrinsics.checkNotNullParameter(imageCallback, "listener");
        Intrinsics.checkNotNullParameter(imageSpec, "imageSpec");
        this.listener = imageCallback;
        this.imageSpec = imageSpec;
    }
}
