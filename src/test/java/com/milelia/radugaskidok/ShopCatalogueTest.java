/*
 * Tests the shop catalogue screens: the root catalogue, category pages, a subcategory's sort and
 * filters, search, and a company's product list opened from a content page. Category lists show
 * their subcategories in part, behind a "show more" row, and then the products two per row, 12 to
 * a page, with the same label fetching each next page. Filter screens are opened from the kept
 * controller's screen. The test then returns to that screen through back(), which restarts the
 * activity and waits for its reload, so the filters chosen must still apply when it comes back.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.milelia.radugaskidok.activity.ContentActivity;
import com.milelia.radugaskidok.activity.ShopCategoryActivity;
import com.milelia.radugaskidok.activity.ShopFilterListActivity;
import com.milelia.radugaskidok.activity.ShopFilterPriceActivity;
import com.milelia.radugaskidok.activity.ShopFilterRatingActivity;
import com.milelia.radugaskidok.activity.ShopFiltersActivity;
import com.milelia.radugaskidok.activity.ShopProductsActivity;
import com.milelia.radugaskidok.activity.ShopSubCategoryActivity;
import com.milelia.radugaskidok.models.ProductModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Robolectric runner lets the activities and their lists run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopCatalogueTest extends ShopScreens {
    /**
     * One label serves both the row that expands the subcategories and the row that loads the next
     * page of products.
     */
    private static final String MORE = "Показать еще...";

    /** The product names of the two-per-row list, in order. */
    private List<String> names(ListView list) {
        // A cell is counted only when its name view exists and is visible. Header rows and the
        // hidden second cell of an odd last row are skipped: 27 products make 14 rows but 27
        // names.
        List<String> names = new ArrayList<>();
        for (View row : rows(list))
            for (int id : new int[]{R.id.shopTwoCellName1, R.id.shopTwoCellName2})
                if (row.findViewById(id) != null && row.findViewById(id).getVisibility() == View.VISIBLE)
                    names.add(((android.widget.TextView) row.findViewById(id)).getText().toString());
        return names;
    }

    @Test
    public void theMenusCatalogueShowsRootCategoriesAndProductsAndACategoryPagesItsOwn() throws Exception {
        inCity(1);
        ShopCategoryActivity root = catalogue();
        ListView rootList = root.findViewById(R.id.shopCategoryProducts);
        // The root shows top-level categories and a first page of 12 products.
        waitUntil(() -> texts(rootList).startsWith("Уточните категорию|Игрушки|Творчество|") && names(rootList).size() == 12);
        tap(find(rootList, "Игрушки"));
        ShopCategoryActivity screen = next(root, ShopCategoryActivity.class);
        ListView list = screen.findViewById(R.id.shopCategoryProducts);

        // Only the first three subcategories show before the more row, so the fourth ("Мягкие
        // игрушки") is still hidden.
        waitUntil(() -> texts(list).startsWith("Уточните категорию|Конструкторы|Куклы|Развивающие игры|" + MORE
                + "|Игрушки|Конструктор «Пожарная станция»|3490 руб.|по карте 3141 руб.|"));
        assertFalse(texts(list).contains("Мягкие игрушки"));
        // The first tap on the more row expands the subcategories in place and leaves the product
        // count at 12.
        tap(find(list, MORE));
        assertTrue(texts(list).contains("|Развивающие игры|Мягкие игрушки|Игрушки|"));
        assertEquals(12, names(list).size());

        // The next taps page the products: 12 + 12 = 24, then 3 more for 27. The more row is still
        // drawn at the end after the short last page.
        tap(find(list, MORE));
        waitUntil(() -> names(list).size() == 24);
        tap(find(list, MORE));
        waitUntil(() -> names(list).size() == 27);
        assertTrue(texts(list).endsWith("Конструктор «Домик»|990 руб.|по карте 891 руб.|" + MORE + "|"));

        tap(find(list, "Конструкторы"));
        Intent sub = started(screen);
        assertEquals(ShopSubCategoryActivity.class.getName(), sub.getComponent().getClassName());
        // A subcategory opens with its ident and a name made of the parent's name, " - ", and its
        // own name.
        assertEquals(11, sub.getIntExtra("identCategory", 0));
        assertEquals("Игрушки - Конструкторы", sub.getStringExtra("nameCategory"));
        tap(find(list, "Кукла «Маша»"));
        Intent product = started(screen);
        // The product intent carries both the product and the category it belongs to.
        assertEquals(114, product.getIntExtra("productIdent", 0));
        assertEquals(12, product.getIntExtra("categoryIdent", 0));
    }

    @Test
    public void categoryWithChildrenOpensItselfOneLevelDeeper() throws Exception {
        inCity(1);
        ShopCategoryActivity top = category("Игрушки");
        tap(find((ListView) top.findViewById(R.id.shopCategoryProducts), "Развивающие игры"));
        // A subcategory that has children of its own opens another category page rather than a
        // subcategory page.
        ShopCategoryActivity games = next(top, ShopCategoryActivity.class);
        ListView list = games.findViewById(R.id.shopCategoryProducts);

        waitUntil(() -> texts(list).startsWith("Уточните категорию|Пазлы|Настольные игры|Развивающие игры|Пазл «Кот»|"));
        // Seven products, fewer than a page, still end with the more row.
        assertEquals(7, names(list).size());
        assertTrue(texts(list).endsWith(MORE + "|"));
        tap(find(list, "Пазлы"));
        assertEquals("Развивающие игры - Пазлы", next(games, ShopSubCategoryActivity.class).getIntent().getStringExtra("nameCategory"));
    }

    @Test
    public void subCategorySortsByPriceAndByRating() throws Exception {
        inCity(1);
        ShopSubCategoryActivity screen = launch(ShopSubCategoryActivity.class,
                new Intent().putExtra("identCategory", 11).putExtra("nameCategory", "Игрушки - Конструкторы")).get();
        ListView list = screen.findViewById(R.id.shopSubCategoryProducts);
        assertTrue(texts(list).startsWith("Игрушки - Конструкторы|Сортировка: |По популярности|Конструктор «Пожарная станция»|"));

        // The sort options are found by their tags ("priceAsc", "rate"), not by their text.
        tap(find(list, "По популярности"));
        tap(find(list, "priceAsc"));
        touchRow(list, "Игрушки - Конструкторы");
        // Ascending price puts the cheapest first. The more row adds the 13th, the most expensive.
        waitUntil(() -> names(list).size() == 12 && names(list).get(0).equals("Конструктор «Домик»"));
        assertEquals(Arrays.asList("Конструктор «Домик»", "Конструктор «Зоопарк»", "Конструктор «Стройка»"), names(list).subList(0, 3));
        tap(find(list, MORE));
        waitUntil(() -> names(list).size() == 13);
        assertEquals("Конструктор «Робот»", names(list).get(12));
        assertTrue(texts(list).endsWith(MORE + "|"));

        // After a sort is chosen, its label shows that sort's name, and choosing another sort
        // reloads from the first page of 12.
        tap(find(list, "Цена (по возрастанию)"));
        tap(find(list, "rate"));
        waitUntil(() -> names(list).size() == 12 && texts(list).contains("|По рейтингу|Конструктор «Пожарная станция»|"));
        assertEquals(Arrays.asList("Конструктор «Пожарная станция»", "Конструктор «Космодром»", "Конструктор «Замок»"), names(list).subList(0, 3));
    }

    @Test
    public void listAndRatingFiltersNarrowTheSubCategory() throws Exception {
        inCity(1);
        // The controller is kept so that the test can return to this screen after the filter
        // screens finish.
        ActivityController<ShopSubCategoryActivity> sub = launch(ShopSubCategoryActivity.class,
                new Intent().putExtra("identCategory", 11).putExtra("nameCategory", "Игрушки - Конструкторы"));
        ListView list = sub.get().findViewById(R.id.shopSubCategoryProducts);

        sub.get().findViewById(R.id.navBarRightButton).performClick();
        ShopFiltersActivity filters = next(sub.get(), ShopFiltersActivity.class);
        ListView filterList = filters.findViewById(R.id.shopFilters);
        assertEquals("Цена|Рейтинг магазина|Производитель|Магазины|Возраст|Вес|", texts(filterList));
        // Filter row 2 is the manufacturer list. Choosing variant 0 and tapping done closes that
        // screen.
        tapRow(filterList, 2);
        ShopFilterListActivity vendors = next(filters, ShopFilterListActivity.class);
        ListView variants = vendors.findViewById(R.id.shopFilterList);
        assertEquals("Брикс|Кубик|Готово|", texts(variants));
        tapRow(variants, 0);
        tap(find(variants, "Готово"));
        assertTrue(vendors.isFinishing());

        // The touch on the title row lands while the server is held, before the reload answers.
        // The list must handle a tap while it still shows its old data.
        back(sub, list, "Игрушки - Конструкторы");
        waitUntil(() -> names(list).size() == 6);
        assertEquals(Arrays.asList("Конструктор «Космодром»", "Конструктор «Гоночная трасса»", "Конструктор «Поезд»",
                "Конструктор «Корабль»", "Конструктор «Стройка»", "Конструктор «Робот»"), names(list));

        // The filters screen was never finished, so its list is still usable for the next filter.
        tapRow(filterList, 1);
        ShopFilterRatingActivity rating = next(filters, ShopFilterRatingActivity.class);
        tap(rating.findViewById(R.id.shopFilterRatingCheck4));
        tap(rating, "Готово");
        back(sub);
        // Filters combine: with the rating filter added, the six vendor-filtered products drop to
        // five, losing "Конструктор «Робот»".
        waitUntil(() -> names(list).size() == 5);
        assertFalse(names(list).contains("Конструктор «Робот»"));
    }

    @Test
    public void searchFindsProductsAcrossCategoriesPageByPage() throws Exception {
        inCity(1);
        ShopCategoryActivity screen = category("Творчество");
        ((SearchView) screen.findViewById(R.id.navBarSearch)).setQuery("конструктор", true);
        ListView found = screen.findViewById(R.id.shopCategorySearch);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.shopCategoryProducts).getVisibility());

        waitUntil(() -> names(found).size() == 12);
        ((ProductModel) ((List<?>) found.getItemAtPosition(1)).get(0)).images.clear();
        assertEquals(R.mipmap.content_emty, reused(found, 0, 1, R.id.shopTwoCellImage1));
        tap(find(found, MORE));
        waitUntil(() -> names(found).size() == 13);
        assertTrue(texts(found).endsWith(MORE + "|"));
        tap(find(found, "Конструктор «Робот»"));
        assertEquals(112, started(screen).getIntExtra("productIdent", 0));
    }

    @Test
    public void companyProductsBlockOpensTheShopsProductsByCategoryAndPrice() throws Exception {
        inCity(1);
        // The content's identUser, 3, becomes the userIdent of the shop list that opens from it.
        JSONObject company = new JSONObject().put("type", 1).put("ident", 501).put("identUser", 3)
                .put("contentName", "Акварель").put("saleClassic", 5).put("saleVip", 10);
        ContentActivity content = open(ContentActivity.class, new Intent().putExtra("jsonContent", company.toString()));
        View block = content.findViewById(R.id.contentProducts);
        // The products block stays hidden until its data has loaded, so the test waits before
        // clicking it.
        waitUntil(() -> block.getVisibility() == View.VISIBLE);
        block.performClick();

        ActivityController<ShopProductsActivity> shop = launchNext(content, ShopProductsActivity.class);
        ListView list = shop.get().findViewById(R.id.shopSubCategoryProducts);
        assertEquals(3, shop.get().getIntent().getIntExtra("userIdent", 0));
        // The company's list shows its own categories behind a more row, then an "all products"
        // title and 10 products.
        waitUntil(() -> texts(list).startsWith("Конструкторы|Куклы|Пазлы|" + MORE + "|Все товары|Гуашь, 12 цветов|"));
        assertEquals(10, names(list).size());
        tap(find(list, MORE));
        draw(list);
        tap(find(list, "Краски и кисти"));
        touchRow(list, "Все товары");
        // Choosing a category narrows the list to that category's three products.
        waitUntil(() -> names(list).equals(Arrays.asList("Гуашь, 12 цветов", "Акварель, 24 цвета", "Набор кистей")));

        shop.get().findViewById(R.id.navBarRightButton).performClick();
        ShopFiltersActivity filters = next(shop.get(), ShopFiltersActivity.class);
        ListView filterList = filters.findViewById(R.id.shopFilters);
        tapRow(filterList, 0);
        ShopFilterPriceActivity price = next(filters, ShopFilterPriceActivity.class);
        type(price, R.id.shopFilterPriceFrom, "400");
        tap(price, "Готово");
        back(shop, list, "Краски и кисти");
        // A lower bound of 400 drops "Набор кистей", so that product is priced below 400.
        waitUntil(() -> names(list).equals(Arrays.asList("Гуашь, 12 цветов", "Акварель, 24 цвета")));

        tapRow(filterList, 0);
        price = next(filters, ShopFilterPriceActivity.class);
        // The reopened price screen still shows the bound set before.
        assertEquals("400", text(price, R.id.shopFilterPriceFrom));
        // 3000000000 is above 2147483647, the largest int. The screen refuses it with a modal and
        // stays open.
        type(price, R.id.shopFilterPriceTo, "3000000000");
        tap(price, "Готово");
        assertEquals("Слишком большая цена", modal(price));
        assertFalse(price.isFinishing());
        // Clearing both fields removes the price filter. The chosen category still applies, so its
        // three products return.
        type(price, R.id.shopFilterPriceFrom, "");
        type(price, R.id.shopFilterPriceTo, "");
        tap(price, "Готово");
        back(shop);
        waitUntil(() -> names(list).size() == 3);
    }
}
