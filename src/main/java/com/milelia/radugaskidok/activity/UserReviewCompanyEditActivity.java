/*
 * Edits one company review. The review text and rating come from the "user_review_company_temp"
 * preference, while name and email are prefilled from the stored user info. The rating bar keeps
 * _rating current as a whole-number string. Submit copies name, text and rating into the model and
 * sends the fields through the loader. onLoadFinished sorts the reply into a refusal, a failure or
 * a success; only on success does it write the updated model back to the preference and close, and
 * the review screen picks that up on resume.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Loader;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ReviewModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReviewCompanyEditActivity extends BaseActivity {

    LinearLayout scroll;

    EditText name;
    EditText email;
    EditText text;

    ReviewModel model;
    /**
     * The rating as a whole-number string, ready both for the request and for Integer.parseInt on
     * submit.
     */
    String _rating;

    /**
     * Closing runs from the message queue, after onLoadFinished has returned.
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
        setNavBarTitle("Редактирование отзыва");

        getIntent();
        model = ReviewModel.getModel(loadStringPref("user_review_company_temp"));

        LinearLayout contentLayout = (LinearLayout)lInflater.inflate(R.layout.layout_user_review_company_edit, content, false);
        content.addView(contentLayout);

        scroll = contentLayout.findViewById(R.id.userReviewCompanyEditScroll);

        LinearLayout newLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.review_company_edit, null);
        scroll.addView(newLayout);

        name = newLayout.findViewById(R.id.reviewCompanyName);
        email = newLayout.findViewById(R.id.reviewCompanyEmail);
        text = newLayout.findViewById(R.id.reviewCompanyText);

        // Name and email come from the user's profile, not from the review; only the text is taken
        // from the review.
        UserModel userModel = UserModel.getModel(loadStringPref("user_info"));

        name.setText(userModel.name);
        email.setText(userModel.email);
        text.setText(model.text);

        // Рейтинг
        RatingBar ratingBar = newLayout.findViewById(R.id.reviewCompanyRating);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Layer 2 of a rating bar's layer drawable is its filled-star progress layer, so only the
        // filled stars are tinted with this colour.
        stars.getDrawable(2).setColorFilter(Color.parseColor("#EF7F1A"), PorterDuff.Mode.SRC_ATOP);
        // Math.round on the float rating rounds half up: 3.5 gives "4", and 4.4 gives "4".
        _rating = String.format("%d", Math.round(model.rating));
        ratingBar.setRating(model.rating);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser is not checked, so any change of the bar updates _rating.
                _rating = String.format("%d", Math.round(rating));
            }
        });
    }

    //____________________________________________________________________________________________________________________
    // НАЖАТИЯ НА КНОПКИ
    //____________________________________________________________________________________________________________________
    public void onReviewCompanySubmit(View view) {
        loadIndicator.setVisibility(View.VISIBLE);

        String _name = name.getText().toString();
        String _email = email.getText().toString();
        String _text = text.getText().toString();

        // The model is changed before the request, but it reaches the preference only after a kept
        // edit. A refused edit therefore leaves the stored review as it was.
        model.userName = _name;
        model.text = _text;
        model.rating = Integer.parseInt(_rating);

        Bundle bundle = new Bundle();
        bundle.putString("url_key", "mobile_api/json_review_company");

        // Name, email and text are sent only when non-empty, under the same keys in both the name
        // list and the value bundle. The two idents, the token and the rating are always sent.
        ArrayList<String> params = new ArrayList<>();
        if (!_name.isEmpty()) params.add("name");
        if (!_email.isEmpty()) params.add("email");
        if (!_text.isEmpty()) params.add("text");
        params.add("reviewIdent");
        params.add("companyIdent");
        params.add("tocken");
        params.add("rating");
        bundle.putStringArrayList("url_params_key", params);

        Bundle bundle_loader = new Bundle();
        if (!_name.isEmpty()) bundle_loader.putString("name", _name);
        if (!_email.isEmpty()) bundle_loader.putString("email", _email);
        if (!_text.isEmpty()) bundle_loader.putString("text", _text);
        bundle_loader.putString("reviewIdent", String.format("%d", model.ident));
        bundle_loader.putString("companyIdent", String.format("%d", model.companyIdent));
        bundle_loader.putString("tocken", getTocken());
        bundle_loader.putString("rating", _rating);
        bundle.putBundle("url_values_key", bundle_loader);

        // Destroying first makes initLoader build a new loader from this bundle rather than reuse
        // the previous one.
        getLoaderManager().destroyLoader(Constants.REQUEST_USER_REVIEW_COMPANY);
        getLoaderManager().initLoader(Constants.REQUEST_USER_REVIEW_COMPANY, bundle, this).forceLoad();
        // The keyboard is hidden right after the request starts, not when the reply comes.
        View view_focus = getCurrentFocus();
        if (view_focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view_focus.getWindowToken(), 0);
        }
    }

    //____________________________________________________________________________________________________________________
    // ЗАГРУЗЧИКИ
    //____________________________________________________________________________________________________________________
    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        // A kept edit is answered with the company's refreshed reviews under "result"; a refused
        // one with a "result" of "no" and the reason in "msg".
        String result = "";
        String msg = "";

        try {
            JSONObject json = new JSONObject(data);
            if (!json.isNull("result")) result = json.getString("result");
            if (!json.isNull("msg")) msg = json.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing "result", or data that fails to parse, leaves result empty and gives the
        // connection error. A "result" of "no" shows the server's msg, which is empty if the reply
        // had none.
        if (result.contentEquals("no")) showBadModal("Ошибка", msg);
        else if (result.isEmpty()) showBadModal("Ошибка", "Не удалось связаться с сервером. Попробуйте позднее");
        else {
            // Only a kept edit is saved locally, so the review screen shows the new text on
            // return; then the screen closes.
            saveStringPref("user_review_company_temp", model.getJSON());
            handler.sendEmptyMessage(2);
        }
    }
}
