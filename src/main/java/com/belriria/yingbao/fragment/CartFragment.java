/*
 * Loads the signed-in member's shopping cart from the server and shows it in two expandable
 * groups: rental entries held in list_movies and scene entries held in list_shoot. It keeps a
 * running total price and deposit while rows are ticked, and sends the ticked entries in a
 * settlement request. After getList's response, apiMessage(1023) rebuilds the lists. Equipment
 * without a parent id is gathered into synthetic type-1 entries named "自选套餐" or "代付自选套餐".
 * Equipment with a parent id goes into dandian and is matched to the package whose thisid equals
 * that parent id. The select-all listener and each row's check listener update the shared fields
 * total_price, total_dingjin and total_num, and onClick reads these fields for checkout. Every
 * network callback stores its response in appApiResponse, then runs apiMessage with a request code
 * (1023 list, 1028 delete, 1031 settle) on the UI thread.
 */
package com.belriria.yingbao.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.activity.CarMoviesPackage2Activity;
import com.belriria.yingbao.activity.CarMoviesPackageActivity;
import com.belriria.yingbao.activity.CartOptionalPackagesActivity;
import com.belriria.yingbao.activity.PayRarnestActivity;
import com.belriria.yingbao.activity.ShootShopActivity;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.application.FdApplication;
import com.belriria.yingbao.base.BaseFragment;
import com.belriria.yingbao.bean.AppOrderPayResponse;
import com.belriria.yingbao.bean.AppPacKet;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.AppTianJiaDanDian;
import com.belriria.yingbao.bean.Cart;
import com.belriria.yingbao.bean.Shoot;
import com.belriria.yingbao.bean.Shop;
import com.belriria.yingbao.bean.dto.ShopCarEquipmentDTO;
import com.belriria.yingbao.bean.dto.ShopCarPacketDTO;
import com.belriria.yingbao.bean.dto.ShopCarSceneDTO;
import com.belriria.yingbao.bean.enums.CollectType;
import com.belriria.yingbao.bean.enums.LeaseTimeType;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.ToLoginPup;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 购物车
 * 
 */
public class CartFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Besides xUtils injection, initRoot also assigns this from root with findViewById before
	 * initView attaches the select-all listener to it.
	 */
	@ViewInject(R.id.iv_quanxuan)
	private CheckBox qunxuan;// 全选Box
	@ViewInject(R.id.iv_reduction)
	private ImageView iv_reduction;
	/**
	 * Starts checkout when tapped, and its text shows the deposit total that the check listeners
	 * compute.
	 */
	@ViewInject(R.id.bt_checkout)
	private Button bt_checkout;//订单

	/**
	 * Backs expandableList; notifyDataSetChanged is called after every list or check change so
	 * rows re-read their checked flags from the DTOs.
	 */
	private TreeViewAdapter adapter;// 设置适配器
	/**
	 * The array length fixes the group count at two: group 0 rows come from list_movies and group
	 * 1 rows from list_shoot.
	 */
	private String[] categoryNames = {
			"器材类租赁",
			"场景类租赁"
	};
	/**
	 * Kept in a field so the dialog's own button handlers can dismiss it; each delete tap replaces
	 * it.
	 */
	private AlertDialog alertDialog;
	/**
	 * Group 0 rows: the server's packet list, plus up to two synthetic type-1 entries appended in
	 * apiMessage(1023).
	 */
	private List<ShopCarPacketDTO> list_movies = new ArrayList<ShopCarPacketDTO>();
	private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	/**
	 * Group 1 rows, filled from the cart's scene list.
	 */
	private List<ShopCarSceneDTO> list_shoot = new ArrayList<ShopCarSceneDTO>();
	@ViewInject(R.id.expandablelistview)
	private ExpandableListView expandableList;
	/**
	 * After the split in apiMessage(1023), holds equipment with an empty parentid and an empty
	 * daifuno; it backs the "自选套餐" entry.
	 */
	private List<ShopCarEquipmentDTO> list_equipment = new ArrayList<ShopCarEquipmentDTO>();
	/**
	 * Equipment with an empty parentid but a non-empty daifuno; it backs the "代付自选套餐" entry.
	 */
	private List<ShopCarEquipmentDTO> list_eqdaifu = new ArrayList<ShopCarEquipmentDTO>();
	/**
	 * Equipment with a non-empty parentid; an item belongs to the list_movies packet whose thisid
	 * equals that parentid when pricing, settling or opening a package.
	 */
	private List<ShopCarEquipmentDTO> dandian = new ArrayList<ShopCarEquipmentDTO>();
	/**总金额*/
	private BigDecimal total_price = new BigDecimal(0);
	/**定金*/
	private BigDecimal total_dingjin = new BigDecimal(0);
	/**选中数量*/
	private int total_num = 0;
	/**
	 * Hidden once the cart has rows; also used as the anchor view for ToLoginPup.
	 */
	@ViewInject(R.id.rl_gouwuchewu)
	private RelativeLayout rl_gouwuchewu;
	@ViewInject(R.id.tv_total_privce)
	private TextView tv_total_privce;
	/**
	 * Background turns grey (0xFF888888) when nothing is chosen or the deposit is zero, and turns
	 * the theme colour otherwise.
	 */
	@ViewInject(R.id.ll_dingjin)
	private LinearLayout ll_dingjin;
	/**
	 * Built in onClick as quoted, comma-separated cart numbers, e.g. two entries A and B give
	 * "A","B" with the quotes included; apiMessage(1031) passes it on to PayRarnestActivity.
	 */
	private String shopCarNoStrings = "";// 购物车ID，全部
	/**
	 * Sent as the equipmentNo parameter; the shown code only ever sets it to an empty string.
	 */
	private String equipmentStrings = "";
	/**
	 * Holds the message of a failed settlement; PopupWindows2 reads it when it fills tv_mess, so
	 * it must be set before the popup is built.
	 */
	private String mess = "";
	private Shop shop = null;
	/**
	 * Becomes "Y" in onClick once a ticked type-1 entry is seen; it gates the loop over
	 * optionalItems and is sent as the equipment parameter.
	 */
	private String select_packet = "N";
	// 保留两位小数
	private DecimalFormat df = new DecimalFormat("0.00");


	/**
	 * Turns each entry with dayNum above zero into one JSON object, with every value written as a
	 * quoted string, and ends each object with a comma. No brackets are added: onClick wraps the
	 * result and drops the last comma. A null or empty list, or a list where no entry has a
	 * positive dayNum, gives an empty string. For example, one item with dayNum 3 yields
	 * {"productType":...,"dayNum":"3",...},
	 */
	private String addShopCarString(List<ShopCarEquipmentDTO> lis){
		if (lis!=null){
			StringBuilder addShopCarString = new StringBuilder();
			for (ShopCarEquipmentDTO e : lis){
				// Entries with dayNum zero or below are left out of the request entirely.
				if (e.getDayNum() > 0) {
					addShopCarString.append("{");
					addShopCarString.append("\"productType\":");
					addShopCarString.append("\"").append(CollectType.equipment.toString()).append("\",");
					addShopCarString.append("\"productNo\":");
					addShopCarString.append("\"").append(e.getEquipmentNo()).append("\",");
					addShopCarString.append("\"thisid\":");
					addShopCarString.append("\"").append(e.getThisid()).append("\",");
					addShopCarString.append("\"parentid\":");
					addShopCarString.append("\"").append(e.getParentid()).append("\",");
					addShopCarString.append("\"productNum\":");
					addShopCarString.append("\"").append(e.getProductNum()).append("\",");
					addShopCarString.append("\"discount\":");
					addShopCarString.append("\"").append(e.getDiscount()).append("\",");
					addShopCarString.append("\"unit\":");
					addShopCarString.append("\"").append(e.getUnit()).append("\",");
					addShopCarString.append("\"leaseTimeType\":");
					addShopCarString.append("\"").append(LeaseTimeType.days.toString()).append("\",");
					addShopCarString.append("\"dayNum\":");
					addShopCarString.append("\"").append(e.getDayNum()).append("\",");
					addShopCarString.append("\"leaseTime\":");
					addShopCarString.append("\"").append(e.getLeaseTime()).append("\"");
					// The trailing comma lets fragments from several calls be concatenated;
					// onClick strips the final one before closing the array.
					addShopCarString.append("},");
				}
			}
				return addShopCarString.toString();
		}
		return "";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts the member token and, on success, reads the "data" field of the JSON reply as an
	 * integer for mainActivity.setCarnum; errors, cancellation and completion are ignored.
	 */
	public void getShopCarCounts(){
		RequestParams params = new RequestParams("http://api.example:8080/app/api/shopCar/getShopCarCounts");
		params.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken() );
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onCancelled(Callback.CancelledException cex) {}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {}
				@Override
				public void onFinished() {}
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						mainActivity.setCarnum(Integer.parseInt(jsonObject.getString("data")));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
	}

	/**
	 * The checkout listener is attached again on every resume. When the "isLogin" setting is not
	 * true, a login popup anchored on bt_checkout is shown. Otherwise the cart is reloaded and the
	 * totals are cleared. getList only queues the request, so these resets happen before the reply
	 * arrives, and apiMessage(1023) resets the same fields again when it does.
	 */
	@Override
	public void onResume() {
		super.onResume();
		bt_checkout.setOnClickListener(this);
		if (AppSetting.getInstance().getBoolean("isLogin", false) !=true) {
			new ToLoginPup(getActivity(), bt_checkout);//购物车页面登陆后的操作
		}else{
			getList();
			total_price = new BigDecimal(0);
			total_dingjin = new BigDecimal(0);
			total_num =0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_checkout:
				// total_num counts ticked rows, so zero or less means nothing is chosen: a toast
				// is shown and no request is sent.
				if (total_num <= 0) {
					AppCore.getInstance().toast("购物车为空，请先添加商品。");
					break;
				}
				RequestParams params = new RequestParams("http://api.example:8080/app/api/order/shopCarSettleAccounts");
				params.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken() );
				// These fields persist between taps, so each checkout starts them fresh before
				// rebuilding them.
				select_packet = "N";
				String packetnos = "";
				shopCarNoStrings = "";
				// Collects the JSON array of items that is sent as addShopCarString; it starts
				// with "[" and is closed after all loops.
				StringBuilder addShopCarString = new StringBuilder();
				addShopCarString.append("[");
				List<ShopCarEquipmentDTO> optionalItems = new ArrayList<ShopCarEquipmentDTO>();
				// For ticked type-0 packets, each cart number goes into packetnos, and the
				// packet's dandian children go into the array and into shopCarNoStrings. For
				// ticked type-1 entries, the backing list is queued in optionalItems.
				for (int i = 0; i < list_movies.size();i++){
					ShopCarPacketDTO pack = list_movies.get(i);
					if(pack.getType()==0&&pack.getChecked()){//0 为套餐
						if(packetnos.equals("")){
							// packetnos builds quoted numbers separated by commas, e.g. packets P1
							// and P2 give "P1","P2".
							packetnos += "\""+pack.getShopCarNo()+"\"";
						}else{
							packetnos += ",\""+pack.getShopCarNo()+"\"";
						}

						// A packet without a thisid has no dandian children to send.
						if(pack.getThisid()!=null&&!pack.getThisid().equals("")){
							List<ShopCarEquipmentDTO>list_moview = new ArrayList<ShopCarEquipmentDTO>();
							// A child matches when its parentid equals the packet's thisid; each
							// match is sent and its cart number recorded.
							for(int j =0;j<dandian.size();j++){
								ShopCarEquipmentDTO dto = dandian.get(j);
								if(pack.getThisid().equals(dto.getParentid())){
									list_moview.add(dto);
									if(shopCarNoStrings.equals("")){
										shopCarNoStrings += "\""+dto.getShopCarNo()+"\"";
									}else{
										shopCarNoStrings += ",\""+dto.getShopCarNo()+"\"";
									}
								}
							}

							addShopCarString.append(addShopCarString(list_moview));
						}

					}else if(pack.getType()==1&&pack.getChecked()){//1，自选套餐
						// getChecked() is already true inside this branch, so this always sets
						// "Y".
						select_packet = pack.getChecked()?"Y":"N";
						// The entry's name picks the backing list; any name other than "代付自选套餐"
						// uses list_equipment. If both synthetic entries are ticked, both lists
						// are added.
						optionalItems.addAll("代付自选套餐".equals(pack.getName()) ? list_eqdaifu : list_equipment);
						// Only entries that carry a cart number produce an object of their own
						// here; their items still come through optionalItems below.
						if(pack.getShopCarNo()!=null){
							addShopCarString.append("{");
							addShopCarString.append("\"productType\":");
							addShopCarString.append("\"").append(CollectType.equipment.toString()).append("\",");

							addShopCarString.append("\"productNo\":");
							addShopCarString.append("\"").append(pack.getProductNo()).append("\",");

							addShopCarString.append("\"thisid\":");
							addShopCarString.append("\"").append(pack.getThisid()).append("\",");

							addShopCarString.append("\"parentid\":");
							// Unlike addShopCarString, parentid and unit are written as fixed
							// values here instead of being read from the entry.
							addShopCarString.append("\"").append("").append("\",");

							addShopCarString.append("\"productNum\":");
							addShopCarString.append("\"").append(pack.getProductNum()).append("\",");

							addShopCarString.append("\"discount\":");
							addShopCarString.append("\"").append(pack.getDiscount()).append("\",");

							addShopCarString.append("\"unit\":");
							addShopCarString.append("\"").append("天").append("\",");

							addShopCarString.append("\"leaseTimeType\":");
							addShopCarString.append("\"").append(LeaseTimeType.days.toString()).append("\",");

							addShopCarString.append("\"dayNum\":");
							addShopCarString.append("\"").append(pack.getDayNum()).append("\",");

							addShopCarString.append("\"menuid\":");
							// getMenuId is compared with null and appended as an object, so a
							// missing menu id is sent as the text null inside quotes.
							addShopCarString.append("\"").append(pack.getMenuId()==null?null:pack.getMenuId()).append("\",");

							addShopCarString.append("\"leaseTime\":");
							addShopCarString.append("\"").append(pack.getLeaseTime()).append("\"");
							addShopCarString.append("},");

							if(shopCarNoStrings.equals("")){
								shopCarNoStrings += "\""+pack.getShopCarNo()+"\"";
							}else{
								shopCarNoStrings += ",\""+pack.getShopCarNo()+"\"";
							}
						System.out.println(shopCarNoStrings+"list_moview_1");
						}
					}
				}

			// The condition is re-checked on every pass: while select_packet is "N", no type-1
			// entry was ticked and nothing is added.
			for (int i = 0; select_packet.equals("Y") && i < optionalItems.size();i++){//自选套餐的单品，只在勾选自选套餐时
				ShopCarEquipmentDTO shopCarEquipmentDTO = optionalItems.get(i);
				addShopCarString.append("{");
				addShopCarString.append("\"productType\":");
				addShopCarString.append("\"").append(CollectType.equipment.toString()).append("\",");

				addShopCarString.append("\"productNo\":");
				addShopCarString.append("\"").append(shopCarEquipmentDTO.getProductNo()).append("\",");

				addShopCarString.append("\"thisid\":");
				addShopCarString.append("\"").append(shopCarEquipmentDTO.getThisid()).append("\",");

				addShopCarString.append("\"parentid\":");
				addShopCarString.append("\"").append("").append("\",");

				addShopCarString.append("\"productNum\":");
				addShopCarString.append("\"").append(shopCarEquipmentDTO.getProductNum()).append("\",");

				addShopCarString.append("\"discount\":");
				addShopCarString.append("\"").append(shopCarEquipmentDTO.getDiscount()).append("\",");

				addShopCarString.append("\"unit\":");
				addShopCarString.append("\"").append("天").append("\",");

				addShopCarString.append("\"leaseTimeType\":");
				addShopCarString.append("\"").append(LeaseTimeType.days.toString()).append("\",");

				addShopCarString.append("\"dayNum\":");
				addShopCarString.append("\"").append(shopCarEquipmentDTO.getDayNum()).append("\",");

				addShopCarString.append("\"menuid\":");
				addShopCarString.append("\"").append(shopCarEquipmentDTO.getMenuId()==null?null:shopCarEquipmentDTO.getMenuId()).append("\",");

				addShopCarString.append("\"leaseTime\":");
				addShopCarString.append("\"").append(shopCarEquipmentDTO.getLeaseTime()).append("\"");
				addShopCarString.append("},");

				// Same quoted, comma-joined format as above; the first number gets no leading
				// comma.
				if(shopCarNoStrings.equals("")){
					shopCarNoStrings += "\""+shopCarEquipmentDTO.getShopCarNo()+"\"";
				}else{
					shopCarNoStrings += ",\""+shopCarEquipmentDTO.getShopCarNo()+"\"";
				}
				System.out.println(shopCarNoStrings+"list_eq");
			}


			StringBuilder stringBuilder2 = new StringBuilder();
			// A length above 1 means at least one object follows "[", so the last comma is cut
			// before closing. For example, "[{a},{b}," becomes "[{a},{b}]", while an empty build
			// is sent as "[]".
			if (addShopCarString.toString().length()>1) {
				stringBuilder2.append(addShopCarString.subSequence(0, addShopCarString.length() - 1));
				stringBuilder2.append("]");
				params.addBodyParameter("addShopCarString", stringBuilder2.toString());
			}else{
				addShopCarString.append("]");
				params.addBodyParameter("addShopCarString", addShopCarString.toString());
			}
				// Packet numbers are appended after the equipment numbers, so shopCarNoStrings
				// ends up ordered as dandian and type-1 numbers, then optional items, then
				// packets, then scenes.
				if(packetnos.length()>0){//套餐
					params.addQueryStringParameter("packet", "Y");
					if(shopCarNoStrings.equals("")){
						shopCarNoStrings += packetnos;
					}else{
						shopCarNoStrings += ","+packetnos;
					}
					System.out.println(shopCarNoStrings+"list_pck");
				}else{
					params.addQueryStringParameter("packet", "N");
				}

				params.addQueryStringParameter("equipment", select_packet);//自选套餐
			params.addQueryStringParameter("equipmentNo", equipmentStrings);
				String sceneNos = "";
				// Only ticked scene rows contribute, using the same quoted, comma-joined format.
				for(ShopCarSceneDTO ShopCarSceneDTO:list_shoot) {
					if (ShopCarSceneDTO.getChecked()) {
						if(sceneNos.equals("")){
							sceneNos += "\""+ShopCarSceneDTO.getShopCarNo()+"\"";
						}else{
							sceneNos += ",\""+ShopCarSceneDTO.getShopCarNo()+"\"";
						}
					}
				}
				if(sceneNos.length()>0){

					params.addQueryStringParameter("scene", "Y");
					if(shopCarNoStrings.equals("")){
						shopCarNoStrings += sceneNos;
					}else{
						shopCarNoStrings += ","+sceneNos;
					}
					System.out.println(shopCarNoStrings+"list_scen_0");
					sceneNos = sceneNos.substring(0,sceneNos.length());
				}else{
					params.addQueryStringParameter("scene", "N");
				}
			System.out.println(shopCarNoStrings+"购物车列表");
			System.out.println(packetnos+"packetnos");
				// packetNo and sceneNo carry only their own groups' numbers, while
				// shopCarNoStrings holds every number for the payment screen.
				params.addQueryStringParameter("packetNo", packetnos);
				params.addQueryStringParameter("sceneNo",sceneNos);

				// The reply is stored in appApiResponse and handled as 1031 on the UI thread; if
				// the fragment is no longer attached to an activity, the reply is dropped.
				ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

					@Override
					public void getIOAuthCallBack(AppResponse resp) {
						appApiResponse = resp;
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								apiMessage(1031);
							}
						});
					}
				});
				// The request already holds the value added as equipmentNo, so clearing the field
				// here does not change what is sent.
				equipmentStrings = "";
				// apiMessage(1031) hides this dialog in every branch.
				AppCore.getInstance().submitProgressDialogShow(getActivity());
				break;

			default:
				break;
		}
	}
	@Override
	public View initRoot(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent; qunxuan is looked up before initView because
		// initView registers its listener on it.
		root = inflater.inflate(R.layout.activity_cart, null, false);
		qunxuan = (CheckBox) root.findViewById(R.id.iv_quanxuan);
		initView();// 初始化
		return root;
	}
	// 初始化控件
	protected void initView() {
		expandableList = (ExpandableListView) root.findViewById(R.id.expandablelistview);
		adapter = new TreeViewAdapter(getActivity());
			expandableList.setAdapter(adapter);
			/**默认展开所有分组*/
			for (int i= 0;i<adapter.getGroupCount(); i++) {
				expandableList.expandGroup(i);
			}
		// Rebuilds the totals from scratch instead of adjusting them: both sums are zeroed, every
		// row's checked flag is set to the new state, and when checking, each row's price and
		// deposit are added. Only the DTO flags change; row checkboxes pick them up at the next
		// notifyDataSetChanged, which does not fire their listeners.
		qunxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			/**
  			 * 全选
			 */
			@Override
			public void onCheckedChanged(CompoundButton button,
					boolean ischecked){
				
				total_price = new BigDecimal(0);
				total_dingjin = new BigDecimal(0);
				for (int i = 0; i < list_movies.size(); i++) {
					list_movies.get(i).setChecked(ischecked);
					if(ischecked){
						ShopCarPacketDTO shopCarPacketDTO = list_movies.get(i);
						// A type-1 entry's price is already the whole-list total from
						// apiMessage(1023), so it is added as is, while its deposit is summed item
						// by item from the backing list.
						if (shopCarPacketDTO.getType() == 1) {

							total_price = total_price.add(shopCarPacketDTO.getPrice());
							if (shopCarPacketDTO.getName().equals("代付自选套餐")) {
								for (int j = 0; j < list_eqdaifu.size(); j++) {
									ShopCarEquipmentDTO shopCarEquipmentDTO = list_eqdaifu.get(j);
									// Item deposit = price × dayNum × discount/100 × productNum ×
									// depositPercent/100. For example, price 100 for 2 days at
									// discount "90", 1 unit and 30 percent gives 100×2×0.9×1×0.3 =
									// 54.
									total_dingjin = total_dingjin.add(shopCarEquipmentDTO.getPrice().multiply(new
                                            BigDecimal(shopCarEquipmentDTO.getDayNum().intValue())).multiply(new
                                            BigDecimal(Double.parseDouble(shopCarEquipmentDTO.getDiscount())/100)).
                                            multiply(new BigDecimal(shopCarEquipmentDTO.getProductNum().intValue())).multiply(
                                            new BigDecimal(shopCarEquipmentDTO.getDepositPercent().intValue()/100.0)));
									System.out.println(shopCarEquipmentDTO.getPrice()+"*"+shopCarEquipmentDTO.getDepositPercent());
									System.out.println(total_dingjin.intValue()+"========");
								}
							}else if(shopCarPacketDTO.getName().equals("自选套餐")){
								for (int j = 0; j < list_equipment.size(); j++) {
									ShopCarEquipmentDTO shopCarEquipmentDTO = list_equipment.get(j);
									total_dingjin = total_dingjin.add(shopCarEquipmentDTO.getPrice().multiply(new
                                            BigDecimal(shopCarEquipmentDTO.getDayNum().intValue())).multiply(new
                                            BigDecimal(Double.parseDouble(shopCarEquipmentDTO.getDiscount())/100)).
                                            multiply(new BigDecimal(shopCarEquipmentDTO.getProductNum().intValue())).multiply(
                                            new BigDecimal(shopCarEquipmentDTO.getDepositPercent().intValue()/100.0)));
                                    System.out.println(shopCarEquipmentDTO.getPrice() + "*" + shopCarEquipmentDTO.getDepositPercent());
									System.out.println(total_dingjin.intValue()+"========");
								}
							}
						}else {
							// A type-0 packet is priced as price × dayNum × discount/100 without
							// any quantity. For example, 200 for 3 days at "80" gives 480, and
							// with a depositPercent of 50 the deposit is 240.
							total_price = total_price.add(shopCarPacketDTO.getPrice().multiply(new BigDecimal(shopCarPacketDTO.getDayNum().intValue()).multiply(new BigDecimal(Double.parseDouble(shopCarPacketDTO.getDiscount())/100))));
							total_dingjin = total_dingjin.add(shopCarPacketDTO.getPrice().multiply(new BigDecimal(shopCarPacketDTO.getDayNum().intValue()).multiply(new BigDecimal(Double.parseDouble(shopCarPacketDTO.getDiscount())/100))).multiply(new BigDecimal(shopCarPacketDTO.getDepositPercent().intValue()/100.0)));
							System.out.println(shopCarPacketDTO.getPrice()+"*"+shopCarPacketDTO.getDepositPercent());
							System.out.println(total_dingjin.intValue()+"========");
						}
						// The packet's dandian children (parentid equals thisid) add their own
						// price and deposit, and these include productNum.
						if(shopCarPacketDTO.getThisid()!=null&&!shopCarPacketDTO.getThisid().equals("")){
							for (int j = 0; j < dandian.size(); j++) {
								ShopCarEquipmentDTO shopCarEquipmentDTO = dandian.get(j);
								// Items enter dandian only when their parentid is non-empty, so
								// calling equals on it here is safe.
								if(shopCarEquipmentDTO.getParentid().equals(shopCarPacketDTO.getThisid())){
									total_price = total_price.add(shopCarEquipmentDTO.getPrice().multiply(new
                                            BigDecimal(shopCarEquipmentDTO.getDayNum().intValue())).multiply(new
                                            BigDecimal(Double.parseDouble(shopCarEquipmentDTO.getDiscount())/100)).
                                            multiply(new BigDecimal(shopCarEquipmentDTO.getProductNum().intValue())));
									total_dingjin = total_dingjin.add(shopCarEquipmentDTO.getPrice().multiply(new
                                            BigDecimal(shopCarEquipmentDTO.getDayNum().intValue())).multiply(new
                                            BigDecimal(Double.parseDouble(shopCarEquipmentDTO.getDiscount())/100)).
                                            multiply(new BigDecimal(shopCarEquipmentDTO.getProductNum().intValue())).multiply(new
                                            BigDecimal(shopCarEquipmentDTO.getDepositPercent().intValue()/100.0)));
									System.out.println(shopCarEquipmentDTO.getPrice()+"*"+shopCarEquipmentDTO.getDepositPercent());
									System.out.println(total_dingjin.intValue()+"========");
								}
							}
						}
					}
				}
				for (int s = 0; s < list_shoot.size(); s++) {
					list_shoot.get(s).setChecked(ischecked);
					if(ischecked){
						ShopCarSceneDTO sdo = list_shoot.get(s);
						// The rate is chosen by the lease type's text: "days" uses price,
						// "halfDay" uses halfPrice, and anything else uses hourPrice; the rate is
						// then multiplied by dayNum. For example, halfPrice 150 with dayNum 2
						// gives 300, and a 20 percent deposit on that is 60.
						BigDecimal sp = (sdo.getLeaseTimeType().toString().equals("days") ? sdo.getPrice()
								: sdo.getLeaseTimeType().toString().equals("halfDay") ? sdo.getHalfPrice() : sdo.getHourPrice())
								.multiply(new BigDecimal(sdo.getDayNum().intValue()));
						total_price = total_price.add(sp);
						total_dingjin = total_dingjin.add(sp.multiply(new BigDecimal(list_shoot.get(s).getDepositPercent().intValue()/100.0)));
                        System.out.println(total_dingjin.doubleValue() + "====================");
                    }
				}
				// df always shows two decimals, e.g. 1234.5 is shown as "1234.50元".
				tv_total_privce.setText(df.format(total_price.doubleValue())+"元");
				if(!ischecked){
					bt_checkout.setText("0 元");
                    ll_dingjin.setBackgroundColor(0xFF888888);
					total_num = 0;
				}else{
					// Every row in both groups counts as chosen after select-all.
					total_num = list_movies.size()+list_shoot.size();
					bt_checkout.setText(df.format(total_dingjin.doubleValue())+"元");
					ll_dingjin.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Posts the member token for the cart list; the reply is stored in appApiResponse and handled
	 * as 1023 on the UI thread, unless the fragment has lost its activity.
	 */
	private void getList(){
		RequestParams params = new RequestParams("http://api.example:8080/app/api/shopCar/list");
		params.addQueryStringParameter("token",AppMemberCommon.getInstance().getCurrentMember().getToken() );
		ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

			@Override
			public void getIOAuthCallBack(AppResponse resp) {
				appApiResponse = resp;
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						apiMessage(1023);
					}
				});
			}
		});
	}

	/**
	 * Dispatches on the request code that each network callback passes in. Each case hides the
	 * progress dialog first and turns any exception into the app_exception toast. Status "1" means
	 * success; in 1028, 1029 and 1031, status "2" opens the login popup, and any other status
	 * shows the server message.
	 */
	@Override
	protected void apiMessage(int what) {
		ShopCarEquipmentDTO ddd;
		switch (what) {
				case 1023: {
					try {
						AppCore.getInstance().progressDialogHide();
						if (appApiResponse.getStatus().equals("1")) {
							// The response data is converted to its string form and parsed by Gson
							// into a Cart.
							Cart cart = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(),
									new TypeToken<Cart>(){}.getType());
							// The lists are cleared before refilling so repeated loads do not
							// duplicate rows.
							list_movies.clear();
							list_movies.addAll(cart.getPacketList());
							list_shoot.clear();
							list_shoot.addAll(cart.getSceneList());
							list_equipment.clear();
							list_eqdaifu.clear();
							dandian.clear();
							// If select-all was ticked, unticking it runs its listener, which
							// zeroes the totals and clears the flags; if it was already unticked
							// nothing fires, so the fields are reset explicitly below.
							qunxuan.setChecked(false);
							total_price = new BigDecimal(0);
							total_dingjin = new BigDecimal(0);
							tv_total_privce.setText(df.format(total_price.doubleValue())+"元");
							bt_checkout.setText("订金：0 元");
							List<ShopCarEquipmentDTO> ccc = cart.getEquipmentList();
							if (ccc != null && ccc.size() > 0) {
								for (int i = 0; i < ccc.size(); i++) {
									ddd = ccc.get(i);
									// Split by parentid: items with a null or empty parentid go to
									// list_equipment for now, and every other item goes to
									// dandian.
									if (TextUtils.isEmpty(ddd.getParentid())) {
										list_equipment.add(ddd);
									} else {
										dandian.add(ddd);
									}
								}
							}
							if (list_equipment.size() > 0) {
								ShopCarPacketDTO packetDTO = new ShopCarPacketDTO();
								ShopCarPacketDTO packetDTO2 = new ShopCarPacketDTO();
								packetDTO.setChecked(false);
								packetDTO2.setChecked(false);
								Long totalprice = 0L;
								Long totalprice2 = 0L;
								// Each parentless item's full price is summed as a long. Items
								// with an empty daifuno add to totalprice; the others are copied
								// into list_eqdaifu and add to totalprice2.
								for (int i = 0; i < list_equipment.size(); i++) {
									ShopCarEquipmentDTO e = list_equipment.get(i);
									System.out.println(e.toString()+e.getMenuId());
									if (TextUtils.isEmpty(e.getDaifuno())) {
										// The discount is a whole percent, so 100 means full
										// price. Multiplying before dividing truncates only once:
										// price 99 × 1 unit × 1 day × 85 = 8415, and 8415 / 100 =
										// 84.
										int zhekou = Integer.parseInt(e.getDiscount());
										if (zhekou != 100) {//有折扣
											totalprice += e.getLongPrice()*e.getProductNum()*e.getDayNum()*zhekou/100;
										} else {
											totalprice += e.getLongPrice()*e.getProductNum()*e.getDayNum();
										}
									} else {
										list_eqdaifu.add(e);//代付自选套餐
										int zhekou = Integer.parseInt(e.getDiscount());
										if (zhekou != 100) {//有折扣
											totalprice2 += e.getLongPrice()*e.getProductNum()*e.getDayNum()*zhekou/100;
										} else {
											totalprice2 += e.getLongPrice()*e.getProductNum()*e.getDayNum();
										}
									}
								}
								// The 代付 items are removed from list_equipment only after the
								// indexed loop, so the loop never skips items while the list
								// shrinks.
								for (int i = 0; i < list_eqdaifu.size(); i++) {
									list_equipment.remove(list_eqdaifu.get(i));
								}
								// A synthetic entry is created only when its list is non-empty.
								// Its price is the long sum, and its discount and image come from
								// the first item, with a fixed prefix stripped from the image
								// path.
								if (list_eqdaifu.size() > 0) {
									packetDTO2.setPrice(totalprice2);
									packetDTO2.setDayNum(packetDTO2.getDayNum());
									packetDTO2.setName("代付自选套餐");
									packetDTO2.setImgpath(list_eqdaifu.get(0).getImgpath().replace("http://203.0.113.10/upload", ""));
									packetDTO2.setType(1);
									packetDTO2.setDiscount(list_eqdaifu.get(0).getDiscount());
									// Synthetic entries are appended after the server packets, and
									// "代付自选套餐" comes before "自选套餐" when both exist.
									list_movies.add(packetDTO2);
									System.out.println(totalprice2+"packetDTOtotalprice");
								}
								if (list_equipment.size() > 0) {
									packetDTO.setPrice(totalprice);
									packetDTO.setDayNum(packetDTO.getDayNum());
									packetDTO.setName("自选套餐");
									packetDTO.setImgpath(list_equipment.get(0).getImgpath().replace("http://203.0.113.10/upload", ""));
									packetDTO.setType(1);
									packetDTO.setDiscount(list_equipment.get(0).getDiscount());
									list_movies.add(packetDTO);
									System.out.println(total_price+"total_price");
								}
							} else {
								 equipmentStrings = "";
							}
							adapter.notifyDataSetChanged();
							// The empty-cart view is swapped for the list only when rows exist; an
							// empty reply leaves the visibility as it was.
							if (list_movies.size()+list_shoot.size()> 0) {
								total_num = 0;
								rl_gouwuchewu.setVisibility(View.GONE);
								expandableList.setVisibility(View.VISIBLE);
								// The badge count is the row count, including synthetic entries.
								mainActivity.setCarnum(list_movies.size()+list_shoot.size());
							}
						} else {
							AppCore.getInstance().toast(appApiResponse.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
						AppCore.getInstance().toast(getString(R.string.app_exception));
					}
					break;
				}
				// Result of either delete request. On success the cart is reloaded; on a status
				// other than "1" or "2", the message is shown and the list is reloaded anyway.
				case 1028: {
					try {
						AppCore.getInstance().progressDialogHide();
						if (appApiResponse.getStatus().equals("1")) {
							AppCore.getInstance().toast("删除成功！");
							getList();
						} else if(appApiResponse.getStatus().equals("2")){
							new ToLoginPup(getActivity(), rl_gouwuchewu);
						}
						else {
							AppCore.getInstance().toast(appApiResponse.getMsg());
							getList();
						}
					} catch (Exception e) {
						e.printStackTrace();
						AppCore.getInstance().toast(getString(R.string.app_exception));
					}
					break;
				}
				case 1029: {
					try {
						AppCore.getInstance().progressDialogHide();
						if (appApiResponse.getStatus().equals("1")) {
							// On success, the response data is parsed into the shop field.
							shop = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Shop.class);
						} else if(appApiResponse.getStatus().equals("2")){
							new ToLoginPup(getActivity(), rl_gouwuchewu);
						} else {
							AppCore.getInstance().openErrorTip(getActivity(), appApiResponse.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
						AppCore.getInstance().toast(getString(R.string.app_exception));
					}
					break;
				}
				// Settlement result. On success, the order and shopCarNoStrings are passed to
				// PayRarnestActivity under the keys "object" and "shopCarNoStrings". On another
				// failure status, mess is set first because the PopupWindows2 constructor reads
				// it.
				case 1031: {
					try {
						AppCore.getInstance().progressDialogHide();
						if (appApiResponse.getStatus().equals("1")) {
							Bundle bundle = new Bundle();
							AppOrderPayResponse order = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(),
									new TypeToken<AppOrderPayResponse>(){}.getType());
							bundle.putSerializable("object", order);
							bundle.putString("shopCarNoStrings", shopCarNoStrings);
							AppCore.getInstance().openActivity(PayRarnestActivity.class, bundle);
						}else if(appApiResponse.getStatus().equals("2")){
							new ToLoginPup(getActivity(), rl_gouwuchewu);
						}
						else {
							mess = appApiResponse.getMsg();
							new PopupWindows2(getActivity(),bt_checkout);
						}
					} catch (Exception e) {
						e.printStackTrace();
						AppCore.getInstance().toast(getString(R.string.app_exception));
					}
					break;
				}
				default:
					break;
		}
	}
	protected void getShopData(String shopNo) {

	}
	/**
	 * Serves the two groups straight from the fragment's lists, so any change to those lists needs
	 * notifyDataSetChanged. Each child view binds its own click, delete and check listeners, which
	 * work on the shared totals through the row's group and child positions.
	 */
	public class TreeViewAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater;
		private LayoutInflater inflater1;
		public TreeViewAdapter(Context c) {
			this.inflater = LayoutInflater.from(c);
			this.inflater1 = LayoutInflater.from(c);
		}
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Group 0 reads list_movies and any other group reads list_shoot; the same rule is
			// repeated throughout the adapter.
			return groupPosition == 0?list_movies.get(childPosition):list_shoot.get(childPosition);
		}
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which matches hasStableIds returning false.
			return childPosition;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call, ignoring convertView, so the listeners are
			// always bound for the current position.
			View view = (View)this.inflater1.inflate(R.layout.cart_list_item, null);
			CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
			TextView tv_package = (TextView) view.findViewById(R.id.tv_package);
			ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
			TextView tv_daifu_shouji = (TextView) view.findViewById(R.id.tv_daifu_shouji);
			TextView tv_daifu_name = (TextView) view.findViewById(R.id.tv_daifu_name);
			// In group 0, an entry whose other value is above zero gets its day count appended,
			// e.g. other 7 gives name + "(7天折扣)". Scene rows show only their name.
			tv_package.setText(groupPosition == 0?list_movies.get(childPosition).getOther()
					.intValue() > 0?list_movies.get(childPosition).getName()+"("+list_movies.get(childPosition)
					.getOther()+"天折扣)":list_movies.get(childPosition).getName():list_shoot.get(childPosition).getName());

			BigDecimal p = new BigDecimal(0);
			if(groupPosition==0){
				// The payer phone and name lines are shown only when the entry carries them.
				if (!TextUtils.isEmpty(list_movies.get(childPosition).getDaifuno())) {
					tv_daifu_shouji.setText("代付人手机：" + list_movies.get(childPosition).getDaifuno());
					tv_daifu_shouji.setVisibility(View.VISIBLE);
				} else {
					tv_daifu_shouji.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(list_movies.get(childPosition).getDaifuname())) {
					tv_daifu_name.setText("代付人：" + list_movies.get(childPosition).getDaifuname());
					tv_daifu_name.setVisibility(View.VISIBLE);
				} else {
					tv_daifu_name.setVisibility(View.GONE);
				}
				// Type-1 entries show their stored list total unchanged.
				if (list_movies.get(childPosition).getType() == 1){
					p = list_movies.get(childPosition).getPrice();
				}else {
					// A type-0 packet shows its own discounted price plus its matching dandian
					// children's prices. For example, 200×3×0.8 = 480 for the packet, plus one
					// child 50×3×1.0×2 = 300, shows 780.00元.
					double zhekou = Double.parseDouble(list_movies.get(childPosition).getDiscount());
					p = list_movies.get(childPosition).getPrice().multiply(new BigDecimal(list_movies.get(childPosition).getDayNum().intValue()).multiply(new BigDecimal(zhekou/100.0)));
					if(!TextUtils.isEmpty(list_movies.get(childPosition).getThisid())){
						for(int i = 0;i<dandian.size();i++){
							ShopCarEquipmentDTO shopCarEquipmentDTO = dandian.get(i);
							double zhekou2 = Double.parseDouble(shopCarEquipmentDTO.getDiscount());
							if(shopCarEquipmentDTO.getParentid().equals(list_movies.get(childPosition).getThisid())){
								p = p.add(shopCarEquipmentDTO.getPrice().multiply(new BigDecimal(shopCarEquipmentDTO.getDayNum().intValue()).multiply(new BigDecimal(zhekou2/100.0)).multiply(new BigDecimal(shopCarEquipmentDTO.getProductNum().intValue()))));
							}
						}
					}
				}
			}else {
				ShopCarSceneDTO sdo = list_shoot.get(childPosition);
				if (!TextUtils.isEmpty(list_shoot.get(childPosition).getDaifuno())) {
					tv_daifu_shouji.setText("代付人手机：" + list_shoot.get(childPosition).getDaifuno());
					tv_daifu_shouji.setVisibility(View.VISIBLE);
				} else {
					tv_daifu_shouji.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(list_shoot.get(childPosition).getDaifuname())) {
					tv_daifu_name.setText("代付人：" + list_shoot.get(childPosition).getDaifuname());
					tv_daifu_name.setVisibility(View.VISIBLE);
				} else {
					tv_daifu_name.setVisibility(View.GONE);
				}

				// Same rate choice as select-all: days, halfDay, or else the hourly price, times
				// dayNum.
				if (sdo.getLeaseTimeType().toString().equals("days"))
					p = sdo.getPrice().multiply(new BigDecimal(sdo.getDayNum().intValue()));
				else if (sdo.getLeaseTimeType().toString().equals("halfDay"))
					p = sdo.getHalfPrice().multiply(new BigDecimal(sdo.getDayNum().intValue()));
				else
					p = sdo.getHourPrice().multiply(new BigDecimal(sdo.getDayNum().intValue()));
			}
			tv_price.setText(df.format(p.doubleValue())+"元");
			ImageLoaderUtils.getInstance().display(iv_image, groupPosition == 0?list_movies.get(childPosition)
					.getImgpath():list_shoot.get(childPosition).getImgpath(), R.drawable.default_img);
			// The box is set before its listener is attached below, so binding a row never fires
			// the listener or changes the totals.
			checkbox.setChecked(groupPosition == 0?list_movies.get(childPosition)
					.getChecked():list_shoot.get(childPosition).getChecked());
			// For group 0 this price leaves out dandian children; the check listener adds those
			// separately. For scenes it equals the displayed price.
			final BigDecimal price;
			if(groupPosition==0){
				 if (list_movies.get(childPosition).getType() == 1){
					 price = list_movies.get(childPosition).getPrice();
				 }else {
					 price = list_movies.get(childPosition).getPrice().multiply(new BigDecimal(list_movies.get(childPosition).getDayNum().intValue()).multiply(new BigDecimal(Double.parseDouble(list_movies.get(childPosition).getDiscount())/100)));
				 }
			 }else {
				  price = p;
			 }
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//跳到套餐或者场景页面
					Bundle bundle = new Bundle();
					if(groupPosition == 0){
						// A type-0 packet is copied into an AppPacKet, and its matching dandian
						// children are collected. The package page chosen by menu id receives them
						// under "shoppack", "other" and "dandianjihe".
						if (list_movies.get(childPosition).getType() == 0) {
							ShopCarPacketDTO p = list_movies.get(childPosition);
							AppPacKet pack = new AppPacKet();
							pack.setPacketNo(p.getPacketNo());
							pack.setShopNo(p.getShopNo());
							pack.setPacketName(p.getName());
							pack.setImg(p.getPreImgpath());
							pack.setPrice(p.getLongPrice());
							pack.setSales(p.getSales() + "");
							pack.setThisid(p.getThisid());
							pack.setStock(p.getStock() + "");
							pack.setScore(p.getScore());
							pack.setDepositPercent(p.getDepositPercent() + "");
							pack.setDiscount(p.getDiscount());
							pack.setLeaseTime(p.getLeaseTime());
							pack.setShopCarNo(p.getShopCarNo());
							pack.setDayNum(p.getDayNum());
							bundle.putString("other", p.getOther() + "");
							bundle.putSerializable("shoppack", pack);
							ShopCarEquipmentDTO dto;
							final List<ShopCarEquipmentDTO> list = new ArrayList<ShopCarEquipmentDTO>();
							for (int i = 0; i < dandian.size(); i++) {
								System.out.println("dandian"+dandian.get(i).getParentid());
								System.out.println("parenid"+p.getThisid());
								// TextUtils.equals compares without throwing when either id is
								// null.
								if (TextUtils.equals(pack.getThisid(), dandian.get(i).getParentid())) {
									dto = dandian.get(i);
									list.add(dto);
									AppTianJiaDanDian appTianJiaDanDian = new AppTianJiaDanDian();
									appTianJiaDanDian.setDaynum(dandian.get(i).getDayNum());
									appTianJiaDanDian.setDiscount(dandian.get(i).getDiscount());
									appTianJiaDanDian.setLease_time(dandian.get(i).getLeaseTime());
									appTianJiaDanDian.setParentid(dandian.get(i).getParentid());
									appTianJiaDanDian.setPrice(dandian.get(i).getPrice().longValue());
									appTianJiaDanDian.setProductname(dandian.get(i).getName());
									appTianJiaDanDian.setProductno(dandian.get(i).getProductNo());
									appTianJiaDanDian.setProductnum(dandian.get(i).getProductNum());
									appTianJiaDanDian.setThisid(dandian.get(i).getThisid());
									appTianJiaDanDian.setUnit(dandian.get(i).getUnit());
									// Each matching child is also appended, as an
									// AppTianJiaDanDian copy, to the application-wide
									// FdApplication.dandianlist.
									FdApplication.dandianlist.add(appTianJiaDanDian);
									System.out.println("dandian=" + FdApplication.dandianlist.size());
								}
							}
							bundle.putSerializable("dandianjihe", (Serializable) list);
							// A null menu id, or any id other than 636, opens
							// CarMoviesPackageActivity; 636 opens CarMoviesPackage2Activity.
							if (list_movies.get(childPosition).getMenuId() == null) {
								AppCore.getInstance().openActivity(CarMoviesPackageActivity.class, bundle);
							} else if (list_movies.get(childPosition).getMenuId().intValue() == 636) {
								AppCore.getInstance().openActivity(CarMoviesPackage2Activity.class, bundle);
							} else {
								AppCore.getInstance().openActivity(CarMoviesPackageActivity.class, bundle);
							}
						} else { //自选套餐
							// Type-1 entries open CartOptionalPackagesActivity with the backing
							// list chosen by name; ArrayList is Serializable, so the cast holds.
							if (list_movies.get(childPosition).getName().equals("自选套餐")) {
								bundle.putSerializable("object", (Serializable) list_equipment);
								AppCore.getInstance().openActivity(CartOptionalPackagesActivity.class, bundle);
							} else if (list_movies.get(childPosition).getName().equals("代付自选套餐")) {
								bundle.putSerializable("object", (Serializable) list_eqdaifu);
								AppCore.getInstance().openActivity(CartOptionalPackagesActivity.class, bundle);
							}
						}
					}else{
						// A scene row is copied field by field into a Shoot and opened in
						// ShootShopActivity under "object".
						ShopCarSceneDTO scene = list_shoot.get(childPosition);
						Shoot shoot = new Shoot();
						shoot.setSceneNo(scene.getSceneNo());
						shoot.setShopNo(scene.getShopNo());
						shoot.setMenuId(scene.getMenuId());
						shoot.setName(scene.getName());
						shoot.setSceneAddress(scene.getSceneAddress());
						shoot.setImgpath(scene.getFullImgpath());
						shoot.setContent(scene.getContent());
						shoot.setPrice(scene.getLongPrice());
						shoot.setHalfPrice(scene.getLongHalfPrice());
						shoot.setHourPrice(scene.getLongHourPrice());
						shoot.setDepositPercent(scene.getDepositPercent());
						shoot.setSales(scene.getSales());
						shoot.setStock(scene.getStock());
						shoot.setScore(scene.getScore());
						shoot.setCommentNum(scene.getCommentNum());
						shoot.setLeaseTime(scene.getLeaseTime());
						shoot.setShopCarNo(scene.getShopCarNo());
						shoot.setDayNum(scene.getDayNum());
						shoot.setLeaseTimeType(scene.getLeaseTimeType());
						shoot.setTelephone(scene.getTelephone());
						shoot.setScanNum(scene.getScanNum());
						bundle.putSerializable("object", shoot);
						AppCore.getInstance().openActivity(ShootShopActivity.class, bundle);
					}
				}
			});
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirmation comes first; the dialog is made non-cancellable below, so only
					// its two buttons close it.
					alertDialog = new AlertDialog.Builder(getActivity())
							.setMessage("\n确定要删除?\n")
							.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

										alertDialog.dismiss();
										if (groupPosition == 0) {
											// A type-1 entry deletes every cart number in its
											// backing list with one batch request. Any other row
											// deletes its own shopCarNo.
											if (list_movies.get(childPosition).getType() == 1) {
												//删除自选套餐
												RequestParams params = new RequestParams("http://api.example:8080/app/api/shopCar/deleteList");
												params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
												params.addQueryStringParameter("limit", "10");
												params.addQueryStringParameter("start", "0");

												StringBuilder stringBuilder = new StringBuilder();
												if (list_movies.get(childPosition).getName().equals("自选套餐")) {
													for (int i = 0; i < list_equipment.size(); i++){
														// An empty builder means no number has been added
														// yet, so the first one gets no leading comma, e.g.
														// "A","B".
														if (TextUtils.isEmpty(stringBuilder)) {
															stringBuilder.append("\"");
															stringBuilder.append(list_equipment.get(i).getShopCarNo());
															stringBuilder.append("\"");
														}else{
															stringBuilder.append(",");
															stringBuilder.append("\"");
															stringBuilder.append(list_equipment.get(i).getShopCarNo());
															stringBuilder.append("\"");
														}
													}
												}else{
													for (int i = 0; i < list_eqdaifu.size(); i++){
														if (TextUtils.isEmpty(stringBuilder)) {
															stringBuilder.append("\"");
															stringBuilder.append(list_eqdaifu.get(i).getShopCarNo());
															stringBuilder.append("\"");
														}else{
															stringBuilder.append(",");
															stringBuilder.append("\"");
															stringBuilder.append(list_eqdaifu.get(i).getShopCarNo());
															stringBuilder.append("\"");
														}

													}
												}
												params.addQueryStringParameter("shopCarNoString", stringBuilder.toString());//批量删除购物车。

												ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

																						   @Override
																						   public void getIOAuthCallBack(AppResponse resp) {
																							   appApiResponse = resp;
																							   if (getActivity() == null) {
																							   	return;
																							   }
																							   getActivity().runOnUiThread(new Runnable() {

																								   @Override
																								   public void run() {
																									   apiMessage(1028);
																								   }
																							   });
																						   }
																					   });
											}else{
												RequestParams params = new RequestParams("http://api.example:8080/app/api/shopCar/delete");
												params.addQueryStringParameter("shopCarNo", list_movies.get(childPosition).getShopCarNo());
												params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());

												ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

																						   @Override
																						   public void getIOAuthCallBack(AppResponse resp) {
																							   appApiResponse = resp;
																							   if (getActivity() == null) {
																							   	return;
																							   }
																							   getActivity().runOnUiThread(new Runnable() {

																								   @Override
																								   public void run() {
																									   apiMessage(1028);
																								   }
																							   });
																						   }
																					   });
											}
										} else {//场景
											RequestParams params = new RequestParams("http://api.example:8080/app/api/shopCar/delete");
											params.addQueryStringParameter("shopCarNo", list_shoot.get(childPosition).getShopCarNo());
											params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());

											ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {

																					   @Override
																					   public void getIOAuthCallBack(AppResponse resp) {
																						   appApiResponse = resp;
																						   if (getActivity() == null) {
																						   	return;
																						   }
																						   getActivity().runOnUiThread(new Runnable() {

																							   @Override
																							   public void run() {
																								   apiMessage(1028);
																							   }
																						   });
																					   }
																				   });
										}
										// The counter and badge change at once, before the server
										// answers; the 1028 handler then reloads the list through
										// getList.
										total_num--;
										// The deleted row is still in the lists until that reload,
										// hence the minus one.
										mainActivity.setCarnum(list_movies.size()+list_shoot.size()-1);
										adapter.notifyDataSetChanged();
								}
					}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
										alertDialog.dismiss();
								}
							}).create();
							alertDialog.setCancelable(false);
							alertDialog.show();							
				}
			});
			// Adjusts the totals incrementally for one row. Checking adds the row's deposit and
			// price, and unchecking subtracts the same amounts. The new state is then written back
			// to the row's DTO.
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				/**
	  			 * 单项选中，更新总价和定金
				 */
				@Override
				public void onCheckedChanged(CompoundButton button,
						boolean ischecked){
					if (ischecked) {
					if (groupPosition == 0) {
						ShopCarPacketDTO shopCarPacketDTO = list_movies.get(childPosition);

							// For a type-1 entry only the deposit is summed here, item by item
							// from its backing list; its price is the stored total added below.
							if (shopCarPacketDTO.getType() == 1) {

								if (shopCarPacketDTO.getName().equals("代付自选套餐")) {
									for (int j = 0; j < list_eqdaifu.size(); j++) {
										ShopCarEquipmentDTO shopCarEquipmentDTO = list_eqdaifu.get(j);
										total_dingjin = total_dingjin.add(shopCarEquipmentDTO.getPrice().multiply(new
                                                BigDecimal(shopCarEquipmentDTO.getDayNum().intValue())).multiply(new
                                                BigDecimal(Double.parseDouble(shopCarEquipmentDTO.getDiscount())/100)).
                                                multiply(new BigDecimal(shopCarEquipmentDTO.getProductNum().intValue())).multiply(
                                                new BigDecimal(shopCarEquipmentDTO.getDepositPercent().intValue()/100.0)));
										System.out.println(total_dingjin.intValue()+"========");
									}
								}else if(shopCarPacketDTO.getName().equals("自选套餐")){
									for (int j = 0; j < list_equipment.size(); j++) {
										ShopCarEquipmentDTO shopCarEquipmentDTO = list_equipment.get(j);
										total_dingjin = total_dingjin.add(shopCarEquipmentDTO.getPrice().multiply(new
                                                BigDecimal(shopCarEquipmentDTO.getDayNum().intValue())).multiply(new
                                                BigDecimal(Double.parseDouble(shopCarEquipmentDTO.getDiscount())/100)).
                                                multiply(new BigDecimal(shopCarEquipmentDTO.getProductNum().intValue())).multiply(
                                                new BigDecimal(shopCarEquipmentDTO.getDepositPercent().intValue()/100.0)));
										System.out.println(total_dingjin.intValue()+"========");
									}
								}
							}else {
								// A packet with a thisid adds its own deposit, plus each matching
								// child's price and deposit, since price above leaves the children
								// out.
								if(shopCarPacketDTO.getThisid()!=null&&!shopCarPacketDTO.getThisid().equals("")){
                                    total_dingjin = total_dingjin.add(list_movies.get(childPosition).getPrice().multiply(new
                                            BigDecimal(list_movies.get(childPosition).getDayNum().intValue()).multiply(new
                                            BigDecimal(Double.parseDouble(list_movies.get(childPosition).getDiscount()) / 100)).multiply(new BigDecimal(list_movies.get(childPosition).getDepositPercent().intValue() / 100.0))));
                                    for (int i = 0; i < dandian.size(); i++) {
										ShopCarEquipmentDTO shopCarEquipmentDTO = dandian.get(i);
										if (shopCarEquipmentDTO.getParentid().equals(shopCarPacketDTO.getThisid())) {
											total_price = total_price.add(shopCarEquipmentDTO.getPrice().multiply(new
                                                    BigDecimal(shopCarEquipmentDTO.getDayNum().intValue())).multiply(new
                                                    BigDecimal(Double.parseDouble(shopCarEquipmentDTO.getDiscount()) / 100)).multiply
                                                    (new BigDecimal(shopCarEquipmentDTO.getProductNum().intValue())));
											total_dingjin = total_dingjin.add(shopCarEquipmentDTO.getPrice().multiply(new
                                                    BigDecimal(shopCarEquipmentDTO.getDayNum().intValue())).multiply(new
                                                    BigDecimal(Double.parseDouble(shopCarEquipmentDTO.getDiscount()) / 100)).multiply
                                                    (new BigDecimal(shopCarEquipmentDTO.getProductNum().intValue())).multiply(new
                                                    BigDecimal(shopCarEquipmentDTO.getDepositPercent().intValue() / 100.0)));
										}
									}
								}else{
                                    total_dingjin = total_dingjin.add(list_movies.get(childPosition).getPrice().multiply(new
                                            BigDecimal(list_movies.get(childPosition).getDayNum().intValue()).multiply(new
                                            BigDecimal(Double.parseDouble(list_movies.get(childPosition).getDiscount()) / 100)).multiply(new BigDecimal(list_movies.get(childPosition).getDepositPercent().intValue() / 100.0))));                                }
							}
					} else {
						// A scene's deposit is its lease price × depositPercent/100.
						total_dingjin = total_dingjin.add(price.multiply(new BigDecimal(list_shoot.get(childPosition).getDepositPercent().intValue()/100.0)));
					}
							total_price = total_price.add(price);
							total_num++;
							ll_dingjin.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
					}
					else {
						// Mirrors the checking branch, subtracting exactly what checking added.
						if(groupPosition == 0){
							ShopCarPacketDTO shopCarPacketDTO = list_movies.get(childPosition);

							if (shopCarPacketDTO.getType() == 1) {

								if (shopCarPacketDTO.getName().equals("代付自选套餐")) {
									for (int j = 0; j < list_eqdaifu.size(); j++) {
										ShopCarEquipmentDTO shopCarEquipmentDTO = list_eqdaifu.get(j);
										total_dingjin = total_dingjin.subtract(shopCarEquipmentDTO.getPrice().multiply(new
                                                BigDecimal(shopCarEquipmentDTO.getDayNum().intValue())).multiply(new
                                                BigDecimal(Double.parseDouble(shopCarEquipmentDTO.getDiscount())/100)).
                                                multiply(new BigDecimal(shopCarEquipmentDTO.getProductNum().intValue())).multiply(
                                                new BigDecimal(shopCarEquipmentDTO.getDepositPercent().intValue()/100.0)));
										System.out.println(total_dingjin.intValue()+"========");
									}
								}else if(shopCarPacketDTO.getName().equals("自选套餐")){
									for (int j = 0; j < list_equipment.size(); j++) {
										ShopCarEquipmentDTO shopCarEquipmentDTO = list_equipment.get(j);
										total_dingjin = total_dingjin.subtract(shopCarEquipmentDTO.getPrice().multiply(new
                                                BigDecimal(shopCarEquipmentDTO.getDayNum().intValue())).multiply(new
                                                BigDecimal(Double.parseDouble(shopCarEquipmentDTO.getDiscount())/100)).
                                                multiply(new BigDecimal(shopCarEquipmentDTO.getProductNum().intValue())).multiply(
                                                new BigDecimal(shopCarEquipmentDTO.getDepositPercent().intValue()/100.0)));
										System.out.println(total_dingjin.intValue()+"========");
									}
								}
							}else {
								if(shopCarPacketDTO.getThisid()!=null&&!shopCarPacketDTO.getThisid().equals("")){
                                    total_dingjin = total_dingjin.subtract(list_movies.get(childPosition).getPrice().multiply(new
                                            BigDecimal(list_movies.get(childPosition).getDayNum().intValue()).multiply(new
                                            BigDecimal(Double.parseDouble(list_movies.get(childPosition).getDiscount()) / 100)).multiply(new BigDecimal(list_movies.get(childPosition).getDepositPercent().intValue() / 100.0))));
                                    for (int i = 0; i < dandian.size(); i++) {
										ShopCarEquipmentDTO shopCarEquipmentDTO = dandian.get(i);
										if (shopCarEquipmentDTO.getParentid().equals(shopCarPacketDTO.getThisid())) {
											total_price = total_price.subtract(shopCarEquipmentDTO.getPrice().multiply(new
                                                    BigDecimal(shopCarEquipmentDTO.getDayNum().intValue())).multiply(new
                                                    BigDecimal(Double.parseDouble(shopCarEquipmentDTO.getDiscount()) / 100)).multiply
                                                    (new BigDecimal(shopCarEquipmentDTO.getProductNum().intValue())));
											total_dingjin = total_dingjin.subtract(shopCarEquipmentDTO.getPrice().multiply(new
                                                    BigDecimal(shopCarEquipmentDTO.getDayNum().intValue())).multiply(new
                                                    BigDecimal(Double.parseDouble(shopCarEquipmentDTO.getDiscount()) / 100)).multiply
                                                    (new BigDecimal(shopCarEquipmentDTO.getProductNum().intValue())).multiply(new
                                                    BigDecimal(shopCarEquipmentDTO.getDepositPercent().intValue() / 100.0)));
										}
									}
								}else{
                                    total_dingjin = total_dingjin.subtract(list_movies.get(childPosition).getPrice().multiply(new
                                            BigDecimal(list_movies.get(childPosition).getDayNum().intValue()).multiply(new
                                            BigDecimal(Double.parseDouble(list_movies.get(childPosition).getDiscount()) / 100)).multiply(new BigDecimal(list_movies.get(childPosition).getDepositPercent().intValue() / 100.0))));                                }
							}
						} else {
							total_dingjin = total_dingjin.subtract(price.multiply(new BigDecimal(list_shoot.get(childPosition).getDepositPercent().intValue()/100.0)));
						}

						total_price = total_price.subtract(price);
						total_num--;
						if(total_num < 1){
							ll_dingjin.setBackgroundColor(0xFF888888);
						}
					}
					// The flag is written back so select-all, checkout and later rebinding all see
					// the new state.
					if(groupPosition == 0){
						list_movies.get(childPosition).setChecked(ischecked);
					}else{
						list_shoot.get(childPosition).setChecked(ischecked);
					}
					// compareTo returning -1 means the total went negative, so it is clamped to
					// zero before display.
					if (total_price.compareTo(new BigDecimal(0)) == -1) {
						total_price = new BigDecimal(0);
					}
					tv_total_privce.setText(df.format(total_price.doubleValue())+"元");
					// A deposit of exactly zero greys the panel; any other value shows the
					// formatted amount.
					if (total_dingjin.doubleValue() == 0) {
						bt_checkout.setText("0  元");
                        ll_dingjin.setBackgroundColor(0xFF888888);
					}else {
						bt_checkout.setText(df.format(total_dingjin.doubleValue())+" 元");
						ll_dingjin.setBackgroundColor(getResources().getColor(R.color.yingguanglv));
					}
				}
			});
			return view;

		}

		@Override
		public int getChildrenCount(int groupPosition) {

			return groupPosition == 0? list_movies.size(): list_shoot.size();
		}
		@Override
		public Object getGroup(int groupPosition) {
			return categoryNames[groupPosition];
		}
		@Override
		public int getGroupCount() {
			return categoryNames.length;
		}
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			View view = (View)this.inflater.inflate(R.layout.category_list_item, null);
			TextView tv_cate = (TextView) view.findViewById(R.id.tv_cate);
			// The header shows the row count, e.g. three rows give the category name + "(3件)".
			String children_size = "("+(groupPosition == 0 ?list_movies.size():list_shoot.size()) + "件)";
			tv_cate.setText(categoryNames[groupPosition]+children_size);
			ImageView Arrow = (ImageView) view.findViewById(R.id.iv_Arrow); 
			// The arrow icon follows the group's expanded state.
			if (isExpanded) Arrow.setImageResource(R.drawable.ic_gouwuche_you); 
			else Arrow.setImageResource(R.drawable.ic_gouwuche_xia);
			return view;
		}
		@Override
		public boolean hasStableIds() {
			return false;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable through the list; each child view handles taps with its own
			// listener.
			return false;
		}
		public void setQuanXuan(Boolean b){
		}
	}
	 /**
	  * A full-screen popup at the bottom of the screen that shows mess with the phone lines
	  * hidden. The constructor shows it, so creating an instance is enough to display it, and its
	  * button dismisses it.
	  */
	 public class PopupWindows2 extends PopupWindow {
		   @SuppressLint("SimpleDateFormat")
	public PopupWindows2(Context mContext, View parent) {

			   View view = View.inflate(mContext, R.layout.view_stock, null);
			   view.startAnimation(AnimationUtils.loadAnimation(mContext,
					   R.anim.fade_in));
			   setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			   setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			   setBackgroundDrawable(new BitmapDrawable());
			   setFocusable(true);
			   setOutsideTouchable(true);
			   setContentView(view);
			   // The popup is shown before its child views are looked up; they belong to the same
			   // content view, so the text set afterwards still appears.
			   showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			   update();
			   Button popupwindow_calendar_bt_enter = (Button) view.findViewById(R.id.popupwindow_calendar_bt_enter);
			   TextView tv_mess = (TextView) view.findViewById(R.id.tv_mess);
			   tv_mess.setText(mess);
			   TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
			   TextView tv_phone_text = (TextView) view.findViewById(R.id.tv_phone_text);
			   tv_phone.setVisibility(View.GONE);
			   tv_phone_text.setVisibility(View.GONE);
			   popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
					PopupWindows2.this.dismiss();

				}
			});
		}

	}
}
