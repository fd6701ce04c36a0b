/*
 * Shows ReviewProductModel reviews, one per row, in the same user_review_cell layout the company
 * review list uses. getView inflates a cell once and caches its views in a holder kept as the
 * view's tag; each bind fills in the reviewer's name, comment, creation date and a five-star
 * rating. With one view type, a recycled view handed back by the list always has this layout and
 * holder.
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
import com.milelia.radugaskidok.models.ReviewProductModel;

import java.util.ArrayList;

public class UserReviewsProductAdapter extends BaseAdapter {

    private Context _context;
    private LayoutInflater _lInflater;
    private ArrayList<ReviewProductModel> _objects;

    public UserReviewsProductAdapter(Context context,
                                     ArrayList<ReviewProductModel> reviews) {
        _context = context;
        _objects = reviews;
        _lInflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One row per review; an empty list gives no rows.
        return _objects.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        View localView = convertView;
        UserProductReviewHolder _holder = null;

        // The view lookups run only on first inflation; afterwards the holder is read back from
        // the tag.
        if (localView == null) {

            _holder = new UserProductReviewHolder();
            localView = _lInflater.inflate(R.layout.user_review_cell, parent, false);
            _holder.name = (TextView) localView.findViewById(R.id.userReviewCellName);
            _holder.text = (TextView) localView.findViewById(R.id.userReviewCellText);
            _holder.date = (TextView) localView.findViewById(R.id.userReviewCellDate);
            _holder.star1 = (ImageView) localView.findViewById(R.id.userReviewCellStar1);
            _holder.star2 = (ImageView) localView.findViewById(R.id.userReviewCellStar2);
            _holder.star3 = (ImageView) localView.findViewById(R.id.userReviewCellStar3);
            _holder.star4 = (ImageView) localView.findViewById(R.id.userReviewCellStar4);
            _holder.star5 = (ImageView) localView.findViewById(R.id.userReviewCellStar5);
            localView.setTag(_holder);

        } else {

            _holder = (UserProductReviewHolder) localView.getTag();

        }

        //BIND DATA

        ReviewProductModel review = (ReviewProductModel) getItem(position);
        // userName, comment and createOn are shown unchanged in the name, text and date fields.
        _holder.name.setText(review.userName);
        _holder.text.setText(review.comment);
        _holder.date.setText(review.createOn);
        // All stars go back to inactive first, or a reused cell would keep lit stars from the
        // review it showed before.
        _holder.star1.setImageResource(R.mipmap.ic_product_star_inactive);
        _holder.star2.setImageResource(R.mipmap.ic_product_star_inactive);
        _holder.star3.setImageResource(R.mipmap.ic_product_star_inactive);
        _holder.star4.setImageResource(R.mipmap.ic_product_star_inactive);
        _holder.star5.setImageResource(R.mipmap.ic_product_star_inactive);

        // Exactly the first n stars light up for rating n, e.g. 4 lights stars 1 to 4; ratings of
        // 0, below 0 or above 5 show five inactive stars.
        if (review.rating == 1) {
            _holder.star1.setImageResource(R.mipmap.ic_product_star_active);
        }

        if (review.rating == 2) {
            _holder.star1.setImageResource(R.mipmap.ic_product_star_active);
            _holder.star2.setImageResource(R.mipmap.ic_product_star_active);
        }

        if (review.rating == 3) {
            _holder.star1.setImageResource(R.mipmap.ic_product_star_active);
            _holder.star2.setImageResource(R.mipmap.ic_product_star_active);
            _holder.star3.setImageResource(R.mipmap.ic_product_star_active);
        }

        if (review.rating == 4) {
            _holder.star1.setImageResource(R.mipmap.ic_product_star_active);
            _holder.star2.setImageResource(R.mipmap.ic_product_star_active);
            _holder.star3.setImageResource(R.mipmap.ic_product_star_active);
            _holder.star4.setImageResource(R.mipmap.ic_product_star_active);
        }

        if (review.rating == 5) {
            _holder.star1.setImageResource(R.mipmap.ic_product_star_active);
            _holder.star2.setImageResource(R.mipmap.ic_product_star_active);
            _holder.star3.setImageResource(R.mipmap.ic_product_star_active);
            _holder.star4.setImageResource(R.mipmap.ic_product_star_active);
            _holder.star5.setImageResource(R.mipmap.ic_product_star_active);
        }

        return localView;
    }

    @Override
    public int getItemViewType(int position) {
        // Always 0, the only type getViewTypeCount declares.
        return 0;
    }

    // holder
    static class UserProductReviewHolder {
        public TextView name, text, date;
        public ImageView star1, star2, star3, star4, star5;
    }

}
