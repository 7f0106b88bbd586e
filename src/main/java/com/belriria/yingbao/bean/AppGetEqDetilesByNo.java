/*
 * Holds equipment detail fields, all as strings, with no accessors or other members declared here.
 */
package com.belriria.yingbao.bean;

public class AppGetEqDetilesByNo {
    private String eqName ;
    private String imagePath;
    private String price;
    private String eqNo;
    private String shopNo;
    private String depositPercent;
    private String sales;
    private String stock;
    private String discountstatus;
}
