/*
 * Holds one available-version row of a RecyclerView: it looks up the row's description text,
 * status text, download progress bar and action button once, when the holder is made, so binding
 * code reaches them through fields instead of repeated lookups, and it keeps the owning update
 * activity for the button's handlers.
 */
package software.pelvivia.android.mpd.update;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import software.pelvivia.android.mpd.R;

public final class AvailableVersionHolder extends RecyclerView.ViewHolder {
    public final UpdateVersionActivity activity;

    public final TextView descriptionView;

    public final Button actionButton;
    public final TextView statusView;
    public final ProgressBar progressBar;

    public AvailableVersionHolder(UpdateVersionActivity update, View availableVersion) {
        super(availableVersion);
        this.activity = update;

        // Each lookup is cast straight to its widget type, so the row layout must carry all four
        // ids with matching widget kinds.
        this.descriptionView = (TextView)availableVersion.findViewById(R.id.available_version_description);
        this.statusView = (TextView)availableVersion.findViewById(R.id.available_version_status);
        this.progressBar = (ProgressBar)availableVersion.findViewById(R.id.available_version_download_progress);
        this.actionButton = (Button)availableVersion.findViewById(R.id.available_version_action_button);
    }
}
