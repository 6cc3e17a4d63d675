package app.favorites;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import software.pelvivia.android.mpd.data.LoadState;
import app.observers.MultiModeListAdapter;
import app.observers.ObserverFunctionAdapter;
import app.observers.QuickLinksPopup;

import kotlin.Unit;

import java.util.List;
import java.util.Objects;

import software.pelvivia.android.mpd.data.OutputWithPartition;
import software.pelvivia.android.mpd.server.Command;

import kotlin.jvm.internal.Intrinsics;

/**
 * A single two-argument function whose behaviour is chosen by caseId. captured holds the object
 * that case needs and is cast to that case's type.
 */
public final class DispatchLambda implements kotlin.jvm.functions.Function2 {
	public final int caseId;
	public final Object captured;

	public DispatchLambda(int caseId, Object captured) {
		this.captured = captured;
		this.caseId = caseId;
	}

	@Override
	public final Object invoke(Object p0, Object p1) {
		switch (caseId) {
			case 0: {
				FavoritesFragment favoritesFragment5 = (FavoritesFragment) captured;
				LiveData queue = (LiveData) p0;
				List mpdAbstractEntities = (List) p1;

				int i = FavoritesFragment.defaultFlags;
				Intrinsics.checkNotNullParameter(queue, "data");
				Intrinsics.checkNotNullParameter(mpdAbstractEntities, "mpdObjects");
				mpdAbstractEntities.size();
				favoritesFragment5.favoritesData = Transformations.distinctUntilChanged(queue);
				favoritesFragment5.favoritesData.observe(favoritesFragment5, new DelegatingObserver(new PlaylistCallback(favoritesFragment5,2), 0));
				// The observer is registered in every case, but the list goes to onItemsLoaded
				// only when the live data already holds a value.
				if (queue.isInitialized()) {
					favoritesFragment5.onItemsLoaded(mpdAbstractEntities);
				}
				return Unit.INSTANCE;
			}
			case 1: {
				QuickLinksPopup quickLinksPopup = (QuickLinksPopup) captured;
				LiveData queue2 = (LiveData) p0;
				List mpdAbstractEntities2 = (List) p1;

				Intrinsics.checkNotNullParameter(queue2, "data");
				Intrinsics.checkNotNullParameter(mpdAbstractEntities2, "mpdObjects");
				LiveData observable = Transformations.distinctUntilChanged(queue2);
				observable.observe(quickLinksPopup, new ObserverFunctionAdapter(quickLinksPopup.dataObserver));
				quickLinksPopup.viewModelStore = observable;

				LoadState state = LoadState.Loaded;
				Objects.toString(quickLinksPopup.loadState);
				Objects.toString(state);
				quickLinksPopup.loadState = state;

				MultiModeListAdapter adapter = quickLinksPopup.adapter;
				adapter.mData = mpdAbstractEntities2;
				adapter.notifyDataSetChanged();
				quickLinksPopup.updateActionButton();
				return Unit.INSTANCE;
			}
			default: {
				String s = (String) captured;
				OutputWithPartition outputWithPartition = (OutputWithPartition) p0;
				OutputWithPartition outputWithPartition2 = (OutputWithPartition) p1;

				String str = outputWithPartition.partitionName;
				Command.ListOutputs.Output output = outputWithPartition.output;
				String str2 = outputWithPartition2.partitionName;
				Command.ListOutputs.Output output2 = outputWithPartition2.output;
				// Within one partition, outputs whose plugin is "dummy" sort after the others,
				// then order by output name, then by plugin. Across partitions the first argument
				// sorts first when its partition name equals s, the second sorts first when its
				// name equals s, and otherwise the partitions order by name.
				int compare0 = 1;
				if (str.compareTo(str2) == 0) {
					compare0 = Boolean.compare("dummy".equals(output.plugin), "dummy".equals(output2.plugin));
					if (compare0 == 0) {
						compare0 = output.outputname.compareTo(output2.outputname);
						if (compare0 == 0) {
							compare0 = output.plugin.compareTo(output2.plugin);
						}
					}
				} else if (Intrinsics.areEqual(outputWithPartition.partitionName, s)) compare0 = -1;
				else if (!Intrinsics.areEqual(str2, s)) compare0 = str.compareTo(str2);
				return compare0;
			}
		}
	}
}
