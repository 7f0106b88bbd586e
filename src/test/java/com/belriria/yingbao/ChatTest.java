package com.belriria.yingbao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belriria.yingbao.activity.HuiHuaActivity;
import com.belriria.yingbao.activity.LiaoTianActivity;
import com.belriria.yingbao.activity.MainActivity;
import com.belriria.yingbao.activity.MoShengRenActivity;
import com.belriria.yingbao.activity.MyInfoEditActivity;
import com.belriria.yingbao.activity.NewQunZuActivity;
import com.belriria.yingbao.activity.ShenQingActivity;
import com.belriria.yingbao.activity.SouSuoHaoYouActivity;
import com.belriria.yingbao.activity.XuanZheHaoYou2Activity;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Friends and chat: two seeded members, signed in one after the other on this device, meet on the stand-in chat
 * service. A test that makes them friends removes the friend at its end, so each test starts with two strangers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final String A = "13800000001", B = "13800000002", A_NICK = "影宝小王", B_NICK = "摄影师李";
    private AppHost host;
    private final List<Throwable> crashes = new ArrayList<>();
    private Thread.UncaughtExceptionHandler handler;

    /** A throw on any of the app's threads would end the app on a phone: record them. */
    @Before
    public void watchThreads() {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void noThreadCrashed() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(List.of(), crashes);
    }

    /** Starts the app with the member's saved log-in, as StartTest does; the start signs in to chat too. */
    private void logIn(String mobile) {
        host = new AppHost();
        assertEquals(MainActivity.class, host.startWithSavedLogIn(mobile).getClass());
        await(() -> mobile.equals(EMClient.getInstance().getCurrentUser()));
        assertEquals(mobile, EMClient.getInstance().getCurrentUser());
    }

    /** Lets time run until the condition holds (replies come back at their own pace), at most 6 s. */
    private void await(BooleanSupplier done) {
        for (int n = 0; n < 24 && !done.getAsBoolean(); n++) host.settle(250);
    }

    private void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** 我的 → 我的好友 opens the chat screen on its conversations page. */
    private Activity chatScreen() {
        Activity screen = host.launch(LiaoTianActivity.class);
        host.settle(500);
        return screen;
    }

    /** The chat screen turned to its friends page (好友列表). */
    private Activity friendsPage() {
        Activity screen = chatScreen();
        tap(screen.findViewById(R.id.btn_haoyouliebiao));
        return screen;
    }

    /** The friends page with 我的好友 or 我的群组 opened, once it lists something. */
    private ListView list(int header, int list) {
        Activity screen = friendsPage();
        tap(screen.findViewById(header));
        ListView shown = (ListView) screen.findViewById(list);
        await(() -> shown.getChildCount() > 0);
        return shown;
    }

    private Activity open(Activity on, int id) {
        tap(on.findViewById(id));
        host.settle(300);
        return host.follow();
    }

    /** A finger's tap: only on a shown view that takes clicks. */
    private void tap(View view) {
        assertTrue(view.isShown() && view.isClickable());
        view.performClick();
        host.settle(300);
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int n = 0; n < ((ViewGroup) root).getChildCount(); n++) {
                View found = withText(((ViewGroup) root).getChildAt(n), text);
                if (found != null) return found;
            }
        return null;
    }

    /** A finds B by phone number (添加好友) and asks; B accepts under 好友申请. B stays signed in. */
    private void befriend() {
        logIn(A);
        ask(B, "同意", "已添加好友");
    }

    /** The signed-in member finds "to" by phone number and asks; "to" signs in and answers with the button under 好友申请. */
    private Activity ask(String to, String button, String toast) {
        String from = EMClient.getInstance().getCurrentUser();
        Activity search = open(friendsPage(), R.id.ll_liaotian_tianjia);
        assertEquals(SouSuoHaoYouActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.ed_sousuohaoyou)).setText(to);
        tap(search.findViewById(R.id.btn_addhaoyou));
        awaitToast("请求发送成功！");

        logIn(to);
        Activity requests = open(friendsPage(), R.id.ll_liaotian_shenqing);
        assertEquals(ShenQingActivity.class, requests.getClass());
        assertTrue(AppHost.texts(requests).contains(from + " 请求添加你为好友"));
        tap(withText((View) withText(requests.getWindow().getDecorView(), from + " 请求添加你为好友").getParent(), button));
        awaitToast(toast);
        return requests;
    }

    /** The signed-in member removes the only friend (long press, 删除该好友). */
    private void unfriend() {
        ListView friends = list(R.id.ll_liaotian_wodehaoyou, R.id.lv_haoyou);
        friends.getOnItemLongClickListener().onItemLongClick(friends, friends.getChildAt(0), 0, 0);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        awaitToast("删除成功！");
    }

    /** The friend's row shows the nickname and phone from the server, and the avatar loaded from there. */
    private void showsFriend(ListView friends, String nickname, String mobile) {
        assertEquals(1, friends.getCount());
        View row = friends.getChildAt(0);
        assertEquals(List.of(nickname, mobile), AppHost.texts(row));
        ImageView avatar = row.findViewById(R.id.imv_item_haoyou);
        await(() -> avatar.getDrawable().getClass().getName().startsWith("com.bumptech.glide."));
        assertTrue(avatar.getDrawable().toString(), avatar.getDrawable().getClass().getName().startsWith("com.bumptech.glide."));
    }

    /** The signed-in member changes the nickname in 我的资料. */
    private void rename(String from, String to) {
        Intent edit = new Intent(host.current, MyInfoEditActivity.class).putExtra("flag_int", R.id.tr_nickname).putExtra("str_content", from);
        Activity screen = host.launch(edit, MyInfoEditActivity.class);
        ((EditText) screen.findViewById(R.id.edit_content)).setText(to);
        tap(screen.findViewById(R.id.btn_submit));
        awaitToast("修改成功！");
    }

    /** The title of the chat screen with a friend, opened as the friend's row opens it. */
    private String chatTitle(String with) {
        Intent chat = new Intent(host.current, HuiHuaActivity.class).putExtra("chatType", 1).putExtra("userId", with);
        return ((TextView) host.launch(chat, HuiHuaActivity.class).getWindow().getDecorView().findViewWithTag("ease_title")).getText().toString();
    }

    @Test
    public void friendRequestAcceptedPutsEachOnTheOthersList() {
        befriend();
        showsFriend(list(R.id.ll_liaotian_wodehaoyou, R.id.lv_haoyou), A_NICK, A);
        logIn(A);
        showsFriend(list(R.id.ll_liaotian_wodehaoyou, R.id.lv_haoyou), B_NICK, B);
        unfriend();
    }

    @Test
    public void unknownNumberFindsNoOneWhereAMembersNumberFindsTheMember() {
        logIn(A);
        Activity search = host.launch(SouSuoHaoYouActivity.class);
        ((EditText) search.findViewById(R.id.ed_sousuohaoyou)).setText("13899999999");
        tap(search.findViewById(R.id.btn_addhaoyou));
        awaitToast("找不到用户");

        // the stranger screen, as a transfer to a phone number opens it
        Intent stranger = new Intent(search, MoShengRenActivity.class).putExtra("hongbao", "M").putExtra("HorZ", 0);
        Activity found = host.launch(new Intent(stranger).putExtra("name", B), MoShengRenActivity.class);
        await(() -> AppHost.texts(found).contains(B_NICK));
        assertTrue(AppHost.texts(found).contains(B_NICK));
        ShadowToast.reset();
        Activity none = host.launch(new Intent(stranger).putExtra("name", "13899999999"), MoShengRenActivity.class);
        awaitToast("找不到用户");
        assertEquals(View.GONE, none.findViewById(R.id.ll_moshengren).getVisibility());
    }

    @Test
    public void messageShowsInTheConversationListsAndTheChat() {
        befriend();
        logIn(A);
        ListView friends = list(R.id.ll_liaotian_wodehaoyou, R.id.lv_haoyou);
        friends.performItemClick(friends.getChildAt(0), 0, 0);
        Activity chat = host.follow();
        assertEquals(HuiHuaActivity.class, chat.getClass());
        ((EditText) chat.getWindow().getDecorView().findViewWithTag("ease_input")).setText("明天的灯还有吗");
        tap(chat.getWindow().getDecorView().findViewWithTag("ease_send"));
        List<String> texts = AppHost.texts(chat);
        assertTrue(texts.toString(), texts.contains(B_NICK) && texts.contains(A_NICK + ": 明天的灯还有吗"));
        assertTrue(AppHost.texts(chatScreen()).contains(B_NICK));

        logIn(B);
        View row = withText(chatScreen().getWindow().getDecorView(), A_NICK + "（1条未读）");
        ListView conversations = (ListView) row.getParent();
        conversations.performItemClick(row, conversations.getPositionForView(row), 0);
        assertTrue(AppHost.texts(host.follow()).contains(A_NICK + ": 明天的灯还有吗"));
        assertTrue(AppHost.texts(chatScreen()).contains(A_NICK)); // read now
        unfriend();
    }

    @Test
    public void groupMadeWithChosenFriendsListsThem() {
        befriend();
        logIn(A);
        Activity choose = open(friendsPage(), R.id.ll_liaotian_qunliao);
        assertEquals(XuanZheHaoYou2Activity.class, choose.getClass());
        ListView friends = (ListView) choose.findViewById(R.id.lv_xuanzehaoyou);
        await(() -> friends.getChildCount() > 0);
        assertEquals(List.of(B_NICK, B), AppHost.texts(friends.getChildAt(0)));
        tap(friends.getChildAt(0).findViewById(R.id.checkbox_qunzu));
        Activity create = open(choose, R.id.btn_wancheng);
        assertEquals(NewQunZuActivity.class, create.getClass());
        ((EditText) create.findViewById(R.id.ed_qunzuname)).setText("灯光组");
        tap(create.findViewById(R.id.btn_wancheng));
        awaitToast("新建群组成功！");
        assertTrue(AppHost.texts(list(R.id.ll_liaotian_wodequnzu, R.id.lv_qunzu)).contains("灯光组"));
        unfriend();

        logIn(B);
        assertTrue(AppHost.texts(list(R.id.ll_liaotian_wodequnzu, R.id.lv_qunzu)).contains("灯光组"));
    }

    @Test
    public void localUserTableTakesTheFriendsNewNickname() {
        befriend();
        rename(B_NICK, "摄影师老李");
        try {
            logIn(A);
            chatScreen(); // stores the profiles of the member and the friends in the table the chat screen reads
            await(() -> "摄影师老李".equals(chatTitle(B)));
            assertEquals("摄影师老李", chatTitle(B));
        } finally { // the other tests meet B by the seeded nickname
            logIn(B);
            rename("摄影师老李", B_NICK);
            unfriend();
        }
    }

    @Test
    public void aNewMembersRequestWaitsForASeededMemberWhoHasNotStartedTheApp() {
        String mobile = OrderTest.freshMobile();
        host = new AppHost();
        OrderTest.logIn(host, mobile);
        await(() -> mobile.equals(EMClient.getInstance().getCurrentUser()));
        ask("13800000058", "同意", "已添加好友");
        assertTrue(AppHost.texts(list(R.id.ll_liaotian_wodehaoyou, R.id.lv_haoyou)).contains(mobile));
    }

    @Test
    public void refusedRequestMakesNoFriendsAndTellsTheAsker() {
        logIn(A);
        Activity requests = ask(B, "拒绝", "已拒绝");
        assertFalse(AppHost.texts(requests).contains(A + " 请求添加你为好友"));
        logIn(A);
        assertTrue(AppHost.texts(open(friendsPage(), R.id.ll_liaotian_shenqing)).contains(B + " 拒绝了你的好友请求"));
    }
}
