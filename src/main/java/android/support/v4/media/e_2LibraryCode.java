// Code cut from e_2.java: the library roles merged into this minified class (every kind but 16,
// the Wi-Fi SSID, and 23, the notification artwork), as they stood. Kept out of the build (README).


import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.Choreographer;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.emoji2.text.q_2;
import androidx.emoji2.text.s_2;
import androidx.emoji2.text.z_2;
import androidx.fragment.app.i0_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import app.albumart.AlbumArtCache;
import app.albumart.CachedBitmap;

import anim.AnimationScheduler;

import annotations.AnnotationDescriptor;

import arrays.MpdListItem2Map;
import arrays.SparseList;
import arrays.Tombstone;

import audio.ArrayUtils;

import builders.SetBuilder;

import builtins.BuiltInFqNames;
import builtins.BuiltInNames;

import checks.Assertions;

import codec.FrameListenerAdapter;
import codec.SessionListener;

import collections.CollectionSizes;
import collections.EmptyLists;
import collections.EmptyMaps;
import collections.Indices;
import collections.ListUtils;
import collections.MapBuilders;

import common.PostCallback;
import common.Task;

import app.config.ConfigUtils;

import constants.ArrayValue;
import constants.ByteValue;
import constants.CharValue;
import constants.ConstantValue;
import constants.EnumEntryValue;
import constants.EnumValue;
import constants.ErrorValue;
import constants.IntValue;
import constants.ListValue;
import app.db.server.LongValue;
import constants.PrimitiveValue;
import constants.SessionEntry;
import constants.ShortValue;
import constants.StringValue;
import constants.UnsignedValue;

import constraint.ConstraintAttributes;
import constraint.ConstraintEntry;
import constraint.ConstraintSetHolder;

import content.ContentSpec;

import core.IdPair;
import core.LazyValue;

import crypto.CryptoInfo;

import declarations.ConstructorDescriptor;
import declarations.FunctionDescriptor;
import declarations.NamedDescriptor;
import declarations.ParameterDescriptor;
import declarations.TypedParam;

import descriptor.ClassDescriptor;
import descriptor.ClassKind;
import app.descriptor.ClassLikeDescriptor;
import app.descriptor.ClassifierDescriptor;
import descriptor.DescriptorResolver;
import descriptor.NoSourceHolder;
import descriptor.SourceElement;
import descriptor.TypeParameter;

import descriptorutil.DescriptorUtils;

import app.ui.DispatchHolder;

import emojiedit.EditTextWatcher;
import emojiedit.EmojiHelper;

import erasure.TypeAttributeContext;
import erasure.TypeAttributes;

import events.CacheRecord;

import fab.FabDelegate;
import fab.Releasable;

import functions.CursorMapper;

import graphics.Insets;

import helpers.ExtensionUtils;
import app.dispatch.MultiPurposeHolder;

import imagestate.ImageOptions;
import imagestate.StateItem;
import imagestate.StateListener;

import jvm.Intrinsics;

import lambdas.Factory;
import lambdas.ParamFunction;

import layoutstate.PaddingState;
import layoutstate.ViewOption;

import loading.ContainerItem;
import loading.ProtoLoader;
import loading.ProtoProvider;
import loading.SortController;
import loading.ValueTypeSwitch;

import media.AudioConfig;
import media.AudioFormatUtils;
import media.PlaybackContext;

import naming.Channel;
import naming.ChannelKey;

import app.notify.PlayerNotification;

import offload.OffloadInfo;
import offload.OffloadInfoBuilder;

import app.util2.AppUtils;

import proto.AnnotationProto;
import proto.ArgumentProto;
import proto.ClassProto;
import proto.ConstructorProto;
import proto.FileProto;
import proto.PropertyProto;
import proto.ProtoBase;
import proto.TypeProto;
import proto.TypeReferenceProto;
import proto.ValueProto;
import proto.ValueType;

import protobuf.CallableProto;

import protometa.NameResolver;
import protometa.ProtoFlags;

import protoutil.ColorMath;

import ranges.IndexIterator;
import ranges.IndexRange;

import recycler.BoundsHolder;
import recycler.FlagEntry;
import recycler.LayoutHelper;
import recycler.Marker;
import recycler.ViewHolder;

import render.FrameRenderedListener;

import runners.StopRunnable;

import serialization.SerializerProtocol;

import app.favorites.CompositeHolder;

import signatures.DescriptorType;
import signatures.MethodSignature;
import signatures.MethodSignatureCollector;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import app.db.server.MpdTag;

import app.solver.StateMapper;

import spec.ClassSpec;
import spec.Delegate;
import spec.Scope;

import storage.LockBasedStorage;
import storage.MemoizedFunctionStore;

import app.net.stream.RateCounter;

import app.ui4.TextUtils2;

import tasks.TaskRecord;
import tasks.TaskRegistry;
import tasks.WorkProcessor;

import text.StringTransforms;

import typecheck.ClassUtils;
import typecheck.ErrorTypeHolder;

import types.AttributeMapBuilder;
import types.FlexibleType;
import types.KotlinType;
import types.SimpleType;
import types.SubstitutedProjection;
import types.TypeKey;
import types.TypeProjection;
import types.TypeSubstitution;
import types.TypeSubstitutions;
import types.TypeSubstitutor;
import types.TypeVariance;
import types.UnwrappedType;

import util.BaseListener;

import viewcompat.InsetsCompat;
import viewcompat.ViewListener;
import viewcompat.WindowInsetsState;

import widget.WidgetHelpers;

import work.WorkId;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One object type serving many unrelated roles, each picked by the constructor that builds it. The
 * constructor sets kind and stores that role's two collaborators in target and extra. Most methods
 * then cast those two fields to the types their role expects. A method called on an object built
 * for a different role therefore fails with a ClassCastException instead of doing anything useful.
 * The media-codec methods expect target to be a MediaCodec. The annotation loaders expect target
 * to be a SerializerProtocol and extra to be a second e_2 built as the module loader.
 */
public final class e_2 implements q_2, androidx.preference.q_2, ProtoProvider, ProtoLoader, Delegate, Releasable, StateListener, ViewListener, SessionListener {

    /**
     * Set by every constructor. Only toString reads it, where kind 6 joins target and extra as two
     * strings.
     */
    public int kind;
    /**
     * The role's second collaborator. Examples: the loudness helper for a codec, the inner
     * annotation loader, the lock object for a task registry, the memoized type function, or the
     * marker list of a position table.
     */
    public Object extra;
    /**
     * The role's main collaborator. Examples: the MediaCodec, the SerializerProtocol, the position
     * array, the flag map, the Messenger, or the id map. Some methods replace it later:
     * ensureCapacity swaps in a grown array and q creates the span holder lazily.
     */
    public Object target;

    /**
     * Generic constructor that stores both collaborators as given and does no checks. The caller
     * must pass the objects that the role's methods will cast to.
     */
    public e_2(Object extra, Object target, int kind, boolean unused) {
        this.kind = kind;
        this.extra = extra;
        this.target = target;
    }

    /**
     * Leaves target and extra null. It suits roles whose methods either fill them lazily, such as
     * q and ensureCapacity, or check them for null, such as clearAll, insertGap and removeGap.
     */
    public e_2(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * An empty list maps to the shared AttributeMapBuilder.EMPTY, so every empty input yields the
     * same instance. Any other list gets a new builder wrapping it.
     */
    public static AttributeMapBuilder wrapList(List types) {
        if (types.isEmpty()) {
            return AttributeMapBuilder.EMPTY;
        } else {
            return new AttributeMapBuilder(types);
        }
    }

    /**
     * Passes straight through to the codec held in target.
     */
    @Override
    public void detachOutputSurface() {
        ((MediaCodec) this.target).detachOutputSurface();
    }

    /**
     * Meant for an index returned by dequeueInput. MediaCodec rejects indices that are not
     * currently owned by the caller.
     */
    @Override
    public ByteBuffer getInputBuffer(int index) {
        return ((MediaCodec) this.target).getInputBuffer(index);
    }

    @Override
    public void setOutputSurface(Surface surface) {
        ((MediaCodec) this.target).setOutputSurface(surface);
    }

    /**
     * Meant for an index returned by dequeueOutput that has not yet been released through
     * releaseBuffer or discardBuffer.
     */
    @Override
    public ByteBuffer getOutputBuffer(int index) {
        return ((MediaCodec) this.target).getOutputBuffer(index);
    }

    /**
     * Width for a fill-parent button: the parent's width minus the parent's horizontal padding and
     * the button's own horizontal margins. Example: parent width 400, padding 16+16, margins 8+8
     * gives (400 - 16) - 32 = 352. The delegate's own desired width is used instead when the
     * parent is not a View or is laid out as wrap_content (-2).
     */
    @Override
    public final int getDesiredWidth() {
        FabDelegate fabDelegate = (FabDelegate) this.target;
        View view = (ExtendedFloatingActionButton) this.extra;
        if (!(view.getParent() instanceof View)) {
            return fabDelegate.getDesiredWidth();
        }
        View view2 = (View) view.getParent();
        ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
        // A wrap_content parent takes its width from its children, so subtracting from it would be
        // circular. The delegate's own width is used instead.
        if (layoutParams != null && layoutParams.width == -2) {
            return fabDelegate.getDesiredWidth();
        }
        int paddingLeft = view2.getPaddingLeft() + view2.getPaddingRight();
        int marginStart = 0;
        // Margins are counted only when the button's layout params carry them. Otherwise they
        // count as zero.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (marginLayoutParams != null) {
                marginStart = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            }
        }
        return (view2.getWidth() - marginStart) - paddingLeft;
    }

    /**
     * Wraps the delegate's spec together with the list in extra as a MultiPurposeHolder of kind 8.
     * getSpecFor builds the same wrapper for a scoped lookup.
     */
    @Override
    public ContentSpec getSpec() {
        return new MultiPurposeHolder(8, ((Delegate) this.target).getSpec(), (List) this.extra);
    }

    /**
     * Reads the typeAnnotation extension of the proto. A missing extension counts as an empty
     * list. Each entry is turned into a descriptor by getAnnotation2, which forwards to the inner
     * loader's loadAnnotation. The result keeps proto order and is always a new ArrayList.
     */
    @Override
    public ArrayList readAnnotationList(TypeReferenceProto input, NameResolver callback) {
        Intrinsics.checkNotNullParameter(input, "proto");
        Intrinsics.checkNotNullParameter(callback, "nameResolver");
        Iterable types = (List) input.getExtension(((SerializerProtocol) this.target).typeAnnotation);
        if (types == null) {
            types = EmptyLists.EMPTY;
        }
        ArrayList annotations = new ArrayList<>(CollectionSizes.sizeOf(types));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) types) {
            annotations.add(getAnnotation2(annotation, callback));
        }
        return annotations;
    }

    /**
     * Renders the output buffer at the given timestamp and hands it back to the codec. After this
     * call the index is no longer the caller's.
     */
    @Override
    public void releaseBuffer(int index, long renderTimestampNs) {
        ((MediaCodec) this.target).releaseOutputBuffer(index, renderTimestampNs);
    }

    /**
     * Same flow as readAnnotationList, but it reads the typeParameterAnnotation extension.
     */
    @Override
    public ArrayList readTypeList(TypeProto types, NameResolver annotation) {
        Intrinsics.checkNotNullParameter(types, "proto");
        Intrinsics.checkNotNullParameter(annotation, "nameResolver");
        Iterable annotations = (List) types.getExtension(((SerializerProtocol) this.target).typeParameterAnnotation);
        if (annotations == null) {
            annotations = EmptyLists.EMPTY;
        }
        ArrayList annotations2 = new ArrayList<>(CollectionSizes.sizeOf(annotations));
        for (AnnotationProto annotations3 : (Iterable<AnnotationProto>) annotations) {
            annotations2.add(getAnnotation2(annotations3, annotation));
        }
        return annotations2;
    }

    /**
     * A timeout of 0 makes this poll without waiting. When no input buffer is free, the codec
     * returns a negative value, not an index.
     */
    @Override
    public int dequeueInput() {
        return ((MediaCodec) this.target).dequeueInputBuffer(0);
    }

    @Override
    public void subscribeVendorParams(ArrayList vendorParamNames) {
        ((MediaCodec) this.target).subscribeToVendorParameters(vendorParamNames);
    }

    /**
     * Without a parameter proto there is nothing to read, so the shared empty list is returned.
     * Otherwise the work goes to loadCallableAnnotationsFor, and a null answer from it is also
     * turned into the empty list.
     */
    @Override
    public List loadCallableAnnotations(SortController container, CallableProto callableProto, int callableKind, int parameterIndex, ProtoBase protoBase) {
        Intrinsics.checkNotNullParameter(callableProto, "callableProto");
        // Rejects a missing callable kind before anything is read.
        ConfigUtils.throwNpeWithMessage(callableKind, "kind");
        List callableAnnotationsFor = protoBase != null ? loadCallableAnnotationsFor(container, callableProto, callableKind, parameterIndex, protoBase) : null;
        return callableAnnotationsFor == null ? EmptyLists.EMPTY : callableAnnotationsFor;
    }

    /**
     * Scoped counterpart of getSpec, wrapping the delegate's answer with the same list in extra.
     */
    @Override
    public ContentSpec getSpecFor(ClassSpec classSpec, Scope scope) {
        return new MultiPurposeHolder(8, ((Delegate) this.target).getSpecFor(classSpec, scope), (List) this.extra);
    }

    /**
     * Width is always match_parent (-1). Height is the button's p0, except that 0 becomes
     * wrap_content (-2). Example: p0 = 0 gives height -2, and p0 = 120 gives height 120.
     */
    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        int height = ((ExtendedFloatingActionButton) this.extra).p0;
        return new ViewGroup.LayoutParams(-1, height == 0 ? -2 : height);
    }

    @Override
    public WindowInsetsState applyWindowInsets(View view, WindowInsetsState windowInsets) {
        CompositeHolder compositeHolder = (CompositeHolder) this.target;
        PaddingState paddingState = (PaddingState) this.extra;
        int paddingStart = paddingState.start;
        int paddingEnd = paddingState.end;
        int initialBottom = paddingState.bottom;
        InsetsCompat insetsCompat = windowInsets.impl;
        // Two inset sets are read. systemInsets feed the padding, the margins and L. imeInsets are
        // used only for B when the holder's flag is set.
        Insets systemInsets = insetsCompat.getInsets(519);
        Insets imeInsets = insetsCompat.getInsets(32);
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) compositeHolder.payload;
        // L always records the top system inset, whichever switches are on.
        bottomSheetBehavior.L = systemInsets.top;
        boolean isRtl = view.getLayoutDirection() == 1;
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        boolean fitsBottom = bottomSheetBehavior.D;
        // With D set, the bottom padding becomes the stored bottom plus the bottom inset, which is
        // also kept in K. Example: stored bottom 24 and inset 48 give padding 72.
        if (fitsBottom) {
            bottomSheetBehavior.K = windowInsets.getBottomInset();
            paddingBottom = initialBottom + bottomSheetBehavior.K;
        }
        // In right-to-left layouts the left side is the end side, so the stored end padding goes
        // on the left and the start padding on the right.
        if (bottomSheetBehavior.E) {
            paddingLeft = (isRtl ? paddingEnd : paddingStart) + systemInsets.left;
        }
        if (bottomSheetBehavior.F) {
            paddingRight = (isRtl ? paddingStart : paddingEnd) + systemInsets.right;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean marginsChanged = false;
        if (bottomSheetBehavior.H && marginLayoutParams.leftMargin != systemInsets.left) {
            marginLayoutParams.leftMargin = systemInsets.left;
            marginsChanged = true;
        }
        if (bottomSheetBehavior.I && marginLayoutParams.rightMargin != systemInsets.right) {
            marginLayoutParams.rightMargin = systemInsets.right;
            marginsChanged = true;
        }
        if (bottomSheetBehavior.J && marginLayoutParams.topMargin != systemInsets.top) {
            marginLayoutParams.topMargin = systemInsets.top;
            marginsChanged = true;
        }
        // Layout params are reapplied only when a margin really changed, so an unchanged inset
        // pass does not request a new layout.
        if (marginsChanged) {
            view.setLayoutParams(marginLayoutParams);
        }
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        boolean trackIme = compositeHolder.flag;
        if (trackIme) {
            bottomSheetBehavior.B = imeInsets.bottom;
        }
        // T() runs only when the bottom inset or the IME height was stored on this pass.
        if (fitsBottom || trackIme) {
            bottomSheetBehavior.T();
        }
        return windowInsets;
    }

    /**
     * Accepts only class or property protos and throws for anything else. For property protos the
     * kind must map through StateMapper.kindOf to 1, 2 or 3. The error message names callable
     * kinds 1 to 4 as FUNCTION, PROPERTY, PROPERTY_GETTER and PROPERTY_SETTER, and any other kind
     * as "null". When no exception is thrown, the loop runs over the shared empty list, so the
     * result is a new, empty ArrayList.
     */
    @Override
    public List loadExtensionReceiverAnnotations(SortController container, CallableProto callableProto, int callableKind) {
        SerializerProtocol serializerProtocol = (SerializerProtocol) this.target;
        Intrinsics.checkNotNullParameter(callableProto, "proto");
        ConfigUtils.throwNpeWithMessage(callableKind, "kind");
        if (callableProto instanceof ClassProto) {
            serializerProtocol.getClass();
        } else {
            if (!(callableProto instanceof PropertyProto)) {
                throw new IllegalStateException(("Unknown message: " + callableProto).toString());
            }
            int kindIndex = StateMapper.kindOf(callableKind);
            if (kindIndex != 1 && kindIndex != 2 && kindIndex != 3) {
                throw new IllegalStateException("Unsupported callable kind with property proto for receiver annotations: "
                        .concat(callableKind != 1
                        ? callableKind != 2 ? callableKind != 3 ? callableKind != 4 ? "null" : "PROPERTY_SETTER" : "PROPERTY_GETTER" : "PROPERTY"
                        : "FUNCTION").toString());
            }
            serializerProtocol.getClass();
        }
        Iterable empty;
        ArrayList annotations = new ArrayList<>(CollectionSizes.sizeOf(empty = EmptyLists.EMPTY));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) empty) {
            annotations.add(getAnnotation2(annotation, (NameResolver) container.nameResolver));
        }
        return annotations;
    }

    @Override
    public void unsubscribeVendorParams(ArrayList vendorParamNames) {
        ((MediaCodec) this.target).unsubscribeFromVendorParameters(vendorParamNames);
    }

    /**
     * Finds or creates the pooled FlagEntry for the holder, then stores the callback as its post
     * info with bit 8 set. A later popFlaggedCallback(holder, 8) clears that bit and returns this
     * callback.
     */
    public void putPostCallback(ViewHolder holder, PostCallback cb) {
        MpdListItem2Map map = (MpdListItem2Map) this.target;
        FlagEntry entry = (FlagEntry) map.get(holder);
        if (entry == null) {
            entry = FlagEntry.obtain();
            map.put(holder, entry);
        }
        entry.postInfo = cb;
        entry.flags |= 8;
    }

    /**
     * Position-table role. Every slot goes back to -1, meaning no position, and the marker list is
     * dropped. Later insertGap or removeGap calls skip marker updates until a list is set again.
     */
    public void clearAll() {
        int[] positions = (int[]) this.target;
        if (positions != null) {
            Arrays.fill(positions, -1);
        }
        this.extra = null;
    }

    /**
     * Locks on the plain Object that the TaskRegistry constructor stores in extra. getWorkSpec and
     * removeWork take the same lock, so the three never see the registry mid-change.
     */
    public final boolean containsKey(WorkId id) {
        boolean containsKey;
        synchronized (this.extra) {
            containsKey = ((TaskRegistry) this.target).tasks.containsKey(id);
        }
        return containsKey;
    }

    /**
     * Builds one annotation descriptor. The class id comes from the name resolver, and the class
     * is found in the module (target), falling back on notFoundClasses (extra). Arguments are read
     * only when the proto has some, the class is not local, it is an annotation class and it has a
     * constructor. In every other case the argument map is empty. The descriptor always uses the
     * class's default type and NO_SOURCE.
     */
    public AnnotationDescriptor loadAnnotation(AnnotationProto input, NameResolver from) {
        Intrinsics.checkNotNullParameter(input, "proto");
        Intrinsics.checkNotNullParameter(from, "nameResolver");
        ChannelKey classId = ColorMath.getClassId(from, input.typeIndex);
        ClassDescriptor annotationClass = DescriptorResolver.findClass((ClassLikeDescriptor) this.target, classId, (DispatchHolder) this.extra);
        Map map;
        if (input.argumentList.size() != 0 && !ClassUtils.isLocalClass(annotationClass)) {
            int flags = DescriptorUtils.FLAGS;
            if (DescriptorUtils.hasKind(annotationClass, ClassKind.ANNOTATION_CLASS)) {
                Collection constructors = annotationClass.getConstructors();
                Intrinsics.checkNotNullExpressionValue(constructors, "getConstructors(...)");
                ConstructorDescriptor constructor = (ConstructorDescriptor) ListUtils.firstOrNull(constructors);
                if (constructor != null) {
                    Iterable valueParameters = ((FunctionDescriptor) constructor).getValueParameters();
                    Intrinsics.checkNotNullExpressionValue(valueParameters, "getValueParameters(...)");
                    int capacity = MapBuilders.mapCapacity(CollectionSizes.sizeOf(valueParameters));
                    // Parameters of the first constructor, keyed by name, with at least 16 slots.
                    // Each argument is matched to its parameter through this map.
                    LinkedHashMap parametersByName = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                    for (Object parameter : valueParameters) {
                        parametersByName.put(((NamedDescriptor) (ParameterDescriptor) parameter).getName(), parameter);
                    }
                    Iterable arguments = input.argumentList;
                    Intrinsics.checkNotNullExpressionValue(arguments, "getArgumentList(...)");
                    ArrayList result = new ArrayList<>();
                    for (ArgumentProto argument : (Iterable<ArgumentProto>) arguments) {
                        Intrinsics.checkNotNull(argument);
                        // An argument whose name matches no constructor parameter produces nothing
                        // and is left out of the map.
                        ParameterDescriptor parameter = (ParameterDescriptor) parametersByName.get(ColorMath.getName(from, argument.nameIndex));
                        Object any = null;
                        if (parameter != null) {
                            Channel name = ColorMath.getName(from, argument.nameIndex);
                            KotlinType type = ((TypedParam) parameter).getType();
                            Intrinsics.checkNotNullExpressionValue(type, "getType(...)");
                            ValueProto next = argument.value;
                            Intrinsics.checkNotNullExpressionValue(next, "getValue(...)");
                            // The value is read against the parameter's declared type and then
                            // checked by isValidArgument. A value that fails the check is kept as
                            // an ErrorValue naming the proto's value type and the expected type,
                            // so the argument still appears in the map.
                            ConstantValue readArgumentValue = readArgumentValue(type, next, from);
                            if (isValidArgument(readArgumentValue, type, next)) {
                                any = readArgumentValue;
                            }
                            if (any == null) {
                                String message = "Unexpected argument value: actual type " + next.type + " != expected type " + type;
                                Intrinsics.checkNotNullParameter(message, "message");
                                any = new ErrorValue(message);
                            }
                            any = new IdPair(name, any);
                        }
                        if (any != null) {
                            result.add(any);
                        }
                    }
                    // Pairs of parameter name and value become the argument map. The proto's
                    // argument order decides the order in which pairs are added.
                    map = MapBuilders.toMap(result);
                } else {
                    map = EmptyMaps.EMPTY;
                }
            } else {
                map = EmptyMaps.EMPTY;
            }
        } else {
            map = EmptyMaps.EMPTY;
        }
        SimpleType classType = annotationClass.getDefaultType();
        SourceElement source = NoSourceHolder.NO_SOURCE;
        return new AnnotationDescriptor(classType, map, source);
    }

    /**
     * Checks a decoded value against the type it should have, using the same type mapping as
     * readArgumentValue. Mapped type 10, the one readArgumentValue turns into an EnumValue, is
     * checked against the expected type's class. Mapped type 13 is checked element by element.
     * Every other type must report exactly the expected type.
     */
    public boolean isValidArgument(ConstantValue constantValue, KotlinType expectedType, ValueProto value) {
        ClassLikeDescriptor module = (ClassLikeDescriptor) this.target;
        ValueType valueType = value.type;
        int typeIndex;
        if (valueType == null) {
            typeIndex = -1;
        } else {
            typeIndex = ValueTypeSwitch.ORDINALS[valueType.ordinal()];
        }
        if (typeIndex != 10) {
            if (typeIndex != 13) {
                return Intrinsics.areEqual(constantValue.getType(module), expectedType);
            }
            // An array is accepted only as a ListValue holding as many elements as the proto. Each
            // element is then checked against the array's element type, recursing for nested
            // arrays. An empty array passes, a missing element type fails, and the first failing
            // element makes the whole array fail. A size mismatch or a non-list value ends in the
            // IllegalStateException below.
            if (constantValue instanceof ListValue) {
                Object elements = ((ListValue) constantValue).value;
                if (((List) elements).size() == value.arrayElements.size()) {
                    KotlinType elementType = module.getBuiltIns().getArrayElementType(expectedType);
                    if (elementType == null) {
                        return false;
                    }
                    IndexRange indices = Indices.indicesOf((Collection) elements);
                    if (indices instanceof Collection && ((Collection) indices).isEmpty()) {
                        return true;
                    }
                    Iterator iterator = indices.iterator();
                    ConstantValue element;
                    ValueProto elementProto;
                    do {
                        IndexIterator indexIterator = (IndexIterator) iterator;
                        if (!indexIterator.hasNext) {
                            return true;
                        }
                        int nextInt = indexIterator.nextInt();
                        element = (ConstantValue) ((List) elements).get(nextInt);
                        elementProto = (ValueProto) value.arrayElements.get(nextInt);
                        Intrinsics.checkNotNullExpressionValue(elementProto, "getArrayElement(...)");
                    } while (isValidArgument(element, elementType, elementProto));
                    return false;
                }
            }
            String message = "Deserialized ArrayValue should have the same number of elements as the original array value: "
                    + constantValue;
            throw new IllegalStateException(message.toString());
        }
        ClassifierDescriptor classifier = expectedType.getConstructor().getDeclarationDescriptor();
        ClassDescriptor classDescriptor;
        if (classifier instanceof ClassDescriptor) {
            classDescriptor = (ClassDescriptor) classifier;
        } else {
            classDescriptor = null;
        }
        // For mapped type 10, the check passes when the expected type has no class declaration or
        // its class is the built-in KCLASS. Any other class fails.
        if (classDescriptor == null) {
            return true;
        }
        Channel rootName = BuiltInNames.ROOT_NAME;
        if (BuiltInNames.classFqNameEquals(classDescriptor, BuiltInFqNames.KCLASS)) {
            return true;
        }
        return false;
    }

    /**
     * Record layout: scheme bytes, a 0 byte, value bytes, a 0 byte, duration as a long, id as a
     * long, then the raw message data. writeBytes keeps only the low byte of each char. The shared
     * buffer is reset first so it holds only this record. toByteArray then returns a copy, so the
     * buffer is reused by the next call.
     */
    public byte[] serialize(CacheRecord record) {
        ByteArrayOutputStream outputStream = (ByteArrayOutputStream) this.target;
        DataOutputStream dataOutput = (DataOutputStream) this.extra;
        outputStream.reset();
        try {
            dataOutput.writeBytes(record.schemeIdUri);
            dataOutput.writeByte(0);
            dataOutput.writeBytes(record.value);
            dataOutput.writeByte(0);
            dataOutput.writeLong(record.durationMs);
            dataOutput.writeLong(record.id);
            dataOutput.write(record.messageData);
            dataOutput.flush();
            return outputStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes sure slot `position` exists, and every new slot starts at -1. With no array yet, it
     * creates max(position, 10) + 1 slots, so position 3 gives 11. Otherwise the length doubles
     * until it exceeds position: 11 slots and position 30 give 22 and then 44. Old values are
     * copied to the front.
     */
    public void ensureCapacity(int position) {
        int[] positions = (int[]) this.target;
        if (positions == null) {
            int[] newPositions = new int[Math.max(position, 10) + 1];
            this.target = newPositions;
            Arrays.fill(newPositions, -1);
        } else if (position >= positions.length) {
            int length = positions.length;
            while (length <= position) {
                length *= 2;
            }
            int[] grown = new int[length];
            this.target = grown;
            System.arraycopy(positions, 0, grown, 0, positions.length);
            int[] current = (int[]) this.target;
            Arrays.fill(current, positions.length, current.length, -1);
        }
    }

    /**
     * Stops the codec first only on SDK 30 to 32. On SDK 35 and later with a loudness helper, the
     * codec is handed to P before release. If stop throws, the same cleanup and release still run
     * and the error is then rethrown. Example: on SDK 34 only release() runs.
     */
    @Override
    public void release() {
        s_2 loudness = (s_2) this.extra;
        MediaCodec mediaCodec = (MediaCodec) this.target;
        try {
            if (Build.VERSION.SDK_INT < 30 || Build.VERSION.SDK_INT >= 33) {
            } else {
                mediaCodec.stop();
            }
        } catch (Throwable th) {
            if (Build.VERSION.SDK_INT >= 35 && loudness != null) {
                loudness.P(mediaCodec);
            }
            mediaCodec.release();
            throw th;
        }
        if (Build.VERSION.SDK_INT >= 35 && loudness != null) {
            loudness.P(mediaCodec);
        }
        mediaCodec.release();
    }

    /**
     * Walks child indices from `from` toward `to`, excluding `to`, stepping up or down as needed.
     * For each child the parent and child edges are loaded into bounds. The first child that
     * matches preferredFlags is returned at once. Otherwise the last child matching
     * acceptableFlags is kept, because later matches overwrite earlier ones. A zero flag set skips
     * its test. With no match the result is null.
     */
    public View findFocusable(int from, int to, int preferredFlags, int acceptableFlags) {
        BoundsHolder bounds = (BoundsHolder) this.extra;
        LayoutHelper helper = (LayoutHelper) this.target;
        int parentStart = helper.getParentStart();
        int parentEnd = helper.getParentEnd();
        int step = to > from ? 1 : -1;
        View view = null;
        while (from != to) {
            View child;
            switch (helper.type) {
                case 0:
                    child = helper.layoutManager.getChildAt(from);
                    break;
                default:
                    child = helper.layoutManager.getChildAt(from);
                    break;
            }
            int childStart = helper.getChildStart(child);
            int childEnd = helper.getChildEnd(child);
            bounds.parentStart = parentStart;
            bounds.parentEnd = parentEnd;
            bounds.childStart = childStart;
            bounds.childEnd = childEnd;
            if (preferredFlags != 0) {
                bounds.flags = preferredFlags;
                if (bounds.matches()) {
                    return child;
                }
            }
            if (acceptableFlags != 0) {
                bounds.flags = acceptableFlags;
                if (bounds.matches()) {
                    view = child;
                }
            }
            from += step;
        }
        return view;
    }

    /**
     * Queues an encrypted input buffer from offset 0, passing the framework's own CryptoInfo taken
     * from info.
     */
    @Override
    public final void queueSecureBuffer(int index, CryptoInfo info, long presentationTimeUs, int flags) {
        ((MediaCodec) this.target).queueSecureInputBuffer(index, 0, info.frameworkInfo, presentationTimeUs, flags);
    }

    public void addMethodSignature(String str, String str2, CursorMapper cursorMapper) {
        Map map = ((TaskRegistry) this.extra).tasks;
        MethodSignatureCollector methodSignatureCollector = new MethodSignatureCollector(this, str, str2);
        cursorMapper.apply(methodSignatureCollector);
        String id = (String) this.target;
        ArrayList parameters = methodSignatureCollector.parameters;
        ArrayList parameterDescriptors = new ArrayList<>(CollectionSizes.sizeOf(parameters));
        for (IdPair idPair : (ArrayList<IdPair>) parameters) {
            parameterDescriptors.add((String) idPair.first);
        }
        String part1 = (String) methodSignatureCollector.returnType.first;
        Intrinsics.checkNotNullParameter(part1, "ret");
        String signature = new StringBuilder().append(str).append('(')
                .append(ListUtils.joinToString(parameterDescriptors, "", null, null, StringTransforms.PLAIN, 30))
                .append(')').append(part1.length() > 1 ? "L" + part1 + ";" : part1).toString();
        Intrinsics.checkNotNullParameter(id, "internalName");
        Intrinsics.checkNotNullParameter(signature, "jvmDescriptor");
        String signature2 = id + "." + signature;
        DescriptorType methodSignature = (DescriptorType) methodSignatureCollector.returnType.second;
        ArrayList id2 = new ArrayList<>(CollectionSizes.sizeOf(parameters));
        for (IdPair idPair2 : (ArrayList<IdPair>) parameters) {
            id2.add((DescriptorType) idPair2.second);
        }
        // The stored value keeps the parsed types of the return and of each parameter, in order,
        // plus the collector's flags.
        map.put(signature2, new MethodSignature(methodSignature, id2, methodSignatureCollector.flags));
    }

    @Override
    public void setParameters(Bundle params) {
        ((MediaCodec) this.target).setParameters(params);
    }

    /**
     * Per-class cache without a lock. Two threads that miss together may both create a value, but
     * putIfAbsent keeps only the first one stored and both callers get it. The other created value
     * is dropped.
     */
    public Object getOrCreate(Class clazz) {
        Intrinsics.checkNotNullParameter(clazz, "key");
        ConcurrentHashMap cache = (ConcurrentHashMap) this.extra;
        Object obj = cache.get(clazz);
        if (obj == null) {
            Object created = ((CursorMapper) this.target).apply(clazz);
            Object previous = cache.putIfAbsent(clazz, created);
            if (previous == null) {
                return created;
            }
            return previous;
        }
        return obj;
    }

    /**
     * Queues plain input data from offset 0 with the given size.
     */
    @Override
    public void queueBuffer(int index, int size, long presentationTimeUs, int flags) {
        ((MediaCodec) this.target).queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    /**
     * Decides whether the format can be offloaded to audio hardware. Below SDK 29, or with an
     * unknown sample rate (-1), it is never supported. An unknown encoding, too old an SDK for the
     * encoding, no channel mask, or an AudioFormat the builder rejects also give
     * DEFAULT_UNSUPPORTED.
     */
    public OffloadInfo createOffloadInfo(AudioConfig format, PlaybackContext audioAttributes) {
        format.getClass();
        int sampleRate = format.sampleRate;
        audioAttributes.getClass();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 29 && sampleRate != -1) {
            Context context = (Context) this.target;
            Boolean cachedSupport = (Boolean) this.extra;
            boolean gapless = false;
            boolean variableRateSupported;
            // Variable-rate support is asked of AudioManager once and then cached in extra as a
            // Boolean. Without a context the cached answer is false. The parameter must read
            // exactly offloadVariableRateSupported=1 to count as supported.
            if (cachedSupport != null) {
                variableRateSupported = cachedSupport;
            } else {
                if (context != null) {
                    String parameters = BaseListener.getAudioManager(context).getParameters("offloadVariableRateSupported");
                    this.extra = parameters != null && parameters.equals("offloadVariableRateSupported=1");
                } else {
                    this.extra = Boolean.FALSE;
                }
                variableRateSupported = (Boolean) this.extra;
            }
            String mimeType = format.sampleMimeType;
            mimeType.getClass();
            int encoding = AudioFormatUtils.getEncoding(mimeType, format.codecs);
            if (encoding != 0 && sdkInt >= ArrayUtils.getMinSdkForEncoding(encoding)) {
                int channelMask = ArrayUtils.getChannelMask(format.channelCount);
                if (channelMask == 0) {
                    return OffloadInfo.DEFAULT_UNSUPPORTED;
                }
                AudioFormat build;
                try {
                    build = new AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(channelMask).setEncoding(encoding).build();
                } catch (IllegalArgumentException e) {
                    return OffloadInfo.DEFAULT_UNSUPPORTED;
                }
                // From SDK 31 the support level is queried. 0 means not supported. Gapless is
                // reported only above SDK 32 and only for level 2, gapless supported. Example: SDK
                // 33 with level 2 gives format, gapless and speed-change flags, while SDK 31 with
                // level 2 leaves gapless false.
                if (sdkInt >= 31) {
                    int playbackOffloadSupport = AudioManager.getPlaybackOffloadSupport(build, audioAttributes.getAudioAttributes());
                    if (playbackOffloadSupport == 0) {
                        return OffloadInfo.DEFAULT_UNSUPPORTED;
                    }
                    OffloadInfoBuilder builder2 = new OffloadInfoBuilder();
                    boolean gaplessSupported = sdkInt > 32 && playbackOffloadSupport == 2 ? true : gapless;
                    builder2.isFormatSupported = true;
                    builder2.isGaplessSupported = gaplessSupported;
                    builder2.isSpeedChangeSupported = variableRateSupported;
                    return builder2.build();
                }
                // SDK 29 and 30 only have the yes/no check, so gapless is never reported there.
                if (!AudioManager.isOffloadedPlaybackSupported(build, audioAttributes.getAudioAttributes())) {
                    return OffloadInfo.DEFAULT_UNSUPPORTED;
                }
                OffloadInfoBuilder builder2 = new OffloadInfoBuilder();
                builder2.isFormatSupported = true;
                builder2.isSpeedChangeSupported = variableRateSupported;
                return builder2.build();
            }
            return OffloadInfo.DEFAULT_UNSUPPORTED;
        }
        return OffloadInfo.DEFAULT_UNSUPPORTED;
    }

    /**
     * Skips the output-buffers-changed signal (-3) by polling again. Callers therefore get either
     * a buffer index or another status such as try-again-later (-1) or format-changed (-2).
     */
    @Override
    public int dequeueOutput(MediaCodec.BufferInfo bufferInfo) {
        int index;
        do {
            index = ((MediaCodec) this.target).dequeueOutputBuffer(bufferInfo, 0);
        } while (index == -3);
        return index;
    }

    /**
     * Returns the span holder that q creates. It stays null until q adds its first span.
     */
    @Override
    public Object f() {
        return (androidx.emoji2.text.c0_2) this.target;
    }

    /**
     * Uses the attributes' default type when one exists and can be unwrapped. Otherwise it returns
     * the error type produced lazily by the LazyValue set up in the TypeAttributeContext
     * constructor.
     */
    public UnwrappedType getFallbackType(TypeAttributes attr) {
        SimpleType defaultType = attr.defaultType;
        if (defaultType != null) {
            UnwrappedType type = BaseListener.toUnwrappedType(defaultType);
            if (type != null) {
                return type;
            }
        }
        return (ErrorTypeHolder) ((LazyValue) this.target).getValue();
    }

    @Override
    public void flush() {
        ((MediaCodec) this.target).flush();
    }

    /**
     * Codec frame-rendered events are passed to the listener through a FrameListenerAdapter, on
     * the given handler.
     */
    @Override
    public void setFrameListener(FrameRenderedListener listener, Handler handler) {
        ((MediaCodec) this.target).setOnFrameRenderedListener(new FrameListenerAdapter(this, listener, 1), handler);
    }

    /**
     * Looks up the erased upper bound through the memoized function built in the
     * TypeAttributeContext constructor. The same parameter and attributes pair returns the stored
     * result instead of computing it again.
     */
    public KotlinType getTypeForParameter(TypeParameter original, TypeAttributes attr) {
        Intrinsics.checkNotNullParameter(original, "typeParameter");
        Intrinsics.checkNotNullParameter(attr, "typeAttr");
        return (KotlinType) ((LockBasedStorage) this.extra).invoke(new TypeKey(original, attr));
    }

    /**
     * Checks its argument, then iterates the shared empty list, so it returns a new, empty
     * ArrayList.
     */
    @Override
    public List loadPropertyAnnotations(SortController container, PropertyProto propertyProto) {
        Intrinsics.checkNotNullParameter(propertyProto, "proto");
        ((SerializerProtocol) this.target).getClass();
        Iterable empty;
        ArrayList annotations = new ArrayList<>(CollectionSizes.sizeOf(empty = EmptyLists.EMPTY));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) empty) {
            annotations.add(getAnnotation2(annotation, (NameResolver) container.nameResolver));
        }
        return annotations;
    }

    /**
     * Gives each distinct string a stable number from the counter in extra, which starts at 0 in
     * the kind 21 constructor. Known strings are read without locking. A miss locks the map and
     * checks again before drawing a number, so two racing callers for one string get the same id.
     * Example: a, b, a give 0, 1, 0.
     */
    public int getOrAssignId(String str) {
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.target;
        Intrinsics.checkNotNullParameter(concurrentHashMap, "<this>");
        Integer num = (Integer) concurrentHashMap.get(str);
        if (num != null) {
            return num.intValue();
        }
        synchronized (concurrentHashMap) {
            num = (Integer) concurrentHashMap.get(str);
            if (num != null) {
                return num.intValue();
            }
            num = Integer.valueOf(((AtomicInteger) this.extra).getAndIncrement());
            concurrentHashMap.putIfAbsent(str, num);
            return num.intValue();
        }
    }

    /**
     * Picks the annotation extension by proto class. Constructors use constructorAnnotation and
     * classes use functionAnnotation. Properties use the property, getter or setter annotations
     * for kinds that map through StateMapper.kindOf to 1, 2 or 3. Any other kind or proto class
     * throws. A missing extension reads as empty.
     */
    @Override
    public List loadMemberAnnotations(SortController sortController, CallableProto callableProto, int callableKind) {
        Iterable annotationList;
        SerializerProtocol serializerProtocol = (SerializerProtocol) this.target;
        Intrinsics.checkNotNullParameter(callableProto, "proto");
        ConfigUtils.throwNpeWithMessage(callableKind, "kind");
        if (callableProto instanceof ConstructorProto) {
            annotationList = (List) ((ConstructorProto) callableProto).getExtension(serializerProtocol.constructorAnnotation);
        } else if (callableProto instanceof ClassProto) {
            annotationList = (List) ((ClassProto) callableProto).getExtension(serializerProtocol.functionAnnotation);
        } else if (callableProto instanceof PropertyProto) {
            switch (StateMapper.kindOf(callableKind)) {
                case 1:
                    annotationList = (List) ((PropertyProto) callableProto).getExtension(serializerProtocol.propertyAnnotation);
                    break;
                case 2:
                    annotationList = (List) ((PropertyProto) callableProto).getExtension(serializerProtocol.propertyGetterAnnotation);
                    break;
                case 3:
                    annotationList = (List) ((PropertyProto) callableProto).getExtension(serializerProtocol.propertySetterAnnotation);
                    break;
                default:
                    throw new IllegalStateException("Unsupported callable kind with property proto");
            }
        } else {
            throw new IllegalStateException(("Unknown message: " + callableProto).toString());
        }
        Iterable annotations = annotationList == null ? EmptyLists.EMPTY : annotationList;
        ArrayList annotations2 = new ArrayList<>(CollectionSizes.sizeOf(annotations));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) annotations) {
            annotations2.add(getAnnotation2(annotation, (NameResolver) sortController.nameResolver));
        }
        return annotations2;
    }

    /**
     * Same bounds test as findFocusable, for one view. It uses a fixed flag set rather than
     * caller-given flags.
     */
    public boolean isViewInBounds(View view) {
        BoundsHolder bounds = (BoundsHolder) this.extra;
        LayoutHelper helper = (LayoutHelper) this.target;
        int parentStart = helper.getParentStart();
        int parentEnd = helper.getParentEnd();
        int childStart = helper.getChildStart(view);
        int childEnd = helper.getChildEnd(view);
        bounds.parentStart = parentStart;
        bounds.parentEnd = parentEnd;
        bounds.childStart = childStart;
        bounds.childEnd = childEnd;
        bounds.flags = 24579;
        return bounds.matches();
    }

    @Override
    public void discardBuffer(int index) {
        ((MediaCodec) this.target).releaseOutputBuffer(index, false);
    }

    /**
     * Every annotation list in this role is built through this method. It forwards to the inner
     * module loader in extra, which the SerializerProtocol constructor creates.
     */
    public AnnotationDescriptor getAnnotation2(AnnotationProto proto, NameResolver nameResolver) {
        Intrinsics.checkNotNullParameter(proto, "proto");
        Intrinsics.checkNotNullParameter(nameResolver, "nameResolver");
        return ((e_2) this.extra).loadAnnotation(proto, nameResolver);
    }

    @Override
    public List loadCallableAnnotationsFor(SortController container, CallableProto callableProto, int callableKind, int parameterIndex, ProtoBase protoBase) {
        Intrinsics.checkNotNullParameter(callableProto, "callableProto");
        ConfigUtils.throwNpeWithMessage(callableKind, "kind");
        Intrinsics.checkNotNullParameter(protoBase, "proto");
        Iterable annotations = (List) protoBase.getExtension(((SerializerProtocol) this.target).parameterAnnotation);
        if (annotations == null) {
            annotations = EmptyLists.EMPTY;
        }
        ArrayList annotations3 = new ArrayList<>(CollectionSizes.sizeOf(annotations));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) annotations) {
            annotations3.add(getAnnotation2(annotation, (NameResolver) container.nameResolver));
        }
        return annotations3;
    }

    /**
     * Opens count empty slots at index. Entries from index move up by count and the last count
     * entries fall off the end, after ensureCapacity has grown the array to hold slot index+count.
     * Example: insertGap(1, 2) moves old slot 1 to slot 3 and sets slots 1 and 2 to -1. Markers at
     * or after index move up by count. Nothing happens without an array or when index is past its
     * end.
     */
    public void insertGap(int index, int count) {
        int[] positions = (int[]) this.target;
        if (positions != null && index < positions.length) {
            int end = index + count;
            ensureCapacity(end);
            int[] current = (int[]) this.target;
            System.arraycopy(current, index, current, end, (current.length - index) - count);
            Arrays.fill((int[]) this.target, index, end, -1);
            List markers = (ArrayList) this.extra;
            if (markers != null) {
                for (int i = markers.size() - 1; i >= 0; i--) {
                    Marker marker = (Marker) ((ArrayList) this.extra).get(i);
                    int position = marker.position;
                    if (position >= index) {
                        marker.position = position + count;
                    }
                }
            }
        }
    }

    /**
     * Same flow as loadClassAnnotations, but for the fileAnnotation extension of a file proto.
     */
    @Override
    public List loadFileAnnotations(SortController container, FileProto proto) {
        Intrinsics.checkNotNullParameter(container, "container");
        Iterable annotations = (List) proto.getExtension(((SerializerProtocol) this.target).fileAnnotation);
        if (annotations == null) {
            annotations = EmptyLists.EMPTY;
        }
        ArrayList annotations3 = new ArrayList<>(CollectionSizes.sizeOf(annotations));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) annotations) {
            annotations3.add(getAnnotation2(annotation, (NameResolver) container.nameResolver));
        }
        return annotations3;
    }

    /**
     * Removes count slots at index. Later entries move down, and the freed tail is set to -1.
     * Markers inside the removed range are dropped, and later ones move down by count. Example:
     * removeGap(2, 3) drops a marker at 3 and moves a marker at 7 to 4. Walking the list backwards
     * lets remove(i) run without skipping the next marker.
     */
    public void removeGap(int index, int count) {
        int[] positions = (int[]) this.target;
        if (positions != null && index < positions.length) {
            int end = index + count;
            ensureCapacity(end);
            int[] current = (int[]) this.target;
            System.arraycopy(current, end, current, index, (current.length - index) - count);
            int[] updated = (int[]) this.target;
            Arrays.fill(updated, updated.length - count, updated.length, -1);
            List markers = (ArrayList) this.extra;
            if (markers != null) {
                for (int i = markers.size() - 1; i >= 0; i--) {
                    Marker marker = (Marker) ((ArrayList) this.extra).get(i);
                    int position = marker.position;
                    if (position >= index) {
                        if (position < end) {
                            ((ArrayList) this.extra).remove(i);
                        } else {
                            marker.position = position - count;
                        }
                    }
                }
            }
        }
    }

    /**
     * Always returns null, whatever the proto holds.
     */
    @Override
    public Object loadPropertyDelegate(SortController sortController, PropertyProto propertyProto, KotlinType expectedType) {
        Intrinsics.checkNotNullParameter(propertyProto, "proto");
        return null;
    }

    public void loadConstraintsFromXml(Context context, XmlResourceParser xmlResourceParser) {
        ConstraintSetHolder constraintSetHolder = new ConstraintSetHolder();
        int attributeCount = xmlResourceParser.getAttributeCount();
        for (int index = 0; index < attributeCount; index++) {
            String attributeName = xmlResourceParser.getAttributeName(index);
            String attributeValue = xmlResourceParser.getAttributeValue(index);
            if (attributeName != null && attributeValue != null && "id".equals(attributeName)) {
                int viewId;
                if (attributeValue.contains("/")) {
                    viewId = context.getResources().getIdentifier(attributeValue.substring(attributeValue.indexOf(47) + 1), "id", context.getPackageName());
                } else {
                    viewId = -1;
                }
                if (viewId == -1) {
                    if (attributeValue.length() > 1) {
                        viewId = Integer.parseInt(attributeValue.substring(1));
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id");
                    }
                }
                try {
                    int eventType = xmlResourceParser.getEventType();
                    ConstraintEntry constraintEntry = null;
                    parsing:
                    for (; eventType != 1; eventType = xmlResourceParser.next()) {
                        if (eventType == 0) {
                            xmlResourceParser.getName();
                        } else if (eventType == 2) {
                            switch (xmlResourceParser.getName()) {
                                // Section tags (Layout, Motion, PropertySet, Transform) fill the
                                // entry opened by the last Constraint-like tag. Without one they
                                // throw, and the line number goes into the message.
                                case "Layout":
                                    if (constraintEntry == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                    }
                                    constraintEntry.layout.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                    continue;
                                case "Motion":
                                    if (constraintEntry == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                    }
                                    constraintEntry.motion.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                    continue;
                                // Constraint, ConstraintOverride, Guideline and Barrier each start
                                // a new current entry. The override flag is true only for
                                // ConstraintOverride. Guideline and Barrier also mark the layout
                                // kind.
                                case "ConstraintOverride":
                                    constraintEntry = ConstraintSetHolder.createEntry(context, Xml.asAttributeSet(xmlResourceParser), true);
                                    continue;
                                case "PropertySet":
                                    if (constraintEntry == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                    }
                                    constraintEntry.propertySet.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                    continue;
                                case "Transform":
                                    if (constraintEntry == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                    }
                                    constraintEntry.transform.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                    continue;
                                case "Guideline":
                                    constraintEntry = ConstraintSetHolder.createEntry(context, Xml.asAttributeSet(xmlResourceParser), false);
                                    constraintEntry.layout.isGuideline = true;
                                    continue;
                                case "CustomMethod":
                                    break;
                                case "Barrier":
                                    constraintEntry = ConstraintSetHolder.createEntry(context, Xml.asAttributeSet(xmlResourceParser), false);
                                    constraintEntry.layout.helperType = 1;
                                    continue;
                                case "CustomAttribute":
                                    break;
                                case "Constraint":
                                    constraintEntry = ConstraintSetHolder.createEntry(context, Xml.asAttributeSet(xmlResourceParser), false);
                                    continue;
                                default:
                                    continue;
                            }
                            // Only CustomAttribute and CustomMethod get past the switch. They need
                            // an open entry and add their data to its custom attributes.
                            if (constraintEntry == null) {
                                throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                            }
                            ConstraintAttributes.parse(context, xmlResourceParser, constraintEntry.customAttributes);
                        } else if (eventType == 3) {
                            // End tags are compared in lower case. Closing guideline, constraint
                            // or constraintoverride commits the current entry under its view id
                            // and clears it. Closing constraintset ends parsing. Every other end
                            // tag, barrier included, commits nothing.
                            switch (xmlResourceParser.getName().toLowerCase(Locale.ROOT)) {
                                case "guideline":
                                    break;
                                case "constraint":
                                    break;
                                case "constraintoverride":
                                    break;
                                case "constraintset":
                                    break parsing;
                                default:
                                    continue;
                            }
                            constraintSetHolder.constraints.put(constraintEntry.viewId, constraintEntry);
                            constraintEntry = null;
                        }
                    }
                } catch (XmlPullParserException e2) {
                    // Parse errors are only logged. The holder is still stored with whatever
                    // entries were committed before the error.
                    Log.e("ConstraintSet", "Error parsing XML resource", e2);
                } catch (IOException e3) {
                    Log.e("ConstraintSet", "Error parsing XML resource", e3);
                }
                ((SparseArray) this.extra).put(viewId, constraintSetHolder);
                return;
            }
        }
    }

    /**
     * p0 chooses the height. -1 means fill the parent: the parent's height minus its vertical
     * padding and the button's vertical margins. Example: parent 600, padding 10+10, margins 4+4
     * gives 572. 0 or -2 means the measured height. Any other value is used as a fixed height. The
     * measured height is also used when the parent is not a View or wraps its content.
     */
    @Override
    public int getDesiredHeight() {
        FabDelegate fabDelegate = (FabDelegate) this.target;
        View view = fabDelegate.view;
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) this.extra;
        int fixedHeight = extendedFloatingActionButton.p0;
        if (fixedHeight == -1) {
            if (!(extendedFloatingActionButton.getParent() instanceof View)) {
                return view.getMeasuredHeight();
            }
            View view2 = (View) extendedFloatingActionButton.getParent();
            ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
            if (layoutParams != null && layoutParams.height == -2) {
                return view.getMeasuredHeight();
            }
            int paddingBottom = view2.getPaddingBottom() + view2.getPaddingTop();
            int topMargin = 0;
            if (extendedFloatingActionButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) extendedFloatingActionButton.getLayoutParams();
                if (marginLayoutParams != null) {
                    topMargin = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                }
            }
            return (view2.getHeight() - topMargin) - paddingBottom;
        } else if (fixedHeight == 0 || fixedHeight == -2) {
            return view.getMeasuredHeight();
        } else {
            return fixedHeight;
        }
    }

    /**
     * Takes the pre (4) or post (8) callback of a holder and clears that bit. Once neither 4 nor 8
     * remains (mask 0xc), the entry leaves the map, is wiped and goes back to the pool, even if
     * other bits are set. Example: flags 12, popping 8 returns post info and keeps the entry with
     * 4, then popping 4 recycles it. Without an entry or the bit, the result is null. The bit is
     * cleared before the flag itself is checked.
     */
    public PostCallback popFlaggedCallback(ViewHolder holder, int flag) {
        MpdListItem2Map mpdListItem2Map = (MpdListItem2Map) this.target;
        int index = mpdListItem2Map.indexOfKey(holder);
        if (index >= 0) {
            FlagEntry entry = (FlagEntry) mpdListItem2Map.valueAt(index);
            if (entry != null) {
                int flags = entry.flags;
                if ((flags & flag) != 0) {
                    int remaining = entry.flags = flags & ~flag;
                    PostCallback info;
                    if (flag == 4) {
                        info = entry.preInfo;
                    } else {
                        if (flag != 8) {
                            throw new IllegalArgumentException("Must provide flag PRE or POST");
                        }
                        info = entry.postInfo;
                    }
                    if ((remaining & 0xc) == 0) {
                        mpdListItem2Map.removeAt(index);
                        entry.flags = 0;
                        entry.preInfo = null;
                        entry.postInfo = null;
                        FlagEntry.POOL.release(entry);
                    }
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Sets d0 on the group to Integer.MAX_VALUE and then reruns the adapter's sync. Removing the
     * pending runnable before posting it again leaves a single queued run. Always returns true.
     */
    @Override
    public boolean o(Preference preference) {
        ((PreferenceGroup) this.target).d0 = Integer.MAX_VALUE;
        androidx.preference.a0_2 adapter = (androidx.preference.a0_2) ((androidx.preference.c_2) this.extra).r;
        Handler handler = adapter.x;
        androidx.preference.t_2 syncRunnable = adapter.z;
        handler.removeCallbacks(syncRunnable);
        handler.post(syncRunnable);
        return true;
    }

    /**
     * Looks the record up under the same lock as containsKey and removeWork.
     */
    public final TaskRecord getWorkSpec(WorkId workId) {
        Intrinsics.checkNotNullParameter(workId, "id");
        TaskRecord record;
        synchronized (this.extra) {
            record = ((TaskRegistry) this.target).find(workId);
        }
        return record;
    }

    /**
     * Returns the button's i0 as it stands. getAnchorWidth does the same with h0.
     */
    @Override
    public int getAnchorOffset() {
        return ((ExtendedFloatingActionButton) this.extra).i0;
    }

    /**
     * Clears only bit 1 of the holder's entry. The entry stays in the map even if no bits remain,
     * unlike in popFlaggedCallback. An unknown holder is ignored.
     */
    public void clearPreFlag(ViewHolder holder) {
        FlagEntry flagEntry = (FlagEntry) ((MpdListItem2Map) this.target).get(holder);
        if (flagEntry == null) {
            return;
        }
        flagEntry.flags &= ~1;
    }

    /**
     * Metadata with bit 4 of c set gets no span. Otherwise the text is wrapped once in a c0_2,
     * reusing it when it is already Spannable and copying it otherwise. A z_2 span for the
     * metadata then covers start to end. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Both paths
     * return true.
     */
    @Override
    public boolean q(CharSequence charSequence, int start, int end, androidx.emoji2.text.y_2 metadata) {
        if ((metadata.c & 4) > 0) {
            return true;
        }
        if (((androidx.emoji2.text.c0_2) this.target) == null) {
            this.target = new androidx.emoji2.text.c0_2(charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence));
        }
        ((WidgetHelpers) this.extra).getClass();
        ((androidx.emoji2.text.c0_2) this.target).setSpan(new z_2(metadata), start, end, 33);
        return true;
    }

    /**
     * Scans the sparse list from the end for the same holder object, not an equal one. Only the
     * last match is marked DELETED, and the garbage flag lets the list compact later instead of
     * shifting now. The holder's flag entry, if any, is then removed, wiped and returned to the
     * pool.
     */
    public void removeInfo(ViewHolder holder) {
        SparseList sparseList = (SparseList) this.extra;
        int index = sparseList.size() - 1;
        while (index >= 0) {
            if (holder != sparseList.valueAt(index)) {
                index--;
                continue;
            }
            Object[] values = sparseList.values;
            Object current = values[index];
            Object deleted = Tombstone.DELETED;
            if (current != deleted) {
                values[index] = deleted;
                sparseList.garbage = true;
            }
            break;
        }
        FlagEntry flagEntry = (FlagEntry) ((MpdListItem2Map) this.target).remove(holder);
        if (flagEntry != null) {
            flagEntry.flags = 0;
            flagEntry.preInfo = null;
            flagEntry.postInfo = null;
            FlagEntry.POOL.release(flagEntry);
        }
    }

    @Override
    public void setScalingMode(int scalingMode) {
        ((MediaCodec) this.target).setVideoScalingMode(scalingMode);
    }

    /**
     * Turns one serialized value into a constant by its mapped type. Integral kinds are narrowed
     * from the long intValue, so 300 read as a byte becomes 44. When the proto's flags mark it
     * unsigned, the result is an UnsignedValue. Booleans are any non-zero intValue. Strings,
     * classes and names are looked up through the resolver. Unmapped types throw.
     */
    public ConstantValue readArgumentValue(KotlinType expectedType, ValueProto value, NameResolver nameResolver) {
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(nameResolver, "nameResolver");
        boolean isUnsigned = ProtoFlags.FLAG.read(value.flags);
        ValueType valueType = value.type;
        switch (valueType == null ? -1 : ValueTypeSwitch.ORDINALS[valueType.ordinal()]) {
            case 1: {
                byte b = (byte) (int) value.intValue;
                if (isUnsigned) {
                    return new UnsignedValue(b);
                }
                return new ByteValue(b);
            }
            case 2: {
                Character character = (char) (int) value.intValue;
                return new CharValue(character);
            }
            case 3: {
                short s = (short) (int) value.intValue;
                if (isUnsigned) {
                    return new UnsignedValue(s);
                }
                return new ShortValue(s);
            }
            case 4: {
                int intValue = (int) value.intValue;
                if (isUnsigned) {
                    return new UnsignedValue(intValue);
                }
                return new IntValue(intValue);
            }
            case 5: {
                long longValue = value.intValue;
                if (isUnsigned) {
                    return new UnsignedValue(longValue);
                }
                return new LongValue(longValue);
            }
            case 6:
                return new PrimitiveValue(Float.valueOf(value.floatValue));
            case 7:
                return new PrimitiveValue(Double.valueOf(value.doubleValue));
            case 8: {
                Boolean booleanValue = value.intValue != 0L;
                return new PrimitiveValue(booleanValue);
            }
            case 9: {
                String value2 = nameResolver.getString(value.stringIndex);
                return new StringValue(value2);
            }
            case 10: {
                ChannelKey classId = ColorMath.getClassId(nameResolver, value.classIndex);
                int arrayDimensions = value.enumValueIndex;
                return new EnumValue(classId, arrayDimensions);
            }
            case 11: {
                ChannelKey classId = ColorMath.getClassId(nameResolver, value.classIndex);
                Channel name = ColorMath.getName(nameResolver, value.nameIndex);
                return new EnumEntryValue(classId, name);
            }
            case 12: {
                AnnotationProto annotationProto = value.annotation;
                Intrinsics.checkNotNullExpressionValue(annotationProto, "getAnnotation(...)");
                AnnotationDescriptor annotation = loadAnnotation(annotationProto, nameResolver);
                return new SessionEntry((Object) annotation);
            }
            // Array elements are each read against the built-in Any type, and only the finished
            // array carries the expected type. isValidArgument then checks the elements against
            // the real element type.
            case 13: {
                Iterable arrayElementList = value.arrayElements;
                Intrinsics.checkNotNullExpressionValue(arrayElementList, "getArrayElementList(...)");
                ArrayList result = new ArrayList<>(CollectionSizes.sizeOf(arrayElementList));
                for (ValueProto valueProto : (Iterable<ValueProto>) arrayElementList) {
                    SimpleType anyType = ((ClassLikeDescriptor) this.target).getBuiltIns().getAnyType();
                    Intrinsics.checkNotNull(valueProto);
                    result.add(readArgumentValue(anyType, valueProto, nameResolver));
                }
                return new ArrayValue(result, expectedType);
            }
            default:
                throw new IllegalStateException(("Unsupported annotation argument type: " + value.type + " (expected " + expectedType + ")").toString());
        }
    }

    @Override
    public int getAnchorWidth() {
        return ((ExtendedFloatingActionButton) this.extra).h0;
    }

    /**
     * arg1 is always 1. The reply messenger goes in replyTo so the other side can answer. A
     * RemoteException from send is passed to the caller.
     */
    public void sendMessage(int what, Bundle data, Messenger messenger) throws RemoteException {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = 1;
        message.setData(data);
        message.replyTo = messenger;
        ((Messenger) this.target).send(message);
    }

    /**
     * Hands a StopRunnable for the record, with the given reason and a false flag, to the executor
     * in extra. Nothing runs on the calling thread.
     */
    public void enqueueWork(TaskRecord workSpecId, int reason) {
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        ((DispatchHolder) this.extra).runOnExecutor(new StopRunnable((WorkProcessor) this.target, workSpecId, false, reason));
    }

    /**
     * Kind 6 prints target and extra joined by a comma, and both must be strings. Every other kind
     * uses Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 6:
                return (String) this.target + ", " + (String) this.extra;
            default:
                return super.toString();
        }
    }

    /**
     * Checks its argument, then iterates the shared empty list, so it returns a new, empty
     * ArrayList.
     */
    @Override
    public List loadFieldAnnotations(SortController container, PropertyProto proto) {
        Intrinsics.checkNotNullParameter(proto, "proto");
        ((SerializerProtocol) this.target).getClass();
        Iterable empty;
        ArrayList annotations = new ArrayList<>(CollectionSizes.sizeOf(empty = EmptyLists.EMPTY));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) empty) {
            annotations.add(getAnnotation2(annotation, (NameResolver) container.nameResolver));
        }
        return annotations;
    }

    /**
     * Only the first type in the list is examined, and an empty list gives an empty set. A class
     * type has each argument kept only when it exists, its parameter is not among the visited
     * ones, and the substitution maps its type. Other arguments become a SubstitutedProjection of
     * the parameter. The rebuilt type is then substituted with out variance. A type parameter
     * already visited gives the fallback type. Otherwise its upper bounds are collected
     * recursively.
     */
    public SetBuilder collectUpperBounds(TypeSubstitutor typeSubstitutor, List types, TypeAttributes typeAttributes) {
        SetBuilder result = new SetBuilder();
        Iterator iterator = types.iterator();
        if (iterator.hasNext()) {
            KotlinType kotlinType = (KotlinType) iterator.next();
            ClassifierDescriptor declaration = kotlinType.getConstructor().getDeclarationDescriptor();
            if (declaration instanceof ClassDescriptor) {
                Set visited = typeAttributes.visitedTypeParameters;
                UnwrappedType unwrapped = kotlinType.unwrap();
                UnwrappedType replaced;
                // Flexible types rebuild lower and upper bounds separately by the same rule and
                // then rejoin them. Any unwrapped type that is neither flexible nor simple throws
                // i0_2.
                if (unwrapped instanceof FlexibleType) {
                    FlexibleType flexibleType = (FlexibleType) unwrapped;
                    SimpleType lower = flexibleType.lowerBound;
                    if (!lower.getConstructor().getParameters().isEmpty() && lower.getConstructor().getDeclarationDescriptor() != null) {
                        Iterable parameters = lower.getConstructor().getParameters();
                        Intrinsics.checkNotNullExpressionValue(parameters, "getParameters(...)");
                        ArrayList newArguments = new ArrayList<>(CollectionSizes.sizeOf(parameters));
                        for (TypeParameter typeParameter : (Iterable<TypeParameter>) parameters) {
                            List arguments = kotlinType.getArguments();
                            TypeProjection projection = (TypeProjection) ListUtils.getOrNull(typeParameter.getIndex(), arguments);
                            boolean contains = visited != null && visited.contains(typeParameter);
                            boolean keep = false;
                            if (projection != null && !contains) {
                                TypeSubstitution substitution = typeSubstitutor.getSubstitution();
                                KotlinType projectionType = projection.getType();
                                Intrinsics.checkNotNullExpressionValue(projectionType, "getType(...)");
                                keep = substitution.get(projectionType) != null;
                            }
                            if (!keep) {
                                projection = new SubstitutedProjection(typeParameter);
                            }
                            newArguments.add(projection);
                        }
                        lower = TypeSubstitutions.replaceArguments(lower, newArguments, null, 2);
                    }
                    SimpleType upper = flexibleType.upperBound;
                    if (!upper.getConstructor().getParameters().isEmpty() && upper.getConstructor().getDeclarationDescriptor() != null) {
                        Iterable parameters = upper.getConstructor().getParameters();
                        Intrinsics.checkNotNullExpressionValue(parameters, "getParameters(...)");
                        ArrayList newArguments = new ArrayList<>(CollectionSizes.sizeOf(parameters));
                        for (TypeParameter typeParameter : (Iterable<TypeParameter>) parameters) {
                            List arguments = kotlinType.getArguments();
                            TypeProjection projection = (TypeProjection) ListUtils.getOrNull(typeParameter.getIndex(), arguments);
                            boolean contains = visited != null && visited.contains(typeParameter);
                            boolean keep = false;
                            if (projection != null && !contains) {
                                TypeSubstitution substitution = typeSubstitutor.getSubstitution();
                                KotlinType projectionType = projection.getType();
                                Intrinsics.checkNotNullExpressionValue(projectionType, "getType(...)");
                                keep = substitution.get(projectionType) != null;
                            }
                            if (!keep) {
                                projection = new SubstitutedProjection(typeParameter);
                            }
                            newArguments.add(projection);
                        }
                        upper = TypeSubstitutions.replaceArguments(upper, newArguments, null, 2);
                    }
                    replaced = TypeSubstitutions.flexibleType(lower, upper);
                } else {
                    if (!(unwrapped instanceof SimpleType)) {
                        throw new i0_2(0);
                    }
                    SimpleType simpleType = (SimpleType) unwrapped;
                    if (!simpleType.getConstructor().getParameters().isEmpty() && simpleType.getConstructor().getDeclarationDescriptor() != null) {
                        Iterable parameters = simpleType.getConstructor().getParameters();
                        Intrinsics.checkNotNullExpressionValue(parameters, "getParameters(...)");
                        ArrayList newArguments = new ArrayList<>(CollectionSizes.sizeOf(parameters));
                        for (TypeParameter typeParameter : (Iterable<TypeParameter>) parameters) {
                            List arguments = kotlinType.getArguments();
                            TypeProjection projection = (TypeProjection) ListUtils.getOrNull(typeParameter.getIndex(), arguments);
                            boolean contains = visited != null && visited.contains(typeParameter);
                            boolean keep = false;
                            if (projection != null && !contains) {
                                TypeSubstitution substitution = typeSubstitutor.getSubstitution();
                                KotlinType projectionType = projection.getType();
                                Intrinsics.checkNotNullExpressionValue(projectionType, "getType(...)");
                                keep = substitution.get(projectionType) != null;
                            }
                            if (!keep) {
                                projection = new SubstitutedProjection(typeParameter);
                            }
                            newArguments.add(projection);
                        }
                        replaced = TypeSubstitutions.replaceArguments(simpleType, newArguments, null, 2);
                    } else {
                        replaced = simpleType;
                    }
                }
                // inheritEnhancement carries the original type's enhancement over to the rebuilt
                // one before substitution.
                result.add(typeSubstitutor.substitute(TypeSubstitutions.inheritEnhancement(replaced, unwrapped), TypeVariance.OUT_VARIANCE));
            } else if (declaration instanceof TypeParameter) {
                Set visited = typeAttributes.visitedTypeParameters;
                if (visited != null && visited.contains(declaration)) {
                    result.add(getFallbackType(typeAttributes));
                } else {
                    List upperBounds = ((TypeParameter) declaration).getUpperBounds();
                    Intrinsics.checkNotNullExpressionValue(upperBounds, "getUpperBounds(...)");
                    result.addAll(collectUpperBounds(typeSubstitutor, upperBounds, typeAttributes));
                }
            }
        }
        return AppUtils.build(result);
    }

    /**
     * Same flow as readAnnotationList, for the classAnnotation extension of the container's class
     * proto, resolved with the container's own name resolver.
     */
    @Override
    public ArrayList loadClassAnnotations(ContainerItem container) {
        Intrinsics.checkNotNullParameter(container, "container");
        Iterable types = (List) container.classProto.getExtension(((SerializerProtocol) this.target).classAnnotation);
        if (types == null) {
            types = EmptyLists.EMPTY;
        }
        ArrayList annotations = new ArrayList<>(CollectionSizes.sizeOf(types));
        for (AnnotationProto annotation : (Iterable<AnnotationProto>) types) {
            annotations.add(getAnnotation2(annotation, (NameResolver) container.nameResolver));
        }
        return annotations;
    }

    /**
     * Removes the record under the same lock as containsKey and getWorkSpec.
     */
    public final TaskRecord removeWork(WorkId workId) {
        TaskRecord record;
        synchronized (this.extra) {
            record = ((TaskRegistry) this.target).remove(workId);
        }
        return record;
    }

    @Override
    public MediaFormat getOutputFormat() {
        return ((MediaCodec) this.target).getOutputFormat();
    }

    /**
     * Always false, whatever the option.
     */
    @Override
    public boolean supportsOption(ViewOption option) {
        return false;
    }

    /**
     * Runs the task at once on the calling thread.
     */
    @Override
    public void runTask(Task task) {
        task.run();
    }

    /**
     * Reads the compileTimeValue extension. Without it the result is null. Otherwise the inner
     * loader decodes the value against the expected type.
     */
    @Override
    public Object loadConstantValue(SortController container, PropertyProto proto, KotlinType expectedType) {
        Intrinsics.checkNotNullParameter(proto, "proto");
        ValueProto value = (ValueProto) ExtensionUtils.findExtension(proto, ((SerializerProtocol) this.target).compileTimeValue);
        if (value == null) {
            return null;
        }
        return ((e_2) this.extra).readArgumentValue(expectedType, value, (NameResolver) container.nameResolver);
    }

    /**
     * Kind 4, the annotation loader. target is the protocol naming the extensions to read, and
     * extra is a kind 5 e_2 over the module that does the decoding.
     */
    public e_2(ClassLikeDescriptor module, DispatchHolder notFoundClasses, SerializerProtocol protocol) {
        this.kind = 4;
        Intrinsics.checkNotNullParameter(module, "module");
        Intrinsics.checkNotNullParameter(protocol, "protocol");
        this.target = protocol;
        this.extra = new e_2(module, notFoundClasses);
    }

    /**
     * Kind 22. target lazily builds the fallback error type through Factory(21, this). extra is a
     * memoized function through ParamFunction(11, this), used by getTypeForParameter.
     */
    public e_2(TypeAttributeContext context) {
        this.kind = 22;
        MemoizedFunctionStore storage = new MemoizedFunctionStore("Type parameter upper bound erasure results");
        Factory factory = new Factory(21, this);
        this.target = new LazyValue(factory);
        this.extra = storage.createMemoizedFunction(new ParamFunction(11, this));
    }

    /**
     * Kind 15. Records the thread that created the object in extra.
     */
    public e_2(Object target) {
        this.kind = 15;
        this.target = target;
        this.extra = Thread.currentThread();
    }

    /**
     * Kind 13, the per-class cache used by getOrCreate. The mapper in target creates a missing
     * value.
     */
    public e_2(CursorMapper factory) {
        this.kind = 13;
        this.target = factory;
        this.extra = new ConcurrentHashMap<>();
    }

    /**
     * Roles that own their collaborators. Kind 10 keeps the Choreographer and this thread's
     * Looper, and kind 17 keeps two rate counters. Kind 21 sets up the id map and counter for
     * getOrAssignId. Kind 26 sets up the flag map and sparse list used by the callback and
     * removeInfo methods. Every other kind gets the 512-byte buffer and data stream used by
     * serialize.
     */
    public e_2(int kind) {
        this.kind = kind;
        switch (kind) {
            case 10:
                this.target = Choreographer.getInstance();
                this.extra = Looper.myLooper();
                return;
            case 17:
                this.target = new RateCounter();
                this.extra = new RateCounter();
                return;
            case 21:
                this.target = new ConcurrentHashMap<>();
                this.extra = new AtomicInteger(0);
                return;
            case 26:
                this.target = new MpdListItem2Map(0);
                this.extra = new SparseList(null);
                return;
            default: {
                ByteArrayOutputStream stream = new ByteArrayOutputStream(512);
                this.target = stream;
                this.extra = new DataOutputStream(stream);
                return;
            }
        }
    }

    /**
     * Kind 5, the module loader that loadAnnotation, isValidArgument and readArgumentValue run on.
     */
    public e_2(ClassLikeDescriptor module, DispatchHolder notFoundClasses) {
        this.kind = 5;
        Intrinsics.checkNotNullParameter(module, "module");
        Intrinsics.checkNotNullParameter(notFoundClasses, "notFoundClasses");
        this.target = module;
        this.extra = notFoundClasses;
    }

    /**
     * Kind 12, used by enqueueWork. The processor goes into each StopRunnable, and the executor
     * runs it.
     */
    public e_2(WorkProcessor processor, DispatchHolder workTaskExecutor) {
        this.kind = 12;
        Intrinsics.checkNotNullParameter(processor, "processor");
        Intrinsics.checkNotNullParameter(workTaskExecutor, "workTaskExecutor");
        this.target = processor;
        this.extra = workTaskExecutor;
    }

    /**
     * Kind 3. Keeps the application context of the given context, or null. createOffloadInfo reads
     * it and treats null as no variable-rate support.
     */
    public e_2(Context context) {
        this.kind = 3;
        this.target = context == null ? null : context.getApplicationContext();
    }

    /**
     * Kind 11. extra is a new private lock object used by all registry lookups and removals.
     */
    public e_2(TaskRegistry registry) {
        this.kind = 11;
        this.target = registry;
        this.extra = new Object();
    }

    /**
     * Kind 29. On SDK 35 and later with a loudness helper, the codec is registered. When the
     * helper has no controller, or the controller accepts the codec, the codec joins the helper's
     * set p. checkState requires it to be new there. release later hands it back through P.
     */
    public e_2(MediaCodec codec, s_2 loudness) {
        this.kind = 29;
        this.target = codec;
        this.extra = loudness;
        if (Build.VERSION.SDK_INT >= 35 && loudness != null) {
            LoudnessCodecController controller = (LoudnessCodecController) loudness.r;
            if (controller == null || controller.addMediaCodec(codec)) {
                Assertions.checkState(((HashSet) loudness.p).add(codec));
            }
        }
    }

    /**
     * Kind 25. A single BoundsHolder is filled again for every check by findFocusable and
     * isViewInBounds.
     */
    public e_2(LayoutHelper helper) {
        this.kind = 25;
        this.target = helper;
        BoundsHolder bounds = new BoundsHolder();
        bounds.flags = 0;
        this.extra = bounds;
    }

    /**
     * Kind 18. A text watcher is attached to the field. The shared EmojiHelper is created at most
     * once, checked again under its lock, and then used as the field's editable factory.
     */
    public e_2(EditText editText) {
        this.kind = 18;
        this.target = editText;
        EditTextWatcher watcher = new EditTextWatcher(editText);
        this.extra = watcher;
        editText.addTextChangedListener(watcher);
        if (EmojiHelper.instance == null) {
            Object lock = EmojiHelper.LOCK;
            synchronized (lock) {
                if (EmojiHelper.instance == null) {
                    EmojiHelper helper = new EmojiHelper();
                    try {
                        // Looks up the DynamicLayout ChangeWatcher class without initializing it.
                        // Any failure is ignored and watcherClass stays unset.
                        EmojiHelper.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                EmojiHelper.class.getClassLoader());
                    } catch (Throwable ignored) {
                        // the watcher class is optional
                    }
                    EmojiHelper.instance = helper;
                }
            }
        }
        editText.setEditableFactory(EmojiHelper.instance);
    }

    /**
     * Kind 9. Only the scheduler in extra is kept, and target stays null.
     */
    public e_2(AnimationScheduler scheduler) {
        this.kind = 9;
        this.extra = scheduler;
    }

    /**
     * Kind 28, used by addMethodSignature. target is the internal class name that prefixes each
     * key, and extra is the registry whose map takes the signatures.
     */
    public e_2(TaskRegistry registry, String className) {
        this.kind = 28;
        Intrinsics.checkNotNullParameter(className, "className");
        this.extra = registry;
        this.target = className;
    }
}
