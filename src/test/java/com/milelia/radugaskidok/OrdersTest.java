/*
 * Checks the orders list and the two order screens, one for the buyer and one for the shop,
 * against order data on the local API server. A test signs in with a token and launches the list.
 * It then taps a row to reach ShopOrderUserActivity for a buyer or ShopOrderCompanyActivity for a
 * company, and acts through that screen's buttons. Changes are verified in the stored order status
 * read through stored. The list is checked again after back returns to it.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelia.radugaskidok.activity.ShopOrderCompanyActivity;
import com.milelia.radugaskidok.activity.ShopOrderUserActivity;
import com.milelia.radugaskidok.activity.ShopOrdersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends OrderScreens {
    /** A card user's orders, newest first; a new one shows its products at the VIP price with counts, then is cancelled. */
    @Test
    public void cardUserOpensAndCancelsOrder() throws Exception {
        signIn("token-anna");
        // Only the activity is kept here. Tests that must return to the list keep the
        // ActivityController instead, so back can drive it.
        ShopOrdersActivity orders = launch(ShopOrdersActivity.class).get();
        ListView list = orders.findViewById(R.id.shopOrders);
        List<View> rows = rows(list);
        // This user has three orders, and row 2 is the oldest because the list runs newest first.
        assertEquals(3, rows.size());
        assertEquals("Исполняется", text(rows.get(0), R.id.shopOrderCellText));
        assertEquals("Конструктор «Пожарная станция», Пазл «Кот»", text(rows.get(2), R.id.shopOrderCellName));
        assertEquals("3843 руб.", text(rows.get(2), R.id.shopOrderCellPrice));
        assertEquals("Передан в обработку", text(rows.get(2), R.id.shopOrderCellText));

        tapRow(list, 2);
        ShopOrderUserActivity order = next(orders, ShopOrderUserActivity.class);
        LinearLayout products = order.findViewById(R.id.shopOrderUserProducts);
        // Each product line shows its own price, and its count as x followed by the number.
        assertEquals("3141 руб.", text(products.getChildAt(0), R.id.orderUserProductPrice));
        assertEquals("x1", text(products.getChildAt(0), R.id.orderUserProductCount));
        assertEquals("Пазл «Кот»", text(products.getChildAt(1), R.id.orderUserProductName));
        assertEquals("x2", text(products.getChildAt(1), R.id.orderUserProductCount));
        tap(order, "Отменить заказ");
        settle(order);
        // Cancelling writes 174100 into stored order 1 and closes the screen. The same value is
        // expected when the shop cancels in the accept test.
        assertEquals(174100, stored("orders", 1).getInt("status"));
        assertTrue(order.isFinishing());
    }

    /** An order made with a card whose term had run out shows full prices, to the buyer and to the shop. */
    @Test
    public void expiredCardGivesNoDiscount() throws Exception {
        signIn("token-anna");
        ShopOrdersActivity orders = launch(ShopOrdersActivity.class).get();
        tapRow((ListView) orders.findViewById(R.id.shopOrders), 1);
        ShopOrderUserActivity order = next(orders, ShopOrderUserActivity.class);
        // 450 is the full price, with no card discount.
        assertEquals("450 руб.", text(((LinearLayout) order.findViewById(R.id.shopOrderUserProducts)).getChildAt(0), R.id.orderUserProductPrice));

        // The same order seen by the shop must also show 450 and keep the card-discount note
        // hidden.
        signIn("token-studio");
        orders = launch(ShopOrdersActivity.class).get();
        tapRow((ListView) orders.findViewById(R.id.shopOrders), 0);
        ShopOrderCompanyActivity shopOrder = next(orders, ShopOrderCompanyActivity.class);
        assertEquals("450 руб.", text(((LinearLayout) shopOrder.findViewById(R.id.shopOrderCompanyProducts)).getChildAt(0), R.id.orderCompanyProductPrice));
        // The note view must exist but must not be shown for this order.
        assertFalse(find(shopOrder.findViewById(R.id.content), "Цены указаны со скидкой по карте", false).isShown());
    }

    /** The buyer can cancel only a new order, and the shop has nothing left to do with a done one. */
    @Test
    public void noActionsOnceAcceptedOrDone() throws Exception {
        signIn("token-anna");
        ShopOrdersActivity orders = launch(ShopOrdersActivity.class).get();
        tapRow(orders.findViewById(R.id.shopOrders), 0);
        ShopOrderUserActivity order = next(orders, ShopOrderUserActivity.class);
        // Row 0 of this buyer's list is the order in work, so no cancel button shows.
        assertFalse(find(order.findViewById(R.id.content), "Отменить заказ", false).isShown());

        signIn("token-studio");
        orders = launch(ShopOrdersActivity.class).get();
        tapRow(orders.findViewById(R.id.shopOrders), 0);
        ShopOrderCompanyActivity shopOrder = next(orders, ShopOrderCompanyActivity.class);
        // The shop's row 0 is a done order, and it shows no cancel button either.
        assertFalse(find(shopOrder.findViewById(R.id.content), "Отменить заказ", false).isShown());
    }

    /** The shop accepts a new order and then marks it done; another new order it cancels. */
    @Test
    public void shopAcceptsCompletesAndCancels() throws Exception {
        signIn("token-shop");
        ActivityController<ShopOrdersActivity> orders = launch(ShopOrdersActivity.class);
        ListView list = orders.get().findViewById(R.id.shopOrders);
        List<View> rows = rows(list);
        // The shop sees four orders. Row 1, stored order 4, is new: accepting stores 173941, and
        // marking it done stores 173943. Row 0, order 5, is cancelled to 174100.
        assertEquals(4, rows.size());
        assertEquals("Новый заказ", text(rows.get(1), R.id.shopOrderCellText));

        tapRow(list, 1);
        ShopOrderCompanyActivity order = next(orders.get(), ShopOrderCompanyActivity.class);
        tap(order, "Принять заказ");
        settle(order);
        assertEquals(173941, stored("orders", 4).getInt("status"));
        assertTrue(order.isFinishing());

        // The row text changes after back, so the list is refreshed when the screen resumes.
        back(orders);
        assertEquals("Принят — исполняется", text(rows(list).get(1), R.id.shopOrderCellText));
        tapRow(list, 1);
        order = next(orders.get(), ShopOrderCompanyActivity.class);
        tap(order, "Заказ исполнен");
        settle(order);
        assertEquals(173943, stored("orders", 4).getInt("status"));

        back(orders);
        tapRow(list, 0);
        order = next(orders.get(), ShopOrderCompanyActivity.class);
        tap(order, "Отменить заказ");
        settle(order);
        assertEquals(174100, stored("orders", 5).getInt("status"));
    }

    /** The selected orders are deleted and the list reloads without them; an order in work can't be selected. */
    @Test
    public void selectedOrdersDeleted() throws Exception {
        signIn("token-anna");
        ShopOrdersActivity orders = launch(ShopOrdersActivity.class).get();
        ListView list = orders.findViewById(R.id.shopOrders);
        // The right nav button first turns on selection. Pressed again after rows are ticked, it
        // deletes them.
        orders.findViewById(R.id.navBarRightButton).performClick();
        List<View> rows = rows(list);
        rows.get(0).findViewById(R.id.shopOrderCellCheckBg).performClick();
        rows.get(1).findViewById(R.id.shopOrderCellCheckBg).performClick();
        orders.findViewById(R.id.navBarRightButton).performClick();
        settle(orders);
        // Rows 0 and 1 were ticked out of three, yet two remain. The tick on row 0, the order in
        // work, did not count, so only row 1 was deleted.
        rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals("Кукла «Маша»", text(rows.get(0), R.id.shopOrderCellName));
        assertEquals("Конструктор «Пожарная станция», Пазл «Кот»", text(rows.get(1), R.id.shopOrderCellName));
    }

    /** Back on the list, a tap on a row before the reload has answered opens nothing; the reloaded rows then show. */
    @Test
    public void tapWhileTheListReloads() throws Exception {
        signIn("token-anna");
        ActivityController<ShopOrdersActivity> orders = launch(ShopOrdersActivity.class);
        ListView list = orders.get().findViewById(R.id.shopOrders);
        // This back overload is given the list and a row text. Afterwards no screen may have been
        // started, and the list must again hold three rows.
        back(orders, list, "Кукла «Маша»");
        assertNull(started(orders.get()));
        assertEquals(3, rows(list).size());
    }
}
