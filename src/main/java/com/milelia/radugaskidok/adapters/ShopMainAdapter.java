/*
 * Lays out a list of retailers for a ListView as rows of two consecutive retailers, followed by
 * one final "more" row. getCount and getItem use the same pairing rule based on the list size.
 * getItem returns a list of one or two retailers for a retailer row, the string "more" for the
 * last row, or null past the end. getView and getItemViewType branch on that result. The caller
 * assigns the public click listeners, and rows bound before they are set keep a null listener
 * until they are rebound.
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
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.RetailerModel;

import java.util.ArrayList;

public class ShopMainAdapter extends BaseAdapter {

    private Context _context;
    private LayoutInflater _lInflater;
    /**
     * The list is held by reference, not copied. Rows are recomputed from its current size on
     * every call.
     */
    private ArrayList<RetailerModel> _retailers;

    /**
     * One loader serves every row, so all image loads for this list go through it.
     */
    private ImageLoader _imageLoader;

    /**
     * Set on both retailer cells of a row. Each cell's tag holds that retailer's index in the full
     * list, so the listener can find it.
     */
    public View.OnClickListener retailersOnClickListener;
    /**
     * Set on the whole "more" row view rather than on an inner cell.
     */
    public View.OnClickListener retailersMoreOnClickListener;

    /**
     * Holds the views of one two-cell row. It is stored as the row view's tag so that a recycled
     * row skips the findViewById lookups.
     */
    static class ShopTwoCellHolder {
        public ImageView image1;
        public ImageView image2;
        public TextView name1;
        public TextView name2;
        public TextView price1;
        public TextView price2;
        public LinearLayout container1;
        public LinearLayout container2;
        public ImageView top1;
        public ImageView top2;
    }


    public ShopMainAdapter(Context context, ArrayList<RetailerModel> retailers) {
        _context = context;
        _retailers = retailers;
        _lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _imageLoader = new ImageLoader(context, false);
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows and no "more" row. Otherwise the count is half the
        // retailers rounded up plus one, so 5 retailers give 4 rows.
        int count = 0;
        int objectCount = _retailers.size();
        if (objectCount > 0) {
            count = (objectCount + 1) / 2;

            //кнопка ещё
            count += 1;
        }
        return count;
    }

    /**
     * Row p holds retailers 2p and 2p+1. objectButton is the number of retailer rows (the size
     * rounded up) and is also the position of the "more" row. With 5 retailers, objectButton is 3:
     * rows 0 and 1 give the pairs (0,1) and (2,3), row 2 gives only retailer 4, row 3 gives
     * "more", and row 4 or a negative position gives null.
     */
    @Override
    public Object getItem(int position) {
        Object object = null;
        int objectCount = _retailers.size();
        int objectButton = objectCount / 2;
        if (objectCount % 2 != 0)
            objectButton += 1;

        if (objectCount > 0) {
            if (position >= 0 && position < objectButton) {
                int idx1 = position * 2;
                int idx2 = position * 2 + 1;
                ArrayList<RetailerModel> objectList = new ArrayList<>();
                objectList.add(_retailers.get(idx1));
                // Only the last row of an odd-sized list takes this path with one retailer.
                if (idx2 < objectCount)
                    objectList.add(_retailers.get(idx2));
                object = objectList;
            }
            if (position == objectButton)
                object = "more";
        }
        return object;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        View resView = null;
        ShopTwoCellHolder holder = null;

        // This is null only for a position outside getCount, and then no view is built.
        Object object = getItem(position);
        if (object == null)
            return null;

        // getItemViewType gives "more" rows type 1 and retailer rows type 0, so a recycled view
        // always has the layout matching object. That is why the tag cast on reuse finds a holder.
        if (view == null) {
            holder = new ShopTwoCellHolder();
            if (object instanceof String) {
                resView = _lInflater.inflate(R.layout.shop_more, parent, false);
            }
            else {
                resView = _lInflater.inflate(R.layout.shop_two_cell, parent, false);

                holder.image1 = (ImageView) resView.findViewById(R.id.shopTwoCellImage1);
                holder.image2 = (ImageView) resView.findViewById(R.id.shopTwoCellImage2);
                holder.name1 = (TextView) resView.findViewById(R.id.shopTwoCellTitle1);
                holder.name2 = (TextView) resView.findViewById(R.id.shopTwoCellTitle2);
                holder.price1 = (TextView) resView.findViewById(R.id.shopTwoCellCashback1);
                holder.price2 = (TextView) resView.findViewById(R.id.shopTwoCellCashback2);
                holder.container1 = (LinearLayout) resView.findViewById(R.id.shopTwoCellContainer1);
                holder.container2 = (LinearLayout) resView.findViewById(R.id.shopTwoCellContainer2);
                holder.top1 = (ImageView) resView.findViewById(R.id.shopTwoCellTop1);
                holder.top2 = (ImageView) resView.findViewById(R.id.shopTwoCellTop2);
                resView.setTag(holder);
            }
        } else {
            if (object instanceof String) {
                resView = view;
            } else {
                resView = view;
                holder = (ShopTwoCellHolder) view.getTag();
            }
        }

        // The label and listener are set on every bind, so a reused "more" row needs no reset.
        if (object instanceof String) {
            TextView more = (TextView) resView.findViewById(R.id.shopMore);
            more.setText("Показать еще...");
            resView.setOnClickListener(retailersMoreOnClickListener);
        }
        else {
            // The second cell starts hidden with no listener and is shown below only when the row
            // has a second retailer. This keeps a recycled full row from showing stale data in a
            // single-retailer row.
            holder.image2.setVisibility(View.INVISIBLE);
            holder.name2.setVisibility(View.INVISIBLE);
            holder.price2.setVisibility(View.INVISIBLE);
            holder.container2.setVisibility(View.INVISIBLE);
            holder.top2.setVisibility(View.INVISIBLE);
            holder.container2.setOnClickListener(null);

            ArrayList<RetailerModel> objectList = (ArrayList<RetailerModel>)object;
            RetailerModel retailer1 = objectList.get(0);
            // An empty image loads nothing and shows the placeholder, so a reused row drops the
            // last retailer's image.
            _imageLoader.displayImage(retailer1.image, holder.image1, R.mipmap.content_emty);
            holder.name1.setText(retailer1.title);
            holder.price1.setText(retailer1.cashback);
            // Both branches are needed because a recycled row may have shown the mark for an
            // earlier retailer.
            if (retailer1.featured > 0)
                holder.top1.setVisibility(View.VISIBLE);
            else
                holder.top1.setVisibility(View.INVISIBLE);

            if (objectList.size() > 1) {
                RetailerModel retailer2 = objectList.get(1);
                _imageLoader.displayImage(retailer2.image, holder.image2, R.mipmap.content_emty);
                holder.name2.setText(retailer2.title);
                holder.price2.setText(retailer2.cashback);

                holder.image2.setVisibility(View.VISIBLE);
                holder.name2.setVisibility(View.VISIBLE);
                holder.price2.setVisibility(View.VISIBLE);
                holder.container2.setVisibility(View.VISIBLE);
                holder.container2.setOnClickListener(retailersOnClickListener);
                holder.container2.setTag(position * 2 + 1);
                // No else branch is needed here, since the reset above already hid top2.
                if (retailer2.featured > 0)
                    holder.top2.setVisibility(View.VISIBLE);
            }
            holder.container1.setOnClickListener(retailersOnClickListener);
            // Row 2 tags this cell 4 and its second cell 5.
            holder.container1.setTag(position * 2);

        }
        return resView;
    }

    /**
     * The id is the row position, not a retailer identifier.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two types make the ListView recycle "more" rows and two-cell rows separately.
     */
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end make getItem return null, so they report type 0.
        if (getItem(position) instanceof String)
            return 1;
        else
            return 0;
    }

}
