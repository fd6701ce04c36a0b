/*
 * Shows one of the user's company reviews, read as JSON from the "user_review_company_temp"
 * preference and bound to the layout through data binding. The preference is re-read on each
 * resume, so text saved by the edit screen, which writes the same preference, shows on return.
 * Deleting asks for confirmation first. Confirming sends the delete request, and a reply that
 * isReplyYes accepts closes the screen through the handler.
 */
package com.milelia.radugaskidok.activity;

import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.databinding.LayoutUserReviewCompanyBinding;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ReviewModel;
import com.milelia.radugaskidok.models.Types;

public class UserReviewCompanyActivity extends BaseActivity {

    LayoutUserReviewCompanyBinding binding;
    ReviewModel model;

    /**
     * Message 2 closes the screen. Posting it defers the back navigation until the load callback
     * has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 2) {
                onBackPressed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Создаём элементы
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Мои отзывы");

        LinearLayout contentLayout = (LinearLayout)lInflater.inflate(R.layout.layout_user_review_company, content, false);
        content.addView(contentLayout);
        // Binds the already inflated layout, so the binding sets values into the views just added
        // to content.
        binding = DataBindingUtil.bind(contentLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the model and the binding are refreshed here rather than in onCreate, so returning
        // from the edit screen shows its saved version.
        model = ReviewModel.getModel(loadStringPref("user_review_company_temp"));
        binding.setReview(model);
    }

    //____________________________________________________________________________________________________________________
    // МОДАЛЬНОЕ ОКНО
    //____________________________________________________________________________________________________________________

    @Override
    public void onModalConfirmYes(View view) {
        modal.setVisibility(View.GONE);
        loadIndicator.setVisibility(View.VISIBLE);

        Bundle bundle = new Bundle();
        bundle.putString("url_key", "mobile_api/json_review_delete");
        // The review ident goes into the query alongside the token; an ident of 15 gives
        // "...&reviewIdent=15".
        bundle.putString("url_array_params", String.format("tocken=%s&reviewIdent=%d", getTocken(), model.ident));
        // Destroy, then init, so a repeated delete starts a new request instead of reusing the
        // earlier loader.
        getLoaderManager().destroyLoader(Constants.REQUEST_REVIEW_USER_COMPANY_DELETE);
        getLoaderManager().initLoader(Constants.REQUEST_REVIEW_USER_COMPANY_DELETE, bundle, this).forceLoad();
    }

    //____________________________________________________________________________________________________________________
    // НАЖАТИЯ НА КНОПКИ
    //____________________________________________________________________________________________________________________
    public void onEditReview(View view) {
        // No extras are passed, because the edit screen reads the review from the same preference.
        Intent intent = new Intent(this, UserReviewCompanyEditActivity.class);
        startActivity(intent);
    }

    public void onDeleteReview(View view) {
        showConfirmModal("Вы действительно хотите удалить отзыв?");
    }

    //____________________________________________________________________________________________________________________
    // ЗАГРУЗЧИКИ
    //____________________________________________________________________________________________________________________
    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);
        // Only a "result" of "yes" (deleted) closes the screen; otherwise the review stays under
        // the error.
        if (isReplyYes(data)) handler.sendEmptyMessage(2);
    }


}
