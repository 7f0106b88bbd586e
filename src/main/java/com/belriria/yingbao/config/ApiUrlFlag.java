/*
 * Gives an int code to many of the requests named in ApiUrl, reusing the same constant names so
 * that a code can be matched to its path by name. Base codes fall between 1005 and 1055. Variants
 * of an existing request take five digits, formed by appending one digit to the base code. Only
 * compile-time constants are held, and there is no state.
 */
package com.belriria.yingbao.config;

public class ApiUrlFlag {

    /**
     * The listing order does not follow the values: 1006 appears after 1010. Check the whole list
     * before choosing a new code.
     */
    public static final int REGISTERSEND = 1005;//注册发送短信验证码
    public static final int MSG_VALIDATE = 1007;//验证验证码
    public static final int MEMBER_REGIST = 1008;//注册
    public static final int MEMBER_LOGIN = 1009;//登录 单击
    public static final int MEMBER_RETRIEVE_PWD = 1010;//找回密码
    public static final int VALIDATESEND = 1006;//找回密码（发送短信）
    public static final int BANNER = 1011;//广告
    public static final int CITY = 1012;//城市列表
    public static final int SHOPLIST = 1013;//商圈 其中CITY，商圈名称 可以搜索
    public static final int MOVIESPACKAGE = 1014;//摄影套餐
    public static final int PACKETLIST = 1015;//拍摄（套餐团队列表）
    public static final int SHOOTLIST = 1016;//拍摄（场景列表）
    public static final int MEMBERINFO = 1017;//会员中心（会员信息）
    public static final int MEMBERUPDATE = 1018;//会员更新接口
    public static final int COLLECTLIST = 1019;//收藏列表
    public static final int COLLECTDELETE = 1020;
    public static final int COLLECTADD = 1021;//添加收藏
    public static final int SHOPCARADD = 1022;//增加
    public static final int SHOPCARLIST = 1023;//购物车列表
    public static final int SHOOTCOUNT = 1024;//拍摄排期情况
    public static final int ORDERADD = 1025;//生成订单
    public static final int ORDERDIRECTBUYING = 1026;	//立即购买
    public static final int ORDERCOUNT = 1027;//订单数量
    public static final int SHOPCARDELETE = 1028;//购物车的删除
    public static final int SHOPINFO = 1029;//获取店铺详情
    public static final int PRODUCTSEARCH = 1030;//搜索
    public static final int CARSETTLEACCOUNT = 1031;//购物车结算
    public static final int SHOPCARDELETELIST = 1032;
    public static final int STOCKCOUNT = 1033;//首页
    public static final int RECHARGEADD = 1034;//充值生成订单
    public static final int RECHARGECANCEL = 1035;//取消充值订单
    public static final int ORDERPAYDEPOSITDETAIL = 1036;//押金支付界面
    public static final int RECHARGEDETAIL = 1037;//押金退款界面
    public static final int MEMBERWITHDRAWAL = 1038;//和退款申请一样
    public static final int ORDERYUEPAYDEPOSIT = 1039;//页面跳转 押金
    public static final int ORDERYUEPAYBALANCE = 1040;//页面跳转订单(租赁）
    public static final int COMMENTADD = 1041;//评论
    public static final int RECHARGEWEIXINPARAM = 1042;//微信签名
    public static final int ORDERWEIXINPARAM = 1043;//订单充值：微信支付
    public static final int ORDERPRODUCT = 1044;//订单支付
    public static final int SHOPMENULIST = 1045;
    public static final int SHOPINITDEPOSIT = 1046;
    public static final int GETSHOUYEMENU= 1047;//新的协议,获取首页最大套餐
    public static final int CHECKMOBILESHOP= 1047;//用于获取是否有手机代码的店铺信息
    public static final int CHECKLOGINNAME = 1048;//检查注册时用户名是否存在
    public static final int SAVELOGINAAMEANDPWD = 1049;//登录时保存用户名和密码
    public static final int GETNODEONEMENULIST = 1050;//新的协议,获取节点1中所有主体信息
    public static final int GETNODETWOMENULIST= 1051;//新的协议,获取节点2中所有主体信息
    public static final int GETPACKETTEMP= 1052;//新的协议,获取单个套餐信息
    public static final int GETALLPACKETMENUS= 1053;//获取所有套餐（设备）-套餐（摄影）-场景信息
    public static final int SCORE2MONEY= 1054;//积分兑换现金
    public static final int SETOPENACCOUNTPWD= 1055;//设置启用用户支付密码
    /**
     * 10531 is GETALLPACKETMENUS 1053 with a 1 appended. The three codes below follow the same
     * rule: 10142 and 10143 extend MOVIESPACKAGE 1014, and 10152 extends PACKETLIST 1015.
     */
    public static final int GETPACKETBYNO= 10531;//根据指定code获取套餐信息
    public static final int MOVIESPACKAGE2 = 10142;//摄影套餐（新的：获得代办设备列表）
    public static final int MOVIESPACKAGE3 = 10143;//摄影套餐（新的：pack的代办设备列表）
    public static final int PACKETLIST2= 10152;//摄影套餐（pack的套餐代办信息）

    /**
     * DAIFU lies outside the 1005 to 1055 run, at 1105, and has no path of the same name in
     * ApiUrl.
     */
    public static final int DAIFU=1105;
}
