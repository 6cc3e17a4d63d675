package pager;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager's page changes as a screen hosting the pager sees them: the scroll position comes
 * without the pixel offset.
 */
public interface PagerCallbacks extends ViewPager.OnPageChangeListener {
    void onPageScrolled(int position, float positionOffset);

    @Override
    default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        onPageScrolled(position, positionOffset);
    }
}
