/*
 * Builds one editable review row per ordered item, with a star rating, a grid of attached photos,
 * the goods image and name, and a review text box. Rating and photo deletions are written straight
 * into the row's PingjiaBean. Grid clicks and typed text go to the OnAddImageCallBack set by
 * setOnAddImage. Row views are kept per position in viewMap, so each row keeps its own EditText.
 * One shared myWatcher is attached to whichever box has focus, and index records the row last
 * tapped, so typed text is reported for that row.
 */
package com.zenravia.store.fragment.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.MyAdapter;
import com.belriria.yingbao.adapter.ViewHolder;
import com.belriria.yingbao.utils.GlobalTools;
import com.zenravia.store.bean.PingjiaBean;
import com.zenravia.store.widget.CGridView;
import com.zenravia.store.widget.RatingBar;

import java.util.HashMap;
import java.util.List;

/**
 * 订单评价列表适配器
 */
public class PingjiaAD extends MyAdapter<PingjiaBean> {
	/**
	 * Receives photo-grid clicks and review text; both calls are skipped while it is null.
	 */
	private OnAddImageCallBack onAddImage;
	private myWatcher mWatcher;
	/**
	 * Position of the row whose review box was last tapped, or -1 before any tap; it is the
	 * position reported with typed text.
	 */
	private int index = -1;
	public PingjiaAD(Context mContext) {
		super(mContext);
	}
	/**
	 * Keyed by list position; a cached view is used instead of the one the list passes in, so each
	 * position always gets back its own inflated row.
	 */
	private HashMap<Integer, View> viewMap = new HashMap<>();
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (viewMap.containsKey(position) && viewMap.get(position) != null) {
			view = viewMap.get(position);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.ad_pingjia_list, null);
			viewMap.put(position, view);
		}
		final PingjiaBean item = getItem(position);
		/** 设置评分 */
		RatingBar ratingBar = (RatingBar) ViewHolder.get(view, R.id.rBar_order_pingFen);
		ratingBar.setStar(item.getScore());
		ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(float RatingCount) {
				// Fractional ratings are truncated, e.g. 3.5 stars is stored as 3.
				item.setScore((int) RatingCount);
			}
		});
		CGridView mCGridView = (CGridView) ViewHolder.get(view,
				R.id.cgv_publis_dynamic);
		/** 上传的图片 列表 */
		final AddImageAD adapter = new AddImageAD(mContext);
		mCGridView.setAdapter(adapter);
		adapter.setList(item.getListImag());
		mCGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> gridView, View itemView, int item,
					long id) {
				if (onAddImage != null) {
					// Passes the photo adapter, the row position and the tapped grid cell, so the
					// receiver can add a photo to this row.
					onAddImage.onAddImageCallBack(adapter, position, item);
				}
			}
		});
		adapter.setOnDelImageCallBack(new AddImageAD.OnDelImageCallBack() {
			@Override
			public void onDelThisImage(int delpositions) {
				List<String> list = adapter.getList();
				// The local file is deleted while its path is still in the list, and only then is
				// it dropped from the adapter.
				boolean deleteFile = GlobalTools.getInstance().deleteFile(
						list.get(delpositions));
				adapter.removeItem(delpositions);
				// the uploaded path of this image goes too, or it is still sent with the comment
				String[] paths = item.getImgPah().split(",");
				// Example: with an upload path string "a,b,c" and delpositions 1, kept becomes
				// "a,c,"; String.split drops the trailing empty string on the next delete.
				String kept = "";
				for (int i = 0; i < paths.length; i++) {
					if (i != delpositions) {
						kept += paths[i] + ",";
					}
				}
				item.setImgPah(kept);
				adapter.notifyDataSetChanged();
				System.out.println("================图片是否删除成功："
						+ deleteFile);
				System.out.println("================图片还有多少张：" + list.size());
			}
		});

		/** 商品的图片 */
		ImageView iv_pingjia_image = (ImageView) ViewHolder.get(view,
				R.id.iv_ad_pingjia_image);
		Glide.with(mContext).load(item.getGoodsImage())
				.error(R.drawable.pic_accupy_brand).into(iv_pingjia_image);
		/** 商品的名字 */
		TextView tv_pingjia_name = (TextView) ViewHolder.get(view,
				R.id.tv_ad_pingjia_name);
		tv_pingjia_name.setText(item.getGoodsName());
		/** 商品评价内容 */
		EditText et_pingjia_pingjia_content = (EditText) ViewHolder.get(view,
				R.id.et_ad_pingjia_content);
		
		//通过过TouchListener监听器获取在那一项editText获取了焦点
		et_pingjia_pingjia_content.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Action 1 is MotionEvent.ACTION_UP; returning false leaves the touch to the
				// EditText, so it still gains focus and the caret.
				if(event.getAction()==1){
					index = position;
				}
				return false;
			}
		});
		
		et_pingjia_pingjia_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				EditText et = (EditText)v;
				if (mWatcher == null) {
				    mWatcher = new myWatcher();// 创建edittext内容监听对象
				}
				if (hasFocus) {
				    et.addTextChangedListener(mWatcher);// 设置edittext内容监听
				} else {
				    et.removeTextChangedListener(mWatcher);// 取消内容监听
				}
			}
		});
		
		// getView runs again on every scroll and refresh, so focus is cleared and handed back only
		// to the row matching index, which keeps the shared watcher on the box being typed in.
		et_pingjia_pingjia_content.clearFocus();//先失去焦点
		if(index != -1&&index == position){//判断得到焦点的position和当前的list的position是否相等
			et_pingjia_pingjia_content.requestFocus();//相等就获取焦点输入值；
		}
		//设置光标位置，默认放在文字的最后面
		et_pingjia_pingjia_content.setSelection(et_pingjia_pingjia_content.getText().length());
		
		return view;
	}

	class myWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			
			// Reports the whole current text on every edit, tagged with index rather than with the
			// view's own position.
			String etContent = s.toString();
			if (onAddImage!=null) {
				onAddImage.onPjContent(index, etContent);
			}
		}
	}
	public void setOnAddImage(OnAddImageCallBack onAddImage) {
		this.onAddImage = onAddImage;
	}
	/**
	 * Implemented by the host screen; onAddImageCallBack gets the photo adapter, row position and
	 * grid cell, and onPjContent gets the row position and the full review text.
	 */
	public interface OnAddImageCallBack {
		// 添加图片
		public void onAddImageCallBack(AddImageAD adapter, int position,
				int item);
		// 商品评论
		public void onPjContent(int position,String etContent);
	}
}
