package radio.data;

/**
 * Adds nothing to BaseRequest; the mapper and flags pass through unchanged.
 */
public final class PlainRequest extends BaseRequest {
    public PlainRequest(FilterField kind, String path, v7.b_2 mapper, int flags) {
        super(kind, path, mapper, flags);
    }
}
