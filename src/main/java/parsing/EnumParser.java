package parsing;

/**
 * Reads enum constants stored by name. A stored value may carry a suffix after ':' (such as a
 * theme's variant); only the part before it names the constant.
 */
public final class EnumParser {

    private EnumParser() {
    }

    /** The constant of defaultValue's enum named by value; defaultValue when none is named so. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Enum parse(String value, Enum defaultValue) {
        int colon = value.indexOf(':');
        String name = colon < 0 ? value : value.substring(0, colon);
        try {
            return Enum.valueOf(defaultValue.getDeclaringClass(), name);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }
}
