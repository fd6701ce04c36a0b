/*
 * Binds a list of ReviewModel objects to review_cell rows, one row per review in list order.
 * getView fills each row with the review text, a "user | date" line and a strip of five rating
 * arrows. getItem and getModel both read the same shared list by position, so changes to that list
 * appear only when the host widget redraws.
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
import com.milelia.radugaskidok.models.ReviewModel;

import java.util.ArrayList;

public class ReviewAdapter extends BaseAdapter
{
	

	Context _context;
    LayoutInflater _lInflater;
    /**
     * The list is stored as given, not copied, so the caller and the adapter share it, and
     * getCount reads its current size on every call.
     */
    ArrayList<ReviewModel> _objects;

    public ReviewAdapter(Context context, ArrayList<ReviewModel> reviews){
        _context = context;
        _objects = reviews;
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
        // The row id is just the position, so it does not stay with a review when the list
        // changes.
        return position;
    }

    /**
     * A recycled convertView keeps whatever the previous review set, so every field below is set
     * again on each call, not only after inflation.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ReviewModel item = getModel(position);

        if (convertView == null)
        {
            convertView = _lInflater.inflate(R.layout.review_cell, parent, false);
        }

        // The text and name views are null-checked, but the five arrow views below are used
        // directly, so they must exist in review_cell.
        TextView text = (TextView) convertView.findViewById(R.id.reviewCellText);
        if (text != null)
        {
        	text.setText(item.text);
        }

        TextView userName = (TextView) convertView.findViewById(R.id.reviewCellUserNameDate);
        if (userName != null)
        {
        	// Joins the user name and the date with " | ", giving "<userName> | <date>".
        	String name = String.format("%s | %s", item.userName, item.date);
        	userName.setText(name);
        }
        
        ImageView image1 = (ImageView) convertView.findViewById(R.id.reviewCellArrow1);
        ImageView image2 = (ImageView) convertView.findViewById(R.id.reviewCellArrow2);
        ImageView image3 = (ImageView) convertView.findViewById(R.id.reviewCellArrow3);
        ImageView image4 = (ImageView) convertView.findViewById(R.id.reviewCellArrow4);
        ImageView image5 = (ImageView) convertView.findViewById(R.id.reviewCellArrow5);
        // All five arrows are reset to inactive first, because a recycled row may still show the
        // previous review's rating.
        image1.setImageResource(R.mipmap.ic_review_arrow);
        image2.setImageResource(R.mipmap.ic_review_arrow);
        image3.setImageResource(R.mipmap.ic_review_arrow);
        image4.setImageResource(R.mipmap.ic_review_arrow);
        image5.setImageResource(R.mipmap.ic_review_arrow);
        
        // Exactly one branch matches and lights the first rating arrows: a rating of 3 lights
        // arrows 1 to 3 and leaves 4 and 5 inactive. A rating outside 1 to 5, such as 0, leaves
        // all five inactive.
        if (item.rating == 1)
        {
	        image1.setImageResource(R.mipmap.ic_review_arrow_active);
        }
        if (item.rating == 2)
        {
	        image1.setImageResource(R.mipmap.ic_review_arrow_active);
	        image2.setImageResource(R.mipmap.ic_review_arrow_active);
        }
        if (item.rating == 3)
        {
	        image1.setImageResource(R.mipmap.ic_review_arrow_active);
	        image2.setImageResource(R.mipmap.ic_review_arrow_active);
	        image3.setImageResource(R.mipmap.ic_review_arrow_active);
        }
        if (item.rating == 4)
        {
	        image1.setImageResource(R.mipmap.ic_review_arrow_active);
	        image2.setImageResource(R.mipmap.ic_review_arrow_active);
	        image3.setImageResource(R.mipmap.ic_review_arrow_active);
	        image4.setImageResource(R.mipmap.ic_review_arrow_active);
        }
        if (item.rating == 5)
        {
	        image1.setImageResource(R.mipmap.ic_review_arrow_active);
	        image2.setImageResource(R.mipmap.ic_review_arrow_active);
	        image3.setImageResource(R.mipmap.ic_review_arrow_active);
	        image4.setImageResource(R.mipmap.ic_review_arrow_active);
	        image5.setImageResource(R.mipmap.ic_review_arrow_active);
        }

        return convertView;
    }

    /**
     * Casts getItem's result, so it has the same bounds: a position outside 0 to getCount() - 1
     * throws IndexOutOfBoundsException.
     */
    public ReviewModel getModel(int position){
        return ((ReviewModel) getItem(position));
    }
    
}
