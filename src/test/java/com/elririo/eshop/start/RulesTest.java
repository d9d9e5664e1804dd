/*
 * Checks three rules without a screen flow. Home data parsed from JSON is indexed as one run of
 * floors, ad floors first and then recommend floors, with a default name wherever a name is empty
 * or missing. A second login leaves a single, new SID cookie. BaseObserver turns a transport error
 * into onErr followed by onComplete.
 */
package com.elririo.eshop.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elririo.eshop.AppDriver;
import com.elririo.eshop.api.bean.MallHomeData;
import com.elririo.eshop.mvp.base.BaseObserver;
import com.elririo.eshop.utils.JsonUtil;
import com.elririo.eshop.utils.PreferencesUtil;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the start and main screens rest on: home floors, the session cookie, answer handling. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void homeFloorsAreAdFloorsThenRecommendFloorsWithTheDefaultName() {
        // Two ad floors and two recommend floors; the second ad has an empty name and the second
        // recommend has none, so both must fall back to the default name.
        MallHomeData data = JsonUtil.jsonToObject("{\"ad_list\":["
                + "{\"id\":1,\"name\":\"轮播广告\",\"item_list\":[{\"aname\":\"a\"}]},{\"id\":2,\"name\":\"\",\"item_list\":[]}],"
                + "\"recommend_list\":[{\"id\":7,\"name\":\"新品推荐\",\"item_list\":[{\"goods_id\":5}]},{\"id\":8,\"item_list\":[]}]}",
                MallHomeData.class);
        // The count is ads plus recommends, 2 + 2 = 4. Recommend indices continue after the ads,
        // so index 2 is the first recommend floor.
        assertEquals(4, data.getCount());
        assertEquals(1, data.getAdv(0).size());
        assertEquals("轮播广告", data.getAdvName(0));
        assertEquals("商家推荐", data.getAdvName(1));
        assertEquals("新品推荐", data.getRecommendName(2));
        assertEquals(5, data.getRecommend(2).get(0).getGoods_id());
        assertEquals("商家推荐", data.getRecommendName(3));
        assertEquals(8, data.getRecommendId(3));
        // An ad getter asked for a recommend index, or any getter past the end, gives null or 0
        // rather than throwing, while the name getters still give the default.
        assertNull(data.getAdv(2));
        assertNull(data.getRecommend(4));
        assertEquals(0, data.getRecommendId(4));
        assertEquals("商家推荐", data.getRecommendName(4));

        MallHomeData noAds = JsonUtil.jsonToObject("{\"recommend_list\":[{\"id\":7,\"name\":\"新品推荐\"}]}", MallHomeData.class);
        // With no ad_list the count is just the recommends, so index 0 is a recommend floor, and
        // the ad name asked at that index falls back to the default.
        assertEquals(1, noAds.getCount());
        assertEquals("新品推荐", noAds.getRecommendName(0));
        assertEquals("商家推荐", noAds.getAdvName(0));
    }

    @Test
    public void aNewSessionCookieReplacesTheOldOne() {
        driver.logIn();
        // Copied into a new set so the comparison keeps the first login's value whatever getCookie
        // gives later.
        Set<String> first = new HashSet<>(PreferencesUtil.getCookie());
        assertEquals(1, first.size());
        assertTrue(first.iterator().next().startsWith("SID="));
        driver.logIn();
        Set<String> second = PreferencesUtil.getCookie();
        assertEquals(1, second.size());
        // One cookie each time and a different one, so the second login replaced the first rather
        // than adding to it.
        assertNotEquals(first, second);
    }

    /** A transport failure goes to onErr with a null code, and onComplete still runs. */
    @Test
    public void aFailedRequestGoesToErrorThenCompletes() {
        List<String> calls = new ArrayList<>();
        BaseObserver<String> observer = new BaseObserver<String>(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onSuc(String body) {
                calls.add("suc " + body);
            }

            @Override
            protected void onErr(String code, String msg) {
                calls.add("err " + code + " " + msg);
            }

            // Left empty because the test never subscribes; onError is called directly below.
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                calls.add("complete");
            }
        };
        // An IOException is a transport failure with no server answer, so there is no code to pass
        // on.
        observer.onError(new IOException());
        // Order matters: onErr first with the code printed as null, then onComplete.
        assertEquals(Arrays.asList("err null 网络异常", "complete"), calls);
    }
}
