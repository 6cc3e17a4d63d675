/*
 * Kotlin two-argument callback that stores string pairs in the LinkedHashMap given at
 * construction, so entries land in the caller's map in insertion order. All four branches perform
 * the same put.
 */
package software.pelvivia.android.mpd.data;

import java.util.LinkedHashMap;
import java.util.Map;

/** Puts each key/value pair into the map; the kind only tells which preset class it serves. */
public final class StringMapPutAction implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final LinkedHashMap map;

    public StringMapPutAction(LinkedHashMap linkedHashMap, int kind) {
        this.kind = kind;
        this.map = linkedHashMap;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object keyArg, Object valueArg) {
        Object result;
        int currentKind = this.kind;
        Map map = this.map;
        // Non-string arguments fail these casts with ClassCastException, and the Kotlin checks
        // below throw on a null key or value.
        String key = (String) keyArg;
        String value = (String) valueArg;
        switch (currentKind) {
            case 0:
                PlaceholderListItem placeholderListItem = PresetAllTracks.META;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
                // A repeated key replaces the value but keeps its first position, as LinkedHashMap
                // does.
                map.put(key, value);
                result = kotlin.Unit.INSTANCE;
                break;
            case 1:
                PlaceholderListItem placeholderListItem2 = PresetAllTracks.META;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
                map.put(key, value);
                result = kotlin.Unit.INSTANCE;
                break;
            case 2:
                PresetRandomAlbum.Companion companion = PresetRandomAlbum.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
                map.put(key, value);
                result = kotlin.Unit.INSTANCE;
                break;
            default:
                PresetRandomAlbum.Companion companion2 = PresetRandomAlbum.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
                map.put(key, value);
                result = kotlin.Unit.INSTANCE;
                break;
        }
        // Always kotlin.Unit.INSTANCE.
        return result;
    }
}
