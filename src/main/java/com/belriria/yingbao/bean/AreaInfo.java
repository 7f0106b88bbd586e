package com.belriria.yingbao.bean;

/**
 * 地址选择用的城市，与 Area 同样只有城市名
 */
public class AreaInfo extends Area {
}
