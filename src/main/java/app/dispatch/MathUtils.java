package app.dispatch;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.Closeable;

/**
 * Closing helpers for try blocks that rethrow, and the opening of the player options sheet.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /**
     * Closes the stream after the block failed with cause. A failure to close is added to cause as
     * suppressed, so cause is what the caller rethrows.
     */
    public static void addSuppressed(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }

    /**
     * Opens the player options over the browse activity: a PlayerOptionsFragment under the tag
     * "player_options" (the tag the activity hides it by), whose sheet opens once laid out. One
     * that is already there has its sheet expanded again and takes Back again.
     */
    public static void openPlayerOptionsSheet(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        app.player.PlayerOptionsFragment existing =
                (app.player.PlayerOptionsFragment) fragmentManager.findFragmentByTag("player_options");
        if (existing != null) {
            BottomSheetBehavior<?> sheet = existing.getBottomSheet();
            if (sheet != null) {
                sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            // Back asks it first again, as when its view was created.
            app.ui2.FragmentHelper.attach(existing);
        } else if (!fragmentManager.isStateSaved()) {
            fragmentManager.beginTransaction()
                    .add(android.R.id.content, new app.player.PlayerOptionsFragment(), "player_options")
                    .commit();
        }
    }

    /** The home screen's player card: its options button opens the player options. */
    public static void openActivity(FragmentActivity activity) {
        openPlayerOptionsSheet(activity);
    }

    /** The player's options button opens the player options. */
    public static void expand(FragmentActivity activity) {
        openPlayerOptionsSheet(activity);
    }
}
