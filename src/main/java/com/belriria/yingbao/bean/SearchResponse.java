/*
 * Groups four result lists, holding Equipment, Package, Shoot and Shop items. Each getter returns
 * the stored list itself, and a list never set is null.
 */
package com.belriria.yingbao.bean;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResponse {

	private List<Equipment> equipmentList;
	/**
	 * The field is named packetList though it holds Package items, and its accessor names follow
	 * the field.
	 */
	private List<Package> packetList;
	private List<Shoot> sceneList;
	private List<Shop> shopList;

	public List<Equipment> getEquipmentList() {
		return equipmentList;
	}

	public void setEquipmentList(List<Equipment> equipmentList) {
		this.equipmentList = equipmentList;
	}

	public List<Package> getPacketList() {
		return packetList;
	}

	public void setPacketList(List<Package> packetList) {
		this.packetList = packetList;
	}

	public List<Shoot> getSceneList() {
		return sceneList;
	}

	public void setSceneList(List<Shoot> sceneList) {
		this.sceneList = sceneList;
	}

	public List<Shop> getShopList() {
		return shopList;
	}

	public void setShopList(List<Shop> shopList) {
		this.shopList = shopList;
	}
}
