package software.pelvivia.android.mpd.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

import app.radio.StationInfo;

import software.pelvivia.android.mpd.radio.provider.rbi.RadioBrowserActivity;

/**
 * Opens the radio browser; its result is the stations picked there, sent back under
 * "stations_array", or null when nothing was picked.
 */
public final class RadioBrowserContract extends ActivityResultContract<Void, List<StationInfo>> {

    @Override
    public Intent createIntent(Context context, Void input) {
        return new Intent(context, RadioBrowserActivity.class);
    }

    @Override
    public List<StationInfo> parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null)
            return null;
        ArrayList<StationInfo> stations = intent.getParcelableArrayListExtra("stations_array");
        return stations;
    }
}
