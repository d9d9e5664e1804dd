/*
 * Shows either a web page or a raw HTML string passed in through the fragment arguments, in an SDK
 * WebView that is configured before anything loads. newInstance stores the string under
 * EXTRA_DATA. init binds the view, applies the settings, and then picks loadUrl or
 * loadDataWithBaseURL according to how the string starts.
 */
package com.elririo.eshop.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elririo.eshop.R;
import com.elririo.eshop.ui.BaseFragment;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 用于显示一个Webview
 */
public class WebViewFragment extends BaseFragment {

    @BindView(R.id.webView)
    WebView webView;

    public static String EXTRA_DATA = "extra_data";

    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * 创建实例
     *
     * @param data 网址或HTML内容
     * @return WebViewFragment
     */
    public static WebViewFragment newInstance(String data) {
        // The string goes into the arguments bundle rather than a field, so it is still there when
        // the framework recreates the fragment through the empty constructor.
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_web_view;
    }

    Unbinder unbinder;

    @Override
    public void init(View view) {
        unbinder=  ButterKnife.bind(this,view);
        initWebViewSettings();
        // A null string leaves the view blank.
        String data=getArguments().getString(EXTRA_DATA);
        if(data!=null)
        {
            // A string starting with http, which covers https too, is loaded as an address;
            // anything else, even text with leading spaces, is rendered as HTML.
            if(data.indexOf("http")==0) //做一个简单的判断
            {
                // Wide viewport is off for loaded pages and on for supplied HTML.
                webView.getSettings().setUseWideViewPort(false);
                webView.loadUrl(data);
            }else {
                webView.getSettings().setUseWideViewPort(true);
                // Given as it is, not percent-encoded, so "#" and "%" in the markup stay text.
                webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            }

        }
    }

    /**
     * Runs before the load in init so these settings apply to the first page.
     */
    private void initWebViewSettings() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        } else {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // 地理位置定位
        webSetting.setGeolocationEnabled(true);
        // 无缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("webView", "onPageFinished: " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the view the URL was handled, and because it is only
                // logged, links tapped inside the page do not navigate.
                Log.i("webView", "override: " + url);
                return true;


            }
        });
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in init.
        unbinder.unbind();
    }
}
