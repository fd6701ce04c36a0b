/*
 * Tests the user's own product and company reviews through the list, the review screen, its edit
 * screen and the delete confirm. Each test signs in, launches the reviews list (the menu extra 1
 * picks the company tab) and taps a row. It drives the review screen through an
 * ActivityController, so back can resume it and show reloaded text. Results are read from the
 * screen, from stars, and from the server's shop reviews through shopReview. The failure tests
 * call api.stop before sending, then expect the error modal and an unchanged screen.
 */
package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.milelia.radugaskidok.activity.UserReviewCompanyActivity;
import com.milelia.radugaskidok.activity.UserReviewCompanyEditActivity;
import com.milelia.radugaskidok.activity.UserReviewProductActivity;
import com.milelia.radugaskidok.activity.UserReviewProductEditActivity;
import com.milelia.radugaskidok.activity.UserReviewsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ReviewsTest extends OrderScreens {
    /** The user's product reviews: one opened with its stars, edited on the server, then deleted after the confirm. */
    @Test
    public void productReviewViewedEditedDeleted() throws Exception {
        signIn("token-anna");
        ActivityController<UserReviewsActivity> reviews = launch(UserReviewsActivity.class);
        ListView list = reviews.get().findViewById(R.id.userProductReviews);
        assertEquals(2, rows(list).size());
        tapRow(list, 0);
        // A controller is kept for the review screen so back can resume it after the edit screen
        // closes.
        ActivityController<UserReviewProductActivity> review = launchNext(reviews.get(), UserReviewProductActivity.class);
        assertEquals("Ракета получилась как настоящая.", text(review.get().findViewById(R.id.content), R.id.userReviewProductText));
        assertEquals("Конструктор «Космодром»", text(review.get().findViewById(R.id.content), R.id.userReviewProductName));
        // All five stars are lit.
        assertEquals("11111", stars(review.get()));

        tap(review.get(), "Изменить");
        UserReviewProductEditActivity edit = next(review.get(), UserReviewProductEditActivity.class);
        type(edit, R.id.reviewProductEditText, "Собрали за выходные.");
        ((RatingBar) edit.findViewById(R.id.reviewProductEditRating)).setRating(3);
        tap(edit, "Отправить");
        settle(edit);
        assertTrue(edit.isFinishing());
        back(review);
        assertEquals("Собрали за выходные.", text(review.get().findViewById(R.id.content), R.id.userReviewProductText));
        // After the reload the review is kept as JSON under user_review_product_temp, and that
        // JSON carries cityName.
        assertEquals("Москва", new JSONObject(prefs().getString("user_review_product_temp", "")).optString("cityName"));
        assertEquals("11100", stars(review.get()));
        assertEquals("Собрали за выходные.", shopReview(4).getString("comment"));
        assertEquals(3, shopReview(4).getInt("rating"));

        tap(review.get(), "Удалить");
        assertEquals("Вы действительно хотите удалить отзыв?", modal(review.get()));
        // Yes on the confirm deletes review 4 on the server and finishes the screen. The resumed
        // list drops to one row.
        review.get().findViewById(R.id.modalBtnConfirmYes).performClick();
        settle(review.get());
        assertTrue(review.get().isFinishing());
        assertEquals(null, shopReview(4));
        back(reviews);
        assertEquals(1, rows(list).size());
    }

    /** The user's company reviews: one opened with its stars, edited, then deleted after the confirm. */
    @Test
    public void companyReviewViewedEditedDeleted() throws Exception {
        signIn("token-anna");
        // The extra menu set to 1 opens the list on the company tab.
        ActivityController<UserReviewsActivity> reviews = launch(UserReviewsActivity.class, new Intent().putExtra("menu", 1));
        ListView list = reviews.get().findViewById(R.id.userCompanyReviews);
        assertEquals("Кафе «Радуга»", text(rows(list).get(0), R.id.userReviewCellName));
        tapRow(list, 0);
        ActivityController<UserReviewCompanyActivity> review = launchNext(reviews.get(), UserReviewCompanyActivity.class);
        assertEquals("Очень уютно, детям понравилось.", text(review.get().findViewById(R.id.content), R.id.userReviewProductText));
        assertEquals("11111", stars(review.get()));

        tap(review.get(), "Изменить");
        UserReviewCompanyEditActivity edit = next(review.get(), UserReviewCompanyEditActivity.class);
        type(edit, R.id.reviewCompanyText, "Уютно, но шумно.");
        ((RatingBar) edit.findViewById(R.id.reviewCompanyRating)).setRating(4);
        tap(edit, "Отправить");
        settle(edit);
        back(review);
        assertEquals("Уютно, но шумно.", text(review.get().findViewById(R.id.content), R.id.userReviewProductText));
        // A rating of 4 reads 11110.
        assertEquals("11110", stars(review.get()));

        tap(review.get(), "Удалить");
        review.get().findViewById(R.id.modalBtnConfirmYes).performClick();
        settle(review.get());
        assertTrue(review.get().isFinishing());
        back(reviews);
        assertEquals(0, rows(list).size());
        // With the only company review gone, the list is empty and the empty placeholder is
        // visible.
        assertEquals(View.VISIBLE, reviews.get().findViewById(R.id.userReviewsEmpty).getVisibility());
    }

    /** An edited company review is changed on the server (ContentApi answers json_review_company). */
    @Test
    public void companyReviewEditStored() throws Exception {
        signIn("token-anna");
        ActivityController<UserReviewsActivity> reviews = launch(UserReviewsActivity.class, new Intent().putExtra("menu", 1));
        ListView list = reviews.get().findViewById(R.id.userCompanyReviews);
        tapRow(list, 0);
        ActivityController<UserReviewCompanyActivity> review = launchNext(reviews.get(), UserReviewCompanyActivity.class);
        tap(review.get(), "Изменить");
        UserReviewCompanyEditActivity edit = next(review.get(), UserReviewCompanyEditActivity.class);
        type(edit, R.id.reviewCompanyText, "Уютно, но шумно.");
        tap(edit, "Отправить");
        settle(edit);
        back(review);
        // The review screen is finished by hand so the resumed list shows the edited text in its
        // row.
        review.get().finish();
        back(reviews);
        assertEquals("Уютно, но шумно.", text(rows(list).get(0), R.id.userReviewCellText));
    }

    /** The same for a product review: the edit, and then the delete, the server never gets leave the screen under the error. */
    @Test
    public void productReviewEditFailed() throws Exception {
        signIn("token-anna");
        ActivityController<UserReviewsActivity> reviews = launch(UserReviewsActivity.class);
        tapRow(reviews.get().findViewById(R.id.userProductReviews), 0);
        ActivityController<UserReviewProductActivity> review = launchNext(reviews.get(), UserReviewProductActivity.class);
        tap(review.get(), "Изменить");
        UserReviewProductEditActivity edit = next(review.get(), UserReviewProductEditActivity.class);
        type(edit, R.id.reviewProductEditText, "Собрали за выходные.");
        // After api.stop both the edit and the later delete fail. The error modal shows, neither
        // screen finishes, and the review keeps its old text.
        api.stop();
        tap(edit, "Отправить");
        settle(edit);
        assertEquals("Не удалось связаться с сервером. Попробуйте позднее", modal(edit));
        assertFalse(edit.isFinishing());
        back(review);
        assertEquals("Ракета получилась как настоящая.", text(review.get().findViewById(R.id.content), R.id.userReviewProductText));
        tap(review.get(), "Удалить");
        review.get().findViewById(R.id.modalBtnConfirmYes).performClick();
        settle(review.get());
        assertFalse(review.get().isFinishing());
    }

    /** An edit the server never gets is not shown as saved: the screen stays with the error and the review keeps its text. */
    @Test
    public void companyReviewEditFailed() throws Exception {
        signIn("token-anna");
        ActivityController<UserReviewsActivity> reviews = launch(UserReviewsActivity.class, new Intent().putExtra("menu", 1));
        tapRow(reviews.get().findViewById(R.id.userCompanyReviews), 0);
        ActivityController<UserReviewCompanyActivity> review = launchNext(reviews.get(), UserReviewCompanyActivity.class);
        tap(review.get(), "Изменить");
        UserReviewCompanyEditActivity edit = next(review.get(), UserReviewCompanyEditActivity.class);
        type(edit, R.id.reviewCompanyText, "Уютно, но шумно.");
        api.stop();
        tap(edit, "Отправить");
        settle(edit);
        assertEquals("Не удалось связаться с сервером. Попробуйте позднее", modal(edit));
        assertFalse(edit.isFinishing());
        back(review);
        assertEquals("Очень уютно, детям понравилось.", text(review.get().findViewById(R.id.content), R.id.userReviewProductText));
    }

    /** The Company tab chosen while the product list loads again (back from a review) shows the company list alone. */
    @Test
    public void companyTabChosenWhileProductsLoad() throws Exception {
        signIn("token-anna");
        ActivityController<UserReviewsActivity> reviews = launch(UserReviewsActivity.class);
        ListView products = reviews.get().findViewById(R.id.userProductReviews), companies = reviews.get().findViewById(R.id.userCompanyReviews);
        tapRow(products, 0);
        started(reviews.get(), UserReviewProductActivity.class);
        // Takes the list through pause, stop, restart, start and resume, as if returning from the
        // review, so the product list loads again. Companies is tapped while that load is running.
        reviews.pause().stop().restart().start().resume();
        tap(find(reviews.get(), "Компании"));
        // Waits until both lists are filled, two products and one company, before checking that
        // only the company list is visible.
        waitUntil(() -> items(products).size() == 2 && items(companies).size() == 1);
        assertEquals(View.GONE, products.getVisibility());
        assertEquals(View.VISIBLE, companies.getVisibility());
    }

    /** The five stars, left to right: 1 lit, 0 not. */
    private String stars(Activity activity) {
        StringBuilder stars = new StringBuilder();
        collectStars(activity.findViewById(R.id.content), stars);
        return stars.toString();
    }

    private void collectStars(View view, StringBuilder stars) {
        // Walks the view tree depth first, so digits come out in layout order. Any shown ImageView
        // adds a digit: 1 for the active star resource, 0 otherwise. The result is therefore five
        // digits only while the stars are the only shown images.
        if (view instanceof ImageView && view.isShown())
            stars.append(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.mipmap.ic_product_star_active ? 1 : 0);
        // The loop condition checks instanceof on each pass, so a leaf view adds nothing more.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            collectStars(((ViewGroup) view).getChildAt(i), stars);
    }

    private JSONObject shopReview(int id) throws Exception {
        // Returns the review with that id from shop.reviews in the server data. The delete test
        // expects null once the review is gone.
        return ApiServer.find(api.data.getJSONObject("shop"), "reviews", "id", id);
    }
}
