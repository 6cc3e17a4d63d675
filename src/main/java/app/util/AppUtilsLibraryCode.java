// Code cut from AppUtils.java as it stood at the first commit: library copies and members that
// nothing calls. Kept out of the build (README).

// AppUtils.java, first commit lines 32-40
import app.descriptor.ClassifierDescriptor;
import app.descriptor.DescriptorVisibilities;
import app.descriptor.DescriptorVisibility;
import app.descriptor.Modality;
import app.descriptor.SourceElement;
import app.descriptor.SourceElements;
import app.descriptor.TypeParameterDescriptor;
import app.dispatch.Dispatcher;
import app.dispatch.MathUtils;

// AppUtils.java, first commit lines 47-67
import app.util2.TraceResolver;
import app.util2.TracedLiveData;
import app.util2.Tracer;
import base.Failure;
import base.Unit;
import blending.ColorBlend;
import collections.CollectionSizes;
import collections.CollectionUtils;
import collections.EmptyLists;
import collections.IndexedValue;
import collections.IndexingIterable;
import collections.ListUtils;
import color.ColorMath;
import connection.ConnectionStateMapper;
import coroutines.ContinuationImpl;
import descriptorimpl.ReceiverParameterDescriptor;
import descriptorimpl.ValueParameterDescriptorImpl;
import functions.FunctionClassDescriptor;
import functions.FunctionInvokeDescriptor;
import futures.ResultFuture;
import helpers.ViewHelpers;

// AppUtils.java, first commit lines 85-120
import internal.ClassLogger;
import internal.Intrinsics;
import jvmproto.JvmMethodSignature;
import jvmproto.JvmProtoBuf;
import jvmproto.ProtoBufProperty;
import lambdas.Provider;
import metadata.IntArrayHolder;
import names.Channel;
import names.FqName;
import names.FqNameUnsafe;
import owners.AnnotationOwner;
import proto.ResponseReader;
import protobuf.ExtensionRegistryLite;
import protobuf.ProtoBufExtensionSet;
import protoutil.JvmPropertySignature;
import protoutil.ProtoBufUtil;
import ranges.IntProgression;
import ranges.IntRange;
import reflect.JavaClassUtils;
import reflect.TypeParameterContainer;
import reflect.TypeParameterNotResolvedException;
import resolve.NameResolver;
import resolve.TypeTable;
import resources.ResourcesHelper;
import signatures.MethodSignature;
import sized.SizedCollection;
import streams.StreamUtils;
import suspension.CoroutineState;
import tagfilter.PlayerOptions;
import text.HtmlParser;
import typecheck.TypeCheckOptions;
import types.KotlinType;
import types.SimpleType;
import types.Variance;
import typesets.TypeSet;
import widgets.EnumSupport;

// AppUtils.java, first commit lines 194-199
	public static final MethodSignature deserializeProperty(ResponseReader proto, NameResolver nameResolver,
			TypeTable typeTable, boolean field, boolean getter, boolean setter) {
		Intrinsics.checkNotNullParameter(proto, "proto");
		Intrinsics.checkNotNullParameter(nameResolver, "nameResolver");
		ExtensionRegistryLite propertySignature = JvmProtoBuf.propertySignature;
		Intrinsics.checkNotNullExpressionValue(propertySignature, "propertySignature");

// AppUtils.java, first commit lines 201-224
		ProtoBufProperty property = (ProtoBufProperty) MathUtils.getExtensionOrNull(proto, propertySignature);
		if (property != null) {
			if (field) {
				ProtoBufExtensionSet extensionRegistry = ProtoBufUtil.extensionRegistry;
				JvmPropertySignature signature = ProtoBufUtil.getFieldSignature(proto, nameResolver, typeTable, setter);
				if (signature != null) {
					return StreamUtils.toMethodSignature(signature);
				}
			} else if (getter && ((property.bitField & 2) == 2)) {
				JvmMethodSignature syntheticMethod = property.syntheticMethod;
				Intrinsics.checkNotNullExpressionValue(syntheticMethod, "getSyntheticMethod(...)");
				String methodName = nameResolver.getString(syntheticMethod.name);
				String methodDesc = nameResolver.getString(syntheticMethod.desc);
				return new MethodSignature(methodName.concat(methodDesc));
			}
		}

		return null;
	}

	public static MethodSignature deserializePropertyDefault(ResponseReader proto, NameResolver nameResolver,
			TypeTable typeTable, int flags) {
		return deserializeProperty(proto, nameResolver, typeTable, (flags & 8) == 0, (flags & 16) == 0, true);
	}

// AppUtils.java, first commit lines 364-373
	public static final TracedLiveData createTracedLiveData(Tracer tracer, String label, Executor executor,
			Provider provider) {
		Intrinsics.checkNotNullParameter(tracer, "tracer");
		Intrinsics.checkNotNullParameter(label, "label");
		Intrinsics.checkNotNullParameter(executor, "executor");
		androidx.lifecycle.g0_2 liveData = new androidx.lifecycle.g0_2(TracedLiveData.initialValue);
		ResultFuture deferred = FutureAdapter.getFuture(new TraceResolver(executor, tracer, label, provider,
			liveData));
		return new TracedLiveData(liveData, deferred);
	}

// AppUtils.java, first commit lines 422-466
		var rawData = ListUtils.toIntArray(values);
		// copy
		int[] data = Arrays.copyOf(rawData, rawData.length);
		return new IntArrayHolder(data);
	}

	public static final LazyAnnotations createAnnotations(DispatchHolder resolverContext, AnnotationOwner annotationsOwner) {
		Intrinsics.checkNotNullParameter(resolverContext, "<this>");
		Intrinsics.checkNotNullParameter(annotationsOwner, "annotationsOwner");

		return new LazyAnnotations(resolverContext, annotationsOwner, false);
	}

	public static final FqName relativeFqName(FqName name, FqName parentFqName) {
		Intrinsics.checkNotNullParameter(name, "<this>");
		FqNameUnsafe fqName = name.fqName;
		Intrinsics.checkNotNullParameter(parentFqName, "prefix");

		var prefix = parentFqName.fqName;

		if (!name.equals(parentFqName) && !prefix.isRoot()) {
			String qualifiedName = fqName.fqName;
			// For example,
			// prefixQualifiedName = "java.util"
			// this fqName = "java.util.Map"
			String prefixQualifiedName = prefix.fqName;
			if (!StringMatchUtils.startsWith(qualifiedName, prefixQualifiedName)
					|| qualifiedName.charAt(prefixQualifiedName.length()) != '.') {
				// prefix does not fit
				return name;
			}
		}

		if (!prefix.isRoot()) {
			if (name.equals(parentFqName)) {
				return FqName.ROOT;
			}
			FqName root = FqName.ROOT;
			String relative = fqName.fqName.substring(prefix.fqName.length() + 1);
			Intrinsics.checkNotNullExpressionValue(relative, "substring(...)");
			name = new FqName(relative);
		}

		return name;
	}

// AppUtils.java, first commit lines 481-493
	public static TypeCheckOptions createTypeOptions(KotlinType type, boolean takeSubtypes,
			TypeSet typeSet, int whatever) {
		// default values if arguments are missing
		if ((whatever & 1) != 0) {
			takeSubtypes = false;
		}
		boolean canBeFacade = (whatever & 2) == 0;
		if ((whatever & 4) != 0) {
			typeSet = null;
		}
		Set aset = typeSet != null ? BaseDao.setOf(typeSet) : null;
		return new TypeCheckOptions(type, canBeFacade, takeSubtypes, aset, 34);
	}

// AppUtils.java, first commit lines 495-505
	public static final TypeParameterContainer getTypeParameterContainer(ClassifierDescriptor classifier) {
		Class javaClass = JavaClassUtils.toJavaClass(classifier);
		TypeParameterContainer container = (TypeParameterContainer) (javaClass != null ? ColorMath.lookupContainer(javaClass) : null);

		if (container == null) {
			throw new TypeParameterNotResolvedException(
				"Type parameter container is not resolved: " + classifier.render());
		} else {
			return container;
		}
	}

// AppUtils.java, first commit lines 550-558
	public static final Class loadClassOrNull(ClassLoader loader, String fqName) {
		Intrinsics.checkNotNullParameter(fqName, "fqName");

		try {
			return Class.forName(fqName, false, loader);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

// AppUtils.java, first commit lines 637-642
	public static FunctionInvokeDescriptor createFunctionDescriptor(FunctionClassDescriptor functionClass,
			boolean isSuspend) {
		Intrinsics.checkNotNullParameter(functionClass, "functionClass");
		List typeParameters = functionClass.typeParameters;
		FunctionInvokeDescriptor descriptor = new FunctionInvokeDescriptor(functionClass, null, 1, isSuspend);
		ReceiverParameterDescriptor thisReceiver = functionClass.getThisReceiver();

// AppUtils.java, first commit lines 644-694
		// leading type parameters with "in" variance
		ArrayList inParameters = new ArrayList<>();
		Iterator iterator = typeParameters.iterator();
		while (iterator.hasNext()) {
			Object element = iterator.next();
			if (((TypeParameterDescriptor) element).getVariance() != Variance.IN_VARIANCE) {
				break;
			}

			inParameters.add(element);
		}

		IndexingIterable indexed = ListUtils.withIndex(inParameters);
		ArrayList valueParameters = new ArrayList<>(CollectionSizes.sizeOrDefault(indexed));
		Iterator indexedIterator = indexed.iterator();
		while (indexedIterator.hasNext()) {
			IndexedValue indexedValue = (IndexedValue) indexedIterator.next();
			int index = indexedValue.index;
			TypeParameterDescriptor typeParameter = (TypeParameterDescriptor) indexedValue.value;
			String typeName = typeParameter.getName().asString();
			Intrinsics.checkNotNullExpressionValue(typeName, "asString(...)");
			String parameterName;
			if (typeName.equals("T")) {
				parameterName = "instance";
			} else if (typeName.equals("E")) {
				parameterName = "receiver";
			} else {
				parameterName = typeName.toLowerCase(Locale.ROOT);
				Intrinsics.checkNotNullExpressionValue(parameterName, "toLowerCase(...)");
			}

			Channel name = Channel.identifier(parameterName);
			SimpleType defaultType = typeParameter.getDefaultType();
			Intrinsics.checkNotNullExpressionValue(defaultType, "getDefaultType(...)");
			SourceElement source = SourceElements.NO_SOURCE;
			Annotations annotations = AnnotationsUtils.EMPTY;
			valueParameters.add(new ValueParameterDescriptorImpl(descriptor, null, index, annotations,
				name, defaultType, false, false, false, null, source));
		}

		SimpleType returnType = ((TypeParameterDescriptor) ListUtils.last(typeParameters)).getDefaultType();
		Modality modality = Modality.ABSTRACT;
		DescriptorVisibility visibility = DescriptorVisibilities.DEFAULT;
		EmptyLists emptyList = EmptyLists.INSTANCE;
		descriptor.initialize(null, thisReceiver, emptyList, emptyList, valueParameters,
			returnType, modality, visibility);
		descriptor.isOperator = true;
		return descriptor;
	}

	public static final Failure wrapException(Throwable exception) {

// AppUtils.java, first commit lines 864-872
	public static final Object invokeAndIgnore(Dispatcher provider, String id,
			ContinuationImpl completion) {
		Object result = provider.dispatch(id, new FavoriteCallbacks(14), completion);
		if (result == CoroutineState.COROUTINE_SUSPENDED) {
			return result;
		} else {
			return Unit.INSTANCE;
		}
	}
