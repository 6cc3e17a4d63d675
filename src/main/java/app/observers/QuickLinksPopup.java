/*
 * Shows a modal popup list of favorites for one data id, anchored to a view, with a prompt row
 * below holding settings, favorites and action buttons; the popup is its own LifecycleOwner. The
 * constructor builds the adapter, prompt view, preference subscription and ListPopupWindow, then
 * calls setState(3). That call walks the integer state up from 0: load favorites, show the window,
 * resume. Lowering the state walks back down, dropping the subscription and finally dismissing and
 * detaching from the owner. updateActionButton refreshes the action button from the quick-links
 * action preference and the adapter contents.
 */
package app.observers;

import app.favorites.DispatchLambda;
import app.favorites.FavoritesRepository;
import app.favorites.LongClickHandler;
import app.favorites.FavoritesSort;

import app.callbacks.DispatchCallback;

import app.config.AppSettings;
import app.config.IntPreference;
import app.config.PrefSubscription;

import app.solver.StateMapper;

import app.ui.BindingRegistry;
import app.ui.ItemClickListener;

import actions.ActionContext;

import widget.WidgetHelpers;

import graphics.ColorMath;

import app.result.StreamUtils;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;

import java.util.Objects;

import androidx.appcompat.widget.ListPopupWindow;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import software.pelvivia.android.mpd.data.LoadState;

public final class QuickLinksPopup implements LifecycleOwner {
    public static final int DEFAULT_STATE = 0;
    public final Context context;
    public final ActionContext client;
    public final long dataId;
    public final PartitionMenuController owner;
    public final View anchorView;
    public final ListPopupWindow popupWindow;
    public final IntPreference preferences;
    public final View popupView;

    public final MultiModeListAdapter adapter;
    public final TextView actionButton;
    public final PrefSubscription subscription;
    public final FavoritesRepository repository;
    public final ResultHandler dataObserver;
    /**
     * Starts as Invalid and becomes Loading when the state first rises from 0 to 1.
     */
    public LoadState loadState;
    public String pendingText;
    public final BindingRegistry disposables;
    public final LifecycleRegistry lifecycleRegistry;
    /**
     * Lifecycle step from 0 to 3, paired with create, start and resume events; setState changes it
     * one step at a time.
     */
    public int state;
    public LiveData viewModelStore;

    public QuickLinksPopup(Context callerContext, ActionContext client, long dataId, PartitionMenuController owner, View anchorView) {
        Intrinsics.checkNotNullParameter(callerContext, "callerContext");
        this.context = callerContext;
        this.client = client;
        this.dataId = dataId;
        this.owner = owner;
        this.anchorView = anchorView;
        MpdStandaloneApp application = MpdStandaloneApp.instance;
        this.repository = WidgetHelpers.getFavoritesRepository();
        this.loadState = LoadState.Invalid;
        this.pendingText = "";
        this.dataObserver = new ResultHandler(this, 0);
        this.lifecycleRegistry = new LifecycleRegistry(this);
        this.preferences = WidgetHelpers.getClient();


        this.disposables = new BindingRegistry();
        MultiModeListAdapter listAdapter = new MultiModeListAdapter(this, callerContext);
        listAdapter.registerDataSetObserver(new ViewUpdateObserver(0, this));
        this.adapter = listAdapter;
        // Inflated without a parent because it becomes the popup's prompt view. The three buttons
        // share ButtonClickListener and are told apart by the index 0, 1 or 2.
        View inflatedView = LayoutInflater.from(callerContext).inflate(R.layout.quick_links_prompt, null);
        inflatedView.findViewById(R.id.settings).setOnClickListener(new ButtonClickListener(this, 0));
        inflatedView.findViewById(R.id.favorites).setOnClickListener(new ButtonClickListener(this, 1));
        this.popupView = inflatedView;
        View actionView = this.popupView.findViewById(R.id.action);
        TextView actionText = (TextView) actionView;
        actionText.setOnClickListener(new ButtonClickListener(this, 2));
        Intrinsics.checkNotNullExpressionValue(actionView, "apply(...)");
        this.actionButton = actionText;

        // Watches the quick-links action preference; it is unsubscribed when the state drops from
        // 2 to 1.
        this.subscription = this.preferences.subscribe(this.preferences.keys.quickLinksActionKey, new DispatchCallback(10, this));
        ListPopupWindow popup = new ListPopupWindow(callerContext);
        popup.setAnchorView(anchorView);
        // Modal also makes the window focusable.
        popup.setModal(true);
        popup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
        popup.setPromptView(this.popupView);
        popup.setOnItemClickListener(new ItemClickListener(1, this));
        popup.setOnItemSelectedListener(new ItemSelectionListener(0, this));
        popup.setAdapter(this.adapter);
        popup.setOnDismissListener(new PopupDismissListener(this));
        this.popupWindow = popup;
        // From the initial state 0 this runs three upward steps (0→1 load, 1→2 show, 2→3 resume),
        // so constructing the popup also shows it.
        setState(3);
    }

    public final void dismiss() {
        this.popupWindow.dismiss();
    }

    // Steps one state at a time towards the target, emitting the matching lifecycle events.
    public final void setState(int value) {
        // The direction is fixed once from the starting state, and the loop repeats single steps
        // until state equals value. For example, going from 3 to 0 passes 3→2 (pause), 2→1
        // (unsubscribe, stop), then 1→0 (teardown, destroy).
        int compare = Intrinsics.compare(value, this.state);
        if (compare != 0) {
            while (this.state != value) {
                int current = this.state;
                if (compare != 1) {
                    if (current != 0) {
                        if (current != 1) {
                            if (current != 2) {
                                if (current == 3) {
                                    this.state = 2;
                                    this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                                }
                            } else {
                                // The preference subscription is dropped before ON_STOP is sent,
                                // so action changes are no longer delivered once the popup leaves
                                // the started step.
                                this.state = 1;
                                this.subscription.unsubscribe();
                                this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                            }
                        } else {
                            // Final teardown clears bindings and dismisses the window. The owner's
                            // quickLinks reference is cleared only if it still points to this
                            // popup, so a newer popup stored there is kept.
                            this.state = 0;
                            this.disposables.clear();
                            this.popupWindow.dismiss();
                            PartitionMenuController controller = this.owner;
                            if (Intrinsics.areEqual(controller.quickLinks, this)) {
                                controller.quickLinks = null;
                            }
                            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                        }
                    }
                } else {
                    if (current != 0) {
                        if (current != 1) {
                            if (current == 2) {
                                this.state = 3;
                                this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                            }
                        } else {
                            this.state = 2;
                            // The window must be shown first, because ListPopupWindow has no list
                            // view before show(); the long-click listener can only be set
                            // afterwards, hence the null check.
                            this.popupWindow.show();
                            AdapterView<?> adapterView = this.popupWindow.getListView();
                            if (adapterView != null) {
                                adapterView.setOnItemLongClickListener(new ItemLongClickListener(this, 0));
                            }
                            this.popupWindow.setSelection(Integer.MIN_VALUE);
                            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                        }
                    } else {
                        // Loading starts before ON_CREATE is sent. The repository gets the data
                        // id, last-used sort order and 24, with DispatchLambda receiving results
                        // and ResultHandler mode 2 handling errors.
                        this.state = 1;
                        LoadState next = LoadState.Loading;
                        Objects.toString(this.loadState);
                        Objects.toString(next);
                        this.loadState = next;
                        FavoritesSort sortOrder = FavoritesSort.LastUsedSortOrder;
                        DispatchLambda callback = new DispatchLambda(1, this);
                        ResultHandler errorHandler = new ResultHandler(this, 2);
                        this.repository.loadFavoritesFor(this.dataId, sortOrder, 24, callback, errorHandler);
                        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
                    }
                }
            }
        }
    }

    @Override
    public final Lifecycle getLifecycle() {
        return this.lifecycleRegistry;
    }

    public final void updateActionButton() {
        int i;
        Drawable drawable;
        boolean isEmpty;
        CharSequence str;
        // The action value picks both the icon and the label below. Ordinal 0 defers to the
        // add-to-queue position setting, 1 means add to queue and 2 means replace queue; any other
        // value reaches throw null, which raises a NullPointerException.
        int action = this.preferences.getQuickLinksAction();
        Context ctx = this.context;
        int iconSize = ctx.getResources().getDimensionPixelSize(R.dimen.quick_links_action_icon_size);
        if (StateMapper.ordinal(action) != 0) {
            if (action != 1) {
                if (action != 2) {
                    throw null;
                }
                i = R.drawable.ic_play_queue_replace_black_24px_wrapper;
            } else {
                i = R.drawable.ic_play_queue_add_black_24px_wrapper;
            }
        } else {
            MpdStandaloneApp application = MpdStandaloneApp.instance;
            AppSettings prefs = WidgetHelpers.getClient();
            i = prefs.getAddToQueuePosition().getIconRes(prefs.getActionVariant());
        }
        Drawable icon = StreamUtils.getDrawable(ctx, i);
        if (icon != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set here to a
            // square of the icon-size dimension before tinting.
            icon.setBounds(0, 0, iconSize, iconSize);
            ColorMath.tint(ctx, icon);
            drawable = icon;
        } else {
            drawable = null;
        }
        TextView button = this.actionButton;
        if (this.adapter.isEmpty()) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        // 8 and 0 are View.GONE and View.VISIBLE, so the button is hidden while the adapter has no
        // items.
        button.setVisibility(isEmpty ? 8 : 0);
        button.setCompoundDrawables(drawable, (Drawable) null, (Drawable) null, (Drawable) null);
        if (StateMapper.ordinal(action) != 0) {
            int textRes;
            if (action != 1) {
                if (action != 2) {
                    throw null;
                }
                textRes = R.string.action_replace_queue;
            } else {
                textRes = R.string.action_add_to_queue;
            }
            str = ctx.getString(textRes);
        } else {
            MpdStandaloneApp application2 = MpdStandaloneApp.instance;
            AppSettings prefs2 = WidgetHelpers.getClient();
            str = prefs2.getAddToQueuePosition().buildLabel(prefs2.getActionVariant());
        }
        // The same string serves as the visible text and the accessibility description.
        button.setText(str);
        button.setContentDescription(str);
        button.setOnLongClickListener(new LongClickHandler(3, this));
    }
}
