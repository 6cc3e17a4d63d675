package callbacks;

/**
 * Holds the callback a click runs: a kotlin Function0, or null for a click that does nothing.
 */
public final class ProviderHolder {
    public Object provider;

    public ProviderHolder(Object provider) {
        this.provider = provider;
    }
}
