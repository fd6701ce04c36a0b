package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.FilterModel;

import java.util.ArrayList;

/**
 * List of a category's filters, one row per filter showing its name. Rows reuse
 * shop_filter_list_cell with the check hidden; nothing in the row is clickable, so the ListView's
 * onItemClick fires.
 */
public class ShopFilterAdapter extends BaseAdapter
{
	

	private Context _context;
    private LayoutInflater _lInflater;
    private ArrayList<FilterModel> _objects; 

    // конструктор
    public ShopFilterAdapter(Context context, ArrayList<FilterModel> filters){
        _context = context;
        // The list is kept by reference: the owner adds to it and calls notifyDataSetChanged.
        _objects = filters;
        _lInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _objects.size();
    }

    @Override
    public Object getItem(int position) {
        return _objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
    	return 1;
    }
    
    @Override
	public int getItemViewType(int position)
    {
    	return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	FilterModel model = (FilterModel) getItem(position);

        View view = convertView;
        
        if (view == null)
        {	
    	    // строим ячейу
    	    view = _lInflater.inflate(R.layout.shop_filter_list_cell, parent, false);

    	    // A filter row has no check state, so the check box of the shared cell is hidden.
    	    LinearLayout check = (LinearLayout) view.findViewById(R.id.shopFilterListCellCheck);
    	    check.setVisibility(View.GONE);
        }
       
	    TextView textView = (TextView) view.findViewById(R.id.shopFilterListCellName);
	    textView.setText(model.name);

        return view;
    }

}
