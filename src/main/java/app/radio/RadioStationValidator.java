/*
 * Checks one text field of a radio station being edited and returns an error message, or null when
 * the value is acceptable. The type passed to the constructor picks the field; invoke takes a
 * context, the station being edited, the full station collection and the new value. Every field
 * first goes through StationDatabase.validateText, the three URL fields then through validateUrl,
 * and the name and stream URL are finally compared against the other stations, stopping at the
 * first error.
 */
package app.radio;

import android.content.Context;
import android.net.Uri;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.data.RadioStation;
import software.pelvivia.android.mpd.data.RadioStations;

/**
 * A validator function for radio stations; the type selects which field of a
 * station is validated: {@link TagField#Language}, {@link TagField#Tags},
 * {@link TagField#Name}, {@link TagField#LogoUrl}, {@link TagField#StreamUrl},
 * {@link TagField#HomepageUrl} or {@link TagField#Country}.
 *
 * Name and stream URL are also checked against the other stations for duplicates.
 */
public final class RadioStationValidator implements kotlin.jvm.functions.Function4 {
    /**
     * Fixed at construction; 0 to 5 select the branches below, and any other value, negative ones
     * included, validates the country.
     */
    private final int type;

    public RadioStationValidator(final int type) {
        this.type = type;
    }

    /**
     * The arguments arrive untyped and are cast per branch, so a wrong type fails with
     * ClassCastException. Context, station and collection must be non-null in every branch, even
     * where only the value is used; the value itself may be null and is passed on as is.
     */
    @Override
    public final Object invoke(
            Object p1,
            Object p2,
            Object p3,
            Object p4
    ) {
        final int type = this.type;

        switch (type) {
            case 0 -> {
                final Context context = (Context) p1;
                final StationInfo entry = (StationInfo) p2;
                final RadioStations radioStations = (RadioStations) p3;
                final String value = (String) p4;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entry, "<unused var>");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(radioStations, "<unused var>");
                return StationDatabase.validateText(context, TagField.Language, value);
            }
            case 1 -> {
                final Context context = (Context) p1;
                final StationInfo entry = (StationInfo) p2;
                final RadioStations radioStations = (RadioStations) p3;
                final String value = (String) p4;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entry, "<unused var>");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(radioStations, "<unused var>");
                return StationDatabase.validateText(context, TagField.Tags, value);
            }
            case 2 -> {
                final Context context = (Context) p1;
                final StationInfo entry = (StationInfo) p2;
                final RadioStations radioStations = (RadioStations) p3;
                final String value = (String) p4;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entry, "originalRadioStation");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(radioStations, "radioStations");
                // The general text check runs first; the duplicate scan is reached only when it
                // passes.
                final String error = StationDatabase.validateText(context, TagField.Name, value);
                if (error != null) {
                    return error;
                }

                // Verify the new name does not conflict with an existing station's name
                if (value != null && !kotlin.text.StringsKt.isBlank(value)) {
                    // The duplicate scan is skipped when StringsKt.equals matches the value against the
                    // entry's own name. The dbId check also excludes the edited station from the
                    // scan.
                    if (!kotlin.text.StringsKt.equals(value, entry.name, true)) {
                        final Iterable content = radioStations.getList();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(content, "getList(...)");
                        for (final Object item : content) {
                            // Items that are not RadioStation are ignored. For example, editing
                            // the station with dbId 7 named "Rock" to "jazz fm" while the list
                            // holds dbId 3 named "Jazz FM": the names are equal ignoring case and
                            // the ids differ, so the duplicate-name message naming that station is
                            // returned.
                            if (item instanceof RadioStation && entry.dbId != ((RadioStation) item).stationRow.dbId && kotlin.text.StringsKt.equals(value, ((RadioStation) item).stationRow.name, true)) {
                                final RadioStation radioStation = (RadioStation) item;
                                // Only the first clash is reported.
                                return context.getString(R.string.invalid_radio_station_duplicate_station_name, radioStation.getDisplayName());
                            }
                        }
                    }
                }
                return null;
            }
            case 3 -> {
                final Context context = (Context) p1;
                final StationInfo entry = (StationInfo) p2;
                final RadioStations radioStations = (RadioStations) p3;
                final String value = (String) p4;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entry, "<unused var>");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(radioStations, "<unused var>");
                final String error = StationDatabase.validateText(context, TagField.LogoUrl, value);
                // validateUrl runs only after validateText passes, so at most one message comes
                // back.
                return (error == null) ? StationDatabase.validateUrl(context, TagField.LogoUrl, value) : error;
            }
            case 4 -> {
                final Context context = (Context) p1;
                final StationInfo entry = (StationInfo) p2;
                final RadioStations radioStations = (RadioStations) p3;
                final String value = (String) p4;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entry, "radioStation");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(radioStations, "radioStations");
                String error = StationDatabase.validateText(context, TagField.StreamUrl, value);
                if (error != null) {
                    return error;
                }
                // Same order as the logo field, but a URL that passes goes on to the duplicate
                // check.
                error = StationDatabase.validateUrl(context, TagField.StreamUrl, value);
                if (error != null) {
                    return error;
                }

                // Check that there isn't an existing station sharing this streaming URI
                if (value != null && !kotlin.text.StringsKt.isBlank(value)) {
                    final Uri streamUri = Uri.parse(value);
                    final Iterable content = radioStations.getList();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(content, "getList(...)");
                    for (final Object item : content) {
                        // The edited station is excluded only by its dbId, so keeping its own
                        // unchanged URI does not count as a clash.
                        if (item instanceof RadioStation && entry.dbId != ((RadioStation) item).stationRow.dbId && kotlin.jvm.internal.Intrinsics.areEqual(((RadioStation) item).stationRow.streamUri, streamUri)) {
                            final RadioStation radioStation = (RadioStation) item;
                            return context.getString(R.string.invalid_radio_station_duplicate_stream_uri, radioStation.getDisplayName());
                        }
                    }
                }
                return null;
            }
            case 5 -> {
                final Context context = (Context) p1;
                final StationInfo entry = (StationInfo) p2;
                final RadioStations radioStations = (RadioStations) p3;
                final String value = (String) p4;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entry, "<unused var>");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(radioStations, "<unused var>");
                final String error = StationDatabase.validateText(context, TagField.HomepageUrl, value);
                // Homepage follows the same two-step order as the logo URL.
                return (error == null) ? StationDatabase.validateUrl(context, TagField.HomepageUrl, value) : error;
            }
            default -> {
                final Context context = (Context) p1;
                final StationInfo entry = (StationInfo) p2;
                final RadioStations radioStations = (RadioStations) p3;
                final String value = (String) p4;

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(entry, "<unused var>");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(radioStations, "<unused var>");
                return StationDatabase.validateText(context, TagField.Country, value);
            }
        }
    }
}
