/*
 * Handles clicks on rows of the stations list; the action is fixed at construction. Action 0 opens
 * station info for the clicked row unless it is the adapter's placeholder. Action 1 toggles the
 * row's selection in the activity and redraws that row. Any other value sets or clears the
 * activity's current playback state and redraws both the new row and the previous one. Each path
 * maps the clicked view to an adapter position through the fragment's RecyclerView and ignores -1.
 * mRecyclerView and mAdapter must be set before any click arrives, or an uninitialized-property
 * exception is thrown.
 */
package app.radio.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import radio.data.StationItem;
import radio.state.InfoRequest;

import software.pelvivia.android.mpd.radio.provider.rbi.RadioBrowserActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ItemClickListener implements View.OnClickListener {
    public final int action;
    public final StationsFragment fragment;

    public ItemClickListener(StationsFragment stationsfragment, int value) {
        this.action = value;
        this.fragment = stationsfragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        StationsFragment stationsfragment = this.fragment;
        switch (action) {
            case 0: {
                // The clicked view goes straight to getChildAdapterPosition, which expects a
                // direct child of the RecyclerView, so this action suits listeners set on whole
                // rows.
                if (view != null) {
                    if (stationsfragment.mRecyclerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
                        throw null;
                    }
                    int position = stationsfragment.mRecyclerView.getChildAdapterPosition(view);
                    // -1 is RecyclerView.NO_POSITION, returned when the view has no current
                    // adapter position, for example while a row is being removed.
                    if (position != -1) {
                        StationsAdapter2 adapter = stationsfragment.mAdapter;
                        if (adapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                        StationItem selectedStation = adapter.getStation(position);
                        StationsAdapter2 currentAdapter = stationsfragment.mAdapter;
                        if (currentAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                        // Reference comparison: only the adapter's exact placeholder object is
                        // skipped.
                        if (selectedStation != currentAdapter.getPlaceholder()) {
                            stationsfragment.getBrowserActivity().openStationInfo(selectedStation);
                        }
                    }
                }
                return;
            }
            case 1: {
                View childView;
                // The clicked view goes through recyclerView.findContainingItemView before the position lookup; a null
                // at either step makes the click a no-op.
                if (view != null) {
                    RecyclerView recyclerView = stationsfragment.mRecyclerView;
                    if (recyclerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
                        throw null;
                    }
                    childView = recyclerView.findContainingItemView(view);
                } else {
                    childView = null;
                }
                // Boxed as Number so that null can stand for a click outside any row.
                Number viewHolderPosition;
                if (childView != null) {
                    if (stationsfragment.mRecyclerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
                        throw null;
                    }
                    viewHolderPosition = stationsfragment.mRecyclerView.getChildAdapterPosition(childView);
                } else {
                    viewHolderPosition = null;
                }
                if (viewHolderPosition != null) {
                    int selectedItem = viewHolderPosition.intValue();
                    if (selectedItem != -1) {
                        RadioBrowserActivity stationsList = stationsfragment.getBrowserActivity();
                        StationsAdapter2 adapterRef = stationsfragment.mAdapter;
                        if (adapterRef == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                        stationsList.toggleStationSelection(adapterRef.getStation(selectedItem));
                        RecyclerView.Adapter adapter = stationsfragment.mAdapter;
                        if (adapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                        // The position is passed to notifyItemChanged only after the selection has
                        // been toggled.
                        adapter.notifyItemChanged(selectedItem);
                    }
                }
                return;
            }
            default: {
                View childView;
                if (view != null) {
                    RecyclerView recyclerView = stationsfragment.mRecyclerView;
                    if (recyclerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
                        throw null;
                    }
                    childView = recyclerView.findContainingItemView(view);
                } else {
                    childView = null;
                }
                Number viewHolderPosition;
                if (childView != null) {
                    if (stationsfragment.mRecyclerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
                        throw null;
                    }
                    viewHolderPosition = stationsfragment.mRecyclerView.getChildAdapterPosition(childView);
                } else {
                    viewHolderPosition = null;
                }
                if (viewHolderPosition != null) {
                    int adapterPosition = viewHolderPosition.intValue();
                    if (adapterPosition != -1) {
                        RadioBrowserActivity activity = stationsfragment.getBrowserActivity();
                        StationsAdapter2 selectedItemViewHolder = stationsfragment.mAdapter;
                        if (selectedItemViewHolder == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                        StationItem currentStation = selectedItemViewHolder.getStation(adapterPosition);
                        // The old state is read before it is replaced, because its stored position
                        // is needed further down to redraw the previously current row.
                        InfoRequest playbackState = activity.currentPlaybackState;
                        String mirrorId = currentStation.mirrorId;
                        String streamPath = currentStation.codec;
                        // Selecting the station that is already current clears the selection
                        InfoRequest playbackRequest;
                        // Worked example: the current station has mirrorId "x" at position 3.
                        // Clicking row 5 with mirrorId "y" stores InfoRequest(5, station, true)
                        // and redraws rows 5 and 3. Clicking row 3 again yields null and redraws
                        // row 3 twice. A station lacking mirrorId or codec always clears the
                        // state.
                        if (mirrorId != null && streamPath != null) {
                            StationItem playbackItem;
                            String currentMirrorId;
                            if (playbackState != null && (playbackItem = playbackState.station) != null) {
                                currentMirrorId = playbackItem.mirrorId;
                            } else {
                                currentMirrorId = null;
                            }
                            // areEqual also treats a null current mirrorId as unequal to any
                            // non-null id, so with no current station the click always selects.
                            if (!Intrinsics.areEqual(currentMirrorId, mirrorId)) {
                                playbackRequest = new InfoRequest(adapterPosition, currentStation, true);
                            } else {
                                playbackRequest = null;
                            }
                        } else {
                            playbackRequest = null;
                        }
                        // Called even with null, which clears the activity's current playback
                        // state.
                        activity.setCurrentPlaybackState(playbackRequest);
                        Number previousPosition;
                        if (playbackState != null) {
                            previousPosition = playbackState.position;
                        } else {
                            previousPosition = null;
                        }
                        RecyclerView.Adapter selectedStationAdapter = stationsfragment.mAdapter;
                        if (selectedStationAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                            throw null;
                        }
                        selectedStationAdapter.notifyItemChanged(adapterPosition);
                        // The old row is redrawn only when a previous state existed, so its
                        // highlight can be removed.
                        if (previousPosition != null) {
                            int previousIndex = previousPosition.intValue();
                            RecyclerView.Adapter previousAdapter = stationsfragment.mAdapter;
                            if (previousAdapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                                throw null;
                            }
                            previousAdapter.notifyItemChanged(previousIndex);
                        }
                    }
                }
                return;
            }
        }
    }
}
