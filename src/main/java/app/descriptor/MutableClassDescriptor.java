/*
 * Class descriptor that can be changed: supertypes can be set, copies made with a new owner,
 * modality and visibility, and type parameters counted.
 */
package app.descriptor;

import java.util.Collection;

public interface MutableClassDescriptor extends ClassDescriptor, LoaderCallback {

    MutableClassDescriptor getOriginal();

    void setSupertypes(Collection supertypes);

    MutableClassDescriptor newCopyBuilder(ClassifierDescriptor newOwner, ContentPagerAdapter modality, DrawerToggleHelper visibility);

    @Override
    Collection getSealedSubclasses();

    int getNumberOfTypeParameters();
}
