/*
 * Static helpers for four jobs: building a channel from a capacity and an overflow mode, reading a
 * Boolean out of a MigrationStatus, comparing the JVM signature types of parameters across an
 * override, and tracing and View access. Trace and View access fall back to reflection or plain
 * View calls when a newer API or helper is unavailable. The static fields hold reflection results,
 * looked up on first use and reused by later calls from any instance. The alpha methods and
 * setViewVisibilityFlags are instance methods, but all their state lives in these shared statics,
 * so every instance sees the same cached lookups.
 */
package app.compat;

import android.os.Build;
import android.os.Trace;
import android.view.View;

import javamodel.Annotated;
import javamodel.TagFilters;

import typemapping.ColorMath;

import types.BaseFragment2;

import core.FailureResult;
import core.MigrationStatus;
import core.Pair;

import collections.ListUtils;

import signatures.ConstantValue;
import signatures.PrimitiveValue;
import signatures.StringValue;
import signatures.TypeMappingMode;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.descriptor.ConnectionState;
import app.descriptor.DeclarationDescriptor;
import app.descriptor.DeclaredClassifier;
import app.descriptor.ClassDescriptor;
import app.descriptor.ClassifierDescriptor;

import descriptorimpl.NamedDescriptor;
import descriptorimpl.ValueParameter;
import descriptorimpl.MpdProtocol;

import providers.ProviderConfig;

import typeutils.BaseListener;

import viewcompat.ActionContext;

import app.mapping.FilterNode;

import primitives.JvmPrimitiveType;

import channels.AndFilter;
import channels.BufferedChannel;
import channels.ChannelFactory;
import channels.MpdListItem2;

import overloads.PreferencePages;

import builtins.BuiltinNames;
import builtins.SpecialBuiltins;

import runtime.Intrinsics;

public abstract class ViewUtils {
    /**
     * Starts true and is set false for good once ActionContext throws NoSuchMethodError, after
     * which the alpha methods go straight to View.
     */
    public static boolean alphaSupported = true;
    public static Method beginSectionMethod;
    public static Method endSectionMethod;
    /**
     * Null until the pre-29 trace path first succeeds. Non-null means traceTagApp already holds
     * the TRACE_TAG_APP value read alongside it.
     */
    public static Method isTagEnabledMethod;
    public static long traceTagApp;
    public static java.lang.reflect.Field viewFlagsField;
    /**
     * Set true after the first lookup attempt whether or not it found the field, so a failed
     * lookup is never retried and viewFlagsField stays null.
     */
    public static boolean viewFlagsFieldResolved;

    /**
     * Bit 1 of flags forces capacity 0 and bit 2 forces SUSPEND before any case is chosen. For
     * example, createChannel(5, DROP_OLDEST, 1) becomes capacity 0 with DROP_OLDEST and returns
     * MpdListItem2(1, DROP_OLDEST).
     */
    public static BufferedChannel createChannel(int capacity, AndFilter onBufferOverflow, int flags) {
        if ((flags & 1) != 0) {
            capacity = 0;
        }
        if ((flags & 2) != 0) {
            onBufferOverflow = AndFilter.SUSPEND;
        }
        // Capacity -2 takes ChannelFactory.DEFAULT_CAPACITY when suspending, and otherwise a
        // one-slot MpdListItem2 with the given overflow mode.
        if (capacity == -2) {
            if (onBufferOverflow == AndFilter.SUSPEND) {
                return new BufferedChannel(ChannelFactory.DEFAULT_CAPACITY);
            }
            return new MpdListItem2(1, onBufferOverflow);
        }
        if (capacity != -1) {
            if (capacity != 0) {
                // Only the ordinary positive or negative sizes reach here besides MAX_VALUE. A
                // SUSPEND mode gives a BufferedChannel of that size, and any other mode gives an
                // MpdListItem2 of that size.
                if (capacity != Integer.MAX_VALUE) {
                    if (onBufferOverflow == AndFilter.SUSPEND) {
                        return new BufferedChannel(capacity);
                    }
                    return new MpdListItem2(capacity, onBufferOverflow);
                }
                return new BufferedChannel(Integer.MAX_VALUE);
            }
            // A zero capacity without SUSPEND cannot be sized 0 for MpdListItem2, so it gets one
            // slot instead.
            if (onBufferOverflow == AndFilter.SUSPEND) {
                return new BufferedChannel(0);
            }
            return new MpdListItem2(1, onBufferOverflow);
        }
        // Capacity -1 accepts only SUSPEND and is then built as a one-slot channel that drops the
        // oldest element.
        if (onBufferOverflow != AndFilter.SUSPEND) {
            throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
        }
        return new MpdListItem2(1, AndFilter.DROP_OLDEST);
    }

    /**
     * A FailureResult value is treated like a missing value, so it prints "Not checked". Any other
     * value must be a Boolean, or the cast throws ClassCastException.
     */
    public static final String formatCheckedState(MigrationStatus migrationStatus) {
        Object value;
        if (migrationStatus != null && (value = migrationStatus.value) != null) {
            if (value instanceof FailureResult) {
                value = null;
            }
            Boolean checked = (Boolean) value;
            if (checked != null) {
                return checked.booleanValue() ? "Yes" : "No";
            }
        }
        return "Not checked";
    }

    /**
     * Returns true as soon as one zipped parameter pair maps to a primitive JVM type on one side
     * and a non-primitive type on the other. For example, int against java/lang/Object is a
     * mismatch. Descriptor types other than TagFilters with ConnectionState always give false.
     */
    public static boolean hasBoxingMismatch(ClassDescriptor superDescriptor, ClassDescriptor subDescriptor) {
        if (subDescriptor instanceof TagFilters && superDescriptor instanceof ConnectionState) {
            TagFilters descriptor = (TagFilters) subDescriptor;
            descriptor.getValueParameters().size();
            ConnectionState connectionState = (ConnectionState) superDescriptor;
            connectionState.getValueParameters().size();
            java.util.List subValueParameters = descriptor.getOriginal().getValueParameters();
            java.util.List superValueParameters = connectionState.getOriginalFunction().getValueParameters();
            for (Pair pair : (ArrayList<Pair>) ListUtils.zip(subValueParameters, superValueParameters)) {
                ValueParameter subValueparameter = (ValueParameter) pair.first;
                ValueParameter superValueParameter = (ValueParameter) pair.second;
                ConstantValue subJvmType = getJvmSignatureType((ConnectionState) descriptor, subValueparameter);
                if (subJvmType instanceof PrimitiveValue != getJvmSignatureType(connectionState, superValueParameter) instanceof PrimitiveValue) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only an InvocationTargetException is unwrapped: a RuntimeException cause is rethrown as is,
     * and any other cause is wrapped. Every other exception returns normally, so the caller
     * decides the fallback.
     */
    public static void rethrowCause(Exception exc) {
        if (exc instanceof InvocationTargetException) {
            Throwable throwable = exc.getCause();
            if (throwable instanceof RuntimeException) {
                throw ((RuntimeException) throwable);
            }
            throw new RuntimeException(throwable);
        }
    }

    /**
     * From API 29 the platform call is used directly. Below that, Trace.isTagEnabled is called by
     * reflection with the TRACE_TAG_APP value.
     */
    public static boolean isTraceEnabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            return TraceSections.isTraceEnabled();
        }
        try {
            // traceTagApp is stored before the method lookup. If getMethod fails, the method stays
            // null and both lookups are repeated on the next call.
            if (ViewUtils.isTagEnabledMethod == null) {
                ViewUtils.traceTagApp = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                ViewUtils.isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", new Class[]{Long.TYPE});
            }
            Method method = ViewUtils.isTagEnabledMethod;
            Boolean result = (Boolean) method.invoke(null, new Object[]{Long.valueOf(ViewUtils.traceTagApp)});
            return result.booleanValue();
        } catch (Exception e) {
            // Reflection failures other than InvocationTargetException end here and report tracing
            // as disabled.
            rethrowCause(e);
            return false;
        }
    }

    public static final boolean isValueFalse(MigrationStatus migrationStatus) {
        Object obj;
        // True only for a stored Boolean.FALSE. A null status, a null value or a FailureResult all
        // give false, so false here does not imply the value is true.
        if (migrationStatus != null && (obj = migrationStatus.value) != null && Intrinsics.areEqual(obj instanceof FailureResult ? null : obj, Boolean.FALSE)) {
            return true;
        }
        return false;
    }

    public static final boolean isValueTrue(MigrationStatus migrationStatus) {
        Object obj;
        // Mirror of isValueFalse for Boolean.TRUE, with the same false result for null, missing or
        // failed values.
        if (migrationStatus != null && (obj = migrationStatus.value) != null && Intrinsics.areEqual(obj instanceof FailureResult ? null : obj, Boolean.TRUE)) {
            return true;
        }
        return false;
    }

    /**
     * Maps a value parameter's type to its JVM signature type. Single-parameter "remove" outside
     * Annotated containers gets a special case. If its first original parameter maps to int and a
     * matching overload on the collection type takes java/lang/Object, the parameter type is
     * mapped as nullable.
     */
    public static ConstantValue getJvmSignatureType(ConnectionState f, ValueParameter valueParameter) {
        MpdProtocol mpdProtocol;
        PrimitiveValue primitiveValue;
        // All four conditions must hold: name "remove", exactly one parameter, a container that is
        // not Annotated after unwrapping, and not a special builtin. Otherwise control falls
        // through to the general mapping below.
        if (Intrinsics.areEqual(((NamedDescriptor) f).getName().asString(), "remove") && f.getValueParameters().size() == 1 && !(FilterNode.unwrap(f).getContainingDeclaration() instanceof Annotated) && !SpecialBuiltins.isSpecialBuiltin(f)) {
            java.util.List originalValueParameters = f.getOriginalFunction().getValueParameters();
            BaseFragment2 firstType = ((MpdProtocol) ListUtils.firstOf(originalValueParameters)).getType();
            ProviderConfig providerConfig = ProviderConfig.DEFAULT;
            ConstantValue firstJvmType = (ConstantValue) ColorMath.mapType(
                    firstType, TypeMappingMode.DEFAULT, providerConfig);
            if (firstJvmType instanceof PrimitiveValue) {
                primitiveValue = (PrimitiveValue) firstJvmType;
            } else {
                primitiveValue = null;
            }
            // A non-primitive first type yields null here, so the overload lookup only runs when
            // the original first parameter maps to int.
            if ((primitiveValue != null ? primitiveValue.type : null) == JvmPrimitiveType.INT) {
                ConnectionState findMatchingOverload = PreferencePages.findMatchingOverload(f);
                if (findMatchingOverload != null) {
                    java.util.List overloadValueParameters = findMatchingOverload.getOriginalFunction().getValueParameters();
                    BaseFragment2 overloadDefaultType = ((MpdProtocol) ListUtils.firstOf(overloadValueParameters)).getType();
                    ConstantValue mapOverloadDefaultType = (ConstantValue) ColorMath.mapType(
                            overloadDefaultType, TypeMappingMode.DEFAULT, providerConfig);
                    DeclarationDescriptor containingDeclaration = findMatchingOverload.getContainingDeclaration();
                    // The overload must be declared on the builtin collection type and its first
                    // parameter must map to the object type java/lang/Object. Only then is the
                    // parameter made nullable, so it is mapped like the object overload rather
                    // than as int.
                    if (FilterNode.getFqName(containingDeclaration).equals(BuiltinNames.FQ_NAMES.collection) && (mapOverloadDefaultType instanceof StringValue) && Intrinsics.areEqual(((StringValue) mapOverloadDefaultType).internalName, "java/lang/Object")) {
                        BaseFragment2 valueParameterType = ((MpdProtocol) valueParameter).getType();
                        BaseFragment2 notNullType = BaseListener.makeNullable(valueParameterType);
                        return (ConstantValue) ColorMath.mapType(
                                notNullType, TypeMappingMode.DEFAULT, providerConfig);
                    }
                }
            }
        }
        ConstantValue mapValueParameterToJvm;
        // Functions with zero or several parameters skip the owner checks and map the parameter
        // type unchanged.
        if (f.getValueParameters().size() != 1) {
            mpdProtocol = (MpdProtocol) valueParameter;
            BaseFragment2 valueParameterType = mpdProtocol.getType();
            mapValueParameterToJvm = (ConstantValue) ColorMath.mapType(
                    valueParameterType, TypeMappingMode.DEFAULT, ProviderConfig.DEFAULT);
            return mapValueParameterToJvm;
        }
        DeclarationDescriptor containingDeclaration = f.getContainingDeclaration();
        ClassifierDescriptor valueParameterOwner = null;
        if (containingDeclaration instanceof ClassifierDescriptor) {
            valueParameterOwner = (ClassifierDescriptor) containingDeclaration;
        }
        // A single-parameter function not declared inside a classifier has no owner to compare
        // against and maps the type unchanged.
        if (valueParameterOwner == null) {
            BaseFragment2 valueParameterType = ((MpdProtocol) valueParameter).getType();
            return (ConstantValue) ColorMath.mapType(
                    valueParameterType, TypeMappingMode.DEFAULT, ProviderConfig.DEFAULT);
        }
        java.util.List originalValueParameters = f.getValueParameters();
        // The classifier of the function's first parameter is compared with the owner's by class
        // id in the check below.
        DeclaredClassifier firstParameterClassifier = ((MpdProtocol) ListUtils.firstOf(originalValueParameters)).getType().getConstructor().getDeclarationDescriptor();
        ClassifierDescriptor firstParameterClass = null;
        if (firstParameterClassifier instanceof ClassifierDescriptor) {
            firstParameterClass = (ClassifierDescriptor) firstParameterClassifier;
        }
        // A single parameter of the owner's own class, where the owner has a special signature, is
        // also mapped as nullable.
        if (firstParameterClass != null && SpecialBuiltins.getSpecialSignature(valueParameterOwner) != null && FilterNode.getClassId(valueParameterOwner).equals(FilterNode.getClassId(firstParameterClass))) {
            mpdProtocol = (MpdProtocol) valueParameter;
            BaseFragment2 valueParameterType = mpdProtocol.getType();
            valueParameterType = BaseListener.makeNullable(valueParameterType);
            mapValueParameterToJvm = (ConstantValue) ColorMath.mapType(
                    valueParameterType, TypeMappingMode.DEFAULT, ProviderConfig.DEFAULT);
            return mapValueParameterToJvm;
        }
        // No special case applied, so the declared type is mapped with the default mode and
        // config.
        BaseFragment2 mapValueParameterToJvmType = ((MpdProtocol) valueParameter).getType();
        return (ConstantValue) ColorMath.mapType(
                mapValueParameterToJvmType, TypeMappingMode.DEFAULT, ProviderConfig.DEFAULT);
    }

    /**
     * Strings of up to 127 characters come back as the same instance. A 200-character string is
     * cut to its first 127, and a null string throws NullPointerException.
     */
    public static String truncateToLimit(String str) {
        if (str.length() <= 127) {
            return str;
        }
        String limit = str.substring(0, 127);
        return limit;
    }

    /**
     * Tries ActionContext first while alphaSupported is true. After the first NoSuchMethodError,
     * this and every later call read View.getAlpha directly.
     */
    public float getViewAlpha(View view) {
        if (ViewUtils.alphaSupported) {
            try {
                return ActionContext.getAlpha(view);
            } catch (NoSuchMethodError e) {
                ViewUtils.alphaSupported = false;
            }
        }
        return view.getAlpha();
    }

    /**
     * Same fallback as getViewAlpha, and it shares the alphaSupported flag, so a failure in either
     * method switches both to View.setAlpha.
     */
    public void setViewAlpha(View view, float alpha) {
        if (ViewUtils.alphaSupported) {
            try {
                ActionContext.setAlpha(view, alpha);
                return;
            } catch (NoSuchMethodError e) {
                ViewUtils.alphaSupported = false;
            }
        }
        view.setAlpha(alpha);
    }

    /**
     * Writes the View's private mViewFlags by reflection. It quietly does nothing when the field
     * cannot be found or accessed.
     */
    public void setViewVisibilityFlags(View view, int flags) {
        java.lang.reflect.Field field;
        if (!ViewUtils.viewFlagsFieldResolved) {
            try {
                field = View.class.getDeclaredField("mViewFlags");
                ViewUtils.viewFlagsField = field;
                ViewUtils.viewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
            }
            ViewUtils.viewFlagsFieldResolved = true;
        }
        Field viewFlagsField = ViewUtils.viewFlagsField;
        if (viewFlagsField != null) {
            try {
                int existingFlags = viewFlagsField.getInt(view);
                // Replace the bits under mask 0xC with the given flags
                int updatedFlags = (existingFlags & -13) | flags;
                // Example: existing 0x1F with flags 0x4 gives (0x1F & ~0xC) | 0x4 = 0x17. Any bits
                // in flags outside 0xC are also set, since flags is not masked.
                ViewUtils.viewFlagsField.setInt(view, updatedFlags);
            } catch (java.lang.IllegalAccessException e) {
            }
        }
    }
}
