/*
 * Continuation state for AlbumArtCache2.readIndexSuspending. On resume, q records the result, sets
 * the sign bit of label to mark a resumed call, and re-enters readIndexSuspending with itself.
 */
package app.albumart;

public final class CacheHandlerContinuation extends n7.c_2 {
    public Object result;
    public int label;
    public final AlbumArtCache2 owner;

    public CacheHandlerContinuation(final AlbumArtCache2 owner, final n7.c_2 continuationImpl) {
        super(continuationImpl);
        this.owner = owner;
    }

    @Override
    public final Object q(Object 当前线程挂起) {
        this.result = 当前线程挂起;
        this.label |= Integer.MIN_VALUE;
        当前线程挂起 = this.owner.readIndexSuspending(null, this);
        return 当前线程挂起;
    }
}
