/*
 * Hosts a header pane and a body pane as child fragments, both built from mpdUri in onViewCreated,
 * and sits between them and the surrounding callbacks. Action-mode calls and the readiness check
 * go to the body fragment when one exists and otherwise fall back to the superclass. Status
 * messages, keyboard handling, callback registration, tab selection and refresh pass straight
 * through to callbacks. attachPane finds the pane's fragment by key or creates it, adds or
 * re-attaches it with a child transaction, then refreshes it. contentFragment is set only in
 * onViewCreated, so calls made before that take the fallback paths.
 */
package app.ui2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.view.ActionMode;
import app.ui4.Refreshable;
import app.status.AppStatusManager;
import app.status.StatusMessageType;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.panes.MpdContentPane;
import software.pelvivia.android.mpd.panes.MpdHeaderPane;
import software.pelvivia.android.mpd.panes.MpdPanesContent;

/**
 * A fragment that manages the two panes (header and body).
 */
public class ContentContainerFragment extends MpdObjectFragment implements BrowserCallbacks
{
	/**
	 * Body pane fragment returned by attachPane; stays null before onViewCreated and whenever
	 * attachPane yields no fragment.
	 */
	public BasePaneFragment contentFragment;

	@Override
	public final View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.content_container, container, false);
	}

	@Override
	public final void onViewCreated(
			@NonNull View view,
			@Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The header fragment is attached but not kept; only the body fragment takes part in
		// routing.
		attachPane(
				view,
				R.id.content_header,
				new MpdHeaderPane(mpdUri)
		);

		contentFragment = (BasePaneFragment) attachPane(
				view,
				R.id.content_body,
				new MpdContentPane(mpdUri)
		);
	}

	@Override
	public final void onTransaction(
			@NonNull FragmentTransaction transaction)
	{
		// A local copy means the null check and the call use the same reference.
		BasePaneFragment fragment = contentFragment;
		if (fragment != null)
			fragment.onTransaction(transaction);
	}

	@Override
	public final void onCancel()
	{
		callbacks.onCancel();
	}

	@Override
	public final void onBackPressed()
	{
		callbacks.onBackPressed();
	}

	@Override
	public final void startActionMode()
	{
		if (contentFragment != null)
			contentFragment.startActionMode();
		else
			super.startActionMode();
	}

	@Override
	public final boolean onCreateActionMode(
			ActionMode mode, Menu menu)
	{
		if (contentFragment != null)
			return contentFragment.onCreateActionMode(mode, menu);
		return super.onCreateActionMode(mode, menu);
	}

	@Override
	public final boolean onPrepareActionMode(
			ActionMode mode, Menu menu)
	{
		if (contentFragment != null)
			return contentFragment.onPrepareActionMode(mode, menu);
		return super.onPrepareActionMode(mode, menu);
	}

	@Override
	public final boolean onActionItemClicked(
			ActionMode mode, MenuItem item)
	{
		if (contentFragment != null)
			return contentFragment.onActionItemClicked(mode, item);
		// With no body fragment no item is handled, and unlike the other action-mode methods this
		// does not fall back to the superclass.
		return false;
	}

	@Override
	public final void onDestroyActionMode(
			ActionMode mode)
	{
		if (contentFragment != null)
			contentFragment.onDestroyActionMode(mode);
		else
			super.onDestroyActionMode(mode);
	}

	@Override
	public final void finishActionMode()
	{
		if (contentFragment != null)
			contentFragment.finishActionMode();
		else
			super.finishActionMode();

	}

	@Override
	public final boolean isReady()
	{
		// Ready if the body fragment reports ready; otherwise the superclass decides.
		return (contentFragment != null && contentFragment.isReady())
				|| super.isReady();
	}

	@Override
	public final void showFormatted(StatusMessageType type, int formatResId, Object... args)
	{
		callbacks.showFormatted(type, formatResId, args);
	}

	@Override
	public final void showMessage(StatusMessageType type, String message)
	{
		callbacks.showMessage(type, message);
	}

	@Override
	public final void showSoftKeyboard(View view)
	{
		callbacks.showSoftKeyboard(view);
	}

	@Override
	public final void hideKeyboard()
	{
		callbacks.hideKeyboard();
	}

	@Override
	public final void addCallback(ActionCallback callback)
	{
		callbacks.addCallback(callback);
	}

	@Override
	public final void removeCallback(ActionCallback callback)
	{
		callbacks.removeCallback(callback);
	}

	@Override
	public final AppStatusManager getActionBarState()
	{
		return callbacks.getActionBarState();
	}

	@Override
	public final void onTabSelected(int tabResId)
	{
		callbacks.onTabSelected(tabResId);
	}

	@Override
	public final void onRefresh()
	{
		callbacks.onRefresh();
	}

	/**
	 * Returns null when the container view is missing, when the pane is empty (the container is
	 * then set to GONE), when the pane supplies no fragment class, or when instantiation throws.
	 */
	public final Fragment attachPane(
			@NonNull View view,
			int viewResId,
			MpdPanesContent.BaseMpdContentPane pane)
	{
		View paneView = view.findViewById(viewResId);
		Fragment fragment = null;
		if (paneView == null) {
		} else if (pane.isEmpty()) {
			paneView.setVisibility(View.GONE);
		} else {
			// Looking up by the pane key lets a fragment already held by the child fragment
			// manager be re-attached instead of added a second time under the same container.
			fragment = getChildFragmentManager()
					.findFragmentByTag(pane.getKey());
			try {
				if (fragment == null) {
					Class<? extends Fragment> klass = (Class<? extends Fragment>) pane.getFragmentClass();
					if (klass != null) {
						fragment = klass.newInstance();
						// The pane's own bundle is the base, and any bundle this fragment received
						// under "pane_info_extra_fragment_args" is copied onto it under the same
						// key.
						Bundle panArgs = pane.createBundle();
						Bundle objectArgs = getArguments();
						Bundle extraArgs = objectArgs != null
								? objectArgs.getBundle("pane_info_extra_fragment_args")
								: null;
						if (extraArgs != null)
							panArgs.putBundle("pane_info_extra_fragment_args", extraArgs);
						fragment.setArguments(panArgs);
						final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
						// The same null_animation is used for enter, exit, pop-enter and pop-exit,
						// so the pane appears with no visible transition.
						transaction.setCustomAnimations(R.anim.null_animation, R.anim.null_animation, R.anim.null_animation, R.anim.null_animation);
						transaction.add(viewResId, fragment, pane.getKey());
						// commitAllowingStateLoss does not throw if state was already saved. The
						// commit is only scheduled, so the fragment may not be attached yet when
						// refresh is called below.
						transaction.commitAllowingStateLoss();
					}
				} else {
					final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.setCustomAnimations(R.anim.null_animation, R.anim.null_animation, R.anim.null_animation, R.anim.null_animation);
					transaction.attach(fragment);
					transaction.commitAllowingStateLoss();
				}

				// The fragment must implement Refreshable; a failed cast is caught below, yet the
				// fragment is still returned.
				if (fragment != null)
					((Refreshable) fragment).refresh();
			} catch (Exception e) {
				// Any exception here is logged and swallowed, so the caller gets whatever fragment
				// was assigned before the failure.
				Log.e("x", "", e);
			}
		}

		return fragment;
	}
}
