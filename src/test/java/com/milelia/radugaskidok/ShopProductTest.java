/*
 * Tests the product page on the local test setup. Each test picks the city, then opens
 * ShopProductActivity through productPage, which waits until the page's scroll content is visible.
 * It then taps shown views and checks four things: the texts gathered by texts, the intents the
 * page starts, the shared preferences it writes, and the server data it changes. The reviews test
 * runs in order from the product page into its reviews screen and back. Its later checks rely on
 * the vote and the new review made in the steps before them.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.milelia.radugaskidok.activity.BasketActivity;
import com.milelia.radugaskidok.activity.ContentShareActivity;
import com.milelia.radugaskidok.activity.MyCardActivity;
import com.milelia.radugaskidok.activity.ProductReviewsActivity;
import com.milelia.radugaskidok.activity.ShopProductActivity;
import com.milelia.radugaskidok.activity.ShopProductsActivity;
import com.milelia.radugaskidok.activity.WebActivity;
import com.milelia.radugaskidok.views.paging.PagingView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShopProductTest extends ShopScreens {
    /**
     * Gives the resource id that the ImageView's current drawable was created from, read through
     * the Robolectric shadow, so icons are compared by mipmap id and not by pixels.
     */
    private int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void productPageShowsItsPricesWithoutCardAndByCardsShopAndRelatedProducts() throws Exception {
        inCity(1);
        ShopProductActivity page = productPage(101, 11).get();
        // texts joins every visible, non-empty TextView with "|" in layout order, so startsWith
        // checks both the words and their order: title, rating, price, the two card prices with
        // their savings, then the action buttons and the description.
        assertTrue(texts(productContent(page)).startsWith("Конструктор «Пожарная станция»|5|3490 руб.|В корзину|"
                + "По карте CLASSIC|3316 руб.|экономия 175 руб.|По карте VIP|3141 руб.|экономия 349 руб.|Оформить карту|"
                + "Поделиться|Отзывы (3)|Описание|Станция с гаражом"));
        assertTrue(texts(productContent(page)).contains("|Продавец|ООО «Карапуз»|Москва, ул. Летняя, 5|Тел.: +74951234567|"
                + "ИНН 7701234567|ОГРН 1157746000001|Все товары магазина|"));
        // Each tap is paired with the started(page) call right after it, so keeping tap and read
        // together matches every intent to the view that started it.
        tap(find(productContent(page), "Оформить карту"));
        assertEquals(MyCardActivity.class.getName(), started(page).getComponent().getClassName());
        tap(find(productContent(page), "Тел.: +74951234567"));
        assertEquals("tel:+74951234567", started(page).getData().toString());
        tap(find(productContent(page), "Все товары магазина"));
        Intent shop = started(page);
        assertEquals(ShopProductsActivity.class.getName(), shop.getComponent().getClassName());
        // The shop link carries the seller's user id 2 and the bare shop name «Карапуз», not the
        // «ООО «Карапуз»» line shown in the seller block.
        assertEquals(2, shop.getIntExtra("userIdent", 0));
        assertEquals("Карапуз", shop.getStringExtra("nameShop"));

        ViewGroup related = page.findViewById(R.id.shopProductProductsScroll);
        // Related products arrive after the page itself, so the test polls until the row holds all
        // five cards before reading any of them.
        waitUntil(() -> related.getChildCount() == 5);
        // A related card shows its title, its plain price and its price by card.
        assertEquals("Конструктор «Домик»|990 руб.|по карте 891 руб.|", texts(related.getChildAt(0)));
        tap(find(related.getChildAt(1), "Конструктор «Робот»"));
        assertEquals(112, started(page).getIntExtra("productIdent", 0));
    }

    @Test
    public void delayLikeShareAndInfoPagesOfTheProductPage() throws Exception {
        inCity(1);
        ShopProductActivity page = productPage(101, 11).get();
        // Both icons toggle: each click flips a stored flag under the product id and swaps the
        // icon.
        ImageView delay = page.findViewById(R.id.shopProducrDelay), like = page.findViewById(R.id.shopProductLike);
        delay.performClick();
        // Delayed products are stored as a JSON map from product id to the same id, so a second
        // click removes key 101 and leaves {}.
        assertEquals("{\"101\":101}", prefs().getString("user_delay_products", ""));
        assertEquals(R.mipmap.ic_delay_on, image(delay));
        delay.performClick();
        assertEquals("{}", prefs().getString("user_delay_products", ""));
        like.performClick();
        // Likes are stored as product id mapped to true; after the second click only the icon is
        // checked, not the preference.
        assertEquals("{\"101\":true}", prefs().getString("user_products_likes", ""));
        assertEquals(R.mipmap.ic_product_like_fill, image(like));
        like.performClick();
        assertEquals(R.mipmap.ic_product_like, image(like));

        tap(find(productContent(page), "Поделиться"));
        Intent share = started(page);
        assertEquals(ContentShareActivity.class.getName(), share.getComponent().getClassName());
        // The share URL ends in the product id, 101.
        assertEquals("https://www.store.example/product/101", share.getStringExtra("url"));
        // Each entry holds the string tag of an info button under the content, then the title and
        // the HTML the WebActivity must receive.
        String[][] pages = {{"1", "Описание", "<p>Станция с гаражом, двумя машинами и тремя фигурками пожарных.</p><p>540 деталей, инструкция на русском языке.</p>"},
                {"2", "Характеристики", "<p><b>Возраст:</b> 6+</p><p><b>Вес:</b> 1.2 кг</p>"},
                {"3", "Условия доставки", "<p><b>Курьер</b><br>По Москве за 1–2 дня, 300 руб.<br>Бесплатно от 3000 руб.</p><p><b>Почта</b><br>По России от 5 дней, 250 руб.<br></p>"},
                {"4", "Самовывоз", "Москва, ул. Летняя, 5, ежедневно 10:00–21:00"},
                {"5", "Способы оплаты", "<p><b>Наличными</b><br>Курьеру при получении</p><p><b>Банковской картой</b><br>На сайте или курьеру</p>"}};
        for (String[] info : pages) {
            productContent(page).findViewWithTag(info[0]).performClick();
            Intent web = started(page);
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(info[1], web.getStringExtra("title"));
            assertEquals(info[2], web.getStringExtra("html"));
        }

        // Product 128 in category 21 hides the buttons tagged "1" and "4" (description and pickup)
        // but keeps "2" (characteristics) shown.
        ShopProductActivity plain = productPage(128, 21).get();
        assertEquals(View.GONE, productContent(plain).findViewWithTag("1").getVisibility());
        assertEquals(View.GONE, productContent(plain).findViewWithTag("4").getVisibility());
        assertEquals(View.VISIBLE, productContent(plain).findViewWithTag("2").getVisibility());
    }

    /** A shop without pickup, sent as a PHP server sends an empty map ([]): its product's page still opens. */
    @Test
    public void productPageOpensWhenItsShopSendsNoPickupAsAnEmptyList() throws Exception {
        inCity(1);
        // This replaces the pickup of the seller whose userId is 3 with an empty JSON array before
        // the page loads. The order matters, because the page reads that data while opening.
        ApiServer.find(api.data.getJSONObject("shop"), "sellers", "userId", 3).put("pickup", new JSONArray());
        ShopProductActivity page = productPage(128, 21).get();
        // Only the title is checked; reaching it proves the page loaded and made its content
        // visible.
        assertTrue(texts(productContent(page)).startsWith("Гуашь, 12 цветов|"));
    }

    @Test
    public void addingToTheBasketKeepsTheProductUnderItsShopAndGoesToTheBasket() throws Exception {
        inCity(1);
        ShopProductActivity page = productPage(128, 21).get();
        // «В корзину» is found again for the second tap, so the button stays on the page after the
        // first.
        tap(find(productContent(page), "В корзину"));
        tap(find(productContent(page), "В корзину"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.modalBg).getVisibility());
        // The basket is a JSON map keyed by the shop's user id ("3"), each value an array of
        // product JSON strings; the shop's array holds two entries, the second being product 128.
        JSONObject basket = new JSONObject(prefs().getString("user_products_basket", ""));
        assertEquals(2, basket.getJSONArray("3").length());
        assertEquals(128, new JSONObject(basket.getJSONArray("3").getString(1)).getInt("id"));

        // The dialog's basket button leads to BasketActivity, whose list starts with this shop's
        // products in stored order.
        page.findViewById(R.id.modalBtnBasket).performClick();
        BasketActivity basketScreen = next(page, BasketActivity.class);
        assertTrue(texts((ListView) basketScreen.findViewById(R.id.basketProducts)).startsWith("Акварель|Гуашь, 12 цветов|"));
    }

    @Test
    public void reviewsListTheirStarsCountAUsefulVoteOnceAndTakeANewReview() throws Exception {
        inCity(1);
        ActivityController<ShopProductActivity> product = productPage(101, 11);
        // The reviews button carries the review count, 3 here.
        tap(find(productContent(product.get()), "Отзывы (3)"));
        ProductReviewsActivity reviews = next(product.get(), ProductReviewsActivity.class);
        ListView list = reviews.findViewById(R.id.productReviews);
        // draw attaches the list's header views so data binding fills them; the header and the
        // rows load asynchronously, hence the polling that follows.
        draw(list);
        waitUntil(() -> texts(list).contains("|Всего отзывов: 3|Оценка: 4|Ирина|21.03.2024|Неплохо, но цена высокая.|Полезный отзыв? |0|2|"));
        // Row 0 is the review form, so row 1 is the first review; its first child holds five star
        // images. For a rating of 4, stars 0 to 3 are active and star 4 is inactive.
        ViewGroup stars = (ViewGroup) ((ViewGroup) rows(list).get(1)).getChildAt(0);
        for (int i = 0; i < 5; i++)
            assertEquals(i < 4 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive, image(stars.getChildAt(i)));

        rows(list).get(2).findViewById(R.id.productReviewCellLikeButton).performClick();
        JSONObject voted = api.data.getJSONObject("shop").getJSONArray("reviews").getJSONObject(2);
        // The vote is sent to the server, so the test waits until the review at index 2 in the
        // server data has usefulUp 1.
        waitUntil(() -> voted.optInt("usefulUp") == 1);
        View row = rows(list).get(2);
        assertTrue(texts(row).contains("|1|"));
        // After one vote, both vote buttons lose their listeners, so a second vote on the same
        // review cannot be sent.
        assertFalse(row.findViewById(R.id.productReviewCellLikeButton).hasOnClickListeners());
        assertFalse(row.findViewById(R.id.productReviewCellDislikeButton).hasOnClickListeners());

        View form = rows(list).get(0);
        ((EditText) form.findViewById(R.id.reviewProductEditName)).setText("Пётр");
        ((EditText) form.findViewById(R.id.reviewProductEditText)).setText("Собрали за вечер.");
        ((RatingBar) form.findViewById(R.id.reviewProductEditRating)).setRating(2);
        tap(find(form, "Отправить"));
        // The list reloads after sending, so it is drawn again on every poll until the header
        // shows 4 reviews and the new average of 3.
        waitUntil(() -> {
            draw(list);
            return texts(list).contains("|Всего отзывов: 4|Оценка: 3|Пётр|");
        });
        // The new review is dated with the device's current date in dd.MM.yyyy form.
        assertTrue(texts(list).contains("|Пётр|" + new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date()) + "|Собрали за вечер.|"));
        back(product);
        // Back on the product page, the reviews button reflects the new count, 4, while the image
        // pager still holds its 2 pages.
        waitUntil(() -> texts(productContent(product.get())).contains("|Отзывы (4)|"));
        assertEquals(2, ((PagingView) product.get().findViewById(R.id.shopProductImages)).getPageCount());
    }
}
