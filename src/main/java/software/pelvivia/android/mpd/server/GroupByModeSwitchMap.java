/*
 * Builds, once at class load, an int table indexed by ProtocolFeature ordinal whose entries are
 * 1-based case numbers, so a switch over small dense ints can stand in for a switch over the enum.
 * Each slot write sits in its own try block that swallows NoSuchFieldError, so a constant missing
 * at run time leaves only that slot at 0 instead of failing class initialization. The slots are
 * filled in a local array, which is assigned to the public field only after every write has run.
 */
package software.pelvivia.android.mpd.server;

// Ordinal table for ProtocolFeature; the published array is the computed table.
public abstract class GroupByModeSwitchMap {
    /**
     * Holds the computed table with one slot per ProtocolFeature constant, so an index
     * must stay below that count.
     */
    public static final int[] $SwitchMap$software$indi$android$mpd$server$ProtocolFeature;

    static {
        // The array is sized from the live constant count, and any slot not written keeps 0, which
        // matches no case number. Writes reach index 21, so ProtocolFeature needs at least 22
        // constants; otherwise ArrayIndexOutOfBoundsException escapes the catch blocks and class
        // initialization fails.
        int[] mapping = new int[ProtocolFeature.values().length];
        try {
            // Ordinal 0 becomes case 1, and because this write reads no enum field, its catch
            // cannot fire.
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Reading the constant is what may throw NoSuchFieldError; the local variable itself
            // goes unused.
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            // Case numbers follow write order, not ordinal order: ordinal 2 gets 2, ordinal 9 gets
            // 3 and ordinal 1 gets 4.
            mapping[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[9] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[3] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[4] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[6] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[8] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[14] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[7] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[10] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[15] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[11] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[12] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[13] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            // From here on each case number is the ordinal plus one, from 16 to 17 up through 21
            // to 22.
            mapping[16] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[17] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[18] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[19] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[20] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            ProtocolFeature list_and_count_group = ProtocolFeature.list_and_count_group;
            mapping[21] = 22;
        } catch (NoSuchFieldError e) {}
        // The local table is published here.
        $SwitchMap$software$indi$android$mpd$server$ProtocolFeature = mapping;
    }
}
