/*
 * Shows a status item's text in a TextView, with its color and icon chosen by message type from
 * the manager's preloaded colors and icons. The base class supplies item and registers for
 * refreshes. onViewCreated styles the view once, then updateView writes the current message, as it
 * does on every later refresh.
 */
package app.status;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import kotlin.NoWhenBranchMatchedException;

import app.backup.DeferredAction;

import app.ui2.BaseActivity;

import software.pelvivia.android.mpd.R;

import app.favorites.ActionClickListener;

import kotlin.jvm.internal.Intrinsics;

// Displays content for a temp or perm status message
public class StatusMessageFragment extends AppStatusItemFragment {

/////////////////////////////////////////////////////////////////////////////

    // text view
    public TextView messageView;

/////////////////////////////////////////////////////////////////////////////

    public StatusMessageFragment() {
    }

/////////////////////////////////////////////////////////////////////////////

    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_status_message, container, false);
    }

/////////////////////////////////////////////////////////////////////////////

    @Override
    public final void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        // super registers the item before messageView is assigned, which is one reason updateView
        // checks messageView for null.
        super.onViewCreated(view, savedInstanceState);

        messageView = view.findViewById(R.id.message);
        messageView.setSelected(false);

        // configure text and icon, populate text view
        final FragmentActivity activity = getActivity();
        AppStatusManager manager = null;
        if (activity instanceof BaseActivity) {
            manager = ((BaseActivity)activity).statusManager;
        }

        // With no manager or no item, the view stays unstyled and empty here, and text is set only
        // if a later refresh finds an item.
        if ((manager != null) && (item != null)) {
            StatusMessageType messageType = item.type;
            int color = 0;
            Intrinsics.checkNotNullParameter(messageType, "type");
            // Ordinals follow StatusMessageType order, 0 Info, 1 Warning, 2 Error, for both the
            // color and the icon.
            switch (messageType.ordinal()) {
                case 0:
                    color = manager.infoColor;
                    break;

                case 1:
                    color = manager.warningColor;
                    break;

                case 2:
                    color = manager.errorColor;
                    break;

                default:
                    throw new NoWhenBranchMatchedException();
            }
            messageView.setTextColor(color);

            Drawable icon = null;
            switch (messageType.ordinal()) {
                case 0:
                    icon = manager.infoIcon;
                    break;

                case 1:
                    icon = manager.warningIcon;
                    break;

                case 2:
                    icon = manager.errorIcon;
                    break;

                default:
                    throw new NoWhenBranchMatchedException();
            }
            // The icon goes in the start slot at its intrinsic size, and the other three slots are
            // cleared.
            messageView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

            // only items with a click action get a click listener
            if (item.clickAction == null) {
                messageView.setOnClickListener(null);
            }
            else {
                // Clicks go to an ActionClickListener built with code 24 and this fragment.
                final ActionClickListener action = new ActionClickListener(24, this);
                messageView.setOnClickListener(action);
            }

            updateView();
        }

    }

/////////////////////////////////////////////////////////////////////////////

    @Override
    public final void updateView() {
        // Skips refreshes that come before onViewCreated sets messageView, and skips fragments
        // whose item was never found.
        if ((item != null) && (messageView != null)) {
            // Selection is cleared before the new text is set. Each call then posts another
            // DeferredAction, built with code 19, on the view after 1250 ms.
            messageView.setSelected(false);

            messageView.setText(item.message);

            // run the deferred action after a short delay
            messageView.postDelayed(new DeferredAction(19, this),
                    1250L);
        }
    }

/////////////////////////////////////////////////////////////////////////////

}
