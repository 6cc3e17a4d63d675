package software.pelvivia.android.mpd.settings;

import app.ui.ClickActionListener;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.f0_2;
import androidx.preference.h0_2;

import c6.b_2;

import common.AppConstants;

import app.config.AlbumsGroupMode;

import j.e_2;
import j.h_2;

import app.settings.AlbumsGroupModeClickListener;
import prefs.Callback;
import app.settings.DialogSavedState;

import software.pelvivia.android.mpd.R;

import app.observers.MultiModeListAdapter;

public class AlbumsGroupModePreference extends Preference
	implements DialogInterface.OnDismissListener, DialogInterface.OnClickListener, Callback {

	public h_2 dialog;
	public MultiModeListAdapter adapter;

	/**
	 * Every constructor passes g() to A, so the title lookup must work before any dialog is shown.
	 */
	@h.a_2
	public AlbumsGroupModePreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes){
		super(context, attrs, defStyle, defStyleRes);
		this.A(g());
	}

	@h.a_2
	public AlbumsGroupModePreference(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle, 0);
		this.A(g());
	}

	@h.a_2
	public AlbumsGroupModePreference(Context context, AttributeSet attrs){
		super(context, attrs);
		this.A(g());
	}

	@h.a_2
	public AlbumsGroupModePreference(Context context){
		super(context, null);
		this.A(g());
	}

	public void showDialog(Bundle state){
		var builder = new b_2(this.p, 0);
		if (this.adapter == null) {
			this.adapter = new MultiModeListAdapter(this.p);
		}
		((e_2) builder.r).e = this.w;
		builder.r(this.adapter, new AlbumsGroupModeClickListener(this, 0));
		builder.n(android.R.string.cancel, this);
		builder.o(R.string.albums_group_mode_more_help, new AlbumsGroupModeClickListener(this, 1));
		this.dialog = builder.g();
		// A non-null state comes from r after recreation and restores the dialog's own saved
		// state.
		if (state != null){
			this.dialog.onRestoreInstanceState(state);
		}
		// The dismiss listener clears the dialog field, which s() checks to decide whether to save
		// dialog state.
		this.dialog.setOnDismissListener(this);
		this.dialog.show();
	}

	@Override
	public void dismissDialog(){
		Dialog dialog = this.dialog;
		boolean showing = dialog != null && dialog.isShowing();
		if (showing) {
			this.dialog.dismiss();
		}
	}

	@Override
	public CharSequence g(){
		// Created lazily because the constructors call g() before showDialog. showDialog then
		// reuses the same adapter.
		if (this.adapter == null) {
			this.adapter = new MultiModeListAdapter(this.p);
		}
		// The adapter's data must be an AlbumsGroupMode; its titleRes gives the returned text.
		AlbumsGroupMode value = (AlbumsGroupMode) this.adapter.data;
		return this.p.getString(value.titleRes);
	}

	@Override
	public void m(h0_2 holder){
		super.m(holder);
		View view = holder.p;
		f0_2 preferenceListener = this.q;
		// The row click listener is installed only when q is set.
		if (preferenceListener != null){
			view.setOnClickListener(new ClickActionListener(4, this, preferenceListener));
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which){

	}

	@Override
	public void onDismiss(DialogInterface dialog){
		String agent = AppConstants.USER_AGENT;
		this.dialog = null;
	}

	@Override
	public void r(Parcelable state){
		// Exact class match: any other state, a subclass included, goes straight to super.
		if (!state.getClass().equals(DialogSavedState.class)){
			super.r(state);
		} else {
			DialogSavedState myState = (DialogSavedState) state;
			String agent = AppConstants.USER_AGENT;
			super.r(myState.superState);
			// The dialog reopens only if it was showing when saved, and only after the super state
			// is restored.
			if (myState.isShowing){
				this.showDialog(myState.dialogState);
			}
		}
	}

	@Override
	public Parcelable s(){
		super.s();
		AbsSavedState emptyState = AbsSavedState.EMPTY_STATE;
		Dialog dialog = this.dialog;
		boolean showing = dialog != null && dialog.isShowing();
		// With no visible dialog the empty state is returned. Otherwise the dialog's state is
		// wrapped so that r can reopen it.
		if (!showing){
			return emptyState;
		} else {
			DialogSavedState myState = new DialogSavedState(emptyState);
			myState.isShowing = true;
			myState.dialogState = this.dialog.onSaveInstanceState();
			String agent = AppConstants.USER_AGENT;
			return myState;
		}
	}
}
