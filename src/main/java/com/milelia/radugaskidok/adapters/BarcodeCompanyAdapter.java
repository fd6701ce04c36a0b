/*
 * Shows a list of BarcodeCompanyModel entries where some entries are section headers (isSection)
 * and the rest are companies. Two view types stop ListView from handing a header row to a company
 * or the reverse, so getView can assume a recycled view matches the entry's kind. Each new row
 * stores a holder with its looked-up views in its tag, and later binds read the views from there.
 * Company rows also get a logo through ImageLoader, with content_emty passed as the fallback
 * image.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.BarcodeCompanyModel;

import java.util.ArrayList;

public class BarcodeCompanyAdapter extends BaseAdapter {
    Context _context;
    ArrayList<BarcodeCompanyModel> _objects;
    LayoutInflater _lInflater;
    private ImageLoader _imageLoader;

    public BarcodeCompanyAdapter(Context context, ArrayList<BarcodeCompanyModel> objects) {
        _context = context;
        _objects = objects;
        _lInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _imageLoader = new ImageLoader(context);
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

    @Override
    public int getViewTypeCount() {
        // Type 0 is a company row with a logo and type 1 is a section header; getItemViewType must
        // stay in step with this count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        BarcodeCompanyModel company = getModel(position);
        return company.isSection ? 1 : 0;
    }

    // пункт списка
    public View getView(int position, View convertView, ViewGroup parent) {
        // используем созданные, но не используемые view
        View view = null;
        BarcodeCompanyCellHolder holder;

        // получаем компанию
        BarcodeCompanyModel company = getModel(position);

        // A new row is inflated from the layout for the entry's kind. Both layouts fill
        // holder.companyName, but only the company layout fills imageView, which stays null for
        // headers.
        if (convertView == null) {
            holder = new BarcodeCompanyCellHolder();
            if (company.isSection) {
                view = _lInflater.inflate(R.layout.barcode_letter_cell, parent, false);
                holder.companyName = (TextView)view.findViewById(R.id.barCodeCompanyCellLetter);
            } else {
                view = _lInflater.inflate(R.layout.barcode_company_cell, parent, false);
                holder.companyName = (TextView)view.findViewById(R.id.barCodeCompanyCellName);
                holder.imageView = (ImageView)view.findViewById(R.id.barCodeCompanyCellLogo);
            }
            view.setTag(holder);
        } else {
            view = convertView;
            // Because getItemViewType separates the two kinds, the recycled row's holder was built
            // for the same kind as this entry.
            holder = (BarcodeCompanyCellHolder) view.getTag();
        }

        // Headers and companies both show the model's name, in the letter view or the name view
        // respectively.
        holder.companyName.setText(company.name);
        // Only company rows have a logo view, so section rows must skip this. An empty logo
        // loads nothing and shows the placeholder, so a reused row drops the last company's logo.
        if (!company.isSection) {
            _imageLoader.displayImage(company.logo, holder.imageView, R.mipmap.content_emty);
        }

        return view;
    }

    // компания по позиции
    public BarcodeCompanyModel getModel(int position) {
        return ((BarcodeCompanyModel) getItem(position));
    }

    static class BarcodeCompanyCellHolder {
        public TextView companyName;
        public ImageView imageView;
    }
}
