/*
 * Holds the relative server paths the client requests, as string constants with no host part. Each
 * path has the form resource/action, such as member/login or order/list. Each one matches the tail
 * that the full test URLs in Constants carry after /yingbao/api/, which is also the suffix
 * Constants.APIPATH ends with. Many names recur in ApiUrlFlag as int codes, so a path and its code
 * can be paired by name. There is no state and there are no methods. Every value is a compile-time
 * constant, so the compiler copies it into the classes that use it.
 */
package com.belriria.yingbao.config;

public class ApiUrl {

    /**
     * Sign-up and password recovery use msg/ paths for sending and checking codes, and member/
     * paths for the account actions themselves.
     */
    public static final String MSG_VALIDATE = "msg/validate";//验证码验证

    public static final String REGISTERSEND = "msg/msgSend/regist";//注册发送

    public static final String CHECKLOGINNAME = "member/checkLoginName";//检查登录名是否存在

    public static final String MEMBER_REGIST = "member/regist";//注册

    public static final String MEMBER_LOGIN = "member/login";//登录

    public static final String MEMBER_RETRIEVE_PWD = "member/retrievePwd";//找回密码手机号验证之后，创建新密码

    public static final String VALIDATESEND = "msg/msgSend/retrievePwd";//找回密码短信发送

    public static final String BANNER = "banner/list";//广告列表

    public static final String CITY = "main/city";//城市列表

    public static final String SHOPLIST = "shop/list";//店铺列表

    public static final String SHOPINFO = "shop/info";//店铺详情

    /**
     * The constant names and the paths differ here: MOVIESPACKAGE requests equipment/list,
     * SHOOTLIST requests scene/list and PACKETLIST requests packet/list.
     */
    public static final String MOVIESPACKAGE = "equipment/list";//摄影套餐（原设备套餐）

    public static final String SHOOTLIST = "scene/list";//拍摄类表

    public static final String PACKETLIST = "packet/list";//拍摄套餐（原套餐团队）

    public static final String MENULIST = "menu/list";//目录列表

    public static final String MEMBERINFO = "member/info";//会员详情

    public static final String MEMBERUPDATE = "member/update";

    /**
     * The favourites list, removal and addition all sit under collect/.
     */
    public static final String COLLECTLIST = "collect/list";//收藏列表

    public static final String COLLECTDELETE = "collect/delete";

    public static final String COLLECTADD = "collect/add";//添加收藏

    /**
     * Cart paths live under shopCar/: add takes one item and addarr a batch, while update, delete,
     * deleteEquipment and deleteList further down change the contents.
     */
    public static final String SHOPCARADD = "shopCar/add";//加入购物车

    public static final String SHOPCARADDARR = "shopCar/addarr";//批量加入购物车

    public static final String SHOPCARLIST = "shopCar/list";//购物车列表显示

    public static final String SHOOTCOUNT = "scene/count";//获取排期，上午下午全天

    public static final String ORDERADD = "order/add";

    public static final String SHOPCARUPDATE = "shopCar/update";

    public static final String PRODUCTSEARCH = "product/search";//搜索

    /**
     * Checkout from the cart goes through order/shopCarSettleAccounts, while ORDERDIRECTBUYING and
     * ORDEREQUIPDIRECTBUYING further down use their own order/ actions.
     */
    public static final String CARSETTLEACCOUNT = "order/shopCarSettleAccounts";

    public static final String ORDERCOUNT = "order/count";

    public static final String ORDERLIST = "order/list";

    public static final String ORDERPAYDEPOSITDETAIL = "order/payDepositDetail";//押金支付详情

    /**
     * Despite its ORDER prefix, this path sits under deposit/ rather than order/.
     */
    public static final String ORDERPAYDEPOSITDETAIL2 = "deposit/payContrast";//押金支付对比界面

    public static final String STOCKCOUNT = "stock/count";   //首页请求接口

    public static final String ORDERYUEPAYDEPOSIT = "order/yuepayDeposit";//押金支付 余额

    public static final String ORDERYUEPAYBALANCE = "order/yuepayBalancePayment";//订单支付 余额

    /**
     * The two WeChat Pay parameter paths differ only by resource: this one uses order/weixinParam
     * and RECHARGEWEIXINPARAM uses recharge/weixinParam. ORDERWEIXINDEPOSITPARAM is a separate
     * recharge/ action.
     */
    public static final String ORDERWEIXINPARAM = "order/weixinParam";//微信支付

    public static final String ORDERWEIXINDEPOSITPARAM = "recharge/weixinParam2Deposit";//押金充值：微信支付

    public static final String ORDERPRODUCT = "order/orderProduct";//订单产品（订单部分退款）

    public static final String SHOPMENULIST = "shop/showMenuList";

    public static final String SHOPINITDEPOSIT = "shop/initDeposit"; //记录保证金规则
    /**
     * These five menu reads are spread over the menu/, scene/ and shop/ prefixes rather than
     * sharing one.
     */
    public static final String GETNODEONEMENULIST = "menu/getNodeOneMenuList";//获取节点1所有主体信息（新的协议）
    public static final String GETNODETWOMENULIST = "scene/getNodeTwoMenuList";//拍摄场景
    public static final String GETALLPACKETMENUS = "shop/getAllPacketMenus";//获取所有套餐（设备）-套餐（摄影）-场景信息
    public static final String GETSHOUYEMENU = "menu/getShouyeTemp";//获取首页最大套餐
    public static final String GETPACKETTEMP= "menu/getPacketTemp";//获取套餐所有信息(新的协议)

    public static final String MEMBERWITHDRAWAL = "withdraw/apply";

    public static final String ORDERRECEIPT = "order/receipt";//确认收货

    public static final String ORDERCANCEL = "order/cancel";

    public static final String ORDERDELETE = "order/delete";

    public static final String RECHARGEADD = "recharge/add";

    public static final String RECHARGECANCEL = "recharge/cancel";

    public static final String RECHARGEDETAIL = "recharge/detail";

    /**
     * These are Alipay notification callbacks for orders, recharges and deposits. The three paths
     * differ only in their middle segment.
     */
    public static final String ZHIFUBAOORDERPAY = "zhifubaopay/order/notifyCallBack";
    public static final String ZHIFUBAORECHARGEPAY = "zhifubaopay/recharge/notifyCallBack";
    public static final String ZHIFUBAODEPOSITPAY = "zhifubaopay/deposit/notifyCallBack";
    public static final String ORDEREQUIPDIRECTBUYING = "order/equipmentDirectBuying";//设备 立即购买
    public static final String ORDERDIRECTBUYING = "order/directBuying";//立即购买


    public static final String RECHARGEWEIXINPARAM = "recharge/weixinParam";

    public static final String COMMENTADD = "comment/add";
    public static final String SHOPCARDELETE = "shopCar/delete";

    public static final String SHOPCARDELETEEQUIPMENT = "shopCar/deleteEquipment";//删除单个设备

    public static final String SHOPCARDELETELIST = "shopCar/deleteList";

    public static final String ADDSACNNUM = "main/addScanNum";
    /**
     * Four account/ paths here, plus ISSETACCOUNTPWD further down, concern the account password.
     */
    public static final String ISOPENACCOUNTPWD = "account/isOpenAccountPwd";
    public static final String SETOPENACCOUNTPWD = "account/setOpenAccountPwd";
    public static final String GETACCOUNTPWDFLAG = "account/getAccountPwdFlag";
    public static final String CHECKACCOUNTPWD = "account/checkAccountPwd";
    public static final String SCORE2MONEY= "score/score2money";
    public static final String CHECKMOBILESHOP= "shop/getShopInfoByMobileNo";
    public static final String RECALLSHOPIN= "shop/reCallShopIn";
    public static final String SAVELOGINAAMEANDPWD= "member/saveLoginNameAndPwd";
    public static final String MEGMESSEND= "msg/msgSend";
    public static final String CODE_VALIDATE = "/member/codeRegist";
    public static final String MOBILELOGIN = "/member/mobilelogin";
    public static final String ISSETACCOUNTPWD = "account/isSetAccountPwd";
   /**
    * ApiUrlFlag has no code of the same name for member/countLoadNumber.
    */
   public static final String MEMBERCOUNDLOAD = "member/countLoadNumber";
}
