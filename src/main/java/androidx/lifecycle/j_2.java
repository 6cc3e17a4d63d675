/*
 * Interface whose implementers hand out a default n1.b_2 and a default f1_2 on request.
 */
package androidx.lifecycle;

public interface j_2 {
    n1.b_2 getDefaultViewModelCreationExtras();

    f1_2 getDefaultViewModelProviderFactory();
}
