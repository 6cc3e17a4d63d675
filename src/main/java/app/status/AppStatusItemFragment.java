/*
 * Base class for fragments that show one AppStatusItem. onCreate reads the item's uniqueId from
 * the arguments and looks the item up in the host BaseActivity's AppStatusManager. The fragment
 * then observes that item for as long as its view exists, and each refresh calls the subclass's
 * updateView.
 */
package app.status;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ui2.BaseActivity;

import app.ui4.Refreshable;

// parent fragment for app status bar items
public abstract class AppStatusItemFragment extends Fragment implements Refreshable {

/////////////////////////////////////////////////////////////////////////////

    // unique id of item we're showing
    public String uniqueId;

    // the item which we observe
    public AppStatusItem item;

/////////////////////////////////////////////////////////////////////////////

    public AppStatusItemFragment() { }

/////////////////////////////////////////////////////////////////////////////

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // extract parameters
        Bundle bundle = getArguments();
        if (bundle == null) {
            // Arguments are required, and AppStatusBarFragment sets them with the uniqueId key
            // before adding the fragment.
            throw new AssertionError("status item fragment must have argument with unique id");
        }

        // A missing key yields null, and findItem's not-null check would throw on it.
        uniqueId = bundle.getString("uniqueId");

        // ask activity for status item reference
        final FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            AppStatusManager manager = ((BaseActivity)activity).statusManager;
            if (manager != null) {
                // item stays null if the host is not a BaseActivity, has no manager, or no entry
                // has this id, so subclasses must handle a null item.
                item = manager.findItem(uniqueId);
            }
        }
    }

/////////////////////////////////////////////////////////////////////////////

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        // hook up for status item refresh updates
        if (item != null) {
            // Registered only here and unregistered in onDestroyView, so refreshes reach the
            // fragment only while it has a view.
            item.register(this);
        }

    }

    @Override
    public final void onDestroyView() {
        // unhook
        if (item != null) {
            // Unregistering before super means the item no longer holds this fragment once its
            // view is gone.
            item.unregister(this);
        }

        super.onDestroyView();
    }

/////////////////////////////////////////////////////////////////////////////

    @Override
    public final void refresh() {
        updateView();
    }

    // child classes override this method for updating their frontend
    public abstract void updateView();

/////////////////////////////////////////////////////////////////////////////

}
