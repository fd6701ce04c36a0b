package com.milelia.radugaskidok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.milelia.radugaskidok.activity.ProductReviewsActivity;
import com.milelia.radugaskidok.activity.ShopProductActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShopProductTest extends ShopScreens {
    /** The product page as BaseActivity.showProduct opens it, once its product has loaded. */
    private ActivityController<ShopProductActivity> page(int ident, int category) {
        ActivityController<ShopProductActivity> page = controller(ShopProductActivity.class, new Intent()
                .putExtra("productName", "Товар").putExtra("productIdent", ident).putExtra("categoryIdent", category));
        waitUntil(() -> page.get().findViewById(R.id.shopProductScroll).getVisibility() == View.VISIBLE);
        return page;
    }

    private View content(ShopProductActivity page) {
        return page.findViewById(R.id.shopProductScroll);
    }

    private int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void reviewsListTheirStarsCountAUsefulVoteOnceAndTakeANewReview() throws Exception {
        inCity(1);
        ActivityController<ShopProductActivity> product = page(101, 11);
        tap(find(content(product.get()), "Отзывы (3)"));
        ProductReviewsActivity reviews = follow(product.get(), ProductReviewsActivity.class);
        ListView list = reviews.findViewById(R.id.productReviews);
        draw(list);
        waitUntil(() -> texts(list).contains("|Всего отзывов: 3|Оценка: 4|Ирина|21.03.2024|Неплохо, но цена высокая.|Полезный отзыв? |0|2|"));
        ViewGroup stars = (ViewGroup) ((ViewGroup) rows(list).get(1)).getChildAt(0);
        for (int i = 0; i < 5; i++)
            assertEquals(i < 4 ? R.mipmap.ic_product_star_active : R.mipmap.ic_product_star_inactive, image(stars.getChildAt(i)));

        rows(list).get(2).findViewById(R.id.productReviewCellLikeButton).performClick();
        JSONObject voted = api.data.getJSONObject("shop").getJSONArray("reviews").getJSONObject(2);
        waitUntil(() -> voted.optInt("usefulUp") == 1);
        View row = rows(list).get(2);
        assertTrue(texts(row).contains("|1|"));
        assertFalse(row.findViewById(R.id.productReviewCellLikeButton).hasOnClickListeners());
        assertFalse(row.findViewById(R.id.productReviewCellDislikeButton).hasOnClickListeners());

        View form = rows(list).get(0);
        ((EditText) form.findViewById(R.id.reviewProductEditName)).setText("Пётр");
        ((EditText) form.findViewById(R.id.reviewProductEditText)).setText("Собрали за вечер.");
        ((RatingBar) form.findViewById(R.id.reviewProductEditRating)).setRating(2);
        tap(find(form, "Отправить"));
        waitUntil(() -> {
            draw(list);
            return texts(list).contains("|Всего отзывов: 4|Оценка: 3|Пётр|");
        });
        assertTrue(texts(list).contains("|Пётр|" + new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date()) + "|Собрали за вечер.|"));
        product.pause().resume();
        waitUntil(() -> texts(content(product.get())).contains("|Отзывы (4)|"));
    }
}
