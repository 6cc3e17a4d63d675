/*
 * Declaration contract for class-like entities: supertypes, subclass checks, qualified-name
 * lookups, source, members by name and location, and visitor acceptance.
 */
package app.descriptor;

import java.util.Collection;
import java.util.List;

public interface ClassLikeDescriptor
        extends DeclarationDescriptor {

    Object accept(errors.MpdError visitor);

    List getSupertypes();

    MpdConnection getClassFqNameSafe(names.ProviderConfig fqName);

    boolean isSubclassOf(ClassLikeDescriptor other);

    core.BuiltinTypes getSource();

    Collection getMembers(names.ProviderConfig name, functions.CursorMapper location);
}
