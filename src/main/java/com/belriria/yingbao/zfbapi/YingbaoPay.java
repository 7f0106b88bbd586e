/*
 * Builds the key="value" order string for a mobile payment from the merchant fields and the
 * caller's order details, and signs any content with the merchant RSA key held in the static
 * fields. getSignType gives the sign_type pair that goes with the output of sign.
 */
package com.belriria.yingbao.zfbapi;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息与签名。商户号、收款账号和私钥是商户的配置，不在代码库里：
 * 未配置时签名为空串，支付宝会拒绝这笔订单。
 */
public class YingbaoPay {

	/** 商户PID */
	public static String PARTNER = "";
	/** 商户收款账号 */
	public static String SELLER = "";
	/** 商户私钥，pkcs8 格式，Base64 */
	public static String RSA_PRIVATE = "";

	/**
	 * 订单信息
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额（元）
	 * @param outTradeNo 商户订单号
	 * @param notifyUrl 服务器异步通知地址
	 */
	public static String getOrderInfo(String subject, String body, String price, String outTradeNo,
			String notifyUrl) {
		// Each value is wrapped in double quotes and pairs are joined with &, in this fixed order.
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	/** RSA 签名（SHA1withRSA），私钥未配置或无效时为空串 */
	public static String sign(String content) {
		// Without a configured key no signing is attempted and the empty string comes back.
		if (RSA_PRIVATE.length() == 0) {
			return "";
		}
		try {
			// The key is decoded from Base64 into PKCS#8 bytes before KeyFactory can build an RSA
			// private key from it.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(privateKey);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature free of line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as a malformed key or an unknown algorithm, is printed and turned
			// into an empty signature instead of being thrown.
			e.printStackTrace();
			return "";
		}
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
