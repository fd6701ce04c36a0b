/*
 * Lists filter variants as shop_filter_list_cell rows, each showing the variant name and a check
 * area. The check area turns green when jsonList has a non-null entry for the variant's key, which
 * is the ident as decimal text, or the name when ident is 0. jsonList is read without a check on
 * every bind, so it must be set before the list is drawn.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.FilterVariantModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopFilterListAdapter extends BaseAdapter
{
	

	private Context _context;
    private LayoutInflater _lInflater;
    private ArrayList<FilterVariantModel> _objects; 
    
    /**
     * Holds the chosen variant keys; rows reflect changes to it only on the next redraw.
     */
    public JSONObject jsonList;

    // конструктор
    public ShopFilterListAdapter(Context context, ArrayList<FilterVariantModel> variants){
        // The variant list is held as given and read on every getCount and getItem call.
        _context = context;
        _objects = variants;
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

    	FilterVariantModel model = (FilterVariantModel) getItem(position);

        View view = convertView;
        
        if (view == null)
        {	
    	    // строим ячейу
    	    view = _lInflater.inflate(R.layout.shop_filter_list_cell, parent, false);
        }
       
	    TextView textView = (TextView) view.findViewById(R.id.shopFilterListCellName);
	    textView.setText(model.name);
	    
	    
    	LinearLayout check = (LinearLayout) view.findViewById(R.id.shopFilterListCellCheck);
    	// Grey is set first so that a recycled row which was checked does not stay green.
    	check.setBackgroundColor(Color.parseColor("#cdcdcd"));
    	
    	// variants without an ident are keyed by name
    	String identText = String.format("%d", model.ident);
    	// For example, ident 7 gives key "7", while a variant with ident 0 uses its name as the
    	// key.
    	if (model.ident == 0)
    	{
    		identText = model.name;
    	}
    	if (jsonList.isNull(identText) == false)
    	{
        	check.setBackgroundColor(Color.parseColor("#53cf01"));
    	}
	    

        return view;
    }

}
