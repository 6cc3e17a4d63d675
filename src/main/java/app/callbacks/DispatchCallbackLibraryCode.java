// Code cut from DispatchCallback.java as it stood at the first commit: library copies and members that
// nothing calls. Kept out of the build (README).

// DispatchCallback.java, first commit lines 18-24
import b7.d0_2;
import b7.g0_2;
import b7.w0_2;

import app.backup.BackupFragment;
import backup.BackupTask;
import backup.RestoreFragment;

// DispatchCallback.java, first commit lines 45-55

import l2.a0_2;

import lists.ListRefresher;

import prefs.Setting;
import prefs.SettingListener;
import prefs.Settings;

import q.c2_2;
import q.m2_2;

// DispatchCallback.java, first commit lines 108-167
     * Only kinds 0 to 2 touch the listener, which must then be a t_2. Kind 3, set by the
     * long-valued constructor, lands in the no-op default.
     */
    @Override
    public void a(Object listener) {
        switch (kind) {
            case 0:
                {
                    f0_2 error = (f0_2) target;
                    ((t_2) listener).o = error;
                    return;
                }
            case 1:
                {
                    z1.c_2 counters = (z1.c_2) target;
                    t_2 metrics = (t_2) listener;
                    // Counters accumulate across events rather than overwrite, so each call adds
                    // to the running totals.
                    metrics.y += counters.g;
                    metrics.z += counters.e;
                    return;
                }
            case 2:
                {
                    a0_2 loadData = (a0_2) target;
                    t_2 metrics = (t_2) listener;
                    metrics.w = loadData.a;
                    return;
                }
            default:
                // The listener does nothing for this event.
                return;
        }
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 20:
                {
                    p3.h_2 extractor = (p3.h_2) target;
                    p3.a_2 cues = (p3.a_2) value;
                    p3.g_2 sample = new p3.g_2(cues.b, da.d_2.C(cues.a, cues.c));
                    extractor.c.add(sample);
                    long seekTimeUs = extractor.j;
                    // The value Long.MIN_VALUE + 1 in extractor.j means no seek time is set, and
                    // then every sample is passed to h. Otherwise only samples whose cues.d is at
                    // or after that time are. Every sample is added to extractor.c either way.
                    if (seekTimeUs == -9223372036854775807L || cues.d >= seekTimeUs) {
                        extractor.h(sample);
                    }
                    return;
                }
            default:
                ((d0_2) target).b((p3.a_2) value);
                return;
        }
    }

    /**

// DispatchCallback.java, first commit lines 175-206
    }

    /**
     * Scores a codec: 0 when its mime type matches neither format.n nor x_2.c(format), 1 only when
     * both capability checks also pass. codecInfo.b must be non-null.
     */
    @Override
    public int c(Object candidate) {
        s1.o_2 format = (s1.o_2) target;
        i2.o_2 codecInfo = (i2.o_2) candidate;
        String mimeType = codecInfo.b;
        if (!mimeType.equals(format.n) && !mimeType.equals(x_2.c(format))) {
            return 0;
        }
        if (codecInfo.c(format, false) && codecInfo.d(format)) {
            return 1;
        }
        return 0;
    }

    /**
     * Builds one o2.h_2 per track in the group. formatSupport needs at least trackGroup.a entries,
     * or the loop throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public w0_2 d(int rendererIndex, q0_2 trackGroup, int[] formatSupport) {
        o2.k parameters = (o2.k) target;
        d0_2 builder = g0_2.o();
        for (int trackIndex = 0; trackIndex < trackGroup.a; trackIndex++) {
            builder.b(new o2.h_2(rendererIndex, trackGroup, trackIndex, parameters, formatSupport[trackIndex]));
        }
        return builder.f();

// DispatchCallback.java, first commit lines 298-325
            case 4:
                {
                    InfoGridView view = (InfoGridView) target;
                    // Reacts only to the selectable-text setting, and only while tracking is on. A
                    // missing preference reads as true.
                    if (setting == view.mSelectableTextSetting && view.mTrackSelectableText) {
                        Settings settings = view.mSettings;
                        boolean selectable = settings.preferences.getBoolean(settings.keys.selectableText, true);
                        int childCount = view.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = view.getChildAt(i);
                            // Only direct children that are TextViews tagged with
                            // view_tag_selectable_text_view are changed. Nested views are not
                            // visited.
                            if (child.getTag(R.id.view_tag_selectable_text_view) != null
                                    && child instanceof TextView) {
                                ((TextView) child).setTextIsSelectable(selectable);
                            }
                        }
                    }
                    return;
                }
            case 5:
                {
                    MpdGridItemView view = (MpdGridItemView) target;
                    view.refreshContent();
                    return;
                }

// DispatchCallback.java, first commit lines 360-375
                {
                    // Display mode is re-read before the adapter is set again, then selection and
                    // header are rebound to their current state.
                    BrowseFragment fragment = (BrowseFragment) target;
                    fragment.mDisplayMode = da.d_2.A().C();
                    AbsListView listView = fragment.mListView;
                    if (listView != null) {
                        listView.setAdapter(fragment.mAdapter);
                    }
                    if (fragment.mHasSelection) {
                        fragment.restoreSelection(fragment.mSelection);
                    }
                    HeaderView header = fragment.mHeader;
                    if (header != null) {
                        header.bind(header.item);
                    }

// DispatchCallback.java, first commit lines 571-577

    /**
     * eventTime is not stored.
     */
    public DispatchCallback(a_2 eventTime, Object target, int kind) {
        this.kind = kind;
        this.target = target;

// DispatchCallback.java, first commit lines 579-595

    /**
     * Neither eventTime nor value is kept. Kind 3 makes a() do nothing.
     */
    public DispatchCallback(a_2 eventTime, Object target, long value) {
        kind = 3;
        this.target = target;
    }

    /**
     * Only loadData is kept. Kind 2 makes a() copy loadData.a into the listener's w.
     */
    public DispatchCallback(a_2 eventTime, l2.v_2 loadInfo, a0_2 loadData, IOException error, boolean wasCanceled) {
        kind = 2;
        target = loadData;
    }
}



// DispatchCallback's preference listeners, cut as they stood, with the imports only
// they used. Nothing constructs DispatchCallback as a preference listener (UpdatePrefsFragment
// handles its update row's click itself; SummaryFormatter and UpdatePrefsFragment.handleUpdateClick
// stand nowhere). onMenuItemClick's kind 17, the radio-browser filter row's options menu, is back in
// DispatchCallback (app.favorites.ActionClickListener kind 12 shows that menu).
// The class implemented Preference.OnPreferenceChangeListener and
// Preference.OnPreferenceClickListener for the two methods.

// DispatchCallback.java imports
import androidx.preference.Preference;
import common.SummaryFormatter;
import software.pelvivia.android.mpd.settings.UpdatePrefsFragment;

// DispatchCallback.java members
    /**
     * newValue must be non-null, since toString is called on it. This method always returns true.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        SummaryFormatter formatter = (SummaryFormatter) target;
        preference.setSummary((CharSequence) formatter.format(newValue.toString()));
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return UpdatePrefsFragment.handleUpdateClick((UpdatePrefsFragment) target, preference);
    }
