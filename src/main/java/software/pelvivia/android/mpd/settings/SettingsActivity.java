/*
 * Hosts the preference pages in one of two layouts, taken from the settings_multi_pane resource.
 * With two panes, the headers list sits in nav_pane and the selected page in content_pane. With
 * one pane, content_pane holds either the headers list (selectedPage null) or a single page.
 * onCreate picks the page from saved state, intent extras, the last page stored by selectPage, or
 * the behavior page, then setupPanes places the fragments. Page fragment states are saved into a
 * static cache whenever a page is swapped out or the activity is destroyed, and restored when that
 * page is shown again. A preference change while the activity is not resumed causes a recreate on
 * the next resume.
 */
package software.pelvivia.android.mpd.settings;

import app.ui.DialogClickHandler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.common.UserAgent;

import app.config.AppSettings;
import app.config.PrefSubscription;

import java.util.HashMap;
import java.util.Objects;

import app.settings.HeadersFragment;
import app.settings.PlaybackStatsClickListener;
import app.settings.PreferencePage;
import app.settings.SettingsHeaders;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.help.HelpActivity;
import software.pelvivia.android.mpd.panes.AppStatusPane;

import app.status.AppStatusBarFragment;

import app.ui2.BaseActivity;

import androidx.appcompat.app.ActionBar;

import app.observers.SettingsPagesItem;
import app.observers.SpinnerActionItem;

import widget.WidgetHelpers;

public class SettingsActivity extends BaseActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * This map is static, so saved fragment states outlive this activity instance. Keys are
	 * fragment tags, and onTrimMemory can clear it.
	 */
	public static final HashMap<String, Fragment.SavedState> fragmentCache = new HashMap<>();

	/**
	 * Set in onCreate from the settings_multi_pane resource, before setupPanes and updateToolbar
	 * read it.
	 */
	public boolean multiPane = false;
	public AppSettings settings;
	public boolean needsRecreate = false;

	// Action bar
	public SettingsPagesItem pagesItem;
	/**
	 * Null means the headers list fills the single pane.
	 */
	public PreferencePage selectedPage;

	public PrefSubscription localeSubscription;
	public PrefSubscription themeSubscription;

	public static String fragmentTag(PreferencePage header) {
		// The page's toString forms the tag, so pages need distinct string forms for their tags
		// and cache keys to stay apart.
		return "mafa:prefs_fragment:" + header;
	}

	public void navigateUp() {
		boolean multiPane = this.multiPane;
		// In two panes, or when the headers list already fills the single pane, up closes the
		// activity.
		if (multiPane || this.selectedPage == null) {
			// finish this Activity
			this.finish();
			return;

		}

		// switch to Headers/Navigation list
		this.selectedPage = null;
		FragmentManager fm = this.getSupportFragmentManager();
		Fragment settingsFragment = fm.findFragmentById(R.id.content_pane);
		if (settingsFragment != null){
			// The page's state is cached under its current tag before it is replaced, so a later
			// selectPage can restore it.
			Fragment.SavedState savedState = fm.saveFragmentInstanceState(settingsFragment);
			String key = settingsFragment.getTag();
			fragmentCache.put(key, savedState);
		}
		String navTag = "mafa:nav_fragment";
		Fragment navFragment = fm.findFragmentByTag(navTag);
		if (navFragment == null) {
			navFragment = new HeadersFragment();
			Bundle defaultArgs = SettingsHeaders.putSelectedHeaderArgs(null, null);
			navFragment.setArguments(defaultArgs);
		}
		// A headers fragment attached to another container is removed first.
		// executePendingTransactions finishes that removal before the replace below puts it in
		// content_pane.
		if (navFragment.getId() != R.id.content_pane && navFragment.isAdded()) {
			FragmentTransaction bt = fm.beginTransaction();
			bt.remove(navFragment);
			bt.commit();
			fm.executePendingTransactions();
		}
		FragmentTransaction bt = fm.beginTransaction();
		bt.setCustomAnimations(R.animator.fade_in_short, R.animator.fade_out_short, 0, 0);
		bt.replace(R.id.content_pane, navFragment, navTag);
		bt.commit();
		this.updateToolbar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		PreferencePage defaultHeader = SettingsHeaders.behaviorHeader;
		String agent = UserAgent.USER_AGENT;

		MpdStandaloneApp app = MpdStandaloneApp.instance;
		this.settings = WidgetHelpers.getClient();

		// Find the currently selected Header
		PreferencePage header = SettingsHeaders.findSelectedHeader(savedInstanceState);
		// Page lookup order: saved instance state, launch intent extras, the page saved by
		// selectPage, then the behavior page. A restored headers list in single pane stays.
		boolean keepHeaders = savedInstanceState != null
			&& !this.getResources().getBoolean(R.bool.settings_multi_pane);
		// keepHeaders covers recreation in single pane: a null page from saved state means the
		// headers list was showing, so no fallback page is picked.
		if (header == null && !keepHeaders) {
			Intent intent = this.getIntent();
			if (intent == null)
				header = null;
			else {
				Bundle args = intent.getExtras();
				header = SettingsHeaders.findSelectedHeader(args);
			}
		}
		if (header == null && !keepHeaders) {
			try {
				AppSettings settings = this.settings;
				String key = settings.keys.settingsPage;
				// The page stored by selectPage is matched by name against the built header list.
				// A missing or unknown name leaves the behavior page, and any exception in the
				// lookup is swallowed with the same result.
				String route = settings.prefs.getString(key, null);
				if (route != null) {
					Iterable<PreferencePage> headers = SettingsHeaders.buildHeaders();
					PreferencePage headerMatch = null;
					for (PreferencePage match : headers) {
						if (Objects.equals(match.getName(), route)) {
							headerMatch = match;
							break;
						}
					}
					if (headerMatch != null)
						defaultHeader = headerMatch;
				}
			}
			catch (Exception ex) {
				/* Ignore exceptions here... */
			}
			header = defaultHeader;
		}

		this.multiPane = this.getResources().getBoolean(R.bool.settings_multi_pane);
		// selectedPage must be set before setupPanes and updateToolbar, which both read it.
		this.selectedPage = header;

		setupEdgeToEdge();
		this.setContentView(R.layout.settings_activity);
		super.onCreate(savedInstanceState);

		AppStatusPane statusPane = new AppStatusPane();
		FragmentManager fm = this.getSupportFragmentManager();
		// After recreation the fragment manager restores the status fragment under the same tag,
		// so this check prevents adding a second one.
		if (fm.findFragmentByTag(statusPane.getKey()) == null) {
			FragmentTransaction bt = fm.beginTransaction();
			bt.add(R.id.status_pane, new AppStatusBarFragment(), statusPane.getKey());
			bt.disallowAddToBackStack();
			bt.commit();
		}

		// Pane setup failures are logged, and the activity continues with whatever fragments are
		// already in place.
		try {
			//set up Pane 1 and 2 and add the appropriate Fragment
			this.setupPanes();
		} catch (Exception ex){
			Log.e("SettingsActivity", "failed to setup panes", ex);
		}
		ActionBar bar = this.getSupportActionBar();
		if (bar != null){
			bar.setDisplayHomeAsUpEnabled(true);
			bar.show();
		}

		this.updateToolbar();

		AppSettings settings = this.settings;
		// Both subscriptions and the preference listener registered below are released in
		// onDestroy.
		themeSubscription = settings.createPreference(settings.keys.theme, new PlaybackStatsClickListener(this, 0));
		localeSubscription = settings.createPreference(settings.keys.locale, new PlaybackStatsClickListener(this, 1));
		settings.prefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.settings, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		String agent = UserAgent.USER_AGENT;
		PreferencePage preferencePage = this.selectedPage;
		// The open page's state is cached under fragmentTag so that a later instance of this
		// activity can restore it from the static map.
		if (preferencePage != null){
			FragmentManager fm = this.getSupportFragmentManager();
			Fragment prefFragmentId = fm.findFragmentById(R.id.content_pane);
			if (prefFragmentId != null){
				Fragment.SavedState state = fm.saveFragmentInstanceState(prefFragmentId);
				String key = fragmentTag(preferencePage);
				fragmentCache.put(key, state);
			}
		}
		this.settings.prefs.unregisterOnSharedPreferenceChangeListener(this);

		PrefSubscription subscription = this.localeSubscription;
		if (subscription != null){
			subscription.unsubscribe();
			this.localeSubscription = null;
		}

		subscription = this.themeSubscription;
		if (subscription != null){
			subscription.unsubscribe();
			this.themeSubscription = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		String agent = UserAgent.USER_AGENT;
		boolean handled;
		int itemId = item.getItemId();
		// Up follows navigateUp, so in single pane with a page open it returns to the headers list
		// instead of leaving.
		if (itemId == android.R.id.home) {
			// Go back to parent activity
			this.navigateUp();
			handled = true;
		} else if (itemId == R.id.action_search) {
			Intent intent = new Intent();
			intent.setClass(this, SettingsSearchActivity.class);
			this.startActivity(intent);
			handled = true;
		} else if (itemId == R.id.action_help) {
			Intent intent = new Intent();
			intent.setClass(this, HelpActivity.class);
			this.startActivity(intent);
			handled = true;
		} else if (itemId == R.id.action_reset_settings){
			this.showConfirmDialog(
				R.string.title_confirmation_clear_settings,
				R.string.clear_settings_confirmation_msg,
				R.string.clear_settings_positive,
				new DialogClickHandler(3, this)
			);
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();
		// needsRecreate is set by onSharedPreferenceChanged while the activity was not resumed.
		// recreate rebuilds the screen with the changed values.
		if (this.needsRecreate){
			this.recreate();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		PreferencePage selectedPage = this.selectedPage;
		// The selected page, possibly null, is stored so that findSelectedHeader in onCreate can
		// restore it.
		SettingsHeaders.putSelectedHeaderArgs(selectedPage, outState);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key){
		Lifecycle.State state = getLifecycle().getCurrentState();
		// Only changes arriving while the activity is not RESUMED set the flag. A change made
		// while it is resumed leaves needsRecreate untouched.
		boolean changeDetected = state != Lifecycle.State.RESUMED;
		if (changeDetected){
			Objects.toString(state);
			this.needsRecreate = true;
		}
	}

	@Override
	public void onTrimMemory(int level){
		// Level 10 is TRIM_MEMORY_RUNNING_LOW; it and every higher level drop all cached fragment
		// states.
		if (level >= 10) {
			fragmentCache.clear();
		}
		super.onTrimMemory(level);
	}

	public void selectPage(PreferencePage targetPage){
		// Reselecting the current page does nothing. targetPage must be non-null, or equals
		// throws.
		if (targetPage.equals(this.selectedPage)){
			return;
		}

		try {
			FragmentManager fm = this.getSupportFragmentManager();

			Fragment oldFragment = fm.findFragmentById(R.id.content_pane);
			if (oldFragment != null){
				Fragment.SavedState oldState = fm.saveFragmentInstanceState(oldFragment);
				// The state is stored under the old fragment's own tag, which in single pane can
				// be the headers tag.
				fragmentCache.put(oldFragment.getTag(), oldState);
			}
			FragmentTransaction bt = fm.beginTransaction();
			bt.setCustomAnimations(R.animator.fade_in_short, R.animator.fade_out_short, 0, 0);
			Fragment.SavedState state = fragmentCache.get(fragmentTag(targetPage));
			// A state cached from an earlier visit is restored into the new fragment; a null state
			// starts it fresh.
			Fragment newFragment = MpdSettingsFragment.create(targetPage, null, state);
			bt.replace(R.id.content_pane, newFragment, fragmentTag(targetPage));
			bt.commit();
			this.selectedPage = targetPage;

			this.updateToolbar();

			AppSettings client = this.settings;
			SharedPreferences prefs = client.prefs;
			// The page name is persisted so that onCreate can reopen this page on the next launch.
			// apply writes asynchronously.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(client.keys.settingsPage, targetPage.getName());
			editor.apply();
		} catch (Exception ex) {
			// If the exception comes before the assignment above, selectedPage and the toolbar
			// keep their old values.
			Log.e("SettingsActivity", "failed to select settings page", ex);
		}
	}

	public void setupPanes(){
		// Find the currently selected Header
		Intent intent = this.getIntent();
		// Extra arguments for the first page fragment come from the launch intent and may be null.
		Bundle sourceArgs =
			(intent == null)
			? null
			: intent.getBundleExtra("mafa:selected_pref:args");

		FragmentManager fm = this.getSupportFragmentManager();
		String navTag = "mafa:nav_fragment";
		Fragment navFragment = fm.findFragmentByTag(navTag);
		Fragment settingsFragment = fm.findFragmentById(R.id.content_pane);

		if (this.multiPane) {
			//two panes
			if (navFragment == null) {
				navFragment = new HeadersFragment();
				Bundle defaultArgs = SettingsHeaders.putSelectedHeaderArgs(null, null);
				navFragment.setArguments(defaultArgs);
			}
			if (navFragment.getId() != R.id.nav_pane && navFragment.isAdded()) {
				FragmentTransaction bt = fm.beginTransaction();
				bt.remove(navFragment);
				bt.commit();
				fm.executePendingTransactions();
			}
			FragmentTransaction bt = fm.beginTransaction();
			if (!navFragment.isAdded()) {
				bt.add(R.id.nav_pane, navFragment, navTag);
			}
			// When content_pane holds the headers fragment itself, for example restored from
			// single pane, it counts as no page, so a page fragment replaces it.
			Fragment prefFragment = (navFragment == settingsFragment)
			                        ? null
			                        : settingsFragment;
			// A page already in content_pane is kept as is; a new one is built only when there is
			// none.
			if (prefFragment == null && this.selectedPage != null) {
				Fragment.SavedState state = fragmentCache.get(fragmentTag(this.selectedPage));
				Fragment newFragment = MpdSettingsFragment.create(
					this.selectedPage,
					sourceArgs,
					state
				);
				String newTag = fragmentTag(this.selectedPage);
				bt.replace(R.id.content_pane, newFragment, newTag);
			}
			bt.commit();
		} else {
			//single pane
			FragmentTransaction bt = fm.beginTransaction();
			if (this.selectedPage == null) {
				//header
				if (settingsFragment != null && !navTag.equals(settingsFragment.getTag())){
					Fragment.SavedState state = fm.saveFragmentInstanceState(settingsFragment);
					fragmentCache.put(settingsFragment.getTag(), state);
					bt.remove(settingsFragment);
				}
				// Headers left in nav_pane from two-pane mode are removed synchronously and
				// rebuilt for content_pane.
				if (navFragment != null && (navFragment.getId() != R.id.content_pane)) {
					//headers are in the wrong pane, so we need to move to the content pane
					FragmentTransaction bt2 = fm.beginTransaction();
					bt2.remove(navFragment);
					bt2.commit();
					fm.executePendingTransactions();
					navFragment = null;
				}
				if (navFragment == null) {
					navFragment = new HeadersFragment();
					Bundle defaultArgs = SettingsHeaders.putSelectedHeaderArgs(null, null);
					navFragment.setArguments(defaultArgs);
				}
				if (!navFragment.isAdded()) {
					//add headers to content_pane
					bt.replace(R.id.content_pane, navFragment, navTag);
				}
			} else {
				//settings
				if (settingsFragment == null) {
					Fragment.SavedState state = fragmentCache.get(fragmentTag(this.selectedPage));
					Fragment newFragment = MpdSettingsFragment.create(
						this.selectedPage,
						sourceArgs,
						state
					);
					String newTag = fragmentTag(this.selectedPage);
					bt.replace(R.id.content_pane, newFragment, newTag);
				} else if (!settingsFragment.isAdded()) {
					String tag = fragmentTag(this.selectedPage);
					bt.replace(R.id.content_pane, settingsFragment, tag);
				}
			}
			bt.commit();
		}
	}

	public void updateToolbar(){
		// The close icon shows where up finishes the activity and the back arrow where it returns
		// to the headers list, matching navigateUp.
		int icon =
			(multiPane || (selectedPage == null))
			? R.drawable.ic_close_white_24dp
			: R.drawable.ic_arrow_back_white_24dp;
		this.setToolbarConfig(icon, 0);
		ActionBar utils = this.getSupportActionBar();
		if (utils != null){
			boolean isSinglePane = !this.multiPane && (this.selectedPage != null);
			if (isSinglePane){
				// In single pane with a page open, an action-bar spinner switches pages. It is
				// created once and then reused, and stored only if attach succeeds.
				int selectedPosition = this.selectedPage.findIndex();
				SettingsPagesItem spinnerItem = this.pagesItem;
				if (spinnerItem == null){
					//setup action bar and add the spinner
					spinnerItem = new SettingsPagesItem();

					boolean attached = spinnerItem.attach(this, getSupportActionBar(), null, true);
					if (attached){
						this.pagesItem = spinnerItem;
						spinnerItem.setSelectedPage(selectedPosition);
						spinnerItem.refreshValue();
						spinnerItem.setHost(new PlaybackStatsClickListener(this, 2));
					}
				} else {
					spinnerItem.setSelectedPage(selectedPosition);
					spinnerItem.refreshValue();
				}
			} else {
				//not single pane
				SpinnerActionItem spinnerItem = this.pagesItem;
				if (spinnerItem != null){
					spinnerItem.detach();
					this.pagesItem = null;
				}
				//title
				StringBuilder sb = new StringBuilder(this.getString(R.string.app_settings));
				if (this.selectedPage != null){
					sb.append(this.getString(R.string.dash_separator));
					PreferencePage selectedPage = this.selectedPage;
					sb.append(this.getString(selectedPage.getTitleRes()));
				}
				String title = sb.toString();
				utils.setSubtitle(title);
			}
		}
	}
}
