package app.ui2;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

/**
 * What the server editor needs to ask for location access before it lists Wi-Fi networks: the
 * fragment, its activity and the location or permission dialog currently shown, if any.
 */
public final class LocationDialogHelper {
    public ServerEditFragment fragment;
    public FragmentActivity activity;
    public Dialog dialog;
}
