/*
 * The abstract base for items read from an MPD server, such as entries in a library list. It keeps
 * a load state that moves from Invalid to Pending and then to Loaded, Failed or Cancelled, and
 * tells its observers each time the state changes. Loading prefers a server command built by the
 * subclass and falls back to a background database task. The first observer subscribes the object
 * to server events and starts a load; the last observer to leave unsubscribes it and cancels
 * pending work. bindToView ties the object to a list row and repopulates the row only when the
 * row's view context has changed.
 */
package software.pelvivia.android.mpd.data;

import actions.ActionContext;
import actions.ActionMenu;
import actions.MenuAction;
import actions.QueueActionOptions;

import android.content.Context;
import android.database.Cursor;
import android.database.Observable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import app.albumart.ImageSize;
import app.common.UserAgent;
import app.config.AlbumsGroupMode;
import app.config.AppSettings;
import app.db.server.MpdTag;
import app.db.server.MpdUris;
import app.db.server.MpdUri;
import app.ui.BindingRegistry;
import app.ui.ItemRenderer;
import app.ui.MpdObjectViewContext;
import app.ui.TrackPresenter;
import app.ui.ViewBinderHost;
import app.ui2.CommandResultHandler;
import app.ui2.PageEntry;
import androidx.activity.result.ActivityResultRegistry;
import app.ui4.BackgroundTask;
import app.ui4.TableLogKt;
import app.ui4.TextHelper;
import app.ui4.TextUtils2;
import app.util3.AppUtils;
import widget.WidgetHelpers;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.ConnectionState;
import software.pelvivia.android.mpd.server.Filter2;
import software.pelvivia.android.mpd.server.MpdName;
import software.pelvivia.android.mpd.server.MpdObserver;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerPreference;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.server.ServerUtils;

/**
 * Every entry in mObservers is cast to MpdObjectObserver when notified, so registering any other
 * type fails with ClassCastException at notification time.
 */
public abstract class MpdObject extends Observable implements MpdObserver {

	/**
	 * The static factory, lookup and comparator methods below delegate to helpers on this shared
	 * instance.
	 */
	public static final MpdObjects Companion = MpdObjects.INSTANCE;

	/**
	 * This is the default cap returned by getMaxTagDisplayNameLength; subclasses can override that
	 * method, and getDisplayName ellipsizes longer names to the cap.
	 */
	public static final int   MAX_TAG_DISPLAY_NAME_LENGTH = 256;
	static final        String TAG                        = "c0";

	/**
	 * Supplies the server tag, the default click action id and the values returned by the
	 * slide-action getters.
	 */
	public final ListItemType mMeta;
	private final MpdName     mpdName;
	/**
	 * Used to look up the server on every getServer call; changing it drops the cached URI.
	 */
	private       long        mServerId;
	/**
	 * Zero means the object is identified only by its name (see isByName); setting a positive id
	 * drops the cached URI.
	 */
	private       long        mDbId;
	/**
	 * Filled lazily by getUri, and only with a valid URI; resetUri and setMpdUri replace it.
	 */
	private       MpdUri      mMpdUri;
	/**
	 * Cache for getSortDisplayName, valid only while the ignored-articles set equals
	 * lastSortIgnoredArticlesList.
	 */
	private       String      sortDisplayName;
	private       Set<String> lastSortIgnoredArticlesList;

	/**
	 * Starts as Invalid, so the first load() is not blocked by the loaded-or-loading guard.
	 */
	private LoadState          mLoadState = LoadState.Invalid;
	/**
	 * One-shot flag: wantsViewRebind returns it and clears it.
	 */
	private boolean            mWantsViewRebind;

	/**
	 * Identity of the current server load; reply callbacks compare against it and ignore any other
	 * command.
	 */
	private Command            mLoadCommand;
	private Command.MpdFailure mpdFailure;
	/**
	 * Identity of the current database load, checked the same way by onDatabaseLoaderDone and
	 * onDatabaseLoaderFailed.
	 */
	private BackgroundTask mDatabaseLoadAction;
	/**
	 * An empty or blank value means no modification time; getLastModifiedDisplay then returns
	 * null.
	 */
	private String             lastModified = "";
	private String             mLoadFailReason;

	/**
	 * Built once in the static block and shared by all instances; the integer passed to
	 * SortOrderComparator selects its mode.
	 */
	static final         Comparator<MpdObject> sAscendingComparator;
	static final         Comparator<MpdObject> sDescendingComparator;
	static final         Comparator<MpdObject> sAscendingNoCaseComparator;
	static final         Comparator<MpdObject> sDescendingNoCaseComparator;
	static {

		sAscendingComparator = new SortOrderComparator(3);
		sDescendingComparator = new SortOrderComparator(5);
		sAscendingNoCaseComparator = new SortOrderComparator(2);
		sDescendingNoCaseComparator = new SortOrderComparator(4);
	}

	/**
	 * Server id and db id both start at zero, so a new object counts as by-name until setDbId
	 * gives it a positive id.
	 */
	public MpdObject(MpdName mpdName, ListItemType mMeta) {

		Intrinsics.checkNotNullParameter(mpdName, "mpdName");
		Intrinsics.checkNotNullParameter(mMeta, "mMeta");
		this.mpdName = mpdName;
		this.mMeta = mMeta;
	}

	// Load command failure callback.
	public static final void access$onLoadCommandFailed(MpdObject mpdObject, Command command) {

		// Only the command still recorded in mLoadCommand is handled, so replies from a superseded
		// or cancelled command are ignored. The result text and failure are stored before
		// setLoadState so observers can read them. The state is Loaded when the result is OK;
		// otherwise it is Cancelled for a cancelled command and Failed for any other.
		if (mpdObject.mLoadCommand == command) {
			mpdObject.mLoadCommand = null;
			mpdObject.mLoadFailReason = command.getResultString();
			mpdObject.mpdFailure = command.getMpdFailure();
			Companion.getClass();
			boolean resultOk = command.isResultOk();
			LoadState loadState = LoadState.Loaded;
			if (!resultOk) {
				boolean cancelled = command.isCancelled();
				loadState = LoadState.Failed;
				if (cancelled) { loadState = LoadState.Cancelled; }
			}
			mpdObject.setLoadState(loadState);
		}
	}

	/**
	 * Reflective construction through MpdObjects.createObject, which is why reflection exceptions
	 * are declared.
	 */
	public static final MpdObject construct(Class<? extends MpdObject> cls, MpdName name) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {

		Companion.getClass();
		return MpdObjects.createObject(cls, name);
	}

	/**
	 * create, createOrNull and require each pass the URI to a different MpdObjects lookup; how
	 * each handles an unknown URI is decided there.
	 */
	public static final MpdObject create(MpdUri mpdUri) {

		Companion.getClass();
		return MpdObjects.findObjectByUri(mpdUri);
	}


	public static final MpdObject createOrNull(MpdUri mpdUri) {

		Companion.getClass();
		return MpdObjects.lookupObjectByUri(mpdUri);
	}


	/**
	 * Orders items by their position in mpdTagsOrder, with the given comparator as the fallback;
	 * the list must not be null.
	 */
	public static final Comparator<MpdObject> getGroupedComparator(List<MpdTag> list, Comparator<MpdObject> comparator) {

		MpdObjects companion = Companion;
		Intrinsics.checkNotNullParameter(list, "mpdTagsOrder");
		return new MpdTagOrderComparator(list, comparator);
	}


	/**
	 * Sort modes with ordinal 0 to 2 get FsItemComparator(comparator, 1). Ordinals 3 and 4 wrap
	 * that comparator in FsItemComparator(..., 2). For example, a mode with ordinal 4 gives the
	 * nested comparator. Any other ordinal throws NoWhenBranchMatchedException.
	 */
	public static final Comparator<MpdObject> getLastModifiedComparator(SortMode sortMode, Comparator<MpdObject> comparator) {

		Companion.getClass();
		Intrinsics.checkNotNullParameter(sortMode, "sortOrder");
		int order = sortMode.ordinal();
		FsItemComparator components = new FsItemComparator(comparator, 1);
		switch (order) {
			case 0: case 1: case 2: return components;
			case 3: case 4: return new FsItemComparator(components, 2);
			default: throw new kotlin.NoWhenBranchMatchedException();
		}
	}


	public static final Comparator<MpdObject> getSortComparator(SortMode sortMode) {

		Companion.getClass();
		return MpdObjects.getComparator(sortMode);
	}



	public static void isPending$annotations() {}

	public static final MpdObject require(MpdUri mpdUri) {

		Companion.getClass();
		return MpdObjects.resolveObject(mpdUri);
	}


	/**
	 * The alternate name comes from a string resource, so a locale change cancels outstanding work
	 * and reloads.
	 */
	public void onLocaleChanged() {forceReload();}

	/**
	 * Attaches this object to a row view, reusing the binder stored in the view's
	 * tag_key_mpd_object_view_binder tag when there is one. The host is cast to BindingRegistry,
	 * so a host of any other type throws ClassCastException. populateView runs only when a
	 * view-context field changed, when the binder was flagged for refresh, or when a rebind was
	 * requested.
	 */
	public final void bindToView(View v, MpdObjectViewContext mpdObjectViewBinding, ViewBinderHost mpdObjectViewBinderContext) {

		Intrinsics.checkNotNullParameter(v, "view");
		Intrinsics.checkNotNullParameter(mpdObjectViewBinding, "viewContext");
		Intrinsics.checkNotNullParameter(mpdObjectViewBinderContext, "viewBinderContext");
		boolean populateView = false;
		ViewBinderHost previousHost = null;
		MpdObjectViewBinder viewBinder = MpdObjectViewBinder.fromView(v);
		if (viewBinder == null) {
			viewBinder = MpdObjectViewBinder.fromView(v);
			if (viewBinder != null) {
				Log.w("e0", "view is already bound to: " + viewBinder);
				v.setTag(R.id.tag_key_mpd_object_view_binder, null);
				viewBinder.view.clear();
				viewBinder.clearBinding();
			}
			// A new binder joins the host's bindings list and holds the host through a
			// WeakReference, so the binder does not keep the host reachable.
			viewBinder = new MpdObjectViewBinder(v);
			v.setTag(R.id.tag_key_mpd_object_view_binder, viewBinder);
			BindingRegistry registry2 = (BindingRegistry) mpdObjectViewBinderContext;
			String str2 = UserAgent.USER_AGENT;
			registry2.bindings.add(viewBinder);
			viewBinder.registryRef = new WeakReference<ViewBinderHost>(registry2);
		} else {
			Reference weak = viewBinder.registryRef;
			// When the view has moved to another host, the binder leaves the old host's list. The
			// weak link is cleared only if it still points at that old host, and then the binder
			// joins the new host.
			if (mpdObjectViewBinderContext != (weak == null ? null : (ViewBinderHost) weak.get())) {
				Reference weak2 = viewBinder.registryRef;
				if (weak2 != null) {
					previousHost = (ViewBinderHost) weak2.get();
				}
				if (previousHost != null) {
					BindingRegistry registry3 = (BindingRegistry) previousHost;
					String str3 = UserAgent.USER_AGENT;
					registry3.bindings.remove(viewBinder);
					Reference weak3 = viewBinder.registryRef;
					if (weak3 != null && weak3.get() == registry3) {
						viewBinder.registryRef.clear();
					}
				}
				BindingRegistry registry4 = (BindingRegistry) mpdObjectViewBinderContext;
				String str4 = UserAgent.USER_AGENT;
				registry4.bindings.add(viewBinder);
				viewBinder.registryRef = new WeakReference<ViewBinderHost>(registry4);
			}
			MpdObject mo = viewBinder.mpdObject;
			// A binder with no object, or one last used for an object with a different tag, is
			// flagged for refresh, and the subclass's prepareView sets up the view before it is
			// populated.
			if (mo == null || mo.getMpdTag() != getMpdTag()) {
				viewBinder.refreshBinding = true;
				prepareView(v, mpdObjectViewBinding);
			}
		}
		MpdObjectViewContext viewBinding2 = viewBinder.viewContext;
		View v2 = (View)viewBinder.view.get();
		MpdObject mo2 = viewBinder.mpdObject;
		// If the weakly held view has been collected, the binder is unbound and populateView stays
		// false, so nothing is drawn.
		if (v2 == null) {
			viewBinder.unbind();
		} else {
			// Same object as before: each flag is copied only if it differs, and any difference
			// marks the view for repopulation.
			if (this == mo2) {
				boolean selected = mpdObjectViewBinding.isSelected;
				if (selected != viewBinding2.isSelected) {
					viewBinding2.isSelected = selected;
					populateView = true;
				}
				boolean fav = mpdObjectViewBinding.isFavorite;
				if (fav != viewBinding2.isFavorite) {
					viewBinding2.isFavorite = fav;
					populateView = true;
				}
				boolean unused = mpdObjectViewBinding.unused;
				if (unused != viewBinding2.unused) {
					viewBinding2.unused = unused;
					populateView = true;
				}
				// Each binder registers as an observer only once, and weak binds never register.
				// Registering also starts a load through registerObserver.
				if (!(viewBinder.mpdObjectRegistered || mpdObjectViewBinding.weakBind)) {
					registerObserver(viewBinder);
					viewBinder.mpdObjectRegistered = true;
					populateView = true;
				}
				// wantsViewRebind clears the flag, so only the first bind after setWantsViewRebind
				// sees it.
				if (wantsViewRebind()) {
					populateView = true;
				}
			} else {
				String str5 = UserAgent.USER_AGENT;
				// A different object takes over the binder: the old binding is cleared, the
				// selection, favourite, unused and tag values are copied unconditionally, and
				// repopulation is forced.
				viewBinder.clearBinding();
				viewBinder.mpdObject = this;
				boolean selected = mpdObjectViewBinding.isSelected;
				viewBinding2.isSelected = selected;
				boolean fav = mpdObjectViewBinding.isFavorite;
				viewBinding2.isFavorite = fav;
				boolean unused = mpdObjectViewBinding.unused;
				viewBinding2.unused = unused;
				MpdTag itemTag = getMpdTag();
				viewBinding2.itemTag = itemTag;
				populateView = true;
				if (!(viewBinder.mpdObjectRegistered || mpdObjectViewBinding.weakBind)) {
					registerObserver(viewBinder);
					viewBinder.mpdObjectRegistered = true;
				}
			}
			// The remaining fields are compared in both cases; each one that changed is copied
			// into the stored context and marks the view.
			boolean weakBind = mpdObjectViewBinding.weakBind;
			boolean weakBind2 = viewBinding2.weakBind;
			ImageSize itemImageSize = viewBinding2.itemImageSize;
			if (weakBind != weakBind2) {
				viewBinding2.weakBind = weakBind;
				populateView = true;
			}
			int pos = viewBinding2.position;
			int pos2 = mpdObjectViewBinding.position;
			if (pos != pos2) {
				viewBinding2.position = pos2;
				populateView = true;
			}
			boolean inActionMode = viewBinding2.inActionMode;
			boolean action = mpdObjectViewBinding.inActionMode;
			if (inActionMode != action) {
				viewBinding2.inActionMode = action;
				populateView = true;
			}
			boolean grid = viewBinding2.gridView;
			boolean gridView = mpdObjectViewBinding.gridView;
			if (grid != gridView) {
				viewBinding2.gridView = gridView;
				populateView = true;
			}
			MpdUri contextUri = viewBinding2.contextUri;
			MpdUri contextUri2 = mpdObjectViewBinding.contextUri;
			// Compared by reference first and then with equals, so a change to or from null also
			// counts as a change.
			if (contextUri != contextUri2 && (contextUri == null || !contextUri.equals(contextUri2))) {
				viewBinding2.contextUri = mpdObjectViewBinding.contextUri;
				populateView = true;
			}
			MpdTag searchTag = viewBinding2.searchTag;
			MpdTag searchTag2 = mpdObjectViewBinding.searchTag;
			// The search tag is compared by reference only.
			if (searchTag != searchTag2) {
				viewBinding2.searchTag = searchTag2;
				populateView = true;
			}
			if (!Objects.equals(viewBinding2.searchTerm, mpdObjectViewBinding.searchTerm)) {
				viewBinding2.searchTerm = mpdObjectViewBinding.searchTerm;
				populateView = true;
			}
			boolean isCurrent = viewBinding2.isCurrentTrack;
			boolean currentTrack = mpdObjectViewBinding.isCurrentTrack;
			if (isCurrent != currentTrack) {
				viewBinding2.isCurrentTrack = currentTrack;
				populateView = true;
			}
			v2.getContext();
			ImageSize newImageSize = mpdObjectViewBinding.itemImageSize;
			// The stored ImageSize is changed in place rather than replaced, so anything holding
			// that instance sees the new width and height.
			if (!itemImageSize.equals(newImageSize)) {
				itemImageSize.width = newImageSize.width;
				itemImageSize.height = newImageSize.height;
				populateView = true;
			}
			// The action context is always copied and never causes repopulation on its own.
			viewBinding2.actionContext = mpdObjectViewBinding.actionContext;
			// A refresh flag set earlier forces population even when no field differed; it is
			// cleared afterwards so the next bind compares fields normally.
			if (!(viewBinder.refreshBinding || populateView)) {
				populateView = false;
			} else {
				populateView = true;
			}
			String str6 = UserAgent.USER_AGENT;
			viewBinder.refreshBinding = false;
		}
		if (populateView) {
			populateView(v, mpdObjectViewBinding);
		}
	}

	/**
	 * Both load paths are abandoned. The command is cancelled, and the background task is only
	 * flagged as cancelled. Clearing both fields makes their late callbacks fail the identity
	 * checks. The state moves to Cancelled only while a load is in flight, so a Loaded object
	 * stays Loaded.
	 */
	public final void cancelPendingLoads() {

		if (mLoadCommand != null) {
			String str = UserAgent.USER_AGENT;
			mLoadCommand.cancel();
			mLoadCommand = null;
			if (mLoadState.isInFlight()) {
				setLoadState(LoadState.Cancelled);
			}
		}
		if (mDatabaseLoadAction != null) {
			String str2 = UserAgent.USER_AGENT;
			mDatabaseLoadAction.cancelled = true;
			mDatabaseLoadAction = null;
			if (mLoadState.isInFlight()) {
				setLoadState(LoadState.Cancelled);
			}
		}
	}

	public final void dumpObservers(int indent) {}

	/**
	 * The base version does nothing and reports false.
	 */
	public boolean executeLoadFromDb(BackgroundTask databaseLoaderAction) {

		Intrinsics.checkNotNullParameter(databaseLoaderAction, "action");
		String str = UserAgent.USER_AGENT;
		return false;
	}

	/**
	 * Substring match with ignoreCase false, and filterText is used unchanged. The caller must
	 * therefore give text in the same form as the name: normalized for the fast path, lower-cased
	 * in the default locale for the slow one. Example on the slow path: display name "Beatles"
	 * becomes "beatles", which matches "beat" but not "Beat".
	 */
	public boolean filter(String str, boolean fast) {

		Intrinsics.checkNotNullParameter(str, "filterText");
		if (fast) {
			Pattern diacriticsPattern = TextUtils2.DIACRITICS_PATTERN;
			String str6 = getDisplayName();
			String name2 = TextUtils2.normalizeForSearch(str6);
			return StringsKt.contains(name2, str, false);
		} else {
			String str2 = getDisplayName();
			Locale locale3 = Locale.getDefault();
			Intrinsics.checkNotNullExpressionValue(locale3, "getDefault(...)");
			String name4 = str2.toLowerCase(locale3);
			Intrinsics.checkNotNullExpressionValue(name4, "toLowerCase(...)");
			return StringsKt.contains(name4, str, false);
		}
	}

	public final void forceReload() {

		cancelPendingLoads();
		reload();
	}

	/**
	 * The base version returns null, so invokeAction reports false for every action except the two
	 * handled directly.
	 */
	public ActionMenu getActionSet(ActionContext actionContext) {

		Intrinsics.checkNotNullParameter(actionContext, "actionContext");
		return null;
	}

	public Command getAddToPlaylistCommand(String str) {

		Intrinsics.checkNotNullParameter(str, "playlistName");
		return null;
	}

	/**
	 * The base version logs an error and returns null, so subclasses that can be queued override
	 * it.
	 */
	public Command getAddToQueueCommand(QueueActionOptions addOptions) {

		Intrinsics.checkNotNullParameter(addOptions, "options");
		Log.e(TAG, "getAddToQueueCommand not implemented in " + this);
		return null;
	}

	/**
	 * Used by getDisplayName when the name is empty.
	 */
	public String getAltName() {

		return WidgetHelpers.getStringFormatted(R.string.unnamed_mpd_object);
	}

	/**
	 * When the object's URI carries no name (for example one built from a db id), a by-name URI is
	 * built each call and not cached.
	 */
	public final MpdUri getByNameUri() {

		MpdUri uri = getUri();
		if (!uri.hasName()) {
			uri = makeByNameUri();
		}
		return uri;
	}

	public String getByNameUriPart() {return mpdName.first();}

	/**
	 * The default click action is the details action from the item type's metadata.
	 */
	public int getClickActionId(ActionContext actionContext) {

		Intrinsics.checkNotNullParameter(actionContext, "actionContext");
		return mMeta.detailsActionRes;
	}

	public int getCountsByTag(MpdTag tag) {

		Intrinsics.checkNotNullParameter(tag, "tag");
		return 0;
	}

	/**
	 * A null result means load() has no database fallback.
	 */
	public BackgroundTask getDatabaseLoadAction() {return null;}

	public final long getDbId() {return mDbId;}

	/**
	 * An empty name shows the alternate name. Any result longer than getMaxTagDisplayNameLength is
	 * shortened by TextHelper.ellipsize, so a 300-character name is cut to the 256 default.
	 */
	public String getDisplayName() {

		String altName;
		if (mpdName.isEmpty()) {
			altName = getAltName();
		} else {
			altName = mpdName.describe();
		}
		Intrinsics.checkNotNull(altName);
		int maxTagDisplayNameLength = getMaxTagDisplayNameLength();
		return TextHelper.ellipsize(maxTagDisplayNameLength, altName);
	}

	/**
	 * Without a server, the error is logged with a stack trace and the result is always ByTitle.
	 * With a server, the client's setting is resolved against the server's tag types.
	 */
	public final AlbumsGroupMode getEffectiveAlbumsMode() {

		MpdServer server = getServer();
		AlbumsGroupMode mode;
		AppSettings mClient = WidgetHelpers.getClient();
		if (server == null) {
			Log.e("h", "getEffectiveAlbumsGroupMode: null server", new Throwable());
		}
		mode = mClient.getSortMode();
		if (server != null) {
			mode = server.tagTypes.resolveAlbumSort(mode);
		} else {
			mode = AlbumsGroupMode.ByTitle;
		}
		return mode;
	}


	/**
	 * Returns null without a server; otherwise the server's tag types and the client settings may
	 * replace the given tag.
	 */
	public final MpdTag getEffectiveMpdTag(MpdTag mpdTag) {

		Intrinsics.checkNotNullParameter(mpdTag, "mpdTag");
		MpdServer server = getServer();
		if (server != null) {
			return ServerUtils.adjustAlbumTag(server.tagTypes, WidgetHelpers.getClient(), mpdTag);
		}
		return null;
	}

	/**
	 * The catch-all list has no extra page, so the result is null and an error is logged. Any
	 * other list yields a page of that list type's default class, using a URI for this object in
	 * that type and the list's title.
	 */
	public PageEntry getExtraFragmentInfo(MpdTag mpdTag) {

		Intrinsics.checkNotNullParameter(mpdTag, "mpdMeta");
		Class listClass = mpdTag.getListMeta().listClass;
		if (listClass.equals(CatchAllList.class)) {
			Log.e(TAG, "there's no extra fragment for " + mpdTag + " in " + getClass().getName());
			return null;
		} else {
			ListItemType listMeta = MpdTag.loadMeta(listClass);
			MpdUri uri = MpdUris.objectUriForMeta(this, listMeta.mpdType);
			return new PageEntry(listMeta.defaultClass, uri, listMeta.listTitleRes);
		}
	}

	public final MpdUri getFavoritesUri() {

		MpdUri uri = getByNameUri();
		MpdUri keepTypeParams = uri.keepTypeParams();
		return keepTypeParams;
	}


	/**
	 * The base version throws AssertionError; populateView calls this, so every subclass that is
	 * rendered in a row must override it.
	 */
	public TrackPresenter getFieldsProvider(Context context, MpdObjectViewContext mpdObjectViewBinding) {

		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(mpdObjectViewBinding, "viewContext");
		throw new AssertionError("getFieldsProvider not implemented for mpd object: " + this);
	}

	public String getLastModified() {return lastModified;}

	/**
	 * A blank value gives null. A value Command cannot parse as a date is returned as the raw
	 * string. A parsed date is formatted with the user's date format.
	 */
	public final CharSequence getLastModifiedDisplay() {

		if (StringsKt.isBlank(getLastModified())) {
			return null;
		} else {
			String lastModified = getLastModified();
			Command.Companion companion = Command.Companion;
			Date date = Command.Companion.parseDate(lastModified);
			if (date == null) {
				return lastModified;
			} else {
				AppSettings mClient = WidgetHelpers.getClient();
				Date value = date;
				String display = mClient.getDateFormat().format(value);
				return display;
			}
		}
	}

	/**
	 * The base version returns null, so load() goes straight to the database fallback.
	 */
	public Command getLoadCommand() {
		String str = UserAgent.USER_AGENT;
		return null;
	}

	/**
	 * Never returns null; a missing reason becomes the empty string.
	 */
	public final String getLoadFailReason() { return mLoadFailReason == null ? "" : mLoadFailReason;}

	public final LoadState getLoadState() {return mLoadState;}

	public final BackgroundTask getMDatabaseLoadAction() {return mDatabaseLoadAction;}

	public final Command getMLoadCommand() {return mLoadCommand;}

	public int getMaxTagDisplayNameLength() {return MAX_TAG_DISPLAY_NAME_LENGTH;}

	public final Command.MpdFailure getMpdFailure() {return mpdFailure;}

	public final MpdTag getMpdMeta() {return mMeta.mpdType;}

	public final MpdName getMpdName() { return mpdName;}


	public MpdTag getMpdTag() {
		return getdMeta().serverType;
	}

	/**
	 * The server is looked up by id on every call, so the result may be null; callers here check
	 * for that.
	 */
	public final MpdServer getServer() { return WidgetHelpers.getApp().findServerById(mServerId); }

	public final long getServerId() {return mServerId;}

	public final ServerStatus getServerStatus() {

		MpdServer server = getServer();
		if (server != null) {
			return server.serverStats;
		} else {
			return null;
		}
	}

	public final int getSlideLeftAction() {return mMeta.sortOrder;}

	public final int getSlideRightAction() {return mMeta.flags;}

	/**
	 * With ignore-articles on, the stripped name is cached and recomputed only when the cache is
	 * empty or the ignored-article set is no longer equal to the last one used. The first matching
	 * pattern removes everything up to the end of its match; a pattern matching a leading "The "
	 * turns "The Beatles" into "Beatles". The lock on the client guards the shared matchers, since
	 * reset changes their state. With the setting off, the display name is returned uncached.
	 */
	public final String getSortDisplayName() {

		String str;
		AppSettings mClient = WidgetHelpers.getClient();
		if (mClient.prefs.getBoolean(mClient.keys.sortIgnoreArticles, false)) {
			Set ignoredArticles = mClient.getIgnoredArticles();
			if (sortDisplayName == null || !Intrinsics.areEqual(ignoredArticles, lastSortIgnoredArticlesList)) {
				lastSortIgnoredArticlesList = ignoredArticles;
				String str3 = getDisplayName();
				Intrinsics.checkNotNullParameter(str3, "str");
				// strip the first matching leading article
				synchronized (mClient) {
					List<Matcher> ignorePatterns = (List<Matcher>) mClient.getIgnorePatterns();
					for (Matcher matcher : ignorePatterns) {
						Matcher matcher2 = ((Matcher) matcher).reset(str3);
						if (matcher2.find()) {
							str3 = str3.substring(matcher2.end());
							Intrinsics.checkNotNullExpressionValue(str3, "substring(...)");
							break;
						}
					}
				}

				sortDisplayName = str3;
			}
			str = sortDisplayName;
			if (str == null) {
				Intrinsics.throwUninitializedPropertyAccessException("sortDisplayName");
				throw null;
			}
		} else {
			str = getDisplayName();
		}
		return str;
	}

	public String getSuggestedFavoriteName() {return null;}

	/**
	 * The display name is passed through Command's name sanitizer so it can be used as a playlist
	 * name.
	 */
	public String getSuggestedPlaylistName() {

		Command.Companion companion = Command.Companion;
		String name = getDisplayName();
		String name2 = Command.Companion.sanitizeName(name);
		return name2;
	}


	/**
	 * Returns null without a server; otherwise a filter that matches this object's name on its
	 * effective tag. prepareInnerLoadCommand adds it to filterable commands.
	 */
	public Filter2 getTagFilter() {

		MpdTag effectiveMpdTag = getEffectiveMpdTag(getMpdTag());
		if (effectiveMpdTag == null) {
			return null;
		} else {
			MpdName name = mpdName;
			return Filter2.forValue(effectiveMpdTag, name);
		}
	}


	/**
	 * An invalid URI from makeUri is returned but not cached, so makeUri runs again on the next
	 * call.
	 */
	public final MpdUri getUri() {

		MpdUri uri = mMpdUri;

		if (uri == null) {
			uri = makeUri();
			boolean valid = uri.isValid();
			if (valid) {
				mMpdUri = uri;
			}
		}
		return uri;
	}

	public final ListItemType getdMeta() {return mMeta;}
	/**
	 * Observers are notified only if the state was not already Invalid.
	 */
	public final void invalidate() {setLoadState(LoadState.Invalid);}
	/**
	 * The two view actions are answered by the action context's canDelete and isSelectable checks.
	 * action_select_from_set reports whether a dialog was shown. Every other id goes to the action
	 * set's performAction, and the result is false when there is no action set.
	 */
	public boolean invokeAction(ActionContext actionContext, int actionId) {

		Intrinsics.checkNotNullParameter(actionContext, "actionContext");
		if (actionId == R.id.action_view_details) {return actionContext.canDelete(this);}
		if (actionId == R.id.action_view_list) {return actionContext.isSelectable(this);}
		ActionMenu actionSet = getActionSet(actionContext);
		if (actionSet != null) {
			if (actionId == R.id.action_select_from_set) {
				return actionSet.showActionDialog() != null;
			} else {
				boolean performAction = actionSet.performAction(actionId);
				ArrayList list = actionSet.actions;
				List me = new ArrayList<>(list.size());
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					me.add(Integer.valueOf(((MenuAction) iterator.next()).actionId));
				}
				TextHelper instance = TextHelper.instance;
				String str = TextUtils.join(", ", me);
				Intrinsics.checkNotNullExpressionValue(str, "join(...)");
				return performAction;
			}
		} else {
			toString();
			return false;
		}
	}



	/**
	 * Runs whichever action getClickActionId picks, which is the details action by default.
	 */
	public final boolean invokeClickAction(ActionContext actionContext) {

		Intrinsics.checkNotNullParameter(actionContext, "actionContext");
		return invokeAction(actionContext, getClickActionId(actionContext));
	}

	public final boolean isBeingObserved() {
		Collection observers = mObservers;
		Intrinsics.checkNotNullExpressionValue(observers, "mObservers");
		return !observers.isEmpty();
	}

	/**
	 * True while no positive database id has been set.
	 */
	public final boolean isByName() {return mDbId == 0;}
	public final boolean isCurrentCommand(Command command) {

		Intrinsics.checkNotNullParameter(command, "command");
		return mLoadCommand == command;
	}

	public final boolean isLoaded() {return mLoadState == LoadState.Loaded;}
	public final boolean isLoadedOrLoading() { return mLoadState.isLoadedOrLoading();}
	public final boolean isLoading() {return mLoadState == LoadState.Loading;}
	public final boolean isPending() {return mLoadState == LoadState.Pending;}
	/**
	 * Does nothing without a server or while already loaded or loading. The server path replaces
	 * any earlier command, cancelling it, and sets Pending. If there is no command, no server or
	 * no result from sending, the database task is tried instead; any earlier task is flagged
	 * cancelled. If neither path is available, the state is left as it was.
	 */
	public void load() {

		if (getServer() != null && !mLoadState.isLoadedOrLoading()) {
			// Computes the URI, and caches it if valid, before any load starts.
			getUri().getClass();

			// a server command is preferred; the database loader is the fallback
			Command loadCmd = getLoadCommand();
			if (loadCmd == null) {
				String str0 = UserAgent.USER_AGENT;
			} else {
				Command prepareLoadCommand = prepareLoadCommand(loadCmd);
				Command command = null;
				if (prepareLoadCommand != null) {
					MpdServer server = getServer();
					if (server != null) {
						Command previousCommand = mLoadCommand;
						if (previousCommand != null) {
							previousCommand.cancel();
						}
						// A null result from sendOutOfBand leaves mLoadCommand null, and control
						// falls through to the database path.
						command = server.sendOutOfBand(prepareLoadCommand, null);
						mLoadCommand = command;
					}
				}
				if (command != null) {
					setLoadState(LoadState.Pending);
					return;
				}
			}
			BackgroundTask loadAction = getDatabaseLoadAction();
			if (loadAction == null) {
				String str = UserAgent.USER_AGENT;
				return;
			}
			BackgroundTask previousAction = mDatabaseLoadAction;
			if (previousAction != null) {
				previousAction.cancelled = true;
			}
			mDatabaseLoadAction = loadAction;
			MpdStandaloneApp app = MpdStandaloneApp.instance;
			// The task runs asynchronously; its result comes back through onDatabaseLoaderDone or
			// onDatabaseLoaderFailed.
			WidgetHelpers.getApp().executeAsync(loadAction);
			setLoadState(LoadState.Pending);
		}
	}
	public MpdUri makeByNameUri() {return MpdUris.objectUri(this);}

	/**
	 * Must not return null, since getUri calls isValid on the result.
	 */
	public abstract MpdUri makeUri();
	/**
	 * By default, only idle events for the database invalidate the object.
	 */
	public boolean needsReload(Command.Idle idle) {

		Intrinsics.checkNotNullParameter(idle, "idle");
		return idle.isDatabase();
	}

	/**
	 * Iterates from the end under the list's lock, so an observer that unregisters itself during
	 * the callback does not cause another observer to be skipped.
	 */
	public void notifyChanged() {
		ArrayList list = mObservers;
		Intrinsics.checkNotNullExpressionValue(list, "mObservers");
		synchronized (list) {
			int index = mObservers.size() -1;
			while (index >= 0) {
				MpdObjectObserver mo = (MpdObjectObserver)mObservers.get(index--);
				if (mo != null) {
					mo.onObjectChanged(this);
				}
			}
		}
	}

	public void onCommandError(Command command) {Intrinsics.checkNotNullParameter(command, "command");}

	@Override
	public void onConnected() {
		// Reload is skipped while a load is in flight.
		reload();
	}

	@Override
	public void onConnecting() {}

	@Override
	public void onConnectionFailed() {}

	@Override
	public void onConnectionState(ConnectionState connectionState) {Intrinsics.checkNotNullParameter(connectionState, "connectionState");}

	@Override
	public void onCurrentTrackChanged(Command.TrackInfo trackInfo) {}

	public void onDatabaseLoaderDone(MpdObjectLoader databaseLoaderAction) {

		Intrinsics.checkNotNullParameter(databaseLoaderAction, "loader");
		// A loader that was cancelled or replaced no longer matches and is ignored.
		if (databaseLoaderAction == mDatabaseLoadAction) {
			mDatabaseLoadAction = null;
			String str = UserAgent.USER_AGENT;
			setLoadState(LoadState.Loaded);
		}
	}

	public void onDatabaseLoaderFailed(MpdObjectLoader databaseLoaderAction) {

		Intrinsics.checkNotNullParameter(databaseLoaderAction, "loader");
		if (databaseLoaderAction == mDatabaseLoadAction) {
			mDatabaseLoadAction = null;
			StringBuilder sb = new StringBuilder();
			sb.append("Loading failed cancelled = ");
			sb.append(databaseLoaderAction.cancelled);
			sb.append(": ");
			MpdUri uri = getUri();

			sb.append(uri);
			Log.e(TAG, sb.toString());
			// The loader's error message becomes the fail reason; a cancelled loader ends in
			// Cancelled rather than Failed.
			String failReason = databaseLoaderAction.getErrorMessage();
			mLoadFailReason = failReason;
			LoadState loadState = LoadState.Failed;
			boolean cancelled = databaseLoaderAction.cancelled;
			if (cancelled) { loadState = LoadState.Cancelled; }
			setLoadState(loadState);
		}
	}

	@Override
	public void onDisconnected() {}

	@Override
	public void onEffectiveTagTypesChanged() {}

	/**
	 * Handles replies the same way as the failure callback, except that no fail reason or failure
	 * is recorded, so a non-OK result ends in Failed or Cancelled without a stored reason.
	 */
	public void onLoadCommandSuccess(Command command) {

		Intrinsics.checkNotNullParameter(command, "command");
		if (mLoadCommand == command) {
			mLoadCommand = null;
			Companion.getClass();
			boolean resultOk = command.isResultOk();
			LoadState loadState = LoadState.Loaded;
			if (!resultOk) {
				boolean cancelled = command.isCancelled();
				loadState = LoadState.Failed;
				if (cancelled) { loadState = LoadState.Cancelled; }
			}
			setLoadState(loadState);
		}
	}

	/**
	 * Subscribes to server events. Returning false makes registerObserver call load(); an override
	 * returning true makes it call reload() instead.
	 */
	public boolean onMpdObjectBeingObserved() {

		String str = UserAgent.USER_AGENT;
		MpdStandaloneApp app = MpdStandaloneApp.instance;
		WidgetHelpers.getApp().requireServer(mServerId).addObserver(this);
		return false;
	}

	/**
	 * Unsubscribes and cancels pending work. Any state other than Loaded drops to Invalid, so the
	 * next observer starts a fresh load, while loaded data is kept.
	 */
	public void onMpdObjectNoLongerObserved() {

		String str = UserAgent.USER_AGENT;
		MpdStandaloneApp app = MpdStandaloneApp.instance;
		WidgetHelpers.getApp().requireServer(mServerId).removeObserver(this);
		cancelPendingLoads();
		if (!isLoaded()) {
			setLoadState(LoadState.Invalid);
		}
	}

	@Override
	public void onOutputsUpdated(List list) {Intrinsics.checkNotNullParameter(list, "outputs");}

	@Override
	public void onPartitionsChanged(List list) {Intrinsics.checkNotNullParameter(list, "partitions");}

	@Override
	public void onPasswordError(Command.MpdFailure mpdFailure) {Intrinsics.checkNotNullParameter(mpdFailure, "mpdFailure");}

	@Override
	public void onPermissionsError(Command.MpdFailure mpdFailure) {Intrinsics.checkNotNullParameter(mpdFailure, "mpdFailure");}

	@Override
	public void onPlayerQueueChanged() {}

	@Override
	public void onReplayGainModeUpdated(Command.ReplayGainMode replayGainMode) {Intrinsics.checkNotNullParameter(replayGainMode, "replayGainMode");}

	@Override
	public void onServerIdleReply(Command.Idle idle) {

		Intrinsics.checkNotNullParameter(idle, "idle");
		String str = UserAgent.USER_AGENT;
		// Unobserved objects are only invalidated here; they load again when an observer
		// registers.
		if (needsReload(idle)) {
			cancelPendingLoads();
			invalidate();
			if (isBeingObserved()) {
				load();
			}
		}
	}

	@Override
	public void onServerInfoChanged(ServerInfo serverInfo) {Intrinsics.checkNotNullParameter(serverInfo, "serverInfo");}

	@Override
	public void onServerPreferencesChanged(EnumSet enumSet) {Intrinsics.checkNotNullParameter(enumSet, "changeSet");}

	@Override
	public void onStatsUpdate(Command.Stats.Data data) {Intrinsics.checkNotNullParameter(data, "stats");}

	@Override
	public void onStatusUpdate(ServerStatus status) {Intrinsics.checkNotNullParameter(status, "status");}

	/**
	 * The view must implement ItemRenderer; otherwise the error is logged with a stack trace and
	 * the result is null. The fields come from getFieldsProvider.
	 */
	public View populateView(View v, MpdObjectViewContext mpdObjectViewBinding) {

		Intrinsics.checkNotNullParameter(v, "v");
		Intrinsics.checkNotNullParameter(mpdObjectViewBinding, "viewContext");
		String str = UserAgent.USER_AGENT;
		if (!(v instanceof ItemRenderer)) {
			Log.e(TAG, "populateView view must implement MpdObjectView: mpd object = " + this + ", view class = " + v.getClass().getSimpleName(), (Throwable) new Throwable("Called from here"));
			return null;
		} else {
			ItemRenderer nodeView = (ItemRenderer)v;
			Context context = v.getContext();
			Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
			nodeView.bindItem(getFieldsProvider(context, mpdObjectViewBinding), mpdObjectViewBinding, getMpdTag());
		}
		return v;
	}



	public Command prepareFilterableCommand(Command command) {return command;}

	/**
	 * Adds the tag filter only to Filterable commands, and only when getTagFilter returns a
	 * filter, which requires a server.
	 */
	public final void prepareInnerLoadCommand(Command command) {

		if (command instanceof Command.Filterable) {
			Filter2 tagFilter = getTagFilter();
			if (tagFilter != null) {
				((Command.Filterable) command).addFilter(tagFilter);
			}
		}
	}

	/**
	 * A null command stays null, which sends load() to the database path; otherwise a reply
	 * handler built with this object is attached.
	 */
	public Command prepareLoadCommand(Command command) {

		if (command == null) {
			return null;
		} else {
			CommandResultHandler handler = new CommandResultHandler(1, this);
			command.setReplyHandler(handler);
			return command;
		}
	}


	public void prepareOptionsMenu(Menu menu) {Intrinsics.checkNotNullParameter(menu, "menu");}

	public void prepareView(View view, MpdObjectViewContext mpdObjectViewBinding) {

		Intrinsics.checkNotNullParameter(view, "view");
		Intrinsics.checkNotNullParameter(mpdObjectViewBinding, "viewContext");
	}

	/**
	 * The base version only logs that cursor loading is not implemented.
	 */
	public final void readFromCursor(Cursor cursor) {

		Intrinsics.checkNotNullParameter(cursor, "c");
		Log.e(TAG, "MpdObject.readFromCursor not implemented in: " + getClass().getSimpleName());
	}

	public void registerActivityForResult(ActivityResultRegistry activityResultRegistrar, ActionContext actionContext) {

		Intrinsics.checkNotNullParameter(activityResultRegistrar, "reg");
		Intrinsics.checkNotNullParameter(actionContext, "actionContext");
	}

	@Override
	public void registerObserver(Object o)
	{
		registerObserver((MpdObjectObserver) o);
	}

	/**
	 * While a load is in flight, this does nothing, so repeated calls do not stack up. Otherwise
	 * the state is invalidated first, because load() skips an object that is already loaded.
	 */
	public final void reload() {


		if (mLoadState.isInFlight()) {
			String str = UserAgent.USER_AGENT;
		} else {
			String str2 = UserAgent.USER_AGENT;
			invalidate();
			load();
		}
	}

	/**
	 * Calls notifyChanged even when the state was already Invalid, so observers are always told.
	 */
	public final void reset() {

		cancelPendingLoads();
		invalidate();
		notifyChanged();
	}


	/**
	 * The old URI is also removed from the current server's playlist repository; the next getUri
	 * builds a new one.
	 */
	public final void resetUri() {

		MpdServer server = getServer();
		MpdUri uri = mMpdUri;
		if (uri != null && server != null) {
			server.getPlaylistRepository().removeObject(uri);
		}
		mMpdUri = null;
	}

	/**
	 * Only a positive id resets the URI; setting the id to zero keeps the cached one.
	 */
	public void setDbId(long dbId) {
		if (mDbId != dbId) {
			mDbId = dbId;
			if (dbId > 0) {
				resetUri();
			}
		}
	}

	public void setLastModified(String lastModified) {Intrinsics.checkNotNullParameter(lastModified, "<set-?>"); this.lastModified = lastModified;}

	public final void setLoadFailReason(String str) {mLoadFailReason = str;}
	/**
	 * Setting the same state again notifies nobody. Entering Pending clears the previous failure
	 * so it is not shown for the new load. Observers are notified in reverse order, as in
	 * notifyChanged.
	 */
	public void setLoadState(LoadState loadState) {

		Intrinsics.checkNotNullParameter(loadState, "loadState");
		if (loadState != mLoadState) {
			String str = UserAgent.USER_AGENT;
			mLoadState = loadState;
			if (loadState == LoadState.Pending) {
				mLoadFailReason = null;
				mpdFailure = null;
			}
			ArrayList list = mObservers;
			Intrinsics.checkNotNullExpressionValue(list, "mObservers");
			synchronized (list) {
				int index = mObservers.size() -1;
				while (index >= 0) {
					MpdObjectObserver mo = (MpdObjectObserver)mObservers.get(index--);
					if (mo != null) {
						mo.onLoadStateChanged(this);
					}
				}
			}
		}
	}

	public final void setMDatabaseLoadAction(BackgroundTask databaseLoaderAction) {mDatabaseLoadAction = databaseLoaderAction;}
	public final void setMLoadCommand(Command command) {mLoadCommand = command;}
	public final void setMpdFailure(Command.MpdFailure mpdFailure) {this.mpdFailure = mpdFailure;}
	/**
	 * The given URI is cached directly without makeUri and stays until resetUri clears it.
	 */
	public void setMpdUri(MpdUri mpdUri) {

		Intrinsics.checkNotNullParameter(mpdUri, "mpdUri");
		boolean valid = mpdUri.isValid();
		TableLogKt.check("invalid uri " + mpdUri, !valid);
		String str = "uri server id <> server id";
		TableLogKt.check(str, mpdUri.serverId != getServerId());
		mMpdUri = mpdUri;
	}

	/**
	 * Any change of server resets the cached URI.
	 */
	public void setServerId(long serverId) {
		if (mServerId != serverId) {
			mServerId = serverId;
			resetUri();
		}
	}

	public final void setWantsViewRebind() {mWantsViewRebind = true;}


	/**
	 * Produces text such as Album: "Abbey Road", load state = Loaded, observers = {2}.
	 */
	@Override
	public String toString() {

		String simpleName = getClass().getSimpleName();
		String displayName = getDisplayName();
		LoadState loadState = mLoadState;
		int size = mObservers.size();
		String str = simpleName +": "+ '\"' + displayName +'\"';
		str += ", load state = "+ loadState;
		String str3 = ", observers = ";
		str += str3 +"{"+ size +"}";
		return str;
	}

	@Override
	public void unregisterObserver(Object o)
	{
		unregisterObserver((MpdObjectObserver) o);
	}

	/**
	 * Reading the flag clears it, so a requested rebind is used at most once.
	 */
	public final boolean wantsViewRebind() {

		boolean wantsViewRebind = mWantsViewRebind;
		mWantsViewRebind = false;
		return wantsViewRebind;
	}

	/**
	 * The thread ids of the main looper's thread and the current thread are compared for the check
	 * below.
	 */
	public void registerObserver(MpdObjectObserver mpdObjectObserver) {

		String str1 = "Mpd object observed from non UI thread: ";

		Thread thread = Looper.getMainLooper().getThread();
		Intrinsics.checkNotNullExpressionValue(thread, "getThread(...)");
		long threadId = AppUtils.getThreadId(thread);
		Thread currentThread = Thread.currentThread();
		Intrinsics.checkNotNullExpressionValue(currentThread, "currentThread(...)");
		long threadId2 = AppUtils.getThreadId(currentThread);
		boolean notMainThread = threadId != threadId2;

		TableLogKt.check(str1 + this, notMainThread);
		int count = mObservers.size();
		// Observable throws for a null or already-registered observer; the exception is swallowed,
		// so the count simply stays the same.
		try {
			super.registerObserver(mpdObjectObserver);
		} catch (IllegalStateException | IllegalArgumentException exception) {
			// null or already registered observer
		}
		int newCount = mObservers.size();
		// the first observer lets the object subscribe to server events
		boolean reloadNow = false;
		// Only the change from zero observers to one subscribes the object. A duplicate
		// registration still reaches load(), which does nothing if the object is already loaded or
		// loading.
		if (count == 0 && newCount > 0) {
			reloadNow = onMpdObjectBeingObserved();
		}
		if (reloadNow) {
			reload();
		} else if (newCount > 0) {
			load();
		}
	}

	public void unregisterObserver(MpdObjectObserver mpdObjectObserver) {

		// Removing an observer that was never registered throws inside Observable and is ignored.
		int count2 = mObservers.size();
		try {
			super.unregisterObserver(mpdObjectObserver);
		} catch (IllegalStateException | IllegalArgumentException ignored) {
		}
		// Fires only when this call emptied a non-empty list, so the unsubscribe hook runs once
		// per loss of the last observer.
		if (count2 > 0 && mObservers.isEmpty()) {
			String str2 = UserAgent.USER_AGENT;
			onMpdObjectNoLongerObserved();
		}
	}

}
