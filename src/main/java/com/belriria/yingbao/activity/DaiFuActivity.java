/*
 * Two-choice screen that forwards its launch extras to either DaiFuXuanZheHaoYouActivity or
 * DaiFuNoNameActivity, then closes itself. Unlike the numbered variants, it copies url and does
 * not copy ddNo, addShopCarString or productAll. Some keys are forwarded only under a condition:
 * equipmentDirectBuyingString when piliangdandian is true, shopCarNoString when non-empty, and
 * isChangJing when true. For the same input, both handlers produce the same key set, though they
 * build it in a different order.
 */
package com.belriria.yingbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.utils.AppCore;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_daifu)
public class DaiFuActivity extends BaseActivity {
    @ViewInject(R.id.ll_zhuanzhang_moshengren)
    private LinearLayout ll_zhuanzhang_moshengren;
    @ViewInject(R.id.ll_zhuanzhang_haoyou)
    private LinearLayout ll_zhuanzhang_haoyou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setleftBtn();
        setTitle("代付");

        ll_zhuanzhang_haoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DaiFuActivity.this, DaiFuXuanZheHaoYouActivity.class);
                intent.putExtra("days", getIntent().getIntExtra("days", 0));
                intent.putExtra("lest", getIntent().getStringExtra("lest"));
                intent.putExtra("pkno", getIntent().getStringExtra("pkno"));
                intent.putExtra("menuid", getIntent().getIntExtra("menuid", 0));
                // piliangdandian itself is always forwarded, as false when absent, so the next
                // screen can tell whether equipmentDirectBuyingString is present.
                intent.putExtra("piliangdandian", getIntent().getBooleanExtra("piliangdandian", false));
                // For example, with piliangdandian false, equipmentDirectBuyingString is dropped
                // even if the caller set it.
                if (getIntent().getBooleanExtra("piliangdandian", false)) {
                    intent.putExtra("equipmentDirectBuyingString", getIntent().getStringExtra("equipmentDirectBuyingString"));
                }
                // A missing or empty shopCarNoString is left out entirely rather than forwarded as
                // null or empty text.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("shopCarNoString")))
                    intent.putExtra("shopCarNoString", getIntent().getStringExtra("shopCarNoString"));
                intent.putExtra("url", getIntent().getStringExtra("url"));
                // isChangJing is put only when true, so a reader that uses false as its default
                // sees the same value whether or not the key was copied.
                if (getIntent().getBooleanExtra("isChangJing", false))
                    intent.putExtra("isChangJing", getIntent().getBooleanExtra("isChangJing", false));
                // zekou falls back to 100.0 when absent, as in the other DaiFu screens.
                intent.putExtra("zekou", getIntent().getDoubleExtra("zekou", 100));
                AppCore.getInstance().openActivity(intent);
                // The screen closes itself only after the next activity has been opened.
                AppCore.getInstance().killActivity(DaiFuActivity.class);
            }
        });
        ll_zhuanzhang_moshengren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same forwarding rules as the other handler, written in a different order; a
                // change to one key list should be mirrored in the other.
                Intent intent = new Intent(DaiFuActivity.this, DaiFuNoNameActivity.class);
                intent.putExtra("days", getIntent().getIntExtra("days", 0));
                intent.putExtra("piliangdandian", getIntent().getBooleanExtra("piliangdandian", false));
                intent.putExtra("menuid", getIntent().getIntExtra("menuid", 0));

                if (getIntent().getBooleanExtra("piliangdandian", false)) {
                    intent.putExtra("equipmentDirectBuyingString", getIntent().getStringExtra("equipmentDirectBuyingString"));
                }
                if (getIntent().getBooleanExtra("isChangJing", false))
                    intent.putExtra("isChangJing", getIntent().getBooleanExtra("isChangJing", false));

                if (!TextUtils.isEmpty(getIntent().getStringExtra("shopCarNoString")))
                    intent.putExtra("shopCarNoString", getIntent().getStringExtra("shopCarNoString"));


                intent.putExtra("lest", getIntent().getStringExtra("lest"));
                intent.putExtra("pkno", getIntent().getStringExtra("pkno"));
                intent.putExtra("url", getIntent().getStringExtra("url"));
                intent.putExtra("zekou", getIntent().getDoubleExtra("zekou", 100));
                AppCore.getInstance().openActivity(intent);
                AppCore.getInstance().killActivity(DaiFuActivity.class);
            }
        });
    }
}
