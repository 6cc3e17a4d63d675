package grid;

import android.content.res.Resources;

import software.pelvivia.android.mpd.R;

/**
 * The home grid's span count: the least common multiple of the column counts its groups use, so
 * every group divides the width evenly (1, 2, 3 and 4 columns give 12 spans).
 */
public final class GridSpec {
    public final int spanCount;

    public GridSpec(Resources res) {
        int[] columns = {
                res.getInteger(R.integer.home_item_max_columns_separator),
                res.getInteger(R.integer.home_item_max_columns_small),
                res.getInteger(R.integer.home_item_max_columns_medium),
                res.getInteger(R.integer.home_item_max_columns_large),
        };
        int lcm = 1;
        for (int c : columns) {
            if (c > 0) {
                lcm = lcm / gcd(lcm, c) * c;
            }
        }
        spanCount = lcm;
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a;
    }
}
