/*
 * Full-screen popup that shows an order total and lets the user pick one of three payment methods
 * from a ListView. It then reports the chosen method's name through OnPayTypeCallBack. Each
 * PayTypeBean's tag marks the selection: an item click clears every tag and sets the clicked one,
 * and the confirm button reports the tagged entry's name. The host Window's alpha is animated to
 * 0.4 at construction and back to 1.0 on any dismissal, through the shared lp attributes.
 */
package com.zenravia.store.widget.pop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.zenravia.store.tools.YinxStr;
import com.zenravia.store.widget.pop.adapter.PayTypeBean;
import com.zenravia.store.widget.pop.adapter.PayTypePopAD;

public class SubmitOrderPopWindow extends PopupWindow{
 
    private View mMenuView;
    private Context context;
    private WindowManager.LayoutParams lp;
	private Window window;
	
	private View view_dt_cnm;
	private ImageView iv_pop_submit_dismm;
	private TextView tv_pop_submit_order_price;
	private ListView lv_pop_submit_order_pay;
	private Button btn_pop_submit_order;
	
	private PayTypePopAD mPayTypePopAD;
	
	private OnPayTypeCallBack onPayTypeCallBack;
 
    /**
     * Total text shown after a "¥ " prefix exactly as given, without parsing or scaling.
     */
    private String price;
    
    public void setOnPayTypeCallBack(OnPayTypeCallBack onPayTypeCallBack) {
		this.onPayTypeCallBack = onPayTypeCallBack;
	}
    
    /**
     * Receives the name of the selected payment type, one of the YinxStr PAY_TYPE_ strings.
     */
    public interface OnPayTypeCallBack{
    	void onPayType(String payType);
    }

	public SubmitOrderPopWindow(Context context, Window window,String price) {
		this.context = context;
		this.window = window;
		this.price = price;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_submit_order, null);
        this.view_dt_cnm = mMenuView.findViewById(R.id.view_pop_submit_order);
        this.iv_pop_submit_dismm = (ImageView) mMenuView.findViewById(R.id.iv_pop_submit_dismm);
        this.tv_pop_submit_order_price = (TextView) mMenuView.findViewById(R.id.tv_pop_submit_order_price);
        this.lv_pop_submit_order_pay = (ListView) mMenuView.findViewById(R.id.lv_pop_submit_order_pay);
        this.btn_pop_submit_order = (Button) mMenuView.findViewById(R.id.btn_pop_submit_order);
        tv_pop_submit_order_price.setText("¥ "+price);
        mPayTypePopAD = new PayTypePopAD(context);
        // The first entry starts with its tag set to true, so confirming without touching the list
        // reports PAY_TYPE_ZFB.
        mPayTypePopAD.addItem(new PayTypeBean(R.drawable.me_pic_alipay, YinxStr.PAY_TYPE_ZFB, true));
        mPayTypePopAD.addItem(new PayTypeBean(R.drawable.me_pic_wechat_pay, YinxStr.PAY_TYPE_WX, false));
        mPayTypePopAD.addItem(new PayTypeBean(R.drawable.ic_zhaoshanglogo, YinxStr.PAY_TYPE_YL, false));
        lv_pop_submit_order_pay.setAdapter(mPayTypePopAD);
        lv_pop_submit_order_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Every tag is cleared before the clicked one is set, so exactly one entry stays
				// selected. notifyDataSetChanged then redraws the rows so they show the new
				// choice.
				for (int i = 0; i < mPayTypePopAD.getList().size(); i++) {
					((PayTypeBean) mPayTypePopAD.getList().get(i)).setTag(false);
				}
				((PayTypeBean) mPayTypePopAD.getList().get(position)).setTag(true);
				
				mPayTypePopAD.notifyDataSetChanged();
			}
		});
        
        // Both the backdrop and the close icon dismiss the popup directly, which fires the dismiss
        // listener that restores the window alpha.
        this.view_dt_cnm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubmitOrderPopWindow.this.dismiss();
			}
		});
        iv_pop_submit_dismm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SubmitOrderPopWindow.this.dismiss();
			}
		});
        btn_pop_submit_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reports the name of each tagged entry; because the click handler keeps a single
				// tag, this makes one call per press. The popup stays open after reporting.
				for (int i = 0; i < mPayTypePopAD.getList().size(); i++) {
					if(((PayTypeBean) mPayTypePopAD.getList().get(i)).isTag()){
						if(onPayTypeCallBack!=null){
							onPayTypeCallBack.onPayType(((PayTypeBean) mPayTypePopAD.getList().get(i)).getPayTypeName());
						}
					}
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
        // Colour value 0 is fully transparent, so neither the backdrop nor the popup background
        // gets a visible fill.
        this.setBackgroundDrawable(dw);
        //设置popup外面的窗体，点击外面能不能够dismiss
        this.setOutsideTouchable(true);
        // Must be read before changeLight2Show, whose animator writes lp.alpha on every frame.
        lp = window.getAttributes();
        /** 设置视图显示的动画效果 */
		changeLight2Show();
		// Any dismissal animates the host window's alpha back to 1.0.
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
		// Goes from 0.4 to 1.0 over 300 ms, copying each frame's value into lp and reapplying it
		// to the window.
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
		// Goes from 1.0 down to 0.4 over 300 ms, fading the host window behind the popup.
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
