package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.media.MediaBrowserService;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

import app.ui.c_2;

import q.j3_2;

import app.callbacks.RecentSearchCallbacks;
import app.checks.MigrationChecks;
import home.ActivityItemBinder;
import home.AlbumHomeItem;
import home.BaseItemType;
import home.CategoryHomeItem;
import home.DataHomeItem;
import app.home.FixedHomeItem;
import home.GenericHomeItem;
import home.GroupItemBinder;
import home.HomeFragment;
import home.HomeItem;
import home.HomeItemBinder;
import app.home.LabelHolderUnused;
import home.ListHomeItem;
import home.MpdTagItemBinder;
import home.PlayerItemBinder;
import home.PlaylistHomeItem;
import home.ResourceHomeItem;
import home.ServerInfoItem;
import home.ServerInfoItemBinder;
import home.SongListHolder;
import app.favorites.ActionClickListener;
import app.loading.ListState;
import app.loading.LoadState;
import app.migration.MigrationStep;
import app.common.UserAgent;
import tagfilter.PlayerOptions;
import app.prefs.BasePreferences;
import app.config.IntPreference;
import app.search.RecentSearchAdapter;
import app.tags.TagType;
import app.ui2.SearchFragment;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.server.TagTypes;
import software.pelvivia.android.mpd.streaming.HttpStreamingService;
import software.pelvivia.android.mpd.view.CheckableImageView;

/** Holds the state of one of several unrelated roles, selected by {@link #type}. */
public class PlayerStateHolder implements i9.l_2, p3.d_2 {
    public static final int DEFAULT_TYPE = 0;
    public int type;
    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Object extra;
    public Object payload;

    /**
     * Binds the five preset toggles. Repeat goes into payload, not in field order, and
     * updatePlayerOptions relies on this same field-to-view mapping.
     */
    public PlayerStateHolder(View view) {
        type = 3;
        Intrinsics.checkNotNullParameter(view, "view");
        View randomView = view.findViewById(R.id.preset_random);
        Intrinsics.checkNotNullExpressionValue(randomView, "findViewById(...)");
        primary = (CheckableImageView) randomView;
        View repeatView = view.findViewById(R.id.preset_repeat);
        Intrinsics.checkNotNullExpressionValue(repeatView, "findViewById(...)");
        payload = (CheckableImageView) repeatView;
        View singleView = view.findViewById(R.id.preset_single);
        Intrinsics.checkNotNullExpressionValue(singleView, "findViewById(...)");
        secondary = (CheckableImageView) singleView;
        View consumeView = view.findViewById(R.id.preset_consume);
        Intrinsics.checkNotNullExpressionValue(consumeView, "findViewById(...)");
        tertiary = (CheckableImageView) consumeView;
        View shuffleView = view.findViewById(R.id.preset_shuffle);
        Intrinsics.checkNotNullExpressionValue(shuffleView, "findViewById(...)");
        extra = (CheckableImageView) shuffleView;
    }

    /**
     * A null value disables the toggle and leaves it unchecked. Only Boolean.TRUE checks it: null
     * gives disabled and unchecked, FALSE gives enabled and unchecked.
     */
    public static void applyToggle(CheckableImageView view, Boolean value) {
        Intrinsics.checkNotNullParameter(view, "view");
        view.setEnabled(value != null);
        view.setChecked(Intrinsics.areEqual(value, Boolean.TRUE));
    }

    /** Reuses the existing binder of the item, or creates one if the item is shown, and binds its children. */
    public HomeItemBinder bindRequest(HomeItem item, GroupItemBinder parent) {
        String userAgent = UserAgent.USER_AGENT;
        HomeFragment fragment = (HomeFragment) extra;
        Iterator iterator = fragment.binders.iterator();
        GroupItemBinder groupBinder;
        Object candidate;
        // Linear search by itemId. The first binder with the same id wins, and candidate stays
        // null when none matches.
        do {
            boolean hasNext = iterator.hasNext();
            groupBinder = null;
            if (!hasNext) {
                candidate = null;
                break;
            }
            candidate = iterator.next();
        } while (!Intrinsics.areEqual(((HomeItemBinder) candidate).item.itemId, item.itemId));
        HomeItemBinder binder = (HomeItemBinder) candidate;
        bind: {
            // Only selected items, or every item while in edit mode, can be shown. Any other item
            // with an existing binder falls through and that binder is queued for removal.
            if (item.selected || fragment.inEditMode) {
                MpdServer server = (MpdServer) primary;
                BasePreferences config = (IntPreference) payload;
                boolean isAlbumItem = item instanceof AlbumHomeItem;
                boolean visible = true;
                // Album and fixed items are always visible once they get here.
                if (!isAlbumItem && !(item instanceof FixedHomeItem)) {
                    if (item instanceof ListHomeItem) {
                        // A list item is hidden only when the server's tag types are known and its
                        // tag is unsupported or unavailable. With no server or no tag types it
                        // stays visible.
                        if (server != null) {
                            TagTypes tagTypes = server.tagTypes;
                            if (tagTypes != null) {
                                ListItemType listType = ((ListHomeItem) item).listType;
                                if (tagTypes.isTagTypeSupported(listType.mpdType)) {
                                    TagType tagType = listType.mpdType;
                                    if (!tagTypes.getAvailableTagTypes().contains(tagType)) {
                                        visible = false;
                                    }
                                } else {
                                    visible = false;
                                }
                            }
                        }
                    } else if (!(item instanceof SongListHolder)) {
                        if (item instanceof PlaylistHomeItem) {
                            visible = config.isRadioAllowed();
                        }
                    } else if (server != null) {
                        visible = server.isCommandAccessible("sticker");
                    } else {
                        visible = false;
                    }
                }
                if (visible) {
                    // LabelHolderUnused is tested before ResourceHomeItem, so such an item gets a
                    // group binder with a null parent. It must also be a ResourceHomeItem, or the
                    // cast throws.
                    if (binder == null) {
                        HomeFragment ownerFragment = (HomeFragment) fragment.itemsListener.owner;
                        if (item instanceof LabelHolderUnused) {
                            binder = new GroupItemBinder(ownerFragment, fragment, (ResourceHomeItem) item, null);
                        } else if (item instanceof ResourceHomeItem) {
                            binder = new GroupItemBinder(ownerFragment, fragment, (ResourceHomeItem) item, parent);
                        } else if (item instanceof GenericHomeItem) {
                            binder = new PlayerItemBinder(ownerFragment, fragment, (GenericHomeItem) item, parent);
                        } else if (item instanceof ServerInfoItem) {
                            binder = new ServerInfoItemBinder(ownerFragment, fragment, (ServerInfoItem) item, parent);
                        } else if (item instanceof ListHomeItem) {
                            // List items are built with mode 1 and category items with mode 0.
                            // Otherwise the two share the same binder class.
                            binder = new MpdTagItemBinder(ownerFragment, fragment, (DataHomeItem) item, parent, 1);
                        } else if (item instanceof CategoryHomeItem) {
                            binder = new MpdTagItemBinder(ownerFragment, fragment, (DataHomeItem) item, parent, 0);
                        } else {
                            if (!(item instanceof BaseItemType)) {
                                throw new UnsupportedOperationException("no binder known for " + item);
                            }
                            binder = new ActivityItemBinder(ownerFragment, fragment, (BaseItemType) item, parent);
                        }
                    } else {
                        // A reused binder is pointed at the new parent and the latest item
                        // instance.
                        binder.callback = parent;
                        binder.item = item;
                    }
                    ((ArrayList<HomeItemBinder>) secondary).add(binder);
                    break bind;
                }
            }
            if (binder != null) {
                ((ArrayList<HomeItemBinder>) tertiary).add(binder);
                binder = null;
            }
        }
        // Only group binders recurse. Children are rebound with this group as parent, and hidden
        // children (null) are left out. Recursion depth equals the nesting depth of the items.
        if (binder instanceof GroupItemBinder) {
            groupBinder = (GroupItemBinder) binder;
        }
        if (groupBinder != null) {
            ArrayList children = item.items;
            ArrayList<HomeItemBinder> childBinders = new ArrayList<>();
            for (HomeItem child : (ArrayList<HomeItem>) children) {
                HomeItemBinder childBinder = bindRequest(child, groupBinder);
                if (childBinder != null) {
                    childBinders.add(childBinder);
                }
            }
            // The child list is replaced as a whole before onChildrenChanged is called, so the
            // callback sees the new list.
            ArrayList currentChildren = groupBinder.children;
            currentChildren.clear();
            currentChildren.addAll(childBinders);
            groupBinder.onChildrenChanged(childBinders);
        }
        return binder;
    }

    @Override
    public int b(long timeUs) {
        // payload holds the event times in ascending order without duplicates, built from a
        // TreeSet in the constructor.
        long[] eventTimes = (long[]) payload;
        int index = v1.e0_2.b(eventTimes, timeUs, false);
        // An index at or past the end is reported as -1.
        if (index < eventTimes.length) {
            return index;
        }
        return -1;
    }

    @Override
    public long c(int index) {
        // index must be within 0 to k() - 1, otherwise the array access throws.
        return ((long[]) payload)[index];
    }

    public boolean isMigrationNeeded() {
        // Needed only when not already migrated, the legacy DB exists, and it is not empty. These
        // are the same three checks the report labels in toString.
        return MigrationChecks.isFalse((h7.k) primary) && MigrationChecks.isTrue((h7.k) payload)
                && MigrationChecks.isFalse((h7.k) secondary);
    }

    public boolean isMigrationSuccessful() {
        // When no migration is needed, this counts as success.
        if (isMigrationNeeded()) {
            if (MigrationChecks.isTrue((h7.k) tertiary)) {
                ArrayList steps = (ArrayList) extra;
                if (steps != null && steps.isEmpty()) {
                    return true;
                }
                Iterator iterator = steps.iterator();
                // Succeeds only when every step is successful. The first failed step makes it
                // false.
                do {
                    if (!iterator.hasNext()) {
                        return true;
                    }
                } while (((MigrationStep) iterator.next()).successful);
            }
            return false;
        }
        return true;
    }

    public void startService() {
        // The service is kept in payload, and its onCreate is called directly here.
        MediaBrowserService service = new p1.h_2(this, (p1.p_2) extra);
        payload = service;
        service.onCreate();
    }

    public void onStatusChanged(ServerStatus status) {
        Intrinsics.checkNotNullParameter(status, "status");
        ((ServerStatus) secondary).isPlaying();
        status.isPlaying();
        // Only a change in playing state (XOR of old and new) touches the pending message 1.
        if (((ServerStatus) secondary).isPlaying() ^ status.isPlaying()) {
            if (status.isPlaying()) {
                BasePreferences config = (IntPreference) payload;
                if (config.prefs.getBoolean(config.keys.stopStreamingWhenPaused, false)) {
                    scheduleStreamPause();
                } else {
                    ((android.support.v4.media.session.i_2) tertiary).removeMessages(1);
                }
            } else {
                ((android.support.v4.media.session.i_2) tertiary).removeMessages(1);
            }
        }
        // Stored as the baseline for the next comparison.
        secondary = status.copy();
    }

    @Override
    public List h(long timeUs) {
        v3.c_2 root = (v3.c_2) primary;
        Map styles = (Map) secondary;
        HashMap regions = (HashMap) tertiary;
        HashMap images = (HashMap) extra;
        ArrayList imageCues = new ArrayList<>();
        root.g(timeUs, root.h, imageCues);
        TreeMap textCues = new TreeMap<>();
        root.i(timeUs, false, root.h, textCues);
        root.h(timeUs, styles, regions, root.h, textCues);
        ArrayList cues = new ArrayList<>();
        // Image cues whose image id is missing from images are skipped. The region id must be
        // present in regions, or the field reads throw.
        for (Pair pair : (ArrayList<Pair>) imageCues) {
            String encodedImage = (String) images.get(pair.second);
            if (encodedImage == null) {
                continue;
            }
            // Flag 0 is Base64.DEFAULT.
            byte[] imageData = Base64.decode(encodedImage, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            v3.f_2 region = (v3.f_2) regions.get(pair.first);
            float position = region.b;
            float line = region.c;
            int lineAnchor = region.e;
            float width = region.f;
            float height = region.g;
            int verticalType = region.j;
            // -3.4028235E38F is -Float.MAX_VALUE and -16777216 is 0xFF000000.
            cues.add(new u1.b_2(null, null, null, bitmap, line, 0, lineAnchor, position, 0, Integer.MIN_VALUE,
                    -3.4028235E38F, width, height, false, -16777216, verticalType, 0.0F, 0));
        }
        for (Map.Entry entry : (Set<Map.Entry>) textCues.entrySet()) {
            // Every region id used by a text cue must be in regions, or the reads below throw.
            v3.f_2 region = (v3.f_2) regions.get(entry.getKey());
            u1.a_2 cue = (u1.a_2) entry.getValue();
            CharSequence text = cue.a;
            SpannableStringBuilder cueText = (SpannableStringBuilder) text;
            // These spans are removed together with the text they cover.
            for (v3.a_2 span : cueText.getSpans(0, cueText.length(), v3.a_2.class)) {
                cueText.replace(cueText.getSpanStart(span), cueText.getSpanEnd(span), "");
            }
            // Collapse runs of spaces into a single space.
            for (int i = 0; i < cueText.length(); i++) {
                if (cueText.charAt(i) == ' ') {
                    int runEnd = i + 1;
                    while (runEnd < cueText.length() && cueText.charAt(runEnd) == ' ') {
                        runEnd++;
                    }
                    int extraSpaces = runEnd - (i + 1);
                    if (extraSpaces > 0) {
                        // Deletes from i onward, so the last space of each run is kept. For
                        // example, "a   b" becomes "a b".
                        cueText.delete(i, extraSpaces + i);
                    }
                }
            }
            // Because runs are already collapsed, at most one space sits at each edge or next to
            // each newline, so single-character checks are enough. For example, " a \n b " ends up
            // as "a\nb".
            if (cueText.length() > 0 && cueText.charAt(0) == ' ') {
                cueText.delete(0, 1);
            }
            // The loop stops one short of the end so that charAt(next) stays in range.
            for (int i = 0; i < cueText.length() - 1; i++) {
                if (cueText.charAt(i) == '\n') {
                    int next = i + 1;
                    if (cueText.charAt(next) == ' ') {
                        cueText.delete(next, i + 2);
                    }
                }
            }
            if (cueText.length() > 0 && cueText.charAt(cueText.length() - 1) == ' ') {
                cueText.delete(cueText.length() - 1, cueText.length());
            }
            for (int i = 0; i < cueText.length() - 1; i++) {
                if (cueText.charAt(i) == ' ') {
                    int next = i + 1;
                    if (cueText.charAt(next) == '\n') {
                        cueText.delete(i, next);
                    }
                }
            }
            if (cueText.length() > 0 && cueText.charAt(cueText.length() - 1) == '\n') {
                cueText.delete(cueText.length() - 1, cueText.length());
            }
            // The cue takes its position, line, anchor, size and vertical type from its region,
            // replacing whatever the cue carried.
            float line = region.c;
            int lineType = region.d;
            cue.e = line;
            cue.f = lineType;
            cue.g = region.e;
            cue.h = region.b;
            cue.l = region.f;
            float textSize = region.i;
            int textSizeType = region.h;
            cue.k = textSize;
            cue.j = textSizeType;
            cue.p = region.j;
            cues.add(cue.a());
        }
        return cues;
    }

    public void updateLoadState(ListState loadState, int itemCount) {
        View itemView = (ViewGroup) primary;
        Intrinsics.checkNotNullParameter(loadState, "loadState");
        LoadState state = loadState.state;
        // The container is hidden only when loading finished with at least one item. An empty
        // loaded list keeps it visible to show the message.
        itemView.setVisibility(state == LoadState.Loaded && itemCount != 0 ? View.GONE : View.VISIBLE);
        TextView message = (TextView) secondary;
        Context context = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // detail fills the format argument of the state's message resource.
        String string = context.getString(state.messageRes, loadState.detail);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        message.setText(string);
        boolean isError = state == LoadState.Failed;
        ((Button) extra).setVisibility(isError ? View.VISIBLE : View.GONE);
        boolean showLoading = state == LoadState.Loading;
        ((ProgressBar) tertiary).setVisibility(showLoading ? View.VISIBLE : View.INVISIBLE);
    }

    public void setUrl(String url) {
        int end = url.length() - 1;
        int start = 0;
        boolean startFound = false;
        // Trim leading and trailing characters up to and including the space character.
        while (start <= end) {
            // Characters up to code 32 count as blank, as with String.trim. Empty or all-blank
            // input yields an empty string, because start passes end.
            boolean isWhitespace = Intrinsics.compare(url.charAt(!startFound ? start : end), 32) <= 0;
            if (!startFound) {
                if (!isWhitespace) {
                    startFound = true;
                    continue;
                }
                start++;
                continue;
            }
            if (!isWhitespace) {
                break;
            }
            end--;
        }
        tertiary = secondary = url.subSequence(start, end + 1).toString();
        Matcher matcher = ((Pattern) primary).matcher(url);
        if (matcher.find()) {
            String match = url.substring(matcher.start(), matcher.end());
            Intrinsics.checkNotNullExpressionValue(match, "substring(...)");
            if (match.length() > 0) {
                tertiary = match;
            }
        }
    }

    @Override
    public int k() {
        return ((long[]) payload).length;
    }

    @Override
    public void m() {
        ((j3_2) payload).m();
        j3_2 target = (j3_2) secondary;
        p9.e_2 name = (p9.e_2) tertiary;
        // The delegate runs first. Then the collected elements are stored under name in target.r,
        // replacing any earlier value for that name.
        u9.a_2 value = new u9.a_2((m8.b_2) i7.n_2.R0((ArrayList) extra));
        ((HashMap) target.r).put(name, value);
    }

    @Override
    public i9.m_2 n(p9.e_2 name) {
        // In this role primary and payload hold the same delegate, so these calls forward to it.
        return ((j3_2) primary).n(name);
    }

    public void scheduleStreamPause() {
        BasePreferences config = (IntPreference) payload;
        String defaultTimeout = config.context.getString(R.string.prefs_default_http_streaming_paused_timeout);
        Intrinsics.checkNotNullExpressionValue(defaultTimeout, "getString(...)");
        int timeout;
        try {
            // A missing or unparsable preference falls back to the default resource. If the
            // default itself is not a number, the exception from the catch block propagates.
            String value = config.prefs.getString(config.keys.httpStreamingPausedTimeout, defaultTimeout);
            if (value != null) {
                timeout = Integer.parseInt(value);
            } else {
                timeout = Integer.parseInt(defaultTimeout);
            }
        } catch (Exception e) {
            timeout = Integer.parseInt(defaultTimeout);
        }
        // Negative timeouts are clamped to 0. For example, "30" schedules after 30000 ms. The long
        // multiply avoids int overflow for large values.
        int seconds = timeout < 0 ? 0 : timeout;
        Handler handler = (android.support.v4.media.session.i_2) tertiary;
        // Message 1 is the one that onStatusChanged removes.
        handler.sendMessageDelayed(handler.obtainMessage(1), seconds * 1000L);
    }

    @Override
    public i9.l_2 p(p9.b_2 classId, p9.e_2 name) {
        return ((j3_2) primary).p(classId, name);
    }

    @Override
    public void q(p9.e_2 name, Object value) {
        ((j3_2) primary).q(name, value);
    }

    @Override
    public void r(p9.e_2 name, p9.b_2 classId, p9.e_2 entryName) {
        ((j3_2) primary).r(name, classId, entryName);
    }

    @Override
    public void s(p9.e_2 name, u9.f_2 value) {
        ((j3_2) primary).s(name, value);
    }

    public void updatePlayerOptions(PlayerOptions playerOptions) {
        Intrinsics.checkNotNullParameter(playerOptions, "playerOptions");
        applyToggle((CheckableImageView) primary, playerOptions.random);
        applyToggle((CheckableImageView) payload, playerOptions.repeat);
        applyToggle((CheckableImageView) secondary, playerOptions.single);
        applyToggle((CheckableImageView) tertiary, playerOptions.consume);
        CheckableImageView shuffleView = (CheckableImageView) extra;
        // Shuffle is never shown disabled-but-unchecked: it is enabled exactly when it is checked.
        shuffleView.setEnabled(playerOptions.shuffle);
        shuffleView.setChecked(playerOptions.shuffle);
    }

    @Override
    public String toString() {
        switch (type) {
            case 0:
                return "OpenUrlData {  mDataType='" + (String) payload + "', mUrl= '" + (String) secondary + "' }";
            case 5:
                {
                    String message = (String) payload;
                    // Produces "since <version> <level>", then " error N" and ": message" only
                    // when those are non-null.
                    StringBuilder builder = new StringBuilder("since ").append((m9.i_2) primary).append(' ')
                            .append((h7.a_2) tertiary);
                    Integer errorCode = (Integer) extra;
                    return builder.append(errorCode != null ? " error " + errorCode.intValue() : "")
                            .append(message != null ? ": " + message : "").toString();
                }
            case 10:
                {
                    StringBuilder builder = new StringBuilder("KmVersionRequirement(kind=");
                    u8.h1_2 kind = (u8.h1_2) primary;
                    // The kind, level and version must be set before printing, or this throws.
                    if (kind == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("kind");
                        throw null;
                    }
                    StringBuilder withKind = builder.append(kind).append(", level=");
                    u8.g1_2 level = (u8.g1_2) secondary;
                    if (level == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("level");
                        throw null;
                    }
                    StringBuilder withLevel = withKind.append(level).append(", version=");
                    u8.f1_2 version = (u8.f1_2) extra;
                    if (version == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("version");
                        throw null;
                    }
                    StringBuilder withVersion = withLevel.append(version).append(", errorCode=")
                            .append((Integer) tertiary).append(", message=");
                    withVersion.append((String) payload);
                    withVersion.append(')');
                    return withVersion.toString();
                }
            case 12:
                {
                    String alreadyMigrated = MigrationChecks.describe((h7.k) primary);
                    String legacyDbExists = MigrationChecks.describe((h7.k) payload);
                    String legacyDbEmpty = MigrationChecks.describe((h7.k) secondary);
                    boolean needed = isMigrationNeeded();
                    String no = "No";
                    String neededText = needed ? "Yes" : "No";
                    StringBuilder builder = new StringBuilder();
                    // Each step line starts with "|", like the fixed lines of the report, and ends
                    // with a newline.
                    for (MigrationStep step : (ArrayList<MigrationStep>) extra) {
                        builder.append("|" + step.name + ": " + (step.successful ? "OK:" : "Failed:") + " " + step.message);
                        builder.append('\n');
                    }
                    // The version code in the report is fixed text and does not come from the
                    // build.
                    return ta.l_2.A0("\n            |Migration report:\n            |By version code: 832\n            |Already migrated: "
                            + alreadyMigrated + "\n            |Legacy DB exists: " + legacyDbExists
                            + "\n            |Legacy DB is empty: " + legacyDbEmpty
                            + "\n            |Migration needed: " + neededText + "\n            " + builder.toString()
                            + "|Migration successful: " + (isMigrationSuccessful() ? "Yes" : no) + "\n        ");
                }
            default:
                return super.toString();
        }
    }

    public PlayerStateHolder(HttpStreamingService service, IntPreference config) {
        type = 8;
        Intrinsics.checkNotNullParameter(config, "mConfig");
        primary = service;
        payload = config;
        secondary = new ServerStatus();
        Looper looper = Looper.myLooper();
        // Falls back to the main looper, so this can be built on a thread without a looper.
        Looper handlerLooper = looper == null ? Looper.getMainLooper() : looper;
        // Messages sent to this handler go back to this holder; scheduleStreamPause and
        // onStatusChanged post and cancel what 1.
        tertiary = new android.support.v4.media.session.i_2(this, handlerLooper, 6);
    }

    public PlayerStateHolder(ViewGroup container, kotlin.jvm.functions.Function0 onRetry) {
        type = 6;
        primary = container;
        payload = (w7.h_2) onRetry;
        View messageView = container.findViewById(R.id.message);
        Intrinsics.checkNotNullExpressionValue(messageView, "findViewById(...)");
        secondary = (TextView) messageView;
        View progressView = container.findViewById(R.id.progress);
        Intrinsics.checkNotNullExpressionValue(progressView, "findViewById(...)");
        tertiary = (ProgressBar) progressView;
        View retryView = container.findViewById(R.id.retry);
        Intrinsics.checkNotNullExpressionValue(retryView, "findViewById(...)");
        View retryButton = (Button) retryView;
        extra = retryButton;
        // The retry click listener is bound to this holder; payload holds the onRetry action.
        retryButton.setOnClickListener(new ActionClickListener(13, this));
    }

    public PlayerStateHolder(m9.i_2 version, k9.f1_2 kind, h7.a_2 level, Integer errorCode, String message) {
        type = 5;
        Intrinsics.checkNotNullParameter(kind, "kind");
        primary = version;
        // kind goes into secondary and level into tertiary, which is the order case 5 of toString
        // reads them in.
        secondary = kind;
        tertiary = level;
        extra = errorCode;
        payload = message;
    }

    public PlayerStateHolder(Context context, c_2 taskExecutor) {
        type = 4;
        // Every tracker gets the application context, while primary keeps the context that was
        // passed in.
        Context primaryContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(primaryContext, "getApplicationContext(...)");
        j5.a_2 primaryTracker = new j5.a_2(primaryContext, taskExecutor, 0);
        Context secondaryContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(secondaryContext, "getApplicationContext(...)");
        j5.a_2 secondaryTracker = new j5.a_2(secondaryContext, taskExecutor, 1);
        Context versionedContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(versionedContext, "getApplicationContext(...)");
        String tag = j5.i_2.a;
        // SDK 24 and later get j5.h_2; older versions get j5.j_2.
        j5.f_2 versionedTracker = Build.VERSION.SDK_INT >= 24 ? new j5.h_2(versionedContext, taskExecutor)
                : new j5.j_2(versionedContext, taskExecutor);
        Context extraContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(extraContext, "getApplicationContext(...)");
        j5.a_2 extraTracker = new j5.a_2(extraContext, taskExecutor, 2);
        primary = context;
        payload = primaryTracker;
        secondary = secondaryTracker;
        tertiary = versionedTracker;
        extra = extraTracker;
    }

    public PlayerStateHolder(v3.c_2 root, HashMap styles, HashMap regions, HashMap images) {
        type = 11;
        primary = root;
        tertiary = regions;
        extra = images;
        // styles is exposed read-only. regions and images are kept as given.
        secondary = Collections.unmodifiableMap(styles);
        TreeSet eventTimeSet = new TreeSet<>();
        int index = 0;
        // The TreeSet sorts and de-duplicates the event times before they are copied into the
        // array used by b, c and k.
        root.d(eventTimeSet, false);
        long[] eventTimes = new long[eventTimeSet.size()];
        Iterator iterator = eventTimeSet.iterator();
        while (iterator.hasNext()) {
            eventTimes[index] = (Long) iterator.next();
            index++;
        }
        payload = eventTimes;
    }

    public PlayerStateHolder(View view, SearchFragment fragment) {
        type = 1;
        secondary = view;
        tertiary = (TextView) view.findViewById(R.id.empty_text);
        extra = (ProgressBar) view.findViewById(R.id.empty_progress);
        RecentSearchAdapter adapter = new RecentSearchAdapter(view.getContext(), new RecentSearchCallbacks(6, this));
        primary = adapter;
        payload = fragment;
        ListView recentSearchList = (ListView) view.findViewById(R.id.recent_search);
        recentSearchList.setAdapter(adapter);
        recentSearchList.setOnItemClickListener(new RecentSearchItemClickListener(0, this));
    }

    public PlayerStateHolder(j3_2 delegate, j3_2 target, p9.e_2 name, ArrayList elements) {
        type = 2;
        payload = delegate;
        secondary = target;
        tertiary = name;
        extra = elements;
        // primary and payload are the same delegate.
        primary = delegate;
    }

    public PlayerStateHolder(HomeFragment fragment, MpdServer server, IntPreference config) {
        type = 9;
        extra = fragment;
        primary = server;
        payload = config;
        // These start empty and are filled by bindRequest.
        secondary = new ArrayList<>();
        tertiary = new ArrayList<>();
    }

    public PlayerStateHolder(p1.p_2 service) {
        type = 7;
        extra = service;
        type = 7;
        // extra and tertiary hold the same service.
        tertiary = service;
        primary = new ArrayList<>();
    }

    public PlayerStateHolder(int type) {
        this.type = type;
        switch (type) {
            // Type 10 leaves every field null, so toString throws until kind, level and version
            // are set.
            case 10:
                return;
            case 12:
                extra = new ArrayList<>();
                return;
            default:
                {
                    Pattern pattern = Pattern.compile("[a-zA-Z]{1,10}://\\S+");
                    Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                    primary = pattern;
                    secondary = "";
                    tertiary = "";
                    return;
                }
        }
    }

    public PlayerStateHolder(String url, String dataType) {
        type = 0;
        Pattern pattern = Pattern.compile("[a-zA-Z]{1,10}://\\S+");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        primary = pattern;
        secondary = "";
        tertiary = "";
        setUrl(url);
        payload = dataType;
    }

    public PlayerStateHolder(Bundle bundle) {
        type = 0;
        Intrinsics.checkNotNullParameter(bundle, "savedInstanceState");
        Pattern pattern = Pattern.compile("[a-zA-Z]{1,10}://\\S+");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        primary = pattern;
        secondary = "";
        tertiary = "";
        // A missing URL key reads as an empty string. A missing type or dialog key leaves null.
        String url = bundle.getString("mafa:state:open_url_url", "");
        Intrinsics.checkNotNullExpressionValue(url, "getString(...)");
        setUrl(url);
        payload = bundle.getString("mafa:state:open_url_type", null);
        extra = bundle.getBundle("mafa:state:open_url_dialog");
    }
}
