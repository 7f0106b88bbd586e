/*
 * Shows the signed-in member's bill list as a pull-to-refresh list of transactions and red
 * packets. Creation first fetches the member's info. Its callback stores the response and posts
 * code 1017, and apiMessage then updates the shared current member and loads the first bill page.
 * Page loading and paging share the start counter and the list field, which the anonymous adapter
 * reads directly. Taps open a red-packet popup or a detail screen, a long press deletes a bill on
 * the server, and closing the screen raises a flag in MyFragment when unopened incoming money
 * remains.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppJiaoYiXiangQing;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Member;
import com.belriria.yingbao.fragment.MyFragment;
import com.belriria.yingbao.interfaces.RefreshInfac;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Layout is bound by xUtils through the annotation, so fields marked with ViewInject are filled
 * before onCreate's own code uses them.
 */
@ContentView(R.layout.activity_hongbaoliushui)
public class HongBaoXiangXi extends BaseActivity
{
    @ViewInject(R.id.listview)
    private PullToRefreshListView listview; // 下拉刷新
    /**
     * Becomes true only after the first successful member-info response, so onResume reloads bills
     * on later returns but not during the first start, while that load is still pending.
     */
    private boolean isFir = false;
    /**
     * One-based page number sent as the start parameter; a pull-down resets it to 1 and a pull-up
     * advances it before requesting.
     */
    private int start = 1;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Backing data for the adapter; a first-page load replaces this reference and a next-page load
     * appends to it, and the adapter always reads the current field.
     */
    private List<AppJiaoYiXiangQing> list = new ArrayList();
    private BaseAdapter adapter;

    @ViewInject(R.id.ll_zhuanzhang_moshengren)
    private LinearLayout ll_zhuanzhang_moshengren;
    @ViewInject(R.id.tv_zuijin)
    private TextView tv_zuijin;

    /**
     * Taken from the shared member holder at creation if present, and replaced by the parsed
     * server copy when the info response succeeds.
     */
    private Member member;

    @ViewInject(R.id.ll_hongbao_fa)
    private LinearLayout ll_hongbao_fa;
    /**
     * Hands the member-info response from the HTTP callback to apiMessage, which reads it when
     * message 1017 arrives.
     */
    private AppResponse appApiResponse2;

    /**
     * View holder for one bill row, stored as the row view's tag so recycled rows skip the
     * findViewById lookups.
     */
    class JiaoYiMingXi
    {
        TextView day; // 日期
        TextView jine; // 交易金额
        TextView xiangxi; // 详情
        TextView shijian; // 交易时间
        ImageView touxiang; // 头像
        TextView fangshi; // 交易方式
        TextView zhuangtai;//支付状态
        ImageView hongbao;//红包

    }

    /**
     * Scans the loaded entries in order and stops at the first one with positive money and chakan
     * equal to "0", setting the static MyFragment.YOUHONGBAO flag; it only ever sets the flag to
     * true, never back to false.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        for (int i = 0; i < list.size(); i++)
        {
            AppJiaoYiXiangQing app = list.get(i);
            if (app.getMoney() > 0 && app.getChakan().equals("0"))
            {
                MyFragment.YOUHONGBAO = true;
                break;
            }
        }

    }

    /**
     * Reads the cached member before building views, because the send-red-packet click handler
     * checks this field; getMemberInfo then starts the request chain that ends in the first bill
     * load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (AppMemberCommon.getInstance().getMember() != null)
        {
            member = AppMemberCommon.getInstance().getMember();
        }
        initHead();
        initView();
        getMemberInfo();

    }

    /**
     * Guarded by isFir so a return to this screen refreshes page 1, while the first resume after
     * creation leaves loading to the member-info callback.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (isFir)
        {
            start = 1;
            getLiuShui();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void initView()
    {
        // Sending needs a known member with a nonzero balance; with no member, or a balance whose
        // string form is exactly 0.00, only a toast is shown.
        ll_hongbao_fa.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                if (member == null || member.getBalance().toString().equals("0.00"))
                {
                    AppCore.getInstance().toast("");
                }
                else
                {
                    Intent intent = new Intent(HongBaoXiangXi.this,
                            XuanZheHaoYouActivity.class);
                    intent.putExtra("hongbao", "");
                    // Both outgoing intents here carry HorZ = 1 along with a hongbao extra, read
                    // by the target screens.
                    intent.putExtra("HorZ", 1);
                    AppCore.getInstance().openActivity(intent);
                }

            }

        });
        ll_zhuanzhang_moshengren.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(HongBaoXiangXi.this,
                        MoneyToUnknowActivity.class);
                intent.putExtra("hongbao", "");
                intent.putExtra("HorZ", 1);
                startActivity(intent);
            }

        });

        // The adapter reads the list field on every call rather than a captured copy, so
        // reassigning list in getLiuShui takes effect after notifyDataSetChanged.
        adapter = new BaseAdapter()
        {

            @SuppressLint("SimpleDateFormat")
            @SuppressWarnings("deprecation")
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                AppJiaoYiXiangQing appJiaoYiXiangQing = list.get(position);
                // Inflates and caches child views only for a new row; a recycled convertView
                // already carries its holder in the tag.
                if (convertView == null)
                {
                    JiaoYiMingXi jiaoYiMingXi = new JiaoYiMingXi();
                    convertView = LayoutInflater.from(HongBaoXiangXi.this)
                            .inflate(R.layout.list_item_jiaoyimingxi, null);
                    jiaoYiMingXi.day = (TextView) convertView
                            .findViewById(R.id.tv_mingxi_riqi);
                    jiaoYiMingXi.jine = (TextView) convertView
                            .findViewById(R.id.tv_mingxi_jine);
                    jiaoYiMingXi.xiangxi = (TextView) convertView
                            .findViewById(R.id.tv_mingxi_xiangxi);
                    jiaoYiMingXi.shijian = (TextView) convertView
                            .findViewById(R.id.tv_mingxi_shijian);
                    jiaoYiMingXi.touxiang = (ImageView) convertView
                            .findViewById(R.id.imv_mingxi_touxiang);
                    jiaoYiMingXi.fangshi = (TextView) convertView
                            .findViewById(R.id.tv_mingxi_fangshi);
                    jiaoYiMingXi.zhuangtai = (TextView) convertView
                            .findViewById(R.id.tv_mingxi_zhuangtai);
                    jiaoYiMingXi.hongbao = (ImageView) convertView
                            .findViewById(R.id.imv_mingxi_hongbao);
                    convertView.setTag(jiaoYiMingXi);
                }
                JiaoYiMingXi jiaoYiMingXi = (JiaoYiMingXi) convertView.getTag();

                jiaoYiMingXi.day.setText(appJiaoYiXiangQing.getTime());

                // The time string must match yyyy-MM-dd HH:mm:ss; a ParseException is only printed
                // and leaves the label as the raw string set just above.
                String createTime = appJiaoYiXiangQing.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                try
                {
                    Date date = sdf.parse(createTime);// 创建时间
                    @SuppressWarnings("deprecation")
                    SimpleDateFormat s = new SimpleDateFormat("MM");
                    @SuppressWarnings("deprecation")
                    SimpleDateFormat s1 = new SimpleDateFormat("dd");
                    @SuppressWarnings("deprecation")
                    SimpleDateFormat s2 = new SimpleDateFormat("HH");

                    @SuppressWarnings("deprecation")
                    SimpleDateFormat s3 = new SimpleDateFormat("mm");
                    String mon_pull = s.format(date);// 取出月
                    String day_null = s1.format(date);// 取出日期
                    String hour_null = s2.format(date);// 取出时
                    String moment_null = s3.format(date);// 取出分
                    Date dateNow = new Date();
                    SimpleDateFormat formatter2 = new SimpleDateFormat("dd");
                    String mon = new SimpleDateFormat("MM").format(dateNow);// 格式化月
                    String day = formatter2.format(dateNow);// 格式化日期
                    int dayI = Integer.parseInt(day);
                    int day_pullI = Integer.parseInt(day_null);
                    // Compares only month and day with today: same month and day takes the first
                    // label, same month with day one less (parsed 14, today 15 gives 15 - 14 = 1)
                    // takes the second, anything else formats as MM-dd HH:mm.
                    if (mon.equals(mon_pull) && day.equals(day_null))
                    {
                        jiaoYiMingXi.day.setText("");
                    }
                    else if (mon.equals(mon_pull) && (dayI - day_pullI) == 1)
                    {
                        jiaoYiMingXi.day.setText("");
                    }
                    else
                    {
                        jiaoYiMingXi.day.setText(mon_pull + "-" + day_null
                                + " " + hour_null + ":" + moment_null);
                    }
                    // Whatever the branches chose, the label is finally set to the raw time
                    // string, and that is what the row shows.
                    jiaoYiMingXi.day.setText(createTime);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                // A path containing http is loaded as a full URL; any other path is prefixed with
                // a fixed server base. The default photo is the placeholder in both cases.
                if (appJiaoYiXiangQing.getHeadPath() != null)
                {
                    if (appJiaoYiXiangQing.getHeadPath().contains("http"))
                    {
                        ImageLoaderUtils.getInstance().display(
                                jiaoYiMingXi.touxiang,
                                appJiaoYiXiangQing.getHeadPath(),
                                R.drawable.default_member_photo);
                    }
                    else
                    {
                        ImageLoaderUtils.getInstance().display(
                                jiaoYiMingXi.touxiang,
                                "http://203.0.113.10/"
                                        + appJiaoYiXiangQing.getHeadPath(),
                                R.drawable.default_member_photo);
                    }
                }

                // Money is held as a whole number and shown divided by 100 with two decimals;
                // rounding mode 6 is BigDecimal.ROUND_HALF_EVEN. For example 1234 shows as 12.34
                // and -5 as -0.05.
                BigDecimal bigDecimal = new BigDecimal(
                        appJiaoYiXiangQing.getMoney());
                // 保留两位小数
                jiaoYiMingXi.jine.setText(bigDecimal
                        .divide(new BigDecimal("100"), 2, 6).toString());

                jiaoYiMingXi.xiangxi.setText(appJiaoYiXiangQing.getName());

                // The method label is chosen by whether type equals "0".
                jiaoYiMingXi.fangshi.setText(appJiaoYiXiangQing.getType()
                        .equals("0") ? "" : "");
                // Negative money is treated as outgoing: the status text follows status 0, 1 or 2,
                // and the red-packet icon is always hidden.
                if (appJiaoYiXiangQing.getMoney() < 0)
                {
                    if (appJiaoYiXiangQing.getStatus().equals("0"))
                    {
                        jiaoYiMingXi.zhuangtai.setText("");
                    }
                    else if (appJiaoYiXiangQing.getStatus().equals("1"))
                    {
                        jiaoYiMingXi.zhuangtai.setText("");
                    }
                    else if (appJiaoYiXiangQing.getStatus().equals("2"))
                    {
                        jiaoYiMingXi.zhuangtai.setText("");
                    }

                    jiaoYiMingXi.hongbao.setVisibility(View.GONE);
                    jiaoYiMingXi.zhuangtai.setVisibility(View.VISIBLE);
                }
                else
                {

                    // For zero or positive money, status "0" shows the red-packet icon in place of
                    // the status text, while statuses 1 and 2 hide the icon and show a text label.
                    if (appJiaoYiXiangQing.getStatus().equals("0"))
                    {
                        jiaoYiMingXi.hongbao.setVisibility(View.VISIBLE);
                        jiaoYiMingXi.zhuangtai.setVisibility(View.GONE);

                    }
                    else if (appJiaoYiXiangQing.getStatus().equals("1"))
                    {


                        jiaoYiMingXi.hongbao.setVisibility(View.GONE);
                        jiaoYiMingXi.zhuangtai.setText("");
                        jiaoYiMingXi.zhuangtai.setVisibility(View.VISIBLE);
                    }
                    else if (appJiaoYiXiangQing.getStatus().equals("2"))
                    {
                        jiaoYiMingXi.hongbao.setVisibility(View.GONE);
                        jiaoYiMingXi.zhuangtai.setVisibility(View.VISIBLE);
                        jiaoYiMingXi.zhuangtai.setText("");
                    }

                }

                return convertView;
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public Object getItem(int position)
            {
                return list.get(position);
            }

            @Override
            public int getCount()
            {
                return list.size();
            }
        };
        listview.setAdapter(adapter);
        // Enables the pull-up gesture on the custom list, which drives upPullRefresh below.
        listview.setIsTOUP(true);
        listview.setmRefreshInfac(new RefreshInfac()
        {
            // 上拉加载下一页
            @Override
            public void upPullRefresh()
            {
                // The page number advances before the request; onError steps it back so a failed
                // page is asked for again on the next pull.
                start = start + 1;
                if (TextUtils.isEmpty(AppMemberCommon.getInstance()
                        .getCurrentMember().getToken()))
                {
                    AppCore.getInstance().toast("");
                }
                else
                {
                    // Same endpoint and parameters as getLiuShui (type 1, ten per page), except
                    // that the result is appended rather than replacing the list.
                    RequestParams params = new RequestParams("http://api.wallet.example:8080/wallet/api/account/selectBill");
                    params.addQueryStringParameter("token", AppMemberCommon
                            .getInstance().getCurrentMember().getToken());
                    params.addQueryStringParameter("type", "1");
                    params.addQueryStringParameter("start", start + "");
                    params.addQueryStringParameter("limit", "10");
                    x.http().post(params, new CommonCallback<String>()
                    {

                        @Override
                        public void onCancelled(CancelledException arg0)
                        {

                        }

                        @Override
                        public void onError(Throwable err, boolean arg1)
                        {
                            start--;
                            listview.hideFootView();
                        }

                        @Override
                        public void onFinished()
                        {
                        }

                        @SuppressWarnings("unchecked")
                        @Override
                        public void onSuccess(final String result)
                        {
                            // The footer is hidden first so it goes away even if parsing the
                            // response throws.
                            listview.hideFootView();
                            try
                            {
                                JSONObject jsonObject = new JSONObject(result);

                                List<AppJiaoYiXiangQing> list2;
                                // The data array is parsed with Gson into bill beans; a
                                // JSONException is only printed, so the footer hides but no rows
                                // are added.
                                list2 = (List<AppJiaoYiXiangQing>) GsonUtils
                                        .getInstance().fromJson(
                                                jsonObject.getJSONArray("data")
                                                        .toString(),
                                                new TypeToken<List<AppJiaoYiXiangQing>>()
                                                {
                                                }.getType());
                                for (int i = 0; i < list2.size(); i++)
                                {
                                    list.add(list2.get(i));
                                }
                                adapter.notifyDataSetChanged();
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }

                        }
                    });
                }

            }

            // 下拉刷新第一页
            @Override
            public void downPullRefresh()
            {
                // Resets to page 1 and asks for it again; the header is hidden right away, without
                // waiting for that request to finish.
                start = 1;
                getLiuShui();
                listview.hideHeaderView();
            }
        });

        listview.setOnItemLongClickListener(new OnItemLongClickListener()
        {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3)
            {
                // The dialog has a single delete button; it is dismissed from inside the HTTP
                // callbacks rather than when the button is pressed.
                final AlertDialog dialog = new AlertDialog.Builder(
                        HongBaoXiangXi.this).create();
                dialog.setButton("删除", new DialogInterface.OnClickListener()
                {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        if (TextUtils.isEmpty(AppMemberCommon.getInstance()
                                .getCurrentMember().getToken()))
                        {
                            AppCore.getInstance().toast("");
                        }
                        else
                        {
                            // Positions from the list view run one ahead of list indexes, so the
                            // tapped row's bill is at position - 1. The bill object is captured
                            // now so the later remove targets it even if the list changes
                            // meanwhile.
                            final AppJiaoYiXiangQing bill = list.get(position - 1);
                            RequestParams params = new RequestParams("http://api.wallet.example:8080/wallet/api/account/deleteBill");
                            params.addQueryStringParameter("token",
                                    AppMemberCommon.getInstance()
                                            .getCurrentMember().getToken());
                            params.addQueryStringParameter("billno",
                                    bill.getBillno());
                            x.http().post(params,
                                    new CommonCallback<String>()
                                    {

                                        @Override
                                        public void onCancelled(
                                                CancelledException arg0)
                                        {

                                        }

                                        @Override
                                        public void onError(Throwable ex,
                                                boolean arg1)
                                        {
                                            AppCore.getInstance().toast("");
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onFinished()
                                        {

                                        }

                                        @Override
                                        public void onSuccess(String arg0)
                                        {
                                            System.out.println("");
                                            System.out.println(arg0);
                                            try
                                            {
                                                JSONObject jsonObject = new JSONObject(
                                                        arg0);

                                                // A ret value of "0" means the server deleted the
                                                // bill; only then is it removed locally by object
                                                // identity and the list redrawn.
                                                if (jsonObject
                                                        .getString("ret")
                                                        .equals("0"))
                                                {
                                                    AppCore.getInstance()
                                                            .toast("");
                                                    list.remove(bill);
                                                    adapter.notifyDataSetChanged();
                                                }
                                                else
                                                {
                                                    AppCore.getInstance()
                                                            .toast("");
                                                }
                                                dialog.dismiss();

                                            }
                                            catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                        }

                    }
                });
                dialog.show();
                // Returning true consumes the long press, so onItemClick does not also fire.
                return true;
            }
        });

        listview.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(android.widget.AdapterView<?> view,
                    View v, int position, long id)
            {
                // Same one-row offset as in the long-press handler; position 1 maps to list index
                // 0.
                position = position - 1;
                final AppJiaoYiXiangQing appJiaoYiXiangQing = list
                        .get(position);
                // An incoming entry (money above zero) whose status is "0" gets the red-packet
                // popup; every other entry opens the detail screen with the bean passed as the
                // hongbao extra.
                if (list.get(position).getStatus().equals("0")
                        && list.get(position).getMoney() > 0)
                {
                    showPop(appJiaoYiXiangQing);
                }
                else
                {
                    Intent intent = new Intent(HongBaoXiangXi.this,
                            HongBaoXiangQingActivity.class);
                    intent.putExtra("hongbao", appJiaoYiXiangQing);
                    AppCore.getInstance().openActivity(intent);

                }

            }
        });
        getMemberInfo();
    }

    /**
     * Fills a centered popup from one bill: name, amount divided by 100 with half-even rounding to
     * two places, and remark. The close image only dismisses it, while the line_pop area dismisses
     * it and opens the same detail screen as a normal tap.
     */
    private void showPop(final AppJiaoYiXiangQing appJiaoYiXiangQing)
    {
        View popupView = getLayoutInflater()
                .inflate(R.layout.pop_layout, null);
        System.out.println("-----width" + popupView.getWidth());
        System.out.println("" + popupView.getHeight());
        ImageView iv_delete = (ImageView) popupView
                .findViewById(R.id.imageView2);
        RelativeLayout line = (RelativeLayout) popupView
                .findViewById(R.id.line_pop);
        TextView tv_hongbao_name = (TextView) popupView
                .findViewById(R.id.tv_hongbao_name);

        TextView tv_hongbaojine = (TextView) popupView
                .findViewById(R.id.tv_hongbaojine);

        TextView tv_jiliyu = (TextView) popupView
                .findViewById(R.id.tv_jiliyu);
        tv_hongbao_name.setText("" + appJiaoYiXiangQing.getName() + "");
        tv_hongbaojine.setText(new BigDecimal(appJiaoYiXiangQing.getMoney()).divide(new BigDecimal("100"), 2, 6).toString());
        tv_jiliyu.setText(appJiaoYiXiangQing.getRemark());

        final PopupWindow window = new PopupWindow(popupView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        System.out.println("------window" + window.getHeight());
        // Being focusable and outside-touchable lets a touch outside the popup or the back key
        // dismiss it.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // 刷新状态
        window.update();
        View rootview = LayoutInflater.from(HongBaoXiangXi.this).inflate(
                R.layout.activity_hongbaoliushui, null);
        // 居中弹出
        window.showAtLocation(listview, Gravity.CENTER, 0, 0); // a view of this window: an inflated, unattached one has no window token to show over
        iv_delete.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                window.dismiss();
            }
        });
        line.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                window.dismiss();
                Intent intent = new Intent(HongBaoXiangXi.this,
                        HongBaoXiangQingActivity.class);
                intent.putExtra("hongbao", appJiaoYiXiangQing);
                AppCore.getInstance().openActivity(intent);
            }
        });
    }

    /**
     * Needs a non-empty token on the current member; without one it only shows a toast, and the
     * bill list is never loaded because that load comes from apiMessage.
     */
    private void getMemberInfo()
    {
        if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember()
                .getToken()))
        {
            AppCore.getInstance().toast("");
        }
        else
        {
            RequestParams params = new RequestParams("http://api.wallet.example:8080/wallet/api/member/info");
            params.addQueryStringParameter("token", AppMemberCommon
                    .getInstance().getCurrentMember().getToken());
            ApiHttpUtils.getInstance().doPost(params,
                    new IOAuthCallBack()
                    {
                        @Override
                        public void getIOAuthCallBack(
                                AppResponse appApiResponse)
                        {
                            // The response is stored in a field and handed over as message 1017,
                            // which apiMessage handles, so the member update and the bill load run
                            // there instead of inside the network callback.
                            appApiResponse2 = appApiResponse;
                            handler.sendEmptyMessage(1017);
                            System.out.println(appApiResponse2.getData()
                                    .toString()
                                    + "================================");
                        }
                    });
        }
    }

    /**
     * Handles message code 1017 posted from getMemberInfo; any other code is ignored.
     */
    @Override
    protected void apiMessage(int wht)
    {
        switch (wht)
        {
            case 1017:
                try
                {
                    // Status "1" is success: the parsed member replaces the field, and its head
                    // path, mobile number, nickname and sex are copied onto the shared current
                    // member, so other screens reading it see the new values.
                    if (appApiResponse2.getStatus().equals("1"))
                    {
                        member = GsonUtils.getInstance().fromJson(
                                appApiResponse2.getData().toString(),
                                Member.class);
                        AppMemberCommon
                                .getInstance()
                                .getCurrentMember()
                                .setHeadPath(
                                        member.getHeadPath());

                        AppMemberCommon.getInstance()
                                .getCurrentMember()
                                .setMobileNo(member.getMobileNo());
                        AppMemberCommon
                                .getInstance()
                                .getCurrentMember()
                                .setNickname(
                                        member.getNickname());

                        AppMemberCommon.getInstance()
                                .getCurrentMember()
                                .setSex(member.getSex());

                        // The first bill page loads only after member info succeeds, and isFir is
                        // set afterwards so later resumes refresh the list.
                        getLiuShui();
                        isFir = true;
                    } else if (appApiResponse2.getStatus().equals("2"))
                    {
                        AppCore.getInstance().toast(
                                "你的账号已在别的手机登陆");
                        openLoginAlert(this);

                    } else
                    {
                        AppCore.getInstance().toast(appApiResponse2.getMsg());
                    }
                } catch (Exception e)
                {

                    AppCore.getInstance().toast(e.getMessage());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Requests page start, ten bills of type 1. On success it replaces the list with the parsed
     * data array and refreshes the adapter on the UI thread; errors and cancellations do nothing,
     * so the old rows stay.
     */
    private void getLiuShui()
    {
        if (TextUtils.isEmpty(AppMemberCommon.getInstance().getCurrentMember()
                .getToken()))
        {
            AppCore.getInstance().toast("");
        }
        else
        {
            RequestParams params = new RequestParams("http://api.wallet.example:8080/wallet/api/account/selectBill");
            params.addQueryStringParameter("token", AppMemberCommon
                    .getInstance().getCurrentMember().getToken());
            params.addQueryStringParameter("type", "1");
            params.addQueryStringParameter("start", start + "");
            params.addQueryStringParameter("limit", "10");
            x.http().post(params, new CommonCallback<String>()
            {

                @Override
                public void onCancelled(CancelledException arg0)
                {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1)
                {
                }

                @Override
                public void onFinished()
                {
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(final String result)
                {

                    try
                    {
                        JSONObject jsonObject = new JSONObject(result);

                        // Reassigns the field instead of clearing it, so a page-1 reload drops
                        // every previously appended page.
                        list = (List<AppJiaoYiXiangQing>) GsonUtils
                                .getInstance()
                                .fromJson(
                                        jsonObject.getJSONArray("data")
                                                .toString(), new TypeToken<List<AppJiaoYiXiangQing>>()
                                        {
                                        }.getType());
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                adapter.notifyDataSetChanged();

                            }
                        });
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void initHead()
    {

        setleftBtn();
        setTitle("");
    }

    /**
     * Full-screen popup, faded in, for entering a phone number. It appears at the anchor's bottom
     * as soon as it is constructed, so creating one shows it.
     */
    class EditTextPop extends PopupWindow
    {
        public EditTextPop(final Context context, View anchor)
        {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.edit_pup, null);
            view.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.fade_in));
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            // A non-null background drawable is set along with focusable and outside-touchable so
            // outside taps and the back key can dismiss the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            update();
            final EditText editText = (EditText) view
                    .findViewById(R.id.ed_shoujihao);
            Button button = (Button) view.findViewById(R.id.btn_queding);
            ImageView imvImageView = (ImageView) view
                    .findViewById(R.id.imv_guanbi);
            imvImageView.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dismiss();

                }
            });
            button.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    String edtext = editText.getText().toString().trim();
                    
                    // The number is trimmed and checked in order: it must be non-empty, exactly 11
                    // characters, and different from the login_mobileNo value saved in AppSetting.
                    // Each failure only shows a toast and keeps the popup open.
                    if (TextUtils.isEmpty(edtext))
                    {
                        AppCore.getInstance().toast("请输入手机号码");
                    }
                    else if (edtext.length() != 11)
                    {
                        AppCore.getInstance().toast("");
                    }
                    else if (edtext.equals(AppSetting.getInstance().getString(
                            "login_mobileNo", "")))
                    {
                        AppCore.getInstance().toast("");
                    }
                    else
                    {
                        Intent intent = new Intent(HongBaoXiangXi.this,
                                MoShengRenActivity.class);
                        intent.putExtra("hongbao", "");
                        intent.putExtra("HorZ", 1);
                        // The entered number goes to MoShengRenActivity as the name extra, next to
                        // the same hongbao and HorZ = 1 extras the other send paths use, and the
                        // popup closes only on this path.
                        intent.putExtra("name", edtext);
                        AppCore.getInstance().openActivity(intent);
                        dismiss();
                    }

                }
            });

        }
    }

}
