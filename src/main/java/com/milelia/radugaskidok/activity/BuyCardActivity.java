/*
 * Shows a card purchase summary built from intent extras: the card type in the title, the total
 * price and the term in days. Pressing the buy button opens a web page through an ACTION_VIEW
 * intent, passing the stored token, card type, price, term and country as query parameters.
 */
package com.milelia.radugaskidok.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Types;

public class BuyCardActivity extends BaseActivity {

    String type;
    String price;
    String term;
    int country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        String priceTotal = intent.getStringExtra("priceTotal");
        price = intent.getStringExtra("price");
        term = intent.getStringExtra("term");
        // Country falls back to 0 when the extra is absent.
        country = intent.getIntExtra("country", 0);

        this.setNavBarLeftButton(Types.NavBarButtonType.Back);

        //set title
        this.setNavBarTitle("Купить карту");

        LinearLayout layout = (LinearLayout) this.lInflater.inflate(R.layout.layout_buy_card, content, false);
        content.addView(layout);

        TextView buyCardTitle = (TextView) content.findViewById(R.id.buyCardTitle);
        TextView buyCardPrice = (TextView) content.findViewById(R.id.buyCardPrice);
        TextView buyCardTotal = (TextView) content.findViewById(R.id.buyCardTotal);
        TextView buyCardTerm = (TextView) content.findViewById(R.id.buyCardTerm);

        buyCardTitle.setText(String.format("Карта %s", type));
        // Both the price and the total views show priceTotal; the separate price extra is used
        // only in the purchase request.
        buyCardPrice.setText(priceTotal);
        buyCardTotal.setText(priceTotal);
        buyCardTerm.setText(String.format("%s дней", term));
    }

    public void onBuyCard(View view) {
        // Country is formatted with %d, and the other values are placed into the query string
        // exactly as received.
        String sendingUrl = String.format("http://www.discount-cards.example/mobile_api/buy_onl_card.php?tocken=%s&statusCard=%s&price=%s&term=%s&country=%d", this.getTocken(), type, price, term, country);
        Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sendingUrl));
        startActivity(urlIntent);
    }
}
