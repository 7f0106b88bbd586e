/*
 * Shows a payment page in a WebView by posting the payload received in the intent to the gateway
 * address held in YURL. onCreate configures the WebView, reads the "yiwangtong" extra, then posts
 * WebRunnable to a Handler. WebRunnable loads an auto-submitting form page. Navigations pass
 * through ViewClient, which closes the activity on one fixed URL and lets CMBKeyboardFunc claim
 * the URLs it handles.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 招行一网通支付
 */
@ContentView(R.layout.activity_yiwangtong)
public class YiWangTongActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    private WebView webView;
    private String zhifu = "http://203.0.113.20:801/NetPayment/BaseHttp.dll?MB_EUserPay";
    /**
     * Action address of the generated form. WebRunnable posts the payload here.
     */
    private String YURL = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserPay";
    /**
     * Raw payload from the "yiwangtong" extra. It is null when the extra is missing.
     */
    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setleftBtn();
        setTitle("招行一网通");
        initWebView();
        data = getIntent().getStringExtra("yiwangtong");
        System.out.println("================data:" + data);
        // A Handler created on this thread queues the page load on its looper, so the load runs
        // after onCreate returns rather than inside it.
        WebRunnable webRunnable = new WebRunnable();
        Handler mHandler = new Handler();
        mHandler.post(webRunnable);
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript must stay enabled, because the generated page submits its form through an
        // inline script.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);

        webView.setWebChromeClient(new H5WebChromeClient());// html导航条回调客户端

        webView.setWebViewClient(new ViewClient());// html页面回调客户端

    }


    private class WebRunnable implements Runnable {

        @Override
        public void run() {
            // 转义后再写入属性值，浏览器提交时会还原原始内容
            String temp=
                    "<form id=\"paysubmit\" name=\"paysubmit\" action=\"" + YURL + "\" method=\"post\">" +
                            "<input type=\"hidden\" name=\"jsonRequestData\" value='" + TextUtils.htmlEncode(String.valueOf(data)) + "'/>" +
                            "<input style=\"display: none\" type=\"submit\" value=\"提交\"/>" +
                            "</form>" +
                            "<script>document.forms['paysubmit'].submit();</script>";
            // The string is rendered as the page content, so the POST to YURL starts from this
            // in-memory page.
            webView.loadData(temp, "text/html", "utf-8");
        }
    }

    /**
     * Builds a form with one hidden input per key, reading the JSON again from the intent extra,
     * so the data parameter is not read. A missing key throws JSONException, which is caught
     * below, leaving temp null so the method returns null. MerchantRetUrl is always sent empty.
     */
    private String getHtml(String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(getIntent().getStringExtra("yiwangtong"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String temp = null;
        try {
            temp = "<form id=\"paysubmit\" name=\"paysubmit\" action=\"" + YURL + "\"\n" +
                    "method=\"post\">\n" +
                    "    <input type=\"hidden\" name=\"Amount\" value='" + jsonObject.getString("Amount") + "'/>\n" +
                    "    <input type=\"hidden\" name=\"BillNo\" value='" + jsonObject.getString("BillNo") + "'/>\n" +
                    "    <input type=\"hidden\" name=\"BranchID\" value='" + jsonObject.getString("BranchID") + "'/>\n" +
                    "    <input type=\"hidden\" name=\"CoNo\" value='" + jsonObject.getString("CoNo") + "'/>\n" +
                    "    <input type=\"hidden\" name=\"Date\" value='" + jsonObject.getString("Date") + "'/>\n" +
                    "    <input type=\"hidden\" name=\"ExpireTimeSpan\" value='" + jsonObject.getString("ExpireTimeSpan") + "'/>\n" +
                    "    <input type=\"hidden\" name=\"ExtendInfo\" value='" + jsonObject.getString("ExtendInfo") + "'/>\n" +
                    "    <input type=\"hidden\" name=\"ExtendInfoEncrypType\" value='" + jsonObject.getString("ExtendInfoEncrypType") + "'/>\n" +
                    "    <input type=\"hidden\" name=\"MerchantCode\" value='" + jsonObject.getString("MerchantCode") + "'/>\n" +
                    "    <input type=\"hidden\" name=\"MerchantPara\" value='" + jsonObject.getString("MerchantPara") + "'/>\n" +
                    "    <input type=\"hidden\" name=\"MerchantUrl\" value='" + jsonObject.getString("MerchantUrl") + "'/>\n" +
                    "    <input type=\"hidden\" name=\"MerchantRetUrl\" value=''/>\n" +
                    "    <input type=\"hidden\" name=\"Sign\" value='" + jsonObject.getString("Sign") + "'/>\n" +
                    "    <input type=\"hidden\" name=\"SignType\" value='" + jsonObject.getString("SignType") + "'/>\n" +
                    "    <input style=\"display: none\" type=\"submit\" value=\"提交\" />\n" +
                    "</form>\n" +
                    "<script>document.forms['paysubmit'].submit();</script>";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Passes progress updates to the default client with no extra handling.
     */
    private class H5WebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }


    private class ViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A new CMBKeyboardFunc is created for each navigation and offered the URL. If
            // HandleUrlCall returns true, the WebView does not load that URL.
            CMBKeyboardFunc kbFunc = new CMBKeyboardFunc(YiWangTongActivity.this);
            // Navigating to this fixed URL finishes the activity. finish() does not return early,
            // so the URL still goes through the keyboard check below.
            if (url.equals("http://cmbnprm/")) {
                finish();
            }

            if (kbFunc.HandleUrlCall(webView, url)) {
                return true;
            }

            // Other URLs fall back to the default behaviour, which lets the WebView load them
            // itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }
    }

}
