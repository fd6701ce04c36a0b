package com.milelia.radugaskidok;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import api.ApiServer;

/**
 * Base of the screen tests: each test gets a fresh API stand-in on this machine, and the app is
 * pointed at it through the api.host setting.
 */
public abstract class Screens {
    protected ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = new ApiServer();
        System.setProperty("api.host", api.start());
    }

    @After
    public void stopApi() {
        api.stop();
    }

    protected SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("radugaskidok", Activity.MODE_PRIVATE);
    }

    /** Not the first start (which shows the welcome slider), in the city of that ident. */
    protected void inCity(int ident) throws Exception {
        JSONArray cities = api.data.getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            if (city.getInt("ident") == ident)
                prefs().edit().putBoolean("is_first_enter", true).putBoolean("is_first_city", true)
                        .putInt("city_ident", ident)
                        .putString("city_name", city.getString("name"))
                        .putString("city_side_name", "Город: " + city.getString("name"))
                        .putInt("country_ident", city.getInt("identCountry"))
                        .putFloat("city_lat", (float) city.getDouble("lat"))
                        .putFloat("city_lng", (float) city.getDouble("lng"))
                        .putInt("city_no_payment_card", city.getInt("noPaymentCard")).commit();
        }
    }

    /** Signed in as the data's user with that token, as AuthActivity leaves the preferences. */
    protected JSONObject signIn(String token) throws Exception {
        JSONObject user = ApiServer.publicUser(api.userByToken(token));
        prefs().edit().putString("user_tocken", token).putString("user_info", user.toString())
                .putString("user_side_name", user.getString("name") + " " + user.getString("lastName")).commit();
        return user;
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the main thread run until the condition holds: loaders answer on background threads. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the screen's pending loads finish: the load indicator is hidden again. */
    protected void settle(Activity activity) {
        waitUntil(() -> activity.findViewById(R.id.loadIndicator).getVisibility() != View.VISIBLE);
    }

    /** The next screen the activity started, or null. */
    protected Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
