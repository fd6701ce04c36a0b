/*
 * Lists the discount-card terms on sale for the card type named in the cardType extra, and opens
 * the purchase screen for the tapped term. onCreate sets the nav bar, inflates the list into the
 * base content area, then fills models with four hard-coded terms of 30, 90, 180 and 360 days,
 * either VIP or CLASSIC. VIP amounts are replaced for two stored country idents. The click
 * listener reads the tapped BuyCardModel back from buyCardAdapter and passes its fields to
 * BuyCardActivity as extras, so those extra keys are what that screen depends on.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.BuyCardAdapter;
import com.milelia.radugaskidok.models.BuyCardModel;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;

public class BuyCardSelectActivity extends BaseActivity{
    /**
     * Holds the activity itself, because inside the anonymous click listener below `this` refers
     * to the listener rather than the activity.
     */
    Context thisContext;
    ListView listCard;
    ArrayList<BuyCardModel> models;
    BuyCardAdapter buyCardAdapter;
    String cardType;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setNavBarLeftButton(Types.NavBarButtonType.Back);

        Intent i = getIntent();
        cardType = i.getStringExtra("cardType");

        // The cardType extra must be present: getStringExtra returns null when it is missing, and
        // equals would then throw. Any value other than "vip" falls through to the CLASSIC title
        // and terms.
        if(cardType.equals("vip")){
            setNavBarTitle("VIP карта");
        }else{
            setNavBarTitle("CLASSIC карта");
        }

        LinearLayout buyCardSelectLayout = (LinearLayout)lInflater.inflate(R.layout.layout_buy_card_select, content, false);
        listCard = buyCardSelectLayout.findViewById(R.id.buyCardSelect);

        content.addView(buyCardSelectLayout);

        thisContext = this;

        // The listener is registered before buyCardAdapter exists. Clicks can only arrive once the
        // list has its adapter, which is set at the end of onCreate.
        listCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row position indexes models in the order the terms are added below, so
                // reordering the additions reorders both the screen and what each tap buys.
                BuyCardModel model = buyCardAdapter.getModel(position);

                Intent CategIntent = new Intent(thisContext, BuyCardActivity.class);

                CategIntent.putExtra("price", model.price);
                CategIntent.putExtra("type", model.type);
                CategIntent.putExtra("description", model.description);
                CategIntent.putExtra("priceText", model.priceText);
                CategIntent.putExtra("priceTotal", model.priceTotal);
                CategIntent.putExtra("term", model.term);
                CategIntent.putExtra("country", model.country);

                startActivity(CategIntent);
            }
        });

        models = new ArrayList<BuyCardModel>();


        // The stored country ident decides the VIP overrides. The Integer is unboxed by the ==
        // comparisons against the int literals.
        Integer country = loadIntPref("country_ident");

        if(cardType.equals("vip")){
            BuyCardModel m = new BuyCardModel();
            m.description = "Скидки на 30 дней";
            m.priceText = "";
            m.priceTotal = "149 руб.";
            m.term = "30";
            m.price = "149";
            m.type = "VIP";
            m.priceRu = "";

            // For 23348 the shown total and the price both change. For 23347 price keeps the ruble
            // figure, priceTotal shows another amount and priceRu adds the ruble line. No ident
            // can match both ifs, so their order does not matter.
            if (country == 23348) {
                m.priceText = "";
                m.priceTotal = "800 тг.";
                m.price = "800";
            }
            if (country == 23347) {
                m.priceText = "";
                m.priceTotal = "5 руб.";
                m.price = "149";
                m.priceRu = "или 149 российских рублей";
            }
            m.country = country;

            models.add(m);

            m = new BuyCardModel();
            m.description = "Скидки на 90 дней";
            // Each savings figure is the 30-day price times the number of months, minus this
            // price: 3 × 149 = 447, and 447 − 400 = 47.
            m.priceText = "(экономия 47 руб.)";
            m.priceTotal = "400 руб.";
            m.term = "90";
            m.price = "400";
            m.type = "VIP";
            m.priceRu = "";

            if (country == 23348) {
                // Same rule with the overridden base: 3 × 800 = 2400, and 2400 − 2200 = 200. For
                // 23347 it gives 3 × 5 = 15, and 15 − 13 = 2.
                m.priceText = "(экономия 200 тг.)";
                m.priceTotal = "2200 тг.";
                m.price = "2200";
            }
            if (country == 23347) {
                m.priceText = "(экономия 2 руб.)";
                m.priceTotal = "13 руб.";
                m.price = "400";
                m.priceRu = "или 400 российских рублей";
            }
            m.country = country;

            models.add(m);

            m = new BuyCardModel();
            m.description = "Скидки на 180 дней";
            // 6 × 149 = 894, and 894 − 650 = 244.
            m.priceText = "(экономия 244 руб.)";
            m.priceTotal = "650 руб.";
            m.term = "180";
            m.price = "650";
            m.type = "VIP";
            m.priceRu = "";

            if (country == 23348) {
                m.priceText = "(экономия 1300 тг.)";
                m.priceTotal = "3500 тг.";
                m.price = "3500";
            }
            if (country == 23347) {
                m.priceText = "(экономия 9 руб.)";
                m.priceTotal = "21 руб.";
                m.price = "650";
                m.priceRu = "или 650 российских рублей";
            }
            m.country = country;

            models.add(m);

            m = new BuyCardModel();
            m.description = "Скидки на 360 дней";
            // 12 × 149 = 1788, and 1788 − 1190 = 598. The overrides follow the same rule: 12 × 800
            // − 6500 = 3100 and 12 × 5 − 39 = 21.
            m.priceText = "(экономия 598 руб.)";
            m.priceTotal = "1190 руб.";
            m.term = "360";
            m.price = "1190";
            m.type = "VIP";
            m.priceRu = "";

            if (country == 23348) {
                m.priceText = "(экономия 3100 тг.)";
                m.priceTotal = "6500 тг.";
                m.price = "6500";
            }
            if (country == 23347) {
                m.priceText = "(экономия 21 руб.)";
                m.priceTotal = "39 руб.";
                m.price = "1190";
                m.priceRu = "или 1190 российских рублей";
            }
            m.country = country;

            models.add(m);
        }else{
            // CLASSIC terms have no country overrides and leave m.country unset. Their savings use
            // the 59 base: 3 × 59 − 149 = 28, 6 × 59 − 220 = 134 and 12 × 59 − 400 = 308.
            BuyCardModel m = new BuyCardModel();
            m.description = "Скидки на 30 дней";
            m.priceText = "";
            m.priceTotal = "59 руб.";
            m.term = "30";
            m.price = "59";
            m.type = "CLASSIC";
            m.priceRu = "";

            models.add(m);

            m = new BuyCardModel();
            m.description = "Скидки на 90 дней";
            m.priceText = "(экономия 28 руб.)";
            m.priceTotal = "149 руб.";
            m.term = "90";
            m.price = "149";
            m.type = "CLASSIC";
            m.priceRu = "";

            models.add(m);

            m = new BuyCardModel();
            m.description = "Скидки на 180 дней";
            m.priceText = "(экономия 134 руб.)";
            m.priceTotal = "220 руб.";
            m.term = "180";
            m.price = "220";
            m.type = "CLASSIC";
            m.priceRu = "";

            models.add(m);

            m = new BuyCardModel();
            m.description = "Скидки на 360 дней";
            m.priceText = "(экономия 308 руб.)";
            m.priceTotal = "400 руб.";
            m.term = "360";
            m.price = "400";
            m.type = "CLASSIC";
            m.priceRu = "";

            models.add(m);
        }

        // The adapter is created only after every term has been added, so the list first renders
        // the full set.
        buyCardAdapter = new BuyCardAdapter(this, models);
        listCard.setAdapter(buyCardAdapter);
    }
}
