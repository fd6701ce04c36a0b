/*
 * Binds product reviews to rows showing author, comment, date, useful-vote counts, two vote
 * buttons and a five-star rating, reusing rows through a holder kept in each row's tag. Before the
 * list is shown, callers must set jsonLike, whose keys are the decimal idents of reviews already
 * voted on, and the two vote listeners. For a review absent from jsonLike, getView attaches the
 * listeners to both buttons and tags them with the row position. Reviews already voted on get
 * buttons with no listener.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.ReviewProductModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProductReviewsAdapter extends BaseAdapter {
    /* *********************************** Property **********************************  */
    private Context _context;
    private LayoutInflater _lInflater;
    private ArrayList<ReviewProductModel> _objects;

    /**
     * Must be non-null before the first getView call; it is looked up by the review ident written
     * as a decimal string.
     */
    public JSONObject jsonLike;
    /**
     * Each listener receives the tapped button, whose tag holds the row position as an Integer.
     */
    public View.OnClickListener upOnClickListener;
    public View.OnClickListener downOnClickListener;
    /******************************** Constructor / destructor *************************/
    public ProductReviewsAdapter(Context context, ArrayList<ReviewProductModel> state) {
        _context = context;
        _objects = state;
        _lInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /* *********************************** Getter / setter ***************************  */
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
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // All rows share one layout, so any recycled row can be reused for any review.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // general model
        ReviewProductModel model = (ReviewProductModel)getItem(position);
        // holder
        ProductReviewHolder holder;
        // With no recycled row, the layout is inflated once and its twelve child views are cached
        // in a holder stored as the view's tag.
        if (convertView == null) {
            holder = new ProductReviewHolder();
            // inflate
            convertView = _lInflater.inflate(R.layout.product_review_cell, parent, false);

            holder.name = (TextView) convertView.findViewById(R.id.productReviewCellName);
            holder.text = (TextView) convertView.findViewById(R.id.productReviewCellText);
            holder.date = (TextView) convertView.findViewById(R.id.productReviewCellDate);
            holder.up = (TextView) convertView.findViewById(R.id.productReviewCellLike);
            holder.down = (TextView) convertView.findViewById(R.id.productReviewCellDislike);
            holder.upButton = (ImageButton) convertView.findViewById(R.id.productReviewCellLikeButton);
            holder.downButton = (ImageButton) convertView.findViewById(R.id.productReviewCellDislikeButton);
            holder.star1 = (ImageView) convertView.findViewById(R.id.productReviewCellStar1);
            holder.star2 = (ImageView) convertView.findViewById(R.id.productReviewCellStar2);
            holder.star3 = (ImageView) convertView.findViewById(R.id.productReviewCellStar3);
            holder.star4 = (ImageView) convertView.findViewById(R.id.productReviewCellStar4);
            holder.star5 = (ImageView) convertView.findViewById(R.id.productReviewCellStar5);

            convertView.setTag(holder);
        }
        else {
            holder = (ProductReviewHolder)convertView.getTag();
        }
        // name
        holder.name.setText(model.userName);
        // text
        holder.text.setText(model.comment);
        // date
        holder.date.setText(model.createOn);
        // count
        holder.up.setText(String.format("%d", model.usefulUp));
        // The counts are formatted into strings because an int passed straight to setText would be
        // read as a string resource id.
        holder.down.setText(String.format("%d", model.usefulDown));
        // buttons
        String key = String.format("%d", model.ident);

        // Listeners are cleared first because a recycled row may still hold the listeners of a
        // review that had not yet been voted on.
        holder.upButton.setOnClickListener(null);
        holder.downButton.setOnClickListener(null);

        // isNull is true when the key is missing or maps to JSON null, so only those reviews stay
        // votable. For example, ident 42 is looked up as "42", and the position tag lets the
        // listeners find the review.
        if (jsonLike.isNull(key) == true) {
            holder.upButton.setOnClickListener(upOnClickListener);
            holder.upButton.setTag(position);
            holder.downButton.setOnClickListener(downOnClickListener);
            holder.downButton.setTag(position);
        }

        // rating
        // clear
        holder.star1.setImageResource(R.mipmap.ic_product_star_inactive);
        // All stars are reset to inactive before any are lit, since a recycled row may still show
        // a higher rating.
        holder.star2.setImageResource(R.mipmap.ic_product_star_inactive);
        holder.star3.setImageResource(R.mipmap.ic_product_star_inactive);
        holder.star4.setImageResource(R.mipmap.ic_product_star_inactive);
        holder.star5.setImageResource(R.mipmap.ic_product_star_inactive);
        // set data
        if (model.rating == 1){
            holder.star1.setImageResource(R.mipmap.ic_product_star_active);
        }
        if (model.rating == 2){
            holder.star1.setImageResource(R.mipmap.ic_product_star_active);
            holder.star2.setImageResource(R.mipmap.ic_product_star_active);
        }
        if (model.rating == 3){
            holder.star1.setImageResource(R.mipmap.ic_product_star_active);
            holder.star2.setImageResource(R.mipmap.ic_product_star_active);
            holder.star3.setImageResource(R.mipmap.ic_product_star_active);
        }
        if (model.rating == 4){
            holder.star1.setImageResource(R.mipmap.ic_product_star_active);
            holder.star2.setImageResource(R.mipmap.ic_product_star_active);
            holder.star3.setImageResource(R.mipmap.ic_product_star_active);
            holder.star4.setImageResource(R.mipmap.ic_product_star_active);
        }
        if (model.rating == 5){
            holder.star1.setImageResource(R.mipmap.ic_product_star_active);
            holder.star2.setImageResource(R.mipmap.ic_product_star_active);
            holder.star3.setImageResource(R.mipmap.ic_product_star_active);
            holder.star4.setImageResource(R.mipmap.ic_product_star_active);
            holder.star5.setImageResource(R.mipmap.ic_product_star_active);
        }

        return convertView;
    }

    /******************************* Cell Holders **************************************/
    static class ProductReviewHolder {
        public TextView name;
        public TextView text;
        public TextView date;
        public TextView up;
        public TextView down;

        /**
         * The buttons that receive the vote listeners; their counts are shown in up and down.
         */
        public ImageButton upButton;
        public ImageButton downButton;

        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;
    }
}
