package app.ui;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat$MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;

import java.util.ArrayList;

import app.ipc.BinderResultHolder;
import app.ipc.RemoteCallback;
import app.ipc.RemoteCallbackProxy;
import app.ipc.RemoteCallbackStub;
import app.layout.AnchorState;
import app.layout.SpanEntry;
import app.layout.SpanGridState;
import app.result.ResultData;
import app.result.SenderRequest;
import app.slider.RangeSavedState;
import app.state.IntState;
import app.state.ToggleSavedState;

/**
 * One Creator for many Parcelable types. The number passed to the constructor selects the type,
 * and any unknown value falls through to RangeSavedState.
 */
public final class ParcelCreator implements Parcelable.Creator {
    // Selects which parcelable type this creator builds
    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // Each case must read the same fields, in the same order and count, that the matching
        // writer wrote. One extra or missing read shifts every read after it.
        switch (this.type) {
            case 0:
                return new CheckedSavedState(in);
            case 1:
                return new MediaBrowserCompat$MediaItem(in);
            case 2: {
                // Reads a framework MediaDescription and converts it to the compat form. Returns
                // null if the parcel held none.
                Object mediaDescription = MediaDescription.CREATOR.createFromParcel(in);
                if (mediaDescription == null) return null;

                MediaDescription media = (MediaDescription) mediaDescription;

                String mediaId = android.support.v4.media.g_2.g(media);
                CharSequence title = android.support.v4.media.g_2.i(media);
                CharSequence subtitle = android.support.v4.media.g_2.h(media);
                CharSequence description = android.support.v4.media.g_2.c(media);
                Bitmap iconBitmap = android.support.v4.media.g_2.e(media);
                Uri iconUri = android.support.v4.media.g_2.f(media);
                Bundle extras = android.support.v4.media.g_2.d(media);
                Uri mediaUri = null;

                if (extras != null) {
                    extras = android.support.v4.media.session.s_2.h(extras);
                }

                if (extras != null) {
                    mediaUri = (Uri) extras.getParcelable("android.support.v4.media.description.MEDIA_URI");
                }

                if (mediaUri != null) {
                    // If the extras held only the media URI plus NULL_BUNDLE_FLAG, which makes
                    // size 2, they existed just to carry the URI and become null. Otherwise those
                    // two keys are removed and the rest is kept.
                    if (!extras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG") || extras.size() != 2) {
                        extras.remove("android.support.v4.media.description.MEDIA_URI");
                        extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
                    } else {
                        extras = null;
                    }
                }

                // A URI found in the extras takes precedence over the one read from the
                // description itself.
                Uri fallbackUri = mediaUri != null ? mediaUri : android.support.v4.media.h_2.a(media);

                MediaDescriptionCompat descCompat = new MediaDescriptionCompat(
                        mediaId, title, subtitle, description, iconBitmap, iconUri, extras, fallbackUri);

                descCompat.x = media;
                return descCompat;
            }
            case 3:
                return new MediaMetadataCompat(in);
            case 4:
                // The parcel carries an int followed by a float.
                return new RatingCompat(in.readInt(), in.readFloat());
            case 5:
                return new androidx.fragment.app.b_2(in);
            case 6:
                return new androidx.fragment.app.c_2(in);
            case 7:
                androidx.fragment.app.c1_2 fragmentState = new androidx.fragment.app.c1_2();
                fragmentState.p = in.readString();
                fragmentState.q = in.readInt();
                return fragmentState;
            case 8:
                // t, u and v are pre-set and then overwritten. The read order is two string lists,
                // a typed array, an int, a string, a string list and two typed lists.
                androidx.fragment.app.i1_2 backStackState = new androidx.fragment.app.i1_2();
                backStackState.t = null;
                backStackState.u = new ArrayList<>();
                backStackState.v = new ArrayList<>();
                backStackState.p = in.createStringArrayList();
                backStackState.q = in.createStringArrayList();
                backStackState.r = in.createTypedArray(androidx.fragment.app.b_2.CREATOR);
                backStackState.s = in.readInt();
                backStackState.t = in.readString();
                backStackState.u = in.createStringArrayList();
                backStackState.v = in.createTypedArrayList(androidx.fragment.app.c_2.CREATOR);
                backStackState.w = in.createTypedArrayList(androidx.fragment.app.c1_2.CREATOR);
                return backStackState;
            case 9:
                return new androidx.fragment.app.n1_2(in);
            case 10:
                return new androidx.preference.f_2(in);
            case 11:
                return new androidx.preference.h_2(in);
            case 12:
                return new androidx.preference.k(in);
            case 13:
                return new androidx.preference.o_2(in);
            case 14:
                return new androidx.preference.y_2(in);
            case 15:
                return new androidx.preference.l0_2(in);
            case 16:
                return new androidx.preference.m0_2(in);
            case 17:
                BinderResultHolder resultHolder = new BinderResultHolder();
                // A binder from the same process yields its local interface. Any other binder is
                // wrapped in a proxy, and a null binder gives a null callback.
                IBinder iBinder = in.readStrongBinder();
                int i = RemoteCallbackStub.TRANSACTION_CODE;
                RemoteCallback callback = null;
                if (iBinder != null) {
                    IInterface queryLocalInterface = iBinder.queryLocalInterface(RemoteCallback.DESCRIPTOR);
                    if (queryLocalInterface == null || !(queryLocalInterface instanceof RemoteCallback)) {
                        RemoteCallbackProxy proxy = new RemoteCallbackProxy();
                        proxy.remote = iBinder;
                        callback = proxy;
                    } else {
                        callback = (RemoteCallback) queryLocalInterface;
                    }
                }
                resultHolder.callback = callback;
                return resultHolder;
            case 18:
                // The read order is start, end, opening, validator, then an int. The constructor
                // takes validator before opening.
                com.google.android.material.datepicker.u_2 start = (com.google.android.material.datepicker.u_2) in.readParcelable(
                        com.google.android.material.datepicker.u_2.class.getClassLoader());
                com.google.android.material.datepicker.u_2 end = (com.google.android.material.datepicker.u_2) in.readParcelable(
                        com.google.android.material.datepicker.u_2.class.getClassLoader());
                com.google.android.material.datepicker.u_2 opening = (com.google.android.material.datepicker.u_2) in.readParcelable(
                        com.google.android.material.datepicker.u_2.class.getClassLoader());
                com.google.android.material.datepicker.h_2 validator = (com.google.android.material.datepicker.h_2) in.readParcelable(
                        com.google.android.material.datepicker.h_2.class.getClassLoader());
                return new com.google.android.material.datepicker.b_2(start, end, validator, opening, in.readInt());
            case 19:
                return new com.google.android.material.datepicker.h_2(in.readLong());
            case 20:
                return com.google.android.material.datepicker.u_2.b(in.readInt(), in.readInt());
            case 21:
                com.google.android.material.datepicker.b0_2 selection = new com.google.android.material.datepicker.b0_2();
                // readValue allows the stored Long to be null.
                selection.p = (Long) in.readValue(Long.class.getClassLoader());
                return selection;
            case 22: {
                Intent intent;

                int resultCode = in.readInt();
                // An int flag precedes the intent, and 0 means no intent was written.
                boolean hasData = in.readInt() != 0;

                if (hasData) {
                    intent = (Intent) Intent.CREATOR.createFromParcel(in);
                } else {
                    intent = null;
                }

                return new ResultData(intent, resultCode);
            }
            case 23:
                Object senderParcel = in.readParcelable(IntentSender.class.getClassLoader());
                // The sender is required and null throws NullPointerException. The intent may be
                // null.
                if (senderParcel == null) {
                    throw new NullPointerException();
                }
                Object intentParcel = in.readParcelable(Intent.class.getClassLoader());

                IntentSender sender = (IntentSender) senderParcel;
                Intent inputIntent = (Intent) intentParcel;

                int extraFlags = in.readInt();
                int masks = in.readInt();

                return new SenderRequest(sender, inputIntent, extraFlags, masks);
            case 24: {
                AnchorState ratingData = new AnchorState();

                ratingData.position = in.readInt();
                ratingData.offset = in.readInt();
                // Booleans are stored as ints, and only 1 reads as true.
                ratingData.fromEnd = in.readInt() != 1 ? false : true;

                return ratingData;
            }
            case 25: {
                SpanEntry trackInfo = new SpanEntry();
                trackInfo.position = in.readInt();
                trackInfo.direction = in.readInt();
                trackInfo.hasGap = in.readInt() != 1 ? false : true;

                int partialIdCount = in.readInt();
                // An array follows only when the count is positive. Otherwise gapOffsets stays
                // unset, so the writer must skip the array under the same rule.
                if (partialIdCount > 0) {
                    int[] partials = new int[partialIdCount];
                    in.readIntArray(partials);
                    trackInfo.gapOffsets = partials;
                }

                return trackInfo;
            }
            case 26: {
                SpanGridState detailedTrack = new SpanGridState();

                detailedTrack.anchorPosition = in.readInt();
                detailedTrack.anchorOffset = in.readInt();

                int skippedCount = in.readInt();
                // Counts are kept even when 0, in which case the arrays stay unset.
                detailedTrack.spanOffsetCount = skippedCount;
                if (skippedCount > 0) {
                    int[] skippedIds = new int[skippedCount];
                    in.readIntArray(skippedIds);
                    detailedTrack.spanOffsets = skippedIds;
                }

                int partialCount = in.readInt();
                detailedTrack.lookupCount = partialCount;
                if (partialCount > 0) {
                    int[] partialIds = new int[partialCount];
                    in.readIntArray(partialIds);
                    detailedTrack.lookup = partialIds;
                }

                detailedTrack.reverse = in.readInt() == 1;
                detailedTrack.fromEnd = in.readInt() == 1;
                detailedTrack.rtl = in.readInt() == 1;

                Class<?> trackInfoClass = SpanEntry.class;
                detailedTrack.entries = in.readArrayList(trackInfoClass.getClassLoader());
                return detailedTrack;
            }
            case 27: {
                IntState saveableState = new IntState();
                saveableState.value = in.readInt();
                return saveableState;
            }
            case 28: {
                ToggleSavedState savedState = new ToggleSavedState(in);
                // The constructor reads the base state first, then one byte holds checked.
                savedState.checked = in.readByte() != 0;
                return savedState;
            }
            default: {
                // After the base state come min, max, a list of Floats, step, and a boolean array
                // whose first element is focused.
                RangeSavedState parcelSize = new RangeSavedState(in);
                float width = in.readFloat();
                float height = in.readFloat();
                ArrayList sortWeights = new ArrayList();
                in.readList(sortWeights, Float.class.getClassLoader());
                float sortSpeed = in.readFloat();

                parcelSize.min = width;
                parcelSize.max = height;
                parcelSize.values = sortWeights;
                parcelSize.step = sortSpeed;
                parcelSize.focused = in.createBooleanArray()[0];

                return parcelSize;
            }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // Must use the same numbering as createFromParcel.
        switch (this.type) {
            case 0:
                return new CheckedSavedState[size];
            case 1:
                return new MediaBrowserCompat$MediaItem[size];
            case 2:
                return new MediaDescriptionCompat[size];
            case 3:
                return new MediaMetadataCompat[size];
            case 4:
                return new RatingCompat[size];
            case 5:
                return new androidx.fragment.app.b_2[size];
            case 6:
                return new androidx.fragment.app.c_2[size];
            case 7:
                return new androidx.fragment.app.c1_2[size];
            case 8:
                return new androidx.fragment.app.i1_2[size];
            case 9:
                return new androidx.fragment.app.n1_2[size];
            case 10:
                return new androidx.preference.f_2[size];
            case 11:
                return new androidx.preference.h_2[size];
            case 12:
                return new androidx.preference.k[size];
            case 13:
                return new androidx.preference.o_2[size];
            case 14:
                return new androidx.preference.y_2[size];
            case 15:
                return new androidx.preference.l0_2[size];
            case 16:
                return new androidx.preference.m0_2[size];
            case 17:
                return new BinderResultHolder[size];
            case 18:
                return new com.google.android.material.datepicker.b_2[size];
            case 19:
                return new com.google.android.material.datepicker.h_2[size];
            case 20:
                return new com.google.android.material.datepicker.u_2[size];
            case 21:
                return new com.google.android.material.datepicker.b0_2[size];
            case 22:
                return new ResultData[size];
            case 23:
                return new SenderRequest[size];
            case 24:
                return new AnchorState[size];
            case 25:
                return new SpanEntry[size];
            case 26:
                return new SpanGridState[size];
            case 27:
                return new IntState[size];
            case 28:
                return new ToggleSavedState[size];
            default:
                return new RangeSavedState[size];
        }
    }
}
