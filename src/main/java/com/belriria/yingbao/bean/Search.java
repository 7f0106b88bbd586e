/*
 * Search hit bean: data_no, name and imgpath strings plus two ints, position and type, whose
 * meanings the class comment gives.
 */
package com.belriria.yingbao.bean;

/**
 * 搜索结果的一项；position 为其在同类列表中的下标，type 1 器材、2 套餐、3 场景
 */
public class Search {

	private String data_no;
	private String name;
	private String imgpath;
	/**
	 * These are primitive ints, so position and type read as 0 when unset, which is outside the
	 * listed type values 1 to 3.
	 */
	private int position;
	private int type;

	public String getData_no() {
		return data_no;
	}

	public void setData_no(String data_no) {
		this.data_no = data_no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
