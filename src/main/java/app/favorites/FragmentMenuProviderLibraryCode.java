// Code cut from FragmentMenuProvider.java (app/favorites): type 9, the menu of a tag list
// (TagRecyclerFragment), as it stood. Nothing constructs type 9: TagRecyclerFragment adds its own
// ListMenuProvider, which does the same on the fragment's members as they are; type 9 names members
// that stand nowhere (listState, filterEnabled, applyLayoutMode, refreshOptionsMenu ...). Kept, out of
// the build (README).

// FragmentMenuProvider.java imports only type 9 used
import app.ui2.DetailsActionListener;
import app.ui2.ItemsStore;
import app.ui2.ListScreenState;
import app.ui2.PaneActions;
import app.ui2.TagRecyclerFragment;
import software.pelvivia.android.mpd.view.MpdRecyclerView;

// onMenuItemSelected
            case 9:
                /**
                 * Case 9 handles the options menu items of a tag list. It returns true for the
                 * grid toggle, the grid options, expand all and collapse all, and false for any
                 * other item id.
                 */
                Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                TagRecyclerFragment tagRecyclerFragment = (TagRecyclerFragment) fragment;
                int tagFlags = TagRecyclerFragment.defaultFlags;
                int itemId5 = menuItem.getItemId();
                if (itemId5 == R.id.action_toggle_grid_view) {
                    // The grid can only be toggled once the list state exists. When the state is
                    // null, the handler throws the exception built by the helper instead of
                    // returning false.
                    ListScreenState listScreenState = tagRecyclerFragment.listState;
                    if (listScreenState == null) {
                        throw CommonHelpers.logAndCreateException("i1", "not created yet", "not created yet");
                    }
                    MpdTag mpdTag2 = listScreenState.listTag;
                    ItemsStore itemsFor = tagRecyclerFragment.getItemsFor(listScreenState.serverState);
                    MpdRecyclerView mpdRecyclerView = tagRecyclerFragment.recyclerView;
                    // Without a recycler view the setting is left untouched. The item still counts
                    // as handled, because true is returned either way.
                    if (mpdRecyclerView != null) {
                        AppSettings config = tagRecyclerFragment.config;
                        // config.getClass() throws a NullPointerException when config is null, so
                        // this line acts as a null check before the setting is used.
                        config.getClass();
                        Intrinsics.checkNotNullParameter(mpdTag2, "mpdTag");
                        // The grid setting is kept per tag: the current value for this tag is
                        // read, negated and written under the tag's own key. For example, a tag
                        // shown as a grid gets false stored, the layout is applied again as a
                        // list, and the menu is refreshed.
                        boolean gridEnabled = !config.isTagGridEnabled(mpdTag2);
                        config.setBoolean(config.getTagKey(mpdTag2, R.string.prefs_key_tag_grid), gridEnabled);
                        tagRecyclerFragment.applyLayoutMode(mpdRecyclerView, itemsFor, mpdTag2);
                        tagRecyclerFragment.refreshOptionsMenu();
                    }
                    return true;
                } else if (itemId5 == R.id.action_toggle_grid_options) {
                    tagRecyclerFragment.runOnAdapter(new PaneActions(tagRecyclerFragment, 0));
                    return true;
                } else if (itemId5 == R.id.action_groups_expand_all) {
                    ListScreenState listScreenState2 = tagRecyclerFragment.listState;
                    if (listScreenState2 != null) {
                        // Expand all works on the items store of the list state's owner. A missing
                        // store is skipped and the item still counts as handled, while a missing
                        // list state throws.
                        ItemsStore itemsStore = listScreenState2.owner.itemsStore;
                        if (itemsStore != null) {
                            itemsStore.expandAll();
                        }
                        return true;
                    }
                    throw CommonHelpers.logAndCreateException("i1", "not created yet", "not created yet");
                } else {
                    if (itemId5 == R.id.action_groups_collapse_all) {
                        ListScreenState listScreenState3 = tagRecyclerFragment.listState;
                        if (listScreenState3 != null) {
                            ItemsStore itemsStore2 = listScreenState3.owner.itemsStore;
                            if (itemsStore2 != null) {
                                itemsStore2.collapseAll();
                            }
                            return true;
                        }
                        throw CommonHelpers.logAndCreateException("i1", "not created yet", "not created yet");
                    }
                    // Any item id other than these four is left unhandled.
                    return false;
                }
// onCreateMenu
            case 9:
                /**
                 * The filter search box is added only when filtering is enabled both on the
                 * fragment and in its filter options, and the current uri, if there is one, has no
                 * inner part. In every other case the menu is left as it was.
                 */
                Intrinsics.checkNotNullParameter(menu, "menu");
                Intrinsics.checkNotNullParameter(menuInflater, "menuInflater");
                TagRecyclerFragment tagRecyclerFragment = (TagRecyclerFragment) fragment;
                if (tagRecyclerFragment.filterEnabled && tagRecyclerFragment.filterOptions.enabled) {
                    boolean innerUri = false;
                    MpdUri mpdUri2 = tagRecyclerFragment.currentUri;
                    if (mpdUri2 != null) {
                        innerUri = mpdUri2.hasInner;
                    }
                    if (!innerUri) {
                        menuInflater.inflate(R.menu.filterable, menu);
                        View actionView3 = menu.findItem(R.id.action_filter).getActionView();
                        // The search view is looked up inside the filter item's action view and
                        // kept in the fragment's searchView field. If there is no action view, the
                        // field becomes null and the set-up below is skipped.
                        tagRecyclerFragment.searchView = actionView3 != null ? (SearchView) actionView3.findViewById(R.id.search_box) : null;
                        SearchView searchView3 = tagRecyclerFragment.searchView;
                        if (searchView3 != null) {
                            app.util.AppUtils.tintSearchIcons(searchView3);
                            // The fragment itself receives query text changes. Its iconified flag
                            // decides whether the box opens collapsed or expanded.
                            searchView3.setOnQueryTextListener(tagRecyclerFragment);
                            searchView3.setIconified(tagRecyclerFragment.iconified);
                            tagRecyclerFragment.searchBadge = app.util.AppUtils.styleSearchBadge(searchView3);
                            tagRecyclerFragment.runOnAdapter(new PaneActions(tagRecyclerFragment, 1));
                            if (!tagRecyclerFragment.iconified) {
                                // When the box opens expanded, the saved query text is put back
                                // and submitted, because the second argument is true. This filters
                                // the list again after the menu is rebuilt.
                                searchView3.setQuery(tagRecyclerFragment.searchQuery.text, true);
                            }
                            searchView3.setOnSearchClickListener(new ClickActionListener(6, tagRecyclerFragment, searchView3));
                            searchView3.setOnCloseListener(new DetailsActionListener(tagRecyclerFragment, 4));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
// onPrepareMenu
            case 9:
                Intrinsics.checkNotNullParameter(menu, "menu");
                TagRecyclerFragment tagRecyclerFragment = (TagRecyclerFragment) fragment;
                int tagFlags = TagRecyclerFragment.defaultFlags;
                /**
                 * In onPrepareMenu each item is looked up and changed only when the menu contains
                 * it, so a menu without a given item is left alone.
                 */
                MenuItem findItem4 = menu.findItem(R.id.action_toggle_grid_view);
                if (findItem4 != null) {
                    ListScreenState listScreenState = tagRecyclerFragment.listState;
                    if (listScreenState == null) {
                        throw CommonHelpers.logAndCreateException("i1", "not created yet", "not created yet");
                    }
                    MpdTag mpdTag = listScreenState.listTag;
                    // The toggle offers the layout it would switch to: with the grid on for this
                    // tag it shows the list icon and title, otherwise the grid ones.
                    boolean isTagGridEnabled = tagRecyclerFragment.config.isTagGridEnabled(mpdTag);
                    findItem4.setIcon(isTagGridEnabled ? R.drawable.ic_items_list_white_24px : R.drawable.ic_items_grid_white_24px);
                    findItem4.setTitle(isTagGridEnabled ? R.string.title_view_list : R.string.title_view_grid);
                }
                MenuItem findItem5 = menu.findItem(R.id.action_toggle_grid_options);
                if (findItem5 != null) {
                    // The grid options item is visible only while the grid layout is in use.
                    findItem5.setVisible(tagRecyclerFragment.isGridLayout());
                }
                MenuItem findItem6 = menu.findItem(R.id.action_groups_expand_all);
                MenuItem findItem7 = menu.findItem(R.id.action_groups_collapse_all);
                /**
                 * Both group items are hidden whenever the list has no effective group-by tag.
                 */
                if (tagRecyclerFragment.requireListObject().getCurrentEffectiveGroupByTag() == null) {
                    enabled = false;
                }
                if (findItem6 != null) {
                    findItem6.setVisible(enabled);
                }
                if (findItem7 != null) {
                    findItem7.setVisible(enabled);
                    return;
                }
                return;
