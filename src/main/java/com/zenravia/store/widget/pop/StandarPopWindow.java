/*
 * Full-screen popup for choosing how many of one product to buy, filled from a GoodsDetailsData
 * item with its price, name, image, colour and specification. The minus and plus buttons change a
 * counter shown in a text view. The add-to-cart and buy-now areas pass that displayed text to the
 * StandarCallBack set through setmStandarCallBack, and tapping the backdrop asks the callback to
 * close the popup. The host Window is passed in so that the shared lp attributes can fade its
 * alpha to 0.4 at construction and back to 1.0 when the popup is dismissed.
 */
package com.zenravia.store.widget.pop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.zenravia.store.bean.GoodsDetailsBean;

public class StandarPopWindow extends PopupWindow {
	private View mMenuView;
	private Context context;
	private WindowManager.LayoutParams lp;
	private Window window;
	
	private TextView tv_pop_standar_price;//￥价格
	private TextView tv_pop_standar_content;//商品名称
	private TextView tv_pop_goods_details_standar;//颜色；规格；
	private TextView tv_pop_standar_goods_num;//商品数量
	
	private ImageView iv_pop_standar_j;//减
	private ImageView iv_pop_standar_a;//加
	private ImageView iv_pop_standar_goods_image;//商品图片
	
	private LinearLayout ll_pop_standar_add_cart;//加入购物车
	private LinearLayout ll_pop_standar_shop_now;//立即购买
	private LinearLayout ll_pop_standar_goods_details;
	
	private View view_dt_cnm;
	
	private StandarCallBack mStandarCallBack;
	
	/**
	 * The callback may stay unset; every click handler checks for null and then does nothing.
	 */
	public void setmStandarCallBack(StandarCallBack mStandarCallBack) {
		this.mStandarCallBack = mStandarCallBack;
	}
	
	/**
	 * Purchase quantity, starting at 1: the minus button never takes it below 1 and the plus
	 * button has no upper limit.
	 */
	private int goddsNum = 1;
	
	private GoodsDetailsBean.GoodsDetailsData mGoodsDetailsData;

	/**
	 * Builds the whole view at once, so goodsDetailsData must be non-null and window must be the
	 * host window that is to be dimmed.
	 */
	public StandarPopWindow(Context context, Window window,GoodsDetailsBean.GoodsDetailsData goodsDetailsData) {
		this.context = context;
		this.window = window;
		this.mGoodsDetailsData = goodsDetailsData;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_standar, null);
        view_dt_cnm = mMenuView.findViewById(R.id.view_dt_cnm);
        // The backdrop does not dismiss the popup itself; it only reports OnPopDismm and leaves
        // dismissal to the callback.
        view_dt_cnm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mStandarCallBack!=null){
					mStandarCallBack.OnPopDismm();					
				}
			}
		});
        tv_pop_goods_details_standar = (TextView) mMenuView.findViewById(R.id.tv_pop_goods_details_standar);
        tv_pop_standar_price = (TextView) mMenuView.findViewById(R.id.tv_pop_standar_price);
        tv_pop_standar_content = (TextView) mMenuView.findViewById(R.id.tv_pop_standar_content);
        tv_pop_standar_goods_num = (TextView) mMenuView.findViewById(R.id.tv_pop_standar_goods_num);
        iv_pop_standar_j = (ImageView) mMenuView.findViewById(R.id.iv_pop_standar_j);
        iv_pop_standar_a = (ImageView) mMenuView.findViewById(R.id.iv_pop_standar_a);
        ll_pop_standar_add_cart = (LinearLayout) mMenuView.findViewById(R.id.ll_pop_standar_add_cart);
        ll_pop_standar_shop_now = (LinearLayout) mMenuView.findViewById(R.id.ll_pop_standar_shop_now);
        ll_pop_standar_goods_details = (LinearLayout) mMenuView.findViewById(R.id.ll_pop_standar_goods_details);
        iv_pop_standar_goods_image = (ImageView) mMenuView.findViewById(R.id.iv_pop_standar_goods_image);
        String price = mGoodsDetailsData.getPrice();
        if(!TextUtils.isEmpty(price)){
        	// The price string is divided by 100, so "1999" shows as ¥19.99 and "2000" as ¥20.0; a
        	// non-numeric string makes parseDouble throw NumberFormatException.
        	double thisPrcie = Double.parseDouble(price)/100.00;
			tv_pop_standar_price.setText("¥"+thisPrcie);			
        }
        tv_pop_standar_content.setText(mGoodsDetailsData.getName());
        // The item's image path is appended to a fixed upload base URL, and the placeholder
        // drawable is shown if loading fails.
        Glide.with(context).load("http://203.0.113.1/upload"+mGoodsDetailsData.getMainimagePath()).error(R.drawable.pic_accupy_brand).into(iv_pop_standar_goods_image);
        tv_pop_goods_details_standar.setText("颜色:"+mGoodsDetailsData.getColour()+";  规格: "+mGoodsDetailsData.getSpecifications()+";");
        iv_pop_standar_j.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// At 1 the tap is ignored, so the quantity stays at least 1.
				if( goddsNum>1){
					goddsNum = goddsNum - 1;
		            tv_pop_standar_goods_num.setText(goddsNum+"");
				}
			}
		});
        iv_pop_standar_a.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
					// Pre-increment, so the new count is both stored and shown; for example, 1
					// becomes 2.
					tv_pop_standar_goods_num.setText((++goddsNum)+"");
			}
		});
        
        ll_pop_standar_add_cart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(mStandarCallBack!=null){
					// Passes the displayed text rather than goddsNum, so the receiver must parse
					// the string itself.
					mStandarCallBack.OnPopAddCart(tv_pop_standar_goods_num.getText().toString());					
				}
			}
		});
        
        ll_pop_standar_shop_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mStandarCallBack!=null){
					mStandarCallBack.OnPopShopNowCallBack(tv_pop_standar_goods_num.getText().toString());					
				}
			}
		});
        
 
      //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.my_popwindow_anim);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(000000);
        //设置弹出窗体的背景
        this.view_dt_cnm.setBackgroundDrawable(dw);
        // Colour value 0 is fully transparent, so neither the backdrop view nor the popup
        // background gets a visible fill.
        this.setBackgroundDrawable(dw);
        //设置popup外面的窗体，点击外面能不能够dismiss
        this.setOutsideTouchable(true);
        // lp must be read before changeLight2Show, because both dimming animators write into it on
        // every frame.
        lp = window.getAttributes();
		// Dimming starts at construction, not when the popup is shown.
		changeLight2Show();
		// Every dismissal, whether by an outside touch or by the callback, restores the window
		// alpha.
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				changeLight2close();
			}
		});
    }
    
    /**==============产生灰色阴影效果===============*/
    /** 恢复当前屏幕亮度值 */
	public void changeLight2close() {
		// Animates from 0.4 to 1.0 over 300 ms and copies each value into lp.alpha, then reapplies
		// it to the window.
		ValueAnimator animation = ValueAnimator.ofFloat(0.4f, 1.0f);
		animation.setDuration(300);
		animation.start();
		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				lp.alpha = (Float) valueAnimator.getAnimatedValue();
				window.setAttributes(lp);
			}
		});
	}

	/** 降低当前屏幕亮度值 */
	public void changeLight2Show() {
		// The reverse of changeLight2close: alpha goes from 1.0 down to 0.4 over 300 ms, fading
		// the host window behind the popup.
		ValueAnimator animation = ValueAnimator.ofFloat(1.0f, 0.4f);
		animation.setDuration(300);
		animation.start();
		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				lp.alpha = (Float) valueAnimator.getAnimatedValue();
				window.setAttributes(lp);
			}
		});
	}
}
