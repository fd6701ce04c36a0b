/*
 * Tests sign-up from the auth screen and from the card screen's prompts, using register to fill in
 * and send the form. After a successful sign-up, the new token is read from preferences and the
 * user is looked up on the local API server. Failures are checked by the modal text, the empty
 * token and the unchanged user count. Where the form was opened from decides the next screen:
 * contents with CLEAR_TOP, the card screen, or card purchase.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.milelia.radugaskidok.activity.AuthActivity;
import com.milelia.radugaskidok.activity.BuyCardSelectActivity;
import com.milelia.radugaskidok.activity.ContentsActivity;
import com.milelia.radugaskidok.activity.MyCardActivity;
import com.milelia.radugaskidok.activity.RegistrationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AccountScreens {
    /** Fills the form of a new user with that email and sends it. */
    private void register(RegistrationActivity form, String email, String confirm) {
        type(form, R.id.registrationName, "Мария");
        type(form, R.id.registrationLastName, "Иванова");
        type(form, R.id.registrationPhone, "+79001230000");
        type(form, R.id.registrationEmail, email);
        type(form, R.id.registrationPassword, "maria123");
        type(form, R.id.registrationPasswordConfirm, confirm);
        // registrationF picks the female gender. The three consent boxes are ticked directly with
        // setChecked rather than tapped.
        form.findViewById(R.id.registrationF).performClick();
        for (int box : new int[] {R.id.registrationAgreement, R.id.registrationPrObr, R.id.registrationSoglObr})
            ((CheckBox) form.findViewById(box)).setChecked(true);
        tap(form, "Зарегистрироваться");
        settle(form);
    }

    @Test
    public void registrationMakesASignedInUser() throws Exception {
        inCity(1);
        AuthActivity auth = open(AuthActivity.class);
        tap(auth, "Регистрация");
        RegistrationActivity form = next(auth, RegistrationActivity.class);
        assertEquals("Москва", text(form, R.id.registrationCity));
        register(form, "maria@example.com", "maria123");

        Intent next = started(form, ContentsActivity.class);
        // CLEAR_TOP is tested as a single bit, because other flags may be set as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        JSONObject user = api.userByToken(prefs().getString("user_tocken", ""));
        assertEquals("maria@example.com", user.getString("email"));
        assertEquals("Женщина", user.getString("gender"));
        assertEquals("Москва", user.getString("city"));
        assertEquals("Мария Иванова", prefs().getString("user_side_name", ""));
    }

    @Test
    public void registrationRefusedByTheServer() throws Exception {
        RegistrationActivity form = open(RegistrationActivity.class);
        register(form, "maria@example.com", "maria124");
        // Mismatched passwords are refused first. An email that is already registered is refused
        // next.
        assertEquals("Ошибка: Пароли не совпадают", modal(form));
        register(form, "Anna@example.com", "maria123");
        assertEquals("Ошибка: Пользователь с таким email уже зарегистрирован", modal(form));
        assertEquals("", prefs().getString("user_tocken", ""));
        // Neither attempt adds a user: the server still holds four, and no token is saved.
        assertEquals(4, api.data.getJSONArray("users").length());
        assertNull(started(form));
    }

    @Test
    public void signUpFromTheActivationPromptReturnsToMyCards() throws Exception {
        MyCardActivity cards = open(MyCardActivity.class);
        tap(cards, "Активировать карту");
        // Without a token, the activation button asks the user to register. The finished form then
        // returns to the card screen.
        assertEquals("Регистрация: для активации карты пройдите регистрацию", modal(cards));
        tap(cards, R.id.modalBtnRegistration);
        RegistrationActivity form = next(cards, RegistrationActivity.class);
        register(form, "maria@example.com", "maria123");
        started(form, MyCardActivity.class);
    }

    @Test
    public void signUpFromBuyVipOnTheClassicTabOffersVip() throws Exception {
        MyCardActivity cards = open(MyCardActivity.class);
        tap(cards, "Купить VIP карту");
        assertEquals("Регистрация: для покупки онлайн карты пройдите регистрацию", modal(cards));
        tap(cards, R.id.modalBtnRegistration);
        RegistrationActivity form = next(cards, RegistrationActivity.class);
        register(form, "maria@example.com", "maria123");
        // Buying VIP from the card screen while signed out goes through registration, then opens
        // purchase with cardType vip.
        assertEquals("vip", started(form, BuyCardSelectActivity.class).getStringExtra("cardType"));
    }
}
