/*
 * Goes through buying in the store module end to end: SMS log-in, cart edits, an unpaid order,
 * order details, returns, evaluations with photos, collections and addresses. Log-in reads the SMS
 * code from System.out, which a static block copies into the shared console buffer. Most waits go
 * through await, which settles the host in 100 ms steps until a condition on screen holds. Views
 * are mostly reached by the text they show, through find, row and click. Tests that need their own
 * data log in as a new random member, while those that need paid orders log in as SEEDED.
 */
package com.belriria.yingbao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.activity.LoginActivity2;
import com.belriria.yingbao.application.AppMemberCommon;
import com.zenravia.store.activity.UsedStoreActivity;
import com.zenravia.store.fragment.classify.activity.GoodsDetailsActivity;
import com.zenravia.store.fragment.classify.activity.SubmitOrderActivity;
import com.zenravia.store.fragment.classify.activity.UsedGoddsDetailsActivity;
import com.zenravia.store.fragment.home.activity.StoreDetailsActivity;
import com.zenravia.store.fragment.my.activity.DefaultAddressAcitvity;
import com.zenravia.store.fragment.my.activity.MyOrderActivity;
import com.zenravia.store.fragment.my.activity.OrderDetailsActivity;
import com.zenravia.store.widget.PhotoviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store module, buying: cart, submit and pay, my orders, details, return, evaluate, collections, addresses, photo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreBuyTest {
    private final AppHost host = new AppHost();

    @Test
    public void cartItemsAreCheckedCountedTotalledChangedAndDeleted() {
        // The totals checked below count only these two goods, which a new random member's cart
        // gives.
        logIn();
        addToCart("G1003"); // 499.00 yuan
        addToCart("G1002"); // 6999.00 yuan
        System.setProperty("robolectric.validateReceiverExportFlags", "true"); // as Android 14 checks an app targeting 34
        UsedStoreActivity store = host.launch(UsedStoreActivity.class);
        View cart = cart(store, "适马 24-70 F2.8 镜头");
        // Cleared once the first store launch is done, so the export check does not leak into
        // later launches or tests.
        System.clearProperty("robolectric.validateReceiverExportFlags");
        row(cart, "NP-FZ100 电池").findViewById(R.id.iv_ad_all_select_goods).performClick();
        // Only the battery is checked: 1 x 499.0.
        await(() -> shown(store, "合计 ¥:499.0"));
        row(cart, "NP-FZ100 电池").findViewById(R.id.iv_submit_order_standar_d).performClick(); // one more
        // Two batteries: 2 x 499.0 = 998.0.
        await(() -> shown(store, "合计 ¥:998.0"));
        assertTrue(AppHost.texts(row(cart, "NP-FZ100 电池")).contains("x2"));
        store.findViewById(R.id.iv_shopping_selcet).performClick(); // all
        // Checking all adds the lens: 998.0 + 6999.0 = 7997.0.
        await(() -> shown(store, "合计 ¥:7997.0"));

        click(store, "编辑");
        // Delete icons only show once edit mode is on, so the test waits for them before clicking.
        await(() -> row(cart, "适马 24-70 F2.8 镜头").findViewById(R.id.iv_ad_del_goods_item).isShown());
        row(cart, "适马 24-70 F2.8 镜头").findViewById(R.id.iv_ad_del_goods_item).performClick();
        clickInDialog("确定");
        // With the lens gone, the two checked batteries leave 998.0.
        await(() -> !AppHost.texts(cart).contains("适马 24-70 F2.8 镜头") && shown(store, "合计 ¥:998.0"));
        // the cart as the server keeps it, shown afresh
        View again = cart(host.launch(UsedStoreActivity.class), "NP-FZ100 电池");
        // A second store launch reads the cart anew, so the count of 2 and the deletion must have
        // been stored, not just shown.
        assertTrue(AppHost.texts(row(again, "NP-FZ100 电池")).contains("x2"));
        assertFalse(AppHost.texts(again).contains("适马 24-70 F2.8 镜头"));
    }

    @Test
    public void orderGoesToAChosenAddressAndAThirdPartyLeavesItUnpaidInMyOrders() {
        logIn();
        addToCart("G1003");
        UsedStoreActivity store = host.launch(UsedStoreActivity.class);
        row(cart(store, "NP-FZ100 电池"), "NP-FZ100 电池").findViewById(R.id.iv_ad_all_select_goods).performClick();
        click(store, "结算");
        Activity submit = host.follow();
        assertEquals(SubmitOrderActivity.class, submit.getClass());
        await(() -> shown(submit, "请添加收货地址"));

        submit.findViewById(R.id.include_submit_order).performClick(); // choose an address
        // The request code is peeked before follow takes the started activity, so that the result
        // can later be handed back under the same code.
        int request = shadowOf(submit).peekNextStartedActivityForResult().requestCode;
        Activity list = host.follow();
        click(list, "+ 添加收货地址");
        addAddress(host.follow(), "张三", "13912345678", "北京市海淀区学院路1号");
        // Runs the list's resume step by hand after the add screen closes; the await then waits
        // for the new address to appear.
        backTo(list);
        await(() -> shown(list, "北京市海淀区学院路1号"));
        ListView addresses = list.findViewById(R.id.lv_my_default_address_list);
        // Clicking the row sets the list's result, with position and id given as 0.
        addresses.performItemClick(row(list, "北京市海淀区学院路1号"), 0, 0);
        // Hands the list's result code and intent to the submit screen under the saved request
        // code, as a return from the list would.
        shadowOf(submit).callOnActivityResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The chosen address and the 499.0 total must now be on the submit screen.
        assertTrue(AppHost.texts(submit).containsAll(List.of("张三", "13912345678", "北京市海淀区学院路1号", "合计 ¥:499.0")));
        click(submit, "提交订单"); // pay by WeChat, whose stand-in never completes a payment
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppHost.texts(pop).contains("¥ 499.0"));
        ListView types = pop.findViewById(R.id.lv_pop_submit_order_pay);
        // Chooses row 1 of the pay types, with position and id both 1.
        types.performItemClick(types.getChildAt(1), 1, 1);
        pop.findViewById(R.id.btn_pop_submit_order).performClick();
        await(submit::isFinishing);
        assertEquals("发起支付中，请勿关闭...", ShadowToast.getTextOfLatestToast());

        Activity orders = myOrders(1, "NP-FZ100 电池"); // 待付款
        assertTrue(AppHost.texts(row(orders, "NP-FZ100 电池")).containsAll(List.of("待付款", "¥ 499.0", "付款", "取消订单")));
        store.findViewById(R.id.ll_flm_store_my).performClick(); // the store's 我的 counts it as unpaid until it is cancelled
        await(() -> shown(store, "收货地址管理"));
        View counts = store.findViewById(R.id.ctl_my_order_item);
        // The unpaid count on the my tab must read 1 before the order is cancelled.
        await(() -> AppHost.texts(counts).contains("1"));
        click(orders, "取消订单");
        clickInDialog("确定");
        await(() -> ShadowToast.showedToast("订单已取消！"));
        // Pausing and resuming the store is what the wait below relies on to see the count
        // refreshed without the 1.
        leaveAndComeBack(store);
        await(() -> !AppHost.texts(counts).contains("1"));
        click(orders, "待发货");
        // The cancelled order never reaches the to-ship tab, so that tab shows its empty text.
        await(() -> shown(orders, "暂无该类订单信息!"));
    }

    @Test
    public void paidOrderDetailsShow() {
        logIn(SEEDED);
        // Tab 0 is passed; the row showing the battery is opened.
        click(myOrders(0, "NP-FZ100 电池"), "NP-FZ100 电池"); // 全部
        Activity details = host.follow();
        assertEquals(OrderDetailsActivity.class, details.getClass());
        await(() -> shown(details, "SO202401031003"));
        // ¥ 998.0 is the order total, 2 x 499.0, shown next to the unit price.
        assertTrue(AppHost.texts(details).toString(), AppHost.texts(details).containsAll(List.of("待收货", "影宝自营店", "李娜", "13800000002",
                "上海市徐汇区漕溪北路88号", "NP-FZ100 电池", "¥  499.0", "数量  x 2", "SO202401031003", "2024-01-03", "¥  998.0")));
    }

    @Test
    public void returnOfAPaidOrderIsRequested() {
        logIn(SEEDED);
        // Tab 2 is passed, and the row must still show the status 待收货.
        Activity orders = myOrders(2, "适马 24-70 F2.8 镜头"); // 待发货
        assertTrue(AppHost.texts(row(orders, "适马 24-70 F2.8 镜头")).contains("待收货"));
        row(orders, "适马 24-70 F2.8 镜头").findViewById(R.id.tv_btn_order_1).performClick(); // 申请退换
        Activity ret = host.follow();
        assertTrue(ret.findViewById(R.id.btn_return_order_tj).isShown());
        ret.findViewById(R.id.btn_return_order_tj).performClick(); // no reason chosen yet
        assertEquals("请选择退换理由！", ShadowToast.getTextOfLatestToast());
        // Without a reason, only the toast appears and the screen stays open.
        assertFalse(ret.isFinishing());
        ret.findViewById(R.id.rl_return_order_cg).performClick();
        clickInDialog("质量问题");
        assertTrue(AppHost.texts(ret).contains("质量问题"));
        ret.findViewById(R.id.btn_return_order_tj).performClick();
        await(ret::isFinishing);
        assertEquals("退换申请已发送!", ShadowToast.getTextOfLatestToast());
        backTo(orders);
        click(orders, "退换");
        // The return tab lists the order again, now with the status 审核中.
        await(() -> shown(orders, "适马 24-70 F2.8 镜头") && AppHost.texts(row(orders, "适马 24-70 F2.8 镜头")).contains("审核中"));
    }

    @Test
    public void evaluationOfAnOrderOfTwoGoodsWithStarsTextsAndPhotosIsStored() throws Exception {
        logIn(SEEDED);
        Activity orders = myOrders(3, "共2件商品"); // 待评价: 索尼 A7S3 机身 x1 and 适马 24-70 F2.8 镜头 x2
        row(orders, "共2件商品").findViewById(R.id.tv_btn_order_2).performClick(); // 评价
        Activity evaluate = host.follow();
        com.zenravia.store.widget.RatingBar stars = row(evaluate, "索尼 A7S3 机身").findViewById(R.id.rBar_order_pingFen);
        // All five stars start lit; clicking child 2, the third star, leaves three lit.
        assertEquals(5, lit(stars));
        stars.getChildAt(2).performClick();
        assertEquals(3, lit(stars));
        // External storage is marked mounted before the camera is chosen, as the camera path
        // checks it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addPhoto(evaluate, "索尼 A7S3 机身", "拍照"); // the camera starts, given a file of the app's to fill
        Intent camera = shadowOf(evaluate).getNextStartedActivityForResult().intent;
        // The camera's output Uri must carry the app's own content authority.
        assertEquals("com.belriria.yingbao.provider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        String[] goods = {"索尼 A7S3 机身", "适马 24-70 F2.8 镜头"}, ids = {"G1001", "G1002"}, texts = {"画质出色，续航一般。", "锐度高，对焦快。"};
        byte[][] photos = new byte[2][];
        for (int i = 0; i < 2; i++) {
            String name = goods[i];
            type(row(evaluate, name).findViewById(R.id.et_ad_pingjia_content), texts[i]);
            ViewGroup cells = row(evaluate, name).findViewById(R.id.cgv_publis_dynamic);
            if (i == 0) { // a wrong picture is added, then taken off again
                albumPhoto(evaluate, name, "wrong photo".getBytes());
                // The grid holds the photos plus one add cell: one photo makes 2 cells, and
                // removing it brings the count back to 1.
                await(() -> cells.getChildCount() == 2);
                View remove = cells.getChildAt(0).findViewById(R.id.iv_ad_del_this_image);
                assertTrue(remove.isShown());
                remove.performClick();
                await(() -> cells.getChildCount() == 1);
            }
            // nanoTime makes the bytes differ on every run, so a file stored on an earlier run
            // cannot pass the byte comparison.
            photos[i] = ("photo " + System.nanoTime()).getBytes();
            albumPhoto(evaluate, name, photos[i]);
            await(() -> cells.getChildCount() == 2);
        }
        click(evaluate, "提交");
        await(() -> ShadowToast.showedToast("评价成功!"));
        // each goods' page lists its comment, with its stars and photo
        for (int i = 0; i < 2; i++) {
            GoodsDetailsActivity page = host.launch(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                    .putExtra("id", ids[i]), GoodsDetailsActivity.class);
            String text = texts[i];
            await(() -> shown(page, text));
            // The first goods was set to 3 stars; the second kept the default 5.
            assertEquals(i == 0 ? 3 : 5, lit(row(page, text).findViewById(R.id.rBar_referorder_pingFen)));
            android.widget.Adapter shownPhotos = ((android.widget.GridView) row(page, text).findViewById(R.id.cgv_goods_details_commet_image)).getAdapter();
            // Exactly one photo for each goods: the wrong picture that was removed must not have
            // been stored.
            assertEquals(1, shownPhotos.getCount());
            String url = (String) shownPhotos.getItem(0);
            // Stored photos are served under upload/product as p<digits>.jpg on the same host as
            // the goods media.
            assertTrue(url, url.matches("http://203\\.0\\.113\\.10/upload/product/p\\d+\\.jpg"));
            assertArrayEquals(photos[i], new java.net.URL(url).openStream().readAllBytes()); // served where the app looks
        }
    }

    /** On the evaluation screen: a picture from the album, cropped to these bytes and uploaded. */
    private static void albumPhoto(Activity evaluate, String goods, byte[] photo) throws Exception {
        addPhoto(evaluate, goods, "相册");
        // The album's answer only needs to point at a path; the bytes are written later, into the
        // crop's output.
        File picked = new File(Environment.getExternalStorageDirectory(), "sample.jpg");
        // receiveResult answers the exact intent the app started for the album pick.
        shadowOf(evaluate).receiveResult(shadowOf(evaluate).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(evaluate).getNextStartedActivityForResult().intent;
        // Writing the bytes into the crop's own output file is what gives the upload its content.
        Files.write(Paths.get(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), photo);
        // Returning the crop result is what makes the photo cell appear, which callers then wait
        // for.
        shadowOf(evaluate).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** On the evaluation screen: the goods' add-picture cell, then the way to get one. */
    private static void addPhoto(Activity evaluate, String goods, String way) {
        android.widget.GridView cells = row(evaluate, goods).findViewById(R.id.cgv_publis_dynamic);
        // The last cell is the add cell, so its position is childCount - 1; a dialog then offers
        // the ways to get a picture.
        cells.performItemClick(cells.getChildAt(cells.getChildCount() - 1), cells.getChildCount() - 1, 0);
        clickInDialog(way);
    }

    @Test
    public void collectedGoodsAndStoresList() {
        logIn();
        GoodsDetailsActivity goods = host.launch(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("id", "G1001"), GoodsDetailsActivity.class);
        await(() -> shown(goods, "全画幅 4K 微单。"));
        goods.findViewById(R.id.ll_goods_details_collect).performClick();
        await(() -> shown(goods, "已收藏"));
        Activity shop = host.launch(new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class)
                .putExtra("store_id", "T1002"), StoreDetailsActivity.class);
        await(() -> "二手器材行".equals(((TextView) shop.findViewById(R.id.iv_inc_store_info_name)).getText().toString()));
        // Toasts are reset so that an earlier 收藏成功! cannot satisfy the wait below.
        ShadowToast.reset();
        shop.findViewById(R.id.iv_store_details_collect).performClick();
        await(() -> ShadowToast.showedToast("收藏成功!"));

        UsedStoreActivity store = host.launch(UsedStoreActivity.class);
        store.findViewById(R.id.ll_flm_store_my).performClick();
        // The my tab's views only exist once it is shown, so the wait is on the view being there
        // at all.
        await(() -> store.findViewById(R.id.ll_store_my_collect_goods) != null);
        store.findViewById(R.id.ll_store_my_collect_goods).performClick();
        Activity goodsCollected = host.follow();
        await(() -> shown(goodsCollected, "索尼 A7S3 机身"));
        assertTrue(shown(goodsCollected, "收藏商品"));
        store.findViewById(R.id.ll_store_my_collect_dp_num).performClick();
        Activity shopsCollected = host.follow();
        await(() -> shown(shopsCollected, "二手器材行"));
        assertTrue(shown(shopsCollected, "收藏店铺"));
    }

    @Test
    public void addressesAreAddedMadeDefaultAndDeleted() {
        logIn();
        UsedStoreActivity store = host.launch(UsedStoreActivity.class);
        store.findViewById(R.id.ll_flm_store_my).performClick();
        await(() -> shown(store, "收货地址管理"));
        ListView items = store.findViewById(R.id.lv_store_my_item);
        items.performItemClick(row(store, "收货地址管理"), 0, 0);
        Activity list = host.follow();
        click(list, "+ 添加收货地址");
        addAddress(host.follow(), "王五", "13911110000", "天津市和平区南京路100号");
        backTo(list);
        await(() -> shown(list, "天津市和平区南京路100号"));
        click(list, "+ 添加收货地址");
        Activity add = host.follow();
        add.findViewById(R.id.iv_set_default_address).performClick(); // not the default
        addAddress(add, "赵六", "13922220000", "杭州市西湖区文三路200号");
        backTo(list);
        await(() -> shown(list, "杭州市西湖区文三路200号"));
        // The first address added became the default; the second, toggled off before saving, did
        // not.
        assertTrue(row(list, "天津市和平区南京路100号").findViewById(R.id.iv_ad_select_default_address).isSelected());
        assertFalse(row(list, "杭州市西湖区文三路200号").findViewById(R.id.iv_ad_select_default_address).isSelected());

        row(list, "杭州市西湖区文三路200号").findViewById(R.id.iv_ad_select_default_address).performClick();
        await(() -> row(list, "杭州市西湖区文三路200号").findViewById(R.id.iv_ad_select_default_address).isSelected());
        // Making one address the default clears the other's mark.
        assertFalse(row(list, "天津市和平区南京路100号").findViewById(R.id.iv_ad_select_default_address).isSelected());
        row(list, "天津市和平区南京路100号").findViewById(R.id.iv_ad_del_default_address).performClick();
        clickInDialog("确定");
        await(() -> ShadowToast.showedToast("删除成功!"));
        // as the server keeps them, shown afresh
        Activity again = host.launch(DefaultAddressAcitvity.class);
        await(() -> shown(again, "杭州市西湖区文三路200号"));
        assertFalse(shown(again, "天津市和平区南京路100号"));
        // A fresh screen must still show the default that was moved, so the change was stored.
        assertTrue(row(again, "杭州市西湖区文三路200号").findViewById(R.id.iv_ad_select_default_address).isSelected());
    }

    @Test
    public void commentPhotoOpensFullScreen() {
        GoodsDetailsActivity goods = host.launch(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("id", "G1002"), GoodsDetailsActivity.class);
        await(() -> shown(goods, "镜头很锐，附两张样片。"));
        android.widget.GridView photos = row(goods, "镜头很锐，附两张样片。").findViewById(R.id.cgv_goods_details_commet_image);
        // Position 1 is the second of the two photos, so the viewer shows 2/2 and page index 1.
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        Activity photo = host.follow();
        assertEquals(PhotoviewActivity.class, photo.getClass());
        assertTrue(AppHost.texts(photo).contains("2/2"));
        assertEquals(1, ((android.support.v4.view.ViewPager) photo.findViewById(R.id.pvp_photo_view)).getCurrentItem());
    }

    @Test
    public void stockLimitsTheCartAndAnOrderNeedsAnAddress() {
        logIn();
        UsedGoddsDetailsActivity used = host.launch(new Intent(RuntimeEnvironment.getApplication(), UsedGoddsDetailsActivity.class)
                .putExtra("id", "G2001"), UsedGoddsDetailsActivity.class); // one in stock
        await(() -> shown(used, "快门数少，配件齐全。"));
        used.findViewById(R.id.ll_used_add_car).performClick();
        await(() -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast()));
        used.findViewById(R.id.ll_used_add_car).performClick();
        await(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));

        UsedStoreActivity store = host.launch(UsedStoreActivity.class);
        View cart = cart(store, "二手 佳能 C100");
        // Raising the count past the single unit in stock is refused in the cart too, and the
        // count stays x1.
        row(cart, "二手 佳能 C100").findViewById(R.id.iv_submit_order_standar_d).performClick();
        assertEquals("库存不足!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(row(cart, "二手 佳能 C100")).contains("x1"));
        row(cart, "二手 佳能 C100").findViewById(R.id.iv_ad_all_select_goods).performClick();
        click(store, "结算");
        Activity submit = host.follow();
        await(() -> shown(submit, "请添加收货地址"));
        click(submit, "提交订单");
        assertEquals("请完善收货信息！", ShadowToast.getTextOfLatestToast());
        // Without an address, submitting stops at the toast and never opens the pay pop.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    // ------------------------------------------------------------------ helpers

    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    static {
        // System.out is wrapped so that each byte goes both to the real console and to the buffer,
        // letting log-in read back the printed code; writes lock on console, as the readers do.
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) { out.write(b); synchronized (console) { console.write(b); } }
            public void write(byte[] b, int o, int n) { out.write(b, o, n); synchronized (console) { console.write(b, o, n); } }
        }, true));
    }

    /** The seeded member whose store orders are paid (paid only in the seed: third-party pay never completes here). */
    private static final String SEEDED = "13800000002";

    /** A new member logs in. */
    private void logIn() {
        // Eight random digits, zero-padded by %08d: 42 gives 13900000042, so a run almost surely
        // logs in a new member.
        logIn("139" + String.format("%08d", new Random().nextInt(100_000_000)));
    }

    /** Logs in with the SMS code the stand-in gateway prints, as on the log-in screen. */
    private void logIn(String mobile) {
        LoginActivity2 login = host.launch(LoginActivity2.class);
        ((EditText) login.findViewById(R.id.appPhone)).setText(mobile);
        synchronized (console) { console.reset(); } // an earlier code no longer logs in
        login.findViewById(R.id.tv_get_code).performClick();
        // The matcher is built once on empty input; each round resets it onto the buffer read so
        // far.
        Matcher m = Pattern.compile("\\[sms\\] " + mobile + " code (\\d+)").matcher("");
        // Up to 50 rounds of 200 ms, 10 s in all, stopping as soon as the code line is found.
        for (int n = 0; n < 50 && !m.find(); n++) { // the code arrives when the gateway has sent it
            host.settle(200);
            synchronized (console) { m = m.reset(console.toString()); }
        }
        // find(0) searches again from the start, so that group(1) below is read from a fresh
        // match.
        assertTrue("code sent to " + mobile, m.find(0));
        ((EditText) login.findViewById(R.id.et_code)).setText(m.group(1));
        ((EditText) login.findViewById(R.id.ed_nicheng)).setText("买家" + mobile.substring(7));
        login.findViewById(R.id.btn_login).performClick();
        // Log-in has finished once the current member carries this mobile number.
        await(() -> mobile.equals(AppMemberCommon.getInstance().getCurrentMember().getMobileNo()));
    }

    /** On the goods' page: buy, then "add to cart" in the pop that opens. */
    private void addToCart(String goods) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("id", goods);
        GoodsDetailsActivity details = host.launch(i, GoodsDetailsActivity.class);
        // A non-empty price shows that the goods have loaded, so the buy pop has its data.
        await(() -> ((TextView) details.findViewById(R.id.tv_goods_details_price)).length() > 0);
        details.findViewById(R.id.ll_start_buy).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Reset so that only this add's toast can end the wait below.
        ShadowToast.reset();
        pop.findViewById(R.id.ll_pop_standar_add_cart).performClick();
        await(() -> "加入购物车成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the button of that text in the dialog shown last that has one. */
    private static void clickInDialog(String text) {
        // Dialogs are tried newest first, and a button is clicked only if its dialog is still
        // showing, so closed dialogs with the same text are passed over.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int n = shown.size() - 1; n >= 0; n--) {
            View b = find(shown.get(n).getWindow().getDecorView(), text);
            if (b != null && shown.get(n).isShowing()) { b.performClick(); return; }
        }
        throw new AssertionError("no dialog button " + text);
    }

    /** My orders at a tab, as the store's my tab opens it, once it lists the goods. */
    private Activity myOrders(int tab, String goods) {
        // The order_type extra picks the tab that the screen opens on.
        Activity orders = host.launch(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)
                .putExtra("order_type", tab), MyOrderActivity.class);
        await(() -> shown(orders, goods));
        return orders;
    }

    /** Lets time and replies run until the screen shows what is awaited (at most 15 s). */
    private void await(java.util.function.BooleanSupplier done) {
        // 150 rounds of 100 ms give the 15 s; the condition is checked once more after the loop,
        // so one that became true in the final round still passes.
        for (int n = 0; n < 150 && !done.getAsBoolean(); n++) host.settle(100);
        assertTrue("awaited in time", done.getAsBoolean());
    }

    private static boolean shown(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** Stars lit on a rating bar. */
    private static int lit(com.zenravia.store.widget.RatingBar bar) {
        int n = 0;
        for (int i = 0; i < bar.getChildCount(); i++)
            if (((android.graphics.drawable.ShapeDrawable) ((android.widget.ImageView) bar.getChildAt(i)).getDrawable()).getPaint().getColor() == 0xffffb400) n++;
        return n;
    }

    /** Touches the field, then types into it. */
    private static void type(EditText et, String text) {
        // A down and an up touch at (5, 5), 50 ms apart, let the field's own touch handling run
        // before focus and text are set.
        long t = android.os.SystemClock.uptimeMillis();
        et.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        et.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        et.requestFocus();
        et.setText(text);
    }

    /** On the add-address screen: types the address and saves it. */
    private void addAddress(Activity add, String name, String phone, String address) {
        ((EditText) add.findViewById(R.id.et_add_address_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_add_address_phone)).setText(phone);
        ((EditText) add.findViewById(R.id.et_add_address_this)).setText(address);
        click(add, "保存");
        await(add::isFinishing);
    }

    /** Back on a screen that was under the one that closed: it resumes. */
    private void backTo(Activity a) {
        // The activity thread's Instrumentation is reached by reflection, so the resume step can
        // be called directly on the given activity.
        Object thread = ReflectionHelpers.callStaticMethod(android.app.ActivityThread.class, "currentActivityThread");
        ((android.app.Instrumentation) ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation")).callActivityOnResume(a);
    }

    /** Leaves the screen for one above it and comes back, as the back key does: it and its fragments pause and resume. */
    private static void leaveAndComeBack(Activity a) {
        // Calls the hidden performPause and performResume through reflection; the false flag and
        // the "back" reason are the arguments that performResume takes.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "back"));
    }

    /** Clicks the text shown, as a finger would: the view under it that takes clicks. */
    private static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text + " shown", v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The store's cart tab, once it lists the goods. */
    private View cart(UsedStoreActivity store, String goods) {
        store.findViewById(R.id.ll_flm_store_car).performClick();
        // The cart list may not exist right after the tab click, so it is null-checked before its
        // texts are read.
        await(() -> store.findViewById(R.id.lv_shopping_cart) != null
                && AppHost.texts(store.findViewById(R.id.lv_shopping_cart)).contains(goods));
        return store.findViewById(R.id.lv_shopping_cart);
    }

    private static View row(Activity a, String text) {
        return row(a.getWindow().getDecorView(), text);
    }

    /** The list row (of the innermost list) that shows the text. */
    private static View row(View root, String text) {
        View v = find(root, text);
        assertNotNull(text + " shown", v);
        while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        return v;
    }

    private static View find(View v, String text) {
        // Views that are not VISIBLE are skipped along with their subtrees, so hidden text is
        // never found; the search is depth-first and returns the first exact whole-text match.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
                View f = find(((ViewGroup) v).getChildAt(n), text);
                if (f != null) return f;
            }
        return null;
    }
}
