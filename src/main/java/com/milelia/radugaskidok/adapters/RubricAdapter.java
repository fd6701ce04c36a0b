/*
 * Shows a two-level rubric tree as a flat list. Parent rows (parentIdent 0) use rubric_parent_cell
 * and child rows use rubric_child_cell. Only rubrics whose show flag is true are counted and
 * drawn, and getCount and getItem each rebuild that filtered list from the shared _objects.
 * expandItem flips a parent's expand flag and copies it to the show flag of its direct children,
 * so the next redraw reveals or hides them.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.RubricModel;

import java.util.ArrayList;

public class RubricAdapter extends BaseAdapter
{
	

	Context _context;
    LayoutInflater _lInflater;
	ArrayList<RubricModel> _objects;

    public RubricAdapter(Context context, ArrayList<RubricModel> rubrics){
        _context = context;
        _objects = rubrics;
        _lInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Positions index the visible subset, not _objects: with rubrics [A, a1 hidden, B],
        // position 1 is B.
        return getVisibleObjects().size();
    }

    @Override
    public Object getItem(int position) {
        return getVisibleObjects().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	RubricModel item = getObject(position);
    	
    	// The type chooses both the layout here and the binding below. A recycled convertView
    	// always has this same type, because getViewTypeCount and getItemViewType tell the widget
    	// to keep the two kinds apart.
    	int type = getItemViewType(position);
        if (convertView == null)
        {
        	if (type == 0)
        	{
        		convertView = _lInflater.inflate(R.layout.rubric_parent_cell, parent, false);
        	}
        	if (type == 1)
        	{
        		convertView = _lInflater.inflate(R.layout.rubric_child_cell, parent, false);
        	}
        }

        if (type == 0)
        {
            LinearLayout border = (LinearLayout) convertView.findViewById(R.id.rubricBorder);
        	
            TextView name = (TextView) convertView.findViewById(R.id.rubricParentText);
            ImageView icon = (ImageView) convertView.findViewById(R.id.rubricIcon);
            name.setText(item.name);
            icon.setImageBitmap(item.icon);
            
            // the first row has no top border
            border.setVisibility(View.VISIBLE);
            if (position == 0)
            {
            	border.setVisibility(View.INVISIBLE);
            }
        }
        if (type == 1)
        {
            TextView name = (TextView) convertView.findViewById(R.id.rubricChildText);
            name.setText(item.name);
        }
        

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
    	// Must match the two values, 0 and 1, that getItemViewType returns.
    	return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
    	RubricModel item = getObject(position);
        // Top-level rubrics have parentIdent 0, and any other value marks a child row.
        if (item.parentIdent == 0)
        {
        	return 0;
        }
        return 1;
    }    
        
    public RubricModel getObject(int position){
        return ((RubricModel) getItem(position));
    }

	/**
	 * Builds a new list on every call by a linear scan of _objects, so each getCount or getItem
	 * call costs one full pass.
	 */
	protected ArrayList<RubricModel> getVisibleObjects()
	{
		ArrayList<RubricModel> visibleObjects = new ArrayList<RubricModel>();
		{
			for (RubricModel rubric : _objects)
			{
				if (rubric.show == true)
				{
					visibleObjects.add(rubric);
				}
			}
		}
		
		return visibleObjects;
	}

	
	public void expandItem(RubricModel object)
	{
		// Only rubrics whose parentIdent equals this ident change, so grandchildren keep their own
		// show flag. This method does not notify the widget, so the list changes only on the next
		// redraw.
		object.expand = !object.expand;
		for (RubricModel rubric: _objects)
		{
			if (rubric.parentIdent == object.ident)
			{
				rubric.show = object.expand;
			}
		}
	}
    
}
