/*
 * Shows a single row for the local MPD server app, package "org.musicpd". If the package manager
 * cannot report that app, the row offers an install action with a download icon. Otherwise it
 * shows the app's own icon and an open action. onViewCreated stores the row's views in fields, and
 * updateServerState depends on those fields. updateServerState runs again on each resume, and
 * removeLocalMpdFragment takes the fragment out by its tag.
 */
package app.ui2;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.ActionClickListener;
import software.pelvivia.android.mpd.R;

public final class LocalMpdFragment extends Fragment
{
	/**
	 * Removes only a fragment that exists under the tag, is added and is not already being
	 * removed, so repeated calls do nothing. commitAllowingStateLoss lets this run even after
	 * state has been saved.
	 */
	public static void removeLocalMpdFragment(FragmentManager fragmentManager)
	{
		Fragment fragment = fragmentManager.findFragmentByTag("mafa:local_mpd_fragment");
		if (fragment != null
		 && fragment.isAdded()
		 && !fragment.isRemoving())
		{
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
		}
	}

	public static final int ROOT_POSITION = 0;

	public View rootView;
	public ImageView icon;
	public TextView title;
	public TextView subTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.local_mpd_server_fragment, container, false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Rechecks on every resume, so installing or removing the app while away is reflected on
		// return.
		updateServerState();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		this.rootView = view;
		this.icon = view.findViewById(R.id.icon);

		ImageView closeButton = view.findViewById(R.id.close_button);

		this.title = view.findViewById(R.id.title);
		this.subTitle = view.findViewById(R.id.sub_title);

		// Button OnClick listeners
		closeButton.setOnClickListener(new HelpClickListener(this, 1));

		updateServerState();
	}

	public final void updateServerState()
	{
		Context context = getContext();
		// Returns when the fragment is detached, since both the package manager and the resources
		// need a context.
		if (context == null)
			return;

		PackageManager docRoot = context.getPackageManager();
		PackageItemInfo applicationInfo = null;

		if (docRoot != null)
		{
			// getApplicationInfo throws NameNotFoundException for an absent package, and any
			// exception here leaves applicationInfo null.
			try
			{ applicationInfo = docRoot.getApplicationInfo("org.musicpd", 0); }
			catch (Exception e)
			{
				// treated as not installed
			}
		}

		if (applicationInfo == null)
		{
			// Not installed: a tap anywhere on the row triggers ActionClickListener action 3.
			this.rootView.setOnClickListener(new ActionClickListener(3));
			this.icon.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_file_download_black_24dp));
			this.title.setText(R.string.install_local_mpd_server_title);
			this.subTitle.setText(R.string.install_local_mpd_server_subtitle);
		}
		else
		{
			// Installed: the row uses HelpClickListener code ROOT_POSITION (0), while the close
			// button uses code 1.
			this.rootView.setOnClickListener(new HelpClickListener(this, ROOT_POSITION));
			this.icon.setImageDrawable(applicationInfo.loadIcon(context.getPackageManager()));
			this.title.setText(R.string.open_local_mpd_server_title);
			this.subTitle.setText(R.string.open_local_mpd_server_subtitle);
		}
	}
}
