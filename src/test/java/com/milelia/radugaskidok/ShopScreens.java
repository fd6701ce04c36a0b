package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milelia.radugaskidok.activity.ShopProductActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers of the shop screen tests: list rows, texts, taps and the screens a tap starts. */
public abstract class ShopScreens extends Screens {
    /** Every row of the list, headers and footers included, as its adapter makes them. */
    protected List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    /** The shown texts of the rows, each followed by "|". */
    protected String texts(ListView list) {
        StringBuilder texts = new StringBuilder();
        for (View row : rows(list))
            collect(row, texts);
        return texts.toString();
    }

    /** The shown texts under the view, each followed by "|". */
    protected String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private void collect(View view, StringBuilder texts) {
        if (view == null || view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The shown view with this text (or tag) in the list's rows. */
    protected View find(ListView list, Object textOrTag) {
        for (View row : rows(list)) {
            View found = find(row, textOrTag);
            if (found != null)
                return found;
        }
        throw new AssertionError("no " + textOrTag + " in " + texts(list));
    }

    protected View find(View view, Object textOrTag) {
        if (view == null || view.getVisibility() != View.VISIBLE)
            return null;
        if (textOrTag.equals(view.getTag()) || view instanceof TextView && textOrTag.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), textOrTag);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Lays the list out, as on a screen: its header views get attached (data binding fills them then). */
    protected void draw(ListView list) {
        shadowOf(list).populateItems();
    }

    /** As Screens.waitUntil, and frames pass meanwhile: data binding fills its views on a frame. */
    @Override
    protected void waitUntil(BooleanSupplier condition) {
        super.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Taps the list's item at the position, as a finger on its laid-out row. */
    protected void tapItem(ListView list, int position) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** Taps the view, or the nearest view around it that reacts to taps. */
    protected void tap(View view) {
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
    }

    /** Opens the screen that the activity started last, checking that it is that screen. */
    protected <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = started(from);
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = open(screen, intent);
        settle(activity);
        return activity;
    }

    /** The product page as BaseActivity.showProduct opens it, once its product has loaded. */
    protected ActivityController<ShopProductActivity> productPage(int ident, int category) {
        ActivityController<ShopProductActivity> page = controller(ShopProductActivity.class, new Intent()
                .putExtra("productName", "Товар").putExtra("productIdent", ident).putExtra("categoryIdent", category));
        waitUntil(() -> page.get().findViewById(R.id.shopProductScroll).getVisibility() == View.VISIBLE);
        return page;
    }

    protected View productContent(ShopProductActivity page) {
        return page.findViewById(R.id.shopProductScroll);
    }

    /** A screen whose life the test drives further (pause and resume after another screen). */
    protected <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle(controller.get());
        return controller;
    }
}
