/*
 * Serializable bean for one transaction entry: the other party's name, headPath and shoutel, an
 * amount, a remark, and the type, status, chakan and time strings. Each field has a plain getter
 * and setter, with no conversion or checks.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;

/**
 * 交易（转账、红包）明细；money 以分为单位
 */
public class AppJiaoYiXiangQing implements Serializable {

	/**
	 * An explicit version id lets Java serialization keep accepting stored or passed copies after
	 * a recompile, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String billno;
	private String name;
	private String headPath;
	private String shoutel;
	/**
	 * Stored as a whole long, so 1250 reads as 12.50 once divided by 100 for display.
	 */
	private long money;
	private String remark;
	private String type;
	private String status;
	private String chakan;
	private String time;

	public String getBillno() {
		return billno;
	}

	public void setBillno(String billno) {
		this.billno = billno;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadPath() {
		return headPath;
	}

	public void setHeadPath(String headPath) {
		this.headPath = headPath;
	}

	public String getShoutel() {
		return shoutel;
	}

	public void setShoutel(String shoutel) {
		this.shoutel = shoutel;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getChakan() {
		return chakan;
	}

	public void setChakan(String chakan) {
		this.chakan = chakan;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
