/*
 * Empty final class whose only trait is implementing o4.a_2.
 */
package androidx.lifecycle;

public final class k implements o4.a_2 {
}
