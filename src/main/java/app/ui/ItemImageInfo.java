/*
 * Immutable pair of an image's colour int and whether it is a placeholder, equal only when both
 * fields match.
 */
package app.ui;

public final class ItemImageInfo {
    public final int colorInt;
    public final boolean isPlaceholder;

    @Override 
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ItemImageInfo)) {
            return false;
        }
        ItemImageInfo itemImageInfo = (ItemImageInfo) obj;
        if (this.colorInt != itemImageInfo.colorInt) {
            return false;
        }
        return this.isPlaceholder == itemImageInfo.isPlaceholder;
    }

    @Override 
    public final int hashCode() {
        // Uses 1231 for true and 1237 for false, so colorInt 2 with a placeholder hashes to 2*31 +
        // 1231 = 1293.
        return this.colorInt * 31 + (this.isPlaceholder ? 1231 : 1237);
    }

    @Override 
    public final String toString() {
        return "ItemImageInfo(colorInt=" + this.colorInt + ", isPlaceholder=" + this.isPlaceholder + ")";
    }

    public ItemImageInfo(int i, boolean z) {
        this.colorInt = i;
        this.isPlaceholder = z;
    }
}
