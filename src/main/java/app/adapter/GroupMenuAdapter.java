/*
 * Builds and serves the rows of the album grouping menu. rebuild fills items with MenuItem2 rows
 * chosen from the server's capabilities, its enabled and excluded tag types and the sort-tag
 * preferences, then notifies observers. getView inflates a layout only when no recycled view is
 * offered, and it lets the item bind that view. Items read context and the selected* fields back
 * from the adapter while binding, but their select methods write settings, not these fields.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;

import app.common.UserAgent;
import app.config.AlbumsGroupMode;
import app.config.IntPreference;
import home.HomeHelper;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.MpdServer;
import app.db.server.MpdTag;
import software.pelvivia.android.mpd.server.ProtocolFeature;
import software.pelvivia.android.mpd.server.ServerCapabilities;
import software.pelvivia.android.mpd.server.ServerUtils;
import software.pelvivia.android.mpd.server.TagType;

public final class GroupMenuAdapter extends BaseAdapter {

	public final ArrayList<MenuItem2> items = new ArrayList<>();

	public final MpdServer connection;

	public final ServerCapabilities server;

	public final LayoutInflater inflater;

	public final Context context;

	public final IntPreference settings;

	/**
	 * The items' bindView methods compare against these three values to decide which row is
	 * checked; rebuild itself never reads them.
	 */
	public AlbumsGroupMode selectedGroupMode;

	public MpdTag selectedTag;

	public int selectedSortOrder;

	public GroupMenuAdapter(Context context, IntPreference settings, MpdServer connection, AlbumsGroupMode selectedGroupMode,
							MpdTag selectedTag, int selectedSortOrder) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.settings = settings;
		this.connection = connection;
		this.server = connection.tagTypes;
		this.selectedGroupMode = selectedGroupMode;
		this.selectedTag = selectedTag;
        this.selectedSortOrder = selectedSortOrder;

		rebuild();
	}

	public void rebuild() {
		String userAgent = UserAgent.USER_AGENT;
		ArrayList<MenuItem2> items = this.items;
		items.clear();
		items.add(new LabelItem(R.string.title_albums_group_mode));
		items.add(new TagGroupModeItem(AlbumsGroupMode.ByTitle, server, TagType.Album));
		items.add(new TagGroupModeItem(AlbumsGroupMode.ByAlbumArtist, server, TagType.AlbumArtist));
		items.add(new LabelItem(R.string.title_tag_group_mode));
		ServerCapabilities server = this.server;
		// With multi-tag grouping and all ten suggestions kept and mapped, the menu has 23 rows: 4
		// opening rows, the no-tag row, 10 tag rows, a label with 3 sort rows, and a label with 3
		// checkboxes. Without the feature it has 5 rows.
		if (server.supportsFeature(ProtocolFeature.group_by_multiple_tags)) {
			Collection<TagType> suggestions;
			{
				boolean artistTag = settings.isSortTagEnabled(MpdTag.artist) && server.isTagEnabled(TagType.ArtistSort);
				boolean albumArtistTag = settings.isSortTagEnabled(MpdTag.albumartist) && server.isTagEnabled(TagType.AlbumArtistSort);
				// The sort variants are substituted when the sort tag is preferred and the server has
				// it, so only one of Artist or ArtistSort is offered.
				TagType artistTagType = artistTag ? TagType.ArtistSort : TagType.Artist;
				TagType albumArtistTagType = albumArtistTag ? TagType.AlbumArtistSort
						: TagType.AlbumArtist;
				// EnumSet iterates in TagType declaration order, so that order, not the order
				// written here, decides the order of the radio rows.
				suggestions = EnumSet.of(TagType.Date, TagType.OriginalDate, TagType.Genre, artistTagType, albumArtistTagType,
						TagType.Composer, TagType.Performer, TagType.Conductor, TagType.Work, TagType.Label);
			}
			EnumSet<TagType> uniqueTags = connection.getExcludedTagTypes();
			// The set is first narrowed to tags the server has enabled, and then the connection's
			// excluded tags are removed.
			suggestions.retainAll(server.getEnabledTagTypes());
			suggestions.removeAll(uniqueTags);
			items.add(new NoTagRadioItem(true));
			// empty is taken before the MpdTag lookup below, so the options section follows the
			// filtered suggestion set, not the number of tag rows actually added.
			boolean empty = suggestions.isEmpty();
			if (!empty) {
				for (TagType suggestion : suggestions) {
					MpdTag tag = null;
					try {
						// Enum valueOf throws for a name with no matching constant; the catch
						// turns that into a null tag.
						tag = MpdTag.valueOf(suggestion.tagName);
					} catch (Exception e) {
						// tag types without a matching MpdTag are skipped
					}
					if (tag != null) {
						int labelRes = HomeHelper.metaOf(tag).titleRes;
						items.add(new TagRadioItem(tag, labelRes));
					}
				}
			}
			items.add(new LabelItem(R.string.title_sort_order));
			items.add(new SortOrderItem(1));
			items.add(new SortOrderItem(2));
			items.add(new SortOrderItem(3));
			// The options are shown only when some tag can be chosen. Each checkbox gets a flag
			// pair whose indices differ by one and share a settings key.
			if (!empty) {
				items.add(new LabelItem(R.string.title_tag_group_options));
				GroupOptionFlag initiallyCollapsed = new GroupOptionFlag(settings, 0);
				GroupOptionFlag initiallyCollapsedInverse = new GroupOptionFlag(settings, 1);
				items.add(new CheckBoxItem(R.string.title_tag_group_options_initially_collapsed, initiallyCollapsed,
						initiallyCollapsedInverse));
				GroupOptionFlag showIndicator = new GroupOptionFlag(settings, 2);
				GroupOptionFlag showIndicatorInverse = new GroupOptionFlag(settings, 3);
				items.add(new CheckBoxItem(R.string.title_tag_group_options_show_indicator, showIndicator, showIndicatorInverse));
				GroupOptionFlag groupInnerLists = new GroupOptionFlag(settings, 4);
				GroupOptionFlag groupInnerListsInverse = new GroupOptionFlag(settings, 5);
				items.add(new CheckBoxItem(R.string.title_tag_group_options_group_inner_lists, groupInnerLists, groupInnerListsInverse));
			}
		} else {
			Context context = this.context;
			items.add(new UnsupportedGroupsItem(context, server));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public boolean isEnabled(int i) {
		return items.get(i).isEnabled();
	}

	@Override
	public int getItemViewType(int i) {
		return items.get(i).getViewType();
	}

	@Override
	public int getViewTypeCount() {
		// This count must exceed every getViewType value, which runs from 0 to 5. Rows of one type
		// receive each other's recycled views, so NoTagRadioItem and TagRadioItem share both type
		// 2 and one layout.
		return 6;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		MenuItem2 item = items.get(i);
		if (view == null) {
			// attachToRoot is false so the list adds the view itself. A recycled view is reused as
			// it is, so bindView must reset everything it shows.
			view = inflater.inflate(item.getLayoutId(), viewGroup, false);
		}
		item.bindView(view, this);
		return view;
	}

}
