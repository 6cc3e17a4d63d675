/*
 * Single shared key instance, reached through INSTANCE, usable wherever an InsertionInfo key is
 * expected.
 */
package app.coroutine;

public final class CoroutineKey implements InsertionInfo {

    public static final CoroutineKey INSTANCE = new CoroutineKey();
}
