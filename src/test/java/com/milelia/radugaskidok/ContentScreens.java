package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milelia.radugaskidok.models.ContentModel;
import com.milelia.radugaskidok.models.SideMenuModel;
import com.milelia.radugaskidok.models.Types;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the screen tests of the contents part (main screen, company pages and their forms). */
public abstract class ContentScreens extends Screens {
    /** Starts the screen and keeps its controller, so that the test can come back to it. */
    protected <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle(controller.get());
        return controller;
    }

    /** The user comes back to the screen from the one it opened. */
    protected <T extends Activity> T back(ActivityController<T> controller) {
        controller.pause().stop().restart().start().resume();
        settle(controller.get());
        return controller.get();
    }

    /** Opens the screen that the activity has just started, once its loads are done. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = started(from);
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = open(screen, intent);
        settle(activity);
        return activity;
    }

    /** The list's rows without its headers and footers. */
    protected static List<Object> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<Object> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++)
            rows.add(adapter.getItem(i));
        return rows;
    }

    /** The names of a list of contents. */
    protected static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (Object row : rows(list))
            names.add(((ContentModel) row).contentName);
        return names;
    }

    /** The view under root that shows exactly this text, or null. */
    protected static TextView text(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps the text on the screen, once it is laid out there. */
    protected void tap(Activity activity, String label) {
        waitUntil(() -> text(activity.getWindow().getDecorView(), label) != null);
        tap(text(activity.getWindow().getDecorView(), label));
    }

    /** Taps the view: the click goes to the nearest view that takes clicks. */
    protected static void tap(View view) {
        while (!view.isClickable())
            view = (View) view.getParent();
        view.performClick();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the side menu's row of the item, opening the help rows first when it is one of them. */
    protected static void menu(Activity activity, Types.SideMenuItem item) {
        ListView menu = activity.findViewById(R.id.sideMenuList);
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (((SideMenuModel) menu.getAdapter().getItem(i)).menuItem == item) {
                shadowOf(menu).performItemClick(i);
                return;
            }
        assertNotEquals("no " + item + " in the menu", Types.SideMenuItem.Help, item);
        menu(activity, Types.SideMenuItem.Help);
        menu(activity, item);
    }

    /** The message of the modal shown, or null when none is shown. */
    protected static String modal(Activity activity) {
        if (activity.findViewById(R.id.modalBg).getVisibility() != View.VISIBLE)
            return null;
        return ((TextView) activity.findViewById(R.id.modalMessage)).getText().toString();
    }
}
