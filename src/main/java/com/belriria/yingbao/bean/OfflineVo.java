/*
 * Holds a user's nickname, mobile number and head image path; each getter returns "" in place of
 * null or empty, so callers can use the value without a null check.
 */
package com.belriria.yingbao.bean;

import android.text.TextUtils;

public class OfflineVo {
    private String nickName;
    private String mobileNo;
    private String headPath;

    public String getHeadPath(){
        return TextUtils.isEmpty(headPath)?"":headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getNickName(){
        return TextUtils.isEmpty(nickName)?"":nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobileNo(){
        return TextUtils.isEmpty(mobileNo)?"":mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
