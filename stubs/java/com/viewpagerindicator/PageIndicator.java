/*
 * Stand-in for ViewPagerIndicator's PageIndicator (com.viewpagerindicator:library 2.4.x), which no registry here
 * serves. A view that shows which page of a ViewPager is current and follows its page changes.
 */
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);
}
