/*
 * Shows one MPD server: a header with its name, address and MPD version, a connection state icon,
 * and a pager with four tabs for stats, album art, tag types and preferences. The selected tab is
 * kept in two places: the saved instance state across recreation, and the serverInfoTab setting
 * written when the view is destroyed. onViewCreated prefers the saved state and falls back to the
 * setting. The header is rebuilt on start and whenever info for this server changes, and the
 * navigation, message and keyboard callbacks forward to the inherited callbacks object.
 */
package app.ui2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import app.support.EnumSupport;
import app.favorites.FragmentMenuProvider;
import pager.PagerCallbacks;
import app.config.AppSettings;
import app.config.ConfigUtils;
import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerInfo;
import software.pelvivia.android.mpd.server.ServerUtils;
import software.pelvivia.android.mpd.view.ContentPager;
import software.pelvivia.android.mpd.view.ServerStateIcon;
import app.status.AppStatusManager;
import app.status.StatusMessageType;

public class ServerDetailsFragment extends ServerFragment implements PagerCallbacks, BrowserCallbacks {
    /**
     * When parseServerInfoTab returns this value it means no tab, and onViewCreated then uses tab
     * 1.
     */
    public static final int PAGE_NONE = 0;

    public ContentPager pager;
    public TextView nameView;
    public TabPagerAdapter tabAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, before any view exists, and attached to the pager in onViewCreated;
        // tabs keep the order they are added in.
        tabAdapter = new TabPagerAdapter(getChildFragmentManager(), this.getResources());
        tabAdapter.tabs.add(new PageInfo(this, ServerInfoFragment.class, "stats", R.string.title_tab_mpd_server_stats));
        tabAdapter.notifyDataSetChanged();
        tabAdapter.tabs.add(new PageInfo(this, AlbumArtFragment.class, "album_art", R.string.title_tab_mpd_album_art));
        tabAdapter.notifyDataSetChanged();
        tabAdapter.tabs.add(new PageInfo(this, TagTypesFragment.class, "tags", R.string.title_tab_mpd_tag_types));
        tabAdapter.notifyDataSetChanged();
        tabAdapter.tabs.add(new PageInfo(this, ServerPrefsFragment.class, "preferences",
                R.string.title_tab_mpd_server_preferences));
        tabAdapter.notifyDataSetChanged();

        FragmentActivity activity = this.getActivity();

        // Registered with this fragment as lifecycle owner, so the menu provider is removed when
        // the fragment's lifecycle is destroyed.
        if (activity != null)
            activity.addMenuProvider(new FragmentMenuProvider(this, 11), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpd_server_details_fragment, container, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onCancel() {
        this.callbacks.onCancel();
    }

    @Override
    public void onDestroyView() {
        int i = this.pager.getCurrentItem();

        // EnumSupport.values(4) maps the pager position to a value that the switch turns into a
        // stored name: 1 to Info, 2 to AlbumArt, 3 to Tags, 4 to Connection. Any exception, such
        // as a position outside that array or an unmatched value, is swallowed so the view is
        // still torn down.
        try {
            int j = EnumSupport.values(4)[i];
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            AppSettings settings = MpdStandaloneApp.instance.getPlaybackLoader();
            ConfigUtils.throwNpeWithMessage(j, "serverInfoTab");
            SharedPreferences.Editor editor = settings.prefs.edit();
            String key = settings.keys.serverInfoTab;
            String val;

            switch (j) {
                case 1:
                    val = "Info";
                    break;
                case 2:
                    val = "AlbumArt";
                    break;
                case 3:
                    val = "Tags";
                    break;
                case 4:
                    val = "Connection";
                    break;
                default:
                    // An unmatched value throws here, and the catch below skips saving.
                    throw new NullPointerException();
            }

            editor.putString(key, val);
            editor.apply();
        } catch (Exception e) {
            // the selected tab is simply not remembered
        }

        super.onDestroyView();
    }

    @Override
    public void onPageSelected(int position) {
        ContentPager pager = this.pager;

        this.tabAdapter.tabs.get(position);

        pager.setCurrentPageWantsTouch(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The pager is null when state is saved before a view exists; onViewCreated reads this key
        // back as a pager position.
        if (this.pager != null)
            outState.putInt("mafa:pager:selected", this.pager.getCurrentItem());
    }

    @Override
    public void onServerInfoChanged(ServerInfo serverInfo) {
        // Info changes for other servers are ignored by comparing ids.
        if (serverInfo.id == this.serverId)
            this.nameView.setText(createInfoText());
    }

    @Override
    public void onStart() {
        super.onStart();
        this.nameView.setText(createInfoText());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.pager = (ContentPager) view.findViewById(R.id.content_pager);
        this.nameView = (TextView) view.findViewById(R.id.name);
        ServerStateIcon ssi = (ServerStateIcon) view.findViewById(R.id.server_icon);
        MpdServer ms = this.getConnectionOrCreate();

        // createInfoText returns null without a connection, and the name view then shows no text.
        this.nameView.setText(this.createInfoText());
        ssi.setConnectionState(ServerUtils.connectionStateOf(ms.connection));
        ssi.invalidate();

        int tab;

        // A saved position from a recreated fragment wins over the setting; it is already a pager
        // index and is used as is.
        if (savedInstanceState != null && savedInstanceState.containsKey("mafa:pager:selected")) {
            tab = savedInstanceState.getInt("mafa:pager:selected");
        } else {
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            AppSettings cl = MpdStandaloneApp.instance.getPlaybackLoader();
            // Tab 1 is the fallback when the setting is missing, parses to PAGE_NONE or fails to
            // parse.
            tab = 1;

            try {
                String info = cl.prefs.getString(cl.keys.serverInfoTab, null);
                if (info != null) {
                    tab = ConfigUtils.parseServerInfoTab(info);

                    if (tab == PAGE_NONE) {
                        tab = 1;
                    }

                }
            } catch (Exception e) {
                tab = 1;
            }

            // Only the value from the setting passes through EnumSupport.ordinal before it is used
            // as the page.
            tab = EnumSupport.ordinal(tab);
        }

        this.pager.setAllowTabsSwipe(true);
        this.pager.addOnPageChangeListener(this);
        this.pager.setAdapter(this.tabAdapter);
        this.pager.setCurrentPage(tab);
    }

    @Override
    public void onBackPressed() {
        this.callbacks.onBackPressed();
    }

    @Override
    public void onRefresh() {
        this.callbacks.onRefresh();
    }

    @Override
    public void onTabSelected(int position) {
        this.callbacks.onTabSelected(position);
    }

    @Override
    public void showMessage(StatusMessageType type, String message) {
        this.callbacks.showMessage(type, message);
    }

    @Override
    public void showFormatted(StatusMessageType type, int resId, Object... args) {
        this.callbacks.showFormatted(type, resId, args);
    }

    @Override
    public void hideKeyboard() {
        this.callbacks.hideKeyboard();
    }

    @Override
    public void showSoftKeyboard(View view) {
        this.callbacks.showSoftKeyboard(view);
    }

    @Override
    public AppStatusManager getActionBarState() {
        return this.callbacks.getActionBarState();
    }

    @Override
    public void removeCallback(ActionCallback callback) {
        this.callbacks.removeCallback(callback);
    }

    @Override
    public void addCallback(ActionCallback callback) {
        this.callbacks.addCallback(callback);
    }

    /**
     * Builds the two-line header, for example "Name\nhost:port – version", with the second line in
     * the small AppCompat text appearance. Returns null when getConnection has none.
     */
    public SpannableStringBuilder createInfoText() {
        MpdServer ms = this.getConnection();

        if (ms == null)
            return null;

        ServerInfo si = ms.serverInfo;
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append(si.getDisplayName());
        ssb.append('\n');

        // i marks where the second line starts, just after the newline, so the span from i to j
        // covers the address and version but not the name.
        int i = ssb.length();

        ssb.append(si.getServerAddress());
        ssb.append(" \u2013 ");
        ssb.append(si.mpdVersion);

        int j = ssb.length();

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended at either edge outside the small style.
        ssb.setSpan(new TextAppearanceSpan(this.getContext(), R.style.TextAppearance_AppCompat_Small), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }
}
