/*
 * Serves as a Kotlin callback for the search fragment, with behaviour chosen by kind. Kind 0 takes
 * a loaded search history list and shows it in the fragment's empty-list adapter. Kind 1 takes
 * Unit and starts a history load whose result returns through a new kind-0 callback. Any other
 * kind takes a Throwable and reports it as an error message. Every branch returns Unit.
 */
package app.ui2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.observers.MultiModeListAdapter;
import kotlin.jvm.functions.Function1;
import software.pelvivia.android.mpd.server.SearchHistoryLoader;
import app.status.StatusMessageType;
import app.tasks2.WorkSpecTask;
import app.ui.PlayerStateHolder;
import widget.WidgetHelpers;

public final class ResultCallback implements Function1 {
	public final SearchFragment owner;
	public final int kind;

	public ResultCallback(SearchFragment search, int kind) {
		this.kind = kind;
		this.owner = search;
	}

	@Override
	public final Object invoke(Object anyValue) {
		int kind = this.kind;
		kotlin.Unit unit = kotlin.Unit.INSTANCE;
		SearchFragment search = this.owner;
		switch (kind) {
			case 0: {
				List items = (List) anyValue;
				int defaultIndex = SearchFragment.DEFAULT_INDEX;
				// Throws if the history list is null.
				kotlin.jvm.internal.Intrinsics.checkNotNullParameter(items, "searchHistory");
				items.toString();

				// Results that arrive while the search is inactive, or while it has no empty-list
				// holder, are dropped.
				if (search.active) {
					Objects.toString(items);
					PlayerStateHolder holder = search.emptyListHolder;
					if (holder != null) {
						MultiModeListAdapter primary = (MultiModeListAdapter)
								holder.primary;
						primary.getClass();
						// The adapter's list (mOwner in its recent mode) is replaced in place and must be an ArrayList.
						ArrayList aItems = (ArrayList) primary.mOwner;
						aItems.clear();
						aItems.addAll(items);
						primary.notifyDataSetChanged();
					}
				}

				return unit;
			}
			case 1: {
				kotlin.Unit it = (kotlin.Unit) anyValue;
				int defaultIndex = SearchFragment.DEFAULT_INDEX;
				kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
				search.getClass();
				var repo = WidgetHelpers.getServerList();
				// A new kind-0 callback receives the loaded history, so a refresh ends in the list
				// update above.
				var result = new ResultCallback(search, 0);
				var on = new WorkSpecTask(21);
				repo.loadPartitions(new
						SearchHistoryLoader(repo, 0),
				// load recent queries
						result,
						on

				);
				return unit;
			}

			default: {
				Throwable throwable = (Throwable) anyValue;
				int defaultIndex = SearchFragment.DEFAULT_INDEX;
				kotlin.jvm.internal.Intrinsics.checkNotNullParameter(throwable,
						"exception");

				var activity = search.getBrowseHost();
				// Errors are dropped when there is no host activity or it is finishing or
				// destroyed, so no message goes to a closing screen.
				if (activity == null) return unit;
				if (activity.isDestroyed() || activity.isFinishing()) return unit;
				String msg = throwable.getLocalizedMessage();

				// A throwable without a localized message is reported by its simple class name; a
				// bare IllegalStateException shows "IllegalStateException".
				if (msg == null) msg = throwable.getClass().getSimpleName();
				activity.showMessage(StatusMessageType.Error, msg);
				return unit;

			}

		}
	}
}
