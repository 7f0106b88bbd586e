/*
 * Subclasses the shared circle transform and hands the context straight to it, adding no behaviour
 * of its own.
 */
package com.zenravia.store.widget;

import android.content.Context;

/**
 * 商城里用的圆形头像变换，就是 com.belriria.yingbao.utils.GlideCircleTransform。
 */
public class GlideCircleTransform extends com.belriria.yingbao.utils.GlideCircleTransform {

    public GlideCircleTransform(Context context) {
        super(context);
    }
}
