// Stand-in for BannerViewPager's com.zhpan.bannerview.BannerViewPager: a ViewPager2 over its adapter's items that turns the page on a timer and drives an IndicatorView.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.viewpager2.widget.ViewPager2;
import com.zhpan.indicator.IndicatorView;
import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends RelativeLayout {

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private static final int INTERVAL = 3000;

    private final ViewPager2 viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T> adapter;
    private IndicatorView indicatorView;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    private OnPageClickListener pageClickListener;
    private boolean showIndicatorWhenOneItem;
    private int indicatorSliderGap = -1;
    private int indicatorSliderWidth = -1;
    private int indicatorNormalColor;
    private int indicatorCheckedColor;
    private boolean hasIndicatorColors;
    private boolean looping;

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getItemCount();
            if (count > 1) {
                // After the last page this scrolls back to page 0 through every page in between,
                // whereas the library in its default circular mode keeps scrolling forward to the
                // first item.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, INTERVAL);
            } else {
                looping = false;
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicatorView != null) indicatorView.onPageSelected(position);
                if (pageChangeCallback != null) pageChangeCallback.onPageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeCallback != null) {
                    pageChangeCallback.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeCallback != null) pageChangeCallback.onPageScrollStateChanged(state);
            }
        });
    }

    public BannerViewPager<T> setRoundCorner(int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(radius > 0);
        return this;
    }

    // Gravity and visibility apply to a built-in indicator, which this stand-in does not draw.
    public BannerViewPager<T> setIndicatorGravity(int gravity) {
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        return this;
    }

    public BannerViewPager<T> setIndicatorView(IndicatorView indicatorView) {
        this.indicatorView = indicatorView;
        return this;
    }

    public BannerViewPager<T> showIndicatorWhenOneItem(boolean showIndicatorWhenOneItem) {
        this.showIndicatorWhenOneItem = showIndicatorWhenOneItem;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int indicatorGap) {
        indicatorSliderGap = indicatorGap;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderWidth(int indicatorWidth) {
        indicatorSliderWidth = indicatorWidth;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicatorNormalColor = normalColor;
        indicatorCheckedColor = checkedColor;
        hasIndicatorColors = true;
        return this;
    }

    public BannerViewPager<T> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        pageChangeCallback = callback;
        return this;
    }

    public BannerViewPager<T> registerLifecycleObserver(Lifecycle lifecycle) {
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                startLoop();
            } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
                stopLoop();
            }
        });
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
        if (adapter != null) adapter.setPageClickListener(listener);
        return this;
    }

    public void create() {
        if (adapter == null) {
            throw new NullPointerException("You must set adapter for BannerViewPager");
        }
        adapter.setPageClickListener(pageClickListener);
        viewPager.setAdapter(adapter);
        refreshData(new ArrayList<>());
    }

    public void refreshData(List<? extends T> list) {
        if (adapter == null || list == null) return;
        stopLoop();
        adapter.setData(list);
        refreshIndicator(list.size());
        startLoop();
    }

    public void startLoop() {
        if (!looping && adapter != null && adapter.getItemCount() > 1) {
            looping = true;
            handler.postDelayed(loopRunnable, INTERVAL);
        }
    }

    public void stopLoop() {
        handler.removeCallbacks(loopRunnable);
        looping = false;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    private void refreshIndicator(int pageSize) {
        if (indicatorView == null) return;
        if (indicatorSliderGap >= 0) indicatorView.setSliderGap(indicatorSliderGap);
        if (indicatorSliderWidth >= 0) indicatorView.setSliderWidth(indicatorSliderWidth);
        if (hasIndicatorColors) indicatorView.setSliderColor(indicatorNormalColor, indicatorCheckedColor);
        indicatorView.setPageSize(pageSize);
        indicatorView.setVisibility(pageSize > 1 || showIndicatorWhenOneItem ? VISIBLE : GONE);
        indicatorView.onPageSelected(viewPager.getCurrentItem());
    }
}
