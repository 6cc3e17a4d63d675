/*
 * Exposes every SpecType constant as a Kotlin EnumEntries list.
 */
package app.albumart;

public abstract class ImageSpecTypes {
    public static final kotlin.enums.EnumEntries imageSpecTypes = kotlin.enums.EnumEntriesKt.enumEntries(SpecType.values());
}
