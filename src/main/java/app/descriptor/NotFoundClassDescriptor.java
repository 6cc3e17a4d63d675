/*
 * Describes a class known only by its container, short name, inner flag and type-parameter count,
 * as ClassRequestFunction builds it. Every other query gets a fixed answer: empty scopes, no
 * constructors, final modality, public visibility, CLASS kind and no annotations. Every flag is
 * false except isInnerClass. Its only state is the generated type parameters and the type
 * constructor built from them, both set in the constructor.
 */
package app.descriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import annotations.Annotations;
import annotations.NoAnnotations;
import collections.CollectionSizes;
import collections.EmptySet;
import impl.TypeParameterDescriptorImpl;
import names.Channel;
import ranges.IntIterator;
import ranges.IntRange;
import runtime.Intrinsics;
import scopes.MemberScopes;
import storage.StorageManager;
import support.ColorMath;
import typecheck.KotlinTypeRefiner;

public final class NotFoundClassDescriptor extends impl.ClassDescriptorBase {

    public final types.ClassTypeConstructor typeConstructor;

    public final boolean isInner;

    public final ArrayList typeParameters;

    public NotFoundClassDescriptor(StorageManager storageManager, ConnectionStateMapper container, Channel name, boolean isInner, int typeParameterCount) {
        super(storageManager, container, name, BaseListFragment.NO_SOURCE);

        Intrinsics.e(container, "container");
        this.isInner = isInner;

        // Each index the range yields becomes one invariant type parameter named T plus that
        // index. Indices 0 and 1 give T0 and T1 at positions 0 and 1; a range with no indices
        // leaves the list empty.
        IntRange range = ColorMath.until(0, typeParameterCount);

        ArrayList arrayList = new ArrayList(CollectionSizes.sizeOf(range));

        Iterator iterator = range.iterator();
        while (true) {
            IntIterator intIterator = (IntIterator) iterator;
            if (!intIterator.hasNext) {
                break;
            }
            int nextInt = intIterator.nextInt();
            arrayList.add(TypeParameterDescriptorImpl.create(this, types.CurrentSongState.INVARIANT, Channel.of("T" + nextInt), nextInt, storageManager));
        }
        // typeParameters is assigned before the type constructor is built. Any call back into
        // getTypeParameters during that construction therefore sees the full list, not null.
        this.typeParameters = arrayList;
        this.typeConstructor = new types.ClassTypeConstructor(this, TypeParameterLists.forClass(this), app.core.util.BaseDao.singletonSet(resolve.FilterNode.forClass(this).getTypeConstructor().getParameters()), storageManager);
    }

    @Override
    public final scopes.MemberScope getUnsubstitutedMemberScope() {
        return MemberScopes.EMPTY;
    }

    @Override
    public final types.TypeConstructor getTypeConstructor() {
        return this.typeConstructor;
    }

    @Override
    public final Collection getConstructors() {
        return EmptySet.INSTANCE;
    }

    @Override
    public final List getTypeParameters() {
        return this.typeParameters;
    }

    @Override
    public final ContentPagerAdapter getModality() {
        return ContentPagerAdapter.FINAL;
    }

    @Override
    public final DrawerToggleHelper getVisibility() {
        DrawerToggleHelper PUBLIC = ActivityHost.PUBLIC;
        Intrinsics.d(PUBLIC, "PUBLIC");

        return PUBLIC;
    }

    @Override
    public final ClassKind getKind() {
        return ClassKind.CLASS;
    }

    @Override
    public final Annotations getAnnotations() {
        return NoAnnotations.INSTANCE;
    }

    @Override
    public final boolean isExpect() {
        return false;
    }

    @Override
    public final boolean isExternal() {
        return false;
    }

    /**
     * Returns null, so callers must handle the absent value.
     */
    @Override
    public final ValueClassRepresentation getCompanionObjectDescriptor() {
        return null;
    }

    @Override
    public final boolean isData() {
        return false;
    }

    @Override
    public final boolean isInline() {
        return false;
    }

    @Override
    public final boolean isInlineClass()  {
        return false;
    }

    @Override
    public final boolean isFunInterface()  {
        return false;
    }

    @Override
    public final boolean isInnerClass()  {
        // The only flag taken from a constructor argument.
        return this.isInner;
    }

    @Override
    public final boolean isValue()  {
        return false;
    }

    @Override
    public final boolean isSealed()  {
        return false;
    }

    /**
     * The type refiner is ignored; the scope is always empty.
     */
    @Override
    public final scopes.MemberScope getStaticScope(KotlinTypeRefiner kotlinTypeRefiner) {
        return MemberScopes.EMPTY;
    }

    /**
     * Null, matching the empty constructor set.
     */
    @Override
    public final impl.ConstructorDescriptor getUnsubstitutedPrimaryConstructor()  {
        return null;
    }

    @Override
    public final String toString() {
        // For a class named Foo this reads: class Foo (not found).
        String str = "class " + this.getName() + " (not found)";
        return str;
    }
}
