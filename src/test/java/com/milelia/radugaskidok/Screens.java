package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milelia.radugaskidok.models.SideMenuModel;
import com.milelia.radugaskidok.models.Types;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import api.ApiServer;

/**
 * Base of the screen tests: each test gets a fresh API stand-in on this machine, and the app is
 * pointed at it through the api.host setting. The helpers here serve every part's tests: opening
 * screens and coming back to them, waiting, finding, tapping and typing, lists and the side menu,
 * the modal; the part classes (ContentScreens, AccountScreens, ShopScreens, OrderScreens) keep
 * only what is their own.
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

    /** The device knows where it is: the location permission is granted and the GPS has this last fix. */
    protected void locatedAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return build(screen, intent).get();
    }

    protected <T extends Activity> ActivityController<T> launch(Class<T> screen) {
        return launch(screen, new Intent());
    }

    /** Opens the screen, lets its loads finish and keeps its controller, so that the test can come back to it. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = build(screen, intent);
        settle(controller.get());
        return controller;
    }

    private static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The user comes back to the screen from the one it opened, and its loads finish. */
    protected <T extends Activity> T back(ActivityController<T> controller) {
        controller.pause().stop().restart().start().resume();
        settle(controller.get());
        return controller.get();
    }

    /** As back, with a tap on the list's row that shows the text before the screen's loads have answered. */
    protected <T extends Activity> T back(ActivityController<T> controller, ListView list, String row) {
        synchronized (api) { // the stand-in answers after the tap
            controller.pause().stop().restart().start().resume();
            touchRow(list, row);
        }
        settle(controller.get());
        return controller.get();
    }

    /**
     * Lets the main thread run until the condition holds: loaders answer on background threads. The
     * clock moves on a frame each round, as data binding fills its views on a frame.
     */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

    /** The next screen the activity started, once it has started one, checked to be that screen. */
    protected Intent started(Activity activity, Class<? extends Activity> screen) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = started(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen that the activity started (checked to be that screen), once its loads are done. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        return launchNext(from, screen).get();
    }

    /** As next, keeping the screen's controller, so that the test can come back to it. */
    protected <T extends Activity> ActivityController<T> launchNext(Activity from, Class<T> screen) {
        return launch(screen, started(from, screen));
    }

    /**
     * The first view under the root, in layout order, that shows this text or carries this tag, or null;
     * when shownOnly, only one that is visible, as are the views between it and the root.
     */
    protected static View find(View view, Object textOrTag, boolean shownOnly) {
        if (view == null || shownOnly && view.getVisibility() != View.VISIBLE)
            return null;
        if (textOrTag.equals(view.getTag()) || view instanceof TextView && textOrTag.equals(((TextView) view).getText().toString()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), textOrTag, shownOnly);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The first shown view under the root with this text or tag, or null. */
    protected static View find(View root, Object textOrTag) {
        return find(root, textOrTag, true);
    }

    /** The first shown view with this text or tag on the screen's content, or null. */
    protected static View find(Activity activity, Object textOrTag) {
        return find(activity.findViewById(R.id.content), textOrTag);
    }

    /**
     * Taps the view, or the nearest view around it that takes taps, as a finger does: what the tap
     * posts runs when the test next lets the main thread run.
     */
    protected static void tap(View view) {
        while (!view.isClickable())
            view = (View) view.getParent();
        view.performClick();
    }

    /** Taps the view of that id on the screen, then lets the main thread run. */
    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown view of that text on the screen's content, once it is there, then lets the main thread run. */
    protected void tap(Activity activity, String text) {
        waitUntil(() -> find(activity, text) != null);
        tap(find(activity, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The message of the modal shown, or null when none is shown. */
    protected String modal(Activity activity) {
        return activity.findViewById(R.id.modalBg).getVisibility() == View.VISIBLE ? text(activity, R.id.modalMessage) : null;
    }

    /** Every row of the list, headers and footers included, as its adapter draws them now. */
    protected static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    /**
     * The list reuses a row, as a scrolled list does: the row view of position from, once its image
     * of that id shows a loaded picture, is bound to position to. Returns the resource the image
     * shows then (-1 for a loaded picture).
     */
    protected int reused(ListView list, int from, int to, int imageId) {
        View row = list.getAdapter().getView(from, null, list);
        ImageView image = row.findViewById(imageId);
        waitUntil(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() <= 0);
        list.getAdapter().getView(to, row, list);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** The list's items without its headers and footers. */
    protected static List<Object> items(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++)
            items.add(adapter.getItem(i));
        return items;
    }

    /** Taps the list's row at the position, as a finger on its laid-out row. */
    protected static void tapRow(ListView list, int position) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /**
     * A finger's tap (down, then up) on the middle of the list's row that shows the text, as the list
     * laid its rows out last: the list handles it as on a screen, e.g. it ignores rows it was told have changed.
     */
    protected static void touchRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, text) == null)
                continue;
            float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            return;
        }
        fail("no row " + text);
    }

    /** Taps the side menu's row of the item, opening the help rows first when it is one of them. */
    protected static void menu(Activity activity, Types.SideMenuItem item) {
        menu(activity, row -> row.menuItem == item, item.toString());
    }

    /** Taps the side menu's row of that name, opening the help rows first when it is one of them. */
    protected static void menu(Activity activity, String name) {
        menu(activity, row -> name.equals(row.name), name);
    }

    private static void menu(Activity activity, Predicate<SideMenuModel> which, String what) {
        ListView list = activity.findViewById(R.id.sideMenuList);
        int row = menuRow(list, which);
        if (row < 0) {
            int help = menuRow(list, model -> model.menuItem == Types.SideMenuItem.Help);
            assertTrue("no " + what + " in the menu", help >= 0);
            tapRow(list, help);
            row = menuRow(list, which);
        }
        assertTrue("no " + what + " in the menu", row >= 0);
        tapRow(list, row);
    }

    private static int menuRow(ListView list, Predicate<SideMenuModel> which) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (which.test((SideMenuModel) list.getAdapter().getItem(i)))
                return i;
        return -1;
    }
}
