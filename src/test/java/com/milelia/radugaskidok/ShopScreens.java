package com.milelia.radugaskidok;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milelia.radugaskidok.activity.ContentsActivity;
import com.milelia.radugaskidok.activity.ShopCategoryActivity;
import com.milelia.radugaskidok.activity.ShopProductActivity;
import com.milelia.radugaskidok.models.Types;

import org.robolectric.android.controller.ActivityController;

/** Helpers of the shop screen tests: the shown texts of lists and views, and the product page. */
public abstract class ShopScreens extends Screens {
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

    /**
     * The shown view with this text (or tag) in the list's rows; when it is not there yet, once it is
     * (a screen's list fills from more than one load, and the load indicator hides at the first).
     */
    protected View find(ListView list, Object textOrTag) {
        if (inRows(list, textOrTag) == null)
            try {
                waitUntil(() -> inRows(list, textOrTag) != null);
            } catch (AssertionError e) {
                throw new AssertionError("no " + textOrTag + " in " + texts(list));
            }
        return inRows(list, textOrTag);
    }

    private View inRows(ListView list, Object textOrTag) {
        for (View row : rows(list)) {
            View found = find(row, textOrTag);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Lays the list out, as on a screen: its header views get attached (data binding fills them then). */
    protected void draw(ListView list) {
        shadowOf(list).populateItems();
    }

    /** The shop catalogue's root as a user reaches it: the launcher's side menu, «Покупки», «Категории». */
    protected ShopCategoryActivity catalogue() {
        ContentsActivity main = open(ContentsActivity.class);
        settle(main);
        menu(main, Types.SideMenuItem.ShopCategory);
        return next(main, ShopCategoryActivity.class);
    }

    /** The catalogue's top category of that name, opened from the root. */
    protected ShopCategoryActivity category(String name) {
        ShopCategoryActivity root = catalogue();
        tap(find((ListView) root.findViewById(R.id.shopCategoryProducts), name));
        return next(root, ShopCategoryActivity.class);
    }

    /** The product page as BaseActivity.showProduct opens it, once its product has loaded. */
    protected ActivityController<ShopProductActivity> productPage(int ident, int category) {
        ActivityController<ShopProductActivity> page = launch(ShopProductActivity.class, new Intent()
                .putExtra("productName", "Товар").putExtra("productIdent", ident).putExtra("categoryIdent", category));
        waitUntil(() -> page.get().findViewById(R.id.shopProductScroll).getVisibility() == View.VISIBLE);
        return page;
    }

    protected View productContent(ShopProductActivity page) {
        return page.findViewById(R.id.shopProductScroll);
    }
}
