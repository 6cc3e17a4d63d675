/*
 * One text watcher type serves two screens, and the constructor that ran sets the mode. Mode 0
 * edits a radio station field and mode 1 checks server settings fields. Only afterTextChanged does
 * any work. In mode 0 each edit is trimmed, written into the activity's edited station, marked
 * dirty against the original, validated and sometimes timestamped, and then the save button is
 * refreshed. In mode 1 the edited box is matched by identity against the fragment's inputs, given
 * an error when its value is out of range, and then the whole form is revalidated.
 */
package app.radio;

import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import app.ui2.ServerEditFragment;

import kotlin.jvm.internal.Intrinsics;

import software.pelvivia.android.mpd.R;
import software.pelvivia.android.mpd.radio.RadioStationEditActivity;

public final class EditTextWatcher implements TextWatcher {

    public final int mode;
    public final Object owner;
    public final KeyEvent.Callback target;

    public EditTextWatcher(RadioStationEditActivity radioStationEditActivity, StationField editField) {
        mode = 0;
        target = radioStationEditActivity;
        owner = editField;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (mode) {
            case 0:
                break;
            default:
                break;
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:
                break;
            default:
                break;
        }
    }

    public void afterTextChanged(Editable s) {
        switch (mode) {
            case 0:
                StationField stationField = (StationField) owner;
                TagField field = stationField.editField;
                Intrinsics.checkNotNullParameter(s, "s");
                RadioStationEditActivity relay = (RadioStationEditActivity) target;
                // Edits made while the activity fills in the fields itself are skipped, so loading
                // a station neither writes values back nor marks fields dirty.
                if (relay.isPopulatingFields) {
                    return;
                }
                String value = RadioStationEditActivity.trimToNull(stationField.activity, s);
                // The value is stored on the edited station first, then compared with the original
                // the field holds. It counts as dirty when it differs from that value.
                field.setter.invoke(relay.editedInfo, value);
                boolean isDirty = !Intrinsics.areEqual(value, field.getter.invoke(stationField.stationInfo));
                stationField.validateField();
                TextInputLayout textInputLayout = stationField.layout;
                if (textInputLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editLayout");
                    throw null;
                }
                textInputLayout.setEndIconVisible(isDirty);
                // Only the fields at ordinals 0, 2 and 4 record when they last changed; other
                // fields get no timestamp.
                switch (field.ordinal()) {
                    case 0:
                        relay.titleChangedAt = SystemClock.elapsedRealtime();
                        break;
                    case 2:
                        relay.countryChangedAt = SystemClock.elapsedRealtime();
                        break;
                    case 4:
                        relay.logoChangedAt = SystemClock.elapsedRealtime();
                        break;
                }
                relay.updateSaveButton();
                return;
            default:
                ServerEditFragment fragment = (ServerEditFragment) owner;
                EditText etv = (EditText) target;
                if (etv == fragment.hostEdit) {
                    if (etv.getText().toString().trim().length() > fragment.hostMaxLength) {
                        fragment.hostEdit.setError(fragment.getString(R.string.server_host_name_too_long));
                    }
                } else if (etv == fragment.portEdit) {
                    // An empty port sets no error. Text that fails to parse leaves port at 0, so
                    // it is flagged like an out-of-range number. Example: "70000" parses but is
                    // above 65535, so it is flagged.
                    String portStr = etv.getText().toString().trim();
                    if (!portStr.isEmpty()) {
                        int port = 0;
                        try {
                            port = Integer.parseInt(portStr);
                        } catch (Exception ignored) {
                        }
                        if (port <= 0 || port > 65535) {
                            fragment.portEdit.setError(fragment.getString(R.string.invalid_port_number));
                        }
                    }
                } else if (etv == fragment.nameEdit) {
                    if (etv.getText().toString().trim().length() > fragment.nameMaxLength) {
                        fragment.nameEdit.setError(fragment.getString(R.string.server_name_too_long));
                    }
                } else if (etv == fragment.passwordEdit && etv.getText().toString().length() > fragment.passwordMaxLength) {
                    fragment.passwordEdit.setError(fragment.getString(R.string.server_password_too_long));
                }
                // The form is revalidated after every edit, whichever box changed and whether or
                // not an error was set.
                fragment.validateForm();
                return;
        }
    }

    public EditTextWatcher(ServerEditFragment fragment, EditText editText) {
        mode = 1;
        owner = fragment;
        target = editText;
    }
}
