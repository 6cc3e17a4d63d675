/*
 * An Animation subclass that adds no behavior of its own.
 */
package app.ui2;

import android.view.animation.Animation;

public final class FadeAnimation extends Animation {}
