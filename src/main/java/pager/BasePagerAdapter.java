package pager;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * PagerAdapter whose hooks take the ViewPager itself. A destroyed page is then handed to
 * recycleItem, so its view can be reused for another page.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    public abstract void recycleItem(Object item);

    public void startUpdate(ViewPager container) {
    }

    public abstract Object instantiateItem(ViewPager container, int position);

    public void destroyItem(ViewPager container, int position, Object item) {
    }

    public void finishUpdate(ViewPager container) {
    }

    @Override
    public final void startUpdate(ViewGroup container) {
        startUpdate((ViewPager) container);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((ViewPager) container, position);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object item) {
        destroyItem((ViewPager) container, position, item);
        recycleItem(item);
    }

    @Override
    public final void finishUpdate(ViewGroup container) {
        finishUpdate((ViewPager) container);
    }
}
