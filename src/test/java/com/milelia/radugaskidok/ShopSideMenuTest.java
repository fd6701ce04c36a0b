/*
 * Tests the side menu's shop rows for three kinds of user: a guest, the "token-shop" user, and a
 * card user with a saved basket. It also checks the new-orders mark in the launcher's menu. Menu
 * texts are read with texts, which joins the shown row texts with "|". Each row is opened through
 * menu, and next confirms which activity it started.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ListView;

import com.milelia.radugaskidok.activity.BasketActivity;
import com.milelia.radugaskidok.activity.ContentsActivity;
import com.milelia.radugaskidok.activity.ShopCategoryActivity;
import com.milelia.radugaskidok.activity.ShopDelayActivity;
import com.milelia.radugaskidok.activity.ShopOrdersActivity;
import com.milelia.radugaskidok.activity.UserAddressActivity;
import com.milelia.radugaskidok.activity.UserReviewsActivity;
import com.milelia.radugaskidok.models.Types.SideMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShopSideMenuTest extends ShopScreens {
    /**
     * The side menu list as it is laid out inside the given screen.
     */
    private ListView sideMenu(Activity screen) {
        return screen.findViewById(R.id.sideMenuList);
    }

    @Test
    public void shopRowsShowForGuestsAndCardUsersAndOpenTheirScreens() throws Exception {
        inCity(1);
        // A guest sees the basket and delayed rows under «Покупки».
        assertTrue(texts(sideMenu(open(ShopDelayActivity.class))).endsWith("|Партнеры|Избранные компании|Покупки|Категории|Корзина|Отложенные|"));
        signIn("token-shop");
        // The "token-shop" user gets no «Корзина» row.
        assertFalse(texts(sideMenu(open(ShopDelayActivity.class))).contains("Корзина"));

        signIn("token-anna");
        // The stored basket holds one product string under shop "2", so the basket row shows the
        // count 1 right after «Корзина».
        prefs().edit().putString("user_products_basket", "{\"2\":[\"{\\\"id\\\":101}\"]}").commit();
        ShopDelayActivity host = open(ShopDelayActivity.class);
        ListView menu = sideMenu(host);
        assertTrue(texts(menu).endsWith("|Покупки|Категории|Корзина|1|Мои заказы|Адреса доставки|Мои отзывы|Отложенные|"));

        // Each pair holds a menu item and the activity its row must start.
        Object[][] rows = {{SideMenuItem.ShopCategory, ShopCategoryActivity.class}, {SideMenuItem.ShopBasket, BasketActivity.class},
                {SideMenuItem.ShopOrders, ShopOrdersActivity.class}, {SideMenuItem.ShopAddress, UserAddressActivity.class},
                {SideMenuItem.ShopReview, UserReviewsActivity.class}, {SideMenuItem.ShopDelay, ShopDelayActivity.class}};
        for (Object[] row : rows) {
            menu(host, (SideMenuItem) row[0]);
            // All rows are opened from the same host screen, one after another.
            next(host, ((Class<?>) row[1]).asSubclass(Activity.class));
        }
    }

    /** A shop's new orders are counted in the launcher's menu, and mark its button, until the orders screen has been opened. */
    @Test
    public void newOrdersAreCountedInTheLaunchersMenuUntilSeen() throws Exception {
        inCity(1);
        signIn("token-studio");
        // Not the first visit of the list, whose hint opens the menu by itself: the tap below opens it.
        prefs().edit().putBoolean("is_first_contents", true).commit();
        ActivityController<ContentsActivity> main = launch(ContentsActivity.class);
        ImageButton button = main.get().findViewById(R.id.navBarLeftButton);
        // The menu button switches to the marked icon once the new orders have loaded, so the test
        // polls for it.
        waitUntil(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.mipmap.icon_list_mark);
        button.performClick();
        // Opening the menu shows the count of new orders, 1, after «Мои заказы».
        assertTrue(texts(sideMenu(main.get())).contains("|Мои заказы|1|Сообщения|"));

        menu(main.get(), SideMenuItem.ShopOrders);
        next(main.get(), ShopOrdersActivity.class);
        // Opening the orders screen and coming back clears both the mark and the count.
        back(main);
        assertEquals(R.mipmap.icon_list, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertTrue(texts(sideMenu(main.get())).contains("|Мои заказы|Сообщения|"));
    }
}
