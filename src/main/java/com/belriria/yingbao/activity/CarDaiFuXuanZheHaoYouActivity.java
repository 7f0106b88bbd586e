/*
 * Shows the user's chat contacts as a list and sends a pay-on-behalf request to the one tapped. A
 * worker thread fetches contact usernames from the Hyphenate server into the static
 * MainActivity.haoyoujihe and switches between the friend and no-friend panels. It then joins the
 * names with commas and posts them with the login token to the zlByTel endpoint. The response
 * refills the static MainActivity.haoyouziliao, leaving out the user's own login number and
 * repeated telephones. The list adapter reads that shared list directly by position. Tapping a row
 * shows a loading dialog and posts the token, the cart extra and the row's telephone to todaifu.
 * On status "1" it passes this class to AppCore.killActivity.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppUserZiLiao;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_xuanzehaoyou)
public class CarDaiFuXuanZheHaoYouActivity extends BaseActivity {

    @ViewInject(R.id.lv_xuanzehaoyou)
    private ListView list;

    private List<String> usernames = new ArrayList<String>();
    private boolean daifu = false;
    /**
     * The worker thread makes one of mNoFriend and mHasFriend visible and hides the other once the
     * contact fetch returns.
     */
    @ViewInject(R.id.no_firiend)
    private RelativeLayout mNoFriend;
    @ViewInject(R.id.has_friend)
    private LinearLayout mHasFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setleftBtn();
        setTitle("选择好友");


        daifu = getIntent().getBooleanExtra("daifu", false);


        //加载好友请放在子线程中实现
        new Thread(new Runnable() {
            // Contacts are fetched off the main thread because getAllContactsFromServer is a
            // blocking network call. Every view change below is posted back with runOnUiThread.
            @Override
            public void run() {
                //从服务器加载所有联系人
                try {
                    // On HyphenateException this assignment is skipped, so haoyoujihe keeps
                    // whatever value it held before.
                    MainActivity.haoyoujihe = EMClient.getInstance().contactManager().getAllContactsFromServer();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                    // The failure toast is posted to the UI thread. Execution then goes on to the
                    // null/empty check below with whatever haoyoujihe now holds.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppCore.getInstance().toast("加载好友失败");
                        }
                    });
                }
                // A null or empty contact list shows the no-friend panel and ends the thread
                // without any server request. This also happens after a failed fetch if the field
                // was still null.
                if (MainActivity.haoyoujihe == null || MainActivity.haoyoujihe.size() <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHasFriend.setVisibility(View.GONE);
                            mNoFriend.setVisibility(View.VISIBLE);
                        }
                    });
                    return;
                } else {
                    // A non-empty list shows the list panel at once, before the detail request
                    // returns, so the list shows no rows until the adapter is set.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mHasFriend.setVisibility(View.VISIBLE);
                            mNoFriend.setVisibility(View.GONE);
                        }
                    });
                }

                // Joins the usernames with commas and no trailing separator, e.g. a, b, c becomes
                // "a,b,c", sent below as the single "mobile" parameter.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < MainActivity.haoyoujihe.size(); i++) {
                    stringBuffer.append(MainActivity.haoyoujihe.get(i));
                    if (i < MainActivity.haoyoujihe.size() - 1) {
                        stringBuffer.append(",");
                    }
                }


                // The token and the joined names go in one request. The response is read as a
                // "data" array of objects with telephone, imageUrl and nickname.
                RequestParams params = new RequestParams("http://api.example:8080/app/api/member/zlByTel");
                params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                params.addQueryStringParameter("mobile", stringBuffer.toString());

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The shared list is cleared before parsing, so a reload replaces
                            // rather than appends. If parsing then fails, the list stays empty or
                            // partly filled.
                            MainActivity.haoyouziliao.clear();
                            JSONObject root = new JSONObject(result);
                            // A missing "data" array or item key throws JSONException, which is
                            // handled at the end with a failure toast.
                            JSONArray data = root.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                AppUserZiLiao appUserZiLiao = new AppUserZiLiao();
                                JSONObject object = data.getJSONObject(i);

                                appUserZiLiao.setMoblieNo(object.getString("telephone"));
                                appUserZiLiao.setImageUrl(object.getString("imageUrl"));
                                appUserZiLiao.setNickname(object.getString("nickname"));
                                System.out.println("当前手机号=" + appUserZiLiao.getMoblieNo() + "当前昵称=" + appUserZiLiao.getNickname());


                                // Entries whose telephone equals the stored login_mobileNo are
                                // dropped, so the user cannot pick themselves.
                                if (!object.getString("telephone").equals(AppSetting.getInstance().getString("login_mobileNo", ""))) {
                                    boolean dengdeng = false;
                                    //防止加载重复
                                    for (int j = 0; j < MainActivity.haoyouziliao.size(); j++) {
                                        if (appUserZiLiao.getMoblieNo().equals(MainActivity.haoyouziliao.get(j).getMoblieNo())) {
                                            System.out.println("当前手机号=" + appUserZiLiao.getMoblieNo() + "等于=" + MainActivity.haoyouziliao.get(j).getMoblieNo());
                                            dengdeng = true;
                                        }
                                    }

                                    if (!dengdeng) {
                                        MainActivity.haoyouziliao.add(appUserZiLiao);
                                        System.out.println(appUserZiLiao.getMoblieNo() + "不等于");
                                    }
                                }
                            }


                            // A new adapter is installed on the UI thread after each successful
                            // load. It keeps no copy and reads MainActivity.haoyouziliao by
                            // position.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    list.setAdapter(new BaseAdapter() {

                                        @Override
                                        public View getView(final int position, View convertView, ViewGroup parent) {
                                            HaoYouItem haoyou;
                                            if (convertView == null) {
                                                haoyou = new HaoYouItem();

                                                convertView = LayoutInflater.from(CarDaiFuXuanZheHaoYouActivity.this).inflate(R.layout.item_ll_haoyou, null);

                                                haoyou.name = (TextView) convertView.findViewById(R.id.tv_haoyou_username);
                                                haoyou.touxiang = (ImageView) convertView.findViewById(R.id.imv_item_haoyou);
                                                haoyou.shouji = (TextView) convertView.findViewById(R.id.tv_haoyou_userPhone);
                                                convertView.setTag(haoyou);
                                            } else {
                                                haoyou = (HaoYouItem) convertView.getTag();
                                            }

                                            final AppUserZiLiao appUserZiLiao = MainActivity.haoyouziliao.get(position);
                                            haoyou.name.setText(appUserZiLiao.getNickname());

                                            // An image URL containing "http" is used as given.
                                            // Anything else, such as a relative path, gets a fixed
                                            // server prefix, and the chat-list drawable is the
                                            // placeholder.
                                            if (appUserZiLiao.getImageUrl().contains("http")) {
                                                ImageLoaderUtils.getInstance().display2(haoyou.touxiang, appUserZiLiao.getImageUrl(), R.drawable.ic_liaotian_liebiao_qunliao);
                                            } else {
                                                ImageLoaderUtils.getInstance().display2(haoyou.touxiang, "http://203.0.113.10/" + appUserZiLiao.getImageUrl(), R.drawable.ic_liaotian_liebiao_qunliao);
                                            }

                                            haoyou.shouji.setText(appUserZiLiao.getMoblieNo());

                                            // The listener is set again on every bind, so a
                                            // recycled view always acts on the position it
                                            // currently shows.
                                            convertView.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    // The dialog is shown before the token check, so the
                                                    // token branch and the response callbacks below each
                                                    // dismiss it themselves.
                                                    final AlertDialog alertDialog = new AlertDialog.Builder(CarDaiFuXuanZheHaoYouActivity.this).create();
                                                    alertDialog.setMessage("正在加载..");
                                                    alertDialog.show();

                                                    // The entry is read again from the shared list when
                                                    // the row is clicked; position is the one captured
                                                    // when the row was bound.
                                                    AppUserZiLiao appUserZiLiao = MainActivity.haoyouziliao.get(position);

                                                    // 登陆检测
                                                    if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember().getToken())) {
                                                        // Without a token no request is sent; the user sees
                                                        // the login toast and the dialog closes.
                                                        AppCore.getInstance().toast("请登录");
                                                        if (alertDialog.isShowing()) {
                                                            alertDialog.dismiss();
                                                        }
                                                    } else {
                                                        // This is the same pay request as the phone-number
                                                        // screen: the token, the cart extra with its double
                                                        // quotes removed, and the chosen friend's telephone
                                                        // as buymobileno.
                                                        RequestParams params = new RequestParams("http://api.example:8080/app/api/shopCar/todaifu");
                                                        // 当前登录用户的令牌
                                                        params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                                                        // 商品
                                                        params.addQueryStringParameter("shopCarList", getIntent().getStringExtra("shopCarList").replace("\"", ""));
                                                        System.out.println("shopcarlist=" + getIntent().getStringExtra("shopCarList"));
                                                        // 给谁发起代付的手机号码
                                                        params.addQueryStringParameter("buymobileno", appUserZiLiao.getMoblieNo());

                                                        x.http().post(params, new Callback.CommonCallback<String>() {
                                                            @Override
                                                            public void onSuccess(String result) {
                                                                System.out.println(result + "========================");
                                                                JSONObject jsonObject = null;
                                                                try {
                                                                    jsonObject = new JSONObject(result);
                                                                } catch (JSONException e1) {
                                                                    e1.printStackTrace();
                                                                    // A response that is not a JSON object ends here
                                                                    // with a failure toast and the dialog closed.
                                                                    AppCore.getInstance().toast("代付失败");
                                                                    if (alertDialog.isShowing()) {
                                                                        alertDialog.dismiss();
                                                                    }
                                                                    return;
                                                                }
                                                                try {
                                                                    // Any status other than "1" counts as failure and
                                                                    // shows the server's "msg". If "msg" is missing,
                                                                    // getString throws and the catch below shows the
                                                                    // failure toast a second time.
                                                                    if (jsonObject.getString("status").equals("1")) {
                                                                        AppCore.getInstance().toast("代付成功！");
                                                                        if (alertDialog.isShowing()) {
                                                                            alertDialog.dismiss();
                                                                        }

                                                                        // The dialog has already been dismissed before this
                                                                        // class is passed to killActivity.
                                                                        AppCore.getInstance().killActivity(CarDaiFuXuanZheHaoYouActivity.class);
                                                                    } else {

                                                                        AppCore.getInstance().toast("代付失败");
                                                                        if (alertDialog.isShowing()) {
                                                                            alertDialog.dismiss();
                                                                        }
                                                                        AppCore.getInstance().openErrorTip(CarDaiFuXuanZheHaoYouActivity.this, jsonObject.getString("msg"));

                                                                    }

                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                    AppCore.getInstance().toast("代付失败");
                                                                    if (alertDialog.isShowing()) {
                                                                        alertDialog.dismiss();
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Throwable ex, boolean isOnCallback) {
                                                                AppCore.getInstance().toast("代付失败");
                                                                System.out.println(ex.getMessage());
                                                                if (alertDialog.isShowing()) {
                                                                    alertDialog.dismiss();
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancelled(Callback.CancelledException cex) {

                                                            }

                                                            @Override
                                                            public void onFinished() {
                                                            }
                                                        });


                                                    }
                                                }
                                            });
                                            return convertView;
                                        }

                                        @Override
                                        public long getItemId(int position) {
                                            // Row ids are simply positions.
                                            return position;
                                        }

                                        @Override
                                        public Object getItem(int position) {
                                            // Returns the shared list entry directly; getCount
                                            // keeps position within its size.
                                            return MainActivity.haoyouziliao.get(position);
                                        }

                                        @Override
                                        public int getCount() {
                                            // A null shared list gives zero rows instead of
                                            // throwing.
                                            return MainActivity.haoyouziliao == null ? 0 : MainActivity.haoyouziliao.size();

                                        }

                                    });
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The list panel may already be visible at this point; it keeps
                            // whatever rows were parsed before the error, or none.
                            AppCore.getInstance().toast("加载好友失败");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        System.out.println(ex.getMessage());
                        // When the detail request fails, the panels keep the state set before the
                        // request and no new adapter is installed.
                        AppCore.getInstance().toast("加载好友失败");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }


                    @Override
                    public void onFinished() {
                    }
                });
            }
        }).start();


    }

    /**
     * View holder kept in each row's tag, holding the nickname text, the phone text and the avatar
     * image.
     */
    class HaoYouItem {
        TextView name;
        TextView shouji;
        ImageView touxiang;
    }
}
