package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milelia.radugaskidok.models.SideMenuModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the account screen tests: finding views by their text, typing, the modal, the side menu. */
public abstract class AccountScreens extends Screens {
    /** A device id, as a phone has one (Robolectric's is null). */
    @Before
    public void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
    }

    /** The shown view whose text is that text (a clickable one when asked), or null. */
    protected View find(View view, String text, boolean clickable) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()
                && (view.isClickable() || !clickable))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null)
                    return found;
            }
        return null;
    }

    protected View find(Activity activity, String text) {
        return find(activity.findViewById(R.id.content), text, false);
    }

    /** Taps the shown view of that text on the screen's content, then lets the main thread run. */
    protected void tap(Activity activity, String text) {
        View view = find(activity.findViewById(R.id.content), text, true);
        assertNotNull("no view " + text, view);
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title and message of the shown modal, e.g. "Ошибка: ...", after the loads finished. */
    protected String modal(Activity activity) {
        settle(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.modalBg).getVisibility());
        return shown(activity, R.id.modalTitle) + ": " + shown(activity, R.id.modalMessage);
    }

    private String shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? text(activity, id) : "";
    }

    /** The names of the side menu's rows that are not hidden. */
    protected List<String> menuRows(Activity activity) {
        ListView list = activity.findViewById(R.id.sideMenuList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((SideMenuModel) list.getAdapter().getItem(i)).name);
        return rows;
    }

    /** Taps the side-menu row of that name (opening Help first for its hidden rows). */
    protected void menu(Activity activity, String name) {
        ListView list = activity.findViewById(R.id.sideMenuList);
        for (int pass = 0; pass < 2; pass++) {
            shadowOf(list).populateItems();
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (name.equals(((SideMenuModel) list.getAdapter().getItem(i)).name)) {
                    list.performItemClick(null, i, i);
                    return;
                }
            menu(activity, "Помощь");
        }
        throw new AssertionError("no menu row " + name);
    }

    /** The next started screen, once there is one, checked to be of that class. */
    protected Intent started(Activity activity, Class<?> screen) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = started(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The stand-in's user of that token (its live data). */
    protected JSONObject user(String token) throws Exception {
        return api.userByToken(token);
    }

    protected JSONArray account(String key) throws Exception {
        return api.data.getJSONObject("account").getJSONArray(key);
    }
}
