/*
 * Drives the home screen. Each onResume fires three asynchronous HTTP requests, for banner images,
 * home menu and city list, and each callback stores its raw AppResponse in its own field. The
 * callback then posts a message code to apiMessage on the UI thread, which parses the JSON and
 * rebuilds the banner gallery, the menu rows or the city list. Separately, a one-shot Baidu
 * location request started from initView fills the city button and saves the city name under the
 * CITYNAME setting. It also publishes the name through static fields that other classes can read.
 * Text typed into the search field is handed to SearchActivity.
 */
package com.belriria.yingbao.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belriria.yingbao.R;
import com.belriria.yingbao.activity.MainActivity;
import com.belriria.yingbao.activity.MoviesLeaseActivity;
import com.belriria.yingbao.activity.SearchActivity;
import com.belriria.yingbao.activity.ShootLeaseCategoryActivity;
import com.belriria.yingbao.activity.ToBusinessman1Activity;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.base.BaseFragment;
import com.belriria.yingbao.bean.AppMenuListNewResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Area;
import com.belriria.yingbao.bean.Collection;
import com.belriria.yingbao.config.Constants;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.ImagePopupWindow2;
import com.belriria.yingbao.widget.MyPagerGalleryView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import view.MainCityActivity;

public class HomeFragment extends BaseFragment {

    /**
     * Banner pager. initBanner gives it a height of 29% of the phone height and starts it with the
     * parsed image URLs.
     */
    @ViewInject(R.id.adgallery)
    private MyPagerGalleryView myPagerGalleryView;

    /**
     * Container handed to myPagerGalleryView.start together with two drawable ids.
     */
    @ViewInject(R.id.ovalLayout)
    private LinearLayout ovalLayout;

    @ViewInject(R.id.tv_home_quyu)
    private TextView tv_home_quyu;

    @ViewInject(R.id.et_search)
    private EditText et_search;

    @ViewInject(R.id.iv_home_search)
    private ImageView iv_home_search;

    /**
     * Checkbox used as the city button. Its text always shows the current city, whether that came
     * from onResume, the location listener or a pick in citylListView. A pick also unchecks it.
     */
    @ViewInject(R.id.btn_city)
    private CheckBox mcity_btn;

    /**
     * Filled by notifyDataSetChanged once a non-empty city list arrives. It is hidden again after
     * a row is tapped.
     */
    @ViewInject(R.id.lv_city)
    private ListView citylListView;

    /**
     * Rebuilt from scratch by notifyMenuDataSetChanged, with one row per menu item plus a fixed
     * final row.
     */
    @ViewInject(R.id.listview_menu)
    private LinearLayout listview_menu;


    @ViewInject(R.id.scrll)
    private ScrollView scrll;

    @ViewInject(R.id.rl_to_businessman)
    private RelativeLayout rl_to_businessman;


    //百度定位sdk
    public LocationClient mLocationClient = null;
    /**
     * Created once at field initialisation, so initRoot registers the same instance that onDestroy
     * unregisters.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Each response field holds the latest reply of its request until apiMessage reads it on the
     * UI thread; a newer reply simply overwrites it.
     */
    protected AppResponse appBannerApiResponse;
    protected AppResponse appCityApiResponse;
    protected AppResponse appMenuApiResponse;

    /**
     * 图片id
     */
    private int[] imageId = {
            R.drawable.banner_default_img
    };


    private ListViewAdapter adapter_menu;


    /**
     * Static city list parsed in case 1012. The location listener falls back to its first entry
     * when no fix is obtained, so it outlives any single fragment instance.
     */
    public static List<Area> retList;

    /**
     * City name from the last successful fix, with the "市" suffix stripped.
     */
    public static String dingweicity;

    private List<Object> list_menu = new ArrayList<>();

    @Override
    public View initRoot(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's own layout_ attributes are not
        // applied at this point.
        root = inflater.inflate(R.layout.activity_home, null, false);

        // xUtils fills every @ViewInject field here. This must run before initView, which uses
        // those views straight away.
        x.view().inject(this, root);

        //声明LocationClient类
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);

        // initView applies the options and starts the client, which is why the listener is
        // registered just above.
        initView();

        return root;
    }

    /**
     * Reads the trimmed field text. For example, "  film " is sent as "film" under the key
     * "searchContent", while blank input only shows a toast.
     */
    public void toSearch() {
        if (et_search.getText().toString().trim() != null && !et_search.getText().toString().trim().equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("searchContent", et_search.getText().toString().trim());
            AppCore.getInstance().openActivity(SearchActivity.class, bundle);
        } else {
            AppCore.getInstance().toast("未输入搜索内容！");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainActivity.city may have been set by this fragment's location listener. Persisting and
        // showing it on every resume keeps the button and the CITYNAME setting in step.
        if (MainActivity.city != null) {
            AppSetting.getInstance().putString("CITYNAME", MainActivity.city);
            mcity_btn.setText(MainActivity.city);
        }

        // The three requests are independent. Their callbacks can finish in any order, and each
        // one updates only its own part of the screen.
        getImageList();

        getMenuList();

        getCityList();

    }


    private void initLocation() {

        // Asks for a single high-accuracy fix with address data, since the listener needs
        // location.getCity().
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置返回经纬度坐标类型
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        option.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，单位ms
        //设置为0代表单次定位，即仅定位一次
        option.setScanSpan(0);
        //可选，是否需要地址信息
        option.setIsNeedAddress(true);
        //可选，设置是否使用gps
        option.setOpenGps(true);
        option.setLocationNotify(true);
        //可选，是否需要位置描述信息
        option.setIsNeedLocationDescribe(true);
        //可选，是否需要周边POI信息
        option.setIsNeedLocationPoiList(true);
        //可选，设置是否在stop的时候杀死定位服务进程
        option.setIgnoreKillProcess(false);
        //可选，设置是否收集Crash信息
        option.SetIgnoreCacheException(false);
        //可选，设置是否允许GPS仿真结果
        option.setEnableSimulateGps(false);
        // Options must be set before mLocationClient.start() in initView, or the request would run
        // without them.
        mLocationClient.setLocOption(option);

    }


    /**
     * 初始化View
     */
    private void initView() {

        // Must come before start() so that the first and only request uses these options.
        initLocation();

        //启动定位
        mLocationClient.start();

        tv_home_quyu.getPaint().setFakeBoldText(true);

        // Forces the soft keyboard to stay visible whenever the search field gains focus.
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        // Any editor action runs the search, including the keyboard's action key. Returning false
        // leaves the default handling in place.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                toSearch();
                return false;
            }
        });

        iv_home_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSearch();
            }
        });

        // onResume later shows and saves MainActivity.city after this screen returns.
        mcity_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCore.getInstance().openActivity(MainCityActivity.class);
            }
        });


    }

    @Override
    public void onDestroy() {
        // The listener is removed before stopping, so no location callback reaches this fragment
        // after it is destroyed.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }


    /**
     * 获取图片列表
     */
    private void getImageList() {
        // The callback does not touch views itself. It saves the response and posts code 1011,
        // because apiMessage updates widgets and runOnUiThread runs it on the main thread.
        ApiHttpUtils.getInstance().getImages("http://api.example:8080/app/api/banner/list", null, new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                appBannerApiResponse = appResponse;
                Activity activity = getActivity();
                // A null activity means the fragment is detached. The update is skipped, while the
                // response stays stored in its field.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        apiMessage(1011);
                    }
                });
            }
        });
    }

    /**
     * 获取首页菜单
     */
    private void getMenuList() {
        // Posts with no extra parameters. The reply is handled under code 1047, which rebuilds the
        // menu rows.
        RequestParams requestParams = new RequestParams("http://api.example:8080/app/api/menu/getShouyeTemp");
        ApiHttpUtils.getInstance().doPost(requestParams, new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                appMenuApiResponse = appResponse;
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        apiMessage(1047);
                    }
                });
            }
        });
    }


    /**
     * 获取城市列表
     */
    private void getCityList() {
        // Reply handled under code 1012. That case also fills the static retList used by the
        // location fallback.
        ApiHttpUtils.getInstance().doPost("http://api.example:8080/app/api/main/city", new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                appCityApiResponse = appResponse;
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        apiMessage(1012);
                    }
                });
            }
        });
    }

    @Override
    protected void apiMessage(int what) {
        // Every case acts only when the status is "1". Any exception, from a null response to
        // malformed JSON, is caught and printed, and the screen is left as it was.
        switch (what) {
            case 1011:
                try {
                    if (appBannerApiResponse.getStatus().equals("1")) {
                        String str_imgPath = appBannerApiResponse.getData();
                        if (str_imgPath != null && !str_imgPath.equals("")) {
                            // Turns a comma-separated path list into full URLs. The base address
                            // is put in front of the first path, and every comma is replaced by a
                            // comma plus the base. For example, "/a.jpg,/b.jpg" becomes
                            // "<base>/a.jpg,<base>/b.jpg" and splits into two URLs.
                            String[] imgPaths = ("http://203.0.113.10/upload" + str_imgPath.replaceAll(",", ",http://203.0.113.10/upload")).split(",");
                            if (imgPaths != null && imgPaths.length > 0) {
                                initBanner(imgPaths);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1012:
                try {
                    if (appCityApiResponse.getStatus().equals("1")) {
                        // Writes the static retList rather than a local one, so the location
                        // listener sees the same list.
                        retList = GsonUtils.getInstance().fromJson(appCityApiResponse.getData(), new TypeToken<List<Area>>() {
                        }.getType());
                        notifyDataSetChanged(retList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1019:
                try {
                    // Reads appApiResponse, the response field inherited from BaseFragment.
                    if (appApiResponse.getStatus().equals("1")) {
                        // The shared collection list is cleared first, so it mirrors only this
                        // response. It stays empty if parsing then throws.
                        Constants.COLLECTIONLIST.clear();
                        List<Collection> retList = GsonUtils.getInstance().fromJson(appApiResponse.getData(), new TypeToken<List<Collection>>() {
                        }.getType());
                        for (Collection coll : retList) {
                            Constants.COLLECTIONLIST.add(coll);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1047:
                try {
                    // Parses the menu entries and hands them to notifyMenuDataSetChanged.
                    if (appMenuApiResponse.getStatus().equals("1")) {
                        List<AppMenuListNewResponse> retList = GsonUtils.getInstance().fromJson(appMenuApiResponse.getData(), new TypeToken<List<AppMenuListNewResponse>>() {
                        }.getType());
                        notifyMenuDataSetChanged(retList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 更新adapter
     */
    private void notifyDataSetChanged(final List<Area> retList) {

        // An empty list keeps whatever adapter and click handler were installed before.
        if (retList.size() > 0) {

            citylListView.setAdapter(new BaseAdapter() {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {

                    TextView textView = null;

                    ViewGroup.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            getH(0.15));//设置布局宽高

                    // Every row of this adapter is a bare TextView, so a recycled convertView can
                    // be cast and restyled directly.
                    if (convertView != null) {
                        textView = (TextView) convertView;
                    } else {
                        textView = (new TextView(getActivity()));
                    }

                    textView.setText(retList.get(position).getCity());//配置内容
                    textView.setTextColor(Color.WHITE);
                    textView.setSingleLine(true);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);


                    return textView;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return retList.get(position);
                }

                @Override
                public int getCount() {
                    return retList.size();
                }
            });


            // The click handler reads the same list the adapter shows, so positions line up one to
            // one.
            citylListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mcity_btn.setText(retList.get(position).getCity());
                    citylListView.setVisibility(View.GONE);
                    mcity_btn.setChecked(false);
                }
            });

        }
    }


    /**
     * 更新adapter
     */
    private void notifyMenuDataSetChanged(final List<AppMenuListNewResponse> retList) {

        // Every menu row and the business row get 12% of the phone height. For example, phoneH
        // 2000 gives 240 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (FdApplication.phoneH * 0.12));

        rl_to_businessman.setLayoutParams(layoutParams);

        listview_menu.setBackgroundColor(getResources().getColor(R.color.bg_color));

        // Both the list and the views are cleared, so repeated onResume calls replace the rows
        // instead of stacking duplicates.
        list_menu.clear();
        listview_menu.removeAllViews();

        for (int i = 0; i < retList.size(); i++) {

            // A final copy of the loop index is needed because the anonymous click listener
            // captures it.
            final int menuIndex = i;

            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (FdApplication.phoneH * 0.12));

            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).
                    inflate(R.layout.listview_home_menu_item, null);
            // The 5-pixel bottom margin leaves a gap between rows, where the bg_color background
            // set above shows through.
            layoutParam.setMargins(0, 0, 0, 5);
            layout.setLayoutParams(layoutParam);

            ImageView imageView = (ImageView) layout.findViewById(R.id.iv_image);
            TextView textView = (TextView) layout.findViewById(R.id.tv_name);

            // The menu id selects only the placeholder drawable given to display2. The image
            // itself always comes from the upload base plus the entry's logo path.
            if (retList.get(i).getMenuId()==70) {
                ImageLoaderUtils.getInstance().display2(imageView, "http://203.0.113.10/upload" + retList.get(i).getLogo()
                        , R.drawable.ic_main_yinshi);
            } else if (retList.get(i).getMenuId()==71) {
                ImageLoaderUtils.getInstance().display2(imageView, "http://203.0.113.10/upload" + retList.get(i).getLogo()
                        , R.drawable.ic_main_paishe);
            } else if (retList.get(i).getMenuId()==456) {
                ImageLoaderUtils.getInstance().display2(imageView, "http://203.0.113.10/upload" + retList.get(i).getLogo()
                        , R.drawable.ic_main_yanyuan);
            } else if (retList.get(i).getMenuId()==590) {
                ImageLoaderUtils.getInstance().display2(imageView, "http://203.0.113.10/upload" + retList.get(i).getLogo()
                        , R.drawable.ic_main_houqi);
            } else {
                ImageLoaderUtils.getInstance().display2(imageView, "http://203.0.113.10/upload" + retList.get(i).getLogo()
                        , R.drawable.ic_shouye_zhanwei);
            }

            textView.setText(retList.get(i).getName());

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks the entry up through the captured index, so each row opens its own
                    // menu item.
                    AppMenuListNewResponse menu = retList.get(menuIndex);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("object", menu);
                    // menuNo picks the target screen, and any other value makes the row do nothing
                    // when tapped. For menu id 456, a "yanyuan" flag is added before opening
                    // ShootLeaseCategoryActivity.
                    if (menu.getMenuNo().equals("shouyeModel01")) {
                        AppCore.getInstance().openActivity(MoviesLeaseActivity.class, bundle);
                    } else if (menu.getMenuNo().equals("shouyeModel02")) {
                        if (menu.getMenuId()==456){
                            bundle.putBoolean("yanyuan", true);
                        }
                        AppCore.getInstance().openActivity(ShootLeaseCategoryActivity.class, bundle);
                    }
                }
            });


            listview_menu.addView(layout);

        }


        // This fixed row is always appended after the menu rows, even when the server list is
        // empty. It leaves the image view as the layout provides it and opens
        // ToBusinessman1Activity.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (FdApplication.phoneH * 0.12));

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).
                inflate(R.layout.listview_home_menu_item, null);
        layoutParam.setMargins(0, 0, 0, 5);
        layout.setLayoutParams(layoutParam);

        ImageView imageView = (ImageView) layout.findViewById(R.id.iv_image);
        TextView textView = (TextView) layout.findViewById(R.id.tv_name);


        textView.setText("我要做商家");

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCore.getInstance().openActivity(ToBusinessman1Activity.class);
            }
        });


        listview_menu.addView(layout);

    }


    /**
     * 图片初始化
     */
    public void initBanner(final String[] mris) {
        // The gallery height is 29% of the phone height. For example, phoneH 2000 gives 580 px.
        myPagerGalleryView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (FdApplication.phoneH * 0.29)));
        // Passes the URL array, the one-entry default drawable array, 3000, the indicator
        // container and two drawable ids.
        myPagerGalleryView.start(getActivity(), mris, imageId, 3000, ovalLayout, R.drawable.ic_yaun_h, R.drawable.ic_yuan_n, null, null, true);
        myPagerGalleryView.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                // curIndex is used directly as an index into mris. The popup shows the tapped
                // banner image anchored to the gallery.
                if (mris != null && mris.length > 0) {
                    new ImagePopupWindow2(getActivity(), myPagerGalleryView, mris[curIndex]);
                }
            }
        });

    }


    /**
     * Sets a list's height to the sum of its rows plus the dividers between them. Each row counts
     * as 12% of the phone height, not as its measured size. For example, 5 rows with phoneH 2000
     * give 5 × 240 = 1200, plus 4 divider heights.
     */
    public void fixListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        if (listAdapter != null) {
            int len = listAdapter.getCount();
            for (int index = 0; index < len; index++) {
                View listViewItem = listAdapter.getView(index, null, listView);
                //计算子项View 的宽高
                listViewItem.measure(0, 0);
                //统计所有子项的总高度
                totalHeight += (int) (FdApplication.phoneH * 0.12);
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            //listView.getDividerHeight()获取子项间分隔符的高度
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            System.out.println(totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + "======================");
            listView.setLayoutParams(params);
        }
    }


    /**
     * 百度定位SDK的监听函数
     */
    class MyLocationListener implements BDLocationListener {

        /**
         * GPS, network and offline fixes are all handled the same way. The "市" suffix is stripped,
         * so "Foo市" becomes "Foo", and the result is written to the button, dingweicity,
         * MainActivity.city and the CITYNAME setting. The client is then stopped.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location.getLocType() == BDLocation.TypeGpsLocation) {

                mcity_btn.setText(location.getCity().replace("市", ""));
                dingweicity = location.getCity().replace("市", "");
                MainActivity.city = location.getCity().replace("市", "");
                // Stopping after the first result keeps this a one-shot lookup, matching the scan
                // span of 0.
                mLocationClient.stop();


                AppSetting.getInstance().putString("CITYNAME", location.getCity().replace("市", ""));

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {

                mcity_btn.setText(location.getCity().replace("市", ""));
                dingweicity = location.getCity().replace("市", "");
                MainActivity.city = location.getCity().replace("市", "");
                mLocationClient.stop();
                AppSetting.getInstance().putString("CITYNAME", location.getCity().replace("市", ""));
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {

                mcity_btn.setText(location.getCity().replace("市", ""));
                dingweicity = location.getCity().replace("市", "");
                MainActivity.city = location.getCity().replace("市", "");
                mLocationClient.stop();
                AppSetting.getInstance().putString("CITYNAME", location.getCity().replace("市", ""));
            } else {
                // 定位失败时，城市列表可能尚未加载
                if (retList != null && retList.size()>0) {
                    // The first entry of the fetched city list serves as the default city. It is
                    // shown and saved, but dingweicity and MainActivity.city are not changed.
                    mcity_btn.setText(retList.get(0).getCity());
                    AppSetting.getInstance().putString("CITYNAME", retList.get(0).getCity());
                }
                // The client is stopped in this branch too, so no further location attempts follow
                // a failed fix.
                mLocationClient.stop();
            }

        }

    }


}
