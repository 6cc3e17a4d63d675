/*
 * Exposes the Material library's internal scrim-insets frame layout as a public subclass that adds
 * nothing beyond the XML constructor.
 */
package software.pelvivia.android.mpd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.internal.ScrimInsetsFrameLayout;

/**
 * Silences lint's RestrictedApi check, which flags subclassing a class from the library's internal
 * package.
 */
@SuppressLint ("RestrictedApi")
public class ScrimInsetsFrameLayoutA
        extends ScrimInsetsFrameLayout {
    
    // The layout inflater calls this constructor when the view is declared in XML.
    public ScrimInsetsFrameLayoutA (final Context context,
            final AttributeSet attrs) {
        super (context, attrs);
    } // constructor
    
} // class ScrimInsetsFrameLayoutA
