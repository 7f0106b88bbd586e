/*
 * Collects app-wide settings: server base URLs, int codes, key strings, a shared date formatter
 * and a few mutable static fields. The URLs are built by string concatenation when the class
 * loads. IP yields PATH, APIPATH and the wap page prefixes, and TestIP yields a parallel set of
 * complete test endpoints. WEIXINMESS, WEIXINERRCODE, CARTNUMS and COLLECTIONLIST are non-final
 * statics, so any class can read or reassign them and every reader sees the last value written.
 */
package com.belriria.yingbao.config;

import android.annotation.SuppressLint;

import com.belriria.yingbao.bean.Collection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Constants {

    public final static String IP = "http://203.0.113.10";
    /**
     * PATH and APIPATH both end in a slash, so relative paths such as ApiUrl.MEMBER_LOGIN can be
     * appended directly. APIPATH equals PATH plus "api/".
     */
    public final static String PATH = IP + "/yingbao/";
    /**
     * The wap page URLs end with a query name and '=', so the caller appends the shop, equipment,
     * scene or packet number as the parameter value. For example, SHOPPATH plus a shop number
     * forms the full shopNo query.
     */
    public static final String EQUIPEXPLAIN = IP + "/yingbao//wap/equipmentExplain?shopNo=";//设备说明
    /**
     * IMG_PATH and IMAGEIP hold the same text and end without a slash, so an image path joined to
     * either needs its own leading slash.
     */
    public static final String IMG_PATH = IP + "/upload";
    public static final String UPLOAD_IMG_URL = "member/uploadImg.do";
    /**
     * These are non-final, so their current values are whatever a caller last assigned. They start
     * as an empty string and 999.
     */
    public static String WEIXINMESS = "";
    public static int WEIXINERRCODE = 999;
    /**
     * If values are stored under these keys, changing the key text, rather than the constant name,
     * loses access to entries saved under the old text.
     */
    public static final String MEMBER_LOGIN_PASSWORD_KEY = "login_password";
    public static final String MEMBER_LOGIN_MOBILENO_KEY = "login_mobileNo";
    public static final String MEMBER_LOGIN_LAST_DATE_KEY = "login_last_date";
    public static final String APIPATH = IP + "/yingbao/api/";
    public static final String SHOPPATH = IP + "/yingbao//wap/shopDetail?shopNo=";    //店铺地址
    public static final String EQUIPMENTPATH = IP + "/yingbao//wap/equipmentDetail?equipmentNo=";//设备地址
    public static final String SCENEATH = IP + "/yingbao//wap/sceneDetail?sceneNo=";//场景地址
    public static final String PACKETPATH = IP + "/yingbao//wap/packetDetail?packetNo=";//套餐地址
    public static final String UserImage = IP + "/";
    public static final String IMAGEIP = IP + "/upload";
    /**
     * AppRetNo is "1000" and AppRetSuccess below is "0". Both differ from AppResponseCode.SUCCESS,
     * which is "1".
     */
    public static final String AppRetNo = "1000";
    /**
     * The order codes come in pairs, and refund variants append one digit. ORDER_MOVIES_FINISHED
     * 1004 yields 10041 and 10042, and ORDER_SHOOT_FINISHED 1006 yields 10061 and 10062.
     */
    public static final int MOVIES_PACKAGES = 1001;//全部设备
    public static final int MOVIES_SINGLE_EQUIPMENTS = 1002;
    public static final int ORDER_MOVIES_NOT_FINISHED = 1003;
    public static final int ORDER_MOVIES_FINISHED = 1004;
    public static final int ORDER_MOVIES_refund= 10041;
    public static final int ORDER_MOVIES_refundComplete= 10042;
    public static final int ORDER_SHOOT_NOT_FINISHED = 1005;
    public static final int ORDER_SHOOT_FINISHED = 1006;
    public static final int ORDER_SHOOT_refund= 10061;
    public static final int ORDER_SHOOT_refundComplete= 10062;
    public static final int PROCESS_BUSINESS = 1007;//商户
    public static final int PROCESS_PERSONAL = 1008;//个人
    public static final String CITYNAME="CITYNAME";
    /**
     * CITYS holds five names at indexes 0 to 4. Only the array reference is final, so its elements
     * can still be reassigned at run time.
     */
    public static final String[] CITYS = {"北京", "上海", "广州", "深圳", "南昌"};
    public static final String AppRetSuccess = "0";    //成功
    public static final String MEMBER_SRC_ANDROID = "ANDROID";
    /**
     * The test endpoints are complete URLs on TestIP, port 8080, not relative paths. Most sit
     * under TestIP plus "/yingbao/api/". Where ApiUrl has the same action, the tails match; for
     * example, TestValidate ends in msg/validate, like ApiUrl.MSG_VALIDATE.
     */
    public final static String TestIP = "http://test.example:8080";
    /**
     * ApiUrl.ZHIFUBAOORDERPAY and ZHIFUBAORECHARGEPAY hold these same two callback paths in
     * relative form.
     */
    public static final String TestAlipaynotifyCallBack = TestIP + "/yingbao/api/zhifubaopay/order/notifyCallBack";//支付宝回调--订单
    public static final String TestAlipayrechargenotifyCallBack = TestIP + "/yingbao/api/zhifubaopay/recharge/notifyCallBack";//支付宝回调--押金充值
    public final static String TestValidate = TestIP + "/yingbao/api/msg/validate";//验证码验证
    public final static String TestWeixinnotifyCallBack = TestIP + "/yingbao/api/weixinpay/order/notifyCallBack";//微信回调--订单
    public final static String TestWeixinrecharge = TestIP + "/yingbao/api/weixinpay/recharge/notifyCallBack";//微信回调--充值
    public final static String TestMobileLogin = TestIP + "/yingbao/api/member/mobilelogin";//入住登录
    public final static String TestMsgSend = TestIP + "/yingbao/api/msg/msgSend";//注册发送
    public final static String TestMsgSendRetrievePwd = TestIP + "/yingbao/api/member/retrievePwd";//找回密码
    public final static String TestMemberRetrievePwd = TestIP + "/yingbao/api/member/retrievePwd";//找回密码
    public final static String TestBannerList = TestIP + "/yingbao/api/banner/list";//首页广告
    public final static String TestCity = TestIP + "/yingbao/api/main/city";//城市定位
    public final static String TestSceneList = TestIP + "/yingbao/api/scene/list";//商家拍摄场景
    public final static String TestMyAboutUs = TestIP + "/yingbao/api/menu/list";//关于我们
    public final static String TestAddScanNum = TestIP + "/yingbao/api/main/addScanNum";//添加店铺浏览次数
    public final static String TestMyCollect = TestIP + "/yingbao/api/collect/list";//我的收藏
    public final static String TestMyOrder = TestIP + "/yingbao/api/order/list";
    public final static String TestMyInfo = TestIP + "/yingbao/api/member/info";
    public final static String TestAddCollect = TestIP + "/yingbao/api/collect/add";//添加收藏
    public final static String TestDeleteCollect = TestIP + "/yingbao/api/collect/delete";//取消收藏
    /**
     * This points to the batch action shopCar/addarr, matching ApiUrl.SHOPCARADDARR rather than
     * SHOPCARADD.
     */
    public final static String TestAddShopCar = TestIP + "/yingbao/api/shopCar/addarr";//添加购物车
    public final static String TestShopCarList = TestIP + "/yingbao/api/shopCar/list";//我的购物车
    public final static String TestUpdate = TestIP + "/yingbao/api/shopCar/update";//更新购物车
    /**
     * TestCount, TestChangjingCount and TestStockCount all build the same stock/count URL.
     */
    public final static String TestCount = TestIP + "/yingbao/api/stock/count";//库存数量
    public final static String TestTianJiaDanDian = TestIP + "/yingbao/api/shopCar/immediately";//添加单点
    public final static String TestDeleteList = TestIP + "/yingbao/api/shopCar/deleteList";//删除商品
    public final static String TestMyOrderCount = TestIP + "/yingbao/api/order/count";//首页数量
    public final static String TestSearch = TestIP + "/yingbao/api/product/search";//搜索
    public final static String TestCancel = TestIP + "/yingbao/api/order/cancel";//取消订单
    public final static String TestAddRecharge = TestIP + "/yingbao/api/recharge/add";//充值生成订单
    public final static String TestRechargeList = TestIP + "/yingbao/api/recharge/list";//缴纳押金
    public final static String TestRechargeModify = TestIP + "/yingbao/api/recharge/modify";//押金提现
    public final static String TestRechargeCancel = TestIP + "/yingbao/api/recharge/cancel";//取消充值订单
    public final static String TestWeixinyuepayBalancePayment = TestIP + "/yingbao/api/order/yuepayBalancePayment";//余额支付
    public final static String TestCommentAdd = TestIP + "/yingbao/api/comment/add";//留言评论
    public final static String TestReceipt = TestIP + "/yingbao/api/order/receipt";//确认收货
    public final static String TestbalancePaymentApply = TestIP + "/yingbao/api/order/balancePaymentApply";//申请退货
    public final static String TestbalancePaymentDetail = TestIP + "/yingbao/api/order/balancePaymentDetail";//退货详情
    public final static String TestLiuShui = TestIP + "/yingbao/api/account/selectBill";//流水明细
    public final static String TestHomeMEnu = TestIP + "/yingbao/api/menu/getShouyeTemp";//首页套餐
    public final static String TestChangjingCount = TestIP + "/yingbao/api/stock/count";// 首页请求接口
    public final static String TestStockCount = TestIP + "/yingbao/api/stock/count";//库存数量
    public final static String TestGetNodeOneMenuList = TestIP + "/yingbao/api/menu/getNodeOneMenuList";//获取节点1所有主体信息（除首页）
    public final static String TestshowMenuList = TestIP + "/yingbao/api/shop/showMenuList";//设备信息（套餐，场景）（新）
    public final static String TestClearShopCar = TestIP + "/yingbao/api/shopCar/clear";//购物车清空
    public final static String TestshopCarSettleAccounts = TestIP + "/yingbao/api/order/shopCarSettleAccounts";//购物车结算
    public final static String Testwithdrawal= TestIP + "/api/member/withdrawal";//订单申请退货（申请）
    public final static String TestweixinParam = TestIP + "/yingbao/api/order/weixinParam";//订单充值：微信支付
    public final static String TestMyInfoUpdate = TestIP + "/yingbao/api/member/update";//会员中心资料修改
    public final static String Testrechargedetail = TestIP + "/yingbao/api/recharge/detail";//押金退款申请界面
    public final static String TestpayDepositDetail = TestIP + "/yingbao/api/order/payDepositDetail";//押金支付详情
    public final static String TestyuepayBalancePayment = TestIP + "/yingbao/api/order/yuepayBalancePayment";//余额支付
    public final static String TestyuepayDeposit = TestIP + "/yingbao/api/order/yuepayDeposit";//页面跳转 押金
    public final static String TestinitDeposit = TestIP + "/yingbao/api/shop/initDeposit";//记录保证金规则
    public final static String TestequipmentDirectBuying= TestIP + "/yingbao/api/order/equipmentDirectBuying";//设备直接购买
    public final static String TestdirectBuying = TestIP + "/yingbao/api/order/directBuying";//立即购买
    public final static String TestselectSecurity = TestIP + "/yingbao/api/security/selectSecurity";//查找密保问题
    public final static String TestsetRingletter = TestIP + "/yingbao/api/member/setRingletter";
    public final static String TestsetUpAnswer= TestIP + "/yingbao/api/security/setUpAnswer";//设置密保
    public final static String TestBing= TestIP + "/yingbao/api/equipment/binding";//绑定设备
     public final static String TestGetNodeTwoMenuList = TestIP + "/yingbao/api/scene/getNodeTwoMenuList";//拍摄场景
    public final static String TestGetAllPacketMenus = TestIP + "/yingbao/api/shop/getAllPacketMenus";//获取所有套餐（设备）-套餐（摄影）-场景信息
    /**
     * Like their IP counterparts, these test wap URLs end in a query name and '=', so an item
     * number is appended as the value.
     */
    public final static String TestEquipmentDetail= TestIP + "/yingbao/wap/equipmentDetail?equipmentNo=";//设备详情
    public final static String TestEquipmentDetailExplain= TestIP + "/yingbao/wap/equipmentExplain?shopNo=";//设备详情说明
    public final static String TestEquipmentExplain= TestIP + "/yingbao/wap/shopDetail?shopNo=";//店铺详情
    public final static String TestSceneDetail= TestIP + "/yingbao/wap/sceneDetail?sceneNo=";//场景详情
    public final static String TestGetPacketTemp= TestIP + "/yingbao/api/menu/getPacketTemp";//获取套餐所有信息
    public final static String TestCodeRegist= TestIP + "/yingbao/api/member/codeRegist";//快速入住校验
    public final static String TestdeleteEquipment= TestIP + "/yingbao/api/shopCar/deleteEquipment";//删除设备
    public final static String TestcheckLoginName= TestIP + "/yingbao/api/member/checkLoginName";//检查登录名是否存在

    /**
     * HH gives a 24-hour clock and the pattern stops at minutes, so text formatted or parsed with
     * sdf carries no seconds.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * The suppressed lint check flags a formatter built without an explicit Locale. This formatter
     * therefore uses the device's default locale.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);

    /**
     * The key text does not always match the constant name: RUZUPHONE holds "ruzhuphone". When
     * tracing where a key is used, search by its value.
     */
    public static final String NICKNAME= "nickname";
    public static final String  ISFIRSTSTART ="isFirstStart";
    public static final String ISLOGIN ="isLogin";
    public static final String RUZUPHONE ="ruzhuphone";
    /**
     * Being non-final, CARTNUMS is only as current as its last assignment. Nothing in this class
     * ties it to the cart's contents.
     */
    public static int CARTNUMS = 0; //购物车里商品的个数
    public static final  int ADDRESSMAXSIZE=5; //默认地址最大存储数据
    public static final int  limit =10;// 数据分页查询

    /**
     * One list is created when the class loads. The field is non-final, so callers can add to that
     * list or replace it, and every reader sees whichever list is current.
     */
    public static List<Collection> COLLECTIONLIST = new ArrayList<>();


}
