/*
 * Base for objects that hold a list of child MpdObjects loaded from the server. A load attaches a
 * BatchingListHandler to the command and, for tag lists, may add a group-by tag taken from the
 * server's tag capabilities. The group tag actually used is remembered in
 * mCurrentEffectiveTagGroup, so later checks can tell whether the server's effective grouping has
 * changed since the last load. Preference subscriptions for inner-list grouping and per-tag
 * grouping exist only while the object is observed.
 */
package software.pelvivia.android.mpd.data;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import widget.WidgetHelpers;
import app.config.AppSettings;
import app.config.PrefSubscription;
import app.config.PreferenceObserver;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdName;
import app.db.server.MpdTag;
import app.db.server.MpdUri;
import app.db.server.MpdUris;
import app.ui4.BackgroundTask;

public abstract class MpdListObject extends MpdObject {

	/**
	 * Returns null by default.
	 */
	public MpdObject convertListItemResult(Object item) {
		return null;
	}

	public static final int NONE = 0;
	@Override
	public BackgroundTask getDatabaseLoadAction() {
		return null;
	}
	/**
	 * Set only in prepareLoadCommand for TagList commands. Cleared by reloadIfNeeded so that the
	 * next load records it again.
	 */
	private MpdTag mCurrentEffectiveTagGroup;
	private final String mDisplayName;
	private PreferenceObserver mTagGroupChangeListener;
	private static final String TAG = "MpdListObject";
	protected final List<MpdObject> mMpdObjects = new ArrayList<>();
	private PreferenceObserver mGroupInnerListsChangeListener;

	public MpdListObject(MpdName mpdName, ListItemType meta) {
		super(mpdName, meta);
		// Read once here, so getDisplayName does not follow later changes to the string resource.
		mDisplayName = WidgetHelpers.getContext().getString(getdMeta().listTitleRes);
	}

	public static void reloadIfNeeded(final MpdListObject item) {
		// Only lists nested inside another object, whose URI has an inner part, are reloaded.
		// Top-level lists are left as they are.
		if(item.getUri().hasInner) {
			item.mCurrentEffectiveTagGroup = null;
			item.reload();
		}
	}

	public MpdTag getCurrentEffectiveGroupByTag() {
		return mCurrentEffectiveTagGroup;
	}

	@Override
	public String getDisplayName() {
		return mDisplayName;
	}

	public List<MpdObject> getList() {
		return mMpdObjects;
	}

	public Comparator<MpdObject> getListSortComparator(SortMode sortMode) {
		// Returns null when local sorting is off, which is the preference default, leaving the
		// list in the order the server returned it.
		return needsLocalListSort() ? MpdObject.getSortComparator(sortMode) : null;
	}

	public int getSize() {
		return mMpdObjects.size();
	}

	@Override
	public MpdUri makeUri() {
		return MpdUris.metaUri(getServerId(), getdMeta());
	}

	public boolean needsLocalListSort() {
		AppSettings config = WidgetHelpers.getSettings();
		return config.prefs.getBoolean(config.keys.LOCAL_LIST_SORT, false);
	}

	@Override
	public void onEffectiveTagTypesChanged() {
		// Forces a reload only when a server is present and its current group-by tag for this
		// list's tag differs from the one recorded at the last load.
		if(mCurrentEffectiveTagGroup != (getServer() == null ?
				null :
				getServer().tagTypes.getGroupByTag(getMpdTag()))
				&& getServer() != null)
			forceReload();
	}

	@Override
	public boolean onMpdObjectBeingObserved() {
		AppSettings config = WidgetHelpers.getSettings();
		if(mGroupInnerListsChangeListener == null) {
			mGroupInnerListsChangeListener = config.subscribe(config.keys.
					GROUP_INNER_LISTS,new ChangeObserver(this));
		}
		MpdTag tag = getMpdTag();
		if(mTagGroupChangeListener == null) {
			// The key comes from this list's tag, so each tag type has its own group-by
			// preference.
			mTagGroupChangeListener = config
					.subscribe(config.getTagKey(tag, R.string.prefs_key_group_by_tag),
							new ChangeObserver(this, config, tag));
		}
		boolean effectiveChanged = mCurrentEffectiveTagGroup != (getServer() == null ?
				null :
				getServer().tagTypes.getGroupByTag(getMpdTag()));
		// The base method is always called first. True is also reported when the recorded group
		// tag no longer matches the server's.
		return super.onMpdObjectBeingObserved() || effectiveChanged;
	}

	@Override
	public void onMpdObjectNoLongerObserved() {
		super.onMpdObjectNoLongerObserved();
		if(mTagGroupChangeListener != null) {
			((PrefSubscription) mTagGroupChangeListener).unsubscribe();
			mTagGroupChangeListener = null;
		}
		if(mGroupInnerListsChangeListener != null) {
			((PrefSubscription) mGroupInnerListsChangeListener).unsubscribe();
			mGroupInnerListsChangeListener = null;
		}
		// A list that never finished loading is emptied, so partial results are not kept once
		// nothing is observing it.
		if(!isLoaded())
			mMpdObjects.clear();
	}

	@Override
	public Command prepareLoadCommand(Command command) {
		super.prepareLoadCommand(command);
		if(command != null) {
			command.setResultsConsumer(new BatchingListHandler(this));
			// When an inner list has grouping turned off, the command goes out without a group tag
			// and mCurrentEffectiveTagGroup keeps its previous value.
			if(getUri().hasInner && !WidgetHelpers.getSettings().prefs
					.getBoolean(WidgetHelpers.getSettings().keys.GROUP_INNER_LISTS, false))

				// inner lists are only grouped when enabled
				return command;
			else if(command instanceof Command.TagList) {
				Command.TagList tl = (Command.TagList) command;
				// With no server, or no group tag for this list's tag, null is recorded, so an
				// ungrouped load is remembered as ungrouped.
				MpdTag groupTag = getServer() == null ? null : getServer().tagTypes.getGroupByTag(getMpdTag());
				if(groupTag != null)
					tl.addGroupTag(groupTag);

				mCurrentEffectiveTagGroup = groupTag;
			}
		}
		return command;
	}

	@Override
	public void setLoadState(LoadState value) {
		// Only a real change of state is acted on. Moving to Failed empties the list and notifies
		// listeners before the base records the new state.
		if(getLoadState() != value) {
			switch (value) {
				case Failed:
					mMpdObjects.clear();
					notifyChanged();
				default:
					break;
			}
		}
		super.setLoadState(value);
	}
}
