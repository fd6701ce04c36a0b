/*
 * Covers the profile screen for signed-in users: saving edited fields, logging out, and changing
 * the city. Results are checked on the local API server's user record, in the saved preferences
 * (side name and the user_info JSON), and on the screen itself.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milelia.radugaskidok.activity.CityActivity;
import com.milelia.radugaskidok.activity.MyDataActivity;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountScreens {
    @Test
    public void editedProfileIsSavedAndACompanyStaysACompany() throws Exception {
        inCity(1);
        signIn("token-shop");
        MyDataActivity data = open(MyDataActivity.class);
        assertEquals("shop@example.com", text(data, R.id.myDataEmail));
        assertEquals("karapuz", text(data, R.id.myDataLogin));
        type(data, R.id.myDataLastName, "Смирнов-Белов");
        type(data, R.id.myDataDateBirth, "01.02.1980");
        // myDataF selects the female gender, which the server then holds as Женщина.
        tap(data, R.id.myDataF);
        tap(data, "Сохранить");
        assertEquals("Сообщение: Данные успешно сохранены!", modal(data));

        JSONObject user = user("token-shop");
        assertEquals("Смирнов-Белов", user.getString("lastName"));
        assertEquals("01.02.1980", user.getString("dateBirth"));
        assertEquals("Женщина", user.getString("gender"));
        // The side-menu name is rebuilt from the first name and the edited last name.
        assertEquals("Игорь Смирнов-Белов", prefs().getString("user_side_name", ""));
        UserModel saved = UserModel.getModel(prefs().getString("user_info", ""));
        assertEquals("Смирнов-Белов", saved.lastName);
        // The saved model keeps the Company type after the save, and a reopened screen still lists
        // the company row.
        assertEquals(Types.UserType.Company, saved.type);
        assertTrue(menuRows(open(MyDataActivity.class)).contains("Моя компания"));
    }

    @Test
    public void logOutForgetsTheUser() throws Exception {
        signIn("token-anna");
        MyDataActivity data = open(MyDataActivity.class);
        tap(data, "Выйти");
        assertTrue(data.isFinishing());
        // Logging out clears the token and user_info, and puts the sign-in label back as the side
        // name.
        assertEquals("", prefs().getString("user_tocken", ""));
        assertEquals("Войти в аккаунт", prefs().getString("user_side_name", ""));
        assertEquals("", prefs().getString("user_info", ""));
    }

    @Test
    public void changedCityIsShownAndSaved() throws Exception {
        inCity(1);
        signIn("token-anna");
        ActivityController<MyDataActivity> screen = launch(MyDataActivity.class);
        MyDataActivity data = screen.get();
        assertEquals("Москва", text(data, R.id.myDataCity));
        tap(data, R.id.myDataCity);
        started(data, CityActivity.class);
        inCity(2); // what the city screen leaves behind
        // Resuming the screen must reread the city left by the city screen, so that Save then
        // sends that city to the server.
        back(screen);
        assertEquals("Санкт-Петербург", text(data, R.id.myDataCity));
        tap(data, "Сохранить");
        settle(data);
        assertEquals("Санкт-Петербург", user("token-anna").getString("city"));
    }
}
