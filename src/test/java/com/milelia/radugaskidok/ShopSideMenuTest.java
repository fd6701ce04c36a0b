package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.milelia.radugaskidok.activity.BasketActivity;
import com.milelia.radugaskidok.activity.RubricActivity;
import com.milelia.radugaskidok.activity.ShopDelayActivity;
import com.milelia.radugaskidok.activity.ShopOrdersActivity;
import com.milelia.radugaskidok.activity.UserAddressActivity;
import com.milelia.radugaskidok.activity.UserReviewsActivity;
import com.milelia.radugaskidok.models.Types.SideMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopSideMenuTest extends ShopScreens {
    private ListView sideMenu(Activity screen) {
        return screen.findViewById(R.id.sideMenuList);
    }

    @Test
    public void shopRowsShowForGuestsAndCardUsersAndOpenTheirScreens() throws Exception {
        inCity(1);
        assertTrue(texts(sideMenu(open(ShopDelayActivity.class))).endsWith("|Партнеры|Избранные компании|Покупки|Категории|Корзина|Отложенные|"));
        signIn("token-shop");
        assertFalse(texts(sideMenu(open(ShopDelayActivity.class))).contains("Корзина"));

        signIn("token-anna");
        prefs().edit().putString("user_products_basket", "{\"2\":[\"{\\\"id\\\":101}\"]}").commit();
        ShopDelayActivity host = open(ShopDelayActivity.class);
        ListView menu = sideMenu(host);
        assertTrue(texts(menu).endsWith("|Покупки|Категории|Корзина|1|Мои заказы|Адреса доставки|Мои отзывы|Отложенные|"));

        Object[][] rows = {{SideMenuItem.ShopCategory, RubricActivity.class}, {SideMenuItem.ShopBasket, BasketActivity.class},
                {SideMenuItem.ShopOrders, ShopOrdersActivity.class}, {SideMenuItem.ShopAddress, UserAddressActivity.class},
                {SideMenuItem.ShopReview, UserReviewsActivity.class}, {SideMenuItem.ShopDelay, ShopDelayActivity.class}};
        for (Object[] row : rows) {
            menu(host, (SideMenuItem) row[0]);
            Activity screen = next(host, ((Class<?>) row[1]).asSubclass(Activity.class));
            if (row[0] == SideMenuItem.ShopCategory)
                assertEquals(1, screen.getIntent().getIntExtra("type", 0));
        }
    }
}
