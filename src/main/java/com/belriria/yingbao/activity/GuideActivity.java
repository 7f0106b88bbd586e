/*
 * Shows a three-page swipeable introduction whose pages are whole activities embedded through a
 * LocalActivityManager. get_listViews starts a GuidePageActivity for each page with its image,
 * background color and, on the last page only, a flag to show the finish button, then hands their
 * root views to the pager adapter. A row of dot images under icon_circle tracks the current page
 * through changeImgs, which runs on each page selection and once for page 0 at start.
 */
package com.belriria.yingbao.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belriria.utils.chat.ViewPagerAdapter;
import com.belriria.utils.widgets.viewpage.ScrollbleViewPager;
import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseFragmentActivity {

	@ViewInject(R.id.viewPager)
	private ScrollbleViewPager viewPager;
	private List<View> listViews;
	@ViewInject(R.id.icon_circle)
	private LinearLayout icon_circle;
	/**
	 * Hosts the embedded page activities; created in onCreate and used by getView.
	 */
	private LocalActivityManager manager = null;

	@Override
	protected void initHead() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Single mode true keeps only one embedded activity resumed at a time; dispatchCreate must
		// run before startActivity can be used, and both happen ahead of super.onCreate.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		ViewPagerAdapter adapter = new ViewPagerAdapter(get_listViews());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				changeImgs(arg0);
			}
		});
		viewPager.setScrollble(true);
		changeImgs(0);
	}

	/**
	 * @Title: get_listViews
	 * @Description: 获取要添加的视图集合
	 */
	public List<View> get_listViews() {
		// Each page has its own id, so each gets a separate embedded GuidePageActivity; the first
		// two share a background color and only the third passes btn_is_show.
		listViews = new ArrayList<View>();
		Intent guide_page1 = new Intent(this, GuidePageActivity.class);
		guide_page1.putExtra("Img_id", R.drawable.ydy01);
		guide_page1.putExtra("fs_bg", "#00DAB1");
		listViews.add(getView("app_guide_page1", guide_page1));
		Intent guide_page2 = new Intent(this, GuidePageActivity.class);
		guide_page2.putExtra("Img_id", R.drawable.ydy02);
		guide_page2.putExtra("fs_bg", "#00DAB1");
		listViews.add(getView("app_guide_page2", guide_page2));
		Intent guide_page3 = new Intent(this, GuidePageActivity.class);
		guide_page3.putExtra("Img_id", R.drawable.ydy03);
		guide_page3.putExtra("fs_bg", "#F8F8F7");
		guide_page3.putExtra("btn_is_show", true);
		listViews.add(getView("app_guide_page3", guide_page3));
		return listViews;
	}

	/**
	 * @Title: getView
	 * @Description: 启动内嵌页面并返回其根视图
	 */
	public View getView(String id, Intent intent) {
		// startActivity returns the embedded activity's Window, and its decor view is the root
		// placed into the pager.
		return manager.startActivity(id, intent).getDecorView();
	}

	@Override
	protected void apiMessage(int what) {

	}

	/**
	 * @Title: changeImgs
	 * @Description: 更改导航圆点
	 */
	private void changeImgs(int i) {
		// Every dot is reset first so only the selected one ends up focused, e.g. selecting page 2
		// leaves dots 0 and 1 normal and dot 2 focused; each child is cast to ImageView, so
		// icon_circle must hold only ImageViews.
		for (int y = 0; y < icon_circle.getChildCount(); y++) {
			ImageView view = (ImageView) icon_circle.getChildAt(y);
			view.setImageResource(R.drawable.normal);
		}
		ImageView view = (ImageView) icon_circle.getChildAt(i);
		// Indexes 0 to 2 match the three pages; any other index leaves every dot normal.
		switch (i) {
		case 0:
			view.setImageResource(R.drawable.focused);
			break;
		case 1:
			view.setImageResource(R.drawable.focused);
			break;
		case 2:
			view.setImageResource(R.drawable.focused);
			break;
		default:
			break;
		}
	}

}
