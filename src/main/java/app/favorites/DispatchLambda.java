package app.favorites;

import androidx.lifecycle.d0_2;
import androidx.lifecycle.f0_2;
import androidx.lifecycle.u0_2;

import app.observers.LoadState;
import app.observers.MultiModeListAdapter;
import app.observers.ObserverFunctionAdapter;
import app.observers.QuickLinksPopup;

import kotlin.Pair;
import kotlin.Unit;

import java.util.List;
import java.util.Objects;

import software.pelvivia.android.mpd.data.OutputWithPartition;
import software.pelvivia.android.mpd.server.Command;

import va.a1_2;
import va.t0_2;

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
				d0_2 queue = (d0_2) p0;
				List mpdAbstractEntities = (List) p1;

				int i = FavoritesFragment.defaultFlags;
				Intrinsics.checkNotNullParameter(queue, "data");
				Intrinsics.checkNotNullParameter(mpdAbstractEntities, "mpdObjects");
				mpdAbstractEntities.size();
				favoritesFragment5.R = u0_2.d(queue);
				favoritesFragment5.R.e(favoritesFragment5, new FunctionObserver(new PlaylistCallback(favoritesFragment5,2), 0));
				// The observer is registered in every case, but the list goes to onItemsLoaded
				// only when queue.e differs from d0_2.k.
				if (queue.e != d0_2.k) {
					favoritesFragment5.onItemsLoaded(mpdAbstractEntities);
				}
				return Unit.INSTANCE;
			}
			case 1: {
				QuickLinksPopup quickLinksPopup = (QuickLinksPopup) captured;
				d0_2 queue2 = (d0_2) p0;
				List mpdAbstractEntities2 = (List) p1;

				Intrinsics.checkNotNullParameter(queue2, "data");
				Intrinsics.checkNotNullParameter(mpdAbstractEntities2, "mpdObjects");
				f0_2 observable = u0_2.d(queue2);
				observable.e(quickLinksPopup, new ObserverFunctionAdapter(quickLinksPopup.dataObserver));
				quickLinksPopup.viewModelStore = observable;

				LoadState state = LoadState.Success;
				Objects.toString(quickLinksPopup.loadState);
				Objects.toString(state);
				quickLinksPopup.loadState = state;

				MultiModeListAdapter adapter = quickLinksPopup.adapter;
				adapter.r = mpdAbstractEntities2;
				adapter.notifyDataSetChanged();
				quickLinksPopup.updateActionButton();
				return Unit.INSTANCE;
			}
			case 2: {
				char[] delimiters = (char[])captured;
				CharSequence input = (CharSequence) p0;
				int start = ((Integer) p1).intValue();

				Intrinsics.checkNotNullParameter(input, "$this$DelimitedRangesSequence");
				int idx5 = ta.k.S0(input, delimiters, start, false);
				// Returns (match index, match length). A single-char delimiter always has length
				// 1. Null means there is no delimiter at or after start.
				return idx5 < 0 ? null : new Pair(idx5, 1);
			}
			case 3: {
				List<String> delimiters2 = (List<String>) captured;
				CharSequence input2 = (CharSequence) p0;
				int start2 = ((Integer) p1).intValue();

				Intrinsics.checkNotNullParameter(input2, "$this$DelimitedRangesSequence");
				Pair pair = null;
				// One delimiter uses a direct search. With several, each position is tried in turn
				// and the delimiters are checked in list order, so the first listed match wins.
				// For example, ["a","ab"] on "ab" gives length 1, not 2.
				if (delimiters2.size() == 1) {
					String delimiter = (String) i7.n_2.Q0(delimiters2);
					int idx = ta.k.R0(input2, delimiter, start2, false, 4);
					if (idx >= 0) pair = new Pair(idx, delimiter);
				} else {
					// A negative start is clamped to 0. Positions run up to and including
					// input.length().
					int idx3 = start2 < 0 ? 0 : start2;
					b8.a_2 indices = new b8.c_2(idx3, input2.length(), 1);
					int step = indices.r;
					int last = indices.q;
					if (step > 0 && idx3 <= last || step < 0 && last <= idx3) {
						while (true) {
							if (input2 instanceof String) {
								for (String delimiter3 : delimiters2) {
									if (ta.s_2.F0(0, idx3, delimiter3.length(), delimiter3, (String) input2, false)) {
										pair = new Pair(idx3, delimiter3);
										break;
									}
								}
							} else {
								for (String delimiter2 : delimiters2) {
									if (ta.k.W0(delimiter2, 0, input2, idx3, delimiter2.length(), false)) {
										pair = new Pair(idx3, delimiter2);
										break;
									}
								}
							}
							// Stops at the first position with a match, or after the last position
							// has been tried.
							if (pair != null || idx3 == last) {
								break;
							}
							idx3 += step;
						}
					}
				}
				return pair == null ? null : new Pair(pair.p, ((String) pair.q).length());
			}
			case 4: {
				String s = (String) captured;
				OutputWithPartition outputWithPartition = (OutputWithPartition) p0;
				OutputWithPartition outputWithPartition2 = (OutputWithPartition) p1;

				String str = outputWithPartition.partitionName;
				Command.ListOutputs.Output output = outputWithPartition.output;
				String str2 = outputWithPartition2.partitionName;
				Command.ListOutputs.Output output2 = outputWithPartition2.output;
				// Within one partition, outputs whose plugin is "dummy" sort after the others,
				// then order by output name, then by plugin. Across partitions the first argument
				// sorts first only when its partition name equals s; otherwise it reports 1.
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
				return compare0;
			}
			default: {
				za.n_2 collector = (za.n_2) captured;
				int idx2 = (Integer) p0;
				l7.f_2 listItem = (l7.f_2) p1;

				l7.g_2 listItemCacheKey = listItem.getKey();
				l7.f_2 listItem2 = collector.t.u(listItemCacheKey);
				if (listItemCacheKey == va.r_2.q) {
					t0_2 holder = (t0_2) listItem;
					t0_2 holder2 = (t0_2) listItem2;
					t0_2 listItem3 = holder;
					// Walk up through scope coroutines to the job that owns this emission.
					while (true) {
						if (listItem3 == null || listItem3 == holder2 || !(listItem3 instanceof ab.r_2)) break;

						va.j_2 job3 = (va.j_2) a1_2.q.get((ab.r_2) listItem3);
						listItem3 = job3 == null ? null : job3.getParent();
					}
					// The walk ends at null, at the collector's own element, or at a non-r_2
					// element. Ending anywhere but the collector's element means another coroutine
					// emitted.
					if (listItem3 != holder2) {
						throw new IllegalStateException(("Flow invariant is violated:\n" +
								"\t\tEmission from another coroutine is detected.\n" +
								"\t\tChild of " + listItem3 + ", expected child of " + holder2 + ".\n" +
								"\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
								"\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
					}
					// The count advances only when the collector holds an element for this key.
					idx2 = holder2 != null ? idx2 + 1 : idx2;
				} else if (listItem != listItem2) {
					// For any other key a differing element yields Integer.MIN_VALUE; a matching
					// one advances the count.
					idx2 = Integer.MIN_VALUE;
				} else {
					idx2++;
				}
				return Integer.valueOf(idx2);
			}
		}
	}
}
