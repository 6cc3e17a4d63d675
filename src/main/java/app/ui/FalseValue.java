/*
 * A Choice whose value is always Boolean.FALSE; FALSE_VALUE is the shared instance with the off
 * label and the enabled icon color.
 */
package app.ui;

import software.pelvivia.android.mpd.R;

public final class FalseValue extends Choice {
  public static final FalseValue FALSE_VALUE
          = new FalseValue(R.string.playlist_preset_off, R.attr.appIconColorEnabled);

  public FalseValue(final int text, final int colorId) {
    super(text, colorId);
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FalseValue)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return -812997770;
  }

  @Override
  public String toString() {
    return "FalseValue";
  }

  @Override
  public Object valueAt(int splitIdx) {
    return Boolean.FALSE;
  }
}
