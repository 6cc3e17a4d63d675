/*
 * Contract for a collection of strings: return them as an array, test membership and test
 * emptiness.
 */
package app.ui4;

public interface StringCollection {
    public String[] toArray();
    public boolean contains(String elem);
    public boolean isEmpty();
}
