/*
 * Type alias contract exposing its expanded type.
 */
package app.descriptor;

public interface TypeAliasDescriptor extends ConnectionStateMapper {
    scopes.MemberScope getExpandedType();
}
