/*
 * Shows the current member's saved addresses and reloads them from the server on each onResume,
 * using the member token. The request callback stores the response and sends myAddressListFlag;
 * apiMessage then replaces listInfo with the parsed list. deleteAddressFlag instead removes one
 * entry from listInfo locally. After either change, notifyDataSetChanged sets the visibility of
 * the add button and the address area from the count, refreshes the adapter and hides the dialogs.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAddressListViewAdapter;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.MemberAddress;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户地址页
 */
@ContentView(R.layout.activity_my_address)
@SuppressLint("ResourceAsColor")
public class MyAddressActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_add_address)
	private TextView tv_add_address;
	// 修改地址、删除地址
	@ViewInject(R.id.re_address)
	private RelativeLayout re_address;

	private MyAddressListViewAdapter promulgateAdapter;

	private List<MemberAddress> listInfo = new ArrayList<MemberAddress>();

	private AppResponse myAddressListAppResponse;

	/**
	 * Index of the entry that the deleteAddressFlag branch removes from listInfo.
	 */
	private int delete_position;

	/**
	 * Message codes sent through handler and matched in apiMessage; the two values must stay
	 * distinct.
	 */
	private final int deleteAddressFlag = 1;
	private final int myAddressListFlag = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			AppCore.getInstance().killActivity(MyAddressActivity.class);
			break;
		case R.id.tv_add_address:
			AppCore.getInstance().openActivity(AddAddressActivity.class);
			break;
		}
	}

	protected void initHead() {
		setTitle(R.string.my_address);
		setleftBtn();
		tv_add_address.setOnClickListener(this);
	}

	/**
	 * The list is fetched here rather than in onCreate, so an address added in AddAddressActivity
	 * appears on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getMyAddressList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initHead runs first, registering this activity as the click listener of tv_add_address.
		initHead();
		initView();
	}

	protected void initView() {
		promulgateAdapter = new MyAddressListViewAdapter(MyAddressActivity.this, listInfo);
		((ListView) findViewById(R.id.listview)).setAdapter(promulgateAdapter);
	}

	private void getMyAddressList() {
		RequestParams params = new RequestParams("http://api.example:8080/app/api/memberAddress/list");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				myAddressListAppResponse = appResponse;
				handler.sendEmptyMessage(myAddressListFlag);
			}
		});
		// The dialog shown here is closed in notifyDataSetChanged once the response is handled.
		AppCore.getInstance().loadDataProgressDialogShow(this);
	}

	/**
	 * Removal happens on the handler's thread in apiMessage; the entry removed is chosen by
	 * delete_position.
	 */
	private void deleteMyAddressList(MemberAddress memberAddress) {
		handler.sendEmptyMessage(deleteAddressFlag);
		AppCore.getInstance().loadDeleteProgressDialogShow(this);
	}

	@Override
	protected void apiMessage(int what) {
		Log.i("==what==", "what:" + what);
		switch (what) {
		case myAddressListFlag:
			List<MemberAddress> list = new ArrayList<MemberAddress>();
			// On any status other than "1", the server message is shown and the empty list is
			// applied, which clears listInfo.
			if (myAddressListAppResponse.getStatus().equals("1")) {
				list = GsonUtils.getInstance().fromJson(myAddressListAppResponse.getData(), new TypeToken<List<MemberAddress>>(){}.getType());
			} else {
				AppCore.getInstance().toast(myAddressListAppResponse.getMsg());
			}
			notifyDataSetChanged(list, true);
			loadingll.setVisibility(View.GONE);
			break;
		case deleteAddressFlag:
			listInfo.remove(delete_position);
			// With fl set to false, listInfo is not replaced; only the visibility and the adapter
			// are refreshed.
			notifyDataSetChanged(listInfo, false);
			break;
		}
	}

	/**
	 * When fl is true, list is copied element by element into listInfo, the list that was handed
	 * to the adapter when it was created.
	 */
	private void notifyDataSetChanged(List<MemberAddress> list, boolean fl) {
		if (fl) {
			listInfo.clear();
			for (MemberAddress appMemberAddress : list) {
				listInfo.add(appMemberAddress);
			}
		}
		// The add button is hidden once five or more addresses exist.
		if (listInfo.size() >= 5) {
			tv_add_address.setVisibility(View.GONE);
		} else {
			tv_add_address.setVisibility(View.VISIBLE);
		}
		// re_address is shown only while at least one address exists.
		if (listInfo.size() > 0) {
			re_address.setVisibility(View.VISIBLE);
		} else {
			re_address.setVisibility(View.GONE);
		}
		promulgateAdapter.notifyDataSetChanged();
		// Both hide calls run because either the load dialog or the delete dialog may be the one
		// showing.
		AppCore.getInstance().progressDialogHide();
		AppCore.getInstance().loadDataProgressDialogHide();
	}
}
