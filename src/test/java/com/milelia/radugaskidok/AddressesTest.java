/*
 * Robolectric tests of the address book: the list of addresses, the edit form, and the country
 * picker opened from the form. Each test signs in as the same user, walks the screens with tap,
 * type and back, and then checks both the rows shown and the address records read back through
 * stored. Between them they cover adding, editing, keeping typed text across a trip to the picker,
 * and a save the server refuses.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.milelia.radugaskidok.activity.UserAddressActivity;
import com.milelia.radugaskidok.activity.UserAddressCountryActivity;
import com.milelia.radugaskidok.activity.UserAddressEditActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddressesTest extends OrderScreens {
    /** The user's own addresses are listed; a new one gets its country from the country screen and is stored. */
    @Test
    public void addressAdded() throws Exception {
        signIn("token-anna");
        ActivityController<UserAddressActivity> addresses = launch(UserAddressActivity.class);
        LinearLayout list = addresses.get().findViewById(R.id.userAddressScroll);
        // Two rows are expected before anything is added, and the address checked is the second
        // one.
        assertEquals(2, list.getChildCount());
        assertEquals("Казахстан, Алматы", text(list.getChildAt(1), R.id.userAddressTop));
        assertEquals("пр. Абая, д. 15, корпус 2, кв. 40", text(list.getChildAt(1), R.id.userAddressBottom));

        tap(addresses.get(), "Добавить адрес");
        // The form is kept as a controller so back can bring it forward again once the country
        // screen has finished.
        ActivityController<UserAddressEditActivity> edit = launchNext(addresses.get(), UserAddressEditActivity.class);
        tap(edit.get(), "Страна");
        UserAddressCountryActivity country = next(edit.get(), UserAddressCountryActivity.class);
        tap(country, "Россия");
        tap(country, "Готово");
        // Tapping done must finish the country screen, which is what hands control back to the
        // form.
        assertTrue(country.isFinishing());
        back(edit);
        type(edit.get(), R.id.userAddressEditCity, "Казань");
        type(edit.get(), R.id.userAddressEditStreet, "ул. Баумана");
        type(edit.get(), R.id.userAddressEditHome, "10");
        tap(edit.get(), "Сохранить");
        settle(edit.get());
        assertTrue(edit.get().isFinishing());
        // The new address is expected under 4, and its country comes from the picker rather than
        // from a typed field.
        JSONObject added = stored("addresses", 4);
        assertEquals("Россия", added.getString("country"));
        assertEquals("ул. Баумана", added.getString("street"));

        back(addresses);
        // Coming back to the list must rebuild it: a third row now shows the new country and city.
        assertEquals(3, list.getChildCount());
        assertEquals("Россия, Казань", text(list.getChildAt(2), R.id.userAddressTop));
    }

    /** An edited address keeps its country. */
    @Test
    public void addressEditedKeepsCountry() throws Exception {
        signIn("token-anna");
        UserAddressActivity addresses = launch(UserAddressActivity.class).get();
        ((LinearLayout) addresses.findViewById(R.id.userAddressScroll)).getChildAt(1).performClick();
        UserAddressEditActivity edit = next(addresses, UserAddressEditActivity.class);
        // The form shows the stored country before anything is edited.
        assertEquals("Казахстан", text(edit.findViewById(R.id.content), R.id.userAddressEditCountry));
        type(edit, R.id.userAddressEditStreet, "ул. Сатпаева");
        tap(edit, "Сохранить");
        settle(edit);
        JSONObject address = stored("addresses", 2);
        assertEquals("Казахстан", address.getString("country"));
        assertEquals("ул. Сатпаева", address.getString("street"));
        // The flat was never touched in the form yet must survive, so the save sends the whole
        // address and not only the changed field.
        assertEquals("40", address.getString("flat"));
    }

    /** What was typed in an address stays when its country is changed on the way, and is stored. */
    @Test
    public void addressEditKeepsTypedTextOverCountry() throws Exception {
        signIn("token-anna");
        UserAddressActivity addresses = launch(UserAddressActivity.class).get();
        ((LinearLayout) addresses.findViewById(R.id.userAddressScroll)).getChildAt(1).performClick();
        ActivityController<UserAddressEditActivity> edit = launchNext(addresses, UserAddressEditActivity.class);
        // Text is typed before the picker opens, so the test shows that leaving the form and
        // coming back does not reset its fields.
        type(edit.get(), R.id.userAddressEditStreet, "ул. Сатпаева");
        tap(edit.get(), "Казахстан");
        UserAddressCountryActivity country = next(edit.get(), UserAddressCountryActivity.class);
        tap(country, "Россия");
        tap(country, "Готово");
        back(edit);
        assertEquals("ул. Сатпаева", text(edit.get(), R.id.userAddressEditStreet));
        tap(edit.get(), "Сохранить");
        settle(edit.get());
        // Both the typed street and the newly picked country must reach the stored record in the
        // same save.
        assertEquals("ул. Сатпаева", stored("addresses", 2).getString("street"));
        assertEquals("Россия", stored("addresses", 2).getString("country"));
    }

    /** An address the server refuses keeps the screen open with the server's reason. */
    @Test
    public void refusedAddressIsNotShownAsSaved() throws Exception {
        signIn("token-anna");
        UserAddressActivity addresses = launch(UserAddressActivity.class).get();
        tap(addresses, "Добавить адрес");
        UserAddressEditActivity edit = next(addresses, UserAddressEditActivity.class);
        // Only a city is filled in, so the save is incomplete.
        type(edit, R.id.userAddressEditCity, "Казань");
        tap(edit, "Сохранить");
        settle(edit);
        // The refusal appears as a modal carrying the server's reason, and the form stays open.
        assertEquals("Укажите город и улицу", modal(edit));
        assertFalse(edit.isFinishing());
        // No record is stored under 4, the number the added address got in addressAdded.
        assertEquals(null, stored("addresses", 4));
    }
}
