package callbacks;

import app.albumart.NavigationListAdapter;
import app.ui2.NavigationDrawerFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Handed to a LocaleChangeReceiver of kind 1, which invokes it with the app's update state when
 * an update broadcast arrives. Kind 14 is the navigation drawer: its header row (position 0)
 * shows the update button, so that row is bound again.
 */
public final class FragmentCallback implements Function1<Object, Unit> {
    public final int kind;
    public final Object target;

    public FragmentCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Unit invoke(Object updateState) {
        NavigationDrawerFragment fragment = (NavigationDrawerFragment) target;
        NavigationListAdapter adapter = fragment.adapter;
        // No adapter before onCreate; the header reads the state itself when it is first bound.
        if (adapter != null) {
            adapter.notifyItemChanged(0);
        }
        return Unit.INSTANCE;
    }
}
