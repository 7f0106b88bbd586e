/*
 * Carries one selectable menu entry for the app: its id and name, an extra note, the package and
 * equipment lists that belong to it, and a selection flag. The getters for the note and the flag
 * turn a missing value into an empty string or false, so callers reading them never get null from
 * those two. The two lists are handed back exactly as set, null included.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;
import java.util.List;

public class AppAllPacketResponse implements Serializable {

    private static final long serialVersionUID = -1414966326780355778L;
    // 选中的套餐编号
    private Long menuId;
    // 名称
    private String name;
    // 备注 当isFour=1 时 表示 预约时间(leaseTimeType) =1 时 为 预约日期 =2 时 为预约时长 =3 时为预约频次
    private String other;
    // 当前活动机位内的套餐信息
    private List<AppPacketInfoResponse> packets;

    // 当前活动机位内的设备信息
    private List<AppEquipmentInfoResponse> equipments;

    private Boolean isSelected;


    public String getOther() {
        if (other == null) {
            return "";
        }
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public Boolean getIsSelected() {

        if (isSelected == null) {
            return false;
        } else {
            return isSelected;
        }
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public List<AppEquipmentInfoResponse> getEquipments() {
        return equipments;
    }

    public void setEquipments(List<AppEquipmentInfoResponse> equipments) {
        this.equipments = equipments;
    }


    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AppPacketInfoResponse> getPackets() {
        return packets;
    }

    public void setPackets(List<AppPacketInfoResponse> packets) {
        this.packets = packets;
    }


    /**
     * Prints the raw fields, so a null note or flag shows as null here even though the getters
     * report an empty string or false.
     */
    @Override
    public String toString() {
        return "AppAllPacketResponse [menuId=" + menuId + ", name=" + name + ", other=" + other + ", packets=" + packets
                + ", equipments=" + equipments + ", isSelected=" + isSelected + "]";
    }


}
