/*
 * Wires a ViewPager to a fixed list of page views and, optionally, to a row of dot indicators that
 * mark the current page. The constructor creates one indicator image per page and marks the first
 * as focused. It also installs a page adapter that adds and removes the given views themselves,
 * and a page-change listener that moves the focused image to the selected page. destroy drops the
 * held references when the slides are no longer needed.
 */
package x1.oem.UI;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class xSlide {

    private Context context;
    ArrayList<View> PageViews;
    ViewGroup IndicatorViewGroup;
    ViewPager Pager;
    ImageView ImageViewsOfIndicator[];
    int ResIdOfIndicatorFocused;
    int ResIdOfIndicator;

    public xSlide(Context context
            , ArrayList<View> pageViews
            , ViewGroup viewGroupOfIndicator
            , ViewPager Pager
            , int ResIdOfIndicatorFocused
            , int ResIdOfIndicator) {
        this.context = context;
        PageViews = pageViews;
        IndicatorViewGroup = viewGroupOfIndicator;
        this.Pager = Pager;
        this.ResIdOfIndicatorFocused = ResIdOfIndicatorFocused;
        this.ResIdOfIndicator = ResIdOfIndicator;

        // Without an indicator group, ImageViewsOfIndicator stays null and page changes only move
        // the pages.
        if (IndicatorViewGroup != null) {
            // Creates one indicator per page, once, here; pages added to PageViews later get no
            // indicator.
            ImageViewsOfIndicator = new ImageView[PageViews.size()];
            for (int i = 0; i < PageViews.size(); i++) {
                ImageView ImageOfIndicator = new ImageView(this.context);
                // Each indicator is 20 by 20 raw pixels with 20 pixels of horizontal padding;
                // these are not density-scaled units.
                ImageOfIndicator.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
                ImageOfIndicator.setPadding(20, 0, 20, 0);
                ImageViewsOfIndicator[i] = ImageOfIndicator;
                // Page 0 is shown first, so only its indicator starts with the focused image.
                if (i == 0)
                    ImageViewsOfIndicator[i].setBackgroundResource(this.ResIdOfIndicatorFocused);
                else
                    ImageViewsOfIndicator[i].setBackgroundResource(this.ResIdOfIndicator);

                IndicatorViewGroup.addView(ImageViewsOfIndicator[i]);
            }
        }
        this.Pager.setAdapter(new xSlidePageAdapter());
        this.Pager.setOnPageChangeListener(new xSlidePageChangeListener());
    }

    public void destroy() {
        context = null;
        // Empties the caller's own list in place, since PageViews is the same list that was passed
        // to the constructor.
        if (PageViews != null)
            PageViews.clear();
        PageViews = null;
        if (Pager != null)
            Pager.destroyDrawingCache();
        Pager = null;
        ImageViewsOfIndicator = null;
        IndicatorViewGroup = null;
    }

    class xSlidePageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count follows the live size of PageViews.
            return PageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // matches a page to its key.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // The superclass returns POSITION_UNCHANGED, so the pager keeps existing pages in
            // place after notifyDataSetChanged.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(PageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(PageViews.get(position));
            // Adds the stored view for this position to the pager. A view can have only one
            // parent, so destroyItem must remove it before it can be added again.
            return PageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    class xSlidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            if (ImageViewsOfIndicator != null) {
                for (int i = 0; i < ImageViewsOfIndicator.length; i++) {
                    // Sets the focused image on the selected indicator in each pass and the plain
                    // image on all the others. With 3 pages and position 2, indicators 0 and 1 end
                    // up plain and indicator 2 focused.
                    ImageViewsOfIndicator[position].setBackgroundResource(ResIdOfIndicatorFocused);
                    if ((position != i)) {
                        ImageViewsOfIndicator[i].setBackgroundResource(ResIdOfIndicator);
                    }
                }
            }

        }

    }
}
