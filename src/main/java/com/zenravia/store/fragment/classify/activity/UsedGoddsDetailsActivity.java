/*
 * Shows the detail page of one second-hand item, whose number arrives as the "id" intent extra and
 * is sent with every request. initView builds the views and starts two independent requests: item
 * details and the first page of comments. The details response fills the seller block, price,
 * video, image list and the cart line item, and sets storeID and unit, which unlock the shop,
 * buy-now and add-to-cart buttons. It also starts the similar-goods and view-count requests.
 * Comments page through startPag and limit, a shared dialog posts new comments or replies, and
 * orientation changes toggle a full-screen video layout.
 */
package com.zenravia.store.fragment.classify.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.PostRequest;
import com.zenravia.store.activity.StoreBaseActivity;
import com.zenravia.store.bdvideoplayer.BDVideoView;
import com.zenravia.store.bdvideoplayer.DisplayUtils;
import com.zenravia.store.bdvideoplayer.SimpleOnVideoControlListener;
import com.zenravia.store.bdvideoplayer.VideoDetailInfo;
import com.zenravia.store.bean.JsonBean;
import com.zenravia.store.bean.SeekGoodsBean;
import com.zenravia.store.bean.ShoppingBean;
import com.zenravia.store.bean.ShoppingGoodsBean;
import com.zenravia.store.bean.UsedGoodsCommentBean;
import com.zenravia.store.bean.UsedGoodsDetailsBean;
import com.zenravia.store.fragment.classify.adapter.GoodsImageAD;
import com.zenravia.store.fragment.classify.adapter.LeisiGoodsAD;
import com.zenravia.store.fragment.classify.adapter.UsedGoodsCommentAD;
import com.zenravia.store.fragment.home.activity.StoreDetailsActivity;
import com.zenravia.store.widget.CGridView;
import com.zenravia.store.widget.CListView;
import com.zenravia.store.widget.LoadingDialogProgress;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：	 二手的界面
 */
public class UsedGoddsDetailsActivity extends StoreBaseActivity implements View.OnClickListener {
    /**
     * The video player. Its lifecycle is forwarded from onStart, onStop and onDestroy, and its
     * control callbacks are set in startPayViode.
     */
    private BDVideoView bd_video_goods;
    private CListView clt_used_goods_details;
    /**
     * Filled with one full image URL per comma-separated path in the details response.
     */
    private GoodsImageAD mGoodsImageAD;
    private CListView clt_used_goods_comment;
    private UsedGoodsCommentAD mUsedGoodsCommentAD;
    private LinearLayout ll_commtent_no_data;
    private TextView tv_commtent_no_data;
    private TextView tv_commtent_add_data;
    private LinearLayout ll_commtent_show_add_data;
    private View includeAddView;
    private View dialogView;
    private AlertDialog mAlertDialog;
    private EditText et_used_dialog_content;
    private LinearLayout ll_used_dialog_qx;
    private LinearLayout ll_used_dialog_ok;
    /**
     * Set once in initData and sent as the product or equipment number by every request. If the
     * extra is missing it stays null.
     */
    private String goodsID;
    private LinearLayout ll_used_shop_go;
    private ImageView iv_used_user_avatar;
    private TextView tv_userd_user_name;
    private TextView tv_userd_user_time;
    private TextView tv_userd_user_price;
    private TextView tv_userd_user_content;
    private CGridView cgv_used_goods_details_tonglei_goods;
    private LeisiGoodsAD mLeisiGoodsAD;
    private LinearLayout ll_bd_video;
    private LinearLayout ll_used_this_tb_zw_view;
    private View view_line_used_goods_details;
    private LinearLayout ll_used_goods_db_zw;
    private LinearLayout ll_used_goods_details_pj;
    private LinearLayout ll_userd_goods_tonglei;
    /**
     * Portrait size of the video container, captured once on the first global layout and restored
     * when returning to portrait. Both are 0 until that layout has happened.
     */
    private int BDVideoViewW, BDVideoViewH;
    /**
     * Shop number from the details response. It stays null until details load, so the shop and
     * buy-now buttons do nothing before then.
     */
    private String storeID;
    private LinearLayout ll_used_gou_mai;
    /**
     * One cart line item built from the details response; buy now wraps it as a single-item order.
     */
    private ShoppingGoodsBean mShoppingGoodsBean;
    private LinearLayout ll_used_add_car;
    /**
     * Unit from the details response; add-to-cart is ignored while it is empty or null.
     */
    private String unit;
    private LinearLayout ll_used_goods_collect;
    private TextView tv_used_goods_collect;
    /**
     * Mirrors the server's collect state. It chooses between the delete and add endpoints and is
     * flipped only after the server reports success.
     */
    private boolean isGoodsCollect = false;
    private LinearLayout ll_used_liuyan;
    /**
     * An empty string posts a top-level comment; a comment number posts a reply to that commenter.
     */
    private String hfmemberNo; //回复人编号
    private ImageView iv_used_goods_collect;
    /**
     * Chosen anew on each collect tap, depending on isGoodsCollect.
     */
    private String urlCollect;
    /**
     * Offset of the comment page to request next. It grows by limit per "load more" tap and is
     * reset to 0 after posting, so the list reloads from the top.
     */
    private int startPag = 0;
    /**
     * Page size sent to the comment endpoint; the load-more check in getUsedCommentData compares
     * against the literal 10, which equals this value.
     */
    private int limit = 10;
    private TextView tv_no_data;

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_used_godds_details;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // goodsID must be set here, before initView starts the requests that send it.
        goodsID = intent.getStringExtra("id");

        // The adapters are created here because initView attaches them to their lists.
        mGoodsImageAD = new GoodsImageAD(base);
        mUsedGoodsCommentAD = new UsedGoodsCommentAD(base);
        mLeisiGoodsAD = new LeisiGoodsAD(base);
        mShoppingGoodsBean = new ShoppingGoodsBean();

    }

    @Override
    protected void initView() {
        mTitleBarLayout.setTitle("宝贝详情");
        mTitleBarLayout.setLefeShow(true, R.drawable.ic_back, "");

         /*留言布局*/
        dialogView = View.inflate(base, R.layout.view_alert_liuyan, null);
        et_used_dialog_content = (EditText) dialogView.findViewById(R.id.et_used_dialog_content);
        ll_used_dialog_qx = (LinearLayout) dialogView.findViewById(R.id.ll_used_dialog_qx);
        ll_used_dialog_ok = (LinearLayout) dialogView.findViewById(R.id.ll_used_dialog_ok);
        ll_used_dialog_qx.setOnClickListener(this);
        ll_used_dialog_ok.setOnClickListener(this);
        // The dialog is created once and shown or dismissed through the click handler.
        mAlertDialog = new AlertDialog.Builder(base).setView(dialogView).create();


        ll_used_add_car = (LinearLayout) BaseFindView(R.id.ll_used_add_car);
        ll_used_gou_mai = (LinearLayout) BaseFindView(R.id.ll_used_gou_mai);
        ll_used_this_tb_zw_view = (LinearLayout) BaseFindView(R.id.ll_used_this_tb_zw_view); //留言布局占位
        view_line_used_goods_details = BaseFindView(R.id.view_line_used_goods_details);
        ll_used_goods_db_zw = (LinearLayout) BaseFindView(R.id.ll_used_goods_db_zw); //商品详情占位
        ll_used_goods_details_pj = (LinearLayout) BaseFindView(R.id.ll_used_goods_details_pj); //商品评价
        ll_userd_goods_tonglei = (LinearLayout) BaseFindView(R.id.ll_userd_goods_tonglei); //为你推荐


        ll_used_shop_go = (LinearLayout) BaseFindView(R.id.ll_used_shop_go);
        ll_used_liuyan = (LinearLayout) BaseFindView(R.id.ll_used_liuyan);
        ll_used_liuyan.setOnClickListener(this);
        ll_used_shop_go.setOnClickListener(this);
        ll_used_add_car.setOnClickListener(this);
        ll_used_gou_mai.setOnClickListener(this);

        //商品详情图片
        clt_used_goods_details = (CListView) BaseFindView(R.id.clt_used_goods_details);
        clt_used_goods_details.setAdapter(mGoodsImageAD);

        iv_used_user_avatar = (ImageView) BaseFindView(R.id.iv_used_user_avatar);
        tv_userd_user_name = (TextView) BaseFindView(R.id.tv_userd_user_name);
        tv_userd_user_time = (TextView) BaseFindView(R.id.tv_userd_user_time);
        tv_userd_user_price = (TextView) BaseFindView(R.id.tv_userd_user_price);
        tv_userd_user_content = (TextView) BaseFindView(R.id.tv_userd_user_content);

        /*BDVideoView*/
        bd_video_goods = (BDVideoView) BaseFindView(R.id.bd_video_used_goods);
        ll_bd_video = (LinearLayout) BaseFindView(R.id.ll_bd_userd_video);
        ViewTreeObserver vto2 = bd_video_goods.getViewTreeObserver();
        // The listener removes itself on the first layout pass, so the portrait size is read only
        // once. Later landscape resizing therefore cannot overwrite it. The size is taken from the
        // container, not the video view.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bd_video_goods.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // These values are what setVideoWidthHeight(false) restores.
                BDVideoViewH = ll_bd_video.getHeight();
                BDVideoViewW = ll_bd_video.getWidth();
            }
        });

        cgv_used_goods_details_tonglei_goods = (CGridView) BaseFindView(R.id.cgv_used_goods_details_tonglei_goods);
        // The similar-goods grid starts empty and is filled by getClassityGoods.
        cgv_used_goods_details_tonglei_goods.setAdapter(mLeisiGoodsAD);

        /*评价*/
        clt_used_goods_comment = (CListView) BaseFindView(R.id.clt_used_goods_comment);
        clt_used_goods_comment.setAdapter(mUsedGoodsCommentAD);

        /* 加载更多*/
        includeAddView = View.inflate(base, R.layout.include_goods_details_commtent_db, null);
        // The "load more" and "no more" texts sit in a footer added to the comment list, so they
        // scroll with the comments.
        tv_commtent_add_data = (TextView) includeAddView.findViewById(R.id.tv_commtent_add_data);
        tv_commtent_no_data = (TextView) includeAddView.findViewById(R.id.tv_commtent_no_data);
        ll_commtent_show_add_data = (LinearLayout) includeAddView.findViewById(R.id.ll_commtent_show_add_data);
        // The no-comments panel is in the activity layout, not the footer, so it can stay visible
        // while the list itself is hidden.
        ll_commtent_no_data = (LinearLayout) BaseFindView(R.id.ll_used_commtent_no_data);
        tv_no_data = (TextView) BaseFindView(R.id.tv_used_no_data);
        // Because of this footer the list has one extra row after the last comment; onItemClick
        // guards against it.
        clt_used_goods_comment.addFooterView(includeAddView);
        tv_commtent_add_data.setOnClickListener(this);


        /*底部布局*/
        ll_used_goods_collect = (LinearLayout) BaseFindView(R.id.ll_used_goods_collect);
        ll_used_goods_collect.setOnClickListener(this);
        tv_used_goods_collect = (TextView) BaseFindView(R.id.tv_used_goods_collect);
        iv_used_goods_collect = (ImageView) BaseFindView(R.id.iv_used_goods_collect);


        // Both requests run at once. The details response in turn triggers the similar-goods and
        // view-count requests.
        getUsedGoodsDetails();  //获取宝贝详情
        getUsedCommentData();   //获取评论

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_used_liuyan: //留言
                // Clearing the reply target makes the next post a top-level comment, even after a
                // reply was started earlier.
                hfmemberNo = "";
                et_used_dialog_content.setHint("您要说点什么（限50字符）");
                mAlertDialog.show();
                break;
            case R.id.ll_used_shop_go: //进入店铺
                // storeID is only set after the details load, so taps before then are ignored.
                if (!TextUtils.isEmpty(storeID)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("store_id", storeID);
                    tools.startIntentActivity(base, StoreDetailsActivity.class, bundle);
                }
                break;
            case R.id.ll_used_goods_collect: //关注商品
                addGoddsCollect();
                break;
            case R.id.ll_used_add_car: //添加到购物车
                // unit comes from the details response, so add-to-cart does nothing until details
                // have loaded.
                if (!TextUtils.isEmpty(unit)) {
                    addCart();
                }
                break;
            case R.id.ll_used_gou_mai: // 直接购买
                // A non-empty storeID also shows that the details response has filled
                // mShoppingGoodsBean.
                if (TextUtils.isEmpty(storeID)) {
                    break;
                }
                // Buy now always orders quantity 1, marked selected, as one shop group holding one
                // item.
                mShoppingGoodsBean.setProductNum("1");
                mShoppingGoodsBean.setSelect(true);
                List<ShoppingBean> intentDataBeans = new ArrayList<>();
                List<ShoppingGoodsBean> listData = new ArrayList<>();
                listData.add(mShoppingGoodsBean);
                intentDataBeans.add(new ShoppingBean(mShoppingGoodsBean.getShopName(), listData));
                Bundle bundle = new Bundle();
                // The cast works because ArrayList is Serializable; the beans it holds must be
                // serializable too for the bundle to carry them.
                bundle.putSerializable("goods_list", (Serializable) intentDataBeans);
                tools.startIntentActivity(base, SubmitOrderActivity.class, bundle);
                break;

            case R.id.tv_commtent_add_data: //加载更多评价
                // Advances the offset before fetching. For example, 0 becomes 10 and then 20, and
                // each response is appended to the list.
                startPag += limit;
                getUsedCommentData();
                break;
            case R.id.ll_used_dialog_qx: //留言-取消
                mAlertDialog.dismiss();
                break;
            case R.id.ll_used_dialog_ok: //留言-确定
                String content = et_used_dialog_content.getText().toString();
                // On empty input it shows a toast and returns without posting; the dialog stays
                // open.
                if (TextUtils.isEmpty(content)) {
                    tools.showToast(base, "输入点什么吧~");
                    return;
                }
                setUsedComment(content);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setOnListener() {
        /*回复评论*/
        clt_used_goods_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<UsedGoodsCommentBean.UsedGoodsCommentData> list = mUsedGoodsCommentAD.getList();
                // With n comments the footer row has position n, so n >= size returns. This also
                // ignores taps while the list is null.
                if (list == null || position >= list.size()) {
                    return;
                }
                UsedGoodsCommentBean.UsedGoodsCommentData data = list.get(position);
                // The tapped comment's number becomes the reply target that setUsedComment posts.
                hfmemberNo = data.getCommentNo();
                System.out.println("=======hfmemberNo:" + hfmemberNo);
                // The hint shows whom the reply is addressed to; the posted content does not
                // include this prefix.
                et_used_dialog_content.setHint("@ " + data.getCommentName());
                mAlertDialog.show();
            }
        });
    }



    //播放视频
    private void startPayViode(String url) {
        // The URL comes from the details field getImagepicture.
        VideoDetailInfo info = new VideoDetailInfo();
        info.videoPath = url;

        bd_video_goods.setOnVideoControlListener(new SimpleOnVideoControlListener() {
            @Override
            public void onRetry(int errorStatus) {
            }

            @Override
            public void onBack() {
                // Back from the player goes through onBackPressed, which in landscape rotates to
                // portrait instead of leaving.
                onBackPressed();
            }

            @Override
            public void onFullScreen() {
                // The layout change after rotating happens in onConfigurationChanged. Android
                // calls that only when the activity handles orientation changes itself rather than
                // being recreated.
                DisplayUtils.toggleScreenOrientation(base);
            }
        });
        bd_video_goods.startPlayVideo(info);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released after the base class finishes its own teardown.
        bd_video_goods.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        bd_video_goods.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        bd_video_goods.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait leave the layout as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setsetVisibilityView(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setsetVisibilityView(false);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to portrait unless the player is locked, in which case it
        // does nothing. Either way the activity stays open.
        if (!DisplayUtils.isPortrait(base)) {
            if (!bd_video_goods.isLock()) {
                DisplayUtils.toggleScreenOrientation(base);
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * 根据横屏和竖屏，隐藏控件
     */
    private void setsetVisibilityView(boolean isTag) {
        //横屏
        if (isTag) {
            // The full-screen flag hides the status bar. All sections around the video are hidden
            // so that it can fill the screen.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ll_used_this_tb_zw_view.setVisibility(View.GONE);
            clt_used_goods_details.setVisibility(View.GONE);
            view_line_used_goods_details.setVisibility(View.GONE);
            ll_used_goods_details_pj.setVisibility(View.GONE);
            ll_used_goods_db_zw.setVisibility(View.GONE);
            ll_userd_goods_tonglei.setVisibility(View.GONE);
            hideTitleBar();

            // Resizing happens after the other sections are hidden, so the container can take the
            // whole screen.
            setVideoWidthHeight(true);
        } else {
            //竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ll_used_this_tb_zw_view.setVisibility(View.VISIBLE);
            clt_used_goods_details.setVisibility(View.VISIBLE);
            view_line_used_goods_details.setVisibility(View.VISIBLE);
            ll_used_goods_details_pj.setVisibility(View.VISIBLE);
            ll_used_goods_db_zw.setVisibility(View.VISIBLE);
            ll_userd_goods_tonglei.setVisibility(View.VISIBLE);
            showTitleBar();
            setVideoWidthHeight(false);
        }
    }

    /**
     * 在视频横屏下的时候，设置宽高全屏
     */
    private void setVideoWidthHeight(boolean isTag) {
        // The container's existing layout params are changed in place and set again so the new
        // size is laid out.
        ViewGroup.LayoutParams layoutParams = ll_bd_video.getLayoutParams();
        if (isTag) {
            // Landscape uses the phone's full width and height as reported by tools.
            layoutParams.width = tools.getPhoneWidth(base);
            layoutParams.height = tools.getPhoneHeight(base);
        } else {
            // Portrait restores the size read on the first layout pass.
            layoutParams.width = BDVideoViewW;
            layoutParams.height = BDVideoViewH;
        }
        ll_bd_video.setLayoutParams(layoutParams);
    }

    /**
     * 发表留言
     */
    private void setUsedComment(String content) {
        // A loading dialog covers the request. It is dismissed on success, on a failed status and
        // on a connection error.
        final LoadingDialogProgress showDailog = tools.showDailog(base);
        String url = "http://api.shop.example:8080/app/api/oldProductCommment/add.action";
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("productNo", goodsID);
        // An empty value posts a top-level comment; a comment number posts a reply.
        params.put("hfmemberNo", hfmemberNo);// 被回复人
        params.put("content", content);
        ((PostRequest) OkHttpUtils
                .post(url)
                .params(params))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("===========留言:" + s);
                        JsonBean jsonBean = tools.getJsonBean(s);
                        if (tools.isStatus(jsonBean.getStatus())) {
                            tools.showToast(base, "留言成功!");
                            // Resetting to 0 makes getUsedCommentData clear the adapter before
                            // adding the first page, so the new comment appears without
                            // duplicating earlier rows.
                            startPag = 0;
                            getUsedCommentData();
                            // The comment dialog closes only on success. After a failed status it
                            // stays open with the text the user typed.
                            mAlertDialog.dismiss();
                        } else {
                            tools.showToast(base, jsonBean.getMsg());
                        }
                        showDailog.dismiss();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        tools.showToast(base, "连接异常！");
                        showDailog.dismiss();
                    }
                });


    }

    /**
     * 获取宝贝详情
     */
    private void getUsedGoodsDetails() {
        // Posts the item number and token; the whole reply is parsed with Gson into
        // UsedGoodsDetailsBean.
        String url = "http://api.shop.example:8080/app/api/OldEquipment/info.action";
        ((PostRequest) OkHttpUtils
                .post(url)
                .params("equipmentNo", goodsID)
                .params("token", token))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("==========获取二手商品详情:" + s);
                        UsedGoodsDetailsBean bean = new Gson().fromJson(s, UsedGoodsDetailsBean.class);
                        if (tools.isStatus(bean.getStatus())) {
                            UsedGoodsDetailsBean.UsedGoodsDetailsData data = bean.getData();
                            // Setting storeID and unit here is what enables the shop, buy-now and
                            // add-to-cart buttons.
                            storeID = data.getShopNo();
                            unit = data.getUnit();
                            // Similar goods are looked up with this item's own shop and menu.
                            getClassityGoods(data.getShopNo(), data.getMenuId());

                            // Each successful details load reports one view.
                            addGoodsLookNum();
                            tv_userd_user_name.setText(data.getShopName());


                            //时间处理
                            long createTime = data.getCreateTime();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            String time = formatter.format(createTime);
                            tv_userd_user_time.setText(time); //时间

                            // The price string is in hundredths. For example, "12550" becomes
                            // 125.5 and shows as "¥ 125.5", and "100" shows as "¥ 1.0", because
                            // double concatenation keeps no fixed decimals.
                            double dPrice = Double.parseDouble(data.getPrice()) / 100;
                            tv_userd_user_price.setText("¥ " + dPrice); //价格

                            tv_userd_user_content.setText(data.getContent()); //内容

                            // Loads the seller image from mainimagePath; the placeholder drawable
                            // is shown if loading fails.
                            Glide.with(base)
                                    .load(data.getMainimagePath())
                                    .error(R.drawable.pic_accupy_brand)
                                    .into(iv_used_user_avatar); //人像

                            startPayViode(data.getImagepicture()); //启动视频播放

                            // imgpath1 is a comma-separated list of relative paths. "a.jpg,b.jpg"
                            // gives two entries, and the first becomes the cart item's image.
                            String[] goodsImage = data.getImgpath1().split(",");

                            // Colour and specification are sent as empty strings for this item
                            // type.
                            mShoppingGoodsBean.setColour("");
                            mShoppingGoodsBean.setSpecifications("");
                            mShoppingGoodsBean.setPrice(data.getPrice());

                            if (goodsImage.length > 0) {
                                mShoppingGoodsBean.setMainimagePath(goodsImage[0]);
                            }

                            mShoppingGoodsBean.setShopName(data.getShopName());
                            mShoppingGoodsBean.setName(data.getName());
                            mShoppingGoodsBean.setMenuId(data.getMenuId());
                            mShoppingGoodsBean.setEquipmentNo(data.getEquipmentNo());
                            mShoppingGoodsBean.setProductsType(data.getProductsType());
                            mShoppingGoodsBean.setUnit(data.getUnit());
                            mShoppingGoodsBean.setShopNo(data.getShopNo());
                            // Each path is prefixed with the upload base address before it goes to
                            // the image list adapter.
                            for (int i = 0; i < goodsImage.length; i++) {
                                mGoodsImageAD.addItem("http://203.0.113.10/upload" + goodsImage[i]);
                            }

                            // A collect value of "0" means not collected; any other value is
                            // treated as collected.
                            if (data.getCollect().equals("0")) {
                                isGoodsCollect = false;
                                tv_used_goods_collect.setText("收藏");
                                iv_used_goods_collect.setImageResource(R.drawable.home_ic_collect);
                            } else {
                                isGoodsCollect = true;
                                tv_used_goods_collect.setText("已收藏");
                                iv_used_goods_collect.setImageResource(R.drawable.zj_home_ic_collect_pro_light);
                            }

                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // On failure only a log line is printed. storeID and unit stay unset, so
                        // the buttons they gate stay inactive.
                        System.out.println("==========获取二手商品详情失败！");
                    }
                });
    }

    /**
     * 获取该商品的评论
     */
    private void getUsedCommentData() {
        // Requests one page from offset startPag with page size limit. A loading dialog covers the
        // request and is dismissed in both callbacks.
        final LoadingDialogProgress showDailog = tools.showDailog(base);
        String url = "http://api.shop.example:8080/app/api/queryOldProductCommment/add.action";
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("equipmentNo", goodsID);
        params.put("start", startPag + "");
        params.put("limit", limit + "");
        ((PostRequest) OkHttpUtils
                .post(url)
                .params(params))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        UsedGoodsCommentBean bean = new Gson().fromJson(s, UsedGoodsCommentBean.class);
                        if (tools.isStatus(bean.getStatus())) {
                            // Only the first page clears the adapter; later pages are appended to
                            // what is already shown.
                            if (startPag == 0 && mUsedGoodsCommentAD != null) {
                                mUsedGoodsCommentAD.clear();
                            }
                            List<UsedGoodsCommentBean.UsedGoodsCommentData> datas = bean.getData();
                            if (datas != null) {
                                for (int i = 0; i < datas.size(); i++) {
                                    mUsedGoodsCommentAD.addItem(datas.get(i));
                                }
                            }
                            // The no-comments panel is shown only when the first page is empty. An
                            // empty later page leaves the existing rows visible.
                            if (startPag == 0 && (datas == null || datas.size() == 0)) {
                                ll_commtent_no_data.setVisibility(View.VISIBLE);
                                clt_used_goods_comment.setVisibility(View.GONE);
                                tv_no_data.setText("暂无留言!");
                            }
                            if (datas != null && datas.size() > 0) {
                                ll_commtent_show_add_data.setVisibility(View.VISIBLE);
                                ll_commtent_no_data.setVisibility(View.GONE);
                                clt_used_goods_comment.setVisibility(View.VISIBLE);
                                // A full page of 10 suggests more may exist. For 23 comments the
                                // pages return 10, 10 and 3, and the third switches the footer to
                                // "no more".
                                if (datas.size() == 10) {
                                    tv_commtent_add_data.setVisibility(View.VISIBLE); //加载更多
                                    tv_commtent_no_data.setVisibility(View.GONE); //没有更多了
                                } else {
                                    tv_commtent_add_data.setVisibility(View.GONE); //加载更多
                                    tv_commtent_no_data.setVisibility(View.VISIBLE); //没有更多了
                                }
                            } else {
                                // An empty later page also ends paging. With exactly 20 comments,
                                // the third request returns 0 and the footer switches to "no
                                // more".
                                if (startPag != 0) {
                                    tv_commtent_add_data.setVisibility(View.GONE); //加载更多
                                    tv_commtent_no_data.setVisibility(View.VISIBLE); //没有更多了
                                }
                            }
                        }
                        showDailog.dismiss();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        showDailog.dismiss();
                    }
                });

    }

    /**
     * 根据shopID 和 menuId 获取同类商品
     */
    private void getClassityGoods(String storeID, String menuId) {
        // Asks for the first 6 products of type New in the same shop and menu.
        HttpParams params = new HttpParams();
        params.put("shopNo", storeID);
        params.put("menuId", menuId);
        params.put("start", "0");
        params.put("limit", "6");
        params.put("productType", "New");

        String url = "http://api.shop.example:8080/app/api/new/pageproduct/list.action";
        ((PostRequest) OkHttpUtils
                .post(url)
                .params(params))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        SeekGoodsBean data = new Gson().fromJson(s, SeekGoodsBean.class);
                        if (tools.isStatus(data.getStatus())) {
                            List<SeekGoodsBean.SeekGoodsData> goodsList = data.getData();
                            // Replaces the grid's list rather than appending to it, so each
                            // details load shows one fresh set.
                            mLeisiGoodsAD.setList(goodsList);
                        }
                    }
                });

    }

    /**
     * 添加到购物车
     */
    private void addCart() {
        // Posts one unit of this item as type Old to the cart endpoint, with the unit read from
        // the details response.
        String url = "http://api.shop.example:8080/app/api/ScShopCar/add.action";
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("productsNo", goodsID);
        params.put("productsType", "Old"); //二手Old
        params.put("productsNum", "1");
        params.put("unit", unit);
        ((PostRequest) OkHttpUtils
                .post(url)
                .params(params))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("===========addCart：" + s);
                        try {
                            // optString returns an empty string for missing fields; a body that is
                            // not JSON lands in the catch block and only prints the trace.
                            JSONObject obj = new JSONObject(s);
                            String status = obj.optString("status");
                            String msg = obj.optString("msg");
                            if (tools.isStatus(status)) {
                                tools.showToast(base, "加入购物车成功！");
                                // On success the "bro_cart" broadcast, with updeta set to add,
                                // lets cart screens that listen for it refresh.
                                Intent intent = new Intent("bro_cart");
                                intent.putExtra("updeta", "add");
                                sendBroadcast(intent);
                            } else { //失败
                                tools.showToast(base, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        System.out.println("===========加入购物车失败，连接服务器异常！");
                    }
                });

    }

    /**
     * 添加商品收藏
     */
    private void addGoddsCollect() {
        // The loading dialog is dismissed after the response is handled, including when JSON
        // parsing fails, and on a connection error.
        final LoadingDialogProgress showDailog = tools.showDailog(base);
        HttpParams params = new HttpParams();
        // A delete sends the item number as collectNo; an add sends the collect type and the item
        // number as collecttypeNo.
        if (isGoodsCollect) { //如果已经收藏则是取消收藏,否则是添加收藏
            urlCollect = "http://api.shop.example:8080/app/api/shopcollect/delete.action";
            params.put("token", token);
            params.put("collectNo", goodsID); //商品编号
        } else {
            urlCollect = "http://api.shop.example:8080/app/api/shopCollect/add.action";
            params.put("token", token);
            params.put("collecttype", "equipment"); //二手:equipment
            params.put("collecttypeNo", goodsID); //商品编号
        }

        ((PostRequest) OkHttpUtils
                .post(urlCollect)
                .params(params))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        System.out.println("===========收藏：" + s);
                        try {
                            JSONObject json = new JSONObject(s);
                            String status = json.optString("status");
                            String msg = json.optString("msg");
                            if (tools.isStatus(status)) {
                                // The state is flipped only after the server reports success, so a
                                // failed call leaves the label and icon unchanged.
                                if (isGoodsCollect) {
                                    isGoodsCollect = false;
                                    tv_used_goods_collect.setText("收藏");
                                    iv_used_goods_collect.setImageResource(R.drawable.home_ic_collect);
                                    tools.showToast(base, "已取消!");
                                } else {
                                    isGoodsCollect = true;
                                    tv_used_goods_collect.setText("已收藏");
                                    iv_used_goods_collect.setImageResource(R.drawable.zj_home_ic_collect_pro_light);
                                    tools.showToast(base, "收藏成功!");
                                }
                            } else {
                                tools.showToast(base, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showDailog.dismiss();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        tools.showToast(base, "连接服务器异常!");
                        showDailog.dismiss();
                    }
                });

    }

    /**
     * 添加商品浏览量
     */
    private void addGoodsLookNum() {
        // Reports one view with the item number and type equipment; no token is sent and the
        // response is not read.
        String url = "http://api.shop.example:8080/app/api/main/addShopScanNum.action";
        ((PostRequest) OkHttpUtils
                .post(url)
                .params("productType", "equipment")
                .params("productNo", goodsID))
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {

                    }
                });
    }
}
