/*
 * Each test starts from the contents screen, then picks a side menu item and follows the screen it
 * opens. openMain chooses city 1 and opens that screen before any menu item is used. Results are
 * read from three places: the intent a screen starts, the text that send returns, or the JSON that
 * the local API server keeps in api.data.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Switch;

import com.milelia.radugaskidok.activity.ContentsActivity;
import com.milelia.radugaskidok.activity.NotificationActivity;
import com.milelia.radugaskidok.activity.ReviewAppActivity;
import com.milelia.radugaskidok.activity.WebActivity;
import com.milelia.radugaskidok.models.Types;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The side menu's app review, notification switch, contacts and FAQ pages. */
@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest extends ContentScreens {
    /**
     * Set by openMain and shared by the steps of one test. Every menu call here goes through this
     * screen, even after a sub-screen has been reached.
     */
    ContentsActivity main;

    void openMain() throws Exception {
        inCity(1);
        main = open(ContentsActivity.class);
        settle(main);
    }

    @Test
    public void theAppIsRatedUpInTheStoreOrDownByTheForm() throws Exception {
        openMain();
        menu(main, Types.SideMenuItem.ReviewApp);
        ReviewAppActivity review = next(main, ReviewAppActivity.class);

        tap(review, "Да");
        // A yes answer is expected to start a view of this app's store page, which is read back
        // from the intent the review screen started.
        assertEquals("https://play.google.com/store/apps/details?id=com.milelia.radugaskidok", started(review).getDataString());
        tap(review, "Нет");
        // Before any text is typed, send is expected to return the connection-error message. After
        // typing, the same send succeeds and the text becomes the first entry of
        // content.appReviews.
        assertEquals("Не удалось связаться с сервером. Попробуйте позднее", send(review));
        type(review, R.id.reviewAppText, "Добавьте тёмную тему.");
        assertEquals("Отзыв успешно отправлен!", send(review));
        assertEquals("Добавьте тёмную тему.", api.data.getJSONObject("content").getJSONArray("appReviews").getJSONObject(0).getString("text"));
    }

    @Test
    public void theNotificationSwitchIsReadAndChanged() throws Exception {
        signIn("token-anna");
        openMain();
        // Opens the notification page only after exactly one device is stored under
        // content.devices. This way the switch shows a state that belongs to a stored device.
        waitUntil(() -> api.data.optJSONObject("content").optJSONObject("devices").length() == 1);
        menu(main, Types.SideMenuItem.Notification);
        NotificationActivity notifications = next(main, NotificationActivity.class);
        Switch on = notifications.findViewById(R.id.switchNotif);
        assertTrue(on.isChecked());

        on.performClick();
        settle(notifications);
        // The page is opened again from the menu, so the unchecked switch has to come from the
        // stored state and not from the old view.
        menu(main, Types.SideMenuItem.Notification);
        NotificationActivity again = next(main, NotificationActivity.class);

        assertFalse(((Switch) again.findViewById(R.id.switchNotif)).isChecked());
    }

    String page(WebActivity web) {
        // Returns the HTML last passed to loadDataWithBaseURL on the page's WebView, as the
        // Robolectric shadow records it.
        return shadowOf((WebView) web.findViewById(R.id.webViewContent)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theContactsAndFaqPagesShowWithTheirLinks() throws Exception {
        openMain();
        menu(main, Types.SideMenuItem.Contacts);
        WebActivity contacts = next(main, WebActivity.class);
        assertTrue(page(contacts).contains("Телефон: 8 800 000-00-00"));

        WebView view = contacts.findViewById(R.id.webViewContent);
        // Calls the screen's own WebViewClient the way a tapped link would, and expects it to open
        // the contact page as a new WebActivity.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.app.example/page.php?identPage=contacts&identContact=1");
        assertTrue(page(next(contacts, WebActivity.class)).contains("Офис в Москве"));

        menu(main, Types.SideMenuItem.HowUseCard);
        assertTrue(page(next(main, WebActivity.class)).contains("Покажите карту на кассе"));
    }
}
