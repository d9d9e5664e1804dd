/*
 * Builds the mall home page as one vertical list whose rows are chosen by position. Row 0 is a
 * rotating banner, row 1 a grid of entrance icons, row 2 a three-image hot block, and each later
 * row a horizontal strip of recommended goods. Every row's content is read from the held
 * MallHomeData by adapter position, through getAdv, getRecommend and their name and id companions,
 * and getCount sets the row total. The Context captured in onCreateViewHolder is shared by the
 * holder constructors, image loading and the click handlers that navigate through EShopRouter or
 * GoodsListActivity.
 */
package com.elririo.eshop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.core.utils.glideutil.ImgLoader;
import com.elririo.core.wedget.EShopPagerView;
import com.elririo.core.wedget.EToast;
import com.elririo.core.wedget.InnerViewPager;
import com.elririo.eshop.R;
import com.elririo.eshop.api.bean.Adv;
import com.elririo.eshop.api.bean.Goods;
import com.elririo.eshop.api.bean.MallHomeData;
import com.elririo.eshop.ui.activity.GoodsListActivity;
import com.elririo.eshop.utils.EShopRouter;

import java.util.List;

/**
 * 商城首页的Adapter
 */

public class MallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three fixed view types equal the positions 0, 1 and 2 they are used for.
     */
    private final int VIEW_TYPE_AD_BANNER = 0;//轮播广告
    private final int VIEW_TYPE_AD_ENTRANCE = VIEW_TYPE_AD_BANNER + 1;//菜单栏
    private final int VIEW_TYPE_AD_HOT = VIEW_TYPE_AD_ENTRANCE + 1;//热点
    private MallHomeData mallHomeData;
    private Context context;

    public MallAdapter(MallHomeData mallHomeData) {
        this.mallHomeData = mallHomeData;
    }

    /**
     * Replaces the whole data set and redraws every row; the row count is read again from
     * getCount.
     */
    public void setMallHomeData(MallHomeData mallHomeData) {
        this.mallHomeData = mallHomeData;
        notifyDataSetChanged();
    }

    /**
     * Positions 0 to 2 map to the fixed types, and any other position falls through the switch and
     * is returned unchanged. For example, position 5 returns 5, which matches no case in
     * onCreateViewHolder and so gets a RecommendHolder; each recommend row therefore has its own
     * view type.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                position = VIEW_TYPE_AD_BANNER;
                break;
            case 1:
                position = VIEW_TYPE_AD_ENTRANCE;
                break;
            case 2:
                position = VIEW_TYPE_AD_HOT;
                break;
        }
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Assigned before any holder is built because the EntranceHolder and RecommendHolder
        // constructors read this field for their layout managers.
        context = parent.getContext();
        switch (viewType) {
            case VIEW_TYPE_AD_BANNER:
                holder = new PagerHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_pager, parent, false));
                break;
            case VIEW_TYPE_AD_ENTRANCE:
                holder = new EntranceHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_entrance_list, parent, false));
                break;
            case VIEW_TYPE_AD_HOT:
                holder = new HotHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_hot, parent, false));
                break;
            default:
                holder = new RecommendHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_recommend_list, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof PagerHolder) {//轮播广告

            // A null or empty banner list leaves the pager unbound and returns early.
            final List<Adv> banner = mallHomeData.getAdv(position);
            if (banner == null || banner.size() == 0) {
                return;
            }

            // URLs keep the banner order, so the page index reported by a touch picks the matching
            // entry from banner.
            String[] imgUrls = new String[banner.size()];
            for (int i = 0; i < banner.size(); i++) {
                imgUrls[i] = banner.get(i).getAtturl();
            }

            ((PagerHolder) holder).pagerView.show(imgUrls);
            ((PagerHolder) holder).pagerView.setOnSingleTouchListener(new InnerViewPager.OnSingleTouchListener() {
                @Override
                public void onSingleTouch(int position) {
                    // This position is the touched page index, not the adapter position it
                    // shadows.
                    EShopRouter.getInstance().go(context, banner.get(position).getUrl());
                }
            });
            ((PagerHolder) holder).pagerView.startScroll();

        } else if (holder instanceof EntranceHolder) {//菜单栏

            List<Adv> adv = mallHomeData.getAdv(position);
            // A fresh EntranceAdapter is created on each bind, so a reused holder never keeps the
            // previous row's entries.
            EntranceAdapter entranceAdapter = new EntranceAdapter(adv);
            ((EntranceHolder) holder).entranceList.setAdapter(entranceAdapter);

        } else if (holder instanceof HotHolder) {//热点

            final List<Adv> hotList = mallHomeData.getAdv(position);
            // The block reads entries 0, 1 and 2, so fewer than three leaves the row untouched
            // rather than going out of range.
            if (hotList == null || hotList.size() < 3) {
                return;
            }

            ((HotHolder) holder).tvTitle.setText("");
            ((HotHolder) holder).tvTitle.append("- ");
            ((HotHolder) holder).tvTitle.append(mallHomeData.getAdvName(position));
            ((HotHolder) holder).tvTitle.append(" -");

            ((HotHolder) holder).tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EToast.s("敬请期待");
                }
            });

            ((HotHolder) holder).ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each image opens the URL of its own entry: left is 0, top right is 1 and
                    // bottom right is 2.
                    EShopRouter.getInstance().go(context, hotList.get(0).getUrl());
                }
            });
            ((HotHolder) holder).ivRightTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EShopRouter.getInstance().go(context, hotList.get(1).getUrl());
                }
            });
            ((HotHolder) holder).ivRightBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EShopRouter.getInstance().go(context, hotList.get(2).getUrl());
                }
            });

            ImgLoader.loadImage(context, ((HotHolder) holder).ivLeft, hotList.get(0).getAtturl());
            ImgLoader.loadImage(context, ((HotHolder) holder).ivRightTop, hotList.get(1).getAtturl());
            ImgLoader.loadImage(context, ((HotHolder) holder).ivRightBottom, hotList.get(2).getAtturl());

        } else if (holder instanceof RecommendHolder) {//推荐列表

            // A null or empty goods list leaves the row unbound.
            List<Goods> recommend = mallHomeData.getRecommend(position);
            if (recommend == null || recommend.size() == 0) {
                return;
            }

            ((RecommendHolder) holder).tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field mallHomeData is read when the click happens, so after
                    // setMallHomeData the id comes from the new data for this position.
                    GoodsListActivity.startByTag(context, mallHomeData.getRecommendId(position));
                }
            });

            ((RecommendHolder) holder).tvTitle.setText("");
            ((RecommendHolder) holder).tvTitle.append("- ");
            ((RecommendHolder) holder).tvTitle.append(mallHomeData.getRecommendName(position));
            ((RecommendHolder) holder).tvTitle.append(" -");

            GoodsRecommendAdapter goodsRecommendAdapter = new GoodsRecommendAdapter(recommend);
            ((RecommendHolder) holder).recommendList.setAdapter(goodsRecommendAdapter);

            // The underline shows only on the last row; with getCount returning 6 that is position
            // 5, and every other row hides it because holders are reused.
            if (position + 1 == getItemCount()) {
                ((RecommendHolder) holder).tvUnderline.setVisibility(View.VISIBLE);
            } else {
                ((RecommendHolder) holder).tvUnderline.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mallHomeData.getCount();
    }

    private class PagerHolder extends RecyclerView.ViewHolder {
        EShopPagerView pagerView;

        PagerHolder(View itemView) {
            super(itemView);
            // The inflated root layout is itself the pager view, so no child lookup is needed.
            pagerView = (EShopPagerView) itemView;
        }
    }

    private class EntranceHolder extends RecyclerView.ViewHolder {

        private RecyclerView entranceList;

        public EntranceHolder(View itemView) {
            super(itemView);
            entranceList = (RecyclerView) itemView.findViewById(R.id.entranceList);
            // The entrance grid has five columns.
            entranceList.setLayoutManager(new GridLayoutManager(context, 5));
        }
    }

    private class HotHolder extends RecyclerView.ViewHolder {

        ImageView ivLeft, ivRightTop, ivRightBottom;
        TextView tvMore, tvTitle;

        public HotHolder(View itemView) {
            super(itemView);
            ivLeft = (ImageView) itemView.findViewById(R.id.ivLeft);
            ivRightTop = (ImageView) itemView.findViewById(R.id.ivRightTop);
            ivRightBottom = (ImageView) itemView.findViewById(R.id.ivRightBottom);
            tvMore = (TextView) itemView.findViewById(R.id.tvMore);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    private class RecommendHolder extends RecyclerView.ViewHolder {

        TextView tvMore, tvTitle, tvUnderline;
        RecyclerView recommendList;

        public RecommendHolder(View itemView) {
            super(itemView);
            tvMore = (TextView) itemView.findViewById(R.id.tvMore);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvUnderline = (TextView) itemView.findViewById(R.id.tvUnderline);
            recommendList = (RecyclerView) itemView.findViewById(R.id.recommendList);
            // Recommended goods scroll sideways inside the vertical page.
            recommendList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }
}
