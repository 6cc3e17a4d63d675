// Code cut from ClickActionListener.java (app/ui): kind 6 (the search box of the list
// menu that FragmentMenuProvider's type 9 builds; TagRecyclerFragment's own ListMenuProvider serves
// that menu, and nothing constructs type 9) and kind 12 (a search history row that searches again;
// nothing constructs it, and its MultiModeListDataSource, FrameHost and ServerRepository.execute
// stand nowhere). Kept as they stood, out of the build (README).

// ClickActionListener.java imports only these used
import adapters.MultiModeListDataSource;
import app.observers.MultiModeListAdapter;
import app.ui2.ResultCallback;
import app.ui2.SearchFragment;
import app.ui2.TagRecyclerFragment;
import app.ui4.FilterMode;
import software.pelvivia.android.mpd.server.SearchHistoryItem;
import software.pelvivia.android.mpd.server.SearchHistoryTask;
import app.db.server.ServerRepository;
import android.app.Activity;
import widget.WidgetHelpers;

// ClickActionListener.java, onClickWaiting(), the kinds as they stood
      case 6: {
        final TagRecyclerFragment that = (TagRecyclerFragment) source;
        final SearchView widget = (SearchView) payload;
        // The options menu is rebuilt against the new searchVisible value. This is skipped while
        // the fragment has no activity.
        that.searchVisible = !widget.isIconified();
        final Activity activity = that.getActivity();
        if (activity != null) {
          activity.invalidateOptionsMenu();
        }
        return;
      }
      case 12: {
        final MultiModeListAdapter adapter = (MultiModeListAdapter) source;
        final SearchHistoryItem holder = (SearchHistoryItem) payload;
        final MultiModeListDataSource dataSource = (MultiModeListDataSource) adapter.owner;
        final SearchFragment target = (SearchFragment) ((FrameHost) dataSource.target).payload;
        // Clicks are ignored until the search fragment reports ready.
        if (target.ready) {
          final ServerRepository repository = WidgetHelpers.getDatabase().getServerRepository();
          final String searchTerm = holder.searchTerm;
          final FilterMode searchMode = holder.searchMode;
          final ResultCallback resultCallback = new ResultCallback(target, 1);
          final ResultCallback errorCallback = new ResultCallback(target, 2);
          // The stored term and mode are searched again. Results and errors both go back to the
          // same fragment through separate callbacks.
          repository.execute(
                  new SearchHistoryTask(repository, searchTerm, searchMode, 0),
                  resultCallback,
                  errorCallback
          );
        }
        return;
      }
