/*
 * Holds constants shared across the app: preference keys, server base addresses and endpoint URLs,
 * integer category codes, the push broadcast action and its extra keys, and a shared date format.
 * Most endpoint constants are built by concatenating a path onto TestIP, while some are written
 * out as full literals and do not follow TestIP. A few fields are non-final statics: CARTNUMS,
 * COLLECTIONLIST, hotCity, WEIXINMESS and WEIXINERRCODE. They act as process-wide state that every
 * caller reads and writes directly, and they return to their initial values whenever the process
 * restarts.
 */
package com.belriria.yingbao.config;

import android.annotation.SuppressLint;

import com.belriria.yingbao.bean.Collection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Define constant
 */
public class YBstring {

	public static final String ISFIRSTSTART = "isFirstStart";

	/**
	 * Preference key for the login state; MessageReceiver writes false under this key when a
	 * pushed message contains "账号".
	 */
	public static final String ISLOGIN = "isLogin";

	/**
	 * IMG_PATH and IMAGEIP hold equal strings but are separate constants, so a change to the image
	 * address has to be made in both.
	 */
	public static final String IMG_PATH = "http://203.0.113.10/upload";

	/**
	 * The codes 1001 through 1008 form one run of distinct values; a new code in this group must
	 * avoid them as well as the 10041/10042 and 10061/10062 codes further down.
	 */
	public static final int MOVIES_PACKAGES = 1001;

	public static final int MOVIES_SINGLE_EQUIPMENTS = 1002;

	public static final int ORDER_MOVIES_NOT_FINISHED = 1003;

	public static final int ORDER_MOVIES_FINISHED = 1004;

	public static final int ORDER_SHOOT_NOT_FINISHED = 1005;

	public static final int ORDER_SHOOT_FINISHED = 1006;

	public static final int PROCESS_BUSINESS = 1007;

	public static final int PROCESS_PERSONAL = 1008;

	/**
	 * IP, PATH, UserImage, APIPATH and the wap detail URLs are full literals, not derived from one
	 * another, so editing IP alone moves none of the others.
	 */
	public static final String IP = "http://203.0.113.10";

	public static final String PATH = "http://203.0.113.10/yingbao/";

	public static final String IMAGEIP = "http://203.0.113.10/upload";

	public static final String UserImage = "http://203.0.113.10/";

	/** Request Domain name **/
	public static final String APIPATH = "http://203.0.113.10/yingbao/api/";

	/**
	 * Each wap detail URL ends in "=", so a caller appends the item number directly, e.g.
	 * EQUIPMENTPATH followed by the equipment number.
	 */
	public static final String EQUIPMENTPATH = "http://203.0.113.10/yingbao//wap/equipmentDetail?equipmentNo=";

	public static final String PACKETPATH = "http://203.0.113.10/yingbao//wap/packetDetail?packetNo=";

	public static final String SHOPPATH = "http://203.0.113.10/yingbao//wap/shopDetail?shopNo=";

	public static final String SCENEATH = "http://203.0.113.10/yingbao//wap/sceneDetail?sceneNo=";

	public static final String EQUIPEXPLAIN = "http://203.0.113.10/yingbao//wap/equipmentExplain?shopNo=";

	/**
	 * TestIP is the base for most endpoints below. Each Test* value is a compile-time constant
	 * such as TestIP + "/yingbao/api/banner/list", and Java inlines such constants into the
	 * classes that use them. Changing TestIP therefore only takes effect in callers that are
	 * recompiled.
	 */
	public static final String TestIP = "http://api.service.example:8080";

	public static final String TestGetAllPacketMenus = TestIP + "/yingbao/api/shop/getAllPacketMenus";

	public static final String TestGetNodeTwoMenuList = TestIP + "/yingbao/api/scene/getNodeTwoMenuList";

	public static final String TestGetNodeOneMenuList = TestIP + "/yingbao/api/menu/getNodeOneMenuList";

	public static final String TestGetPacketTemp = TestIP + "/yingbao/api/menu/getPacketTemp";

	/**
	 * TestChangjingCount, TestCount and TestStockCount resolve to the same URL but are separate
	 * constants, so renaming the path in one leaves the other two unchanged.
	 */
	public static final String TestChangjingCount = TestIP + "/yingbao/api/stock/count";

	public static final String TestBannerList = TestIP + "/yingbao/api/banner/list";
	
	public static final String TestEquipmentDetail = TestIP + "/yingbao/wap/equipmentDetail?equipmentNo=";
	
	public static final String TestEquipmentExplain = TestIP + "/yingbao/wap/shopDetail?shopNo=";

	public static final String TestEquipmentDetailExplain = TestIP + "/yingbao/wap/equipmentExplain?shopNo=";
	
	public static final String TestSceneDetail = TestIP + "/yingbao/wap/sceneDetail?sceneNo=";
	
	public static final String TestCount = TestIP + "/yingbao/api/stock/count";
	
	public static final String TestMsgSend = TestIP + "/yingbao/api/msg/msgSend";
	
	/**
	 * TestMemberRetrievePwd and TestMsgSendRetrievePwd resolve to the same retrievePwd URL.
	 */
	public static final String TestMemberRetrievePwd = TestIP + "/yingbao/api/member/retrievePwd";
	
	public static final String TestValidate = TestIP + "/yingbao/api/msg/validate";
	
	public static final String TestMobileLogin = TestIP + "/yingbao/api/member/mobilelogin";
	
	public static final String TestMyInfo = TestIP + "/yingbao/api/member/info";
	
	public static final String TestCodeRegist = TestIP + "/yingbao/api/member/codeRegist";
	
	public static final String TestMyInfoUpdate = TestIP + "/yingbao/api/member/update";
	
	/**
	 * TestMyOrder and TestMyOrderCount share the order/ prefix and differ only in the final
	 * segment, list versus count.
	 */
	public static final String TestMyOrder = TestIP + "/yingbao/api/order/list";
	public static final String TestMyOrderCount = TestIP + "/yingbao/api/order/count";
	
	public static final String TestAddCollect = TestIP + "/yingbao/api/collect/add";
	
	public static final String TestDeleteCollect = TestIP + "/yingbao/api/collect/delete";
	
	public static final String TestMyCollect = TestIP + "/yingbao/api/collect/list";
	
	public static final String TestBing = TestIP + "/yingbao/api/equipment/binding";
	
	public static final String TestHomeMEnu = TestIP + "/yingbao/api/menu/getShouyeTemp";
	
	public static final String TestMyAboutUs = TestIP + "/yingbao/api/menu/list";
	
	public static final String TestSceneList = TestIP + "/yingbao/api/scene/list";
	
	public static final String TestSearch = TestIP + "/yingbao/api/product/search";
	
	public static final String TestShopCarList = TestIP + "/yingbao/api/shopCar/list";
	
	public static final String TestRechargeModify = TestIP + "/yingbao/api/recharge/modify";
	
	public static final String TestLiuShui = TestIP + "/yingbao/api/account/selectBill";
	
	public static final String TestRechargeList = TestIP + "/yingbao/api/recharge/list";
	
	public static final String TestRechargeCancel = TestIP + "/yingbao/api/recharge/cancel";
	
	public static final String Testrechargedetail = TestIP + "/yingbao/api/recharge/detail";
	
	/**
	 * The recharge callbacks here differ from the order callbacks at TestAlipaynotifyCallBack and
	 * TestWeixinnotifyCallBack only in the recharge/ versus order/ segment.
	 */
	public static final String TestAlipayrechargenotifyCallBack = TestIP + "/yingbao/api/zhifubaopay/recharge/notifyCallBack";
	
	public static final String TestWeixinrecharge = TestIP + "/yingbao/api/weixinpay/recharge/notifyCallBack";
	
	public static final String TestAddRecharge = TestIP + "/yingbao/api/recharge/add";
	
	public static final String TestAlipaynotifyCallBack = TestIP + "/yingbao/api/zhifubaopay/order/notifyCallBack";
	
	public static final String TestWeixinnotifyCallBack = TestIP + "/yingbao/api/weixinpay/order/notifyCallBack";
	
	public static final String TestAddShopCar = TestIP + "/yingbao/api/shopCar/addarr";
	
	public static final String TestTianJiaDanDian = TestIP + "/yingbao/api/shopCar/immediately";
	
	public static final String TestUpdate = TestIP + "/yingbao/api/shopCar/update";
	
	public static final String TestDeleteList = TestIP + "/yingbao/api/shopCar/deleteList";
	
	public static final String TestClearShopCar = TestIP + "/yingbao/api/shopCar/clear";
	
	public static final String TestStockCount = TestIP + "/yingbao/api/stock/count";
	
	public static final String TestCommentAdd = TestIP + "/yingbao/api/comment/add";
	
	public static final String TestMsgSendRetrievePwd = TestIP + "/yingbao/api/member/retrievePwd";
	
	public static final String TestshopCarSettleAccounts = TestIP + "/yingbao/api/order/shopCarSettleAccounts";
	
	public static final String TestdirectBuying = TestIP + "/yingbao/api/order/directBuying";
	
	public static final String TestbalancePaymentApply = TestIP + "/yingbao/api/order/balancePaymentApply";
	
	public static final String TestbalancePaymentDetail = TestIP + "/yingbao/api/order/balancePaymentDetail";
	
	public static final String TestyuepayDeposit = TestIP + "/yingbao/api/order/yuepayDeposit";
	
	public static final String TestyuepayBalancePayment = TestIP + "/yingbao/api/order/yuepayBalancePayment";
	
	public static final String Testwithdrawal = TestIP + "/api/member/withdrawal";
	
	public static final String TestinitDeposit = TestIP + "/yingbao/api/shop/initDeposit";
	
	public static final String TestpayDepositDetail = TestIP + "/yingbao/api/order/payDepositDetail";
	
	public static final String TestselectSecurity = TestIP + "/yingbao/api/security/selectSecurity";
	
	public static final String TestsetUpAnswer = TestIP + "/yingbao/api/security/setUpAnswer";
	
	public static final String TestcheckLoginName = TestIP + "/yingbao/api/member/checkLoginName";
	
	public static final String TestequipmentDirectBuying = TestIP + "/yingbao/api/order/equipmentDirectBuying";
	
	public static final String TestshowMenuList = TestIP + "/yingbao/api/shop/showMenuList";
	
	/**
	 * Resolves to the same URL as TestyuepayBalancePayment, even though the name differs.
	 */
	public static final String TestWeixinyuepayBalancePayment = TestIP + "/yingbao/api/order/yuepayBalancePayment";
	
	public static final String TestdeleteEquipment = TestIP + "/yingbao/api/shopCar/deleteEquipment";
	public static final String TestweixinParam = TestIP + "/yingbao/api/order/weixinParam";
	
	/**
	 * Written as a full literal rather than built from TestIP, so it does not follow a change to
	 * TestIP.
	 */
	public static final String GET_HOT_CITY = "http://api.service.example:8080/yingbao/api/main/hotCity";	//热门城市
	
	public static final String TestReceipt = TestIP + "/yingbao/api/order/receipt";
	
	public static final String TestAddScanNum = TestIP + "/yingbao/api/main/addScanNum";
	
	public static final String TestCancel = TestIP + "/yingbao/api/order/cancel";
	
	public static final String TestCity = TestIP + "/yingbao/api/main/city";
	public static final String TestsetRingletter = TestIP + "/yingbao/api/member/setRingletter";
	
	public static final String GET_APP_VERSION = TestIP + "/yingbao/api/show.action";
	
	public static final String GET_YD_RECOMMEND = TestIP + "/yingbao/api/recNew/pageproduct/list.action";		//易达推荐
	
	public static final String GET_USER_HEDER = TestIP + "/yingbao/api/member/nicknameByTel.action";			//返回对应的用户头像
	
	/**
	 * A relative path with no scheme or host; a caller must put a base address in front of it
	 * before sending a request.
	 */
	public static final String UPLOAD_IMG_URL = "member/uploadImg.do";											//上传头像
	
	
	/**
	 * 收藏店铺
	 */
	public static final String COLLECTS_STORE = TestIP+"/yingbao/api/shopCollect/add.action";
	/***
	 * 根据店铺号取消收藏
	 */
	public static final String CLCEN_COLLECTS_STORE = TestIP+"/yingbao/api/shopcollect/delete.action";
	
	public static final String DELE_ORDER_DATA = TestIP+"/yingbao/api/order/delete";		//删除订单
	
	//提示用的
	public static final String KEY_MESSAGE = "message";
	/**
	 * KEY_MESSAGE and KEY_EXTRAS are the intent extra names MessageReceiver reads. They also
	 * appear as labels in its log text, as in "message : " followed by the message.
	 */
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";
	/**
	 * MessageReceiver compares the incoming intent's action to this string with equals, so a
	 * sender must use exactly this value or the broadcast is ignored.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	//轮播图
	public static final String GET_STORE_BANNER = TestIP+"/yingbao/api/shopBanner/list.action";
	//易达优选店铺
	public static final String GET_YD_OPTIMIZATION_STORE = TestIP+"/yingbao/api/main/getRecommendShop.action";
	
	public static final String NICKNAME = "nickname";
	/**
	 * Non-final and starting at 0: a single counter for the whole process, not saved across
	 * restarts.
	 */
	public static int CARTNUMS = 0;
	/**
	 * Both are strings, so code comparing a returned status to them needs equals rather than ==.
	 */
	public static final String AppRetNo = "1000";
	public static final String AppRetSuccess = "0";
	
//************用户登录相关的sp记录*****
	public static final String MEMBER_LOGIN_PASSWORD_KEY = "login_password";
	public static final String MEMBER_LOGIN_LAST_DATE_KEY = "login_last_date";
	public static final String MEMBER_LOGIN_MOBILENO_KEY = "login_mobileNo";
	
	public static final String MEMBER_SRC_ANDROID = "ANDROID";
	
	
	//常量定义
	public static final String[] CITYS = {"北京","上海","广州","深圳","南昌"};
	public static final String RUZUPHONE = "ruzhuphone";
	public static final int limit=10;
	/**
	 * Each list is created once when the class loads; any caller that adds to or clears it changes
	 * the list every other reader sees.
	 */
	public static List<Collection> COLLECTIONLIST = new ArrayList<Collection>();
	public static ArrayList<String> hotCity = new ArrayList<String>();
	public static final String CITYNAME = "CITYNAME";
	
	/**
	 * These start as "" and 999 and keep those values until some code assigns new ones.
	 */
	public static String WEIXINMESS = "";
	public static int WEIXINERRCODE = 999;
	
	/**
	 * The refund codes extend the finished-order codes with a trailing digit: 1004 becomes 10041
	 * and 10042, and 1006 becomes 10061 and 10062.
	 */
	public static final int ORDER_MOVIES_refund = 10041;

	public static final int ORDER_MOVIES_refundComplete = 10042;

	public static final int ORDER_SHOOT_refund = 10061;

	public static final int ORDER_SHOOT_refundComplete = 10062;
	
	
	//时间的转换
	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";
	/**
	 * No locale is passed, so the formatter uses the device default locale; the annotation only
	 * silences the lint warning about that. The pattern gives minute precision with no seconds and
	 * no time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
	public static final int ADDRESSMAXSIZE = 5;
}
