/*
 * Class descriptor contract joining three parent interfaces and adding queries for type
 * parameters, companion and constructor descriptors, static scope and sealed subclasses, plus a
 * visitor entry point through accept.
 */
package app.descriptor;

import java.util.Collection;
import java.util.List;

public interface ClassDescriptor extends ScopeImpl, MpdListItem2, FindOptions {

    List getTypeParameters2();

    ClassDescriptor getOriginal();

    Object accept(AndFilter visitor);

    impl.ClassMember getCompanionObjectDescriptor();

    types.BaseFragment2 getStaticScope();

    List getTypeParameters();

    List getParameters();

    boolean isCompanionObject();

    impl.ClassMember getUnsubstitutedPrimaryConstructor();

    Collection getSealedSubclasses();
}
