package helpers;

import androidx.appcompat.app.AlertDialog;

/**
 * Gives a dialog builder its title from a string resource; titleRes 0 leaves the title unset.
 */
public final class DialogTitleHelper {
    public final AlertDialog.Builder builder;
    public int titleRes;

    public DialogTitleHelper(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    public void apply() {
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
    }
}
