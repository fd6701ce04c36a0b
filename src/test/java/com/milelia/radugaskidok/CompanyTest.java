/*
 * Drives a company's page and the screens it opens through Robolectric, checking each against the
 * test server's data in api.data. Most tests reach a page through page(). It opens the main list
 * once per test, waits for its rows and taps the row whose content has the wanted ident. The
 * returned ContentActivity is then tapped by view id or visible text, and the next activity or the
 * intent it started is checked. Signing in with a token before a page opens decides whether the
 * user-only features (favourites, likes, reviews, complaint and letter forms) act or refuse.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.milelia.radugaskidok.activity.AddressCompanyActivity;
import com.milelia.radugaskidok.activity.ContentActionsActivity;
import com.milelia.radugaskidok.activity.ContentActivity;
import com.milelia.radugaskidok.activity.ContentMapActivity;
import com.milelia.radugaskidok.activity.ContentShareActivity;
import com.milelia.radugaskidok.activity.ContentSitesActivity;
import com.milelia.radugaskidok.activity.ContentsActivity;
import com.milelia.radugaskidok.activity.FavoritsActivity;
import com.milelia.radugaskidok.activity.NotSaleCompanyActivity;
import com.milelia.radugaskidok.activity.ReviewCompanyActivity;
import com.milelia.radugaskidok.activity.UserReviewCompanyActivity;
import com.milelia.radugaskidok.activity.WebActivity;
import com.milelia.radugaskidok.activity.WriteCompanyActivity;
import com.milelia.radugaskidok.models.ContentModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.views.paging.PagingView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A company's or an action's page and what it opens: addresses, map, sites, share, actions, reviews, forms, favourites. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest extends ContentScreens {
    /**
     * The main list, opened lazily by page() and kept for the rest of the test so later pages open
     * from the same list; a test may set it itself first, as the favourites test does.
     */
    ContentsActivity main;

    /** The page of the content, opened from its row in Moscow's list. */
    ContentActivity page(int ident) throws Exception {
        // Only the first call sets the city and opens the list; later calls reuse it, so a city
        // set after that first call never reaches it.
        if (main == null) {
            inCity(1);
            main = open(ContentsActivity.class);
        }
        ListView list = main.findViewById(R.id.contents);
        // The rows arrive from the server after the screen opens, so the list is read only once it
        // holds items.
        waitUntil(() -> !items(list).isEmpty());
        List<Object> items = items(list);
        // Linear search by ident: an ident absent from the loaded rows runs past the end and get
        // throws, failing the test instead of opening a wrong page.
        int i = 0;
        while (((ContentModel) items.get(i)).ident != ident)
            i++;
        // Item indexes count from the first data row while the list's positions include its
        // headers, so the header count is added: with one header, item 3 is tapped at position 4.
        tapRow(list, list.getHeaderViewsCount() + i);
        return next(main, ContentActivity.class);
    }

    @Test
    public void aCompanyPageShowsItsGalleryAndTogglesFavouriteAndLike() throws Exception {
        // Signed in, so the favourite and like taps act on the server instead of refusing.
        signIn("token-anna");
        ContentActivity cafe = page(101);

        PagingView gallery = cafe.findViewById(R.id.contentImagesView);
        // The gallery's load and the shop check each hide the load indicator: the gallery may come second.
        waitUntil(() -> gallery.getPageCount() > 0);
        // Three gallery images, the VIP sale and the review count of 2; the buy-card block stays
        // hidden for this signed-in user, unlike Pavel's case in the next test.
        assertEquals(3, gallery.getPageCount());
        assertEquals("СКИДКА VIP 15%", text(cafe, R.id.contentSaleVip));
        assertEquals("ОСТАВИТЬ ОТЗЫВ     2", text(cafe, R.id.contentReviewCount));
        assertEquals(View.GONE, cafe.findViewById(R.id.contentBuyCard).getVisibility());

        // The label changes at once on the tap, while the user's favourite list on the server
        // catches up later, hence the assertion first and the wait after.
        tap(cafe, R.id.contentFavoriteText);
        assertEquals("В ИЗБРАННЫХ", text(cafe, R.id.contentFavoriteText));
        waitUntil(() -> favorites().equals("[101]"));
        tap(cafe, R.id.contentLikeText);
        assertEquals("1", text(cafe, R.id.contentLikeText));
        // A like is stored under the device id the page reports, so the expected array is built
        // from getDeviceIdRS rather than a fixed string.
        waitUntil(() -> likes().equals("[\"" + cafe.getDeviceIdRS() + "\"]"));

        // Tapping both again undoes them: the label returns to its not-favourite text, the count
        // to 0, and both server arrays end empty.
        tap(cafe, R.id.contentFavoriteText);
        tap(cafe, R.id.contentLikeText);
        assertEquals("В ИЗБРАННЫЕ", text(cafe, R.id.contentFavoriteText));
        assertEquals("0", text(cafe, R.id.contentLikeText));
        waitUntil(() -> favorites().equals("[]") && likes().equals("[]"));
    }

    /**
     * Reads the signed-in user's favourite ids from the test server as JSON text, for example
     * [101]; any lookup or JSON failure is rethrown unchecked so the method can serve as a plain
     * expression inside waitUntil conditions.
     */
    String favorites() {
        try {
            return api.userByToken("token-anna").getJSONArray("favoriteCompany").toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * optJSONArray gives null while the company has no like list, and String.valueOf turns that
     * into "null", so a wait for "[]" keeps polling until the array exists; a missing content or
     * likes object ends in a NullPointerException instead.
     */
    String likes() {
        return String.valueOf(api.data.optJSONObject("content").optJSONObject("likes").optJSONArray("company:101"));
    }

    @Test
    public void theBuyCardBlockShowsToUsersWithoutAValidCard() throws Exception {
        // Pavel's VIP card is his only card, and its term has passed.
        signIn("token-pavel");

        // An expired card counts as no valid card, so the block shows on the cafe page.
        assertEquals(View.VISIBLE, page(101).findViewById(R.id.contentBuyCard).getVisibility());
        // Dropping the stored user info and token signs the user out on the device; the second
        // page, opened from the same cached list, shows the block to a guest as well.
        prefs().edit().remove("user_info").remove("user_tocken").commit();
        assertEquals(View.VISIBLE, page(102).findViewById(R.id.contentBuyCard).getVisibility());
    }

    @Test
    public void addressesCallAndTheMapOpensARoute() throws Exception {
        // No sign-in here; the phone tap hands a tel: URI to the system rather than dialling
        // inside the app.
        ContentActivity cafe = page(101);
        assertEquals("Москва, ул. Тверская, 12", text(cafe, R.id.contentAddress));
        tap(cafe, R.id.contentPhone);
        assertEquals("tel:+74951112233", started(cafe).getDataString());

        // The link's label carries the address count, 2; row 1 of the address screen is the second
        // address, whose own number is dialled.
        tap(cafe, "Все адреса (2)");
        AddressCompanyActivity addresses = next(cafe, AddressCompanyActivity.class);
        tapRow(addresses.findViewById(R.id.addresses), 1);
        assertEquals("tel:+74951112244", started(addresses).getDataString());

        tap(cafe, "На карте");
        ContentMapActivity map = next(cafe, ContentMapActivity.class);
        // The map arrives through the fragment's async callback, and the one-slot array lets the
        // lambda store it; the wait covers both the callback and the two address markers being
        // placed.
        GoogleMap[] google = new GoogleMap[1];
        ((MapFragment) map.getFragmentManager().findFragmentById(R.id.contentMap)).getMapAsync(ready -> google[0] = ready);
        waitUntil(() -> google[0] != null && google[0].getMarkers().size() == 2);
        // The second marker's info window starts a Google Maps route to that address; with no
        // located position in this test the start point is 0.0,0.0.
        google[0].tapInfoWindow(google[0].getMarkers().get(1));
        assertEquals("http://maps.google.com/maps?saddr=0.0,0.0&daddr=55.708,37.585", started(map).getDataString());
    }

    @Test
    public void theDescriptionSitesAndShareOpen() throws Exception {
        ContentActivity cafe = page(101);

        // The description is loaded into the WebView from an HTML string, so its markup, here a
        // bold phrase, is checked in the data of the last loadDataWithBaseURL.
        tap(cafe, "Подробнее");
        WebActivity description = next(cafe, WebActivity.class);
        assertTrue(shadowOf((WebView) description.findViewById(R.id.webViewContent)).getLastLoadDataWithBaseURL().data.contains("<b>детским меню</b>"));

        tap(cafe, "САЙТ И СОЦСЕТИ");
        ContentSitesActivity sites = next(cafe, ContentSitesActivity.class);
        // The sites screen shows a row only for the links the company has: contentSiteIn is
        // visible, contentSiteFb gone, and the VK row opens the company's VK page.
        assertEquals(View.VISIBLE, sites.findViewById(R.id.contentSiteIn).getVisibility());
        assertEquals(View.GONE, sites.findViewById(R.id.contentSiteFb).getVisibility());
        tap(sites, "ВКонтакте");
        assertEquals("https://vk.com/raduga_cafe", started(sites).getDataString());

        // Sharing to VK builds VK's share URL with the company's public page address
        // percent-encoded as its url parameter.
        tap(cafe, "Поделиться");
        ContentShareActivity share = next(cafe, ContentShareActivity.class);
        tap(share, "ВКонтакте");
        assertEquals("http://vk.com/share.php?url=https%3A%2F%2Fwww.discount-cards.example%2Fcompany%2F101", started(share).getDataString());
    }

    @Test
    public void aCompanyListsItsActionsThatOpen() throws Exception {
        // Shop 102 has two actions, so the button's label ends with 2.
        ContentActivity shop = page(102);

        tap(shop, "АКЦИИ КОМПАНИИ     2");
        ContentActionsActivity actions = next(shop, ContentActionsActivity.class);
        ListView list = actions.findViewById(R.id.actions);
        // The actions are listed by name in this order, and tapping the first opens it as a full
        // content page.
        assertEquals(List.of("Детские комбинезоны со скидкой", "Новогодняя ёлка для детей"), names(list));
        tapRow(list, 0);
        ContentActivity action = next(actions, ContentActivity.class);

        // The action's page shows the name of the company it belongs to, the action price in
        // roubles and its sale percentage.
        assertEquals("Детский магазин «Карапуз»", text(action, R.id.companyName));
        assertEquals("3500 руб.", text(action, R.id.contentPriceCurrent));
        assertEquals("-30%", text(action, R.id.contentActionSale));
    }

    @Test
    public void companyReviewsAreListedAndOneIsPosted() throws Exception {
        signIn("token-anna");
        ContentActivity cafe = page(101);

        // Signed in, so the tap opens the review screen rather than the refusal modal checked in
        // the next test.
        tap(cafe, R.id.contentReview);
        ReviewCompanyActivity reviews = next(cafe, ReviewCompanyActivity.class);
        ListView list = reviews.findViewById(R.id.reviews);
        assertEquals(2, items(list).size());
        // Two reviews with a total of 5 before anything is posted.
        assertEquals("Рейтинг: 5", text(reviews, R.id.reviewCompanyTotalRating));
        // Text plus a rating of 3 are sent; the list reaching three rows shows the server accepted
        // the review and the screen reloaded.
        type(reviews, R.id.reviewCompanyText, "Хорошо, но шумно.");
        ((RatingBar) reviews.findViewById(R.id.reviewCompanyRating)).setRating(3);
        tap(reviews, "Отправить");
        waitUntil(() -> items(list).size() == 3);

        // The total and the count follow the new list: if the two earlier ratings are fives, (5 +
        // 5 + 3) / 3 is about 4.33, shown as 4.
        assertEquals("Рейтинг: 4", text(reviews, R.id.reviewCompanyTotalRating));
        assertEquals(" Отзывы: 3", text(reviews, R.id.reviewCompanyCount));
        // The new review is the first row after the headers, so the newest is listed on top.
        assertEquals("Хорошо, но шумно.", text(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), R.id.reviewCellText));
    }

    @Test
    public void reviewsAreRefusedWhenSignedOut() throws Exception {
        // Signed out: the tap shows the sign-in-only message and starts no activity.
        ContentActivity cafe = page(101);

        tap(cafe, R.id.contentReview);

        assertEquals("Оставить отзыв могут только авторизованные пользователи!", modal(cafe));
        assertNull(started(cafe));
    }

    @Test
    public void aComplaintNeedsItsTextThenIsSent() throws Exception {
        signIn("token-anna");
        ContentActivity cafe = page(101);
        tap(cafe, R.id.contentNotSale);
        NotSaleCompanyActivity complaint = next(cafe, NotSaleCompanyActivity.class);
        // The complaint form shows the signed-in user's card number.
        assertEquals("4600000000011", text(complaint, R.id.notSaleCompanyNumber));

        // An empty text is stopped with a prompt; once text is typed the complaint is sent, and
        // the server records the text as its explanations.
        assertEquals("Опишите, что произошло", send(complaint));
        type(complaint, R.id.notSaleCompanyText, "Кассир не принял карту.");
        assertEquals("Жалоба успешно отправлена!", send(complaint));
        assertEquals("Кассир не принял карту.", api.data.getJSONObject("content").getJSONArray("complaints").getJSONObject(0).getString("explanations"));
    }

    @Test
    public void aLetterNeedsItsTextThenIsSent() throws Exception {
        signIn("token-anna");
        ContentActivity cafe = page(101);
        tap(cafe, R.id.contentWrite);
        WriteCompanyActivity letter = next(cafe, WriteCompanyActivity.class);

        // With no text typed, sending ends in the server-failure message; after typing, the letter
        // goes through and is stored with the signed-in user's email.
        assertEquals("Не удалось связаться с сервером. Попробуйте позднее", send(letter));
        type(letter, R.id.writeCompanyText, "Можно ли заказать торт?");
        assertEquals("Письмо успешно отправлено!", send(letter));
        assertEquals("anna@example.com", api.data.getJSONObject("content").getJSONArray("letters").getJSONObject(0).getString("email"));
    }

    @Test
    public void favouritesAreListedAfterTheEmptyState() throws Exception {
        // The list is opened here instead of through page() so the favourites screen can be
        // reached before anything is favoured; the page() calls below then reuse this list.
        inCity(1);
        main = open(ContentsActivity.class);
        settle(main);
        menu(main, Types.SideMenuItem.Favorits);
        FavoritsActivity empty = next(main, FavoritsActivity.class);
        // The empty state shows while there are no favourites.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.favoritsEmpty).getVisibility());

        // Signed out, a favourite is kept on the device, as the next test shows by writing the
        // stored list directly; a company and then an action are favoured.
        tap(page(101), R.id.contentFavoriteText);
        tap(page(201), R.id.contentFavoriteText);
        menu(main, Types.SideMenuItem.Favorits);
        FavoritsActivity favourites = next(main, FavoritsActivity.class);
        ListView list = favourites.findViewById(R.id.favorits);

        // The company 101 is listed first and the action 201 second, and tapping row 1 opens the
        // action with its JSON.
        assertEquals(List.of("Кафе «Радуга»", "Два десерта по цене одного"), names(list));
        tapRow(list, 1);
        assertEquals(201, new JSONObject(started(favourites).getStringExtra("jsonContent")).getInt("ident"));
    }

    @Test
    public void favouritesReloadedBeforeTheirLastPageKeepOneLoadingRowThatOpensNothing() throws Exception {
        // Seven stored ids leave part of the favourites unloaded on opening, so the list ends in
        // one loading footer.
        prefs().edit().putString("user_favorits_company", "{\"101\":101,\"102\":102,\"103\":103,\"104\":104,\"105\":105,\"106\":106,\"107\":107}").commit();
        ActivityController<FavoritsActivity> favourites = launch(FavoritsActivity.class);
        ListView list = favourites.get().findViewById(R.id.favorits);
        assertEquals(1, list.getFooterViewsCount());

        // With six ids stored, returning to the screen reloads it; the reload still leaves a
        // single footer, not a second one beside the first.
        prefs().edit().putString("user_favorits_company", "{\"101\":101,\"102\":102,\"103\":103,\"104\":104,\"105\":105,\"106\":106}").commit();
        back(favourites);
        assertEquals(1, list.getFooterViewsCount());
        // The footer is no item, so tapping it starts nothing.
        tapRow(list, list.getCount() - 1); // the loading row
        assertNull(started(favourites.get()));
    }

    @Test
    public void theDeleteConfirmationHidesTheSuccessIconAndKeepsIt() throws Exception {
        UserReviewCompanyActivity review = open(UserReviewCompanyActivity.class);

        // Delete asks for confirmation in the shared modal, which hides the success icon for that
        // question while its drawable stays set.
        tap(review, "Удалить");

        ImageView success = review.findViewById(R.id.modalIconSuccess);
        assertEquals(View.GONE, success.getVisibility());
        assertNotNull(success.getDrawable());
        assertFalse(modal(review).isEmpty());
    }
}
