/*
 * Serializable carrier for the string parameters of a signing and payment exchange: request and
 * serial ids, notification and return URLs with their pass-back values, merchant, branch and order
 * identifiers, amounts, dates, timeouts, extension data, and a signature with its type. The class
 * only stores values and computes nothing. Most getters map null or empty to "", so callers see ""
 * instead of null; getBranchNo, getMerchantNo and getPNO return the field as stored.
 */
package com.belriria.yingbao.bean;

import android.text.TextUtils;

import java.io.Serializable;

/*
 * 易网通
 * */
public class YiWangTong implements Serializable {
	/**
	 * The explicit id keeps deserialization from rejecting older streams after fields are added or
	 * removed; change it only to break that compatibility on purpose.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These are static constants, so they are not part of the serialized state and are the same
	 * for every instance; signType here is separate from the per-instance SignType field read by
	 * getSignType.
	 */
	public static final String charset = "UTF-8";

    public static final String version = "1.0";

    public static final String signType = "SHA-256";
	
    private String Seq;           //签约申请生成的ID

    private String signNoticePara;//签约结果通知时需回传

    private String signNoticeUrl;//签约结果通知后台地址为商户用来接收签约结果异步通知的地址

    private String payNoticeUrl;//支付结果通知后台地址为商户用来接收支付结果异步通知的地址，必输

    private String payNoticePara;//可原样回传的字符串

    private String returnUrl;//        支付成功以后跳转的web地址
    
    /**
     * Unlike the other fields this one is public, so it can be assigned without setMerchantNo;
     * getMerchantNo returns it unchanged, possibly null.
     */
    public String merchantNo;//          :商户号
    
    private String branchNo;//            :分公司编号
    
    private String merchantSerialNo;//     :流水号
    
    private String dateTime ; //            :yyyy-mm-dd hh:mi:ss
     
    private String orderNo ; //          :定单编号
    
    private String amount;//               :交易金额，以元为单位，精确到小数点后两位
    
    private String agrNo;//             :客户编号
    
    private String CoNo;//            :页面编码
    
    private String expireTimeSpan;//       :超时时间，以分为单位
    
    private String PNo;//           支付平台产生的流水号
    
    private String SignType;//签名类型
    
    private String Sign;//签名
    
    private String MerchantCode;//商户签约时的编号
    
    private String Amount;//支付金额 整型 分为单位
    
    private String Date;//交易日期：YYYYMMDD
    
    private String MerchantUrl;//商户后台通知Url
    
    private String  MerchantRetUrl;//商户前台成功URL
    
    private String ExtendInfoEncrypType;//扩展加密类型 ：NONE（ExtendInfo明文）、SELF（自加密）、RSA（RSA加密）
    
    private String BranchID ;//商户分支机构
    
    private String ExtendInfo;//商户扩展信息，是否加密由ExtendInfoEncrypType定义
    
    private String MerchantRetPara;//商户回调自定义参数
    
    private String MerchantPara;//商户自定义参数
    
    private String BillNo;//商户交易单号，要求唯一

    private String ExpireTimeSpan;//超时时间，以分为单位

    /**
     * Every field starts null, and the empty-to-"" getters report that as "".
     */
    public YiWangTong() {
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so setSeq("") and never calling setSeq read
     * back the same.
     */
    public String getSeq() {
    	return TextUtils.isEmpty(Seq)?"" : Seq;
    }

    public void setSeq(String seq) {
        Seq = seq;
    }
    
    public String getSignNoticePara() {
    	return TextUtils.isEmpty(signNoticePara)?"" : signNoticePara;
    }

    public void setSignNoticePara(String signNoticePara) {
        this.signNoticePara = signNoticePara;
    }

    public String getSignNoticeUrl() {
    	return TextUtils.isEmpty(signNoticeUrl)?"" : signNoticeUrl;
    }

    public void setSignNoticeUrl(String signNoticeUrl) {
        this.signNoticeUrl = signNoticeUrl;
    }

    public String getPayNoticeUrl() {
    	return TextUtils.isEmpty(payNoticeUrl)?"" : payNoticeUrl;
    }

    public void setPayNoticeUrl(String payNoticeUrl) {
        this.payNoticeUrl = payNoticeUrl;
    }

    public String getPayNoticePara() {
    	return TextUtils.isEmpty(payNoticePara)?"" : payNoticePara;

    }

    public void setPayNoticePara(String payNoticePara) {
        this.payNoticePara = payNoticePara;
    }

    public String getReturnUrl() {
    	return TextUtils.isEmpty(returnUrl)?"" : returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

	public String getMerchantSerialNo() {
		return TextUtils.isEmpty(merchantSerialNo) ? "" : merchantSerialNo;
	}

	public void setMerchantSerialNo(String merchantSerialNo) {
		this.merchantSerialNo = merchantSerialNo;
	}

	public String getDateTime() {
		return TextUtils.isEmpty(dateTime) ? "" : dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getOrderNo() {
		return TextUtils.isEmpty(orderNo) ? "" : orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getAgrNo() {
		return TextUtils.isEmpty(agrNo) ? "" : agrNo;
	}

	public void setAgrNo(String agrNo) {
		this.agrNo = agrNo;
	}

	/**
	 * There is no empty check here, so an unset branchNo comes back as null, not "".
	 */
	public String getBranchNo() {
		return branchNo;
	}

	public void setBranchNo(String branchNo) {
		this.branchNo = branchNo;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	/**
	 * The accessor names spell PNO while the field is PNo; the value is returned raw and can be
	 * null.
	 */
	public String getPNO() {
		return PNo;
	}

	public void setPNO(String pNO) {
		this.PNo = pNO;
	}

	public String getMerchantCode() {
		return TextUtils.isEmpty(MerchantCode) ? "" : MerchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.MerchantCode = merchantCode;
	}

	public String getMerchantUrl() {
		return TextUtils.isEmpty(MerchantUrl) ? "" : MerchantUrl;
	}

	public void setMerchantUrl(String merchantUrl) {
		this.MerchantUrl = merchantUrl;
	}

	/**
	 * Backed by the Amount field, an integer count of fen, so 12.34 yuan would be held as "1234";
	 * the value is stored as given, with no conversion.
	 */
	public String getAmount() {
		return TextUtils.isEmpty(Amount) ? "" : Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getCoNo() {
		return TextUtils.isEmpty(CoNo) ? "" : CoNo;
	}

	public void setCoNo(String coNo) {
		CoNo = coNo;
	}

	/**
	 * Reads the lower-case expireTimeSpan field and returns it as stored text without parsing.
	 */
	public String getExpireTimeSpan() {
		return TextUtils.isEmpty(expireTimeSpan) ? "" : expireTimeSpan;
	}

	public void setExpireTimeSpan(String expireTimeSpan) {
		this.expireTimeSpan = expireTimeSpan;
	}

	public String getDate() {
		return TextUtils.isEmpty(Date) ? "" : Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	/**
	 * This per-instance value is independent of the static signType constant and returns "" until
	 * setSignType is called with non-empty text.
	 */
	public String getSignType() {
		return TextUtils.isEmpty(SignType) ? "" : SignType;
	}

	public void setSignType(String signType) {
		SignType = signType;
	}

	/**
	 * Only stores the signature; nothing in this class computes it or checks it against the other
	 * fields.
	 */
	public String getSign() {
		return TextUtils.isEmpty(Sign) ? "" : Sign;
	}

	public void setSign(String sign) {
		Sign = sign;
	}

	public String getMerchantRetUrl() {
		return TextUtils.isEmpty(MerchantRetUrl) ? "" : MerchantRetUrl;
	}

	public void setMerchantRetUrl(String merchantRetUrl) {
		MerchantRetUrl = merchantRetUrl;
	}

	public String getExtendInfoEncrypType() {
		return TextUtils.isEmpty(ExtendInfoEncrypType) ? "" : ExtendInfoEncrypType;
	}

	public void setExtendInfoEncrypType(String extendInfoEncrypType) {
		ExtendInfoEncrypType = extendInfoEncrypType;
	}

	public String getBranchID() {
		return TextUtils.isEmpty(BranchID) ? "" : BranchID;
	}

	public void setBranchID(String branchID) {
		BranchID = branchID;
	}

	/**
	 * Held as given, whether plain or encrypted; this class does not look at ExtendInfoEncrypType
	 * when storing or returning it.
	 */
	public String getExtendInfo() {
		return TextUtils.isEmpty(ExtendInfo) ? "" : ExtendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		ExtendInfo = extendInfo;
	}

	public String getMerchantRetPara() {
		return TextUtils.isEmpty(MerchantRetPara) ? "" : MerchantRetPara;
	}

	public void setMerchantRetPara(String merchantRetPara) {
		MerchantRetPara = merchantRetPara;
	}

	public String getMerchantPara() {
		return TextUtils.isEmpty(MerchantPara) ? "" : MerchantPara;
	}

	public void setMerchantPara(String merchantPara) {
		MerchantPara = merchantPara;
	}

	/**
	 * Returned as stored; uniqueness of the bill number is not checked here.
	 */
	public String getBillNo() {
		return TextUtils.isEmpty(BillNo) ? "" : BillNo;
	}

	public void setBillNo(String billNo) {
		BillNo = billNo;
	}
    
    
}
