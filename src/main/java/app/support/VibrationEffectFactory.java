package app.support;

import android.os.Build;
import android.os.VibrationEffect;

/**
 * The prebuilt haptic effects of API 29 and later; null on older versions, which vibrate for a
 * plain duration instead.
 */
public final class VibrationEffectFactory {
    private VibrationEffectFactory() {
    }

    public static VibrationEffect createShortEffect() {
        return Build.VERSION.SDK_INT >= 29 ? VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK) : null;
    }

    public static VibrationEffect createLongEffect() {
        return Build.VERSION.SDK_INT >= 29 ? VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK) : null;
    }
}
