/*
 * Draws a flat list of rubrics as rubric_main_cell rows. The row whose ident equals the public
 * selectedItem field is highlighted with a colored background, bold text and a visible marker. The
 * caller sets selectedItem and triggers the redraw; nothing in this class changes it.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.RubricModel;

import java.util.ArrayList;

public class RubricMainAdapter extends BaseAdapter
{
	

	Context _context;
    LayoutInflater _lInflater;
	ArrayList<RubricModel> _objects;

	/**
	 * Compared with RubricModel.ident, not with a position. It starts at 0, the int default.
	 */
	public int selectedItem;
	
    public RubricMainAdapter(Context context, ArrayList<RubricModel> rubrics){
        _context = context;
        _objects = rubrics;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        RubricModel item = getModel(position);

        if (convertView == null)
        {
            convertView = _lInflater.inflate(R.layout.rubric_main_cell, parent, false);
        }

        TextView name = (TextView) convertView.findViewById(R.id.rubricMainText);
        LinearLayout selected = (LinearLayout) convertView.findViewById(R.id.rubricMainSelected);
        if (name != null)
        {
        	name.setText(item.name);
        }
        // The plain style is restored on every bind, because a recycled row may still carry the
        // highlight from a previously selected item. Unlike the null check above, name and
        // selected are used directly here, so both ids must exist in rubric_main_cell.
        name.setBackgroundColor(Color.parseColor("#ffffff"));
        selected.setVisibility(View.INVISIBLE);
        name.setTypeface(null, Typeface.NORMAL);
        if (selectedItem == item.ident)
        {
            name.setBackgroundColor(Color.parseColor("#fce0c8"));
            selected.setVisibility(View.VISIBLE);
            name.setTypeface(null, Typeface.BOLD);
        }
        
        return convertView;
    }

    public RubricModel getModel(int position){
        return ((RubricModel) getItem(position));
    }
    
}
