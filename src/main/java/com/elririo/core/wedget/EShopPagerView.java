/*
 * Image carousel that builds one ImageView per resource ID or URL on each show call, in a reused
 * ViewPager with a row of dot indicators at the bottom right. The page-change listener enables
 * only the selected dot and forwards the index to an optional listener. startScroll runs a loop on
 * an io thread that emits the next index every 3 seconds and applies it on the main thread,
 * wrapping to 0 after the last page. show must run first, because startScroll and
 * setOnSingleTouchListener use the pager it creates.
 */
package com.elririo.core.wedget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elririo.core.R;
import com.elririo.core.utils.glideutil.ImgLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EShopPagerView extends RelativeLayout {

    private InnerViewPager viewPager;
    /**
     * Only one of imgUrl and imgRes is non-null at a time, because each show overload clears the
     * other.
     */
    private String[] imgUrl;
    private int[] imgRes;
    private LinearLayout dotLayout;
    private List<ImageView> dots;
    private List<ImageView> images;
    private PagerAdapter pagerAdapter;
    private OnPageSelectedListener onPageSelectedListener;
    private Observable<Integer> scrollObservable;
    /**
     * Written on the main thread and read by the io-thread loop, hence volatile.
     */
    private volatile boolean isScroll = false;
    /**
     * Incremented by each startScroll that builds a stream, and a loop runs only while its
     * captured round still matches.
     */
    private volatile int scrollRound = 0;
    private Context context;

    public EShopPagerView(Context context) {
        super(context);
        this.context = context;
    }

    public EShopPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EShopPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void show(int[] imgRes) {
        this.imgRes = imgRes;
        imgUrl = null;
        init();
    }

    public void show(String[] imgUrl) {
        this.imgUrl = imgUrl;
        imgRes = null;
        init();
    }

    private void init() {
        // Removing all children drops the old pager and dot row before they are re-added, so
        // repeated show calls don't stack views.
        removeAllViews();
        dots = new ArrayList<>();
        images = new ArrayList<>();
        dotLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotLayout.setGravity(Gravity.RIGHT);
        dotLayout.setLayoutParams(dotParams);
        dotLayout.setPadding(0, 0, 20, 20);
        // The dot and image lists must be fresh before this call, because it fills them and the
        // adapter reads images by position.
        initViewPager();
        addView(viewPager);
        addView(dotLayout);
        viewPager.setFocusableInTouchMode(true);
        viewPager.requestFocus();
    }

    private void initViewPager() {
        // The pager and its layout params are created once and kept across show calls.
        if (viewPager == null) {
            viewPager = new InnerViewPager(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewPager.setLayoutParams(params);
        }
        if (imgRes != null) {
            for (int res : imgRes) {
                dots.add(getDot());
                ImageView img = new ImageView(context);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setImageResource(res);
                images.add(img);
            }
        } else if (imgUrl != null) {
            for (String url : imgUrl) {
                dots.add(getDot());
                ImageView img = new ImageView(context);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImgLoader.loadImage(context, img, url);
                images.add(img);
            }
        }
        for (int i = 0; i < dots.size(); i++) {
            dotLayout.addView(dots.get(i));
        }
        // On later calls the existing adapter is told to refresh. Because getItemPosition returns
        // POSITION_NONE, the pager discards every current page and builds them again from the new
        // images list.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            pagerAdapter = new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Each page's key is its ImageView itself, as instantiateItem returns it, so
                    // an identity check matches a view to its key.
                    return view == object;
                }

                @Override
                public int getCount() {
                    return images.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(images.get(position), 0);
                    return images.get(position);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // The key is the page's ImageView, so removing it detaches that page.
                    container.removeView((View) object);
                }

                @Override
                public int getItemPosition(Object object) {
                    return POSITION_NONE;
                }
            };
            viewPager.setAdapter(pagerAdapter);
        }
        // Clearing first leaves only one listener active when show runs again.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the dot at the selected position is enabled. For example, with 3 pages and
                // position 1, dots 0 and 2 are disabled.
                for (int j = 0; j < dots.size(); j++) {
                    if (position != j) {
                        dots.get(j).setEnabled(false);
                    } else {
                        dots.get(j).setEnabled(true);
                    }
                }
                if (onPageSelectedListener != null) {
                    onPageSelectedListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0);
        // With no images no dot exists. Otherwise the first dot is enabled by hand to match page 0
        // set above.
        if (!dots.isEmpty()) {
            dots.get(0).setEnabled(true);
        }
    }

    @SuppressLint("InflateParams")
    private ImageView getDot() {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.viewpager_dot);
        imageView.setEnabled(false);
        // These layout values are in pixels, so each dot is 40 by 20.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(40, 20);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    public void setOnSingleTouchListener(InnerViewPager.OnSingleTouchListener onSingleTouchListener) {
        viewPager.setOnSingleTouchListener(onSingleTouchListener);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    /**
     * Only the first call, and the first after each stopScroll, builds the stream. The start index
     * and page count are read once, when it subscribes on the io thread.
     */
    public void startScroll() {
        if (scrollObservable == null) {
            isScroll = true;
            // The captured round makes the loop from an earlier start stop once a newer start
            // increments the counter.
            final int round = ++scrollRound;
            scrollObservable = Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                    int cIndex = viewPager.getCurrentItem();
                    int count = viewPager.getAdapter().getCount();
                    // The flag and round are checked before each 3-second sleep, so one more page
                    // change can follow stopScroll; a later startScroll's round ends this loop.
                    while (isScroll && round == scrollRound) {
                        Thread.sleep(3000);
                        // Wraps after the last page: with count 3, index 2 advances to 0.
                        if (cIndex + 1 >= count) {
                            cIndex = 0;
                        } else {
                            cIndex++;
                        }
                        e.onNext(cIndex);
                    }
                }
            });
            scrollObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(@NonNull Integer index) throws Exception {
                            // observeOn puts this on the main thread for the view change, and true
                            // animates the slide.
                            viewPager.setCurrentItem(index, true);
                        }
                    });
        }
    }

    public void stopScroll() {
        isScroll = false;
        // Clearing the field lets the next startScroll build a new stream.
        scrollObservable = null;
    }
}
