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



import app.callbacks.DispatchCallback;
import app.checks.MigrationChecks;
import home.ActivityItemBinder;
import home.AlbumHomeItem;
import home.BaseItemType;
import home.CategoryHomeItem;
import home.DataHomeItem;
import home.HomeFilterItem;
import home.GenericHomeItem;
import home.GroupItemBinder;
import home.HomeFragment;
import home.HomeItem;
import home.HomeItemBinder;
import home.HomeLabelItem;
import home.ListHomeItem;
import home.MpdTagItemBinder;
import home.PlayerItemBinder;
import home.PlaylistHomeItem;
import home.ResourceHomeItem;
import home.ServerInfoItem;
import home.ServerInfoItemBinder;
import home.SongListHolder;
import app.favorites.ActionClickListener;
import radio.state.ListState;
import software.pelvivia.android.mpd.data.LoadState;
import app.migration.MigrationStep;
import app.common.UserAgent;
import software.pelvivia.android.mpd.server.PlayerOptions;
import app.config.IntPreference;
import app.observers.MultiModeListAdapter;
import software.pelvivia.android.mpd.server.ServerUtils;
import software.pelvivia.android.mpd.server.TagType;
import app.ui2.SearchFragment;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.ListItemType;
import software.pelvivia.android.mpd.server.MpdServer;
import software.pelvivia.android.mpd.server.ServerStatus;
import software.pelvivia.android.mpd.server.ServerCapabilities;
import software.pelvivia.android.mpd.streaming.HttpStreamingService;
import software.pelvivia.android.mpd.view.CheckableImageView;

/** Holds the state of one of several unrelated roles, selected by {@link #type}. */
public class PlayerStateHolder {
    public static final int DEFAULT_TYPE = 0;
    /**
     * Set once by each constructor; toString reads it to pick between the open-URL text, the
     * migration report and the default.
     */
    public int type;
    /**
     * Slot meanings differ per role. In the player-options role, primary is random, payload
     * repeat, secondary single, tertiary consume and extra shuffle.
     */
    public Object primary;
    public Object secondary;
    public Object tertiary;
    public Object extra;
    public Object payload;

    /**
     * Player-options role (type 3). checkNotNullExpressionValue throws if any of the five preset
     * ids is missing from view.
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
     * A null value means the option is unknown, so the toggle is disabled and unchecked. TRUE
     * enables and checks it, and FALSE enables it but leaves it unchecked.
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
        // Linear search of fragment.items for a binder whose item has the same itemId; candidate
        // ends as null when nothing matches.
        Iterator iterator = fragment.items.iterator();
        GroupItemBinder groupBinder;
        Object candidate;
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
            // Unselected items are bound only in edit mode. Otherwise they fall through to the
            // removal step, which queues any existing binder and returns null.
            if (item.selected || fragment.inEditMode) {
                MpdServer server = (MpdServer) primary;
                IntPreference config = (IntPreference) payload;
                boolean isAlbumItem = item instanceof AlbumHomeItem;
                boolean visible = true;
                // Album and filter items are always visible; the other kinds are gated by server
                // capabilities or config below.
                if (!isAlbumItem && !(item instanceof HomeFilterItem)) {
                    if (item instanceof ListHomeItem) {
                        // A list item is hidden only when a server with known tag types does not
                        // support its MPD tag, or does not list it among the available tags. With
                        // no server or no tag types it stays visible.
                        if (server != null) {
                            ServerCapabilities tagTypes = server.tagTypes;
                            if (tagTypes != null) {
                                ListItemType listType = ((ListHomeItem) item).data;
                                if (tagTypes.isTagTypeSupported(listType.mpdType)) {
                                    TagType tagType = ServerUtils.findTagByName(listType.mpdType);
                                    if (!tagTypes.getAvailableTagTypes().contains(listType.mpdType)) {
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
                // A visible item either keeps its old binder or gets a new one by item kind, and
                // either way the binder joins the kept list in secondary.
                if (visible) {
                    // HomeLabelItem is tested before ResourceHomeItem, so such an item gets a
                    // group binder with a null parent. It must also be a ResourceHomeItem, or the
                    // cast throws.
                    if (binder == null) {
                        HomeFragment ownerFragment = (HomeFragment) fragment.itemsListener.owner;
                        if (item instanceof HomeLabelItem) {
                            binder = new GroupItemBinder(ownerFragment, fragment, (ResourceHomeItem) item, null);
                        } else if (item instanceof ResourceHomeItem) {
                            binder = new GroupItemBinder(ownerFragment, fragment, (ResourceHomeItem) item, parent);
                        } else if (item instanceof GenericHomeItem) {
                            binder = new PlayerItemBinder(ownerFragment, fragment, (GenericHomeItem) item, parent);
                        } else if (item instanceof ServerInfoItem) {
                            binder = new ServerInfoItemBinder(ownerFragment, fragment, (ServerInfoItem) item, parent);
                        } else if (item instanceof ListHomeItem) {
                            // List and category items share MpdTagItemBinder and differ only in
                            // the last argument.
                            binder = new MpdTagItemBinder(ownerFragment, fragment, (DataHomeItem) item, parent, 1);
                        } else if (item instanceof CategoryHomeItem) {
                            binder = new MpdTagItemBinder(ownerFragment, fragment, (DataHomeItem) item, parent, 0);
                        } else {
                            if (!(item instanceof BaseItemType)) {
                                // An item kind without a binder throws instead of being skipped.
                                throw new UnsupportedOperationException("no binder known for " + item);
                            }
                            binder = new ActivityItemBinder(ownerFragment, fragment, (BaseItemType) item, parent);
                        }
                    } else {
                        // A reused binder is pointed at the current parent and the fresh item
                        // object, since either may differ from the previous pass.
                        binder.callback = parent;
                        binder.item = item;
                    }
                    ((ArrayList<HomeItemBinder>) secondary).add(binder);
                    // Leaving the block here skips the removal step, so a visible item is never
                    // queued as dropped.
                    break bind;
                }
            }
            // The old binder of an item that is hidden, or unselected outside edit mode, is queued
            // in tertiary, and null is returned so the caller leaves it out.
            if (binder != null) {
                ((ArrayList<HomeItemBinder>) tertiary).add(binder);
                binder = null;
            }
        }
        if (binder instanceof GroupItemBinder) {
            groupBinder = (GroupItemBinder) binder;
        }
        // Children are bound depth-first with this group as their parent. The group's child list
        // is then replaced wholesale by the non-null results, so hidden children disappear, and
        // spans are spread over the remaining ones.
        if (groupBinder != null) {
            ArrayList children = item.items;
            ArrayList<HomeItemBinder> childBinders = new ArrayList<>();
            for (HomeItem child : (ArrayList<HomeItem>) children) {
                HomeItemBinder childBinder = bindRequest(child, groupBinder);
                if (childBinder != null) {
                    childBinders.add(childBinder);
                }
            }
            ArrayList currentChildren = groupBinder.getChildren();
            currentChildren.clear();
            currentChildren.addAll(childBinders);
            groupBinder.distributeSpans(childBinders);
        }
        return binder;
    }

    /**
     * True only when MigrationChecks reports primary false, payload true and secondary false;
     * toString labels these slots already-migrated, legacy-DB-exists and legacy-DB-empty.
     */
    public boolean isMigrationNeeded() {
        return MigrationChecks.isFalse(primary) && MigrationChecks.isTrue(payload)
                && MigrationChecks.isFalse(secondary);
    }

    /**
     * When no migration is needed, this counts as a success. Otherwise tertiary must check true
     * and every step must be successful, with an empty list passing. Example: steps OK then
     * Failed; the loop stops at the second step and returns false.
     */
    public boolean isMigrationSuccessful() {
        if (isMigrationNeeded()) {
            if (MigrationChecks.isTrue(tertiary)) {
                ArrayList steps = (ArrayList) extra;
                if (steps != null && steps.isEmpty()) {
                    return true;
                }
                Iterator iterator = steps.iterator();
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

    /**
     * Stores status.copy() in secondary as the baseline for the next call, after comparing the new
     * status with the previous one.
     */
    public void onStatusChanged(ServerStatus status) {
        Intrinsics.checkNotNullParameter(status, "status");
        ((ServerStatus) secondary).isPlaying();
        status.isPlaying();
        // XOR is true only when exactly one of the old and new statuses is playing, so paused to
        // paused does nothing. Pausing schedules a stop if the stop-when-paused preference is on
        // and otherwise cancels any pending stop; resuming always cancels it.
        if (((ServerStatus) secondary).isPlaying() ^ status.isPlaying()) {
            if (!status.isPlaying()) {
                IntPreference config = (IntPreference) payload;
                if (config.prefs.getBoolean(config.keys.stopStreamingWhenPaused, false)) {
                    scheduleStreamPause();
                } else {
                    ((Handler) tertiary).removeMessages(1);
                }
            } else {
                ((Handler) tertiary).removeMessages(1);
            }
        }
        secondary = status.copy();
    }

    /**
     * Load-state role. The panel hides only when loading has finished with at least one item; an
     * empty loaded list or any other state shows it.
     */
    public void updateLoadState(ListState loadState, int itemCount) {
        View itemView = (ViewGroup) primary;
        Intrinsics.checkNotNullParameter(loadState, "loadState");
        LoadState state = loadState.loadState;
        itemView.setVisibility(state == LoadState.Loaded && itemCount != 0 ? View.GONE : View.VISIBLE);
        TextView message = (TextView) secondary;
        Context context = itemView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // The state's descriptionRes is a format string that receives loadState.message as its
        // argument.
        String string = context.getString(state.descriptionRes, loadState.message);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        message.setText(string);
        boolean isError = state == LoadState.Failed;
        ((Button) extra).setVisibility(isError ? View.VISIBLE : View.GONE);
        // Retry shows only on failure and the progress bar only while loading. INVISIBLE keeps the
        // bar's layout space when it is hidden.
        boolean showLoading = state == LoadState.Loading;
        ((ProgressBar) tertiary).setVisibility(showLoading ? View.VISIBLE : View.INVISIBLE);
    }

    public void setUrl(String url) {
        int end = url.length() - 1;
        int start = 0;
        boolean startFound = false;
        // Trim leading and trailing characters up to and including the space character.
        while (start <= end) {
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
        // The entered text and the extracted url both start as the trimmed text.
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

    /**
     * Reads the timeout in seconds from preferences and falls back to the resource default when
     * the value is absent or unparsable. Negative values become 0, so the stop message is sent at
     * once. Example: "30" gives message 1 after 30000 ms.
     */
    public void scheduleStreamPause() {
        IntPreference config = (IntPreference) payload;
        String defaultTimeout = config.context.getString(R.string.prefs_default_http_streaming_paused_timeout);
        Intrinsics.checkNotNullExpressionValue(defaultTimeout, "getString(...)");
        int timeout;
        try {
            String value = config.prefs.getString(config.keys.httpStreamingPausedTimeout, defaultTimeout);
            if (value != null) {
                timeout = Integer.parseInt(value);
            } else {
                timeout = Integer.parseInt(defaultTimeout);
            }
        } catch (Exception e) {
            timeout = Integer.parseInt(defaultTimeout);
        }
        int seconds = timeout < 0 ? 0 : timeout;
        Handler handler = (Handler) tertiary;
        // seconds * 1000L multiplies in long, so a large timeout does not overflow int.
        handler.sendMessageDelayed(handler.obtainMessage(1), seconds * 1000L);
    }

    /**
     * The first four options go through applyToggle. Shuffle drives enabled and checked with the
     * same value, so an unchecked shuffle toggle is also disabled.
     */
    public void updatePlayerOptions(PlayerOptions playerOptions) {
        Intrinsics.checkNotNullParameter(playerOptions, "playerOptions");
        applyToggle((CheckableImageView) primary, playerOptions.random);
        applyToggle((CheckableImageView) payload, playerOptions.repeat);
        applyToggle((CheckableImageView) secondary, playerOptions.single);
        applyToggle((CheckableImageView) tertiary, playerOptions.consume);
        CheckableImageView shuffleView = (CheckableImageView) extra;
        shuffleView.setEnabled(playerOptions.shuffle);
        shuffleView.setChecked(playerOptions.shuffle);
    }

    @Override
    public String toString() {
        // Only the open-URL role (0) and the migration role (12) have custom text.
        switch (type) {
            case 0:
                return "OpenUrlData {  mDataType='" + (String) payload + "', mUrl= '" + (String) secondary + "' }";
            case 12:
                {
                    String alreadyMigrated = MigrationChecks.describe(primary);
                    String legacyDbExists = MigrationChecks.describe(payload);
                    String legacyDbEmpty = MigrationChecks.describe(secondary);
                    boolean needed = isMigrationNeeded();
                    String no = "No";
                    String neededText = needed ? "Yes" : "No";
                    StringBuilder builder = new StringBuilder();
                    // Each step becomes one line starting with '|', so trimMargin strips the
                    // indentation in front of it.
                    for (MigrationStep step : (ArrayList<MigrationStep>) extra) {
                        builder.append("|" + step.name + ": " + (step.successful ? "OK:" : "Failed:") + " " + step.message);
                        builder.append('\n');
                    }
                    // Kotlin's trimMargin removes leading whitespace up to '|' on each line and
                    // drops a blank first and last line.
                    return kotlin.text.StringsKt.trimMargin("\n            |Migration report:\n            |By version code: 832\n            |Already migrated: "
                            + alreadyMigrated + "\n            |Legacy DB exists: " + legacyDbExists
                            + "\n            |Legacy DB is empty: " + legacyDbEmpty
                            + "\n            |Migration needed: " + neededText + "\n            " + builder.toString()
                            + "|Migration successful: " + (isMigrationSuccessful() ? "Yes" : no) + "\n        ", "|");
                }
            default:
                return super.toString();
        }
    }

    /**
     * Streaming role. The Handler uses the calling thread's looper, or the main looper if that
     * thread has none, so the stop runs on that thread.
     */
    public PlayerStateHolder(HttpStreamingService service, IntPreference config) {
        type = 8;
        Intrinsics.checkNotNullParameter(config, "mConfig");
        primary = service;
        payload = config;
        // A fresh ServerStatus is the first baseline that onStatusChanged compares against.
        secondary = new ServerStatus();
        Looper looper = Looper.myLooper();
        Looper handlerLooper = looper == null ? Looper.getMainLooper() : looper;
        // scheduleStreamPause and onStatusChanged post and cancel what 1, which stops the stream
        // once playback has stayed paused for the timeout.
        tertiary = new Handler(handlerLooper, message -> {
            if (message.what == 1) {
                service.stopPlayer();
            }
            return true;
        });
    }

    /**
     * Load-state role. payload keeps the retry callback, and the retry button forwards its clicks
     * through ActionClickListener with this holder.
     */
    public PlayerStateHolder(ViewGroup container, kotlin.jvm.functions.Function0 onRetry) {
        type = 6;
        primary = container;
        payload = onRetry;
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
        retryButton.setOnClickListener(new ActionClickListener(13, this));
    }

    /**
     * Recent-search role. The adapter is stored in primary and also set on the recent_search list,
     * whose item clicks go to ItemClickListener with this holder.
     */
    public PlayerStateHolder(View view, SearchFragment fragment) {
        type = 1;
        secondary = view;
        tertiary = (TextView) view.findViewById(R.id.empty_text);
        extra = (ProgressBar) view.findViewById(R.id.empty_progress);
        MultiModeListAdapter adapter = new MultiModeListAdapter(view.getContext(), new DispatchCallback(6, this));
        primary = adapter;
        payload = fragment;
        ListView recentSearchList = (ListView) view.findViewById(R.id.recent_search);
        recentSearchList.setAdapter(adapter);
        recentSearchList.setOnItemClickListener(new ItemClickListener(0, this));
    }

    /**
     * Home-binding role. bindRequest adds kept binders to secondary and dropped ones to tertiary;
     * nothing in this class clears either list, so they accumulate across calls.
     */
    public PlayerStateHolder(HomeFragment fragment, MpdServer server, IntPreference config) {
        type = 9;
        extra = fragment;
        primary = server;
        payload = config;
        secondary = new ArrayList<>();
        tertiary = new ArrayList<>();
    }

    /**
     * Type 12 gets only an empty step list in extra. Any other type is set up as an empty open-URL
     * holder, with the pattern and empty texts.
     */
    public PlayerStateHolder(int type) {
        this.type = type;
        switch (type) {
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

    /** Open-URL request (type 0): the entered text, as saved and restored. */
    public Object getUrl() {
        return secondary;
    }

    /** Open-URL request: the url found in the text, shown first and restored by undo. */
    public Object getOriginalUrl() {
        return tertiary;
    }

    /**
     * Open-URL data type; it can be null after a restore from a Bundle that lacks the type key.
     */
    public Object getMimeType() {
        return payload;
    }

    /**
     * Saved Bundle of the open-URL dialog; it is null unless it was restored from a Bundle holding
     * one.
     */
    public Object getDialogState() {
        return extra;
    }

    /**
     * setUrl reads the pattern from primary and overwrites both text slots, so primary must be set
     * before the call.
     */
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

    /**
     * Restores an open-URL request from saved state. A missing url key yields "", so both texts
     * stay empty and nothing is matched.
     */
    public PlayerStateHolder(Bundle bundle) {
        type = 0;
        Intrinsics.checkNotNullParameter(bundle, "savedInstanceState");
        Pattern pattern = Pattern.compile("[a-zA-Z]{1,10}://\\S+");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        primary = pattern;
        secondary = "";
        tertiary = "";
        String url = bundle.getString("mafa:state:open_url_url", "");
        Intrinsics.checkNotNullExpressionValue(url, "getString(...)");
        setUrl(url);
        payload = bundle.getString("mafa:state:open_url_type", null);
        extra = bundle.getBundle("mafa:state:open_url_dialog");
    }
}
