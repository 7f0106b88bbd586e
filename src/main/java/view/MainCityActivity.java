/*
 * Builds the screen in code as a title bar above a list, then fetches the city list with a POST
 * request while a progress dialog shows. The list view reads the cities field through an
 * ArrayAdapter, so the request callback refills that list and notifies the adapter. A tap stores
 * the chosen name in a static field of MainActivity and in AppSetting under CITYNAME, then closes
 * the screen.
 */
package view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.activity.MainActivity;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Area;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：列出开通的城市，选中后保存为当前城市（首页 onResume 时显示）
 */
public class MainCityActivity extends BaseActivity {

	private List<String> cities = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Inflating with root as the parent attaches the title bar to it directly.
		LayoutInflater.from(this).inflate(R.layout.include_title_bar, root);
		ListView lv_city = new ListView(this);
		// Height 0 with weight 1 lets the list fill whatever height the title bar leaves.
		root.addView(lv_city, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		setleftBtn();
		setTitle("选择城市");

		// The adapter shows the cities list itself, so changes to that list appear after
		// notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(this, R.layout.listview_city_item, R.id.city_name, cities);
		lv_city.setAdapter(adapter);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter shows, so it maps straight to a
				// name.
				String city = cities.get(position);
				MainActivity.city = city;
				AppSetting.getInstance().putString("CITYNAME", city);
				finish();
			}
		});
		getCityList();
	}

	private void getCityList() {
		AppCore.getInstance().loadDataProgressDialogShow(this);
		ApiHttpUtils.getInstance().doPost("http://api.example:8080/app/api/main/city", new ApiHttpUtils.IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				// The progress dialog is hidden first, so it closes on failure as well as on
				// success.
				AppCore.getInstance().loadDataProgressDialogHide();
				if (appResponse.getStatus().equals("1")) {
					List<Area> retList = GsonUtils.getInstance().fromJson(appResponse.getData(),
							new TypeToken<List<Area>>() {
							}.getType());
					// Clearing before adding keeps a repeated load from listing cities twice.
					cities.clear();
					for (Area area : retList) {
						cities.add(area.getCity());
					}
					adapter.notifyDataSetChanged();
				} else {
					AppCore.getInstance().openErrorTip(MainCityActivity.this, appResponse.getMsg());
				}
			}
		});
	}
}
