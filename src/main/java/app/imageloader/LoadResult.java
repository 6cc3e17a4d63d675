package app.imageloader;

/**
 * Outcome of one image load: SuccessResult or ErrorResult.
 */
public abstract class LoadResult {
}
