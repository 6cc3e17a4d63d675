/*
 * Holds ten public constant int arrays, attrsA through attrsJ, each a short fixed list of integer
 * ids. No code runs here and the arrays share no state. Because the entries carry no names, a
 * reader can pick a value only by its array and its position within it.
 */
package app.common;

/**
 * Declared abstract with no members but static arrays, so it is never instantiated and is only
 * read through its static fields.
 */
public abstract class AttrIds
{
    /**
     * In each of the ten arrays the values are listed in ascending order, and positions are the
     * only key, so inserting or reordering an entry shifts the index of every later value.
     */
    public static final int[] attrsA = {
            2130968777,
            2130969625,
            2130969630,
            2130969664,
            2130969667
    };

    public static final int[] attrsB = {
            2130968772,
            2130970180,
            2130970181
    };

    public static final int[] attrsC = {
            2130968651,
            2130969387,
            2130969388,
            2130969927
        };

    public static final int[] attrsD = {
            2130968708,
            2130968709
    };

    public static final int[] attrsE = {
            2130968638,
            2130968639,
            2130968640,
            2130969527,
            2130969841,
            2130969943,
            2130969944,
            2130969945,
            2130969946,
            2130969948,
            2130969949,
            2130969950,
            2130970066
    };

    public static final int[] attrsF = {
            2130969655,
            2130969656,
            2130969657,
            2130969658,
            2130969659,
            2130969660
    };

    public static final int[] attrsG = {
            2130969391,
            2130969752
    };

    public static final int[] attrsH = {
            2130969849,
            2130969850,
            2130969851,
            2130969852,
            2130969853,
            2130969854,
            2130969855,
            2130969856,
            2130969857,
            2130969858,
            2130969859,
            2130969860,
            2130969861
    };

    public static final int[] attrsI = {
            2130968727
    };

    public static final int[] attrsJ = {
            2130969402,
            2130969623,
            2130969810
    };
}
