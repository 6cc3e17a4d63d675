/*
 * Implemented by types that can return a ClassHandle on request.
 */
package app.types;

public interface ClassHandleSource {
    ClassHandle getClassHandle();
}
