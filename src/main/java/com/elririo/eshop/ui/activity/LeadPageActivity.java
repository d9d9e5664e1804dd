/*
 * Runs a first-launch style guide: a ViewPager over three full-screen images, with a row of dot
 * indicators that follows the current page. All image and dot views are built up front in two
 * lists that line up by index, so the pager adapter only attaches and detaches existing views. The
 * page listener enables the dot for the selected page and shows the button only on the last page.
 * Tapping that button opens MainActivity and closes this screen.
 */
package com.elririo.eshop.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elririo.eshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class LeadPageActivity extends Activity {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.button)
    TextView button;
    @BindView(R.id.dotLayout)
    LinearLayout dotLayout;

    /**
     * Drawables for the pages. Its length decides how many pages and dots there are.
     */
    private int[] imgRes;
    private List<ImageView> dots = new ArrayList<>();
    private List<ImageView> imgs = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, LeadPageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_page);
        ButterKnife.bind(this);

        imgRes = new int[]{R.drawable.page1, R.drawable.page2, R.drawable.page3};
        initViewPager();
    }

    private void initViewPager() {
        // Builds one dot and one image per drawable, so dots.get(i) always goes with imgs.get(i).
        for (int res : imgRes) {
            dots.add(getDot());
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setImageResource(res);
            imgs.add(img);
        }

        for (int i = 0; i < dots.size(); i++) {
            dotLayout.addView(dots.get(i));
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Reuses the prebuilt view and returns that same view as the page key, which is
                // what isViewFromObject compares by identity.
                container.addView(imgs.get(position), 0);
                return imgs.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same prebuilt view, so it can be added again when the page comes
                // back.
                container.removeView(imgs.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot, the one for the selected page, is enabled.
                for (int i = 0; i < dots.size(); i++) {
                    if (position != i) {
                        dots.get(i).setEnabled(false);
                    } else {
                        dots.get(i).setEnabled(true);
                    }
                }
                // With three images this is page index 2. Moving back from it hides the button
                // again.
                if (position == imgs.size() - 1) {
                    button.setVisibility(View.VISIBLE);
                } else {
                    if (button.getVisibility() == View.VISIBLE) {
                        button.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0);
        // The first dot is enabled directly rather than through the page listener.
        dots.get(0).setEnabled(true);

    }

    @SuppressLint("InflateParams")
    private ImageView getDot() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.viewpager_dot);
        imageView.setEnabled(false);
        // Fixed size of 40 by 20, in pixels, since plain LayoutParams take raw pixel values.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(40, 20);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    @OnClick(R.id.button)
    public void onClick() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps the guide out of the back stack once MainActivity opens.
        this.finish();
    }
}
