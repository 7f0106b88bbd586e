/*
 * Address entry with a numeric id and city, address, name and phone strings.
 */
package com.belriria.yingbao.bean;

/**
 * 会员收货地址
 */
public class MemberAddress {

	/**
	 * This is a primitive int, so an entry whose id was never set reads as 0 and looks the same as
	 * a real id of 0.
	 */
	private int id;
	private String city;
	private String address;
	private String name;
	private String phone;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
