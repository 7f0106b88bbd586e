/*
 * Shows the signed-in member's shopping cart as a two-group expandable list, keeps a running total
 * of the checked rows, and lets the user delete rows, open their detail screens or settle the
 * checked ones. Every server call posts the member token, stores the reply in the inherited
 * appApiResponse field and sends a numeric code to handler, and apiMessage switches on those same
 * codes: 1023 list, 1028 delete, 1029 shop, 1031 settle. Group 0 is list_movies, which holds
 * packet rows plus at most one synthetic type-1 row summing all equipment items, and group 1 is
 * list_shoot with scene rows. onResume reloads the list, delete replies reload it again, and each
 * load rebuilds the total from the checked flags, which the row checkboxes then move up or down.
 */
package com.belriria.yingbao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.belriria.utils.api.ApiHttpUtils;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.utils.api.callback.IOAuthCallBack;
import com.belriria.utils.api.response.AppResponse;
import com.belriria.utils.application.AppCore;
import com.belriria.utils.common.AppCommon;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.utils.manager.AppManager;
import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.belriria.yingbao.bean.AppPacketInfoResponse;
import com.belriria.yingbao.bean.Cart;
import com.belriria.yingbao.bean.Shoot;
import com.belriria.yingbao.bean.Shop;
import com.belriria.yingbao.bean.dto.ShopCarEquipmentDTO;
import com.belriria.yingbao.bean.dto.ShopCarPacketDTO;
import com.belriria.yingbao.bean.dto.ShopCarSceneDTO;
import com.belriria.yingbao.application.AppMemberCommon;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
@ContentView(R.layout.activity_cart)
@SuppressLint("NewApi")
public class CartActivity extends BaseFragmentActivity {

    /**
     * Group header labels; their length fixes getGroupCount at two, with index 0 shown over
     * list_movies and index 1 over list_shoot.
     */
    private String[] categoryNames = { "器材类租赁", "场景类租赁" };

    private ExpandableListView expandableList;

    private TreeViewAdapter adapter;

    private AlertDialog alertDialog;

    /**
     * Packet rows of group 0 as parsed from the list reply; when equipment items exist, one extra
     * row of type 1 is appended that stands for all of them, so type 0 means an ordinary packet
     * and type 1 the equipment bundle.
     */
    private List<ShopCarPacketDTO> list_movies = new ArrayList<ShopCarPacketDTO>();

    /**
     * Scene rows of group 1; each is priced by its leaseTimeType.
     */
    private List<ShopCarSceneDTO> list_shoot = new ArrayList<ShopCarSceneDTO>();

    /**
     * Raw equipment items; they are not rows themselves but feed the type-1 row, the shop lookup
     * and the bundle screen opened from that row.
     */
    private List<ShopCarEquipmentDTO> list_equipment = new ArrayList<ShopCarEquipmentDTO>();

    /**
     * Sum of the prices of checked rows; rebuilt from zero on each list load and then moved by
     * each checkbox toggle.
     */
    private BigDecimal total_price = new BigDecimal(0);

    @ViewInject(R.id.tv_total_privce)
    private TextView tv_total_privce;

    @ViewInject(R.id.iv_reduction)
    private ImageView iv_reduction;

    @ViewInject(R.id.bt_checkout)
    private Button bt_checkout;

    @ViewInject(R.id.rl_gouwuchewu)
    private RelativeLayout rl_gouwuchewu;

    /**
     * Number of rows in both groups, including the synthetic equipment row, not the number
     * checked.
     */
    private int total_num = 0;

    /**
     * Comma-separated, quoted cart numbers of everything being settled; built on the checkout
     * click and read later in case 1031, so it must still hold the click's value when that reply
     * arrives.
     */
    private String shopCarNoStrings = "";

    /**
     * Quoted cart numbers of all equipment items, each followed by a comma, built during a list
     * load; added to shopCarNoStrings only when the equipment row is checked.
     */
    private String equipmentStrings = "";

    @OnClick({ R.id.bt_checkout })
    protected void selectOnClick(View v) {
        switch (v.getId()) {
            case R.id.bt_checkout:// 结账
                // The guard counts rows, so a cart with rows but none checked still posts a settle
                // request with every flag set to N.
                if (total_num <= 0) {
                    AppCommon.getInstance().toast("购物车为空，请先添加商品。");
                } else {
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                    String packetNos = "";
                    // Both fields are reset because they still hold values from earlier clicks.
                    select_packet = "N";
                    shopCarNoStrings = "";
                    // Type-0 rows add their quoted number to packetNos, while the type-1 row only
                    // decides whether equipment is included. Example: packet A checked and the
                    // equipment row checked give packetNos "A", and select_packet Y.
                    for (ShopCarPacketDTO pac : list_movies) {
                        if (pac.getType() == 0) {
                            if (pac.getChecked()) {
                                packetNos += "\"" + pac.getShopCarNo() + "\",";
                            }
                        } else if (pac.getType() == 1) {
                            select_packet = pac.getChecked() ? "Y" : "N";
                        }
                    }
                    // Equipment numbers go first, then packets, then scenes. Continuing the
                    // example with equipmentStrings "e1","e2", and scene S1 checked,
                    // shopCarNoStrings ends as "e1","e2","A","S1" once the trailing comma is cut.
                    if (select_packet.equals("Y")) {
                        shopCarNoStrings = shopCarNoStrings + equipmentStrings;
                    }
                    if (packetNos.length() > 0) {
                        params.addQueryStringParameter("packet", "Y");
                        // shopCarNoStrings takes packetNos while it still ends in a comma, so the
                        // separators between groups survive; only afterwards is the comma cut for
                        // the packetNo parameter.
                        shopCarNoStrings = shopCarNoStrings + packetNos;
                        packetNos = packetNos.substring(0, packetNos.length() - 1);
                    } else {
                        params.addQueryStringParameter("packet", "N");
                    }

                    params.addQueryStringParameter("equipment", select_packet);
                    String sceneNos = "";
                    for (ShopCarSceneDTO pac : list_shoot) {
                        if (pac.getChecked()) {
                            sceneNos += "\"" + pac.getShopCarNo() + "\",";
                        }
                    }
                    if (sceneNos.length() > 0) {
                        params.addQueryStringParameter("scene", "Y");
                        // Same order as for packets: append with the comma, then trim for the
                        // sceneNo parameter.
                        shopCarNoStrings = shopCarNoStrings + sceneNos;
                        sceneNos = sceneNos.substring(0, sceneNos.length() - 1);
                    } else {
                        params.addQueryStringParameter("scene", "N");
                    }
                    // drop the trailing comma
                    if (shopCarNoStrings.length() > 0) {
                        shopCarNoStrings = shopCarNoStrings.substring(0, shopCarNoStrings.length() - 1);
                    }
                    params.addQueryStringParameter("packetNo", packetNos);
                    params.addQueryStringParameter("sceneNo", sceneNos);
                    // The reply is handled under case 1031; the progress dialog is shown after the
                    // request is queued and hidden first thing in that case.
                    ApiHttpUtils.getInstance().doPost("http://203.0.113.1/yingbao/api/order/shopCarSettleAccounts", params, new IOAuthCallBack() {
                        @Override
                        public void getIOAuthCallBack(AppResponse appApiResponse) {
                            CartActivity.this.appApiResponse = appApiResponse;
                            handler.sendEmptyMessage(1031);
                        }
                    });
                    AppCore.getInstance_2().submitProgressDialogShow(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initHead() {

    }

    @Override
    protected void initView() {
        // Every group is expanded right after the adapter is set; the group count is fixed at two,
        // so this works before any cart data has arrived.
        expandableList = (ExpandableListView) findViewById(R.id.expandablelistview);
        adapter = new TreeViewAdapter(this);
        expandableList.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableList.expandGroup(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart is fetched on each resume, so changes made on the detail or payment screens
        // opened from here show up on return.
        getList();
    }

    /**
     * Adapter over the two groups; it reads the activity's lists directly, so after they are
     * refilled it must be told through notifyDataSetChanged.
     */
    public class TreeViewAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;

        private LayoutInflater inflater1;

        public TreeViewAdapter(Context c) {
            inflater = LayoutInflater.from(c);
            inflater1 = LayoutInflater.from(c);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Group 0 indexes list_movies and any other group list_shoot.
            return groupPosition == 0 ? list_movies.get(childPosition) : list_shoot.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so listeners set
            // below never carry over to another row.
            final View view = inflater1.inflate(R.layout.cart_list_item, null);
            final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            final TextView tv_package = (TextView) view.findViewById(R.id.tv_package);
            final ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
            final TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            // A packet with a positive other value gets that number and a discount suffix after
            // its name; scenes show the bare name.
            tv_package.setText(groupPosition == 0 ? (list_movies.get(childPosition).getOther() > 0 ? list_movies
                    .get(childPosition).getName()
                    + "(" + list_movies.get(childPosition).getOther() + "天折扣)" : list_movies.get(childPosition).getName())
                    : list_shoot.get(childPosition).getName());
            // Row price: the type-1 equipment row uses its stored sum as is, a packet multiplies
            // price by dayNum, and a scene picks price, halfPrice or hourPrice by leaseTimeType
            // and multiplies by dayNum. Example: a halfDay scene with halfPrice 80 and dayNum 3
            // shows 240元.
            BigDecimal p = new BigDecimal(0);
            if (groupPosition == 0) {
                if (list_movies.get(childPosition).getType() == 1) {
                    p = list_movies.get(childPosition).getPrice();
                } else {
                    p = list_movies.get(childPosition).getPrice()
                            .multiply(new BigDecimal(list_movies.get(childPosition).getDayNum()));
                }
            } else {
                ShopCarSceneDTO sdo = list_shoot.get(childPosition);
                if (sdo.getLeaseTimeType().toString().equals("days")) {
                    p = sdo.getPrice().multiply(new BigDecimal(sdo.getDayNum()));
                } else if (sdo.getLeaseTimeType().toString().equals("halfDay")) {
                    p = sdo.getHalfPrice().multiply(new BigDecimal(sdo.getDayNum()));
                } else {
                    p = sdo.getHourPrice().multiply(new BigDecimal(sdo.getDayNum()));
                }
            }
            tv_price.setText(p + "元" );
            ImageLoaderUtils.getInstance().display(iv_image, groupPosition == 0 ? list_movies.get(childPosition).getImgpath() : list_shoot.get(childPosition).getImgpath(), R.drawable.default_img);
            // The stored checked state is applied before the change listener is attached, so
            // binding a row does not move total_price.
            checkbox.setChecked(groupPosition == 0 ? list_movies.get(childPosition).getChecked() : list_shoot.get(childPosition).getChecked());
            // The amount the checkbox adds or subtracts; it uses the same formulas as p, so it
            // matches the price shown.
            BigDecimal price = new BigDecimal(0);
            if (groupPosition == 0) {
                if (list_movies.get(childPosition).getType() == 1) {
                    price = list_movies.get(childPosition).getPrice();
                } else {
                    price = list_movies.get(childPosition).getPrice()
                            .multiply(new BigDecimal(list_movies.get(childPosition).getDayNum()));
                }
            } else {
                price = p;
            }
            final BigDecimal decimal = price;
            // Tapping the image opens a detail screen: a type-0 packet is copied into an
            // AppPacketInfoResponse, the type-1 row passes the whole equipment list, and a scene
            // is copied into a Shoot.
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (groupPosition == 0) {

                        if (list_movies.get(childPosition).getType() == 0) {
                            ShopCarPacketDTO p = list_movies.get(childPosition);
                            AppPacketInfoResponse pack = new AppPacketInfoResponse();
                            pack.setPacketNo(p.getPacketNo());
                            pack.setShopNo(p.getShopNo());
                            pack.setName(p.getName());
                            pack.setEquipmentNos("");
                            pack.setSceneNos("");
                            pack.setImgpath(p.getPreImgpath());
                            pack.setContent(p.getContent());
                            pack.setPrice(p.getLongPrice());
                            pack.setDepositPercent(p.getDepositPercent());
                            pack.setSales(p.getSales());
                            pack.setStock(p.getStock());
                            pack.setScore(p.getScore());
                            pack.setCommentNum(p.getCommentNum());
                            pack.setLeaseTime(p.getLeaseTime());
                            pack.setShopCarNo(p.getShopCarNo());
                            pack.setDayNum(p.getDayNum());
                            // The discount day value travels as a separate string extra, not
                            // inside the packet object.
                            bundle.putString("other", p.getOther() + "");
                            bundle.putSerializable("object", pack);
                            AppCore.getInstance_2().openActivity(CarMoviesPackageActivity.class, bundle);
                        } else {
                            // list_equipment is only ever cleared and refilled, never reassigned,
                            // so it stays the ArrayList created at its declaration and the cast
                            // holds.
                            bundle.putSerializable("object", (Serializable) list_equipment);
                            AppCore.getInstance_2().openActivity(CartOptionalPackagesActivity.class, bundle);
                        }
                    } else {
                        ShopCarSceneDTO p = list_shoot.get(childPosition);
                        Shoot d = new Shoot();
                        d.setSceneNo(p.getSceneNo());
                        d.setShopNo(p.getShopNo());
                        d.setMenuId(p.getMenuId());
                        d.setName(p.getName());
                        d.setSceneAddress(p.getSceneAddress());
                        d.setImgpath(p.getFullImgpath());
                        d.setContent(p.getContent());
                        d.setPrice(p.getLongPrice());
                        d.setHalfPrice(p.getLongHalfPrice());
                        d.setHourPrice(p.getLongHourPrice());
                        d.setDepositPercent(p.getDepositPercent());
                        d.setSales(p.getSales());
                        d.setStock(p.getStock());
                        d.setScore(p.getScore());
                        d.setCommentNum(p.getCommentNum());
                        d.setLeaseTime(p.getLeaseTime());
                        d.setShopCarNo(p.getShopCarNo());
                        d.setDayNum(p.getDayNum());
                        d.setLeaseTimeType(p.getLeaseTimeType());
                        d.setTelephone(p.getTelephone());
                        d.setScanNum(p.getScanNum());
                        bundle.putSerializable("object", d);
                        AppCore.getInstance_2().openActivity(ShootShopActivity.class, bundle);
                    }
                }
            });

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting asks for confirmation in a non-cancelable dialog kept in
                    // alertDialog so both button handlers can dismiss it.
                    alertDialog = new AlertDialog.Builder(CartActivity.this).setMessage("\n确定要删除?\n")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    alertDialog.dismiss();
                                    RequestParams params = new RequestParams();
                                    params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                                    if (groupPosition == 0) {
                                        // The type-1 row stands for all equipment items, so it
                                        // calls the equipment endpoint with only the token; every
                                        // other row sends its own shopCarNo.
                                        if (list_movies.get(childPosition).getType() == 1) {
                                            ApiHttpUtils.getInstance().doPost("http://203.0.113.1/yingbao/api/shopCar/deleteEquipment", params, new IOAuthCallBack() {
                                                @Override
                                                public void getIOAuthCallBack(AppResponse appApiResponse) {
                                                    CartActivity.this.appApiResponse = appApiResponse;
                                                    handler.sendEmptyMessage(1028);
                                                }
                                            });
                                        } else {
                                            params.addQueryStringParameter("shopCarNo", list_movies.get(childPosition).getShopCarNo());
                                            ApiHttpUtils.getInstance().doPost("http://203.0.113.1/yingbao/api/shopCar/delete", params, new IOAuthCallBack() {
                                                @Override
                                                public void getIOAuthCallBack(AppResponse appApiResponse) {
                                                    CartActivity.this.appApiResponse = appApiResponse;
                                                    handler.sendEmptyMessage(1028);
                                                }
                                            });
                                        }
                                    } else {
                                        params.addQueryStringParameter("shopCarNo", list_shoot.get(childPosition).getShopCarNo());
                                        ApiHttpUtils.getInstance().doPost("http://203.0.113.1/yingbao/api/shopCar/delete", params, new IOAuthCallBack() {
                                            @Override
                                            public void getIOAuthCallBack(AppResponse appApiResponse) {
                                                CartActivity.this.appApiResponse = appApiResponse;
                                                handler.sendEmptyMessage(1028);
                                            }
                                        });
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    alertDialog.dismiss();
                                }
                            }).create();// 创建
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            });
            // Toggling moves total_price by this row's fixed price and writes the flag back to the
            // row object, which checkout reads. Example: with a total of 300, unchecking a 120 row
            // leaves 180.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                    if (isChecked) {
                        total_price = total_price.add(decimal);
                    } else {
                        total_price = total_price.subtract(decimal);
                    }
                    if (groupPosition == 0) {
                        list_movies.get(childPosition).setChecked(isChecked);
                    } else {
                        list_shoot.get(childPosition).setChecked(isChecked);
                    }
                    tv_total_privce.setText(total_price.toString());
                }
            });
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child count follows the list sizes, so a group with no rows still shows its header.
            return groupPosition == 0 ? list_movies.size() : list_shoot.size();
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.category_list_item, null);
            LinearLayout layout = new LinearLayout(CartActivity.this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            TextView tv_cate = (TextView) view.findViewById(R.id.tv_cate);
            // Header text is the label followed by the row count, such as the label then (3件); for
            // group 0 the count includes the equipment row.
            int Si = groupPosition == 0 ? list_movies.size() : list_shoot.size();
            String children_size = "(" + Si + "件)";
            tv_cate.setText(categoryNames[groupPosition] + children_size);
            ImageView Arrow = (ImageView) view.findViewById(R.id.iv_Arrow);
            // The arrow image follows the expand state passed in by the list.
            if (isExpanded) {
                Arrow.setImageResource(R.drawable.img_shen);
            } else {
                Arrow.setImageResource(R.drawable.img_shou);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions that shift when rows are deleted, so they are not stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable as a whole; only the image, the delete icon and the checkbox
            // react.
            return false;
        }
    }

    private void getList() {
        // Fetches the cart; the reply is handled under case 1023.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
        ApiHttpUtils.getInstance().doPost("http://203.0.113.1/yingbao/api/shopCar/list", params, new IOAuthCallBack() {
            @Override
            public void getIOAuthCallBack(AppResponse appApiResponse) {
                CartActivity.this.appApiResponse = appApiResponse;
                handler.sendEmptyMessage(1023);
            }
        });
    }

    @Override
    protected void apiMessage(int what) {
        // Each case hides the progress dialog first, then treats status 1 as success, status 2 as
        // a session error that calls appSessionErrorLogout, and anything else as a message for the
        // user; any exception ends in a generic toast.
        switch (what) {
            case 1023:// 获取购物车数据
                try {
                    AppCore.getInstance_2().progressDialogHide();
                    if (appApiResponse.getStatus() == 1) {
                        // The payload is parsed as a Cart, and the three lists are cleared and
                        // refilled in place so the adapter keeps reading the same list objects.
                        Type type = new TypeToken<Cart>() {
                        }.getType();
                        Cart cart = (Cart) GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), type);
                        list_movies.clear();
                        list_movies.addAll(cart.getPacketList());
                        list_shoot.clear();
                        list_shoot.addAll(cart.getSceneList());
                        list_equipment.clear();
                        list_equipment.addAll(cart.getEquipmentList());
                        // The equipment items are folded into one checked type-1 row. Its price
                        // sums longPrice times productNum times the number of comma-separated
                        // leaseTime entries; for example price 50, productNum 2 and leaseTime
                        // a,b,c add 300.
                        if (list_equipment.size() > 0) {
                            Long totalprice = 0L;
                            ShopCarPacketDTO pe = new ShopCarPacketDTO();
                            pe.setChecked(true);
                            equipmentStrings = "";
                            for (ShopCarEquipmentDTO d : list_equipment) {
                                totalprice = totalprice + d.getLongPrice() * d.getProductNum()
                                        * d.getLeaseTime().split(",").length;
                                equipmentStrings = equipmentStrings + "\"" + d.getShopCarNo() + "\"" + ",";
                            }
                            pe.setPrice(totalprice);
                            pe.setDayNum(pe.getDayNum());
                            pe.setName("自选套餐");
                            pe.setImgpath(list_equipment.get(0).getPreImgpath());
                            pe.setType(1);
                            list_movies.add(pe);
                        } else {
                            equipmentStrings = "";
                        }
                        adapter.notifyDataSetChanged();
                        // total_num is taken after the synthetic row is added, so it counts that
                        // row; the empty-cart layout is shown only when it is zero.
                        total_num = list_movies.size() + list_shoot.size();
                        rl_gouwuchewu.setVisibility(total_num > 0 ? View.GONE : View.VISIBLE);
                        // The total restarts from zero and sums only checked rows with the same
                        // per-row formulas as the adapter, so it agrees with what the checkboxes
                        // later add or subtract.
                        total_price = new BigDecimal(0);
                        for (ShopCarPacketDTO d : list_movies) {
                            if (!d.getChecked()) continue;
                            if (d.getType() == 1) {
                                total_price = total_price.add(d.getPrice());
                            } else {
                                total_price = total_price.add(d.getPrice().multiply(new BigDecimal(d.getDayNum())));
                            }
                        }
                        for (ShopCarSceneDTO d : list_shoot) {
                            if (!d.getChecked()) continue;
                            if (d.getLeaseTimeType().toString().equals("days")) {
                                total_price = total_price.add(d.getPrice().multiply(new BigDecimal(d.getDayNum())));
                            } else if (d.getLeaseTimeType().toString().equals("halfDay")) {
                                total_price = total_price.add(d.getHalfPrice().multiply(new BigDecimal(d.getDayNum())));
                            } else {
                                total_price = total_price.add(d.getHourPrice().multiply(new BigDecimal(d.getDayNum())));
                            }
                        }
                        // The row count, not the checked count, is passed to
                        // MainActivity.setCartNum.
                        MainActivity.setCartNum(total_num);
                        tv_total_privce.setText(total_price + "");
                        // The shop is looked up from the first equipment item's shop number, with
                        // the reply arriving in case 1029; with no equipment, shop is cleared.
                        if (list_equipment.size() > 0) {
                            getShopData(list_equipment.get(0).getShopNo());
                        } else {
                            shop = null;
                        }
                    } else if (appApiResponse.getStatus() == 2) {
                        appSessionErrorLogout(this);
                    } else {
                        AppCommon.getInstance().toast(appApiResponse.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppCommon.getInstance().toast(getString(R.string.app_exception));
                }
                break;
            case 1028:// 删除购物车
                try {
                    AppCore.getInstance_2().progressDialogHide();
                    if (appApiResponse.getStatus() == 1) {
                        AppCommon.getInstance().toast("删除成功！");
                        // The list is reloaded after both a successful and a refused delete, so
                        // the rows match the server either way.
                        getList();
                    } else if (appApiResponse.getStatus() == 2) {
                        appSessionErrorLogout(this);
                    } else {
                        AppCommon.getInstance().toast(appApiResponse.getMsg());
                        getList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppCommon.getInstance().toast(getString(R.string.app_exception));
                }
                break;
            case 1029:// 获取商家数据
                try {
                    AppCore.getInstance_2().progressDialogHide();
                    if (appApiResponse.getStatus() == 1) {
                        // On success the parsed Shop replaces the field; a refusal is shown
                        // through openErrorTip rather than a toast.
                        shop = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Shop.class);
                    } else if (appApiResponse.getStatus() == 2) {
                        appSessionErrorLogout(this);
                    } else {
                        AppCore.getInstance_2().openErrorTip(this, appApiResponse.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppCommon.getInstance().toast(getString(R.string.app_exception));
                }
                break;
            case 1031:// 结算
                try {
                    AppCore.getInstance_2().progressDialogHide();
                    if (appApiResponse.getStatus() == 1) {
                        Bundle bundle = new Bundle();
                        // The reply data string is passed on as earnest_money together with the
                        // shopCarNoStrings built at click time.
                        bundle.putString("earnest_money", appApiResponse.getData());
                        bundle.putString("shopCarNoStrings", shopCarNoStrings);
                        AppCore.getInstance_2().openActivity(PayRarnestActivity.class, bundle);
                    } else if (appApiResponse.getStatus() == 2) {
                        appSessionErrorLogout(this);
                    } else {
                        // mess is set before the popup is built because its constructor reads it.
                        mess = appApiResponse.getMsg();
                        new PopupWindows2(this, bt_checkout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppCommon.getInstance().toast(getString(R.string.app_exception));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Message text shown by PopupWindows2.
     */
    private String mess = "";

    /**
     * Full-screen popup shown at the bottom of the anchor view with the server's message; the
     * phone fields of its layout are hidden and its button only dismisses it.
     */
    public class PopupWindows2 extends PopupWindow {

        @SuppressLint("SimpleDateFormat")
        public PopupWindows2(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.view_stock, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // A non-null background together with focusable and outside-touchable lets outside
            // touches and the back key close the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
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
                @Override
                @SuppressLint("ResourceAsColor")
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Shop of the equipment items, set in case 1029 and cleared when the cart has no equipment.
     */
    private Shop shop = null;

    /**
     * Y when the equipment row was checked at the last checkout click, else N; sent as the
     * equipment parameter.
     */
    private String select_packet = "N";
    
    /**
     * Window in milliseconds within which a second back press exits.
     */
    private long waitTime = 2000;
    
    /*点击返回键  判断点击时间间隔*/
    @Override
    public  boolean onKeyDown(int keyCode, KeyEvent event){
            // Back is always consumed: a press more than waitTime after the recorded one shows a
            // toast and records its time, a closer one exits through AppManager. touchTime starts
            // at 0, so the first press always toasts; presses 1500 ms apart exit, 2500 ms apart
            // toast again. Other keys go to super.
            boolean result = true;
            long currentTime = 0;
            if(KeyEvent.KEYCODE_BACK == keyCode){
                currentTime = System.currentTimeMillis();
                if((currentTime - touchTime) > waitTime){
                       AppCommon.getInstance().toast("再点一次退出系统");
                    touchTime = currentTime;
                }else{
                    AppManager.getInstance().AppExit(getApplicationContext());
                }
            }else{
                result  = super.onKeyDown(keyCode, event);
            }
        return result;
    }
    
    /**
     * Time of the last back press that showed the exit toast.
     */
    private long touchTime = 0;
    
}
