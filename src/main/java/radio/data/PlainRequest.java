/*
 * BaseRequest subclass that adds nothing and only forwards its constructor arguments.
 */
package radio.data;

public final class PlainRequest extends BaseRequest {
    public PlainRequest(FilterField kind, String path, kotlin.jvm.functions.Function1 mapper, int flags) {
        super(kind, path, mapper, flags);
    }
}
