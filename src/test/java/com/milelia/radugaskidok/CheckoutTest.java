/*
 * Tests the shop checkout reached from the basket, both signed out with a typed address and signed
 * in with a saved address and a card discount. It also covers an order the shop refuses and the
 * offer link. basket writes the basket preference from the products the server returns, and
 * checkout launches the checkout screen from the basket. order presses the order button and
 * returns the modal's message, closing it so the next call sees a fresh one. Results are checked
 * against the last entry of the server's orders array and against the basket preference.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.milelia.radugaskidok.activity.BasketActivity;
import com.milelia.radugaskidok.activity.ShopCheckoutActivity;
import com.milelia.radugaskidok.activity.ShopCheckoutDoneActivity;
import com.milelia.radugaskidok.activity.ShopContactActivity;
import com.milelia.radugaskidok.activity.UserAddressActivity;
import com.milelia.radugaskidok.activity.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends OrderScreens {
    /**
     * Signed out: each missing contact field, the address (one typed line is not enough), the payment and the
     * delivery are refused in turn; the contact is edited on its screen; the order is stored at full prices.
     */
    @Test
    public void signedOutCheckoutWithTypedAddress() throws Exception {
        inCity(1);
        basket(2, 101, 1, 119, 2);
        ActivityController<ShopCheckoutActivity> screen = checkout();
        ShopCheckoutActivity checkout = screen.get();
        // Signed out, there is no saved address to add, so the add-address row is hidden.
        assertFalse(find(checkout.findViewById(R.id.content), "Добавить адрес", false).isShown());
        assertEquals("Укажите все необходимые поля у контакта.", order(checkout));
        // Each pass stores a contact with one of the four fields removed, and each of these
        // contacts is refused with the same message.
        for (String missing : new String[] {"name", "lastName", "phone", "email"}) {
            JSONObject contact = new JSONObject().put("name", "Олег").put("lastName", "Иванов").put("phone", "+79005556677").put("email", "oleg@example.com");
            contact.remove(missing);
            prefs().edit().putString("shop_user_contact", contact.toString()).commit();
            assertEquals(missing, "Укажите все необходимые поля у контакта.", order(checkout));
        }
        // The stored contact is cleared so that the contact screen starts empty.
        prefs().edit().remove("shop_user_contact").commit();

        tap(checkout, "Добавить контакт");
        ShopContactActivity contact = next(checkout, ShopContactActivity.class);
        type(contact, R.id.userContactEditName, "Олег");
        type(contact, R.id.userContactEditLastName, "Иванов");
        type(contact, R.id.userContactEditPhone, "+79005556677");
        type(contact, R.id.userContactEditEmail, "oleg@example.com");
        tap(contact, "Сохранить");
        assertTrue(contact.isFinishing());
        // Resuming checkout makes it show the contact that was just saved.
        back(screen);
        assertTrue(find(checkout.findViewById(R.id.content), "Олег Иванов", false).isShown());

        type(checkout, R.id.checkoutAddressTopLine, "Казань");
        // Only the top address line is filled, which is refused. Both lines are needed, and the
        // refusals then move on to payment and delivery.
        assertEquals("Укажите адрес доставки", order(checkout));
        type(checkout, R.id.checkoutAddressBottomLine, "ул. Баумана, 10");
        assertEquals("Укажите способ оплаты", order(checkout));
        tap(checkout, "Банковской картой");
        assertEquals("Укажите способ доставки", order(checkout));
        tap(checkout, "Самовывоз");
        type(checkout, R.id.checkoutMessage, "Позвоните заранее");
        // A null result means no modal was shown, so the order was sent.
        assertNull(order(checkout));
        settle(checkout);

        JSONArray orders = api.data.getJSONObject("orders").getJSONArray("orders");
        JSONObject stored = orders.getJSONObject(orders.length() - 1);
        assertEquals(0, stored.getInt("userId"));
        // The recipient is the first and last name joined by ";".
        assertEquals("Олег;Иванов", stored.getString("recipient"));
        assertEquals("Казань, ул. Баумана, 10", stored.getString("address"));
        assertEquals("Самовывоз", stored.getString("delivery"));
        assertEquals("Банковской картой", stored.getString("payment"));
        assertEquals("Позвоните заранее", stored.getString("comments"));
        assertEquals("[101,119]", stored.getJSONArray("products").toString());
        // Products and counts are parallel arrays taken from the basket: 101 once and 119 twice.
        assertEquals("[1,2]", stored.getJSONArray("counts").toString());
        // Full prices with no card: 3490 + 2 × 390 = 4270.
        assertEquals(3490 + 2 * 390, stored.getInt("totalPrice"));
        // After a successful order, shop 2's entry is no longer in the basket preference.
        assertFalse(prefs().getString("user_products_basket", "").contains("\"2\""));
        ShopCheckoutDoneActivity done = next(checkout, ShopCheckoutDoneActivity.class);
        // For a signed-out order, the done screen hides its bottom text.
        assertEquals(View.GONE, done.findViewById(R.id.checkoutBottomText).getVisibility());
    }

    /** Signed in: the first saved address is offered, another is chosen; the order gets the VIP card's discount. */
    @Test
    public void signedInCheckoutWithSavedAddress() throws Exception {
        inCity(1);
        signIn("token-anna");
        basket(2, 103, 1);
        ActivityController<ShopCheckoutActivity> screen = checkout();
        ShopCheckoutActivity checkout = screen.get();
        assertTrue(find(checkout.findViewById(R.id.content), "Россия, Москва", false).isShown());
        // With a saved address offered, the typed address lines are hidden.
        assertFalse(checkout.findViewById(R.id.checkoutAddressTopLine).isShown());

        tap(checkout, "Россия, Москва");
        UserAddressActivity addresses = next(checkout, UserAddressActivity.class);
        ((android.widget.LinearLayout) addresses.findViewById(R.id.userAddressScroll)).getChildAt(1).performClick();
        assertTrue(addresses.isFinishing());
        back(screen);
        assertTrue(find(checkout.findViewById(R.id.content), "Казахстан, Алматы", false).isShown());

        // The basket has filled the contact in from the user's data: it is edited from its shown row.
        tap(checkout, "Анна Петрова");
        ActivityController<ShopContactActivity> contactScreen = launchNext(checkout, ShopContactActivity.class);
        ShopContactActivity contact = contactScreen.get();
        type(contact, R.id.userContactEditName, "Анна");
        type(contact, R.id.userContactEditLastName, "Петрова");
        type(contact, R.id.userContactEditPhone, "+79007654321");
        type(contact, R.id.userContactEditEmail, "anna@example.com");
        back(contactScreen); // another app looked at before saving
        tap(contact, "Сохранить");
        back(screen);
        tap(checkout, "Курьерская служба");
        tap(checkout, "Наличными");
        assertNull(order(checkout));
        settle(checkout);

        JSONArray orders = api.data.getJSONObject("orders").getJSONArray("orders");
        JSONObject stored = orders.getJSONObject(orders.length() - 1);
        // The order is tied to user 1 and carries the edited phone and the full saved address.
        assertEquals(1, stored.getInt("userId"));
        assertEquals("+79007654321", stored.getString("phone"));
        assertEquals("Казахстан, Алматы, пр. Абая, д. 15, корпус 2, кв. 40", stored.getString("address"));
        assertEquals("VIP", stored.getString("statusCard"));
        assertEquals("4600000000011", stored.getString("numCard"));
        // The VIP card takes 15% off 5990, rounded with Math.round.
        assertEquals(Math.round(5990 * 0.85), stored.getInt("totalPrice"));
        ShopCheckoutDoneActivity done = next(checkout, ShopCheckoutDoneActivity.class);
        assertEquals(View.VISIBLE, done.findViewById(R.id.checkoutBottomText).getVisibility());
        // Signed in, the done screen shows its bottom text, and the stored orders count becomes 4.
        assertEquals(4, prefs().getInt("user_orders_count", 0));
    }

    /** The shop refuses the order (it stopped selling a product in the basket): its message shows, the basket stays. */
    @Test
    public void refusedOrderKeepsTheBasket() throws Exception {
        inCity(1);
        basket(2, 101, 1, 119, 2);
        prefs().edit().putString("shop_user_contact", new JSONObject().put("name", "Олег").put("lastName", "Иванов")
                .put("phone", "+79005556677").put("email", "oleg@example.com").toString()).commit();
        // Product 119 is removed from the shop's data, so the shop refuses the basket that holds
        // it.
        JSONArray products = api.data.getJSONObject("shop").getJSONArray("products");
        for (int i = 0; i < products.length(); i++)
            if (products.getJSONObject(i).getInt("id") == 119)
                products.remove(i);
        ShopCheckoutActivity checkout = checkout().get();
        type(checkout, R.id.checkoutAddressTopLine, "Казань");
        type(checkout, R.id.checkoutAddressBottomLine, "ул. Баумана, 10");
        tap(checkout, "Наличными");
        tap(checkout, "Самовывоз");
        tap(checkout, "Оформить заказ");
        settle(checkout);
        assertEquals("Товара нет в этом магазине", modal(checkout));
        // The refusal starts no screen, and shop 2's entry stays in the basket.
        assertNull(started(checkout));
        assertTrue(prefs().getString("user_products_basket", "").contains("\"2\""));
    }

    /** The offer link opens the offer page. */
    @Test
    public void offerPage() throws Exception {
        inCity(1);
        basket(3, 128, 1);
        ShopCheckoutActivity checkout = checkout().get();
        tap(checkout, "Договор публичной оферты");
        Intent page = shadowOf(checkout).peekNextStartedActivity();
        // The offer link opens WebActivity with identPage "userOferta", and its load indicator
        // ends hidden.
        assertEquals("userOferta", page.getStringExtra("identPage"));
        WebActivity web = next(checkout, WebActivity.class);
        assertEquals(View.GONE, web.findViewById(R.id.loadIndicator).getVisibility());
    }

    /** The basket holds these products (id, count, ...) of the shop, as the product screen puts them there. */
    private void basket(int shop, int... idsAndCounts) throws Exception {
        // Arguments are read as pairs of id and count, so an odd count of them fails on the last
        // id. For example, basket(2, 101, 1) stores {"2": [product 101's JSON with count 1, as a
        // string]}.
        JSONArray products = new JSONArray();
        for (int i = 0; i < idsAndCounts.length; i += 2)
            try (InputStream in = new URL(api.base() + "/shop_api/json_product.php?ident=" + idsAndCounts[i]).openStream()) {
                // Each product is fetched from the api base as JSON and given its count, then
                // stored as a string inside the array.
                products.put(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).put("count", idsAndCounts[i + 1]).toString());
            }
        // The basket preference is keyed by the shop id.
        prefs().edit().putString("user_products_basket", new JSONObject().put(String.valueOf(shop), products).toString()).commit();
    }

    /** The basket's checkout button pressed: the checkout screen. */
    private ActivityController<ShopCheckoutActivity> checkout() {
        BasketActivity basket = launch(BasketActivity.class).get();
        // Only the row that holds the checkout button is clicked, and the screen it starts is then
        // launched.
        for (View row : rows(basket.findViewById(R.id.basketProducts)))
            if (row.findViewById(R.id.basketBottomCheckout) != null)
                row.findViewById(R.id.basketBottomCheckout).performClick();
        return launchNext(basket, ShopCheckoutActivity.class);
    }

    /** Presses the order button: the message of the modal it shows (then closed), or null. */
    private String order(ShopCheckoutActivity checkout) {
        tap(checkout, "Оформить заказ");
        String message = modal(checkout);
        // The modal is closed after its message is read, so the next order press reads a new
        // modal. A null means no modal was shown.
        checkout.findViewById(R.id.modalBtnBad).performClick();
        return message;
    }
}
