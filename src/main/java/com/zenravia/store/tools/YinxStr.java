package com.zenravia.store.tools;

/**该类用来存储固定不变的字符串 */
public class YinxStr {
    /**退出账号*/
    public static boolean IS_LOG_OUT = true;
    /** 支付类型 支付宝*/
    public static String PAY_TYPE_ZFB="支付宝支付";
    /** 支付类型 微信*/
    public static String PAY_TYPE_WX="微信支付";
    /** 支付类型 一网通*/
    public static String PAY_TYPE_YL="一网通";
}
