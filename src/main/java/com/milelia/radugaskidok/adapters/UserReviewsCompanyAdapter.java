/*
 * Shows ReviewModel reviews, one per row, in the user_review_cell layout. getView inflates a cell
 * once, keeps its views in a holder stored as the view's tag, and on each bind fills in the
 * company name, review text, date and a five-star rating. With a single view type, any recycled
 * view the list passes back already has this layout and a holder.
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

public class UserReviewsCompanyAdapter extends BaseAdapter {

    private Context _context;
    private LayoutInflater _lInflater;
    private ArrayList<ReviewModel> _objects;

    public UserReviewsCompanyAdapter(Context context,
                                     ArrayList<ReviewModel> reviews) {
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
        UserCompanyReviewHolder _holder = null;

        // Views are looked up only when a cell is first inflated; a recycled cell reuses the
        // holder taken from its tag.
        if (localView == null) {

            _holder = new UserCompanyReviewHolder();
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

            _holder = (UserCompanyReviewHolder) localView.getTag();

        }

        //BIND DATA

        ReviewModel review = (ReviewModel) getItem(position);
        // The company name, text and date go into the cell as the model holds them, with no
        // formatting.
        _holder.name.setText(review.companyName);
        _holder.text.setText(review.text);
        _holder.date.setText(review.date);
        // Reset all five stars first, since a recycled cell still shows the previous row's rating.
        _holder.star1.setImageResource(R.mipmap.ic_product_star_inactive);
        _holder.star2.setImageResource(R.mipmap.ic_product_star_inactive);
        _holder.star3.setImageResource(R.mipmap.ic_product_star_inactive);
        _holder.star4.setImageResource(R.mipmap.ic_product_star_inactive);
        _holder.star5.setImageResource(R.mipmap.ic_product_star_inactive);

        // The rating lights the first n stars, e.g. 3 turns on stars 1 to 3; any value outside 1
        // to 5 leaves all five inactive.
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
        // Always 0, matching the single type from getViewTypeCount.
        return 0;
    }

    // holder
    static class UserCompanyReviewHolder {
        public TextView name, text, date;
        public ImageView star1, star2, star3, star4, star5;
    }

}
