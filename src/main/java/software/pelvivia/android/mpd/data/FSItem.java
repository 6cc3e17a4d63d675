/*
 * Base for entries from a server directory listing. It wraps a DirEntry and derives the label,
 * display name, last-modified value, playlist-add command and row icon from the entry's path and
 * type. Subclasses pass their own type metadata to the constructor, and initMeta fills the shared
 * fields that FSItem's meta and File's meta both start from. While the object is observed it holds
 * two preference subscriptions that refresh its view, and it drops them when observation ends. For
 * plain list rows, prepareView must run before populateView, because it attaches the
 * TextIconViewHolder that populateView reads back.
 */
package software.pelvivia.android.mpd.data;

import actions.ActionContext;
import actions.ActionMenu;
import actions.ItemMenu;

import android.content.Context;
import android.view.View;

import java.util.EnumSet;

import widget.WidgetHelpers;
import app.ui2.TagRecyclerFragment;
import app.config.AppSettings;
import app.config.PrefSubscription;
import app.config.PreferenceKeys;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdName;
import app.db.server.MpdTag;
import app.ui.ItemRenderer;
import app.ui.ListItemPart;
import app.ui.MpdObjectViewContext;
import app.ui.TrackPresenter;
import app.ui4.TextHelper;

public abstract class FSItem extends MpdItemObject implements NamedItem, LastModifiable {

	/**
	 * Built once in the class initializer. The static block right below fills it, so every reader
	 * sees a configured instance.
	 */
	public static final FsItemType meta = new FsItemType();
	public static final FsItemComparator baseMeta = new FsItemComparator(null, 1);
	public static final FsItemComparator dirMeta = new FsItemComparator(FSItem.baseMeta, 2);
	/**
	 * Each stays null until observation begins, and is reset to null on release, so observing
	 * again subscribes afresh instead of stacking listeners.
	 */
	public PrefSubscription prefListener, secondaryPrefListener;
	/**
	 * Supplies the path, the directory flag and last-modified data. The same path also becomes the
	 * object's MpdName.
	 */
	public final Command.DirList.DirEntry dirEntry;

	static {
		initMeta(meta);
	}

	public FSItem(Command.DirList.DirEntry dirEntry, ListItemType meta) {
		super(new MpdName(dirEntry.getPath()), meta);
		this.dirEntry = dirEntry;
	}

	/**
	 * The option and context menus get the same four menu resources. File calls this first and
	 * then overrides the type-specific fields, so anything set here is only a default for File.
	 */
	public static void initMeta(FsItemType meta) {
		meta.defaultClass = TagRecyclerFragment.class;
		meta.sourceClass = TagRecyclerFragment.class;
		meta.sourceTypes = new MpdTag[0];
		meta.types = new MpdTag[0];
		meta.actionClass = null;
		meta.sortOrder = R.id.action_add;
		meta.flags = R.id.action_replace;
		meta.detailsActionRes = R.id.action_view_details;
		meta.titleRes = R.string.title_file;
		meta.listTitleRes = R.string.title_files;
		meta.emptyRes = R.string.no_files;
		meta.countPluralRes = R.plurals.number_of_files;
		meta.listLayoutId = R.layout.tag_list_item;
		meta.addOptionMenus(R.menu.playable, R.menu.playlist_addable, R.menu.favoritable, R.menu
				.mpd_updatable);
		meta.addContextMenus(R.menu.playable, R.menu.playlist_addable, R.menu.favoritable, R.menu
				.mpd_updatable);
		meta.allowsPlayback = true;
		meta.hasSearch = true;
	}

	public static ListItemType getMeta() {
		return meta;
	}

	@Override
	public final String getLabel() {
		// For example, the directory "music/rock" yields "music/rock/", while the root "/" and any
		// file path come back unchanged.
		final String path = dirEntry.getPath();
		// directories other than the root get a trailing slash
		if ( dirEntry.isDirectory() && !path.equals("/") )
			return path.concat("/");
		return path;
	}

	@Override
	public final ActionMenu getActionSet(final ActionContext context) {
		return new ItemMenu(context, this);
	}

	@Override
	public final Command getAddToPlaylistCommand(final String playlistName) {
		// Adds by path, so a directory adds everything under it and a file adds only itself.
		return new Command.AddTacksToPlaylist(playlistName, dirEntry.getPath());
	}

	@Override
	public String getDisplayName() {
		String dn = super.getDisplayName();
		// "a/b/c" splits to [a, b, c] and keeps "c". "a/b/" keeps "b", because split drops
		// trailing empty parts. "/" splits to an empty array, so dn stays "/" and the next check
		// swaps in the localized list title.
		final String[] parts = dn.split("/");
		if ( parts.length != 0 )
			dn = parts[parts.length-1];
		if ( dn.equals("/") )
			dn = WidgetHelpers.getContext().getString(getMeta().listTitleRes);
		return dn;
	}

	@Override
	public TrackPresenter getFieldsProvider(final Context context, final
	MpdObjectViewContext viewContext) {
		return new FsItemStyle(this, viewContext);
	}

	@Override
	public final String getLastModified() {
		return dirEntry.getLastModified();
	}

	@Override
	public Command getLoadCommand() {
		return null;
	}

	@Override
	public final int getMaxTagDisplayNameLength() {
		return 1024;
	}

	@Override
	public final boolean onMpdObjectBeingObserved() {
		final AppSettings cfg = WidgetHelpers.getSettings();
		final PreferenceKeys sk = cfg.keys;
		// A new refresher is built on every call, but it is used only by a subscription created in
		// this call. When both subscriptions are missing, they share this one instance.
		final ViewRefresher refreshCallback = new ViewRefresher(this, 3);
		if ( prefListener == null )
			prefListener = cfg.subscribe(sk.SHOW_ALBUM_FOLDERS, refreshCallback);
		if ( secondaryPrefListener == null )
			secondaryPrefListener = cfg.subscribe(sk.FS_FOLDER_COVER_MODE, refreshCallback);
		return super.onMpdObjectBeingObserved();
	}

	@Override
	public final void onMpdObjectNoLongerObserved() {
		if ( prefListener != null ) {
			prefListener.unsubscribe();
			prefListener = null;
		}
		if ( secondaryPrefListener != null ) {
			secondaryPrefListener.unsubscribe();
			secondaryPrefListener = null;
		}
		super.onMpdObjectNoLongerObserved();
	}

	@Override
	public final View populateView(final View convertView, final MpdObjectViewContext viewContext) {
		// Rows drawn by an ItemRenderer go through the base rendering. Only plain rows are filled
		// in by hand below.
		if ( convertView instanceof ItemRenderer )
			return super.populateView(convertView, viewContext);

		final MpdTag searchTag = viewContext.searchTag;
		// Relies on prepareView having set the tag. Without that step this cast yields null and
		// the next line fails.
		final TextIconViewHolder vh = (TextIconViewHolder)convertView.getTag();
		// Search highlighting applies only when the search tag is file or directory.
		TextHelper.setHighlightedText(vh.title, getDisplayName()
				, searchTag == MpdTag.file || searchTag == MpdTag.directory
				, viewContext.searchTerm, viewContext.isFavorite);
		final Context c = convertView.getContext();
		// The icon comes from the Directory or File type metadata, depending on what the entry
		// actually is, not on which subclass this object is.
		vh.icon.setImageDrawable(dirEntry.isDirectory() ?
				Directory.getMeta().getTintedIcon(c) : File.getMeta().getTintedIcon(c));
		return convertView;
	}

	@Override
	public final void prepareView(final View convertView, final MpdObjectViewContext viewContext) {
		super.prepareView(convertView, viewContext);
		if ( convertView instanceof ItemRenderer ) {
			final ItemRenderer ir = (ItemRenderer)convertView;
			@SuppressWarnings("unchecked")
			EnumSet<ListItemPart> parts = EnumSet
					.of(ListItemPart.Title, ListItemPart.SubTitle, ListItemPart.StartIndicator, ListItemPart.Extra1);
			parts.add(ListItemPart.ItemImage);
			ir.setFieldsMask(parts);
		} else {
			TextIconViewHolder vh = (TextIconViewHolder)convertView.getTag();
			if ( vh == null )
				convertView.setTag(new TextIconViewHolder(convertView));
		}
	}

	@Override
	public final void setLastModified(final String lm) {
		// Keeps the object's own value and the DirEntry in step, because getLastModified reads
		// from the DirEntry.
		super.setLastModified(lm);
		dirEntry.setLastModified(lm);
	}

}
