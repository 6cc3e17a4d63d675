/*
 * Gives haptic feedback in two strengths. Each method acts only if the VIBRATE permission is
 * granted (0 is PERMISSION_GRANTED) and the hapticFeedback preference is on, which counts as on
 * when unset. On API 29 and later it plays a prebuilt VibrationEffect; on older versions it
 * vibrates for a fixed number of milliseconds. It returns quietly when no Vibrator service is
 * available.
 */
package app.ui4;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import app.config.AppSettings;
import app.support.VibrationEffectFactory;
import software.pelvivia.android.mpd.client.MpdStandaloneApp;
import widget.WidgetHelpers;

public abstract class VibrationHelper {
    /**
     * Both effects are created when the class loads, so the factory runs once per process.
     */
    public static final VibrationEffect shortEffect = VibrationEffectFactory.createShortEffect();
    public static final VibrationEffect longEffect = VibrationEffectFactory.createLongEffect();

    public static final void vibrateShort(Context context) {
        if (context.checkSelfPermission("android.permission.VIBRATE") == 0) {
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            AppSettings as = WidgetHelpers.getClient();
            if (as.prefs.getBoolean(as.keys.hapticFeedback, true)) {
                if (Build.VERSION.SDK_INT >= 29) {
                    Class clazz = Vibrator.class;
                    Vibrator vibrator = (Vibrator) context.getSystemService(clazz);
                    if (vibrator == null) {
                        return;
                    }
                    vibrator.vibrate(shortEffect);
                } else {
                    Class cls2 = Vibrator.class;
                    Vibrator vibrator = (Vibrator) context.getSystemService(cls2);
                    if (vibrator == null) {
                        return;
                    }
                    // Fallback for older versions: a plain 56 ms vibration in place of
                    // shortEffect.
                    vibrator.vibrate(56L);
                }
            }
        }
    }

    public static final void vibrateLong(Context context) {
        if (context.checkSelfPermission("android.permission.VIBRATE") == 0) {
            MpdStandaloneApp app = MpdStandaloneApp.instance;
            AppSettings as = WidgetHelpers.getClient();
            if (as.prefs.getBoolean(as.keys.hapticFeedback, true)) {
                if (Build.VERSION.SDK_INT >= 29) {
                    Class cls = Vibrator.class;
                    Vibrator vibrator = (Vibrator) context.getSystemService(cls);
                    if (vibrator == null) {
                        return;
                    }

                    vibrator.vibrate(longEffect);
                } else {
                    Class cls2 = Vibrator.class;
                    Vibrator vibrator = (Vibrator) context.getSystemService(cls2);
                    if (vibrator == null) {
                        return;
                    }
                    // Fallback for older versions: a plain 48 ms vibration in place of longEffect.
                    vibrator.vibrate(48L);
                }
            }
        }
    }
}
