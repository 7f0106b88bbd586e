package com.belriria.yingbao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belriria.yingbao.activity.AboutUsActivity;
import com.belriria.yingbao.activity.BaiduMapActivity;
import com.belriria.yingbao.activity.BoFang2Activity;
import com.belriria.yingbao.activity.CarMoviesPackage2Activity;
import com.belriria.yingbao.activity.ChangJingShopActivity;
import com.belriria.yingbao.activity.MainActivity;
import com.belriria.yingbao.activity.MoviesLeaseActivity;
import com.belriria.yingbao.activity.MoviesPacketList2Activity;
import com.belriria.yingbao.activity.MoviesPacketListActivity;
import com.belriria.yingbao.activity.MoviesShop2Activity;
import com.belriria.yingbao.activity.MoviesShopActivity;
import com.belriria.yingbao.activity.MoviesSingle2Activity;
import com.belriria.yingbao.activity.MoviesSingleActivity;
import com.belriria.yingbao.activity.MoviesSingleEquipments2Activity;
import com.belriria.yingbao.activity.MoviesSingleEquipmentsActivity;
import com.belriria.yingbao.activity.MyCollectionActivity;
import com.belriria.yingbao.activity.SearchActivity;
import com.belriria.yingbao.activity.ShootShopActivity;
import com.belriria.yingbao.activity.YanYuanActivity;
import com.belriria.yingbao.activity.YanYuanLeaseListActivity;
import com.belriria.yingbao.activity.YanYuanShopActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import view.MainCityActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing: the home tab, the shops of each kind with their items, search, collections, detail pages, map, video, about us. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh host, whose
     * constructor finishes the screens earlier tests launched and clears the chosen single items.
     */
    private final AppHost host = new AppHost();

    /**
     * The city is a static field, so a city chosen in one test, such as 上海, would otherwise still
     * pick the shops in the next test.
     */
    @After
    public void forgetChosenCity() {
        MainActivity.city = null; // a new app process starts with no city chosen
    }

    @Test
    public void homeShowsTheBannersAndTheChosenCityPicksTheShops() {
        Activity main = mainScreen("13800000001");
        // The banner pager's adapter holds the banners from the server's home reply, and three are
        // expected.
        assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.adgallery)).getAdapter().getCount());
        // The city label reads 北京 before any choice; picking 上海 on the city screen must leave only
        // the Shanghai shop in the equipment list and drop the Beijing one.
        Activity cities = open(main, "北京");
        assertEquals(MainCityActivity.class, cities.getClass());
        click(cities, "上海");
        Activity shops = open(main, "影视器材");
        assertTrue(texts(shops).contains("沪上器材"));
        assertFalse(texts(shops).contains("光影器材行"));
    }

    @Test
    public void anEquipmentShopOpensWithItsPacketsAndSingles() {
        // Each nested open waits for the replies of one screen before clicking on it, going from
        // the main screen to the equipment kind and then to the shop.
        Activity shop = open(open(mainScreen("13800000001"), "影视器材"), "光影器材行");
        assertEquals(MoviesShopActivity.class, shop.getClass());
        Activity packets = open(shop, "套餐类");
        assertEquals(MoviesPacketListActivity.class, packets.getClass());
        // The screen's texts go into the failure message, so a mismatch shows what was actually
        // listed.
        assertTrue(texts(packets).toString(), texts(packets).containsAll(List.of("摄像套餐(3天折扣)", "FS7 纪录片套餐", "1200.00元/天")));
        Activity singles = open(shop, "单点类");
        assertEquals(MoviesSingleEquipmentsActivity.class, singles.getClass());
        assertTrue(texts(singles).containsAll(List.of("索尼 FS7 摄像机", "800.00元/台", "佳能 C300 摄像机", "600.00元/台")));
    }

    @Test
    public void aSingleItemShowsItsOwnDepositAndLoadsItsDetailPage() {
        Activity singles = open(open(open(mainScreen("13800000001"), "影视器材"), "光影器材行"), "单点类");
        // 阿莱 M18 灯 is only listed under the 灯光 tab, so the tab is clicked and its reply waited for
        // before byText looks for the item.
        click(singles, "灯光");
        host.settle(500);
        Activity single = open(singles, "阿莱 M18 灯");
        assertEquals(MoviesSingleActivity.class, single.getClass());
        assertTrue(texts(single).containsAll(List.of("500.00元/天", "（定金：100.00元/天）"))); // its deposit rate is 20%
        // Only the end of the detail page's URL is checked, so the host part may differ;
        // equipmentNo E1003 ties the page to this item.
        assertTrue(shadowOf((WebView) single.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/wap/equipmentDetail?equipmentNo=E1003"));
    }

    @Test
    public void aPostProductionShopOpensItsOwnScreens() {
        Activity shop = open(open(mainScreen("13800000001"), "后期制作"), "星光后期工作室");
        assertEquals(MoviesShop2Activity.class, shop.getClass());
        Activity packets = open(shop, "套餐类");
        assertEquals(MoviesPacketList2Activity.class, packets.getClass());
        assertTrue(texts(packets).containsAll(List.of("调色包天套餐", "1800.00元/条")));
        Activity singles = open(shop, "单点类");
        assertEquals(MoviesSingleEquipments2Activity.class, singles.getClass());
        Activity single = open(singles, "达芬奇调色工作站");
        assertEquals(MoviesSingle2Activity.class, single.getClass());
        assertTrue(texts(single).containsAll(List.of("1000.00元/条", "（定金：300.00元/条）")));
        // The packet list screen opened earlier is still live, because AppHost keeps launched
        // screens until a new host is made, so it can be clicked again after the singles path.
        Activity packet = open(packets, "调色包天套餐");
        assertEquals(CarMoviesPackage2Activity.class, packet.getClass());
        assertTrue(texts(packet).toString(), texts(packet).contains("（定金：540.00元/天）")); // 30% of 1800, two decimals
    }

    @Test
    public void aSceneShowsItsPricesItsMapAndItsShop() {
        Activity kinds = open(mainScreen("13800000001"), "拍摄场景");
        assertTrue(texts(kinds).containsAll(List.of("影棚", "2件", "外景", "1件")));
        Activity scene = open(open(kinds, "影棚"), "300平米绿幕棚");
        assertEquals(ShootShopActivity.class, scene.getClass());
        // Each full price carries a 30% deposit with two decimals: 1800 × 0.3 = 540.00 and 3000 ×
        // 0.3 = 900.00.
        assertTrue(texts(scene).containsAll(List.of("500.00/小时", "1800.00/半天(定金:540.00元/半天)", "3000.00/整天(定金:900.00元/整天)")));
        assertEquals("1", ((TextView) scene.findViewById(R.id.tv_stock)).getText().toString()); // the studio's stock, not the layout's 0
        String hours = ((TextView) scene.findViewById(R.id.tv_yingyeshijian)).getText().toString();
        assertEquals("营业时间：2024-01-01 09:00~2024-01-01 22:00", hours); // the seed's hours, on a phone in China
        Activity map = open(scene, "查看地图");
        assertEquals(BaiduMapActivity.class, map.getClass());
        // The address is encoded with Uri.encode, as in the map URL, so the check matches the
        // encoded form rather than the raw Chinese text.
        assertTrue(shadowOf((WebView) map.findViewById(R.id.webview)).getLastLoadedUrl().contains("wd=" + android.net.Uri.encode("北京市朝阳区酒仙桥路4号A座")));
        Activity shop = open(scene, "商家信息");
        assertEquals(ChangJingShopActivity.class, shop.getClass());
        assertTrue(texts(shop).containsAll(List.of("时光摄影棚", "300平米绿幕棚", "白色无影墙棚")));
    }

    @Test
    @Config(qualifiers = "h1000dp") // the shop screen's performer tiles sit below a tall header
    public void performersAreListedBySexAsTheFilterChooses() {
        // Before any filter, 苏晴 is listed and 陈晨 is not; checking rb_1 and tapping tv_wancheng
        // reruns the filter, which swaps them.
        Activity list = open(open(mainScreen("13800000001"), "演员"), "影视演员");
        assertEquals(YanYuanLeaseListActivity.class, list.getClass());
        assertTrue(texts(list).contains("苏晴"));
        assertFalse(texts(list).contains("陈晨"));
        ((RadioButton) list.findViewById(R.id.rb_1)).setChecked(true);
        click(list, "@tv_wancheng");
        host.settle(1000);
        assertTrue(texts(list).contains("陈晨"));
        assertFalse(texts(list).contains("苏晴"));
        Activity performer = open(list, "陈晨");
        assertEquals(YanYuanActivity.class, performer.getClass());
        assertTrue(texts(performer).containsAll(List.of("男", "182", "72", "43")));
        Activity shop = open(performer, "演员信息");
        assertEquals(YanYuanShopActivity.class, shop.getClass());
        Activity other = open(shop, "苏晴");
        assertEquals(YanYuanActivity.class, other.getClass());
        Activity again = open(other, "演员信息"); // the performer opened from the shop still knows its menu
        assertEquals(YanYuanShopActivity.class, again.getClass());
        assertTrue(texts(again).toString(), texts(again).containsAll(List.of("林悦", "苏晴")));
        ((TextView) list.findViewById(R.id.ed_yanyuan_xiongwei1)).setText("85"); // 陈晨's chest is 80
        // The chest field was set to 85 above, so the rerun filter must drop 陈晨, whose chest is
        // 80.
        click(list, "@tv_wancheng");
        host.settle(1000);
        assertFalse(texts(list).contains("陈晨"));
    }

    @Test
    public void thePerformersVideoScreenPlaysTheirClip() {
        Activity performer = open(open(open(mainScreen("13800000001"), "演员"), "平面模特"), "林悦");
        // The phone's player can play the clip; the screen asks it for the performer's one.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.stream.example:7000/video/y3002.mp4"),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        // The registered MediaInfo gives a duration of 65000 ms with no preparation delay, which
        // the screen must show as 01:05 (65 s is 1 min 5 s).
        Activity video = open(performer, "作品视界");
        assertEquals(BoFang2Activity.class, video.getClass());
        android.view.SurfaceView surface = video.findViewById(R.id.sfv_bofang);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder); // the window shows the surface
        // Settling after surfaceCreated lets the player prepare, so the duration label is filled
        // and the start button enabled before the checks.
        host.settle(300);
        assertEquals("01:05", ((TextView) video.findViewById(R.id.tv_bofang_quanbu)).getText().toString());
        assertTrue(video.findViewById(R.id.btn_kaishi).isEnabled());
    }

    @Test
    public void searchFindsItemsByPartOfTheirNameAndNothingForAnUnknownWord() {
        Activity main = mainScreen("13800000001");
        ((TextView) main.findViewById(R.id.et_search)).setText("摄像");
        // The search icon is tapped by its id name, and the search runs on the word already typed
        // into et_search.
        Activity found = open(main, "@iv_home_search");
        assertEquals(SearchActivity.class, found.getClass());
        assertTrue(texts(found).containsAll(List.of("索尼 FS7 摄像机", "佳能 C300 摄像机")));
        Activity single = open(found, "索尼 FS7 摄像机");
        assertEquals(MoviesSingleActivity.class, single.getClass());
        assertTrue(texts(single).contains("800.00元/天"));
        TextView box = found.findViewById(R.id.et_search);
        box.setText("潜水艇");
        // onEditorAction with IME_ACTION_SEARCH stands for the keyboard's search key and runs the
        // screen's own editor listener.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        host.settle(1000);
        AdapterView<?> results = found.findViewById(R.id.gridview);
        // Header and footer rows are subtracted from the adapter count, so only result rows are
        // counted; there must be none for 潜水艇.
        assertEquals(0, results.getAdapter().getCount() - ((android.widget.ListView) results).getHeaderViewsCount()
                - ((android.widget.ListView) results).getFooterViewsCount());
        box.setText("陈"); // a performer found, and the shop behind it
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        host.settle(1000);
        Activity performer = open(found, "陈晨");
        assertEquals(YanYuanActivity.class, performer.getClass());
        // The performer screen's shop is reached through its iv_shootsho_info icon, tapped by id.
        assertEquals(YanYuanShopActivity.class, open(performer, "@iv_shootsho_info").getClass());
    }

    @Test
    public void searchingAWordAgainGivesTheSameItems() {
        Activity main = mainScreen("13800000001");
        ((TextView) main.findViewById(R.id.et_search)).setText("航拍");
        Activity found = open(main, "@iv_home_search");
        List<String> first = texts(found);
        assertTrue(first.toString(), first.containsAll(List.of("大疆 Inspire 2 航拍机", "航拍全能套餐")));
        TextView box = found.findViewById(R.id.et_search);
        for (String word : List.of("三脚架", "航拍")) { // one item in between
            box.setText(word);
            box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            host.settle(1000);
        }
        // Searching 三脚架 in between shows that a new search replaces the rows: the second 航拍 must
        // list exactly what the first did, in the same order.
        assertEquals(first, texts(found));
    }

    @Test
    public void aCollectedShopIsInMyCollectionsUntilRemoved() {
        Activity main = mainScreen("13800000002");
        Activity shop = open(open(main, "影视器材"), "京城影视租赁");
        // Tapping the collect icon and settling lets the collect reply land before the 我的 tab
        // reloads the member's data.
        click(shop, "@iv_collection");
        host.settle(1000);
        click(main, "我的");
        host.settle(1000);
        Activity mine = open(main, "我的收藏");
        assertEquals(MyCollectionActivity.class, mine.getClass());
        assertTrue(texts(mine).contains("京城影视租赁"));
        View row = byText(mine.getWindow().getDecorView(), "京城影视租赁");
        while (row.findViewById(R.id.iv_collection) == null) row = (View) row.getParent();
        row.findViewById(R.id.iv_collection).performClick();
        // Removal asks for confirmation, so the dialog's positive button is pressed; the settle
        // then lets the list reload without the shop.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1500);
        assertFalse(texts(mine).contains("京城影视租赁"));
    }

    @Test
    public void aboutUsShowsTheCompanyAndItsPhone() {
        Activity main = mainScreen("13800000001");
        click(main, "我的");
        host.settle(1000);
        Activity about = open(main, "关于我们");
        assertEquals(AboutUsActivity.class, about.getClass());
        // Only the start of the about text is checked, so the rest of it can change freely.
        assertTrue(((TextView) about.findViewById(R.id.tv_content)).getText().toString().startsWith("影宝是一个影视器材"));
        assertEquals("4008001234", ((TextView) about.findViewById(R.id.tv_phone)).getText().toString());
    }

    // ------------------------------------------------------------------ as a user would

    /** The main screen, logged in from the member's saved credentials as the app starts. */
    private Activity mainScreen(String mobile) {
        // The splash leads to the main screen only when the saved log-in works, which is why the
        // screen's class is asserted first.
        Activity main = host.startWithSavedLogIn(mobile);
        assertEquals(MainActivity.class, main.getClass());
        host.settle(1500);
        return main;
    }

    /** Clicks the text (or "@id") and returns the screen it opens, once its replies are in. */
    private Activity open(Activity from, String what) {
        // The first settle lets the click's work start the next screen before follow takes the
        // newest started intent; the second lets that screen's own replies arrive.
        click(from, what);
        host.settle(1500);
        Activity next = host.follow();
        assertNotNull("nothing opened from " + what, next);
        host.settle(1000);
        return next;
    }

    /** Taps the view showing the text (a list row through its list), or the view with the id "@name". */
    private static void click(Activity a, String what) {
        // An "@name" is resolved to an id in the app's package; otherwise the first visible
        // TextView whose trimmed text equals the given text is used.
        View v = what.startsWith("@") ? a.findViewById(a.getResources().getIdentifier(what.substring(1), "id", a.getPackageName()))
                : byText(a.getWindow().getDecorView(), what);
        assertNotNull(what + " not in " + texts(a), v);
        // Climbs from the view itself; a view placed directly in an AdapterView gets
        // performItemClick at its position, because list listeners are on the list. Otherwise the
        // nearest clickable view is clicked, so a clickable child inside a row wins over the row.
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int at = list.getPositionForView(c);
                list.performItemClick(c, at, list.getItemIdAtPosition(at));
                return;
            }
            if (c.isClickable()) {
                c.performClick();
                return;
            }
        }
        // Reached when neither a list nor a clickable view sits on the path up to the window.
        throw new AssertionError(what + " can't be tapped");
    }

    /**
     * The search is depth-first in child order and returns the first match; subtrees that are not
     * VISIBLE, including INVISIBLE ones, are skipped.
     */
    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Collects the visible, trimmed, non-empty texts of the whole window through AppHost.
     */
    private static List<String> texts(Activity a) {
        return AppHost.texts(a);
    }
}
