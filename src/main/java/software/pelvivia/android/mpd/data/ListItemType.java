/*
 * Describes one kind of list item: its item and list classes, its title, icon, layout and menu
 * resources, its server tag types and its playback flags. The defaults describe a catch-all kind,
 * and subclasses overwrite them in their constructors. It also turns raw objects and MpdUri values
 * into MpdObject instances by way of itemClass or listClass. Its plain and tinted icons are loaded
 * on first request and cached.
 */
package software.pelvivia.android.mpd.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import app.ui2.CatchAllFragment;
import app.ui2.DelegatingPaneHost;
import app.common.UserAgent;
import app.db.server.MpdUris;
import app.db.server.MpdUri;
import app.db.server.MpdTag;

import app.result.StreamUtils;
import home.HomeHelper;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdName;

public class ListItemType {
    public static final int DEFAULT_TYPE = 0;
    /**
     * Icon caches filled on first use. They keep the drawable loaded with the first context passed
     * in.
     */
    public Drawable tintedIcon;
    public Drawable icon;
    public Class clientClass;
    public boolean hasSearch;
    public boolean hasFilter;
    public boolean multiValued;
    public Class sourceClass;
    public Class actionClass;
    public Class pickerClass;
    public MpdTag[] types;
    public MpdTag[] sourceTypes;
    public Integer emptyTitleRes;
    public int flags;
    public int sortOrder;
    public boolean allowsPlayback;
    public int[] optionMenus;
    public int[] extraMenus;
    public int[] contextMenus;
    public int[] actionModeMenus;
    public int actionModeTitleRes;
    /**
     * Catch-all defaults; a subclass such as PresetItemType replaces them in its constructor.
     */
    public Class itemClass = CatchAllItem.class;
    public Class listClass = CatchAllList.class;
    public int titleRes = R.string.title_catch_all;
    public int listTitleRes = R.string.title_catch_all;
    public MpdTag serverType = MpdTag.any;
    public MpdTag mpdType = MpdTag.any;
    public int detailsActionRes = R.id.action_view_details;
    public Class defaultClass = CatchAllFragment.class;
    public int listLayoutId = R.layout.tag_list_item;
    public Integer gridLayoutId;
    public int countPluralRes = R.plurals.number_of_items;
    public int emptyRes = R.string.no_items;
    public int iconRes = R.drawable.baseline_question_mark_24;
    public final SortMode sortMode = SortMode.Ascending_NoCase;
    // Set on a type whose items offer the album art debug action; no type sets it by default.
    public boolean debug;
    // Set on a type whose content pager rebuilds its tabs when the settings change and refresh on
    // connection is on; no type sets it by default.
    public boolean refreshable;
    // Set on a type whose fragment opens its item at once when it comes to the top.
    public boolean autoOpen;

    public final boolean isAutoOpen() {
        return autoOpen;
    }

    /**
     * Merges through HomeHelper.appendDistinct with a copy of the varargs array, so later changes
     * to the caller's array do not reach the stored menus.
     */
    public final void addOptionMenus(int... menus) {
        this.optionMenus = HomeHelper.appendDistinct(this.optionMenus, Arrays.copyOf(menus, menus.length));
    }

    public final void addContextMenus(int... menus) {
        this.contextMenus = HomeHelper.appendDistinct(this.contextMenus, Arrays.copyOf(menus, menus.length));
    }

    /**
     * An existing MpdObject is returned as is. Any other object is passed to an itemClass
     * constructor whose parameter type must be exactly the object's runtime class, since
     * getConstructor does not match supertypes. A failure is logged and gives null.
     */
    public MpdObject convert(Object obj) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(obj, "obj");
        if (obj instanceof MpdObject) {
            return (MpdObject) obj;
        }
        try {
            Class cls = this.itemClass;
            return (MpdObject) cls.getConstructor(obj.getClass()).newInstance(obj);
        } catch (Exception e) {
            String simpleName = obj.getClass().getSimpleName();
            String itemClassName = this.itemClass.getSimpleName();
            Log.e("v", "Conversion failed from " + simpleName + " to " + itemClassName, e);
            return null;
        }
    }

    public MpdObject createItem(MpdUri mpdUri) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mpdUri, "mpdUri");
        long id = mpdUri.itemId;
        boolean hasInner = mpdUri.hasInner;
        Class cls;
        // An incomplete URI builds a single item from itemClass, and a complete one builds the
        // list class.
        if (mpdUri.isIncomplete()) {
            cls = this.itemClass;
        } else {
            cls = this.listClass;
        }
        MpdName mpdName;
        // The name comes from the inner name when hasInner (a blank MpdName if that is null),
        // otherwise from the URI's own name if it has one, otherwise a blank MpdName.
        if (hasInner) {
            mpdName = mpdUri.innerMpdName;
            if (mpdName != null) {
                if (mpdName == null) {
                    mpdName = new MpdName();
                }
            } else {
                mpdName = new MpdName();
            }
        } else if (mpdUri.hasName()) {
            mpdName = mpdUri.getMpdName();
        } else {
            mpdName = new MpdName();
        }
        // With an inner name the secondary id is used, and -1 becomes 0. Otherwise an itemId that
        // fails MpdUris.isValidId becomes 0.
        if (hasInner) {
            id = mpdUri.secondaryId;
            if (id == -1L) {
                id = 0L;
            }
        } else if (!MpdUris.isValidId(id)) {
            id = 0L;
        }
        long serverId = mpdUri.serverId;
        MpdObject mpdObject;
        try {
            MpdObject.Companion.getClass();
            // If creation throws, the error is logged and the TrackSourceFactory fallback below is
            // used. That fallback gets neither the id nor the URI set by this method.
            mpdObject = MpdObjects.createObject(cls, mpdName);
            mpdObject.setServerId(serverId);
        } catch (Exception e) {
            String simpleName = cls.getSimpleName();
            Log.e("v", "Failed to create object: server id = " + serverId + ", name = " + mpdName + ", class = " + simpleName, e);
            mpdObject = null;
        }
        if (mpdObject != null) {
            mpdObject.setDbId(id);
            mpdObject.setMpdUri(mpdUri);
        } else {
            CatchAllItem.Companion.getClass();
            mpdObject = TrackSourceFactory.fromUri(mpdUri);
        }
        return mpdObject;
    }

    public final Drawable getIcon(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        Drawable drawable = this.icon;
        if (drawable != null) {
            return drawable;
        }
        // Loaded once and cached. A null result is not cached, so the next call loads again.
        Drawable loaded = StreamUtils.loadDrawable(context, this.iconRes);
        this.icon = loaded;
        return loaded;
    }

    public final Drawable getTintedIcon(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        // The drawable is mutated before tinting so the gray tint stays off other users of the
        // same resource drawable. checkNotNull throws if the resource gives null.
        if (this.tintedIcon == null) {
            Drawable drawable = StreamUtils.getDrawable(context, this.iconRes);
            kotlin.jvm.internal.Intrinsics.checkNotNull(drawable);
            Drawable mutate = drawable.mutate();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(mutate, "mutate(...)");
            mutate.setTint(context.getColor(R.color.gray_500));
            this.tintedIcon = mutate;
        }
        return this.tintedIcon;
    }

    /**
     * The base kind handles no action and returns false; FsItemType overrides this.
     */
    public boolean invokeAction(DelegatingPaneHost delegatingPaneHost, int actionId) {
        String userAgent = UserAgent.USER_AGENT;
        return false;
    }

    /**
     * The base kind is not expandable and has no sub-items, so getSubItems returns null.
     */
    public boolean isExpandable() {
        return false;
    }

    public List getSubItems() {
        return null;
    }
}
