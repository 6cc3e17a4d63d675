/*
 * Binds one editable station attribute to its input box and layout on the edit screen. editText
 * and layout are assigned after construction and must both be set before validateField runs, or it
 * throws.
 */
package app.radio;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.radio.RadioStationEditActivity;

public final class StationField {
    public final RadioStationEditActivity activity;
    public final StationInfo stationInfo;
    public final TagField editField;
    public EditText editText;
    public TextInputLayout layout;

    public StationField(RadioStationEditActivity host, StationInfo info, TagField editField) {
        Intrinsics.checkNotNullParameter(info, "stationInfo");
        Intrinsics.checkNotNullParameter(editField, "editField");
        this.activity = host;
        this.stationInfo = info;
        this.editField = editField;
    }

    public final boolean validateField() {
        EditText input = this.editText;
        if (input != null) {
            // The trimmed text of the box is checked against the original station and the
            // activity's station list. The validator returns an error message or null, the layout
            // shows it, and the method returns true only when there is no error.
            String value = RadioStationEditActivity.trimToNull(this.activity, input.getText());
            String error = (String) this.editField.validator.invoke(this.activity, this.stationInfo, this.activity.getStations(), value);
            TextInputLayout textInputLayout = this.layout;
            if (textInputLayout != null) {
                textInputLayout.setError(error);
                return error == null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("editLayout");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("editText");
        throw null;
    }
}
