/*
 * Works the card screen for a signed-in user against the local API server. It covers the VIP and
 * CLASSIC tabs, the card check, the free online card, and activation by card number or promo code.
 * Each test opens the screen through myCards, then drives buttons and modals through the shared
 * helpers. It checks both the shown text and the user record the server holds, read back with
 * user(token). Expected dates are built from today with the dd.MM.yyyy pattern the screen shows.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.milelia.radugaskidok.activity.BuyCardSelectActivity;
import com.milelia.radugaskidok.activity.MyCardActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class MyCardTest extends AccountScreens {
    /**
     * Signs in first so the screen opens for that token's user. It settles before returning so
     * callers assert on a loaded screen.
     */
    private MyCardActivity myCards(String token) throws Exception {
        signIn(token);
        MyCardActivity cards = open(MyCardActivity.class);
        settle(cards);
        return cards;
    }

    private int picture(MyCardActivity cards, int id) {
        // Gives the resource id the ImageView's drawable was created from, as Robolectric records
        // it. Images are therefore compared by resource, not by pixels.
        return shadowOf(((ImageView) cards.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void vipAndClassicTabsShowTheirCards() throws Exception {
        MyCardActivity cards = myCards("token-anna");
        assertEquals("VIP", text(cards, R.id.myCardTypeStr));
        assertEquals("4600 0000 0001 1", text(cards, R.id.myCardNumber));
        assertEquals("31.12.2030", text(cards, R.id.myCardTerm));
        assertEquals(R.mipmap.barcode_vip, picture(cards, R.id.myCardBarcode));
        ImageView image = cards.findViewById(R.id.myCardType);
        // The VIP picture is not compared by resource id like the CLASSIC one below. Instead the
        // test waits until the view holds a BitmapDrawable whose bitmap is 86 pixels wide.
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 86);

        // Switching to CLASSIC and back to VIP shows that each tab redraws its number, term and
        // pictures from its own card.
        tap(cards, "CLASSIC");
        assertEquals("CLASSIC", text(cards, R.id.myCardTypeStr));
        assertEquals("4600 0000 0002 8", text(cards, R.id.myCardNumber));
        assertEquals("31.12.2030", text(cards, R.id.myCardTerm));
        assertEquals(R.mipmap.barcode_classic, picture(cards, R.id.myCardBarcode));
        assertEquals(R.mipmap.karta_classic, picture(cards, R.id.myCardType));
        tap(cards, "VIP");
        assertEquals("4600 0000 0001 1", text(cards, R.id.myCardNumber));
    }

    @Test
    public void checkOfAValidAndOfAnExpiredCard() throws Exception {
        MyCardActivity cards = myCards("token-anna");
        tap(cards, "Проверить карту");
        assertEquals("ПОЗДРАВЛЯЕМ!: данная карта активна и зарегистрирована", modal(cards));

        // Yesterday in the screen's dd.MM.yyyy form. It is written into the stored user after the
        // screen has loaded, so the second check can only see it by asking the server again.
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        user("token-anna").put("termVipCard", yesterday); // the term ran out since the screen opened
        // Closes the success modal before the check button is tapped a second time.
        tap(cards, R.id.modalBtnSuccess);
        tap(cards, "Проверить карту");
        assertEquals("СРОК ДЕЙСТВИЯ ВАШЕЙ КАРТЫ ИСТЕК: ", modal(cards));
    }

    @Test
    public void aFreeOnlineCardIsGivenOnce() throws Exception {
        MyCardActivity cards = myCards("token-pavel");
        tap(cards, "Получить бесплатную онлайн карту");
        assertEquals("ПОЗДРАВЛЯЕМ!: карта успешно зарегистрирована", modal(cards));
        tap(cards, R.id.modalBtnSuccess);
        tap(cards, "CLASSIC");
        assertEquals("4600 0100 0000 4", text(cards, R.id.myCardNumber));
        // A free card is expected to run 365 days from today, in the same format the screen uses.
        String term = LocalDate.now().plusDays(365).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertEquals(term, text(cards, R.id.myCardTerm));
        // The screen groups the number by four digits, while the preference keeps the bare 13
        // digits.
        assertEquals("4600010000004", prefs().getString("user_card_num", ""));

        // A second request is refused, and the modal's buy button opens card purchase with
        // cardType classic.
        tap(cards, "Получить бесплатную онлайн карту");
        assertTrue(modal(cards).contains("уже была оформлена"));
        tap(cards, R.id.modalBtnBuyClassic);
        assertEquals("classic", started(cards, BuyCardSelectActivity.class).getStringExtra("cardType"));
    }

    /**
     * Opens the modal behind the given button, types the number or code, confirms, and returns the
     * modal text. One helper thus serves both card activation and promo codes.
     */
    private String enter(MyCardActivity cards, String button, String value) {
        tap(cards, button);
        type(cards, R.id.activateNumberCard, value);
        tap(cards, R.id.modalBtnActivateCard);
        return modal(cards);
    }

    @Test
    public void aFreeCardNumberIsActivatedAndUnknownOrTakenOnesRefused() throws Exception {
        MyCardActivity cards = myCards("token-anna");
        // Three numbers are tried in turn: an unknown one, an already activated one, then a free
        // one. Only the last replaces the VIP card, and afterwards the account's freeCards holds
        // two entries.
        assertEquals("Ошибка: Карта с номером 4600000000999 не найдена", enter(cards, "Активировать карту", "4600000000999"));
        assertEquals("Ошибка: Карта с номером 4600000000042 уже активирована", enter(cards, "Активировать карту", "4600000000042"));
        assertTrue(enter(cards, "Активировать карту", "4600000000059").startsWith("ПОЗДРАВЛЯЕМ!: Ваша карта успешно активирована"));
        assertEquals("4600 0000 0005 9", text(cards, R.id.myCardNumber));
        assertEquals("31.12.2031", text(cards, R.id.myCardTerm));
        assertEquals("4600000000059", user("token-anna").getString("numberVipCard"));
        assertEquals(2, account("freeCards").length());
    }

    @Test
    public void aPromoCodeGivesItsCardOnce() throws Exception {
        MyCardActivity cards = myCards("token-pavel");
        // PODAROK1 is unknown. Lower-case podarok is accepted, so codes match regardless of case.
        // PODAROK is then refused as already used.
        assertEquals("Ошибка: Промокод не найден", enter(cards, "Ввести промокод", "PODAROK1"));
        assertTrue(enter(cards, "Ввести промокод", "podarok").startsWith("ПОЗДРАВЛЯЕМ!: Ваш промокод успешно активирован"));
        assertEquals("4600 0000 0007 3", text(cards, R.id.myCardNumber));
        assertEquals("31.08.2031", text(cards, R.id.myCardTerm));
        // The check button is expected to show once the promo card is displayed.
        assertTrue(cards.findViewById(R.id.myCardCheck).isShown());
        assertEquals("Ошибка: Промокод уже использован", enter(cards, "Ввести промокод", "PODAROK"));
    }

    @Test
    public void aPromoCodeForAPaidCardOpensItsPaymentPage() throws Exception {
        MyCardActivity cards = myCards("token-pavel");
        tap(cards, "Ввести промокод");
        type(cards, R.id.activateNumberCard, "VIP90");
        tap(cards, R.id.modalBtnActivateCard);
        // For a paid promo the confirm opens a browser page instead of a success modal. Its query
        // carries the token, sum 300, term 90, card VIP and promo id 7001. The stored VIP number
        // and term stay unchanged.
        settle(cards);
        Intent page = started(cards);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.discountapp.example/mobile_api/buy_onl_promo.php?tocken=token-pavel&sum=300&term=90&card=VIP&promo_id=7001",
                page.getDataString());
        JSONObject pavel = user("token-pavel");
        assertEquals("4600000000042", pavel.getString("numberVipCard"));
        assertEquals("01.03.2021", pavel.getString("termVipCard"));
    }
}
