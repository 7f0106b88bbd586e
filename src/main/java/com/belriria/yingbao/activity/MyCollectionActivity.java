/*
 * Shows the signed-in member's collected shops and lets the member remove one or open a shop. The
 * list is reloaded from collect/list on every resume. Each network callback stores its response in
 * appApiResponse and sends a handler code: 1019 for the list, 1020 for a delete. apiMessage has a
 * case for each of those codes. Each row computes an average score and carries a heart icon whose
 * confirmed click posts collect/delete and then refetches the whole list. Tapping a row builds an
 * AppNewList from the entry and opens MoviesShopActivity.
 */
package com.belriria.yingbao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.adapter.ListViewAdapter;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppNewList;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Collection;
import com.belriria.yingbao.holder.ShopHolder;
import com.belriria.yingbao.interfaces.InitAdapterView;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_collection)
public class MyCollectionActivity extends BaseActivity {
	

	// 定义listview控件
	@ViewInject(R.id.listview)
	private PullToRefreshListView listview;
	// 定义列表数据集合
	private List<Object> list = new ArrayList<Object>();
	// 列表数据适配器
	private ListViewAdapter adapter;
	
	private Context context = this;
	/**
	 * Kept as a field because the button listeners inside the dialog dismiss it after it has been
	 * built.
	 */
	private AlertDialog alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();
		}

	

	
	protected void initHead() {
		setTitle(R.string.collection);
		setleftBtn();
	}

	protected void initView() {
		adapter = new ListViewAdapter(list, new InitAdapterView() {
			@Override
			public View init(View convertView, Object object, final int position) {
				// The entry comes from the adapter by position; the object argument is not used.
				final Collection coll = (Collection) adapter.getItem(position);
				ShopHolder shopHolder;
				
				// A view holder is created only for a new row view; recycled views reuse the
				// holder stored in their tag.
				if (convertView == null) {
					shopHolder = new ShopHolder();
					
					convertView = LayoutInflater.from(MyCollectionActivity.this).inflate(R.layout.collection_list_item, null);
					shopHolder.iv_image=(ImageView) convertView.findViewById(R.id.iv_image);
					shopHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
					shopHolder.tv_sales=(TextView) convertView.findViewById(R.id.tv_sales);
					shopHolder.tv_score=(TextView) convertView.findViewById(R.id.tv_score);
					shopHolder.iv_collection=(ImageView) convertView.findViewById(R.id.iv_collection);
					convertView.setTag(shopHolder);
				} else {
					shopHolder = (ShopHolder) convertView.getTag();
				}
				
				ImageLoaderUtils.getInstance().display(shopHolder.iv_image,
						coll.getLogoPath(),
						R.drawable.default_img);
				shopHolder.tv_name.setText(coll.getShopName());
				shopHolder.tv_sales.setText("销量："+coll.getTotalSale());
				// intValue drops any fraction of the total score before dividing.
				BigDecimal b = new BigDecimal(coll.getTotalScore().intValue());
				BigDecimal s = new BigDecimal(10);
				// 平均分 = 总分 / 评论数，最高 10 分
				if(coll.getCommentNum()!=null&&coll.getCommentNum().intValue()!=0){
					// The result has one decimal with half-even rounding: a total of 47 over 5
					// comments shows 9.4. With a null or zero comment count, the score stays at
					// 10.
					s = b.divide(new BigDecimal(coll
							.getCommentNum().intValue()),1,BigDecimal.ROUND_HALF_EVEN);
				}
				// Averages above 10 are capped: 120 over 10 comments gives 12.0, which is shown as
				// 10.
				if (s.compareTo(new BigDecimal(10)) > 0) {
					s = new BigDecimal(10);
				}
				shopHolder.tv_score.setText("评分："+s+"分");
				
				shopHolder.iv_collection.setImageResource(R.drawable.icon_loveon);
				// The position is rewritten on every bind, so a recycled icon reports its current
				// row when clicked.
				shopHolder.iv_collection.setTag(position+"");
				shopHolder.iv_collection.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final int point = Integer.parseInt(((ImageView)v).getTag().toString());
						alertDialog = new AlertDialog.Builder(MyCollectionActivity.this)
							.setMessage("\n确定取消收藏?\n")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {									
									alertDialog.dismiss();
									RequestParams params = new RequestParams(
											"http://api.example:8080/app/api/collect/delete");
									params.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken());
									// The row index read from the tag is used against list, so it
									// assumes the list has not changed since this row was bound.
									params.addQueryStringParameter("collectNo",((Collection) list.get(point)).getCollectNo()+"");
									ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
										@Override
										public void getIOAuthCallBack(AppResponse apiResponse) {
											appApiResponse = apiResponse;
											handler.sendEmptyMessage(1020);
										}
									});
									// The progress dialog is shown here and hidden at the start of
									// the 1020 case in apiMessage.
									AppCore.getInstance().submitProgressDialogShow(context);
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {								
								@Override
								public void onClick(DialogInterface dialog, int which) {									
									alertDialog.dismiss();
								}
							}).create();
						// Not cancelable, so only the two buttons can close the confirmation.
						alertDialog.setCancelable(false);
						alertDialog.show();
					}
				});
				return convertView;
			}
		});
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				AppNewList mLan = new AppNewList();
				// 列表带有下拉刷新头部，位置需减 1
				Collection coll = (Collection)list.get(position-1);
					mLan.setShopNo(coll.getShopNo());
					mLan.setLogoPath(coll.getPreLogoPath());
					mLan.setShopName(coll.getShopName());
					mLan.setTotalSale(coll.getTotalSale()+"");
					mLan.setScanNum(coll.getShopInstructions());

					bundle.putSerializable("object", mLan);
					// The shop screen receives the AppNewList under the key "object".
					AppCore.getInstance().openActivity(MoviesShopActivity.class ,bundle);
			}
		});
		
	}

	private void getList() {
		listview.setVisibility(View.VISIBLE);
		list.size();
		getCollectionList();
	}

	
	
	// 获取收藏列表
	private void getCollectionList() {
		RequestParams params = new RequestParams("http://api.example:8080/app/api/collect/list");
		params.addQueryStringParameter("token", AppMemberCommon.getInstance()
				.getCurrentMember().getToken());
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse apiResponse) {
				appApiResponse = apiResponse;
				handler.sendEmptyMessage(1019);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The list is cleared before refetching because the 1019 case appends to it; without the
		// clear, each resume would duplicate the rows.
		list.clear();
		adapter.notifyDataSetChanged();
		getList();
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		// 取消收藏
		case 1020:
		{
			try {
				AppCore.getInstance().progressDialogHide();
				// Status "1" is success, "2" triggers session logout, and any other status shows a
				// failure toast.
				if (appApiResponse.getStatus().equals("1")) {
					AppCore.getInstance().toast("取消收藏成功！");
					// After a removal, the whole list is fetched again instead of dropping the one
					// entry locally.
					list.clear();
					adapter.notifyDataSetChanged();
					getList();
				}else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(this);
					loadingll.setVisibility(View.GONE);
			    } else {
					AppCore.getInstance().toast("取消收藏失败！");
				}
			} catch (Exception e) {
				// Any exception, such as a null status or null data, ends in the generic error
				// tip.
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(MyCollectionActivity.this, getString(R.string.app_exception));
			}
		}
		break;
		
		case 1019:
		try {
			AppCore.getInstance().progressDialogHide();
			if (appApiResponse.getStatus().equals("1")) {
				
				// The data field is converted back to a string and parsed as a JSON array of
				// Collection.
				List<Collection> retList = (List<Collection>) GsonUtils.getInstance().fromJson(
						appApiResponse.getData().toString(),
						new TypeToken<List<Collection>>() {
						}.getType());
				
				// Entries are appended, relying on onResume or the delete path having cleared the
				// list first.
				for(Collection coll :retList){
					list.add(coll);
				}
				adapter.notifyDataSetChanged();	
				loadingll.setVisibility(View.GONE);
				
			} else if (appApiResponse.getStatus().equals("2")) {
				appSessionErrorLogout(this);
			} else {
				// On failure, the list is emptied and the error button and the server's message
				// are shown.
				errrbutton.setVisibility(View.VISIBLE);
				list.clear();
				adapter.notifyDataSetChanged();
				// 加载异常
				AppCore.getInstance().openErrorTip(MyCollectionActivity.this,appApiResponse.getMsg());
				loadingll.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppCore.getInstance().openErrorTip(MyCollectionActivity.this, getString(R.string.app_exception));
		}
		break;
		}
	}

}
