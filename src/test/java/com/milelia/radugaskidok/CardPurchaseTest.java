/*
 * Tests how card offers are priced by the chosen city's country, how a renewal leads to the
 * external payment page, and how a card is ordered where no online payment is offered. Offer rows
 * are read by joining their visible texts, and payment and orders are checked through started
 * Intents and the account data held by the test server. The city is switched with inCity before
 * each screen is opened, because the expected texts and flows depend on it.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milelia.radugaskidok.activity.BuyCardActivity;
import com.milelia.radugaskidok.activity.BuyCardSelectActivity;
import com.milelia.radugaskidok.activity.MyCardActivity;
import com.milelia.radugaskidok.activity.OrderCardActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CardPurchaseTest extends AccountScreens {
    /** The shown texts of an offer row: description, saving, price, and the price in roubles. */
    private String offer(BuyCardSelectActivity select, int row) {
        // Rows are laid out first so that getChildAt(row) returns the row's view.
        ListView list = select.findViewById(R.id.buyCardSelect);
        shadowOf(list).populateItems();
        StringBuilder texts = new StringBuilder();
        for (int id : new int[] {R.id.buyCardCellDescription, R.id.buyCardCellPriceText, R.id.buyCardCellPrice, R.id.buyCardCellPriceRu}) {
            TextView view = list.getChildAt(row).findViewById(id);
            // Hidden or empty texts are skipped and the rest are joined by single spaces. For city
            // 5, row 1 gives all four parts. For the classic offer in city 1, row 0 gives only the
            // description and "59 руб.".
            if (view.getVisibility() == View.VISIBLE && view.length() > 0)
                texts.append(texts.length() > 0 ? " " : "").append(view.getText());
        }
        return texts.toString();
    }

    private BuyCardSelectActivity offers(String type) {
        // The cardType extra picks which card's offers the list shows ("vip" or "classic").
        return open(BuyCardSelectActivity.class, new Intent().putExtra("cardType", type));
    }

    @Test
    public void vipPricesFollowTheCountry() throws Exception {
        inCity(4);
        // The same VIP offer costs 2200 тг. in city 4, 13 руб. plus a Russian-rouble price in city
        // 5, and 400 руб. in city 1.
        assertEquals("Скидки на 90 дней (экономия 200 тг.) 2200 тг.", offer(offers("vip"), 1));
        inCity(5);
        assertEquals("Скидки на 90 дней (экономия 2 руб.) 13 руб. или 400 российских рублей", offer(offers("vip"), 1));
        inCity(1);
        assertEquals("Скидки на 90 дней (экономия 47 руб.) 400 руб.", offer(offers("vip"), 1));
        assertEquals("Скидки на 30 дней 59 руб.", offer(offers("classic"), 0));
    }

    @Test
    public void renewalOpensThePaymentPageWithTheChosenOffer() throws Exception {
        inCity(4);
        signIn("token-pavel");
        MyCardActivity cards = open(MyCardActivity.class);
        settle(cards);
        // This account already holds a card, so the buy button reads as a renewal.
        assertEquals("ПРОДЛИТЬ КАРТУ", text(cards, R.id.myCardBuyButtonText));
        tap(cards, R.id.myCardBuyButton);
        BuyCardSelectActivity select = next(cards, BuyCardSelectActivity.class);
        // Row 1 is the 90-day VIP offer, which fills in the payment screen's title, total and
        // term.
        tapRow(select.findViewById(R.id.buyCardSelect), 1);
        BuyCardActivity buy = next(select, BuyCardActivity.class);
        assertEquals("Карта VIP", text(buy, R.id.buyCardTitle));
        assertEquals("2200 тг.", text(buy, R.id.buyCardTotal));
        assertEquals("90 дней", text(buy, R.id.buyCardTerm));
        tap(buy, "Оплатить");
        Intent page = started(buy);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Paying opens an ACTION_VIEW Intent. Its URL carries the user's token, the card status,
        // the price, the term in days and a country code.
        assertEquals("http://www.discount-cards.example/mobile_api/buy_onl_card.php?tocken=token-pavel&statusCard=VIP&price=2200&term=90&country=23348",
                page.getDataString());
        assertEquals("01.03.2021", user("token-pavel").getString("termVipCard")); // the payment service's to change
    }

    @Test
    public void cardIsOrderedInACityWithoutPayment() throws Exception {
        inCity(1);
        MyCardActivity cards = open(MyCardActivity.class);
        menu(cards, "Заказать карту");
        // In city 1, the order menu item starts MyCardActivity again instead of the order form.
        started(cards, MyCardActivity.class);

        inCity(4);
        menu(cards, "Заказать карту");
        OrderCardActivity order = next(cards, OrderCardActivity.class);
        assertEquals("Алматы", text(order, R.id.orderCardCity));
        type(order, R.id.orderCardName, "Айгерим");
        tap(order, "Заказать");
        settle(order);
        // Ordering with a name but no phone or email is refused with an error modal, and nothing
        // is stored.
        assertEquals("Ошибка: Укажите телефон или email, чтобы с вами связались", modal(order));
        assertEquals(0, account("cardOrders").length());
        // The modal's button closes it before the missing fields are typed.
        order.findViewById(R.id.modalBtnBad).performClick();
        type(order, R.id.orderCardEmail, "aigerim@example.com");
        type(order, R.id.orderCardPhone, "+77011234567");
        type(order, R.id.orderCardType, "VIP");
        tap(order, "Заказать");
        settle(order);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Заказ успешно отправлен!", shadowOf(dialog).getMessage().toString());
        JSONObject kept = account("cardOrders").getJSONObject(0);
        // The stored order keeps the typed fields in order, together with the city as the string
        // "4" from inCity(4).
        assertEquals("{\"userName\":\"Айгерим\",\"userEmail\":\"aigerim@example.com\",\"userPhone\":\"+77011234567\",\"type\":\"VIP\",\"city\":\"4\"}",
                kept.toString());
    }
}
