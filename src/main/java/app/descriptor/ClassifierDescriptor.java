/*
 * Classifier contract built on ConnectionStateMapper and StationEntry. It adds the default type,
 * constructors, member and type-parameter scopes, kind and companion queries. It also adds flags
 * for inline, value, expect and fun-interface classes.
 */
package app.descriptor;

import java.util.Collection;
import java.util.List;

public interface ClassifierDescriptor extends ConnectionStateMapper, StationEntry {
    scopes.MemberScope getDefaultType();

    impl.ConstructorDescriptor getUnsubstitutedPrimaryConstructor();

    Collection getConstructors();

    @Override
    types.DeclaredType getDeclarationType();

    List getDeclaredTypeParameters();

    scopes.MemberScope getUnsubstitutedMemberScope();

    boolean isInline();

    boolean isInlineClass();

    boolean isValue();

    ClassKind getKind();

    ValueClassRepresentation getCompanionObjectDescriptor();

    boolean isExpect();

    scopes.MemberScope getTypeParameterScope(types.TypeSubstitution typeSubstitution);

    ClassifierDescriptor getOriginal();

    scopes.MemberScope getSealedSubclasses();

    impl.ClassMember getCompanionObject();

    boolean isFunInterface();

    @Override
    List getTypeParameters();

    @Override
    DrawerToggleHelper getVisibility();

    @Override
    ContentPagerAdapter getModality();

}
