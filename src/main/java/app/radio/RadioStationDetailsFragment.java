/*
 * Shows one radio station's fields as rows of an InfoGridView and keeps them current by observing
 * the station manager between onCreate and onDestroy. fillDetails rebuilds the grid when the
 * object loads, when the fragment starts and when the displayed station is updated. When that
 * station is removed, the fragment goes back right away if it is resumed, or otherwise records the
 * removal in pendingScroll for onResume to handle. The vertical scroll position survives pause and
 * recreation through scrollOffset and the saved instance state, and is reapplied by posting a
 * ScrollOrRefreshRunnable.
 */
package app.radio;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.lifecycle.Lifecycle;

import java.util.Arrays;
import java.util.List;

import androidx.fragment.app.FragmentActivity;
import app.favorites.FragmentMenuProvider;
import app.ui2.DelegatingPaneHost;
import app.ui2.MpdObjectFragment;
import widget.WidgetHelpers;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.RadioStation;
import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.panes.BasePanesActivity;
import software.pelvivia.android.mpd.view.InfoGridView;

import app.ui4.TextHelper;
import app.ui4.OpenUriClickListener;

public class RadioStationDetailsFragment extends MpdObjectFragment implements RadioStationObserver {
	public static final List<Integer> ACTION_IDS = Arrays.asList(
		R.id.action_add,
		R.id.action_replace,
		R.id.action_add_to_playlist
	);

	/**
	 * Last known scroll Y, restored from saved state and refreshed in onPause; a value of zero
	 * means no scroll restore is posted.
	 */
	public int scrollOffset = 0;

	public boolean pendingScroll = false;

	public ScrollView scrollView;

	public InfoGridView infoGrid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			scrollOffset = savedInstanceState.getInt("scroll");
		}

		final FragmentActivity activity = getActivity();
		if (activity != null) {
			// Passing this fragment as the lifecycle owner ties the menu provider to the
			// fragment's lifecycle.
			activity.addMenuProvider(new FragmentMenuProvider(this, 2), this);
		}

		// Attaching here and detaching in onDestroy means callbacks can arrive while no view
		// exists; fillDetails returns early in that case.
		WidgetHelpers.getStationManager().attachObserver(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.radio_station_details_fragment, container, false);
	}

	@Override
	public void onDestroy() {
		WidgetHelpers.getStationManager().detachObserver(this);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		infoGrid = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the live position when a view exists, otherwise the value kept from onPause or
		// from earlier saved state.
		outState.putInt("scroll", scrollView != null ? scrollView.getScrollY() : scrollOffset);
	}

	@Override
	public void onPause() {
		if (scrollView != null) {
			scrollOffset = scrollView.getScrollY();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Posting defers the runnable to the UI thread's message queue instead of running it
		// inside onResume.
		if (scrollOffset != 0 && scrollView != null) {
			scrollView.post(new ScrollOrRefreshRunnable(this, 1));
		}

		// Clearing the flag before posting makes the deferred removal handling run only once.
		if (pendingScroll) {
			pendingScroll = false;
			final View container = getView();
			if (container != null) {
				container.post(new ScrollOrRefreshRunnable(this, 0));
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		// pendingScroll is set when this station was removed while the fragment was not resumed;
		// the deferred work then runs through a runnable posted in onResume instead of refilling
		// a station that is gone.
		if (!pendingScroll) {
			fillDetails();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		infoGrid = view.findViewById(R.id.grid);
		scrollView = view.findViewById(R.id.scroll);
		infoGrid.setAllowSelectableValues(true);
	}

	@Override
	public void onObjectLoaded(MpdObject object) {
		fillDetails();

		final Activity activity = getActivity();
		if (activity != null) {
			activity.invalidateOptionsMenu();
		}
	}

	public void fillDetails() {
		final Context context = getContext();
		final DelegatingPaneHost host = activityResultHandler;

		// Manager callbacks can arrive before onViewCreated or after the view is gone, so nothing
		// is drawn without a view, a context and a pane host.
		if (getView() == null || context == null || host == null) {
			return;
		}

		// Removing the views and resetting the row count first makes each call rebuild the grid
		// instead of appending to it.
		infoGrid.removeAllViews();
		infoGrid.setRowCount(0);

		// Assumes mpdObject is a RadioStation; any other type throws ClassCastException here.
		final StationInfo stationInfo = ((RadioStation) mpdObject).stationRow;

		String value = stationInfo.name;
		// The title row is always added, shown empty when the name is null; every later row is
		// added only when its value is present.
		if (value == null) {
			value = "";
		}
		infoGrid.addRow(getString(R.string.title_radio_station), value);

		Uri uri = stationInfo.streamUri;
		if (uri != null) {
			infoGrid.addRow(
				getString(R.string.label_radio_station_stream_uri),
				uri.toString(),
				new OpenUriClickListener(host, uri)
			);
		}

		uri = stationInfo.homepageUri;
		if (uri != null) {
			infoGrid.addRow(
				getString(R.string.label_radio_station_homepage_uri),
				uri.toString(),
				new OpenUriClickListener(host, uri)
			);
		}

		uri = stationInfo.imageUri;
		if (uri != null) {
			infoGrid.addRow(
				getString(R.string.label_radio_station_image_uri),
				uri.toString(),
				new OpenUriClickListener(host, uri)
			);
		}

		// The country text is built from both the code and the name; a null result is treated as
		// empty, so no country row is added.
		value = TextHelper.formatCountryName(stationInfo.countryCode, stationInfo.countryName);
		if (value == null) {
			value = "";
		}

		if (!value.isEmpty()) {
			infoGrid.addRow(getString(R.string.label_radio_station_country), value);
		}

		value = stationInfo.language;
		if (value != null && !value.isEmpty()) {
			infoGrid.addRow(getString(R.string.label_radio_station_language), value);
		}

		// Tags are joined for display, for example [jazz, live] gives "jazz, live"; an empty list
		// gives "" and no row.
		value = TextUtils.join(", ", stationInfo.tags);
		if (!value.isEmpty()) {
			infoGrid.addRow(getString(R.string.label_radio_station_tags), value);
		}

		// After each refill the stored offset is posted again so the rebuilt rows are scrolled
		// back to it.
		if (scrollOffset != 0) {
			if (scrollView != null) {
				scrollView.post(new ScrollOrRefreshRunnable(this, 1));
			}
		}
	}

	@Override
	public void onStationAdded(StationInfo station) {

	}

	@Override
	public void onStationUpdated(StationInfo station) {
		// Updates are ignored while the fragment is being removed.
		if (isRemoving()) {
			return;
		}

		// Only the station on display, matched by database id, triggers a refill and a menu
		// refresh.
		final long dbId = ((RadioStation) mpdObject).stationRow.dbId;
		if (dbId == station.dbId) {
			fillDetails();

			final Activity activity = getActivity();
			if (activity != null) {
				activity.invalidateOptionsMenu();
			}
		}
	}

	@Override
	public void onStationRemoved(StationInfo station) {
		if (isRemoving()) {
			return;
		}

		final long dbId = ((RadioStation) mpdObject).stationRow.dbId;
		if (dbId == station.dbId) {
			// Navigating back is done only when resumed; otherwise the removal is recorded in
			// pendingScroll and handled in onResume.
			if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
				final BasePanesActivity pane = getPaneActivity();
				if (pane != null) {
					pane.goBack();
				}
			} else {
				pendingScroll = true;
			}
		}
	}

	@Override
	public void onStationsChanged() {

	}

	@Override
	public void onStationCountChanged(int count) {

	}
}
