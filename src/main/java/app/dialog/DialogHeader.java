package app.dialog;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import software.pelvivia.android.mpd.R;

/**
 * A dialog title with a second line: install puts the header layout in place of the builder's
 * title. Both lines start hidden; the dialog shows the ones it fills.
 */
public final class DialogHeader {
    public final MaterialAlertDialogBuilder builder;
    public View title;
    public View subtitle;

    public DialogHeader(MaterialAlertDialogBuilder builder) {
        this.builder = builder;
    }

    public final void install() {
        View header = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_title_subtitle, null);
        title = header.findViewById(R.id.title);
        subtitle = header.findViewById(R.id.subtitle);
        builder.setCustomTitle(header);
    }
}
