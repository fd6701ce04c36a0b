/*
 * Tests the deferred-products screen and the basket. Each test puts the city (and sometimes the
 * user) into the preferences before it opens any screen. It fills the basket by tapping the
 * product page's button rather than by writing the basket preference. It then checks what the
 * lists draw, what the preferences hold after each tap, and which screen and extras a tap starts.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.milelia.radugaskidok.activity.BasketActivity;
import com.milelia.radugaskidok.activity.ContentsActivity;
import com.milelia.radugaskidok.activity.ShopCategoryActivity;
import com.milelia.radugaskidok.activity.ShopCheckoutActivity;
import com.milelia.radugaskidok.activity.ShopDelayActivity;
import com.milelia.radugaskidok.activity.ShopProductActivity;
import com.milelia.radugaskidok.models.ProductModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


/**
 * The Robolectric runner lets the activities, views and main looper run on the JVM, so that the
 * Screens helpers can drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopBasketTest extends ShopScreens {
    /** Puts the products into the basket from their product pages, as a user does. */
    private void addToBasket(int... products) {
        // Each product gets its own product page, opened with the second argument 0, and one tap
        // on its basket button; the basket test later sees a count of 1 for product 101.
        for (int ident : products) {
            ShopProductActivity page = productPage(ident, 0).get();
            tap(find(productContent(page), "В корзину"));
        }
    }

    /** The basket row that shows the product's name. */
    private View row(ListView basket, String name) {
        // rows() inflates each row anew through the adapter, so a row found here reflects the
        // current state, and a click on it acts on that row's item.
        for (View row : rows(basket))
            if (find(row, name) != null)
                return row;
        // An AssertionError carrying the name makes the test fail and say which product was
        // missing.
        throw new AssertionError(name);
    }

    @Test
    public void delayedProductsAreListedByPriceSelectedAndDeleted() throws Exception {
        inCity(1);
        ShopCategoryActivity category = category("Игрушки");
        ListView list = category.findViewById(R.id.shopCategoryProducts);
        // Row 6 is the first two-product row once the header, the three subcategories, the more
        // row and the title are drawn. Its first cell holds product 101 and its second product
        // 103, as the preference check below shows.
        waitUntil(() -> texts(list).startsWith("Уточните категорию|Конструкторы|Куклы|Развивающие игры|Показать еще...|Игрушки|Конструктор «Пожарная станция»|"));
        View products = rows(list).get(6);
        products.findViewById(R.id.shopTwoCellDelay1).performClick();
        products.findViewById(R.id.shopTwoCellDelay2).performClick();
        // The deferred products are kept as a JSON object that maps each product ident to itself.
        assertEquals("{\"101\":101,\"103\":103}", prefs().getString("user_delay_products", ""));

        // open does not wait for loads, so settle is called before reading the list.
        ShopDelayActivity delayed = open(ShopDelayActivity.class);
        settle(delayed);
        ListView delayedList = delayed.findViewById(R.id.shopDelayProducts);
        // The higher price (5990) comes before 3490, and each product shows its base price and
        // then its CLASSIC and VIP prices.
        assertEquals("Конструктор «Космодром»|5990 руб.|CLASSIC: |5571 руб.|VIP: |5092 руб.|"
                + "Конструктор «Пожарная станция»|3490 руб.|CLASSIC: |3316 руб.|VIP: |3141 руб.|", texts(delayedList));
        ((ProductModel) delayedList.getItemAtPosition(1)).images.clear();
        assertEquals(R.mipmap.content_emty, reused(delayedList, 0, 1, R.id.shopDelayCellImage));
        // Position 1 is the 3490 product, so the intent carries 101.
        tapRow(delayedList, 1);
        assertEquals(101, started(delayed).getIntExtra("productIdent", 0));

        // The first click enters edit mode. Checking row 0 (product 103) and clicking again
        // deletes the checked row and leaves edit mode, after which the check background takes no
        // clicks.
        View edit = delayed.findViewById(R.id.navBarRightButton);
        edit.performClick();
        rows(delayedList).get(0).findViewById(R.id.shopDelayCellCheckBg).performClick();
        edit.performClick();
        waitUntil(() -> texts(delayedList).startsWith("Конструктор «Пожарная станция»|") && delayedList.getAdapter().getCount() == 1);
        assertEquals("{\"101\":101}", prefs().getString("user_delay_products", ""));
        assertFalse(rows(delayedList).get(0).findViewById(R.id.shopDelayCellCheckBg).hasOnClickListeners());
    }

    @Test
    public void basketCountsWithinOneToTenDeletesTotalsPerShopAndChecksOutOneShop() throws Exception {
        inCity(1);
        addToBasket(101, 128);
        BasketActivity screen = open(BasketActivity.class);
        ListView list = screen.findViewById(R.id.basketProducts);
        // Rows are grouped by shop: a shop header, each product with its price tiers, the − /
        // count / + buttons and a line total, then the shop's subtotal and a note that no card
        // discount is applied.
        assertTrue(texts(list).startsWith("Карапуз|Конструктор «Пожарная станция»|3490 руб.|CLASSIC: |3316 руб.|VIP: |3141 руб.|−|1|+|3490 руб.|"
                + "Стоимость заказа без учета доставки|3490 руб.|Стоимость указана без учета скидки по картам."));
        assertTrue(texts(list).contains("|Акварель|Гуашь, 12 цветов|450 руб.|"));
        ((ProductModel) ((List<?>) list.getItemAtPosition(4)).get(0)).images.clear();
        assertEquals(R.mipmap.content_emty, reused(list, 1, 4, R.id.basketProductCellImage));

        // Ten + clicks starting from 1 stop at 10, giving 10 × 3490 = 34900. Ten − clicks then
        // stop at 1, not 0.
        for (int i = 0; i < 10; i++)
            find(row(list, "Конструктор «Пожарная станция»"), "+").performClick();
        assertTrue(texts(list).contains("|−|10|+|34900 руб.|Стоимость заказа без учета доставки|34900 руб.|"));
        for (int i = 0; i < 10; i++)
            find(row(list, "Конструктор «Пожарная станция»"), "−").performClick();
        assertTrue(texts(list).contains("|−|1|+|3490 руб.|"));
        // One more + leaves a count of 2, which the checkout intent carries below.
        find(row(list, "Конструктор «Пожарная станция»"), "+").performClick();

        // Deleting a shop's only product removes the whole shop group. The basket preference,
        // keyed by shop, keeps only key "2".
        row(list, "Гуашь, 12 цветов").findViewById(R.id.basketProductCellDelete).performClick();
        assertFalse(texts(list).contains("Акварель"));
        assertEquals("[\"2\"]", new JSONObject(prefs().getString("user_products_basket", "")).names().toString());

        // Checkout covers one shop: its ident and a JSON array whose entries are JSON strings, one
        // per product.
        tap(find(list, "Оформить заказ"));
        Intent checkout = started(screen);
        assertEquals(ShopCheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals("2", checkout.getStringExtra("shopIdent"));
        JSONArray products = new JSONArray(checkout.getStringExtra("products"));
        assertEquals(1, products.length());
        assertEquals(2, new JSONObject(products.getString(0)).getInt("count"));

        // Deleting the last product shows the empty view, whose button opens the contents screen.
        row(list, "Конструктор «Пожарная станция»").findViewById(R.id.basketProductCellDelete).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.basketEmpty).getVisibility());
        tap(find((View) screen.findViewById(R.id.basketEmpty), "За покупками"));
        assertEquals(ContentsActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void basketTotalsAtTheSignedInUsersCardPrice() throws Exception {
        inCity(1);
        signIn("token-anna");
        addToBasket(101);
        ListView list = open(BasketActivity.class).findViewById(R.id.basketProducts);
        // When signed in, the total uses the user's card price. For this user that is the VIP
        // price, 3141, with the note naming the card.
        waitUntil(() -> texts(list).contains("|3141 руб.|Стоимость заказа без учета доставки|3141 руб.|Стоимость указана с учетом скидки по Вашей карте VIP|"));
    }

    /** Signed in on a session the server has since ended: the user data is refused, and the basket still shows. */
    @Test
    public void basketShowsWhenTheUserDataIsRefused() throws Exception {
        inCity(1);
        signIn("token-anna");
        addToBasket(101);
        // Only the token is replaced: the stored user info stays, but the server refuses the new
        // token.
        prefs().edit().putString("user_tocken", "token-ended").commit();
        BasketActivity basket = open(BasketActivity.class);
        settle(basket);
        assertTrue(texts((ListView) basket.findViewById(R.id.basketProducts)).contains("|Стоимость указана без учета скидки по картам."));
    }
}
