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

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.common.UserAgent;

import app.config.AlbumsGroupMode;

import app.settings.AlbumsGroupModeClickListener;
import app.settings.Callback;
import app.settings.DialogSavedState;

import software.pelvivia.android.mpd.R;

import app.observers.MultiModeListAdapter;

public class AlbumsGroupModePreference extends Preference
	implements DialogInterface.OnDismissListener, DialogInterface.OnClickListener, Callback {

	public AlertDialog dialog;
	public MultiModeListAdapter adapter;

	/**
	 * Every constructor passes getSummary() to setSummary, so the title lookup must work before any dialog is shown.
	 */
	@Keep
	public AlbumsGroupModePreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes){
		super(context, attrs, defStyle, defStyleRes);
		this.setSummary(getSummary());
	}

	@Keep
	public AlbumsGroupModePreference(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle, 0);
		this.setSummary(getSummary());
	}

	@Keep
	public AlbumsGroupModePreference(Context context, AttributeSet attrs){
		super(context, attrs);
		this.setSummary(getSummary());
	}

	@Keep
	public AlbumsGroupModePreference(Context context){
		super(context, null);
		this.setSummary(getSummary());
	}

	public void showDialog(Bundle state){
		var builder = new MaterialAlertDialogBuilder(getContext(), 0);
		if (this.adapter == null) {
			this.adapter = new MultiModeListAdapter(getContext());
		}
		builder.setTitle(getTitle());
		builder.setAdapter(this.adapter, new AlbumsGroupModeClickListener(this, 0));
		builder.setNegativeButton(android.R.string.cancel, this);
		builder.setNeutralButton(R.string.albums_group_mode_more_help, new AlbumsGroupModeClickListener(this, 1));
		this.dialog = builder.create();
		// A non-null state comes from onRestoreInstanceState after recreation and restores the dialog's own saved
		// state.
		if (state != null){
			this.dialog.onRestoreInstanceState(state);
		}
		// The dismiss listener clears the dialog field, which onSaveInstanceState checks to decide whether to save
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
	public CharSequence getSummary(){
		// Created lazily because the constructors call getSummary() before showDialog. showDialog then
		// reuses the same adapter.
		if (this.adapter == null) {
			this.adapter = new MultiModeListAdapter(getContext());
		}
		// The adapter's data must be an AlbumsGroupMode; its titleRes gives the returned text.
		AlbumsGroupMode value = (AlbumsGroupMode) this.adapter.mOwner;
		return getContext().getString(value.titleRes);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder){
		super.onBindViewHolder(holder);
		View view = holder.itemView;
		Preference.OnPreferenceClickListener preferenceListener = getOnPreferenceClickListener();
		// The row click listener is installed only when a click listener is set.
		if (preferenceListener != null){
			view.setOnClickListener(new ClickActionListener(4, this, preferenceListener));
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which){

	}

	@Override
	public void onDismiss(DialogInterface dialog){
		String agent = UserAgent.USER_AGENT;
		this.dialog = null;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state){
		// Exact class match: any other state, a subclass included, goes straight to super.
		if (!state.getClass().equals(DialogSavedState.class)){
			super.onRestoreInstanceState(state);
		} else {
			DialogSavedState myState = (DialogSavedState) state;
			String agent = UserAgent.USER_AGENT;
			super.onRestoreInstanceState(myState.getSuperState());
			// The dialog reopens only if it was showing when saved, and only after the super state
			// is restored.
			if (myState.isDialogShowing){
				this.showDialog(myState.dialogBundle);
			}
		}
	}

	@Override
	public Parcelable onSaveInstanceState(){
		super.onSaveInstanceState();
		AbsSavedState emptyState = AbsSavedState.EMPTY_STATE;
		Dialog dialog = this.dialog;
		boolean showing = dialog != null && dialog.isShowing();
		// With no visible dialog the empty state is returned. Otherwise the dialog's state is
		// wrapped so that onRestoreInstanceState can reopen it.
		if (!showing){
			return emptyState;
		} else {
			DialogSavedState myState = new DialogSavedState(emptyState);
			myState.isDialogShowing = true;
			myState.dialogBundle = this.dialog.onSaveInstanceState();
			String agent = UserAgent.USER_AGENT;
			return myState;
		}
	}
}
