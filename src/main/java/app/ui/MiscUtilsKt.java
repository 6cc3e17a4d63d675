/*
 * Static helpers that translate small integer codes to resource ids, names and visibility flags,
 * parse stored names back into those codes, and join strings. toActionResId and parseActionId
 * share one numbering from 1 to 10, so a name parsed by parseActionId can be turned straight into
 * its menu item id; most of the mappers reject unknown codes or names by throwing.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import software.pelvivia.android.mpd.R;

public abstract class MiscUtilsKt {
    /**
     * Codes 1 and 2 give false, 3 and 4 give true, and any other code throws NullPointerException,
     * since throwing null raises one.
     */
    public static boolean isHiddenState(int state) {
        if (state != 1 && state != 2) {
            if (state != 3) {
                if (state != 4) {
                    throw null;
                }
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Same numbering as parseActionId: for example "AddToQueue" parses to 3, which maps here to
     * action_add. Codes outside 1 to 10 throw NullPointerException.
     */
    public static int toActionResId(int action) {
        switch (action) {
            case 1:
                return R.id.action_none;
            case 2:
                return R.id.action_select_from_set;
            case 3:
                return R.id.action_add;
            case 4:
                return R.id.action_replace;
            case 5:
                return R.id.action_add_to_playlist;
            case 6:
                return R.id.action_album_track_default;
            case 7:
                return R.id.action_replace_from_here;
            case 8:
                return R.id.action_add_from_here;
            case 9:
                return R.id.action_toggle_favorite;
            case 10:
                return R.id.action_view_details;
            default:
                throw null;
        }
    }

    /**
     * Returns (start - frac1) * frac2 + input; for example start 5, frac1 1, frac2 0.5 and input 2
     * give 4 * 0.5 + 2 = 4.
     */
    public static float lerp(float start, float frac1, float frac2, float input) {
        return (start - frac1) * frac2 + input;
    }

    /**
     * The fragment is appended through its toString, and a null fragment becomes the text null; a
     * null prefix throws from the StringBuilder constructor.
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
    }

    public static String concatTwo(String a, String b) {
        return new StringBuilder(a).append(b).toString();
    }

    public static String concatThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    /**
     * This and the next two methods append to the caller's builder, so the additions stay in it,
     * and return its whole content, not just the appended parts.
     */
    public static String appendIntAndString(StringBuilder builder, int intVal, String suffix) {
        builder.append(intVal);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendCharAndString(StringBuilder builder, String middle, char last) {
        builder.append(middle);
        builder.append(last);
        return builder.toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String str1, String str2) {
        builder.append(str1);
        builder.append(str2);
        return builder.toString();
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * Codes 1 to 9 map to the alignment names; any other code throws NullPointerException.
     */
    public static String alignmentName(int alignment) {
        switch (alignment) {
            case 1: return "NONE";
            case 2: return "LEFT";
            case 3: return "TOP";
            case 4: return "RIGHT";
            case 5: return "BOTTOM";
            case 6: return "BASELINE";
            case 7: return "CENTER";
            case 8: return "CENTER_X";
            case 9: return "CENTER_Y";
            default: throw null;
        }
    }

    /**
     * Unlike the other mappers, an unknown code does not throw but returns the four-letter string
     * null.
     */
    public static String queueStateName(int state) {
        switch (state) {
            case 1: return "None";
            case 2: return "LoadAlbumTracks";
            case 3: return "LoadingTracks";
            case 4: return "LoadedTracks";
            case 5: return "AddingTracks";
            default: return "null";
        }
    }

    /**
     * Matching is exact and case-sensitive; a null name throws NullPointerException with a message
     * and an unlisted name throws IllegalArgumentException naming it.
     */
    public static int parseActionId(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("None")) {
            return 1;
        } else if (name.equals("SelectAction")) {
            return 2;
        } else if (name.equals("AddToQueue")) {
            return 3;
        } else if (name.equals("ReplaceQueue")) {
            return 4;
        } else if (name.equals("AddToPlaylist")) {
            return 5;
        } else if (name.equals("AlbumTrackDefault")) {
            return 6;
        } else if (name.equals("ReplaceFromHere")) {
            return 7;
        } else if (name.equals("AddFromHere")) {
            return 8;
        } else if (name.equals("ToggleFavorites")) {
            return 9;
        } else {
            if (!name.equals("ViewDetails")) {
                throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.action.PersistableActionId.".concat(name));
            }
            return 10;
        }
    }

    /**
     * Maps the four click-action names to 1 to 4, with the same null and unknown-name handling as
     * parseActionId.
     */
    public static int parseClickAction(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("None")) {
            return 1;
        } else if (name.equals("TogglePlayPause")) {
            return 2;
        } else if (name.equals("OpenDetails")) {
            return 3;
        } else {
            if (!name.equals("OpenActionsDialog")) {
                throw new IllegalArgumentException("No enum constant software.pelvivia.android.mpd.action.QueueItemClickAction.".concat(name));
            }
            return 4;
        }
    }
}
