/*
 * Feeds a ListView with CityModel items in which country entries act as section rows and city
 * entries as normal rows, each with its own layout. getItemViewType and getViewTypeCount report
 * the two kinds, so the list only hands back a recycled row of the same kind. This is why getView
 * inflates only when convertView is null. Text views are looked up on every bind rather than
 * cached in a holder.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.CityModel;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter{
    Context _context;
    ArrayList<CityModel> _objects;
    LayoutInflater _lInflater;

    public int getCount()
    {
        return _objects.size();
    }
    public int getViewTypeCount() {
        return 2;
    }


    public Object getItem(int position)
    {
        return _objects.get(position);
    }

    public int getItemViewType(int position)
    {
        CityModel model = getModel(position);
        // Countries map to type 1 and cities to 0; both values must stay below getViewTypeCount(),
        // which is 2.
        return model.isCountry ? 1: 0;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // получаем пункт списка
        CityModel model = getModel(position);

        // используем созданные, но не используемые view

        if (convertView == null) {
            // The layout is chosen from the item itself, which matches the kind of row the list
            // would have recycled for this position.
            if(model.isCountry){
                convertView = _lInflater.inflate(R.layout.country_cell, parent, false);
            }
            else{
                convertView = _lInflater.inflate(R.layout.city_cell, parent, false);
            }
        }

        // заполняем View в пункте списка данными: наименование
        if (model.isCountry){
            TextView countryName = (TextView) convertView.findViewById(R.id.countryCellText);
            // If the inflated layout has no such text view, the row is returned without a name
            // rather than failing.
            if (countryName != null){
                countryName.setText(model.name);
            }
        }
        else{
            TextView cityName = (TextView) convertView.findViewById(R.id.cityCellText);
            if (cityName != null){
                cityName.setText(model.name);
                // Both typefaces are set explicitly because a recycled city row may still be bold
                // from the item it showed before.
                if (model.isBold) {
                    cityName.setTypeface(null, Typeface.BOLD);
                }
                else {
                    cityName.setTypeface(null, Typeface.NORMAL);
                }
            }
        }

        return convertView;
    }

    public CityModel getModel(int position) {
        return ((CityModel) getItem(position));
    }

    public CityAdapter (Context context, ArrayList<CityModel> models) {
        _context = context;
        _objects = models;
        _lInflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

}
