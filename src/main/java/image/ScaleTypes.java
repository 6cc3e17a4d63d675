package image;

/**
 * The ways a sample size may be rounded when an image is scaled down to a requested size: 0, 1
 * or 2, as BaseDao.calculateInSampleSize takes them.
 */
public final class ScaleTypes {
    private ScaleTypes() {
    }

    public static void checkValid(final int scaleType) {
        if (scaleType < 0 || scaleType > 2) {
            throw new IllegalArgumentException("Unknown scale type " + scaleType);
        }
    }
}
