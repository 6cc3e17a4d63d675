/*
 * Interface exposing the shared Constants instance as DEFAULT to implementers.
 */
package radio.data;

public interface FilterSource {
    public static final Constants DEFAULT = Constants.INSTANCE;
}
