/*
 * Shows a map search for an address in a WebView. The address comes from the intent extra
 * "addess", is encoded with Uri.encode and placed in the wd parameter of a fixed map search URL.
 * The page gets JavaScript, file, database, geolocation and DOM storage enabled.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_baidu_map)
public class BaiduMapActivity extends BaseActivity {
	@ViewInject(R.id.webview)
	private WebView webview;
	private String addess;
	
	protected void initHead() {
		setTitle(R.string.map);
		setleftBtn();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		initHead();
		initView();
	}


	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		final WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDomStorageEnabled(true);
		addess=getIntent().getStringExtra("addess");
		// A missing or empty extra becomes "", so the URL is still built and the search runs with
		// an empty wd.
		if(TextUtils.isEmpty(addess))
		{
			addess="";
		}
		// Uri.encode escapes reserved characters, so "A B" becomes "A%20B" and the address cannot
		// split the query string.
		webview.loadUrl("http://map.baidu.com/mobile/webapp/search/search/qt=s&wd="+Uri.encode(addess)+"&c=340&searchFlag=bigBox&version=5&exptype=dep/vt=map/?fromhash=1");
	}

	@Override
	protected void apiMessage(int api_id) {

	}
}
