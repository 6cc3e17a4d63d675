package app.favorites;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.m0_2;

import app.adapter.MpdTagSpinnerAdapter;
import app.callbacks.DispatchCallback;
import app.config.AppSettings;
import app.observers.AlbumsModeItem;
import app.observers.SpinnerActionItem;
import app.radio.RadioStationManager;
import app.radio.SaveStationsTask;
import app.radio.StationField;
import app.radio.list.BrowserViewModel;
import app.radio.list.FilterEditDialog;
import app.radio.list.RadioListFragment;
import app.status.StatusMessageFragment;
import app.ui.BaseExtraDetailsFragment;
import app.ui.DispatchHolder;
import dialogs.DialogHolder;

import app.status.AppStatusBarFragment;
import app.ui.ExtraDetailsFragment;
import app.ui.PlayerStateHolder;
import app.ui3.ListItemFollower;
import app.ui3.VolumeTouchController;
import app.ui2.ContentPagerFragment;
import app.ui2.PlayQueueFragment;
import app.ui2.PlayerQueueSearch;
import app.ui2.SelectableRow;
import app.ui2.ServersFragment;
import app.util3.AppUtils;

import home.HomeFragment;
import home.HomeItemHolder;
import home.HomeLabelItem;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import radio.data.RadioItem;
import radio.data.StationsQuery;
import radio.state.ListEnum;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdBrowseActivity;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.data.MpdObjectViewBinder;
import software.pelvivia.android.mpd.panes.BasePanesActivity;
import software.pelvivia.android.mpd.panes.PaneLayouts;
import software.pelvivia.android.mpd.panes.ServersContentType;
import software.pelvivia.android.mpd.radio.RadioStationEditActivity;
import software.pelvivia.android.mpd.radio.provider.rbi.RadioBrowserActivity;
import software.pelvivia.android.mpd.radio.provider.rbi.ui.StationsFilterFragment;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.view.VolumeTouchOverlayView;

import volume.VolumeState;

import java.util.Collections;

import widget.WidgetHelpers;

/**
 * A click listener whose action is chosen by kind. target holds the object that kind acts on and
 * is cast to that kind's type.
 */
public final class ActionClickListener implements View.OnClickListener {
	public final int kind;
	public final Object target;

	public ActionClickListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 2: {
				// The reset button of a tab selection dialog: the items go back to the defaults.
				((BaseExtraDetailsFragment) target).resetItems();
				return;
			}
			case 3: {
				// The reset button of the extra details dialog: the selection goes back to the
				// tag's own types and the dialog stays open.
				((ExtraDetailsFragment) target).refreshSubItems();
				return;
			}
			case 5: {
				// A spinner-like title bar item: its entries open in a popup menu under it, and a
				// picked entry goes to the item's onMenuItemClick.
				SpinnerActionItem item = (SpinnerActionItem) target;
				DispatchHolder holder = new DispatchHolder(view.getContext(), view, Gravity.NO_GRAVITY);
				holder.quaternary = item;
				item.populateMenu(holder);
				item.prepareMenu((MenuBuilder) holder.secondary);
				item.setMenuHolder(holder);
				((MenuPopupHelper) holder.tertiary).show();
				return;
			}
			case 7:
			case 19: {
				// The click is handed on to the function given as target.
				((Function1) target).invoke(view);
				return;
			}
			case 13: {
				// The retry button: payload holds the holder's onRetry action.
				((Function0) ((PlayerStateHolder) target).payload).invoke();
				return;
			}
			case 18: {
				SelectableRow row = (SelectableRow) target;
				row.clickHandler.onResult(row);
				return;
			}
			case 23: {
				// The dismiss button removes the permanent item the status bar shows.
				AppStatusBarFragment bar = (AppStatusBarFragment) target;
				if (bar.manager != null && bar.currentItem != null) {
					bar.manager.removeItem(bar.currentItem);
				}
				return;
			}
			case 24: {
				// A status message with a click action runs it.
				StatusMessageFragment fragment = (StatusMessageFragment) target;
				if (fragment.item != null && fragment.item.clickAction != null) {
					fragment.item.clickAction.onClick(view);
				}
				return;
			}
			case 8: {
				// The station editor's Save: when all fields are valid, the edited station is saved
				// as the unsaved changes dialog's Save does (StationEditDialogListener mode 0).
				RadioStationEditActivity activity = (RadioStationEditActivity) target;
				if (activity.areAllFieldsValid()) {
					RadioStationManager manager = WidgetHelpers.getRadioStationManager();
					SaveStationsTask task = new SaveStationsTask(manager, manager.getDatabaseHelper(),
							Collections.singletonList(activity.editedInfo), activity);
					synchronized (manager.pendingTasks) {
						manager.pendingTasks.add(task);
					}
					WidgetHelpers.getTaskExecutor().execute(task);
				}
				return;
			}
			case 9: {
				// The undo icon of a station field: the field shows the station's stored value again.
				StationField field = (StationField) target;
				field.editText.setText(field.editField.getter.invoke(field.stationInfo));
				return;
			}
			case 0: {
				// A favorites card: the click runs the object's click action, or in selection mode
				// toggles the card's selection; the adapter's observer then redraws the title.
				FavoritesFragment fragment = (FavoritesFragment) target;
				MpdObjectViewBinder binder = MpdObjectViewBinder.fromView(view);
				MpdObject mpdObject = binder != null ? binder.mpdObject : null;
				if (mpdObject == null) {
					return;
				}
				if (fragment.isActionModeActive()) {
					AppUtils tracker = (AppUtils) fragment.adapter.selectionHelper.tracker;
					tracker.setFlag(mpdObject, !tracker.matchesValue(mpdObject));
					fragment.adapter.notifyDataSetChanged();
				} else {
					mpdObject.invokeClickAction(fragment.activityResultHandler);
				}
				return;
			}
			case 6: {
				// The albums mode title bar item opens the albums mode dialog for its server.
				AlbumsModeItem item = (AlbumsModeItem) target;
				if (item.context != null && item.getServer() != null) {
					DialogHolder holder = new DialogHolder(item.context, item.getServer());
					item.setModeDialog(holder);
					holder.show(null);
				}
				return;
			}
			case 17: {
				// The add server button opens the new server pane, like the add server menu item.
				BasePanesActivity activity = ((ServersFragment) target).getPaneActivity();
				if (activity != null) {
					activity.openPane(PaneLayouts.createMainContent(ServersContentType.New, 0L, 0), true);
				}
				return;
			}
			case 16: {
				// The customize button of the detail tabs opens the extra tabs dialog for the
				// page's uri, under the tag the fragment looks it up by.
				ContentPagerFragment fragment = (ContentPagerFragment) target;
				ExtraDetailsFragment dialog = new ExtraDetailsFragment();
				Bundle args = new Bundle();
				args.putString("mpd_uri", String.valueOf(fragment.mpdUri.uri));
				dialog.setArguments(args);
				dialog.show(fragment.getChildFragmentManager(), "mafa:extra_details_selection_dialog");
				return;
			}
			case 26:
			case 28:
			case 29: {
				// A home item card: the home fragment opens the item, or toggles its selection in
				// edit mode.
				HomeItemHolder holder = (HomeItemHolder) target;
				((HomeFragment) (Object) holder.getAdapter()).onItemClicked(holder);
				return;
			}
			case 20: {
				// The queue search's tag button: the tags the queue can be searched by drop down
				// under it, and the picked one becomes the search's tag.
				PlayerQueueSearch search = (PlayerQueueSearch) target;
				ListPopupWindow popup = new ListPopupWindow(view.getContext());
				popup.setAnchorView(view);
				MpdTagSpinnerAdapter tags = search.tagAdapter;
				// The rows are the tag list's dropdown rows (label and icon), as a spinner shows them.
				popup.setAdapter(new BaseAdapter() {
					public int getCount() { return tags.getCount(); }
					public Object getItem(int i) { return tags.getItem(i); }
					public long getItemId(int i) { return i; }
					public View getView(int i, View row, ViewGroup parent) { return tags.getDropDownView(i, row, parent); }
				});
				popup.setContentWidth(view.getResources().getDisplayMetrics().widthPixels / 2);
				popup.setModal(true);
				popup.setOnItemClickListener((parent, row, position, id) -> {
					search.onItemSelected(parent, row, position, id);
					popup.dismiss();
				});
				popup.show();
				return;
			}
			case 21: {
				// The follow track action view of the queue: the same as choosing the menu item.
				ListItemFollower follower = ((PlayQueueFragment) target).followerScroller;
				if (follower != null) {
					follower.setFollowing(true);
				}
				return;
			}
			case 4: {
				// The volume icon of the two-finger volume overlay mutes the server, or gives it
				// back the volume it had when muted.
				VolumeTouchOverlayView overlay = (VolumeTouchOverlayView) target;
				VolumeTouchController controller = (VolumeTouchController) overlay.listener;
				MpdServer server = ((MpdBrowseActivity) overlay.getContext()).server;
				if (controller != null && server != null && controller.volumeEnabled) {
					VolumeState volumeState = server.onRefresh;
					if (volumeState.muted) {
						server.setVolume(volumeState.volume);
					} else {
						volumeState.volume = controller.lastVolume;
						server.setVolume(0);
					}
					volumeState.muted = !volumeState.muted;
					controller.updateOverlay();
				}
				return;
			}
			case 10: {
				// The browse button of a filter's edit dialog opens the list of the field's values
				// (a country field the country codes), searched for what is typed.
				FilterEditDialog dialog = (FilterEditDialog) target;
				ListEnum list = ListEnum.Countries;
				for (ListEnum each : ListEnum.values()) {
					if (each.sortController.kind == dialog.filter.key) {
						list = each;
					}
				}
				dialog.getBrowserActivity().openListFragment(list, dialog.buildFilter().text);
				dialog.dismiss();
				return;
			}
			case 11: {
				// A row of a value list: its value becomes the list's filter, and the stations are
				// searched with it again.
				RadioListFragment fragment = (RadioListFragment) target;
				int position = fragment.recyclerView.getChildAdapterPosition(view);
				if (position < 0) {
					return;
				}
				RadioItem item = (RadioItem) fragment.adapter.filteredItems.get(position);
				RadioBrowserActivity activity = fragment.getBrowserActivity();
				BrowserViewModel viewModel = activity.viewModel;
				StationsQuery query = viewModel.query.getValue();
				if (query != null) {
					query.setFilter(fragment.listType.sortController.kind, item.name, true);
					viewModel.query.setValue(query);
					BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE,
							CoroutineStart.DEFAULT, new m0_2(new StationsQuery(query), viewModel, null, 14));
				}
				activity.onBackPressed2();
				return;
			}
			case 12: {
				// The more-options button of the filter row: clear, arrange or reset the filters,
				// or open the search on the directory's site.
				StationsFilterFragment fragment = (StationsFilterFragment) target;
				PopupMenu menu = new PopupMenu(view.getContext(), view);
				menu.inflate(R.menu.rb_filters_menu);
				menu.setOnMenuItemClickListener(new DispatchCallback(17, fragment));
				fragment.setOptionsMenu(menu);
				menu.show();
				return;
			}
			case 27: {
				// The home editor's save: the edited home list is stored under the key the home
				// list is read from (CompositeHolder kind 9), and the mode ends, which reloads it.
				HomeFragment fragment = (HomeFragment) target;
				AppSettings client = WidgetHelpers.getClient();
				client.setString(client.keys.homeListKey, ((HomeLabelItem) fragment.mMode.payload).serialize(new StringBuilder()));
				fragment.finishActionMode();
				return;
			}
			default:
				return;
		}
	}
}
