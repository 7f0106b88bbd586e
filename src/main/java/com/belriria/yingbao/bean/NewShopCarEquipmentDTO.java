/*
 * Serializable group entry for shopping-cart equipment: a name, a code, name and status set plus a
 * second code and name pair, the list of ShopCarEquipmentDTO items in the group, and a selection
 * flag.
 */
package com.belriria.yingbao.bean;

import com.belriria.yingbao.bean.dto.ShopCarEquipmentDTO;

import java.io.Serializable;
import java.util.List;

public class NewShopCarEquipmentDTO implements Serializable {
	/**
	 * The explicit id lets streams written before compatible field changes still deserialize.
	 */
	private static final long serialVersionUID = -6697729683023855185L;

	private Boolean checked;// true 选中 false 不选中
	private String name;
	private String daifuno;
	private String daifuname;
	private String daifustatus;
	private String sjdaifuname;
	private String sjdaifuno;
	private List<ShopCarEquipmentDTO> eqlist;

	/**
	 * Null-safe read: an unset flag, or one set with setChecked(null), reads as false, so callers
	 * can unbox to boolean without a check.
	 */
	public Boolean getChecked() {
		if (checked == null) {
			return false;
		} else {
			return checked;
		}
	}

	public void setChecked(Boolean checked) {
		this.checked = checked;
	}

	public String getDaifuname() {
		return daifuname;
	}

	public void setDaifuname(String daifuname) {
		this.daifuname = daifuname;
	}

	public String getDaifuno() {
		return daifuno;
	}

	public void setDaifuno(String daifuno) {
		this.daifuno = daifuno;
	}

	public String getSjdaifuname() {
		return sjdaifuname;
	}

	public void setSjdaifuname(String sjdaifuname) {
		this.sjdaifuname = sjdaifuname;
	}

	public String getSjdaifuno() {
		return sjdaifuno;
	}

	public void setSjdaifuno(String sjdaifuno) {
		this.sjdaifuno = sjdaifuno;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDaifustatus() {
		return daifustatus;
	}

	public void setDaifustatus(String daifustatus) {
		this.daifustatus = daifustatus;
	}

	/**
	 * Returns the stored list itself, which is null until setEqlist is called; changes made
	 * through it show in this object.
	 */
	public List<ShopCarEquipmentDTO> getEqlist() {
		return eqlist;
	}

	public void setEqlist(List<ShopCarEquipmentDTO> eqlist) {
		this.eqlist = eqlist;
	}

	public String getName() {
		return name;
	}

}
