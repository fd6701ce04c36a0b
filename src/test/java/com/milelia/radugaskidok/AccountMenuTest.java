/*
 * Robolectric tests of the side menu for two kinds of signed-in user. A card holder sees the
 * cashback balance and card status, and each cashback row starts CashbackActivity with its own
 * page parameter in the URL; a company user gets the company and card-check rows instead. Each
 * test signs in, opens a screen and drives the menu through the helpers of AccountScreens.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelia.radugaskidok.activity.CashbackActivity;
import com.milelia.radugaskidok.activity.CheckCardActivity;
import com.milelia.radugaskidok.activity.ContentActionsActivity;
import com.milelia.radugaskidok.activity.ContentsActivity;
import com.milelia.radugaskidok.models.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest extends AccountScreens {
    @Test
    public void cardUserMenuShowsTheCashbackBalanceAndOpensItsPages() throws Exception {
        inCity(1);
        signIn("token-anna");
        prefs().edit().putBoolean("is_first_contents", true).commit(); // no menu hint of the first start
        ContentsActivity main = open(ContentsActivity.class);
        // Waits until the loads have stored the cashback and a user record whose card image URL
        // begins with the test server's base, so the menu has data to show.
        waitUntil(() -> prefs().getString("user_cashback", "").equals("1250.50")
                && UserModel.getModel(prefs().getString("user_info", "")).imgVipCard.startsWith(api.base()));
        main.onNavBarLeftButtonClick(null);
        ListView list = main.findViewById(R.id.sideMenuList);
        // Builds the list's row views so getChildAt returns real rows for the assertions below.
        shadowOf(list).populateItems();
        int row = menuRows(main).indexOf("Кэшбэк");
        assertEquals("1250.50", text(list.getChildAt(row), R.id.sideMenuSectionValue));
        assertEquals("Vip", text(list.getChildAt(1), R.id.sideMenuBoldStatusValue));

        // Query string shared by every cashback page; the pages differ only in the prefix from the
        // table below.
        String user = "user_id_rs=1&secret=a81b309283e4ffe5f862e3e35451c5c0" // md5("1SECRET_SALT_PLACEHOLDER")
                + "&name=%D0%90%D0%BD%D0%BD%D0%B0&email=anna%40example.com&term=31.12.2030";
        // Each pair is a menu row and the page parameter it puts in front of the shared query; the
        // plain cashback row adds none.
        String[][] pages = {{"Кэшбэк", ""}, {"Вывести кэшбэк", "page=withdraw&"}, {"История заказов и выплат", "page=mybalance&"},
                {"Доход от друзей", "page=invite&"}, {"Как это работает", "page=help&"}};
        for (String[] page : pages) {
            menu(main, page[0]);
            assertEquals("https://rewards.example/signuprs.php?" + page[1] + user,
                    started(main, CashbackActivity.class).getStringExtra("url"));
        }
        // Opening the row once more and moving to the started activity checks that its web view
        // really loads that URL, not just that the intent carries it.
        menu(main, "Кэшбэк");
        CashbackActivity cashback = next(main, CashbackActivity.class);
        LinearLayout page = (LinearLayout) ((ViewGroup) cashback.findViewById(R.id.content)).getChildAt(0);
        WebView web = (WebView) page.getChildAt(0);
        assertEquals("https://rewards.example/signuprs.php?" + user, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void companyUserMenuLeadsToMyCompanyAndTheCardCheck() throws Exception {
        signIn("token-shop");
        CheckCardActivity screen = open(CheckCardActivity.class);
        List<String> rows = menuRows(screen);
        // The full row list, in order, also shows which rows a company user does not get.
        assertEquals(List.of("Город не выбран", "Игорь Смирнов", "Моя компания", "Мои заказы", "Сообщения",
                "Проверить карту", "Оповещения", "Помощь"), rows);
        menu(screen, "Моя компания");
        // The company row is checked through the userIdent extra it passes, which is expected to
        // be 2.
        assertEquals(2, started(screen, ContentActionsActivity.class).getIntExtra("userIdent", 0));
        menu(screen, "Проверить карту");
        started(screen, CheckCardActivity.class);
    }
}
