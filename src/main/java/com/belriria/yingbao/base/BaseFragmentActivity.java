/*
 * Provides the shared base for the app's fragment-hosting screens. onCreate sets up the window,
 * registers the activity with AppManager and runs view injection, then calls the subclass hooks
 * initHead and initView in that order. Header helpers find the title text and the left and right
 * FButtons by fixed ids, so subclasses must use a layout that contains them. Network helpers post
 * a request, store the reply in appApiResponse and send a fixed code through handler, which calls
 * apiMessage on the main thread, where the subclass reads the stored reply. Analytics page timing
 * is reported on each resume and pause.
 */
package com.belriria.yingbao.base;

import java.io.IOException;
import java.io.InputStream;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.belriria.utils.api.ApiHttpUtils;
import com.belriria.utils.api.callback.IOAuthCallBack;
import com.belriria.utils.api.response.AppResponse;
import com.belriria.utils.application.AppCore;
import com.belriria.utils.calligraphy.CalligraphyContextWrapper;
import com.belriria.utils.manager.AppManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belriria.utils.widgets.button.FButton;
import com.belriria.utils.widgets.editText.IconCenterEditText;
import com.belriria.utils.widgets.emptylayout.EmptyLayout;
import com.belriria.utils.widgets.tabhost.AnimationTabHost;
import com.belriria.yingbao.R;
import com.belriria.yingbao.activity.SearchActivity;
import com.belriria.yingbao.application.AppMemberCommon;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	
	/**
	 * API返回的response
	 */
	protected AppResponse appApiResponse;

	/**
	 * 列表的加载中/无数据/出错视图，由子类创建
	 */
	protected EmptyLayout emptyLayout;
	
	/**
	 * API请求后回调Message
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the looper of the thread that builds the activity,
			// which is the main thread, so apiMessage runs there even when sendEmptyMessage is
			// called from another thread; msg.what carries the request code, such as 1019 or 1029.
			apiMessage(msg.what);
		}
	};

	/**
	 * 初始化头部
	 */
	protected abstract void initHead();
	
	/**
	 * 初始化布局
	 */
	protected abstract void initView();
	
	/**
	 * API请求后回调
	 */
	protected abstract void apiMessage(int what);

	/**
	 * 进入时进行处理
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar must be dropped before super.onCreate and before any content is set,
		// because requesting a window feature after content exists throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Removes the window background so only the layout's own background is drawn; portrait is
		// then locked for every subclass.
		getWindow().setBackgroundDrawable(null);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 将activity加进管理类
		AppManager.getInstance().addActivity(this);
		// 初始化XUtils的ViewUtils用于代码对组件初始化
		ViewUtils.inject(this);
		// Injection runs before initHead and initView, so both hooks see whatever the injection
		// has bound.
		LogUtils.i("onCreate");
		// 初始化头部
		initHead();
		// 初始化自定义布局
		initView();
	}

	/**
	 * 根据参数值定义一个指定格式的TabHost不同标签项
	 * 
	 * @param resLabel
	 *            标签项的文字
	 * @param resIcon
	 *            标签项图片
	 * @param content
	 *            对应tab的内容Activity
	 * @return TabSpec 根据指定参数新建并返回一个TAB页签
	 */
	protected TabHost.TabSpec buildTabSpec(AnimationTabHost mTabHost,
			String tag, int resLabel, int resIcon, Intent content) {
		// The label comes from a string resource and the icon from a drawable resource; the tab
		// host starts the Intent's activity as that tab's content.
		return mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * 注入字体库
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is wrapped here, before any view is inflated, so the Calligraphy
		// wrapper can apply its fonts to views inflated through this context.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		// Requires a layout with app_title_context; the view is made visible on each call, and a
		// null title throws at the toString call.
		TextView tvTitle = (TextView) findViewById(R.id.app_title_context);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(title.toString());
	}

	/**
	 * 设置标题
	 */
	@Override
	public void setTitle(int title_id) {
		// Resolves the string resource and reuses the String overload, so both paths show the
		// title view the same way.
		setTitle(getResources().getString(title_id));
	}

	/**
	 * 设置左键样式，返回键,隐藏键盘
	 */
	public void setLeftBack() {
		setLeftBtn(R.id.btn_left, R.drawable.left_back,
				"", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The keyboard is hidden first, while this window's focused view still
						// exists, and then AppManager closes its top activity.
						hideKeyboard();
						AppManager.getInstance().killTopActivity();
					}
				});
	}

	/**
	 * 设置右键样式
	 * 
	 * @param imgResId
	 *            图片
	 * @param content
	 *            文字
	 * @param click
	 *            触发
	 */
	public void setRightBtn(int imgResId, String content,
			View.OnClickListener click) {
		// Defaults to the header layout's btn_right id.
		setRightBtn(R.id.btn_right, imgResId, content, click);
	}

	/**
	 * 设置右键样式
	 * 
	 * @param imgResId
	 *            图片
	 * @param content
	 *            文字
	 * @param click
	 *            触发
	 */
	public void setRightBtn(int resIdint,int imgResId, String content,
			View.OnClickListener click) {
		FButton ivs = (FButton) findViewById(resIdint);
		ivs.setVisibility(View.VISIBLE);
		// setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
		// size first. An id of 0 means no icon and clears any icon left from an earlier call. The
		// icon always goes in the left slot.
		if (imgResId != 0) {
			Drawable nav_up = getResources().getDrawable(imgResId);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			ivs.setCompoundDrawables(nav_up, null, null, null);
		} else {
			ivs.setCompoundDrawables(null, null, null, null);
		}
		// Null text is shown as empty, so setRightBtn(0, null, l) gives a visible button with no
		// icon, no text and listener l.
		if (content == null) {
			ivs.setText("");
		} else {
			ivs.setText(content);
		}
		// Replaces any earlier listener; passing null leaves the button with no click handler.
		ivs.setOnClickListener(click);
	}

	/**
	 * 设置左键样式
	 * 
	 * @param imgResId
	 *            图片
	 * @param content
	 *            文字
	 * @param click
	 *            触发
	 */
	public void setLeftBtn(int resIdint,int imgResId, String content,
			View.OnClickListener click) {
		// Same steps as the four-argument setRightBtn, applied to whichever button id the caller
		// passes, as setLeftBack does with btn_left.
		FButton ivs = (FButton) findViewById(resIdint);
		ivs.setVisibility(View.VISIBLE);
		if (imgResId != 0) {
			Drawable nav_up = getResources().getDrawable(imgResId);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			ivs.setCompoundDrawables(nav_up, null, null, null);
		} else {
			ivs.setCompoundDrawables(null, null, null, null);
		}
		if (content == null) {
			ivs.setText("");
		} else {
			ivs.setText(content);
		}
		ivs.setOnClickListener(click);
	}
	/**
	 * Restyles both header buttons and the title for a white theme: transparent button fill and
	 * white text. Unlike setLeftBtn and setRightBtn, it sets no click listener, so listeners set
	 * earlier stay in place.
	 */
	public void  setHeaderPanelThemW(int leftImg,String leftStr,int rightImg,String rightStr) {
		FButton leFButton=(FButton)findViewById(R.id.btn_left);
		FButton rightButton=(FButton)findViewById(R.id.btn_right);
		TextView title=(TextView)findViewById(R.id.app_title_context);
		leFButton.setVisibility(View.VISIBLE);
		if (leftImg != 0) {
			Drawable nav_up = getResources().getDrawable(leftImg);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			leFButton.setCompoundDrawables(nav_up, null, null, null);
		} else {
			leFButton.setCompoundDrawables(null, null, null, null);
		}
		leFButton.setButtonColor(getResources().getColor(android.R.color.transparent));
		leFButton.setTextColor(getResources().getColor(android.R.color.white));
		
		if (leftStr == null) {
			leFButton.setText("");
		} else {
			leFButton.setText(leftStr);
		}
		
		
		rightButton.setVisibility(View.VISIBLE);
		if (rightImg != 0) {
			Drawable nav_up = getResources().getDrawable(rightImg);
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
					nav_up.getMinimumHeight());
			rightButton.setCompoundDrawables(nav_up, null, null, null);
		} else {
			rightButton.setCompoundDrawables(null, null, null, null);
		}
		rightButton.setButtonColor(getResources().getColor(android.R.color.transparent));
		rightButton.setTextColor(getResources().getColor(android.R.color.white));
		
		if (rightStr == null) {
			rightButton.setText("");
		} else {
			rightButton.setText(rightStr);
		}
		
		// Only the title's colour changes; its text and visibility stay as they were.
		title.setTextColor(getResources().getColor(android.R.color.white));
	}
	/**
	 * 以最省内存的方式读取本地资源的图片
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 100 by 100 image takes
		// 20,000 bytes rather than 40,000. It also has no alpha channel, so transparent areas are
		// lost.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			// decodeStream returns null when the data can't be decoded; the finally block closes
			// the stream either way and ignores a failed close.
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}


	/**
	 * 设置搜索：输入内容后打开搜索页
	 */
	public void setSearch() {
		RelativeLayout rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setVisibility(View.VISIBLE);
		IconCenterEditText et_search = (IconCenterEditText) findViewById(R.id.et_search);
		et_search.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {

			@Override
			public void onSearchClick(View view) {
				// AppManager is asked to close SearchActivity before a new one is opened with the
				// typed text as searchContent and an empty searchShopNo.
				AppManager.getInstance().killActivity(SearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("searchContent", ((IconCenterEditText) view).getText().toString());
				bundle.putString("searchShopNo", "");
				AppCore.getInstance_2().openActivity(SearchActivity.class, bundle);
			}
		});
	}

	/**
	 * 下拉刷新、上拉加载的提示文字
	 */
	public void setPullToRefreshLable(PullToRefreshListView listview) {
		// Sets the hint texts on the list's loading layout for pulling, refreshing and releasing.
		listview.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		listview.getLoadingLayoutProxy().setRefreshingLabel("正在加载...");
		listview.getLoadingLayoutProxy().setReleaseLabel("松开加载");
	}

	/**
	 * 收藏列表，结果在 apiMessage(1019)
	 */
	protected void getCollectionList() {
		RequestParams params = new RequestParams();
		// The current member's token is sent as a query parameter. The reply is stored before the
		// message is sent, so apiMessage(1019) can read it from appApiResponse.
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/collect/list", params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				// Each callback overwrites appApiResponse, so apiMessage sees the reply of
				// whichever request finished last.
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1019);
			}
		});
	}

	/**
	 * 商家信息，结果在 apiMessage(1029)
	 */
	protected void getShopData(String shopNo) {
		RequestParams params = new RequestParams();
		// Same flow as getCollectionList, but keyed by shopNo and reported as 1029.
		params.addQueryStringParameter("shopNo", shopNo);
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/shop/info", params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1029);
			}
		});
	}

	/**
	 * 接口session失效：提示后跳转登录
	 */
	public void appSessionErrorLogout(Context context) {
		// The progress dialog is closed before AppMemberCommon sends the user to login with the
		// session-expired notice.
		AppCore.getInstance_2().progressDialogHide();
		AppMemberCommon.getInstance().toLogin(context, "登录已失效，请重新登录");
	}

	/**
	 * 隐藏软键盘
	 * 
	 */
	protected void hideKeyboard() {
		// getCurrentFocus returns null when no view has focus; the catch then swallows the
		// resulting exception, so hiding the keyboard never stops the caller.
		try {
			((InputMethodManager) getSystemService("input_method"))
					.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page timing uses the subclass's simple name, so each screen is reported separately;
		// onPageStart here pairs with onPageEnd in onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}
}
