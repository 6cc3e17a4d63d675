/*
 * Dialog button listener whose behavior depends on the kind given at construction. Most kinds
 * dismiss the dialog the click came from. Kinds 6 and 9 leave it untouched. Kind 1 skips the
 * dismiss when the dialog is null. Kinds 0 and 10 and the default throw on a null dialog before
 * dismissing. Kinds 2, 3, 4, 5, 7 and 8 call dismiss directly.
 */
package app.ui;

import android.content.DialogInterface;

import app.ui2.PlayQueueFragment;
import app.ui2.ServerEditFragment;

import software.pelvivia.android.mpd.help.HelpActivity;
import software.pelvivia.android.mpd.radio.RadioStationEditActivity;
import software.pelvivia.android.mpd.radio.provider.rbi.RadioBrowserActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Kinds without their own case fall to default, which null-checks and then dismisses.
     */
    public final int kind;

    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                // For kinds 0, 10 and the default, a null dialog fails here with a
                // NullPointerException naming the parameter, before dismiss is reached.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                dialogInterface.dismiss();
                break;
            case 1: {
                int state = HelpActivity.DEFAULT_STATE;
                // Kind 1 is the only kind that tolerates a null dialog; it simply does nothing.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                break;
            }
            case 2: {
                int flags = RadioStationEditActivity.NO_FLAGS2;
                // Kinds 2, 3, 4, 5, 7 and 8 dismiss without any check, so a null dialog throws
                // NullPointerException from the call itself.
                dialogInterface.dismiss();
                break;
            }
            case 3:
                dialogInterface.dismiss();
                break;
            case 4: {
                int result = RadioBrowserActivity.RESULT_NONE;
                dialogInterface.dismiss();
                break;
            }
            case 5: {
                int result = RadioBrowserActivity.RESULT_NONE;
                dialogInterface.dismiss();
                break;
            }
            // Kinds 6 and 9 neither check nor dismiss the dialog.
            case 6:
            case 9:
                break;
            case 7: {
                int mode = ServerEditFragment.defaultMode;
                dialogInterface.dismiss();
                break;
            }
            case 8: {
                int mode = ServerEditFragment.defaultMode;
                dialogInterface.dismiss();
                break;
            }
            case 10: {
                int[] actionIds = PlayQueueFragment.QUEUE_ACTION_IDS;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogInterface, "d");
                dialogInterface.dismiss();
                break;
            }
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                dialogInterface.dismiss();
                break;
        }
    }

    /**
     * Both private handlers have empty bodies, so calling either one changes nothing.
     */
    private final void onCancelClick(DialogInterface dialogInterface, int i) {
    }

    private final void onConfirmClick(DialogInterface dialog, int which) {
    }
}
