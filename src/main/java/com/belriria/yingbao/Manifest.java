package com.belriria.yingbao;

public final class Manifest { 
    public static final class permission { 
        public static final String JPUSH_MESSAGE="com.belriria.yingbao.permission.JPUSH_MESSAGE";
    } 
}
