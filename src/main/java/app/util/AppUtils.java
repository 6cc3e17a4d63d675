package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import adapters.FutureAdapter;
import annotated.Annotations;
import annotated.AnnotationsUtils;
import annotations.LazyAnnotations;
import app.backup.LogTags;
import app.core.util.BaseDao;
import app.db.server.MpdTag;
import app.descriptor.ClassifierDescriptor;
import app.descriptor.DescriptorVisibilities;
import app.descriptor.DescriptorVisibility;
import app.descriptor.Modality;
import app.descriptor.SourceElement;
import app.descriptor.SourceElements;
import app.descriptor.TypeParameterDescriptor;
import app.dispatch.Dispatcher;
import app.dispatch.MathUtils;
import app.favorites.ActionDispatcher;
import app.favorites.FavoriteCallbacks;
import app.matches.StringMatchUtils;
import app.matches.StringUtils;
import app.ui.DispatchHolder;
import app.ui4.NameFileFilter;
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
import home.ActivityLaunchItem;
import home.AlbumHomeItem;
import home.ArtistHomeItem;
import home.ArtistListHolder;
import home.ClassHomeItem;
import home.GenericHomeItem;
import home.HomeFilterItem;
import home.HomeHeaderItem;
import home.HomeItem;
import home.HomeLabelItem;
import home.HomeListItem;
import home.ListHomeItem;
import home.PlaylistHomeItem;
import home.ResourceHomeItem;
import home.ServerInfoItem;
import home.SongListHolder;
import home.TagGroups;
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

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.Bookmarks;
import software.pelvivia.android.mpd.data.DirectoryList;
import software.pelvivia.android.mpd.data.Favorites;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.data.Playlists;
import software.pelvivia.android.mpd.data.Presets;
import software.pelvivia.android.mpd.data.RadioStations;
import software.pelvivia.android.mpd.data.RecentlyUpdated;
import software.pelvivia.android.mpd.data.Search;
import software.pelvivia.android.mpd.help.HelpActivity;
import software.pelvivia.android.mpd.settings.SettingsActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public abstract class AppUtils implements ConnectionStateMapper {
	public static final int NO_FLAGS = 0;
	public static final int NO_OPTIONS = 0;

	public static int getColorFromAttr(View view, int attrId) {
		var themedContext = view.getContext();
		var tv = BaseDao.requireThemeAttribute(
			attrId, view.getContext(), view.getClass().getCanonicalName());

		if (tv.resourceId != 0) {
			return themedContext.getColor(tv.resourceId);
		} else {
			return tv.data;
		}
	}

	public static final long getDbFileSize(String dbPath) {
		Intrinsics.checkNotNullParameter(dbPath, "dbPath");
		long totalSize = 0L;

		try {
			File dbFile = new File(dbPath);
			totalSize += dbFile.length();
			totalSize += (new File(dbFile.getPath() + "-journal")).length();
			totalSize += (new File(dbFile.getPath() + "-shm")).length();
			totalSize += (new File(dbFile.getPath() + "-wal")).length();
			File parentDir = dbFile.getParentFile();
			if (parentDir != null) {
				String pattern = dbFile.getName() + "-mj";
				File[] mjFiles = parentDir.listFiles(new NameFileFilter(pattern));
				if (mjFiles != null) {
					for (File mjFile : mjFiles) {
						totalSize += mjFile.length();
					}
				}
			}
		} catch (Exception e) {
			Log.e("a", "Failed to get db file size: " + dbPath, e);
		}

		return totalSize;
	}

	public static final MethodSignature deserializeProperty(ResponseReader proto, NameResolver nameResolver,
			TypeTable typeTable, boolean field, boolean getter, boolean setter) {
		Intrinsics.checkNotNullParameter(proto, "proto");
		Intrinsics.checkNotNullParameter(nameResolver, "nameResolver");
		ExtensionRegistryLite propertySignature = JvmProtoBuf.propertySignature;
		Intrinsics.checkNotNullExpressionValue(propertySignature, "propertySignature");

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

	public static TextView styleSearchBadge(SearchView searchView) {
		TextView badgeView = searchView.findViewById(R.id.search_badge);
		if (badgeView == null) {
			Log.e("f", "The search view does not have R.id.search_badge TextView in its layout");
			return null;
		} else {
			var lp = new LinearLayout.LayoutParams(-2, -2);
			lp.gravity = 16;
			badgeView.setLayoutParams(lp);
			return EnumSupport.styleBadge(badgeView);
		}
	}

	public static HomeItem restoreHomeItems(String savedState) {
		HomeItem newRoot = createHomeRoot();

		ArrayList list = new ArrayList<>();
		newRoot.collectInto(list);
		Map savedMap = new LinkedHashMap<>();
		for (HomeItem item : (ArrayList<HomeItem>) list) {
			savedMap.put(item.itemId, item);
		}

		try {
			HomeLabelItem defaultRoot = createHomeRoot();
			ActionDispatcher dispatcher = new ActionDispatcher(19, savedMap);
			HomeItem rootItem = ViewHelpers.parseItemEntry(
				ListUtils.toList(StringUtils.split(savedState, new char[]{';'})), dispatcher);
			if (rootItem != null) {
				rootItem.mergeFrom(defaultRoot, new HashSet<>());
				return rootItem;
			}
			return defaultRoot;
		} catch (Exception e) {
			if (!StringUtils.isBlank(savedState)) {
				Log.e(TagGroups.logTag, "restoring from string failed: \"" + savedState + "\"", e);
			}
			return createHomeRoot();
		}
	}

	public static boolean isUpperCaseAscii(char c) {
		return c >= 65 && c <= 90;
	}

	public static HomeLabelItem createHomeRoot() {
		HomeLabelItem rootItem = new HomeLabelItem("root", R.integer.home_item_max_columns_separator, 0);

		HomeItem head = new ResourceHomeItem(R.integer.home_item_max_columns_large, "mpd_server_group");
		var serverInfo = new ServerInfoItem(30, "server_info", false, false);
		ArrayList headItems = head.items;
		headItems.add(headItems.size(), serverInfo);
		var player = new GenericHomeItem(30, "player", false, false);
		headItems.add(headItems.size(), player);
		ArrayList rootItems = rootItem.items;
		rootItems.add(head);

		HomeItem listGroup = new ResourceHomeItem("separator_2", R.integer.home_item_max_columns_small, 0);
		ListItemType bookmarksMeta = Bookmarks.getMeta();
		Intrinsics.checkNotNullExpressionValue(bookmarksMeta, "getMeta(...)");
		var bookmarks = new SongListHolder(bookmarksMeta, true);
		ArrayList listItems = listGroup.items;
		listItems.add(listItems.size(), bookmarks);

		ListItemType favoritesMeta = Favorites.getMeta();
		Intrinsics.checkNotNullExpressionValue(favoritesMeta, "getMeta(...)");
		var favorites = new ArtistListHolder(favoritesMeta, true);
		listItems.add(listItems.size(), favorites);

		var meta = Presets.meta;
		Intrinsics.checkNotNullParameter(meta, "meta");
		var presets = new ArtistHomeItem(meta, true);
		listItems.add(listItems.size(), presets);

		ListItemType playlistsMeta = Playlists.getMeta();
		Intrinsics.checkNotNullExpressionValue(playlistsMeta, "getMeta(...)");
		var playlists = new AlbumHomeItem(playlistsMeta, false);
		listItems.add(listItems.size(), playlists);

		ListItemType radioMeta = RadioStations.getMeta();
		Intrinsics.checkNotNullExpressionValue(radioMeta, "getMeta(...)");
		var radio = new PlaylistHomeItem(radioMeta, true);
		listItems.add(listItems.size(), radio);

		ListItemType recentlyUpdatedMeta = RecentlyUpdated.getMeta();
		Intrinsics.checkNotNullExpressionValue(recentlyUpdatedMeta, "getMeta(...)");
		var recentlyUpdated = new HomeHeaderItem(recentlyUpdatedMeta, false);
		listItems.add(listItems.size(), recentlyUpdated);

		ListItemType searchMeta = Search.getMeta();
		Intrinsics.checkNotNullExpressionValue(searchMeta, "getMeta(...)");
		var search = new HomeListItem(searchMeta, false);
		listItems.add(listItems.size(), search);

		rootItems.add(listGroup);

		HomeItem tagGroup = new ResourceHomeItem("separator_3", R.integer.home_item_max_columns_medium, 0);
		for (MpdTag tag : (ArrayList<MpdTag>) TagGroups.groupingTags) {
			ListItemType tagMeta = tag.pluralMeta();
			Intrinsics.checkNotNullExpressionValue(tagMeta, "pluralMeta(...)");
			var listItem = new ListHomeItem(tagMeta, true);
			ArrayList tagItems = tagGroup.items;
			tagItems.add(tagItems.size(), listItem);
		}
		rootItems.add(tagGroup);

		HomeItem directoryGroup = new ResourceHomeItem("separator_4", R.integer.home_item_max_columns_medium, 0);
		ListItemType directoryMeta = DirectoryList.getMeta();
		Intrinsics.checkNotNullExpressionValue(directoryMeta, "getMeta(...)");
		var directoryList = new HomeFilterItem(directoryMeta, true);
		ArrayList directoryItems = directoryGroup.items;
		directoryItems.add(directoryItems.size(), directoryList);
		rootItems.add(directoryGroup);

		HomeItem appGroup = new ResourceHomeItem("separator_5", R.integer.home_item_max_columns_small, 0);
		var settings = new ActivityLaunchItem("settings", R.string.app_settings,
			R.drawable.ic_settings_black_24dp, SettingsActivity.class);
		ArrayList appItems = appGroup.items;
		appItems.add(appItems.size(), settings);
		var help = new ClassHomeItem("help", R.string.menu_help, R.drawable.ic_help_black_24dp, HelpActivity.class);
		appItems.add(appItems.size(), help);
		rootItems.add(appGroup);
		return rootItem;
	}

	public static boolean openMpdActivity(Context context, String activityName) {
		try {
			var intent = new Intent();
			intent.setClassName("org.musicpd", activityName);
			intent.setFlags(EnumSupport.combineFlags(268435456, 536870912));
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			Log.e("a", "failed to open MPD ".concat(activityName), e);
			return false;
		}
	}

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

	public static int withAlphaFactor(float alphaFactor, int color, int rgb) {
		int alpha = Math.round((float) Color.alpha(rgb) * alphaFactor);
		return ColorBlend.composite(ColorBlend.withAlpha(rgb, alpha), color);
	}

	public static Typeface createAdjustedTypeface(Configuration config, Typeface base) {
		if (Build.VERSION.SDK_INT >= 31 && config.fontWeightAdjustment != Integer.MAX_VALUE
				&& config.fontWeightAdjustment != '\u0000' && base != null) {
			int oldWeigth = base.getWeight();
			int newWeight = clampInt(config.fontWeightAdjustment + oldWeigth, 1, 1000);
			return Typeface.create(base, newWeight, base.isItalic());
		} else {
			return null;
		}
	}

	public static final long queryLongScalar(SQLiteDatabase db, String sql) throws IOException {
		Intrinsics.checkNotNullParameter(db, "db");
		Cursor cursor = db.rawQuery(sql, null);

		long result;
		try {
			cursor.moveToFirst();
			result = cursor.getLong(0);
		} catch (Throwable e) {
			try {
				throw e;
			} finally {
				MathUtils.closeFinally(cursor, e);
			}
		}

		cursor.close();
		return result;
	}

	public static IntArrayHolder readIntList(InputStream stream) throws IOException {
		var dis = new DataInputStream(stream);
		IntProgression range = new IntRange(1, dis.readInt(), 1);
		ArrayList values = new ArrayList<>(CollectionSizes.sizeOrDefault(range));
		Iterator iter = range.iterator();

		while (iter.hasNext()) {
			iter.next();
			values.add(dis.readInt());
		}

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

	public static final void rethrowIfFailure(Object result) {
		try {
			if (!(result instanceof Failure)) {
				return;
			}

			throw ((Failure) (result)).exception;

		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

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

	public static String toggleUpperCase(String s) {
		int length = s.length();

		for (int i = 0; i < length; ++i) {
			char sIndexValue = s.charAt(i);
			if (isUpperCaseAscii(sIndexValue)) {
				char[] chars = s.toCharArray();
				for (int index = i; index < length; ++index) {
					char c = chars[index];
					if (isUpperCaseAscii(c)) {
						chars[index] = (char) (c ^ 0x20);
					}
				}
				return String.valueOf(chars);
			}
		}

		return s;
	}

	public static String toggleLowerCase(String s) {
		int length = s.length();

		for (int i = 0; i < length; ++i) {
			char sIndexValue = s.charAt(i);
			if (97 <= sIndexValue && sIndexValue <= 122) {
				char[] chars = s.toCharArray();

				for (int index = i; index < length; ++index) {
					char c = chars[index];

					if (97 <= c && c <= 122) {
						chars[index] = (char) (c ^ 0x20);
					}
				}

				return String.valueOf(chars);
			}
		}

		return s;
	}

	public static final Class loadClassOrNull(ClassLoader loader, String fqName) {
		Intrinsics.checkNotNullParameter(fqName, "fqName");

		try {
			return Class.forName(fqName, false, loader);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public static final boolean hasLetterOrNonAscii(String s) {
		for (int i = 0; i < s.length(); ++i) {
			char c = s.charAt(i);
			if (Intrinsics.compare(c, 128) >= 0 || Character.isLetter(c)) {
				return true;
			}
		}

		return false;
	}

	public static void setUniqueSpan(SpannableStringBuilder b, Object span, int start, int end) {
		Object[] existingSpans = b.getSpans(start, end, span.getClass());

		for (Object existingSpan : existingSpans) {
			if (b.getSpanStart(existingSpan) == start
			&& b.getSpanEnd(existingSpan) == end
			&& b.getSpanFlags(existingSpan) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) {
				b.removeSpan(existingSpan);
			}
		}


		b.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public static final void appendPlaceholders(StringBuilder sb, int count) {
		for (int i = 0; i < count; ++i) {
			sb.append("?");
			if (i < count - 1) {
				sb.append(",");
			}
		}
	}

	public static void tintSearchIcons(SearchView sv) {
		Context ctx = sv.getContext();
		if (ctx == null) {
			return;
		}

		ImageView btnGo = sv.findViewById(R.id.search_button);
		if (btnGo != null) {
			int colorId = ViewHelpers.resolveResourceIdAttr(ctx, R.attr.appToolbarIconTintList);
			btnGo.setImageTintList(ResourcesHelper.getColorStateList(ctx.getResources(), colorId, ctx.getTheme()));
		}

		ImageView btnClose = sv.findViewById(R.id.search_close_btn);
		if (btnClose != null) {
			int colorId = ViewHelpers.resolveResourceIdAttr(ctx, R.attr.appToolbarIconTintList);
			btnClose.setImageTintList(ResourcesHelper.getColorStateList(ctx.getResources(), colorId, ctx.getTheme()));
		}
	}

	public static float clampFloat(float value, float min, float max) {

		if (value < min) {
			return min;
		}

		return value > max ? max : value;
	}

	public static int clampInt(int value, int min, int max) {
		if (value < min) {
			return min;
		}

		return value <= max ? value : max;
	}

	public static int scaleAlpha(int color, int scale) {
		int alpha = Color.alpha(color);
		alpha = alpha * scale / 255;
		return ColorBlend.withAlpha(color, alpha);
	}

	public static FunctionInvokeDescriptor createFunctionDescriptor(FunctionClassDescriptor functionClass,
			boolean isSuspend) {
		Intrinsics.checkNotNullParameter(functionClass, "functionClass");
		List typeParameters = functionClass.typeParameters;
		FunctionInvokeDescriptor descriptor = new FunctionInvokeDescriptor(functionClass, null, 1, isSuspend);
		ReceiverParameterDescriptor thisReceiver = functionClass.getThisReceiver();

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
		Intrinsics.checkNotNullParameter(exception, "exception");

		return new Failure(exception);
	}

	public static Serializable parseTypedValue(String type, String value) {
		Intrinsics.checkNotNullParameter(type, "type");
		Intrinsics.checkNotNullParameter(value, "value");
		switch (type) {
			case "HashSet": {
				HashSet resultSet = new HashSet<>();
				int length = value.length();
				if (length >= 2 && value.charAt(0) == '[' && value.charAt(length - 1) == ']') {
					int closeIndex = length - 1;
					boolean escape = false;
					int start = 1;
					int lastIndex = 1;
					for (int currentIndex = 1; currentIndex < closeIndex; ++currentIndex) {
						char ch = value.charAt(currentIndex);

						if (ch == ',') {
							if (!escape) {
								// element start index: start, end index: currentIndex
								String element = value.substring(start, currentIndex);
								Intrinsics.checkNotNullExpressionValue(element, "substring(...)");
								resultSet.add(StringMatchUtils.replace(
									StringMatchUtils.replace(element, "\\,", ","),
									"\\\\", "\\"));
								start = currentIndex + 1;
							}

							escape = false;
						} else if (ch == '\\') {
							escape = !escape;
						}

						lastIndex = currentIndex;
					}

					if (start < closeIndex) {
						// last element
						String element = value.substring(start, lastIndex + 1);
						Intrinsics.checkNotNullExpressionValue(element, "substring(...)");
						resultSet.add(StringMatchUtils.replace(
							StringMatchUtils.replace(element, "\\,", ","), "\\\\", "\\"));
					}
				}

				return resultSet;
			}
			case "String":
				return value;
			case "Integer":
				return Integer.parseInt(value);
			case "Long":
				return Long.parseLong(value);
			case "Float":
				return Float.parseFloat(value);
			case "Boolean":
				return Boolean.parseBoolean(value);
			default:
				break;
		}

		Log.e(LogTags.TAG, "Not implemented parse for type: ".concat(type));
		return null;
	}

	public static boolean isHdrSupported(Context context) {
		var systemService = context.getSystemService("display");
		var displayManager = (DisplayManager) systemService;
		Display display;
		if (displayManager != null) {
			display = displayManager.getDisplay(0);
		} else {
			display = null;
		}

		if (display != null && display.isHdr()) {
			// Check specific HDR types
			Display.HdrCapabilities capabilities = display.getHdrCapabilities();
			if (capabilities == null) {
				return false;
			} else {
				int[] supportedHdrTypes = capabilities.getSupportedHdrTypes();
				int count = supportedHdrTypes.length;

				for (int index = 0; index < count; ++index) {
					int hdrType = supportedHdrTypes[index];
					// 1 is Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION
					if (hdrType == 1) {
						return true;
					}
				}

				return false;
			}
		} else {
			return false;
		}
	}

	public static String serializeValue(Object value) {
		if (value instanceof String) {
			return (String) value;
		} else if (!(value instanceof Integer) && !(value instanceof Long) && !(value instanceof Float) && !(value instanceof Boolean)) {
			if (value instanceof HashSet) {
				Iterable list = (HashSet) value;
				StringBuilder builder = new StringBuilder("[");
				int index = 0;

				for (Object element : list) {
					int nextIndex = index + 1;
					if (index < 0) {
						CollectionUtils.throwIndexOverflow();
						throw null;
					}

					String item = (String) element;
					if (index != 0) {
						builder.append(',');
					}

					builder.append(StringMatchUtils.replace(StringMatchUtils.replace(item, "\\", "\\\\"), ",", "\\,"));
					index = nextIndex;
				}

				String serializedList = builder.append(']').toString();
				Intrinsics.checkNotNullExpressionValue(serializedList, "toString(...)");

				return serializedList;
			} else {
				String tag = LogTags.TAG;
				Class valueClass = value.getClass();
				Log.e(tag, "Not implemented parse for type: "
					+ ClassLogger.factory.getKotlinClass(valueClass).getQualifiedName());

				return null;
			}
		} else {
			return value.toString();
		}

	}

	public static boolean equalsIgnoreCaseAscii(String s1, String s2) {
		int length = s1.length();
		if (s1 == s2) {
			return true;
		}

		if (length != s2.length()) {
			return false;
		}

		for (int index = 0; index < length; ++index) {
			char c1 = s1.charAt(index);
			char c2 = s2.charAt(index);

			if (c1 != c2) {
				char lowerC1 = (char) ((c1 | 32) - 97);
				if (lowerC1 >= 26 || lowerC1 != (char) ((c2 | 32) - 97)) {
					return false;
				}
			}
		}
		return true;
	}

	public static final Object invokeAndIgnore(Dispatcher provider, String id,
			ContinuationImpl completion) {
		Object result = provider.dispatch(id, new FavoriteCallbacks(14), completion);
		if (result == CoroutineState.COROUTINE_SUSPENDED) {
			return result;
		} else {
			return Unit.INSTANCE;
		}
	}

	public static Spanned fromHtmlCompat(String htmlText) {
		if (Build.VERSION.SDK_INT >= 24) {
			return HtmlParser.parse(htmlText);
		} else {
			//noinspection deprecation
			return Html.fromHtml(htmlText);
		}
	}

	public static PlayerOptions parsePlaybackOptions(LinkedHashMap options) {
		String random = (String) options.get("random");
		var randomValue = random != null ? StringUtils.toBooleanOrNull(random) : null;

		String repeat = (String) options.get("repeat");
		var repeatValue = repeat != null ? StringUtils.toBooleanOrNull(repeat) : null;

		String single = (String) options.get("single");
		var singleValue = single != null ? StringUtils.toBooleanOrNull(single) : null;

		String consume = (String) options.get("consume");
		var consumeValue = consume != null ? StringUtils.toBooleanOrNull(consume) : null;

		boolean shuffle = Boolean.parseBoolean((String) options.get("shuffle"));
		return new PlayerOptions(randomValue, repeatValue, singleValue, consumeValue, shuffle);
	}

	public static final int countItems(SizedCollection collection) {
		Intrinsics.checkNotNullParameter(collection, "<this>");
		return collection.getItems().size();
	}

	public static final Boolean getNullableBoolean(Cursor c, int columnIndex) {
		Intrinsics.checkNotNullParameter(c, "c");
		try {
			if (!c.isNull(columnIndex)) {
				return c.getInt(columnIndex) == 1;
			}
		} catch (Exception e) {
		}
		return null;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static int resolveColorAttr(int attrResId, Context context, String attributeSource) {
		var tv = BaseDao.requireThemeAttribute(attrResId, context, attributeSource);
		if (tv.resourceId != 0) {
			return context.getColor(tv.resourceId);
		} else {
			return tv.data;
		}
	}

	public static int resolveColorAttrOrDefault(Context context, int attrResId, int defaultColor) {
		TypedValue tv = BaseDao.resolveThemeAttribute(context, attrResId);

		Integer resolved;
		if (tv != null) {
			if (tv.resourceId != 0) {
				resolved = context.getColor(tv.resourceId);
			} else {
				resolved = tv.data;
			}
		} else {
			resolved = null;
		}

		return (resolved != null) ? resolved : defaultColor;
	}
}
