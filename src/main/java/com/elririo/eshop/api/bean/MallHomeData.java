/*
 * Holds the home page data from the mall endpoint as two lists of floors, ad floors and
 * recommended-goods floors, and exposes them to callers as one combined sequence. Positions count
 * the ad floors first and the recommended floors after them, so the recommend accessors subtract
 * the ad floor count before indexing. Positions past the end, or a missing list, give a null list,
 * an id of 0 or the default title instead of a floor's data.
 */
package com.elririo.eshop.api.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class MallHomeData implements Serializable {

    /**
     * Title used when a floor's name is empty or the position lies past its list.
     */
    private String defName = "商家推荐";

    private List<MallHomeFloor<Goods>> recommend_list; //推荐列表

    private List<MallHomeFloor<Adv>> ad_list; //广告列表

    public List<MallHomeFloor<Goods>> getRecommend_list() {
        return recommend_list;
    }

    public void setRecommend_list(List<MallHomeFloor<Goods>> recommend_list) {
        this.recommend_list = recommend_list;
    }

    public List<MallHomeFloor<Adv>> getAd_list() {
        return ad_list;
    }

    public void setAd_list(List<MallHomeFloor<Adv>> ad_list) {
        this.ad_list = ad_list;
    }

    /**
     * @param position 位置
     * @return 根据位置获取广告层中的所有广告
     */
    public List<Adv> getAdv(int position) {
        return (ad_list != null && ad_list.size() >= position + 1) ? ad_list.get(position)
                .getItem_list() : null;
    }

    public String getAdvName(int p) {
        return ad_list != null && ad_list.size() >= p + 1 ? (TextUtils.isEmpty(
                ad_list.get(p).getName())
                ? defName
                : ad_list.get(p).getName()) : defName;
    }

    public String getRecommendName(int p) {
        int adSize = ad_list == null ? 0 : ad_list.size();
        // With 2 ad floors and 3 recommended floors, p = 3 gives rePosition 1, the second
        // recommended floor; p = 5 gives 3, which fails the size check and falls back to defName.
        int rePosition = p - adSize;
        return recommend_list != null && recommend_list.size() >= rePosition + 1 ? (TextUtils
                .isEmpty(recommend_list.get(rePosition).getName())
                ? defName
                : recommend_list.get(rePosition).getName()) : defName;
    }

    public int getRecommendId(int p) {
        int adSize = ad_list == null ? 0 : ad_list.size();
        int rePosition = p - adSize;
        return recommend_list != null && recommend_list.size() >= rePosition + 1
                ? recommend_list.get(rePosition).getId()
                : 0;
    }

    /**
     * @param p  位置 包含广告层的位置在内
     * @return 根据位置获取推荐层中的列表
     */
    public List<Goods> getRecommend(int p) {
        int adSize = ad_list == null ? 0 : ad_list.size();
        int rePosition = p - adSize;
        return recommend_list != null && recommend_list.size() >= rePosition + 1
                ? recommend_list.get(rePosition).getItem_list()
                : null;
    }

    /**
     * @return 广告层和推荐层的个数总和
     */
    public int getCount() {
        int adCount = ad_list != null ? ad_list.size() : 0;
        int reCount = recommend_list != null ? recommend_list.size() : 0;
        return adCount + reCount;
    }
}
