package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import app.ui4.TextUtils2;
import software.pelvivia.android.mpd.R;

/**
 * The Wi-Fi networks a server can be limited to, for the server editor's SSID picker. Item 0 is
 * "any network" (no SSID); the others are the SSIDs of the saved, visible and current networks,
 * sorted, plus selectedSsid so a stored choice always shows.
 */
public final class WifiNetworksAdapter extends BaseAdapter {
    public final Context context;
    public final ArrayList<String> ssids = new ArrayList<>();
    public String selectedSsid;

    public WifiNetworksAdapter(Context context) {
        this.context = context;
        ssids.add(null);
    }

    /**
     * Reads the networks again. Without the Wi-Fi service or the permission to list networks the
     * list keeps only "any network" and the selection.
     */
    public final void refreshNetworks() {
        TreeSet<String> found = new TreeSet<>();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            try {
                List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
                if (configured != null) {
                    for (WifiConfiguration configuration : configured) {
                        addSsid(found, configuration.SSID);
                    }
                }
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (scanResults != null) {
                    for (ScanResult result : scanResults) {
                        addSsid(found, result.SSID);
                    }
                }
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    addSsid(found, info.getSSID());
                }
            } catch (SecurityException e) {
                // Listing networks needs location access; the list stays as it is.
            }
        }
        addSsid(found, selectedSsid);
        ssids.clear();
        ssids.add(null);
        ssids.addAll(found);
        notifyDataSetChanged();
    }

    private static void addSsid(TreeSet<String> found, String ssid) {
        String name = TextUtils2.stripQuotes(ssid);
        // The framework reports an unreadable SSID as "<unknown ssid>".
        if (!TextUtils.isEmpty(name) && !WifiManager.UNKNOWN_SSID.equals(name)) {
            found.add(name);
        }
    }

    /**
     * The position of ssid, or 0 ("any network") for null, empty or an SSID not listed.
     */
    public final int indexOfItem(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return 0;
        }
        int index = ssids.indexOf(ssid);
        return index < 0 ? 0 : index;
    }

    public final String getSsid(int index) {
        return ssids.get(index);
    }

    /**
     * The label of an item: the SSID, or "any network" in italics.
     */
    public final CharSequence getStyledItem(int index) {
        String ssid = ssids.get(index);
        if (ssid != null) {
            return ssid;
        }
        SpannableString any = new SpannableString(context.getString(R.string.wifi_any_network));
        any.setSpan(new StyleSpan(Typeface.ITALIC), 0, any.length(), 0);
        return any;
    }

    @Override
    public int getCount() {
        return ssids.size();
    }

    @Override
    public Object getItem(int position) {
        return ssids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        view.setText(getStyledItem(position));
        view.setChecked(position == indexOfItem(selectedSsid));
        return view;
    }
}
