/*
 * Collects a name, phone, street address and a city picked from a spinner, then posts them with
 * the current member's token to the address-add endpoint. initView first fills the spinner with a
 * single placeholder entry, then getAreaList sends a message whose handling in apiMessage builds
 * AreaInfo entries from Constants.CITYS and passes them to notifyDataSetChangedCity, which
 * rebuilds the spinner adapter. The selection listener keeps the city field in step with the
 * spinner, and the confirm button reads that field together with the text inputs.
 */
package com.belriria.yingbao.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.belriria.utils.api.ApiHttpUtils;
import com.belriria.utils.api.callback.IOAuthCallBack;
import com.belriria.utils.api.response.AppResponse;
import com.belriria.utils.application.AppCore;
import com.belriria.utils.manager.AppManager;
import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.belriria.yingbao.bean.AreaInfo;
import com.belriria.yingbao.config.Constants;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_add_address)
public class AddAddressActivity extends BaseFragmentActivity {
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_address)
	private EditText et_address;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.spinner_city)
	private Spinner spinner_city;

	/**
	 * Compile-time constant, so it can serve as the case label in apiMessage; it is the message
	 * code that getAreaList sends.
	 */
	private final int areaListFlag = 1;
	/**
	 * Starts as just the placeholder so the spinner has one entry before the city list is built;
	 * notifyDataSetChangedCity replaces it with the placeholder followed by every distinct city.
	 */
	private static String[] cityInfo = { "请选择城市" };

	private ArrayAdapter<CharSequence> cityAdapter = null;

	/**
	 * Selected city name, or null while the placeholder at position 0 or nothing has been picked;
	 * sent as the city parameter on confirm.
	 */
	private String city;
	/**
	 * Accumulates AreaInfo entries; each areaListFlag message appends the whole Constants.CITYS
	 * set again, and duplicates are dropped only when the spinner list is built.
	 */
	private List<AreaInfo> retList = new ArrayList<AreaInfo>();

	@Override
	protected void initHead() {
		setTitle(R.string.add_ddress);
		setLeftBack();
	}

	@OnClick({ R.id.confirm_add })
	public void selectOnClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_add:
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
			params.addQueryStringParameter("name", et_name.getText().toString());
			params.addQueryStringParameter("phone", et_phone.getText().toString());
			params.addQueryStringParameter("city", city);
			params.addQueryStringParameter("address", et_address.getText().toString());
			// Status 1 counts as success and closes this screen; any other status keeps the form
			// open and shows the server's message.
			ApiHttpUtils.getInstance().doPost("http://api.example:8080/app/api/memberAddress/add", params, new IOAuthCallBack() {
				public void getIOAuthCallBack(AppResponse appResponse) {
					if (appResponse.getStatus() == 1) {
						AppManager.getInstance().killActivity(AddAddressActivity.class);
					} else {
						AppCore.getInstance_2().openErrorTip(AddAddressActivity.this, appResponse.getMsg());
					}
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		initSpinner();
		getAreaList();
	}

	private void initSpinner() {
		cityAdapter = new ArrayAdapter<CharSequence>(AddAddressActivity.this,
				R.layout.city_spinner_style, cityInfo);
		cityAdapter
				.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		spinner_city.setAdapter(cityAdapter);
		spinner_city
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Position 0 is the placeholder, so picking it clears the city instead of
						// storing the prompt text.
						if (arg2 == 0) {
							city = null;
						} else {
							city = spinner_city.getItemAtPosition(arg2)
									.toString();
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	private void getAreaList() {
		handler.sendEmptyMessage(areaListFlag);
	}

	private void notifyDataSetChangedCity() {
		List<String> list_cityInfo = new ArrayList<String>();
		list_cityInfo.add(cityInfo[0]);
		// Keyed by city name so each name appears once and the first AreaInfo seen for a name is
		// kept, e.g. CITYS holding A, B, A yields the keys A and B.
		Map<String, AreaInfo> mapGrou = new HashMap<String, AreaInfo>();
		for (AreaInfo areaInfo : retList) {
			if (mapGrou.get(areaInfo.getCity()) == null) {
				mapGrou.put(areaInfo.getCity(), areaInfo);
			}
		}
		// Cities are added in the HashMap's iteration order, not in the order they appear in
		// CITYS.
		Iterator<AreaInfo> iterator = mapGrou.values().iterator();
		while (iterator.hasNext()) {
			AreaInfo group = iterator.next();
			list_cityInfo.add(group.getCity());
		}
		// The placeholder "请选择城市" stays first: position 0 leaves city null.
		cityInfo = new String[list_cityInfo.size()];
		for (int i = 0; i < list_cityInfo.size(); i++) {
			cityInfo[i] = list_cityInfo.get(i);
		}
		AppCore.getInstance_2().progressDialogHide();
		// A new adapter is built over the new array, and setting it moves the spinner back to
		// position 0, the placeholder.
		cityAdapter = new ArrayAdapter<CharSequence>(this,
				R.layout.city_spinner_style, cityInfo);
		cityAdapter
				.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		spinner_city.setAdapter(cityAdapter);
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case areaListFlag:
			// Builds one AreaInfo per configured city name and appends it to retList before the
			// spinner is rebuilt from that list.
			for (int i = 0; i < Constants.CITYS.length; i++) {
				AreaInfo area = new AreaInfo();
				area.setCity(Constants.CITYS[i]);
				retList.add(area);
			}
			notifyDataSetChangedCity();
			break;
		}
	}

}
