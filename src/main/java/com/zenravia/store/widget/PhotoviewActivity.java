/*
 * Shows a swipeable pager of full-size images, with one fragment per URL passed in the launching
 * intent, opened at a given index and with an optional "n/total" counter. onCreate reads the
 * extras and builds one PhotoViewFM fragment per URL. initView then hands that fragment list and
 * the URLs to the adapter, selects the starting page and keeps the counter in step with page
 * changes. The fragments must exist before initView runs, because the adapter is built from
 * mFragments.
 */
package com.zenravia.store.widget;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.zenravia.store.adapter.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**分页展示图片，并显示当前是第几张 */
public class  PhotoviewActivity extends FragmentActivity {
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private PhotoViewPager mPhotoViewPager;
	/**图片地址列表*/
	private List<String> listUrl;
	/**当前的位置,第几张图片*/
	private int current;
	/**为true时隐藏图片上的数字*/
	private boolean showNum;
	/**显示第几张图片的数字*/
	private TextView tv_vpnum;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 19 and above the status bar is made translucent so the image can extend behind
		// it.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.vp_photo_view);
		// 得到图片的集合及当前位置
		listUrl = getIntent().getStringArrayListExtra("urllist");
		// The "urllist" extra must be present, or the loop below throws on a null list; "current"
		// defaults to 0 and "isTag" to false.
		current = getIntent().getIntExtra("current",0);
		showNum = getIntent().getBooleanExtra("isTag",false);
		// 实例化图片fragment
		for (int i = 0; i < listUrl.size(); i++) {
			// Fragment order matches URL order, so page i shows listUrl.get(i).
			mFragments.add(PhotoViewFM.getInstance(listUrl.get(i)));
		}
		initView();
	}

	private void initView() {
		BasePagerAdapter pagerAdapter = new BasePagerAdapter(
				getSupportFragmentManager(), listUrl, mFragments);
		mPhotoViewPager = (PhotoViewPager) findViewById(R.id.pvp_photo_view);
		mPhotoViewPager.setAdapter(pagerAdapter);
		//显示第几张图片的数字
		tv_vpnum = (TextView) findViewById(R.id.tv_vpnum);
		// The counter is 1-based: with current 0 and five URLs it reads "1/5".
		mPhotoViewPager.setCurrentItem(current);
		// A true "isTag" extra hides the counter, although page changes still update its text.
		if(showNum){
			tv_vpnum.setVisibility(View.GONE);
		}else{
			tv_vpnum.setText((current +1)+"/"+listUrl.size());  
		}
		// 翻页时更新显示的数字
		mPhotoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				tv_vpnum.setText((position +1)+"/"+listUrl.size());  
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

}
