/*
 * Lets the user pick one of three countries. The chosen row is highlighted and its name is written
 * to the "user_address_country_temp" preference, which the address edit screen reads back into its
 * country label on resume.
 */
package com.milelia.radugaskidok.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Types;

public class UserAddressCountryActivity extends BaseActivity {

    LinearLayout country1;
    LinearLayout country2;
    LinearLayout country3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Создаём элементы
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Добавить новый адрес");

        LinearLayout contentLayout = (LinearLayout)lInflater.inflate(R.layout.layout_user_address_country, content, false);
        content.addView(contentLayout);

        country1 = contentLayout.findViewById(R.id.userAddressCountryCheck1);
        country2 = contentLayout.findViewById(R.id.userAddressCountryCheck2);
        country3 = contentLayout.findViewById(R.id.userAddressCountryCheck3);

        // The highlight starts from the stored value. An empty value matches no country, so all
        // rows stay grey.
        updateView(loadStringPref("user_address_country_temp"));
    }

    //____________________________________________________________________________________________________________________
    // НАЖАТИЯ НА КНОПКИ
    //____________________________________________________________________________________________________________________
    public void onDonePress(View view) {
        onBackPressed();
    }

    public void onCountrySelectPress(View view) {
        // Each row carries its country name as a String tag, the same text that updateView
        // compares against.
        String country = (String)view.getTag();
        updateView(country);
        // The choice is stored on tap, so it is kept whether the user leaves by Done or by Back.
        saveStringPref("user_address_country_temp", country);
    }
    //____________________________________________________________________________________________________________________
    // ОБНОВЛЕНИЕ ВИДА
    //____________________________________________________________________________________________________________________
    private void updateView(String country) {
        // All rows are reset to grey, then only an exact name match turns green. For example,
        // "Казахстан" colours just the second row, and any other string leaves all three grey.
        country1.setBackgroundColor(Color.parseColor("#cdcdcd"));
        country2.setBackgroundColor(Color.parseColor("#cdcdcd"));
        country3.setBackgroundColor(Color.parseColor("#cdcdcd"));

        if (country.equals("Беларусь")) country1.setBackgroundColor(Color.parseColor("#53cf01"));
        if (country.equals("Казахстан")) country2.setBackgroundColor(Color.parseColor("#53cf01"));
        if (country.equals("Россия")) country3.setBackgroundColor(Color.parseColor("#53cf01"));
    }
}
