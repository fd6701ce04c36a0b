/*
 * Tests chats from both sides: a shop's list of customer chats, a card user's product and company
 * tabs, deleting chats, sending in a thread and starting a chat from a product page. It also
 * covers the unread count on the main screen. Messages and chats are read back from the server
 * data in api.data, and from a fresh launch of the list or thread. Sending is asynchronous, so
 * waitUntil polls the stored message count before the tests read it.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.milelia.radugaskidok.activity.ChatMessagesActivity;
import com.milelia.radugaskidok.activity.ChatsActivity;
import com.milelia.radugaskidok.activity.ContentsActivity;
import com.milelia.radugaskidok.activity.ShopProductActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatsTest extends OrderScreens {
    /** A shop's user sees its customers' chats, newest first, without the tab row. */
    @Test
    public void shopChatList() throws Exception {
        signIn("token-shop");
        ChatsActivity chats = launch(ChatsActivity.class).get();
        // The shop sees two chats. The first row shows the newest message text, and each row also
        // shows the customer's name and the date.
        List<View> rows = rows(chats.findViewById(R.id.chats));
        assertEquals(2, rows.size());
        assertEquals("Анна, для держателей карты скидка 10% на всё до конца месяца!", text(rows.get(0), R.id.chatCellText));
        assertEquals("Анна Петрова", text(rows.get(1), R.id.chatCellName));
        assertEquals("18.05.2024 10:30", text(rows.get(1), R.id.chatCellDate));
        // The shop's list has no tab row.
        assertFalse(chats.findViewById(R.id.chatsTopFilter).isShown());
    }

    /** A card user's chats split into the product tab and the company tab. */
    @Test
    public void cardUserChatTabs() throws Exception {
        signIn("token-anna");
        ChatsActivity chats = launch(ChatsActivity.class).get();
        ListView list = chats.findViewById(R.id.chats);
        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals("А в Казань доставляете?", text(rows.get(0), R.id.chatCellText));
        // The card user has a visible Компании tab. Switching to it shows one company chat, and
        // switching back to Товары shows the two product chats again.
        assertTrue(find(chats.findViewById(R.id.content), "Компании", false).isShown());
        tap(chats, "Компании");
        rows = rows(list);
        assertEquals(1, rows.size());
        assertEquals("Компания", text(rows.get(0), R.id.chatCellName));
        tap(chats, "Товары");
        assertEquals(2, rows(list).size());
    }

    /** Selected chats leave the user's list, also when it is loaded again; the other side keeps them. */
    @Test
    public void selectedChatsDeleted() throws Exception {
        signIn("token-anna");
        ChatsActivity chats = launch(ChatsActivity.class).get();
        ListView list = chats.findViewById(R.id.chats);
        // The first press of the right nav button lets rows be marked. The mark area of row 0 is
        // clicked, and the second press removes the marked chat.
        chats.findViewById(R.id.navBarRightButton).performClick();
        rows(list).get(0).findViewById(R.id.chatCellCheckBg).performClick();
        chats.findViewById(R.id.navBarRightButton).performClick();
        assertEquals(1, rows(list).size());
        // Pending work finishes before the list is relaunched, so the reload shows what the server
        // kept.
        settle(chats);
        chats = launch(ChatsActivity.class).get();
        List<View> rows = rows(chats.findViewById(R.id.chats));
        assertEquals(1, rows.size());
        assertEquals("Да, краски безопасные и легко смываются.", text(rows.get(0), R.id.chatCellText));

        signIn("token-shop");
        // The shop still has both chats, so the deletion only hides them from the user's own list.
        assertEquals(2, rows(launch(ChatsActivity.class).get().findViewById(R.id.chats)).size());
    }

    /** A thread shows its messages; a message sent shows at once and is kept by the server. */
    @Test
    public void threadMessageSentAndKept() throws Exception {
        signIn("token-anna");
        ChatsActivity chats = launch(ChatsActivity.class).get();
        tapRow(chats.findViewById(R.id.chats), 0);
        // The thread's Intent is kept so that the same thread can be reopened after sending.
        Intent thread = shadowOf(chats).peekNextStartedActivity();
        ChatMessagesActivity messages = next(chats, ChatMessagesActivity.class);
        ListView list = messages.findViewById(R.id.chatMessages);
        List<View> rows = rows(list);
        assertEquals(3, rows.size());
        assertEquals("Здравствуйте! Конструктор есть в наличии?", text(rows.get(0), R.id.chatMessageLeftCellText));
        // The first message refers to a product, so its product view is shown.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.chatMessageLeftCellProduct).getVisibility());
        assertEquals("Да, отправим в день заказа.", text(rows.get(1), R.id.chatMessageRightCellText));

        type(messages, R.id.chatMessagesInput, "Сколько стоит доставка?");
        tap(messages, "Отправить");
        // The sent message is added to the list at once, before the server confirms it.
        assertEquals(4, rows(list).size());
        JSONArray stored = api.data.getJSONObject("orders").getJSONArray("messages");
        // The server's messages array reaches 7 entries once the new message is stored. The last
        // entry is the one just sent, marked as written by the user.
        waitUntil(() -> stored.length() == 7);
        JSONObject sent = stored.getJSONObject(stored.length() - 1);
        assertEquals("Сколько стоит доставка?", sent.getString("text"));
        assertEquals("user", sent.getString("whoWrite"));

        rows = rows(launch(ChatMessagesActivity.class, thread).get().findViewById(R.id.chatMessages));
        assertEquals(4, rows.size());
        // Reloaded from the server, the thread has four messages, and the sent one is in a left
        // cell at index 3.
        assertEquals("Сколько стоит доставка?", text(rows.get(3), R.id.chatMessageLeftCellText));
    }

    /** A question from a product's page starts a chat with its shop, about that product. */
    @Test
    public void productQuestionStartsChat() throws Exception {
        inCity(2);
        signIn("token-anna");
        // The product page needs its product id, name and category in the Intent.
        Intent intent = new Intent().putExtra("productIdent", 130).putExtra("productName", "Набор кистей").putExtra("categoryIdent", 21);
        ShopProductActivity product = launch(ShopProductActivity.class, intent).get();
        assertTrue(find(product.findViewById(R.id.content), "Задать вопрос продавцу", false).isShown());
        tap(product, "Задать вопрос продавцу");
        ChatMessagesActivity messages = next(product, ChatMessagesActivity.class);
        // A thread started from a product opens with no messages.
        assertEquals(0, rows(messages.findViewById(R.id.chatMessages)).size());
        type(messages, R.id.chatMessagesInput, "Кисти натуральные?");
        tap(messages, "Отправить");
        JSONArray stored = api.data.getJSONObject("orders").getJSONArray("messages");
        waitUntil(() -> stored.length() == 7);
        // The stored message at index 6 is the new one, and it carries the product's name.
        assertEquals("Набор кистей", stored.getJSONObject(6).getString("productName"));

        List<View> rows = rows(launch(ChatsActivity.class).get().findViewById(R.id.chats));
        assertEquals(3, rows.size());
        // The user's list grows to three chats with the new question first, and the studio account
        // sees the question first in its own list.
        assertEquals("Кисти натуральные?", text(rows.get(0), R.id.chatCellText));
        signIn("token-studio");
        rows = rows(launch(ChatsActivity.class).get().findViewById(R.id.chats));
        assertEquals("Кисти натуральные?", text(rows.get(0), R.id.chatCellText));
    }

    /** The main screen marks unread messages and the side menu counts them; reading a thread lowers the count. */
    @Test
    public void unreadBadge() throws Exception {
        inCity(1);
        signIn("token-anna");
        // This preference is set before the main screen launches.
        prefs().edit().putBoolean("is_first_contents", true).commit();
        ActivityController<ContentsActivity> main = launch(ContentsActivity.class);
        // The unread count is stored in preferences and polled until it reaches 2.
        waitUntil(() -> prefs().getInt("user_chat_unread_count", 0) == 2);
        ImageButton menu = main.get().findViewById(R.id.navBarLeftButton);
        // The menu button shows the marked icon while unread messages exist.
        assertEquals(R.mipmap.icon_list_mark, shadowOf(menu.getDrawable()).getCreatedFromResId());
        menu.performClick();
        ListView side = main.get().findViewById(R.id.sideMenuList);
        List<View> rows = rows(side);
        int messagesRow = 0;
        // The Сообщения row is found by its text rather than by a fixed position. The loop assumes
        // the row exists and would run past the list otherwise.
        while (find(rows.get(messagesRow), "Сообщения", false) == null)
            messagesRow++;
        assertEquals("2", text(rows.get(messagesRow), R.id.sideMenuDefaultCount));

        tapRow(side, messagesRow);
        ChatsActivity chats = next(main.get(), ChatsActivity.class);
        // Opening chat row 1 reads one unread thread. After returning to the main screen, the
        // stored count drops from 2 to 1.
        tapRow(chats.findViewById(R.id.chats), 1);
        next(chats, ChatMessagesActivity.class);
        back(main);
        waitUntil(() -> prefs().getInt("user_chat_unread_count", 0) == 1);
    }
}
