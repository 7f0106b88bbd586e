/*
 * Presents two choices and forwards the order data from this activity's intent to the chosen
 * screen. Each layout opens its own next activity with the same eight extras copied across, then
 * closes this activity through AppCore.
 */
package com.belriria.yingbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.utils.AppCore;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_daifu)
public class DaiFu2Activity extends BaseActivity {

    @ViewInject(R.id.ll_zhuanzhang_moshengren)
    private LinearLayout ll_zhuanzhang_moshengren;
    @ViewInject(R.id.ll_zhuanzhang_haoyou)
    private LinearLayout ll_zhuanzhang_haoyou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setleftBtn();
        setTitle("代付");

        // ll_zhuanzhang_haoyou leads to DaiFuXuanZheHaoYou2Activity.
        ll_zhuanzhang_haoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DaiFu2Activity.this, DaiFuXuanZheHaoYou2Activity.class);
                // A missing int extra is forwarded as 0 and a missing zekou as 100.0, so the next
                // screen always receives these keys. For example, a caller that never set zekou
                // makes the next screen read 100.0. Absent string extras are forwarded as null.
                intent.putExtra("days", getIntent().getIntExtra("days", 0));
                intent.putExtra("lest", getIntent().getStringExtra("lest"));
                intent.putExtra("pkno", getIntent().getStringExtra("pkno"));
                intent.putExtra("zekou", getIntent().getDoubleExtra("zekou", 100));
                intent.putExtra("ddNo", getIntent().getStringExtra("ddNo"));
                intent.putExtra("menuid", getIntent().getIntExtra("menuid", 0));
                intent.putExtra("addShopCarString", getIntent().getStringExtra("addShopCarString"));
                intent.putExtra("productAll", getIntent().getStringExtra("productAll"));
                AppCore.getInstance().openActivity(intent);
                // killActivity runs after openActivity, so this screen is closed only once the
                // next one has been started.
                AppCore.getInstance().killActivity(DaiFu2Activity.class);
            }
        });
        // ll_zhuanzhang_moshengren leads to DaiFuNoName2Activity with the same extras, so both
        // paths carry identical order data.
        ll_zhuanzhang_moshengren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DaiFu2Activity.this, DaiFuNoName2Activity.class);
                intent.putExtra("days", getIntent().getIntExtra("days", 0));
                intent.putExtra("lest", getIntent().getStringExtra("lest"));
                intent.putExtra("pkno", getIntent().getStringExtra("pkno"));
                intent.putExtra("zekou", getIntent().getDoubleExtra("zekou", 100));
                intent.putExtra("ddNo", getIntent().getStringExtra("ddNo"));
                intent.putExtra("menuid", getIntent().getIntExtra("menuid", 0));
                intent.putExtra("addShopCarString", getIntent().getStringExtra("addShopCarString"));
                intent.putExtra("productAll", getIntent().getStringExtra("productAll"));
                AppCore.getInstance().openActivity(intent);
                AppCore.getInstance().killActivity(DaiFu2Activity.class);
            }
        });
    }
}
