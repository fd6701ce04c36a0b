/*
 * Looks up a card by its typed number and shows its details through data binding. onCheckCard
 * sends the number to the check-card request, and onLoadFinished binds the returned card and sets
 * isLoad. While a card is shown, the same button clears it instead of searching again.
 */
package com.milelia.radugaskidok.activity;

import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.databinding.LayoutCheckCardBinding;
import com.milelia.radugaskidok.models.CardInfoModel;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCardActivity extends BaseActivity {

    EditText input;
    Boolean isLoad = false;
    LayoutCheckCardBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Проверить карту");

        LinearLayout result = (LinearLayout)lInflater.inflate(R.layout.layout_check_card, content, false);
        content.addView(result);

        input = result.findViewById(R.id.checkCardNum);

        binding = DataBindingUtil.bind(result);
        binding.setCard(null);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        if(loader.getId() == Constants.REQUEST_COMPANY_CHECK_CARD) {
            try {
                JSONObject json = new JSONObject(data);
                // Only a non-null cardInfo binds a card and sets isLoad; otherwise the next press
                // searches again.
                if (!json.isNull("cardInfo")) {
                    CardInfoModel model = CardInfoModel.getModel(json.getJSONObject("cardInfo"));

                    binding.setCard(model);
                    isLoad = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void onCheckCard(View view) {
        // A second press clears the shown card
        if(isLoad) {
            binding.setCard(null);
            isLoad = false;
            return;
        }

        String cardNum = input.getText().toString();

        // An empty field sends no request.
        if(cardNum.isEmpty()) {
            return;
        }

        loadIndicator.setVisibility(View.VISIBLE);

        Bundle data = new Bundle();
        data.putString("url_key", "mobile_api/json_check_card_info");
        // The number goes into the parameter string exactly as typed.
        data.putString("url_array_params", String.format("numCard=%s", cardNum));

        // Destroyed first so the reused id does not keep the previous number's loader.
        getLoaderManager().destroyLoader(Constants.REQUEST_COMPANY_CHECK_CARD);
        getLoaderManager().initLoader(Constants.REQUEST_COMPANY_CHECK_CARD, data, this).forceLoad();
    }
}
