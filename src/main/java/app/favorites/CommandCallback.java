/*
 * Packs two unrelated callbacks into one Kotlin Function1, chosen by kind: kind 0 turns the
 * outcome of a favorites change into repository and listener notices, and any other kind reacts to
 * a partitions command result. The four Object fields mean something different for each kind and
 * are cast inside invoke, so the constructor arguments must match the types that branch casts to,
 * or invoke throws ClassCastException.
 */
package app.favorites;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.partitions.PartitionsFragment;

import runnables.ScrollToNameRunnable;

import software.pelvivia.android.mpd.data.MpdObject;
import software.pelvivia.android.mpd.server.Command;
import software.pelvivia.android.mpd.server.MpdObserver;

import app.db.server.MpdUri;

public final class CommandCallback implements Function1 {
    public final int kind;
    public final MpdObserver action;
    public final Serializable log;
    public final Object argument;
    public final Object owner;

    public CommandCallback(MpdObserver action, Serializable log, Object argument, Object owner, int kind) {
        this.kind = kind;
        this.action = action;
        this.log = log;
        this.argument = argument;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only kind 0 has its own case; every other value, not just 1, takes the partitions
        // branch.
        switch (this.kind) {
            case 0:
                {
                    MpdObject mpdObject = (MpdObject) this.action;
                    Ref.BooleanRef existed = (Ref.BooleanRef) this.log;
                    Ref.BooleanRef moved = (Ref.BooleanRef) this.argument;
                    FavoritesRepository favoritesRepository = (FavoritesRepository) this.owner;
                    Intrinsics.checkNotNullParameter((Unit) obj, "it");
                    MpdUri mpdUri = mpdObject.getFavoritesUri();
                    Intrinsics.checkNotNullParameter(mpdUri, "mpdUri");
                    boolean valid = mpdUri.isValid();
                    FavoritesItem favoritesItem = null;
                    // The item is built only for a valid URI that has a name; otherwise null is
                    // what the listeners and the repository receive.
                    if (valid && mpdUri.hasName()) {
                        favoritesItem = new FavoritesItem(mpdUri);
                    }
                    // For a favorite that already existed, the moved flag chooses between a moved
                    // notice and an item notice, and both are followed by a full reset; a favorite
                    // that did not exist gets only the item notice.
                    if (existed.element) {
                        if (moved.element) {
                            ArrayList listeners;
                            // Listeners are copied under the repository's lock and called from the
                            // copy, so a listener that adds or removes listeners does not break
                            // the loop, and the lock is not held while callbacks run.
                            synchronized (favoritesRepository.listeners) {
                                listeners = new ArrayList<>(favoritesRepository.listeners);
                            }
                            for (FavoritesListener listener : (ArrayList<FavoritesListener>) listeners) {
                                Intrinsics.checkNotNullParameter(listener, "listener");
                                listener.onFavoriteMoved(favoritesItem);
                            }
                        } else {
                            // A removal: the item notice only reloads its server's favorites.
                            favoritesRepository.notifyItemAdded(favoritesItem);
                        }
                        favoritesRepository.notifyReset();
                    } else {
                        favoritesRepository.notifyItemAdded(favoritesItem);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    PartitionsFragment fragment = (PartitionsFragment) this.action;
                    String name = (String) this.log;
                    Context context = (Context) this.argument;
                    String addToPartition = (String) this.owner;
                    Command command = (Command) obj;
                    int mode = PartitionsFragment.defaultMode;
                    Intrinsics.checkNotNullParameter(command, "command");
                    // Nothing happens once the fragment is inactive. A successful command only
                    // records the name in scrollToName, while a failed one is handed with the
                    // context, name and partition name to a ScrollToNameRunnable posted to the
                    // main thread's looper.
                    if (fragment.active) {
                        if (command.isResultOk()) {
                            fragment.scrollToName = name;
                        } else {
                            new Handler(Looper.getMainLooper()).post(new ScrollToNameRunnable(fragment, command, context, name, addToPartition));
                        }
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
