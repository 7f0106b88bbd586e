/*
 * Shows the order screen: each resume sets the title and loads a text line into tv_content. Based
 * on the stored login flag, it then either shows a login popup or fetches order counts and enables
 * the two category rows. Tapping a row opens the matching order list activity. getCount parses raw
 * JSON from the xUtils client. apiMessage reads the inherited appApiResponse field and, on status
 * "2", resends one order list request per category.
 */
package com.belriria.yingbao.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.activity.OrderMoviesLeaseActivity;
import com.belriria.yingbao.activity.OrderShootLeaseActivity;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.base.BaseFragment;
import com.belriria.yingbao.bean.AppMenuListResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.enums.OrderCategory;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.widget.ToLoginPup;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.ll_jiaoyitou)
    private RelativeLayout ll_jiaoyitou;
    @ViewInject(R.id.rl_movies_lease)
    private LinearLayout rl_movies_lease;
    @ViewInject(R.id.rl_shoot_lease)
    private LinearLayout rl_shoot_lease;
    /**
     * This view is not injected: initRoot finds it in the inflated root, and onResume uses it as a
     * popup anchor or repositions it.
     */
    private ImageView iv_yuhangyuan;
    @ViewInject(R.id.tv_movies_count)
    private TextView tv_movies_count;
    @ViewInject(R.id.tv_shoot_count)
    private TextView tv_shoot_count;
    /**
     * Set when apiMessage first retries the equipment list after status "2" and never cleared, so
     * that retry runs at most once per fragment instance; two does the same for scenes.
     */
    private boolean one = false;
    private boolean two = false;
    @ViewInject(R.id.tv_dingdan_daifuqicai)
    private TextView tv_dingdan_daifuqicai;
    @ViewInject(R.id.tv_dingdan_daifuchangjing)
    private TextView tv_dingdan_daifuchangjing;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    @Override
    public void onClick(View v) {
        // Only the two lease rows reach here, and only after onResume registered this listener in
        // its logged-in branch.
        switch (v.getId()) {
            case R.id.rl_movies_lease:
                AppCore.getInstance().openActivity(OrderMoviesLeaseActivity.class);
                break;
            case R.id.rl_shoot_lease:
                AppCore.getInstance().openActivity(OrderShootLeaseActivity.class);
                break;

            default:
                break;
        }
    }

    @Override
    public View initRoot(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent and attachToRoot false, the layout root comes back unattached and its
        // layout_ attributes are not applied; it is stored in the inherited root field.
        root = inflater.inflate(R.layout.activity_order, null, false);
        iv_yuhangyuan = (ImageView) root.findViewById(R.id.iv_yuhangyuan);
        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
        setTitle(getActivity().getResources().getString(R.string.order));
        // Runs before the login check, so this request is sent even for a logged-out user.
        getTextStr();
        // Login state comes only from the isLogin preference, false if never written; in that case
        // the rows get no listener, so taps do nothing.
        if (AppSetting.getInstance().getBoolean("isLogin", false) == false) {
            new ToLoginPup(getActivity(), iv_yuhangyuan);
        } else {
            getCount();
            FrameLayout.LayoutParams imlLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The left margin is 22 percent of phoneW, truncated by the cast: phoneW 1080 gives
            // 237.6, so 237.
            imlLayoutParams.setMargins((int) (FdApplication.phoneW * 0.22), 0, 0, 0);
            iv_yuhangyuan.setLayoutParams(imlLayoutParams);

            iv_yuhangyuan.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.pic_ren));
            rl_movies_lease.setOnClickListener(this);
            rl_shoot_lease.setOnClickListener(this);
        }
    }

    private void getTextStr() {
        // Captured before the request so the logout in the callback gets the activity current when
        // the request was sent.
        final Context context = getActivity();

        RequestParams params = new RequestParams("http://api.rental.example:8080/app/api/menu/list");
        params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        params.addQueryStringParameter("menuType", "jiaoyishuoming");
        ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appResponse) {
                try {
                    // Status "1" is success, "2" logs the session out through mainActivity,
                    // anything else toasts the server message.
                    if (appResponse.getStatus().equals("1")) {
                        List<AppMenuListResponse> list = (List<AppMenuListResponse>) GsonUtils.getInstance().fromJson(appResponse.getData().toString(),
                                new TypeToken<List<AppMenuListResponse>>() {
                                }.getType());
                        // Only the first entry is shown; an empty list makes get(0) throw, which
                        // the catch turns into the generic error toast, as with bad JSON.
                        AppMenuListResponse menu = list.get(0);
                        tv_content.setText(menu.getName());
                    } else if (appResponse.getStatus().equals("2")) {
                        mainActivity.appSessionErrorLogout(context);
                    } else {
                        AppCore.getInstance().toast(appResponse.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppCore.getInstance().toast(getString(R.string.app_exception));
                }
            }
        });
    }


    private void getCount() {
        RequestParams qParams = new RequestParams("http://api.rental.example:8080/app/api/order/count");
        qParams.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        // This bypasses ApiHttpUtils and parses the raw string; onError, onCancelled and
        // onFinished are empty, so a failure leaves the counts unchanged and silent.
        x.http().post(qParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                System.out.println(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // data is read before status, so a reply without a data object throws here and
                    // shows neither popup nor counts.
                    JSONObject num = jsonObject.getJSONObject("data");
                    // For this endpoint status "0" means login is required; any other status is
                    // treated as success.
                    if (jsonObject.getString("status").equals("0")) {
                        new ToLoginPup(getActivity(), tv_dingdan_daifuqicai);
                    } else {
                        // For example, equipmentCount 3 becomes "(3件)".
                        tv_movies_count.setText("(" + num.getString("equipmentCount") + "件)");
                        tv_shoot_count.setText("(" + num.getString("sceneCount") + "件)");
                        // A nonzero value shows as "(n)", e.g. 2 gives "(2)"; zero sets INVISIBLE,
                        // hiding the badge but keeping its space. The scene badge follows the same
                        // rule.
                        if (num.getInt("equipmentChakan") != 0) {
                            tv_dingdan_daifuqicai.setVisibility(View.VISIBLE);
                            tv_dingdan_daifuqicai.setText("(" + num.getInt("equipmentChakan") + ")");
                        } else {
                            tv_dingdan_daifuqicai.setVisibility(View.INVISIBLE);
                        }
                        if (num.getInt("sceneChakan") != 0) {
                            tv_dingdan_daifuchangjing.setVisibility(View.VISIBLE);
                            tv_dingdan_daifuchangjing.setText("(" + num.getInt("sceneChakan") + ")");
                        } else {
                            tv_dingdan_daifuchangjing.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Code 1027 handles the equipment order list and 10000 the scene list, each writing data.total
     * into its count, e.g. total 5 gives "(5件)". Other codes are ignored; any exception, such as a
     * missing total, shows the generic error toast.
     */
    @Override
    protected void apiMessage(int what) {
        try {
            switch (what) {
                case 1027:
                    AppCore.getInstance().progressDialogHide();
                    if (appApiResponse.getStatus().equals("1")) {
                        JSONObject resultJson = new JSONObject(appApiResponse.getData().toString());
                        int tt = resultJson.getInt("total");
                        tv_movies_count.setText("(" + tt +"件)");
                    } else if (appApiResponse.getStatus().equals("2")) {
                        new ToLoginPup(getActivity(), tv_movies_count);
                        // Trace: the first status "2" shows the popup, sets one and resends; if
                        // the reply is "2" again, only the popup shows, which ends the loop.
                        if (!one) {
                            one = true;
                            RequestParams params = new RequestParams("http://api.rental.example:8080/app/api/order/list");
                            params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                            params.addQueryStringParameter("orderCategory", OrderCategory.equipment.toString());
                            ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
                                @Override
                                public void getIOAuthCallBack(AppResponse aar) {
                                    // Stored in the shared field first, because apiMessage reads
                                    // its input from appApiResponse, not a parameter.
                                    appApiResponse = aar;
                                    // A detached fragment has no activity, so the reply is
                                    // dropped.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // Posting keeps apiMessage's view updates on the UI thread,
                                    // whatever thread delivered this callback.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            apiMessage(1027);
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        AppCore.getInstance().toast(appApiResponse.getMsg());
                    }
                    break;

                // Same flow as 1027 for scenes, writing tv_shoot_count and limited by two.
                case 10000:
                    AppCore.getInstance().progressDialogHide();
                    if (appApiResponse.getStatus().equals("1")) {
                        JSONObject resultJson2 = new JSONObject(appApiResponse.getData().toString());
                        int tt2 = resultJson2.getInt("total");
                        tv_shoot_count.setText("(" + tt2 +"件)");
                    } else if (appApiResponse.getStatus().equals("2")) {
                        new ToLoginPup(getActivity(), tv_movies_count);
                        if (!two) {
                            two = true;
                            RequestParams params = new RequestParams("http://api.rental.example:8080/app/api/order/list");
                            params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                            params.addQueryStringParameter("orderCategory", OrderCategory.scene.toString());
                            ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
                                @Override
                                public void getIOAuthCallBack(AppResponse aar) {
                                    appApiResponse = aar;
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            apiMessage(10000);
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        AppCore.getInstance().toast(appApiResponse.getMsg());
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppCore.getInstance().toast(getString(R.string.app_exception));
        }

    }

}
