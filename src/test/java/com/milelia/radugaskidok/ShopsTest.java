/*
 * Tests the Shops tab of ContentsActivity. openShops launches the screen in city 1, taps «Кэшбэк»
 * and keeps the retailer list in the fields that every test then reads. titles flattens the list's
 * items into retailer names plus "more", so the paging, search, category and country tests can
 * compare plain lists. The last test opens a retailer's cashback page and checks the URLs its
 * WebView loads and starts.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.milelia.radugaskidok.activity.CashbackActivity;
import com.milelia.radugaskidok.activity.ContentsActivity;
import com.milelia.radugaskidok.activity.RubricActivity;
import com.milelia.radugaskidok.models.RetailerModel;
import com.milelia.radugaskidok.views.paging.PagingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The main screen's Shops tab: cashback retailers, their search, category, country and page. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest extends ContentScreens {
    /**
     * Set by openShops; each test must call it before using these fields.
     */
    ActivityController<ContentsActivity> main;
    ContentsActivity activity;
    ListView shops;

    /**
     * The tab's data loads asynchronously, so settle is called before the list is read.
     */
    void openShops() throws Exception {
        inCity(1);
        main = launch(ContentsActivity.class);
        activity = main.get();
        tap(activity, "Кэшбэк");
        settle(activity);
        shops = activity.findViewById(R.id.shops);
    }

    /** The titles of the retailers, row by row, and "more" for the row that loads more. */
    @SuppressWarnings("unchecked")
    List<String> titles() {
        // An item is either a String, which is the row that loads more, or a list of up to two
        // retailers shown side by side.
        List<String> titles = new ArrayList<>();
        for (Object row : items(shops))
            if (row instanceof String)
                titles.add((String) row);
            else
                for (RetailerModel retailer : (List<RetailerModel>) row)
                    titles.add(retailer.title);
        return titles;
    }

    @Test
    public void retailersComeTwoARowWithAMoreRowThatLoadsTheNextPage() throws Exception {
        openShops();
        // Five retailers fill three rows (2, 2, 1), followed by the "more" row.
        assertEquals(List.of("Лавка игрушек", "Игрушкин дом", "Обувной двор", "Книжная полка", "Мир одежды", "more"), titles());
        int first = shops.getHeaderViewsCount();
        ((RetailerModel) ((List<?>) shops.getItemAtPosition(first + 1)).get(0)).image = "";
        assertEquals(R.mipmap.content_emty, reused(shops, first, first + 1, R.id.shopTwoCellImage1));

        // The list is scrolled to its last row first so that «Показать еще...» is laid out and can
        // be tapped.
        shops.setSelection(shops.getCount() - 1);
        settle(activity);
        tap(activity, "Показать еще...");
        // Eleven titles means the five first retailers, five new ones and a single "more" (6 − 1 +
        // 5 + 1); the first "more" row is gone.
        waitUntil(() -> titles().size() == 11);

        assertEquals(List.of("ТехноДом", "Телефон-Сити", "Мама и малыш", "Спорт и отдых", "Книжный угол", "more"), titles().subList(5, 11));
    }

    @Test
    public void theShopsTabShowsTheBannersInItsOwnHeader() throws Exception {
        openShops();
        // Populating lays out the header, so its banner pager exists.
        shadowOf(shops).populateItems();
        ListView contents = activity.findViewById(R.id.contents);

        // The shops list's first child belongs to it, and the contents list keeps its own header;
        // the banners sit in the Shops list itself.
        assertSame(shops, shops.getChildAt(0).getParent());
        assertSame(contents, contents.getChildAt(0).getParent());
        assertEquals(2, ((PagingView) shops.getChildAt(0).findViewById(R.id.contentsHeaderImagesView)).getPageCount());
    }

    @Test
    public void searchFindsRetailersByTitle() throws Exception {
        openShops();

        ((SearchView) activity.findViewById(R.id.navBarSearch)).setQuery("игрушкин", true);
        settle(activity);

        assertEquals(List.of("Игрушкин дом", "more"), titles());
    }

    @Test
    public void aParentCategoryExpandsAndAChildIsChosen() throws Exception {
        openShops();

        tap(activity, "Категории");
        RubricActivity categories = next(activity, RubricActivity.class);
        ListView rows = categories.findViewById(R.id.rubrics);
        // Three top rows at first; tapping the parent in row 1 inserts its two children (5 rows),
        // and tapping row 2, a child, finishes the screen.
        assertEquals(3, rows.getAdapter().getCount());
        tapRow(rows, 1);
        assertEquals(5, rows.getAdapter().getCount());
        tapRow(rows, 2);
        assertTrue(categories.isFinishing());

        back(main);
        // Back on the tab, only the retailers of the chosen category remain.
        assertEquals(List.of("Лавка игрушек", "Игрушкин дом", "Конструкторы и кубики", "more"), titles());
    }

    @Test
    public void aCountryIsChosen() throws Exception {
        openShops();

        tap(activity, R.id.contentsHeaderCountryValue);
        RubricActivity countries = next(activity, RubricActivity.class);
        tapRow(countries.findViewById(R.id.rubrics), 2);
        back(main);

        // The chosen country's name replaces the header value, and the list shows only that
        // country's retailers.
        assertEquals("Казахстан", text(activity, R.id.contentsHeaderCountryValue));
        assertEquals(List.of("Алма-Маркет", "Степь-Обувь", "more"), titles());
    }

    @Test
    public void aRetailerOpensItsCashbackPage() throws Exception {
        // The user signs in before the tab opens, so the cashback URL carries the user's data.
        signIn("token-anna");
        openShops();

        tap(activity, "Игрушкин дом");
        CashbackActivity page = next(activity, CashbackActivity.class);

        WebView web = (WebView) ((LinearLayout) ((android.view.ViewGroup) page.findViewById(R.id.content)).getChildAt(0)).getChildAt(0);
        // The URL is passed as the assertion message so a mismatch shows what was loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith("https://rewards.example/signuprs.php?retailer_id=502&user_id_rs=1&secret="));

        // A store link on the page goes to the partner's sign-up in the browser, with the same user data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://rewards.example/go2store.php?id=7"));
        // The override returns true and starts an intent whose URL keeps the store id 7 and the
        // same user parameters.
        assertTrue(shadowOf(page).getNextStartedActivity().getDataString()
                .startsWith("https://partner-cashback.example/signuprs.php?id=7&user_id_rs=1&secret="));
    }
}
