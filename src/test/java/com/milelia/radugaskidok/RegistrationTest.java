package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.milelia.radugaskidok.activity.BuyCardSelectActivity;
import com.milelia.radugaskidok.activity.MyCardActivity;
import com.milelia.radugaskidok.activity.RegistrationActivity;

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
        form.findViewById(R.id.registrationF).performClick();
        for (int box : new int[] {R.id.registrationAgreement, R.id.registrationPrObr, R.id.registrationSoglObr})
            ((CheckBox) form.findViewById(box)).setChecked(true);
        tap(form, "Зарегистрироваться");
        settle(form);
    }

    @Test
    public void signUpFromTheActivationPromptReturnsToMyCards() throws Exception {
        MyCardActivity cards = open(MyCardActivity.class);
        tap(cards, "Активировать карту");
        assertEquals("Регистрация: для активации карты пройдите регистрацию", modal(cards));
        tap(cards, R.id.modalBtnRegistration);
        RegistrationActivity form = open(RegistrationActivity.class, started(cards, RegistrationActivity.class));
        register(form, "maria@example.com", "maria123");
        started(form, MyCardActivity.class);
    }

    @Test
    public void signUpFromBuyVipOnTheClassicTabOffersVip() throws Exception {
        MyCardActivity cards = open(MyCardActivity.class);
        tap(cards, "Купить VIP карту");
        assertEquals("Регистрация: для покупки онлайн карты пройдите регистрацию", modal(cards));
        tap(cards, R.id.modalBtnRegistration);
        RegistrationActivity form = open(RegistrationActivity.class, started(cards, RegistrationActivity.class));
        register(form, "maria@example.com", "maria123");
        assertEquals("vip", started(form, BuyCardSelectActivity.class).getStringExtra("cardType"));
    }
}
