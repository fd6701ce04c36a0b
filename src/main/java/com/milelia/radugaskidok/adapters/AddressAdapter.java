/*
 * Shows a list of AddressModel entries as address_cell rows, one row per entry in list order.
 * getView reuses a recycled row when ListView offers one and finds its three text views. It hides
 * all three, then shows only those whose field on the model is non-null. The phone and work-mode
 * values get a Russian label and are rendered from HTML, so the value appears in bold.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.AddressModel;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {
    Context _context;
    ArrayList<AddressModel> _objects;
    LayoutInflater _lInflater;

    public AddressAdapter(Context context, ArrayList<AddressModel> objects) {
        _context = context;
        _objects = objects;
        _lInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return _objects.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return _objects.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // используем созданные, но не используемые view
        View view = convertView;

        // получаем address
        AddressModel address = getModel(position);

        if (view == null) {
            view = _lInflater.inflate(R.layout.address_cell, parent, false);
        }

        TextView title = (TextView)view.findViewById(R.id.addressCellAddress);
        TextView phone = (TextView)view.findViewById(R.id.addressCellPhone);
        TextView workMode = (TextView)view.findViewById(R.id.addressCellWorkMode);
        // Hiding all three first matters for recycled rows. Without it, a field shown for an
        // earlier address would stay visible with stale text when the current address has that
        // field null.
        title.setVisibility(View.GONE);
        phone.setVisibility(View.GONE);
        workMode.setVisibility(View.GONE);


        if (address.address != null) {
            title.setText(address.address);
            title.setVisibility(View.VISIBLE);
        }
        if (address.phone != null) {
            // For phone "123" the HTML is "Телефоны: <b>123</b>", so the label stays plain and
            // only the number is bold.
            phone.setText(Html.fromHtml(String.format("Телефоны: <b>%s</b>",address.phone)));
            phone.setVisibility(View.VISIBLE);
        }
        if (address.workMode != null) {
            workMode.setText(Html.fromHtml(String.format("Режим работы: <b>%s</b>",address.workMode)));
            workMode.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public AddressModel getModel(int position) {
        return ((AddressModel) getItem(position));
    }
}
