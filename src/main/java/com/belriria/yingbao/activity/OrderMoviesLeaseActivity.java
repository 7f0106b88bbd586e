/*
 * Shows equipment-category orders as four pages, one per use status, in a pager kept in step with
 * a radio-button header. onCreate injects the layout and views, sets up the back button and title,
 * wires the header and pager, and finally hooks up the share button. Checking a header button
 * moves the pager, and a page change checks the matching button, so either control can drive the
 * other. A second pair of buttons only restyles a tab strip through setShowFragment.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.enums.OrderCategory;
import com.belriria.yingbao.bean.enums.UseStatus;
import com.belriria.yingbao.fragment.OrderItemFragment;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GlobalTools;
import com.belriria.yingbao.widget.NoScrollViewPager;
import com.belriria.yingbao.widget.PullToRefreshListView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout named here is applied by x.view().inject in onCreate, not by a setContentView call in
 * this class.
 */
@ContentView(R.layout.activity_order_movies_lease)
@SuppressWarnings({ "unused" })
public class OrderMoviesLeaseActivity extends FragmentActivity implements View.OnClickListener {
	/********************
	 * 成员变量
	 **********************/
	protected AppResponse appApiResponse;
	// Not injected; setTitle looks it up again on every call.
	public TextView app_title_context;
	public AlertDialog callLogoutDialog;// 登录落地信息友好提示框
	public int lastItem;
	public Button leftbutton;
	private Bundle mAIntent;
	private Bundle mBIntent;
	private int api_flag;
	private ListViewAdapter adapter;
	private PullToRefreshListView listview; // 下拉刷新控件
	private int layou_flag;
	private List<Object> list;

	/** UI Fragment */
	private List<OrderItemFragment> fragmentlist;
	
	// Holds four order pages; initView gives it its adapter and page listener.
	@ViewInject(R.id.vp_dingdan_moview)
	private NoScrollViewPager vp_dingdan_moview;
	@ViewInject(R.id.rg_order_header)
	private RadioGroup rg_order_header;
	
		@ViewInject(R.id.select_type)
		private LinearLayout select_type;
		@ViewInject(R.id.btn_not_finished)
		private Button btn_not_finished;
		
		@ViewInject(R.id.btn_finished)
		private Button btn_finished;
		private android.app.AlertDialog alertDialog;
		
		
		
		
		// Maps the two status buttons to tab indexes 0 and 1 for setShowFragment; any other view
		// id falls through the switch and does nothing.
		@Override
		public void onClick(View viw) {
			
			switch (viw.getId()) {
			case R.id.btn_not_finished:
				setShowFragment(0);
				
			
				break;

			case R.id.btn_finished:
				setShowFragment(1);
				

				break;
				
			
				
			}
		}
		
		
		@SuppressLint("NewApi")
		public void  setShowFragment(int fragmentTag) {
			switch (fragmentTag) {
			case 0:
				select_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab01));
				btn_not_finished.setTextColor(getResources().getColor(R.color.white));
				btn_finished.setTextColor(getResources().getColor(R.color.text_color));
				
	
 
				break;
			case 1:
				select_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab02));
				btn_not_finished.setTextColor(getResources().getColor(R.color.text_color));
				btn_finished.setTextColor(getResources().getColor(R.color.white));
 
				break;
			
			default:
				break;
			
			}
		}

	protected void initHead() {
		
		setleftBtn();
		setTitle(getResources().getString(R.string.order_movies_lease));
	}
	// Overridden so each title also lands in the custom app_title_context view, because onCreate
	// removes the window's own title bar.
	@Override
	public void setTitle(CharSequence title) {
		app_title_context = (TextView) findViewById(R.id.app_title_context);
		app_title_context.setText(title);
		super.setTitle(title);
	}

	private void setleftBtn() {
		// Runs before initView attaches the header's change listener, so this first selection
		// triggers no page switch.
		rg_order_header.check(R.id.rb_order_header);
		leftbutton = (Button) findViewById(R.id.btn_left);

		leftbutton.setVisibility(View.VISIBLE);
		leftbutton.setText("返回");
		// The back button simply closes this activity.
		leftbutton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Has to come before any content is added, and x.view().inject adds the content view, so
		// this call must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppCore.getInstance().addActivity(this);
		// Inflates the layout and fills the @ViewInject fields; initHead and initView read those
		// fields, so they must run after this.
		x.view().inject(this);
		initHead();
		initView();
		fenxiang(new View.OnClickListener() {
			public void onClick(View v) {
				/**
				 * 1 检查用户是否有登陆 2 检查用户是否有绑定手机 3 弹出分享界面
				 */
				boolean v1 = AppSetting.getInstance().getBoolean("isLogin", false);
				if (!v1) {
					AppCore.getInstance().toast("请登陆！");
				} else {

					boolean v2 = TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getMobileNo());
					if (v2) {
						AppCore.getInstance().toast("请绑定手机！");
						AppCore.getInstance().openActivity(BangDingTelActivity.class);
					} else {
						GlobalTools.getInstance().showShare().show(OrderMoviesLeaseActivity.this);
					}

				}
			}
		});
	}

	protected void initView() {

		// Header buttons 0 to 3 select pager pages 0 to 3; unknown ids are ignored.
		rg_order_header.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_order_header) {
					vp_dingdan_moview.setCurrentItem(0);
				} else if (checkedId == R.id.rb_order_header1) {
					vp_dingdan_moview.setCurrentItem(1);
				} else if (checkedId == R.id.rb_order_header2) {
					vp_dingdan_moview.setCurrentItem(2);
				}else if (checkedId == R.id.rb_order_header3) {
					vp_dingdan_moview.setCurrentItem(3);
				}
			}
		});
		// setleftBtn already checked this button, so checking it again keeps the selection and
		// fires no callback.
		rg_order_header.check(R.id.rb_order_header);//主动选择第一页
		vp_dingdan_moview.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 4;
			}

			@Override
			public Fragment getItem(int arg0) {
				// Builds each page on demand by position for equipment orders: 0 notUsed, 1
				// hadUsed, 2 refund, 3 refundComplete; getCount of 4 keeps positions within 0 to
				// 3.
				return arg0 == 0  ?new OrderItemFragment(OrderCategory.equipment,UseStatus.notUsed) :
					   arg0 == 1  ?new OrderItemFragment(OrderCategory.equipment,UseStatus.hadUsed) :
					   arg0 == 2  ?new OrderItemFragment(OrderCategory.equipment,UseStatus.refund) :
					   arg0 == 3  ?new OrderItemFragment(OrderCategory.equipment,UseStatus.refundComplete) : null;
			
			}
		});
		// Syncs back to the header without looping: tapping header button 2 moves to page 2, whose
		// onPageSelected checks button 2 again, and an already-checked button fires no further
		// change.
		vp_dingdan_moview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					rg_order_header.check(R.id.rb_order_header);
				} else if (arg0 == 1) {
					rg_order_header.check(R.id.rb_order_header1);
				} else if (arg0 == 2) {
					rg_order_header.check(R.id.rb_order_header2);
				}else if (arg0 == 3) {
					rg_order_header.check(R.id.rb_order_header3);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	// Attaches the given listener to btn_right only when the layout contains that button;
	// otherwise nothing happens.
	public void fenxiang(android.view.View.OnClickListener arg0) {
		Button btn = ((Button) findViewById(R.id.btn_right));
		if (btn != null)
			btn.setOnClickListener(arg0);
	}
	
	
}
