/*
 * Carries two order counts as a serializable value object, one for equipment orders and one for
 * scene orders; the getters return the stored Integer as is, so an unset count comes back as null.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;

public class OrderCount implements Serializable {

    private static final long serialVersionUID = -3996605617090982058L;
    
    /**
     * 设备订单数量
     */
    private Integer equipmentCount;
    
    /**
     * 场景订单数量
     */
    private Integer sceneCount;

    public Integer getEquipmentCount() {
        return equipmentCount;
    }

    public void setEquipmentCount(Integer equipmentCount) {
        this.equipmentCount = equipmentCount;
    }

    public Integer getSceneCount() {
        return sceneCount;
    }

    public void setSceneCount(Integer sceneCount) {
        this.sceneCount = sceneCount;
    }


	@Override
	public String toString() {
		return "OrderCount [equipmentCount=" + equipmentCount + ", sceneCount=" + sceneCount + "]";
	}

    
    

}
