/*
 * Shopping cart made of three independent lists, holding equipment, packet and scene DTOs. Each
 * list is stored and returned by reference and stays null until its setter is called; nothing here
 * merges or validates entries across the lists.
 */
package com.belriria.yingbao.bean;

import com.belriria.yingbao.bean.dto.ShopCarEquipmentDTO;
import com.belriria.yingbao.bean.dto.ShopCarPacketDTO;
import com.belriria.yingbao.bean.dto.ShopCarSceneDTO;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车
 */
public class Cart implements Serializable {

	private static final long serialVersionUID = -3996605617090982058L;

	private List<ShopCarEquipmentDTO> equipmentList;
	private List<ShopCarPacketDTO> packetList;
	private List<ShopCarSceneDTO> sceneList;

	public List<ShopCarEquipmentDTO> getEquipmentList() {
		return equipmentList;
	}

	public void setEquipmentList(List<ShopCarEquipmentDTO> equipmentList) {
		this.equipmentList = equipmentList;
	}

	public List<ShopCarPacketDTO> getPacketList() {
		return packetList;
	}

	public void setPacketList(List<ShopCarPacketDTO> packetList) {
		this.packetList = packetList;
	}

	public List<ShopCarSceneDTO> getSceneList() {
		return sceneList;
	}

	public void setSceneList(List<ShopCarSceneDTO> sceneList) {
		this.sceneList = sceneList;
	}

	/**
	 * The printed label reads AppShopCarResponse, not Cart, so log output for this class appears
	 * under that name. Each list is rendered with its own toString, or as null when unset.
	 */
	@Override
	public String toString() {
		return "AppShopCarResponse [equipmentList=" + equipmentList
				+ ", packetList=" + packetList + ", sceneList=" + sceneList
				+ "]";
	}

}
