/*
 * Row holder for the album-art cache debug list, keeping the owning fragment and the InfoGridView
 * that onBindViewHolder refills.
 */
package app.albumart;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.view.InfoGridView;

public final class CacheItemViewHolder extends RecyclerView.ViewHolder {
	public final AlbumArtDebugFragment fragment;

	public final InfoGridView gridView;

	public CacheItemViewHolder(final AlbumArtDebugFragment fragment, final View view) {
		super(view);

		this.fragment = fragment;

		View v = view.findViewById(R.id.grid);
		gridView = (InfoGridView) v;
	}
}
