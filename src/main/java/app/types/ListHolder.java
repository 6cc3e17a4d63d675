/*
 * Holds one shared m_2 built from StationEntry.INSTANCE, and getList casts its getValue() result
 * to List.
 */
package app.types;

import h7.m_2;

import java.util.List;

public final class ListHolder {
    public static final ListHolder INSTANCE = new ListHolder();
    public static final m_2 lazyList = new m_2(StationEntry.INSTANCE);

    public static List getList() {
        return (List) lazyList.getValue();
    }
}
