package app.util;

import android.content.Context;
import android.graphics.Bitmap;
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

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.backup.LogTags;
import app.core.util.BaseDao;
import app.db.server.MpdTag;
import app.favorites.ActionDispatcher;
import app.ui4.NameFileFilter;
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
import software.pelvivia.android.mpd.server.PlayerOptions;
import app.support.EnumSupport;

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

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AppUtils {
	public static final int NO_FLAGS = 0;
	public static final int NO_OPTIONS = 0;

	public static int getColorFromAttr(View view, int attrId) {
		Context themedContext = view.getContext();
		TypedValue tv = BaseDao.resolveThemeAttributeOrThrow(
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



	public static TextView styleSearchBadge(SearchView searchView) {
		TextView badgeView = searchView.findViewById(R.id.search_badge);
		if (badgeView == null) {
			Log.e("f", "The search view does not have R.id.search_badge TextView in its layout");
			return null;
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
			HomeItem rootItem = app.util3.AppUtils.parseItemEntry(
				new ArrayList<>(StringsKt.split(savedState, new char[]{';'}, false, 0)), dispatcher);
			if (rootItem != null) {
				rootItem.mergeFrom(defaultRoot, new HashSet<>());
				return rootItem;
			}
			return defaultRoot;
		} catch (Exception e) {
			if (!StringsKt.isBlank(savedState)) {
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
		ServerInfoItem serverInfo = new ServerInfoItem(30, "server_info", false, false);
		ArrayList headItems = head.items;
		headItems.add(headItems.size(), serverInfo);
		GenericHomeItem player = new GenericHomeItem(30, "player", false, false);
		headItems.add(headItems.size(), player);
		ArrayList rootItems = rootItem.items;
		rootItems.add(head);

		HomeItem listGroup = new ResourceHomeItem("separator_2", R.integer.home_item_max_columns_small, 0);
		ListItemType bookmarksMeta = Bookmarks.getMeta();
		Intrinsics.checkNotNullExpressionValue(bookmarksMeta, "getMeta(...)");
		SongListHolder bookmarks = new SongListHolder(bookmarksMeta, true);
		ArrayList listItems = listGroup.items;
		listItems.add(listItems.size(), bookmarks);

		ListItemType favoritesMeta = Favorites.getMeta();
		Intrinsics.checkNotNullExpressionValue(favoritesMeta, "getMeta(...)");
		ArtistListHolder favorites = new ArtistListHolder(favoritesMeta, true);
		listItems.add(listItems.size(), favorites);

		ListItemType meta = Presets.meta;
		Intrinsics.checkNotNullParameter(meta, "meta");
		ArtistHomeItem presets = new ArtistHomeItem(meta, true);
		listItems.add(listItems.size(), presets);

		ListItemType playlistsMeta = Playlists.getMeta();
		Intrinsics.checkNotNullExpressionValue(playlistsMeta, "getMeta(...)");
		AlbumHomeItem playlists = new AlbumHomeItem(playlistsMeta, false);
		listItems.add(listItems.size(), playlists);

		ListItemType radioMeta = RadioStations.getMeta();
		Intrinsics.checkNotNullExpressionValue(radioMeta, "getMeta(...)");
		PlaylistHomeItem radio = new PlaylistHomeItem(radioMeta, true);
		listItems.add(listItems.size(), radio);

		ListItemType recentlyUpdatedMeta = RecentlyUpdated.getMeta();
		Intrinsics.checkNotNullExpressionValue(recentlyUpdatedMeta, "getMeta(...)");
		HomeHeaderItem recentlyUpdated = new HomeHeaderItem(recentlyUpdatedMeta, false);
		listItems.add(listItems.size(), recentlyUpdated);

		ListItemType searchMeta = Search.getMeta();
		Intrinsics.checkNotNullExpressionValue(searchMeta, "getMeta(...)");
		HomeListItem search = new HomeListItem(searchMeta, false);
		listItems.add(listItems.size(), search);

		rootItems.add(listGroup);

		HomeItem tagGroup = new ResourceHomeItem("separator_3", R.integer.home_item_max_columns_medium, 0);
		for (MpdTag tag : (ArrayList<MpdTag>) TagGroups.groupingTags) {
			ListItemType tagMeta = tag.pluralMeta();
			Intrinsics.checkNotNullExpressionValue(tagMeta, "pluralMeta(...)");
			ListHomeItem listItem = new ListHomeItem(tagMeta, true);
			ArrayList tagItems = tagGroup.items;
			tagItems.add(tagItems.size(), listItem);
		}
		rootItems.add(tagGroup);

		HomeItem directoryGroup = new ResourceHomeItem("separator_4", R.integer.home_item_max_columns_medium, 0);
		ListItemType directoryMeta = DirectoryList.getMeta();
		Intrinsics.checkNotNullExpressionValue(directoryMeta, "getMeta(...)");
		HomeFilterItem directoryList = new HomeFilterItem(directoryMeta, true);
		ArrayList directoryItems = directoryGroup.items;
		directoryItems.add(directoryItems.size(), directoryList);
		rootItems.add(directoryGroup);

		HomeItem appGroup = new ResourceHomeItem("separator_5", R.integer.home_item_max_columns_small, 0);
		ActivityLaunchItem settings = new ActivityLaunchItem("settings", R.string.app_settings,
			R.drawable.ic_settings_black_24dp, SettingsActivity.class);
		ArrayList appItems = appGroup.items;
		appItems.add(appItems.size(), settings);
		ClassHomeItem help = new ClassHomeItem("help", R.string.menu_help, R.drawable.ic_help_black_24dp, HelpActivity.class);
		appItems.add(appItems.size(), help);
		rootItems.add(appGroup);
		return rootItem;
	}

	public static boolean openMpdActivity(Context context, String activityName) {
		try {
			Intent intent = new Intent();
			intent.setClassName("org.musicpd", activityName);
			intent.setFlags(268435456 | 536870912);
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			Log.e("a", "failed to open MPD ".concat(activityName), e);
			return false;
		}
	}


	public static int withAlphaFactor(float alphaFactor, int color, int rgb) {
		int alpha = Math.round((float) Color.alpha(rgb) * alphaFactor);
		return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(rgb, alpha), color);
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
				CloseableKt.closeFinally(cursor, e);
			}
		}

		cursor.close();
		return result;
	}




	public static final void rethrowIfFailure(Object result) {
		try {
			// A failure result throws its exception; any other value returns.
			ResultKt.throwOnFailure(result);

		} catch (Throwable thrown) {
			throw rethrow(thrown);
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
			int colorId = app.util3.AppUtils.resolveResourceIdAttr(ctx, R.attr.appToolbarIconTintList);
			btnGo.setImageTintList(ResourcesCompat.getColorStateList(ctx.getResources(), colorId, ctx.getTheme()));
		}

		ImageView btnClose = sv.findViewById(R.id.search_close_btn);
		if (btnClose != null) {
			int colorId = app.util3.AppUtils.resolveResourceIdAttr(ctx, R.attr.appToolbarIconTintList);
			btnClose.setImageTintList(ResourcesCompat.getColorStateList(ctx.getResources(), colorId, ctx.getTheme()));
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
		return ColorUtils.setAlphaComponent(color, alpha);
	}


	public static final Object wrapException(Throwable exception) {
		Intrinsics.checkNotNullParameter(exception, "exception");

		return ResultKt.createFailure(exception);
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
								resultSet.add(StringsKt.replace(
									StringsKt.replace(element, "\\,", ",", false),
									"\\\\", "\\", false));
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
						resultSet.add(StringsKt.replace(
							StringsKt.replace(element, "\\,", ",", false), "\\\\", "\\", false));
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

		Log.e(LogTags.tag, "Not implemented parse for type: ".concat(type));
		return null;
	}

	public static boolean isHdrSupported(Context context) {
		Object systemService = context.getSystemService("display");
		DisplayManager displayManager = (DisplayManager) systemService;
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
						CollectionsKt.throwIndexOverflow();
						throw null;
					}

					String item = (String) element;
					if (index != 0) {
						builder.append(',');
					}

					builder.append(StringsKt.replace(StringsKt.replace(item, "\\", "\\\\", false), ",", "\\,", false));
					index = nextIndex;
				}

				String serializedList = builder.append(']').toString();
				Intrinsics.checkNotNullExpressionValue(serializedList, "toString(...)");

				return serializedList;
			} else {
				String tag = LogTags.tag;
				Class valueClass = value.getClass();
				Log.e(tag, "Not implemented parse for type: "
					+ kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(valueClass).getQualifiedName());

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


	public static Spanned fromHtmlCompat(String htmlText) {
		if (Build.VERSION.SDK_INT >= 24) {
			return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY);
		} else {
			//noinspection deprecation
			return Html.fromHtml(htmlText);
		}
	}

	public static PlayerOptions parsePlaybackOptions(LinkedHashMap options) {
		String random = (String) options.get("random");
		Boolean randomValue = random != null ? StringsKt.toBooleanStrictOrNull(random) : null;

		String repeat = (String) options.get("repeat");
		Boolean repeatValue = repeat != null ? StringsKt.toBooleanStrictOrNull(repeat) : null;

		String single = (String) options.get("single");
		Boolean singleValue = single != null ? StringsKt.toBooleanStrictOrNull(single) : null;

		String consume = (String) options.get("consume");
		Boolean consumeValue = consume != null ? StringsKt.toBooleanStrictOrNull(consume) : null;

		boolean shuffle = Boolean.parseBoolean((String) options.get("shuffle"));
		return new PlayerOptions(randomValue, repeatValue, singleValue, consumeValue, shuffle);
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
		TypedValue tv = BaseDao.resolveThemeAttributeOrThrow(attrResId, context, attributeSource);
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

	// Bitmap helpers kept in BaseDao, under the class their callers name.
	public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight, int scaleType) {
		return BaseDao.calculateInSampleSize(width, height, reqWidth, reqHeight, scaleType);
	}

	public static Bitmap decodeSampledBitmapFile(File file, int reqWidth, int reqHeight) {
		return BaseDao.decodeSampledBitmapFile(file, reqWidth, reqHeight);
	}

	public static int getDominantColor(Bitmap bitmap) {
		return BaseDao.getDominantColor(bitmap);
	}
}
