/*
 * Gives implementing types the ListHolder singleton as an implicit static constant.
 */
package app.types;

public interface ListHolderAccess {
    public static final ListHolder instance = ListHolder.INSTANCE;

}
