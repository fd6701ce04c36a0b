/*
 * Checks the main contents screen under Robolectric: its list, banners, paging, filters, rubrics
 * and search; the first-start slider with its nearest-city offer; the city list; pushes that open
 * their item; and the image loader's memory cache. Most tests call openMain, which sets the city
 * and launches ContentsActivity through a controller kept in main so its lifecycle can be driven.
 * It also keeps the activity and its list in fields. Expected names and idents come from the test
 * server's data for the chosen city, and screens opened from the list are checked through the
 * activity or intent they start.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.firebase.messaging.RemoteMessage;
import com.milelia.radugaskidok.activity.CityActivity;
import com.milelia.radugaskidok.activity.ContentActivity;
import com.milelia.radugaskidok.activity.ContentsActivity;
import com.milelia.radugaskidok.activity.RubricActivity;
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.CityModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.push.MyFirebaseMessagingService;
import com.milelia.radugaskidok.views.paging.PageIndicatorView;
import com.milelia.radugaskidok.views.paging.PagingView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The main screen's contents tab, the first start and the city choice, a push opening its item. */
@RunWith(RobolectricTestRunner.class)
public class ContentsTest extends ContentScreens {
    /**
     * Kept so a test can pause, destroy or bring back the screen after another one finishes.
     */
    ActivityController<ContentsActivity> main;
    ContentsActivity activity;
    ListView list;

    /**
     * Has to run before the fields are read; a test needing another start, such as the first
     * launch, fills them itself.
     */
    void openMain(int city) throws Exception {
        inCity(city);
        main = launch(ContentsActivity.class);
        activity = main.get();
        list = activity.findViewById(R.id.contents);
    }

    @Test
    public void cityListShowsBannersAndNewestContentsThatOpen() throws Exception {
        openMain(1);

        assertEquals(List.of("Два десерта по цене одного", "Кафе «Радуга»", "Детские комбинезоны со скидкой",
                "Детский магазин «Карапуз»", "Салон красоты «Лотос»", "Фитнес-клуб «Олимп»"), names(list));
        PagingView banners = activity.findViewById(R.id.contentsHeaderImagesView);
        assertEquals(2, banners.getPageCount());
        PageIndicatorView dots = activity.findViewById(R.id.contentsHeaderImagesIndicatorView);
        Canvas canvas = new Canvas();
        dots.draw(canvas);
        // The indicator draws one oval per banner page, the current page's first in its own colour
        // and the rest in the plain one.
        assertEquals(dots.dotCurrentColor, shadowOf(canvas).getDrawnOval(0).paint.getColor());
        assertEquals(dots.dotColor, shadowOf(canvas).getDrawnOval(1).paint.getColor());
        // A banner linked to a content opens it with its JSON, while one holding a link opens that
        // URL instead.
        banners.getChildAt(0).performClick();
        assertEquals("Кафе «Радуга»", new JSONObject(started(activity).getStringExtra("jsonContent")).getString("contentName"));
        banners.getChildAt(1).performClick();
        assertEquals("https://www.discount-cards.example/summer", started(activity).getDataString());
        // Position header count + 3 is the fourth name, the «Карапуз» shop, ident 102.
        tapRow(list, list.getHeaderViewsCount() + 3);
        assertEquals(102, new JSONObject(started(activity).getStringExtra("jsonContent")).getInt("ident"));
        // Neither the filter's row nor the trailing loading row is an item, so taps on them start
        // nothing.
        tapRow(list, 1); // the filter's row
        tapRow(list, list.getCount() - 1); // the loading row
        assertNull(started(activity));
    }

    @Test
    public void theBannersSlideTimerEndsWithTheScreen() throws Exception {
        // Threads alive before the screen opens are set aside, so only timers it starts are
        // checked; java.util.Timer names its threads Timer-0, Timer-1 and so on.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        openMain(1);
        List<Thread> timers = new ArrayList<>(Thread.getAllStackTraces().keySet());
        timers.removeIf(thread -> before.contains(thread) || !thread.getName().startsWith("Timer-"));
        assertFalse(timers.isEmpty());

        // The wait passes only once every such timer thread has ended after the screen is
        // destroyed.
        main.pause().stop().destroy();
        waitUntil(() -> timers.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        openMain(1);

        // Selecting the last row makes the list fetch its next page, four more items, so six
        // become ten.
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> items(list).size() == 10);

        assertEquals(List.of("Новогодняя ёлка для детей", "Пиццерия «Маргарита»", "Пробная тренировка", "Бассейн «Волна»"),
                names(list).subList(6, 10));
        // View recycling: row 0, the dessert action, shows -50%; reusing that same view for row 6
        // has to clear the label rather than keep -50%.
        View sale = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("-50%", text(sale, R.id.contentCellAction));
        list.getAdapter().getView(list.getHeaderViewsCount() + 6, sale, list);
        assertEquals("", text(sale, R.id.contentCellAction));
        // Loading further pages leaves the banner pager at its two pages.
        assertEquals(2, ((PagingView) activity.findViewById(R.id.contentsHeaderImagesView)).getPageCount());
    }

    /** Opens the filter panel and chooses the option of the tag (1 new ... 5 all). */
    void filter(int tag) {
        // The filter name opens the panel, and the option's check view is found by the name
        // contentsFilterCheck plus the tag; a tag with no such id gives 0 and the lookup fails.
        // The tap goes to the check's parent, the whole option row.
        tap(activity.findViewById(R.id.contentsFilterName));
        int check = activity.getResources().getIdentifier("contentsFilterCheck" + tag, "id", activity.getPackageName());
        tap((View) activity.findViewById(check).getParent());
        // The list reloads after a choice, so it is read only once the screen has settled.
        settle(activity);
    }

    @Test
    public void theFiltersChooseNewPopularCompaniesOrActions() throws Exception {
        openMain(1);

        filter(2);
        // Popular order differs from the newest order, and the banners are hidden under this
        // filter.
        assertEquals(List.of("Фитнес-клуб «Олимп»", "Два десерта по цене одного", "Детский магазин «Карапуз»"), names(list).subList(0, 3));
        assertEquals(View.GONE, activity.findViewById(R.id.contentsHeaderBanners).getVisibility());
        filter(3);
        // Option 3 lists companies only, option 4 actions only, and option 1 returns to the newest
        // order and names itself in the label.
        assertEquals(List.of("Кафе «Радуга»", "Детский магазин «Карапуз»", "Салон красоты «Лотос»", "Фитнес-клуб «Олимп»",
                "Пиццерия «Маргарита»", "Бассейн «Волна»"), names(list));
        filter(4);
        assertEquals(List.of("Два десерта по цене одного", "Детские комбинезоны со скидкой", "Новогодняя ёлка для детей",
                "Пробная тренировка"), names(list));
        filter(1);
        assertEquals(List.of("Два десерта по цене одного", "Кафе «Радуга»"), names(list).subList(0, 2));
        assertEquals("Новые скидки", text(activity, R.id.contentsFilterName));
    }

    @Test
    public void aRubricNarrowsTheListAndAllDiscountsClearsIt() throws Exception {
        openMain(1);

        // The rubric screen lists four rubrics; tapping row 3 closes it.
        tap(activity, "Рубрики");
        RubricActivity rubrics = next(activity, RubricActivity.class);
        ListView rows = rubrics.findViewById(R.id.rubrics);
        assertEquals(4, rows.getAdapter().getCount());
        tapRow(rows, 3);
        assertTrue(rubrics.isFinishing());
        // Back on the main screen the list is narrowed to that rubric's three items.
        back(main);
        assertEquals(List.of("Фитнес-клуб «Олимп»", "Пробная тренировка", "Бассейн «Волна»"), names(list));

        // Choosing all discounts drops the rubric and brings back the six items.
        filter(5);
        assertEquals(6, names(list).size());
    }

    @Test
    public void aTurnedRubricScreenListsEachRubricOnce() throws Exception {
        openMain(1);
        tap(activity, "Рубрики");
        // launchNext gives a controller for the started rubric screen so it can be recreated as on
        // a rotation.
        ActivityController<RubricActivity> rubrics = launchNext(activity, RubricActivity.class);
        // A fifth rubric added on the server makes the fresh load one row longer than the kept
        // rows.
        api.data.getJSONObject("content").getJSONArray("rubrics").put(new JSONObject().put("ident", 5).put("name", "Кино"));

        rubrics.recreate(); // the kept rows come back, then the fresh ones
        ListView rows = rubrics.get().findViewById(R.id.rubrics);
        // The count has to settle at 5: the four kept rows are replaced by the five fresh ones,
        // not joined into nine.
        waitUntil(() -> rows.getAdapter().getCount() == 5);
    }

    @Test
    public void searchShowsTheMatchingContents() throws Exception {
        openMain(1);

        ((SearchView) activity.findViewById(R.id.navBarSearch)).setQuery("пицц", true);
        settle(activity);

        // The query is submitted (the second argument true), and the only match for it is the
        // pizzeria.
        assertEquals(List.of("Пиццерия «Маргарита»"), names(list));
    }

    @Test
    public void theFirstStartShowsTheWelcomeSliderThenOffersTheNearestCity() throws Exception {
        // No city is set yet, and the located position is near Kazan.
        locatedAt(55.80, 49.10);
        main = launch(ContentsActivity.class);
        activity = main.get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.contentsSlider).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.navBar).getVisibility());
        // Three Далее taps walk the slider's pages up to the last, whose button is Начать; until
        // then the nav bar stays hidden.
        for (int page = 1; page < 4; page++)
            tap(activity, "Далее");
        tap(activity, "Начать");
        // The city screen finds the nearest city before offering it, so the test waits for the
        // dialog.
        CityActivity cities = next(activity, CityActivity.class);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Город Казань ближайший к вам.\nХотите выбрать его?", shadowOf(offer).getMessage().toString());
        // Accepting chooses Kazan and closes the city screen; back on the main screen, the list
        // holds Kazan's single item.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(cities::isFinishing);

        back(main);
        assertEquals(List.of("Спортклуб «Батыр»"), names(activity.findViewById(R.id.contents)));
    }

    @Test
    public void aCityIsChosenFromTheListFoundBySearch() throws Exception {
        openMain(1);
        // The side menu opens the city list, whose eight rows include country headings.
        menu(activity, Types.SideMenuItem.City);
        CityActivity cities = next(activity, CityActivity.class);
        ListView rows = cities.findViewById(R.id.cities);
        waitUntil(() -> rows.getAdapter().getCount() == 8);

        tapRow(rows, 4);
        assertFalse("a country heading is no choice", cities.isFinishing());
        ((SearchView) cities.findViewById(R.id.citySearch)).setQuery("алм", false);
        // setQuery without submitting filters the list as typed, leaving Almaty first.
        assertEquals("Алматы", ((CityModel) rows.getAdapter().getItem(0)).name);
        tapRow(rows, 0);

        // Choosing a city closes the screen and stores its ident, 4, and its no-payment-card flag,
        // 1; the main screen then shows that city's item.
        assertTrue(cities.isFinishing());
        assertEquals(4, prefs().getInt("city_ident", 0));
        assertEquals(1, prefs().getInt("city_no_payment_card", 0));
        back(main);
        assertEquals(List.of("Кафе «Алма»"), names(list));
    }

    @Test
    public void aPushReceivedInTheForegroundOpensItsItem() throws Exception {
        inCity(1);
        // The message carries data plus a notification title and body, and it is handled by a
        // service instance Robolectric set up.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(Map.of("stat", "7", "company", "101"), "Кафе «Радуга»", "Десерт в подарок"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The saved intent of the notification's PendingIntent is the one a tap fires; opening the
        // main screen with it forwards to the page of company 101.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        activity = open(ContentsActivity.class, tap);
        ContentActivity item = next(activity, ContentActivity.class);

        assertEquals("Кафе «Радуга»", text(item, R.id.companyName));
        // Opening from the push is reported, so the server's open count for that push reaches 1.
        waitUntil(() -> api.data.optJSONObject("content").optJSONArray("pushes").optJSONObject(0).optInt("opens") == 1);
    }

    @Test
    public void aDataOnlyPushIsShownAndOpensItsItem() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Without a title or body the service still posts a notification, whose intent carries the
        // company ident as a string extra.
        service.onMessageReceived(new RemoteMessage(Map.of("stat", "7", "company", "101")));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);

        assertEquals("101", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("pushCompanyIdent"));
    }

    /**
     * Images shown long ago leave the memory cache by their bytes: a banner (640×240) decodes at half
     * size in 2 bytes a pixel, 76800 bytes, and the cache holds a fifth of the memory class (16 MB
     * here), some 43 of them.
     */
    @Test
    public void theImageCacheKeepsToItsSizeInBytes() throws Exception {
        openMain(1);
        // The ?i query makes fifty different cache keys for the same image.
        ImageLoader loader = new ImageLoader(activity);
        List<ImageView> views = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            views.add(new ImageView(activity));
            loader.displayImage(api.base() + "/img/banner1.png?" + i, views.get(i), R.mipmap.ic_launcher);
        }
        // Each view receives its bitmap once decoded at half width, 320 of 640; fifty banners make
        // 3,840,000 bytes, over a limit of about 3,355,000, so the oldest are dropped.
        waitUntil(() -> views.stream().allMatch(view -> ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 320));

        ImageView first = new ImageView(activity);
        // The first URL has left the cache, so the new view gets the placeholder at once while the
        // image loads again; a cache hit would set the bitmap straight away.
        loader.displayImage(api.base() + "/img/banner1.png?0", first, R.mipmap.ic_launcher);
        assertEquals(R.mipmap.ic_launcher, shadowOf(first.getDrawable()).getCreatedFromResId());
    }
}
