package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the checkout, order, address, own review and chat screen tests. */
public abstract class OrderScreens extends Screens {
    /** Opens the screen and lets its loads finish. */
    protected <T extends Activity> ActivityController<T> show(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle(controller.get());
        return controller;
    }

    /** Opens the screen that the activity started, after checking that it is that screen. */
    protected <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = started(from);
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return show(screen, intent);
    }

    /** Back on the screen when the one above it has closed. */
    protected <T extends Activity> T back(ActivityController<T> screen) {
        screen.pause().resume();
        settle(screen.get());
        return screen.get();
    }

    /** Taps the view that shows this text in the screen's content, or the clickable view around it. */
    protected void tap(Activity activity, String text) {
        View view = find(activity.findViewById(R.id.content), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The message of the modal shown, or null. */
    protected String modal(Activity activity) {
        return activity.findViewById(R.id.modalBg).getVisibility() == View.VISIBLE ? text(activity.getWindow().getDecorView(), R.id.modalMessage) : null;
    }

    /** The list's rows as its adapter draws them now. */
    protected List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    protected void tapRow(ListView list, int position) {
        list.performItemClick(rows(list).get(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item with that id in the stand-in's data under "orders" (addresses, orders, chats). */
    protected JSONObject stored(String key, int id) throws Exception {
        JSONArray items = api.data.getJSONObject("orders").getJSONArray(key);
        for (int i = 0; i < items.length(); i++)
            if (items.getJSONObject(i).getInt("id") == id)
                return items.getJSONObject(i);
        return null;
    }
}
