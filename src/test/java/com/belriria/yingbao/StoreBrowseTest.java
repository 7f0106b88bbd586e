/*
 * Walks the store module's browsing screens by clicking as a user would, and checks what each
 * screen lists. Most tests start at the module's select screen and choose the new or the used
 * store. They then take each following screen from host.follow and settle 1500 ms so that loaded
 * data can arrive. Rows are found by the text they show, through AppHost.texts, rather than by
 * position, so list order does not matter. The cart tests log in with a saved number first, so
 * that goods are added for a member.
 */
package com.belriria.yingbao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenravia.store.activity.StoreSelectActivity;
import com.zenravia.store.activity.UsedStoreActivity;
import com.zenravia.store.fragment.classify.activity.GoodsDetailsActivity;
import com.zenravia.store.fragment.classify.activity.UsedGoddsDetailsActivity;
import com.zenravia.store.fragment.home.activity.SeekActivity;
import com.zenravia.store.fragment.home.activity.SeekResultActivity;
import com.zenravia.store.fragment.home.activity.StoreDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store module's browsing: store select, home and classify tabs, goods details, search, store details, adding to the cart. */
@RunWith(RobolectricTestRunner.class)
public class StoreBrowseTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh host.
     */
    private final AppHost host = new AppHost();

    /** A saved log-in, as StartTest does: the splash logs the member in and leads on to the main screen. */
    private void logIn(String mobile) {
        // Starts the app with that number saved, so the splash logs in automatically; the settle
        // gives that log-in time to answer before a store is opened.
        host.startWithSavedLogIn(mobile);
        host.settle(1500);
    }

    /** From the module's entry, picks the new or the used store; returns the store on its home tab. */
    private Activity openStore(boolean isNew) {
        StoreSelectActivity select = host.launch(StoreSelectActivity.class);
        // Both tiles lead to the same UsedStoreActivity; only the tile clicked decides whether it
        // shows new or used goods, as the first test's asserts show.
        select.findViewById(isNew ? R.id.ll_store_new_goods : R.id.ll_store_used_goods).performClick();
        Activity store = host.follow();
        assertEquals(UsedStoreActivity.class, store.getClass());
        // Settled before returning, so the home tab's banners and goods are already filled when
        // the caller reads them.
        host.settle(1500);
        return store;
    }

    private Activity next() {
        Activity a = host.follow();
        // Fails here with a clear message rather than with a null later on.
        assertNotNull("a screen opens", a);
        host.settle(1500);
        return a;
    }

    /** The item of a list or grid that shows the text, clicked as a finger would. */
    private static void clickItem(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppHost.texts(row).contains(text)) {
                // getChildAt counts only rows that are laid out, so the adapter position adds the
                // first visible one: with rows from position 3 on screen, child 2 is position 5.
                int position = list.getFirstVisiblePosition() + i;
                // Passing the row, position and id runs the list's item-click listener just as a
                // tap would.
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // The message lists every text the list held, so a failure shows what was there instead.
        throw new AssertionError(text + " not in " + AppHost.texts(list));
    }

    /** The view inside the item that shows the text. */
    private static View inRow(ViewGroup list, String text, int id) {
        // Unlike clickItem, this returns a view inside the row, for clicks that a child view
        // handles rather than the list's item listener.
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppHost.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i).findViewById(id);
        throw new AssertionError(text + " not in " + AppHost.texts(list));
    }

    /**
     * Depth-first search for the first VideoView at or under the view, or null if there is none,
     * so the path can be read whether the id names the VideoView itself or a layout holding it.
     */
    private static VideoView video(View v) {
        if (v instanceof VideoView) return (VideoView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VideoView found = video(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static void search(Activity a, String word) {
        EditText box = a.findViewById(R.id.et_inluce_search);
        box.setText(word);
        // Fires the keyboard's search action on the box, the way the search key would, after the
        // word has been typed.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void newAndUsedStoresOpenOnTheirHomeTabWithBannersAndGoods() {
        Activity store = openStore(true);
        List<String> texts = AppHost.texts(store);
        // The new store's home must show its title and its new goods, and never the used ones
        // checked next.
        assertTrue(texts.toString(), texts.contains("新品商城") && texts.contains("索尼 A7S3 机身") && texts.contains("NP-FZ100 电池"));
        assertFalse(texts.contains("二手 佳能 C100"));
        // ovalLayout holds one indicator dot for each banner, and each store is seeded with two.
        assertEquals("one dot a seeded banner", 2, ((ViewGroup) store.findViewById(R.id.ovalLayout)).getChildCount());

        store = openStore(false);
        texts = AppHost.texts(store);
        assertTrue(texts.toString(), texts.contains("二手商城") && texts.contains("二手 佳能 C100") && texts.contains("二手 蔡司 CP.2 50mm"));
        assertFalse(texts.contains("索尼 A7S3 机身"));
        assertEquals(2, ((ViewGroup) store.findViewById(R.id.ovalLayout)).getChildCount());
    }

    @Test
    public void newAndUsedStoreHomesListTheirRecommendedShops() {
        // Each pair holds the store choice as text, parsed by Boolean.parseBoolean, and the shop
        // name its details page must show.
        for (String[] shop : new String[][] {{"true", "影宝自营店"}, {"false", "二手器材行"}}) {
            ListView shops = openStore(Boolean.parseBoolean(shop[0])).findViewById(R.id.pull_flm_home);
            // getCount includes header views, so they are subtracted: one shop under one header
            // gives a count of 2, leaving 1.
            assertEquals("the one shop selling this store's goods", 1, shops.getCount() - shops.getHeaderViewsCount());
            // Scrolls to the last row so that it is laid out, because getChildAt only reaches rows
            // on screen.
            shops.setSelection(shops.getCount() - 1);
            host.settle(300);
            // After the scroll, the last child is the shop row, and a click on its logo opens the
            // shop's details.
            shops.getChildAt(shops.getChildCount() - 1).findViewById(R.id.iv_home_store_image_logo).performClick();
            assertEquals(shop[1], ((TextView) next().findViewById(R.id.iv_inc_store_info_name)).getText().toString());
        }
    }

    @Test
    public void classifyTabFiltersGoodsByClass() {
        Activity store = openStore(true);
        store.findViewById(R.id.ll_flm_store_classity).performClick();
        host.settle(1500);
        View grid = store.findViewById(R.id.pull_gv_goods_classifty);
        assertTrue(AppHost.texts(grid).contains("索尼 A7S3 机身"));   // the first class, 摄像机, comes chosen
        // grid was looked up once and is read again after the settle, so choosing the lens class
        // must refill that same grid.
        clickItem(store.findViewById(R.id.lv_stroe_classifty), "镜头");
        host.settle(1500);
        List<String> goods = AppHost.texts(grid);
        assertTrue(goods.toString(), goods.contains("适马 24-70 F2.8 镜头"));
        assertFalse(goods.contains("索尼 A7S3 机身"));
    }

    @Test
    public void newGoodsDetailsShowPriceStandardsCommentsAndVideo() {
        Activity store = openStore(true);
        clickItem(store.findViewById(R.id.cgv_home_goods_tj), "索尼 A7S3 机身");
        Activity details = next();
        assertEquals(GoodsDetailsActivity.class, details.getClass());
        List<String> texts = AppHost.texts(details);
        // On the page the price has a space after the currency sign; in the standards pop below it
        // has none.
        assertTrue(texts.toString(), texts.contains("¥ 25999.0") && texts.contains("颜色:黑色;  规格: 机身;"));
        assertTrue(texts.toString(), texts.contains("画质很棒，发货快。") && texts.contains("机身有点热。"));
        // video() reaches the player even when the id names a container around it.
        assertEquals("http://203.0.113.10/upload/img/g1001.mp4", shadowOf(video(details.findViewById(R.id.bd_video_goods))).getVideoPath());

        clickItem(details.findViewById(R.id.cgv_goods_commtent_item), "好评");   // only the good comments
        host.settle(1000);
        // Only the comment list is read now, so the check concerns that list alone.
        texts = AppHost.texts(details.findViewById(R.id.clt_goods_comment));
        assertTrue(texts.contains("画质很棒，发货快。"));
        assertFalse(texts.contains("机身有点热。"));

        assertTrue(details.findViewById(R.id.rl_goods_select_standar).isShown());
        details.findViewById(R.id.rl_goods_select_standar).performClick();   // 选择规格 opens the standards pop too
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Closed before the buy button is tried, so that the pop read next is the one the buy
        // button opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        details.findViewById(R.id.ll_start_buy).performClick();   // the standards pop
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> standards = AppHost.texts(pop.getContentView());
        assertTrue(standards.toString(), standards.contains("¥25999.0") && standards.contains("索尼 A7S3 机身"));
        assertTrue(standards.contains("颜色:黑色;  规格: 机身;"));
    }

    @Test
    public void usedGoodsDetailsShowPriceCommentsAndVideo() {
        Activity store = openStore(false);
        clickItem(store.findViewById(R.id.cgv_home_goods_tj), "二手 佳能 C100");
        Activity details = next();
        assertEquals(UsedGoddsDetailsActivity.class, details.getClass());
        List<String> texts = AppHost.texts(details);
        assertTrue(texts.toString(), texts.contains("¥ 8500.0") && texts.contains("快门数少，配件齐全。") && texts.contains("还能便宜点吗？"));
        assertEquals("http://203.0.113.10/upload/img/g2001.mp4", shadowOf(video(details.findViewById(R.id.bd_video_used_goods))).getVideoPath());
    }

    @Test
    public void searchFindsGoodsKeepsTheHistoryAndShowsTheEmptyState() {
        openStore(true);
        Activity seek = host.launch(SeekActivity.class);
        search(seek, "镜头");
        Activity result = next();
        assertEquals(SeekResultActivity.class, result.getClass());
        assertTrue(AppHost.texts(result).toString(), AppHost.texts(result.findViewById(R.id.pull_seek_goods)).contains("适马 24-70 F2.8 镜头"));

        seek = host.launch(SeekActivity.class);   // the search page again: the word is in its history
        assertTrue(AppHost.texts(seek.findViewById(R.id.ftl_history)).contains("镜头"));

        // The second search runs from the result screen itself, so that same activity has to show
        // the empty state.
        search(result, "不存在的商品");
        host.settle(1500);
        assertTrue(AppHost.texts(result).contains("暂无该类商品!"));
        // With no goods, the result list is gone from the layout, not just empty.
        assertEquals(View.GONE, result.findViewById(R.id.pull_seek_goods).getVisibility());
    }

    @Test
    public void storeDetailsListTheStoresGoodsByClass() {
        Activity store = openStore(true);
        clickItem(store.findViewById(R.id.cgv_home_goods_tj), "适马 24-70 F2.8 镜头");
        Activity details = next();
        details.findViewById(R.id.ll_goods_detaisl_shop).performClick();
        Activity shop = next();
        assertEquals(StoreDetailsActivity.class, shop.getClass());
        View goods = shop.findViewById(R.id.pull_store_classifty_goods);
        assertTrue(AppHost.texts(shop).toString(), AppHost.texts(goods).contains("索尼 A7S3 机身"));
        shop.findViewById(R.id.ll_store_detailss_item_fl).performClick();   // the class filter
        host.settle(300);
        // lv_bar_counter_city is the list inside the class filter that was just opened.
        clickItem(shop.findViewById(R.id.lv_bar_counter_city), "配件");
        host.settle(1500);
        assertTrue(AppHost.texts(goods).contains("NP-FZ100 电池"));
        assertFalse(AppHost.texts(goods).contains("索尼 A7S3 机身"));

        ((ViewGroup) shop.findViewById(R.id.ct_store_details_classifty)).getChildAt(1).performClick();   // the store's own page
        assertTrue(AppHost.texts(shop).contains("北京市朝阳区影视大厦1层"));
    }

    /** The count the cart tab shows for the goods ("x2"), 0 when it is not there. */
    private static int inCart(Activity store, String name) {
        // Texts come in screen order, so the first "x<digits>" after the name is taken as its
        // count; a name with no count after it fails the test.
        List<String> texts = AppHost.texts(store.findViewById(R.id.lv_shopping_cart));
        int at = texts.indexOf(name);
        if (at < 0) return 0;
        // For example, texts [NP-FZ100 电池, ¥499.0, x3] give 3; the substring drops the leading x.
        for (String t : texts.subList(at, texts.size())) if (t.matches("x\\d+")) return Integer.parseInt(t.substring(1));
        throw new AssertionError(texts.toString());
    }

    @Test
    public void addingGoodsToTheCartChangesTheCartTab() {
        // Logs in first so that the goods are added to a member's cart.
        logIn("13800000002");
        Activity store = openStore(true);
        store.findViewById(R.id.ll_flm_store_car).performClick();
        host.settle(1500);
        // The count is read before adding and the check is on the rise, so any batteries already
        // in the cart do not matter.
        int before = inCart(store, "NP-FZ100 电池");
        store.findViewById(R.id.ll_flm_store_home).performClick();
        // The goods image takes the click itself rather than the grid's item listener, which is
        // why inRow is used here instead of clickItem.
        inRow(store.findViewById(R.id.cgv_home_goods_yxdp), "NP-FZ100 电池", R.id.iv_ad_calssifty_goods).performClick();
        Activity details = next();

        details.findViewById(R.id.ll_start_buy).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.iv_pop_standar_a).performClick();   // two of them
        pop.findViewById(R.id.ll_pop_standar_add_cart).performClick();
        host.settle(1500);
        assertEquals("加入购物车成功！", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.ll_goods_details_show_car).performClick();   // back to the store's cart tab
        host.settle(1500);
        // The cart tab's label being selected shows that the store switched to that tab.
        assertTrue(store.findViewById(R.id.tv_flm_store_car).isSelected());
        // Two were chosen in the pop, so the count rises by exactly 2.
        assertEquals(before + 2, inCart(store, "NP-FZ100 电池"));
    }

    @Test
    public void addingMoreThanTheStockIsRefused() {
        logIn("13800000002");
        Activity store = openStore(false);
        store.findViewById(R.id.ll_flm_store_classity).performClick();
        host.settle(1500);
        clickItem(store.findViewById(R.id.lv_stroe_classifty), "二手镜头");
        host.settle(1500);
        inRow(store.findViewById(R.id.pull_gv_goods_classifty), "二手 蔡司 CP.2 50mm", R.id.iv_ad_calssifty_goods).performClick();
        Activity details = next();
        assertEquals(UsedGoddsDetailsActivity.class, details.getClass());
        details.findViewById(R.id.ll_used_add_car).performClick();   // the only one there is (or already in the cart)
        host.settle(1000);
        // The second add goes past the single unit in stock, whatever state the first click left.
        details.findViewById(R.id.ll_used_add_car).performClick();
        host.settle(1000);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
    }
}
