/*
 * Activity that shows a bottom sheet holding a horizontal list of themes and three density
 * buttons, all driven by the shared IntPreference settings. onCreate subscribes to the theme and
 * density keys, inflates one item per AppTheme entry in that theme's own context, expands the
 * sheet and registers a receiver for an activity-recreated broadcast. Tapping a theme stores it in
 * settings; tapping the current theme again moves to its next variant. Density buttons store a
 * string value and send a theme-changed broadcast. onDestroy removes the sheet callback, pending
 * handler work, both subscriptions and the receiver.
 */
package software.pelvivia.android.mpd.theme;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.appcompat.app.AppCompatActivity;
import compat.ReceiverCompat;
import app.config.AppSettings;
import app.config.IntPreference;
import app.config.PrefSubscription;
import widget.WidgetHelpers;
import app.log.DebugLog;
import app.receiver.LocaleChangeReceiver;
import app.sheet.BottomSheetCallback;
import app.theme.ui.AppTheme;
import app.theme.ui.ThemeApplyRunnable;
import app.theme.ui.ThemeItemHolder;
import app.theme.ui.ThemeUpdateListener;
import theme.ThemeVariant;
import app.ui4.ViewUtils;
import app.util3.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;

import home.ClickHandler;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;

public class ThemeSelectionActivity extends AppCompatActivity implements View.OnClickListener {

	public static final int DEFAULT_VALUE = 0;

	/**
	 * Created only on a fresh start, when the current theme has an item; onDestroy drops it.
	 */
	@Nullable
	public ThemeApplyRunnable layoutListener;
	@Nullable
	public PrefSubscription themeListener;
	@Nullable
	public PrefSubscription densityListener;
	/**
	 * Created lazily by showProgress; onDestroy removes all of its pending callbacks.
	 */
	@Nullable
	public Handler handler;
	@Nullable
	public BottomSheetCallback bottomSheetCallback;
	@Nullable
	public LocaleChangeReceiver recreateReceiver;

	@NonNull
	public IntPreference settings;
	@NonNull
	public AppTheme theme;
	@NonNull
	public ViewGroup bottomSheet;
	@NonNull
	public ViewGroup themeContainer;
	@NonNull
	public ProgressBar progressBar;
	@NonNull
	public MaterialButton lowDensityButton;
	@NonNull
	public MaterialButton mediumDensityButton;
	@NonNull
	public MaterialButton highDensityButton;
	@NonNull
	public HorizontalScrollView scrollView;

	/** Stores the density chosen with one of the density buttons. */
	public static void onDensityButtonClick(ThemeSelectionActivity activity, View view) {
		// Button ids map to low 1, medium 2 and high 3; any other id gives 0, which the check
		// below ignores.
		int id = view.getId();
		int density;
		if (id == R.id.density_low) {
			density = 1;
		} else if (id == R.id.density_medium) {
			density = 2;
		} else if (id == R.id.density_high) {
			density = 3;
		} else {
			density = 0;
		}
		// Unknown ids and the density already stored are skipped, so a repeated tap neither writes
		// nor broadcasts.
		if (density != 0 && density != activity.settings.getDensity()) {
			IntPreference settings = activity.settings;
			SharedPreferences.Editor editor = settings.prefs.edit();
			String key = settings.keys.densityKey;
			String value;
			// The density is stored as a string, not as the number used above.
			if (density == 1) {
				value = "Low";
			} else if (density == 2) {
				value = "Medium";
			} else if (density == 3) {
				value = "High";
			} else {
				// Not reachable, since the guard above lets through only densities 1 to 3.
				throw null;
			}
			editor.putString(key, value);
			editor.apply();
			AppSettings.sendThemeChangedBroadcast();
			// The buttons are refreshed at once instead of waiting for the subscription.
			activity.updateDensityButtons();
		}
	}

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		String tag = DebugLog.TAG;
		super.onCreate(savedInstanceState);
		MpdStandaloneApp application = MpdStandaloneApp.instance;
		settings = WidgetHelpers.getClient();
		theme = settings.getAppTheme();
		// The subscriptions are kept in fields so onDestroy can unsubscribe them.
		themeListener = settings.subscribe(settings.keys.themeKey, new ThemeUpdateListener(this, 0));
		densityListener = settings.subscribe(settings.keys.densityKey, new ThemeUpdateListener(this, 1));
		setContentView(R.layout.activity_themes);
		Window w = getWindow();
		if (w != null) {
			// Dimming is turned on with an amount of 0, so the window starts undimmed;
			// showProgress raises it to 0.3.
			w.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			w.setDimAmount(0);
		}
		progressBar = findViewById(R.id.progress_bar);
		bottomSheet = findViewById(R.id.bottom_sheet);
		scrollView = findViewById(R.id.scroll);
		themeContainer = findViewById(R.id.container);
		lowDensityButton = findViewById(R.id.density_low);
		mediumDensityButton = findViewById(R.id.density_medium);
		highDensityButton = findViewById(R.id.density_high);
		lowDensityButton.setOnClickListener(new ClickHandler(1, this));
		mediumDensityButton.setOnClickListener(new ClickHandler(1, this));
		highDensityButton.setOnClickListener(new ClickHandler(1, this));
		progressBar.setVisibility(View.INVISIBLE);

		View selectedView = null;
		// Each item is inflated with its own theme's context so its preview uses that theme's
		// attributes; the holder in the view's tag ties the view to its AppTheme for clicks, icons
		// and scrolling.
		for (AppTheme t : AppTheme.ENTRIES) {
			Context c = t.getThemedContext(this);
			View v = LayoutInflater.from(c).inflate(
				R.layout.theme_selection_item,
				themeContainer,
				false);
			ThemeItemHolder holder = new ThemeItemHolder(t, v);
			v.setTag(holder);
			//noinspection ConstantConditions
			v.setOnClickListener(this);
			themeContainer.addView(v);
			if (t == theme) selectedView = v;
		}
		themeContainer.requestLayout();

		scrollView.setSmoothScrollingEnabled(true);
		BottomSheetBehavior<?> bsb = BottomSheetBehavior.from(bottomSheet);
		findViewById(android.R.id.content).setOnClickListener(new ClickHandler(2, bsb));
		bsb.addBottomSheetCallback(bottomSheetCallback = new BottomSheetCallback(3, this));
		bsb.setState(BottomSheetBehavior.STATE_EXPANDED);

		recreateReceiver = new LocaleChangeReceiver(11, this);
		ReceiverCompat.register(
			this,
			recreateReceiver,
			new IntentFilter("software.pelvivia.android.mpd.action.ACTIVITY_RECREATED"));

		// Scrolling to the selection runs only on a fresh start and only when the current theme
		// has an item.
		if (savedInstanceState == null && selectedView != null) {
			layoutListener = new ThemeApplyRunnable(this, 0);
			ViewUtils.runAfterLayout(scrollView, layoutListener);
		}

		AppUtils.setNavigationBarColor2(this, AppUtils.resolveColorAttr(theme.getThemedContext(this), R.attr.colorSurface));
		AppUtils.setLightStatusBars(this, theme.lightStatusBars);
	}

	@Override
	public final void onDestroy() {
		String tag = DebugLog.TAG;
		//noinspection ConstantConditions
		BottomSheetBehavior.from(bottomSheet).removeBottomSheetCallback(bottomSheetCallback);
		layoutListener = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (themeListener != null) {
			themeListener.unsubscribe();
			themeListener = null;
		}
		if (densityListener != null) {
			densityListener.unsubscribe();
			densityListener = null;
		}
		// Pairs with the registration in onCreate.
		unregisterReceiver(recreateReceiver);
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		updateThemeIcons(null, theme);
		updateDensityButtons();
	}

	/** Scrolls the theme list so that the selected theme is centred. */
	@SuppressWarnings("ConstantConditions")
	public final void scrollToSelectedTheme() {
		AppTheme selectedTheme = theme;
		View v = null;
		int vid;
		int ncount = themeContainer.getChildCount();
		for (vid = 0; vid < ncount; vid++) {
			v = themeContainer.getChildAt(vid);
			if (((ThemeItemHolder) v.getTag()).model == selectedTheme) {
				break;
			}
		}
		// v stays null only when the container has no children.
		if (v == null) return;

		HorizontalScrollView sv = scrollView;

		// Offsetting a 1x1 rect at the child's origin gives the child's left edge in container
		// coordinates.
		Rect r = new Rect(0, 0, 1, 1);
		themeContainer.offsetDescendantRectToMyCoords(v, r);

		vid = getResources().getDimensionPixelSize(R.dimen.theme_item_margin);
		// Target scrollX is left plus half the item width, minus the margin, minus half the view
		// width; left 1200, width 200, margin 8 and view width 1000 give 1200 + 100 - 8 - 500 =
		// 792.
		vid = v.getWidth() / 2 - vid - sv.getWidth() / 2;
		ObjectAnimator anim = ObjectAnimator.ofInt(sv, "scrollX", new int[]{r.left + vid});
		anim.setDuration(500);
		anim.start();
	}

	@Override
	public void onClick(View v) {
		ThemeItemHolder holder = (ThemeItemHolder) v.getTag();
		if (holder != null) {
			AppTheme newTheme = holder.model;
			// A different theme is only written to settings; the theme field is not changed here.
			if (newTheme != theme) {
				MpdStandaloneApp application = MpdStandaloneApp.instance;
				WidgetHelpers.getClient().setAppTheme(newTheme);
			} else {
				AppTheme curTheme = theme;
				final ThemeVariant[] variants = curTheme.variants;
				// Tapping the selected theme again cycles through its variants
				if (variants != null && curTheme.variant != null && variants.length >= 2) {
					final int nc = variants.length;
					int next = 0;
					// Finds the index of the current variant; if it is not found, next ends at nc
					// and the result wraps to index 1.
					while (next < nc && variants[next] != curTheme.variant) {
						next++;
					}
					// The shared AppTheme object is changed in place; with 3 variants and the
					// current one at index 2, (2 + 1) % 3 selects index 0.
					curTheme.variant = variants[(next + 1) % nc];
					// The item is inflated again because its themed context changes with the
					// variant.
					View vv = LayoutInflater.from(curTheme.getThemedContext(this)).inflate(
						R.layout.theme_selection_item,
						themeContainer,
						false);
					vv.setTag(new ThemeItemHolder(curTheme, vv));
					//noinspection ConstantConditions
					vv.setOnClickListener(this);
					// The old item's position is taken before removal so the new view is put back
					// in the same place.
					int index = themeContainer.indexOfChild(holder.view);
					themeContainer.removeView(v);
					v.setTag(null);
					themeContainer.addView(vv, index);
					MpdStandaloneApp application = MpdStandaloneApp.instance;
					WidgetHelpers.getClient().setAppTheme(curTheme);
				}
			}
		}
	}

	/**
	 * The selected theme gets the filled palette icon and grows to 1.25x after 1.2 s; lastSelected
	 * shrinks back to 1x. onResume passes null, so nothing shrinks.
	 */
	public final void updateThemeIcons(
		AppTheme lastSelected,
		AppTheme selection
	) {
		for (int i = 0, n = themeContainer.getChildCount(); i < n; i++) {
			View view = themeContainer.getChildAt(i);
			ThemeItemHolder h = (ThemeItemHolder) view.getTag();
			AppTheme model = h.model;
			boolean s = model == selection;
			ImageView icon = h.icon;
			icon.setImageResource(s ? R.drawable.ic_palette_black_24dp : R.drawable.ic_outline_palette_24px);
			if (s) {
				icon.animate()
					.scaleX(1.25f)
					.scaleY(1.25f)
					.setStartDelay(1200L)
					.start();
			} else if (model == lastSelected) {
				icon.animate()
					.scaleX(1f)
					.scaleY(1f)
					.setStartDelay(1200L)
					.start();
			}
		}
	}

	/**
	 * A stored density outside 1 to 3 leaves all three buttons unchecked.
	 */
	public final void updateDensityButtons() {
		int density = settings.getDensity();
		String tag = DebugLog.TAG;
		lowDensityButton.setChecked(density == 1);
		mediumDensityButton.setChecked(density == 2);
		highDensityButton.setChecked(density == 3);
	}

	/**
	 * Posts a delayed ThemeApplyRunnable after 2 s, dims the window to 0.3 and shows the spinner
	 * tinted with the current theme's accent colour.
	 */
	public final void showProgress() {
		Handler h = handler;
		if (h == null) {
			h = handler = new Handler();
		}
		h.postDelayed(new ThemeApplyRunnable(this, 1), 2000);
		Window w = getWindow();
		if (w != null) {
			w.setDimAmount(0.3f);
		}
		Drawable d = progressBar.getIndeterminateDrawable();
		ProgressBar bar = progressBar;
		AppTheme t = theme;
		int color = AppUtils.resolveColorAttr(t.getThemedContext(this), R.attr.colorAccent);
		d.setTint(color);
		bar.setIndeterminateDrawable(d);
		progressBar.setVisibility(View.VISIBLE);
	}

}
