/*
 * Feeds a list view with products laid out two per row, followed by one last row that acts as a
 * "show more" control. getCount and getItem map row positions onto the flat product list.
 * getItemViewType tells the list which of the two layouts a row needs, and getView inflates or
 * reuses that layout and binds one or two products into it. The caller assigns the three public
 * click listeners and jsonDelay before rows are shown; jsonDelay decides, per product ident, which
 * delay icon a cell shows.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.ProductModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopSubCategoryAdapter extends BaseAdapter {

    private Context _context;
    private LayoutInflater _lInflater;
    private ArrayList<ProductModel> _products;
    /**
     * Looked up by each product's ident written as a decimal string; a key that is missing or
     * holds JSON null counts as off. getView reads it without a null check, so it must be assigned
     * before any product row is bound.
     */
    public JSONObject jsonDelay;
    /**
     * The more listener goes on the whole more row; the other two go on each product cell and its
     * delay button, whose tags carry the product's index in the list, so one listener can serve
     * every product.
     */
    public View.OnClickListener productsMoreOnClickListener, productOnClickListener, productDelayOnClickListener;
    /**
     * One loader per adapter, used for every cell image with the content_emty mipmap as
     * placeholder.
     */
    private ImageLoader _imageLoader;

    public ShopSubCategoryAdapter(Context context,
                                  ArrayList<ProductModel> products) {
        _context = context;
        _products = products;
        _lInflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _imageLoader = new ImageLoader(_context);
    }

    @Override
    public int getCount() {
        // Rows are the product pairs, rounded up, plus one "more" row, e.g. 4 products give 2 + 1 = 3
        // rows and 5 give 3 + 1 = 4. An empty list gives no rows at all, not even "more".
        int count = _products.size();
        if (count > 0) {
            return ((count + 1) / 2) + 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Row i covers products 2i and 2i+1, and the row right after the last pair is the more
        // row. E.g. with 5 products showCount is 3: rows 0 to 2 hold [0,1], [2,3] and [4], row 3
        // returns "more", and row 4 or any negative position returns null.
        int count = _products.size();
        int showCount = count / 2;
        if (count % 2 != 0) showCount++;
        if (count > 0) {
            if (position >= 0 && position < showCount) {
                int ind1 = position * 2;
                int ind2 = ind1 + 1;
                /** SHOP TWO-CELL SHOW **/
                ArrayList<ProductModel> _items = new ArrayList<ProductModel>();
                _items.add(_products.get(ind1));
                if (ind2 < count) {
                    _items.add(_products.get(ind2));
                }
                return _items;
            } else {
                if (position == showCount) {
                    /** SHOW MORE ROW **/
                    return "more";
                }
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Product pairs are type 0 and the more row type 1, so the list only hands getView a
        // recycled view of the same kind as the row being bound.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The class of the item picks the layout: a String means the more row, anything else is a
        // list of one or two products.
        Object data = getItem(position);
        if (data == null) return null;
        View localView = convertView;
        ShopTwoCellHolder _holder = null;

        if (localView == null) {

            // The holder caches the cell's views so a reused row skips the lookups; for the more
            // row it stays empty and is never set as a tag.
            _holder = new ShopTwoCellHolder();

            if (data instanceof String) {

                /** SHOW MORE ROW HOLDER **/
                localView = _lInflater.inflate(R.layout.shop_more, parent, false);

            } else {

                localView = _lInflater.inflate(R.layout.shop_two_cell, parent, false);
                _holder.image1 = (ImageView) localView.findViewById(R.id.shopTwoCellImage1);
                _holder.image2 = (ImageView) localView.findViewById(R.id.shopTwoCellImage2);
                _holder.container1 = (LinearLayout) localView.findViewById(R.id.shopTwoCellContainer1);
                _holder.container2 = (LinearLayout) localView.findViewById(R.id.shopTwoCellContainer2);
                _holder.name1 = (TextView) localView.findViewById(R.id.shopTwoCellName1);
                _holder.name2 = (TextView) localView.findViewById(R.id.shopTwoCellName2);
                _holder.price1 = (TextView) localView.findViewById(R.id.shopTwoCellPrice1);
                _holder.price2 = (TextView) localView.findViewById(R.id.shopTwoCellPrice2);
                _holder.salePrice1 = (TextView) localView.findViewById(R.id.shopTwoCellSalePrice1);
                _holder.salePrice2 = (TextView) localView.findViewById(R.id.shopTwoCellSalePrice2);
                _holder.delay1 = (ImageButton) localView.findViewById(R.id.shopTwoCellDelay1);
                _holder.delay2 = (ImageButton) localView.findViewById(R.id.shopTwoCellDelay2);
                localView.setTag(_holder);

            }

        } else {

            /** SHOP TWO-CELL SHOW **/
            if (!(data instanceof String)) {
                _holder = (ShopTwoCellHolder) localView.getTag();
            }

        }

        //BIND DATA
        if (data instanceof String) {

            TextView title = (TextView) localView.findViewById(R.id.shopMore);
            title.setText("Показать еще...");
            localView.setOnClickListener(productsMoreOnClickListener);

        } else {

            // Hide and unhook the second cell before binding, because a reused row may still show
            // another product there. INVISIBLE rather than GONE keeps the space the second cell
            // takes when the last row holds a lone product.
            _holder.image2.setVisibility(View.INVISIBLE);
            _holder.name2.setVisibility(View.INVISIBLE);
            _holder.price2.setVisibility(View.INVISIBLE);
            _holder.salePrice2.setVisibility(View.INVISIBLE);
            _holder.container2.setVisibility(View.INVISIBLE);
            _holder.delay2.setVisibility(View.INVISIBLE);
            _holder.container2.setOnClickListener(null);
            _holder.delay2.setOnClickListener(null);

            ArrayList<ProductModel> _items = (ArrayList<ProductModel>) data;
            ProductModel shopProduct1 = _items.get(0);

            if (shopProduct1.images.size() > 0) {
                String _img_url = shopProduct1.images.get(0);
                _imageLoader.displayImage(_img_url, _holder.image1, R.mipmap.content_emty);
            } else {
                // No image: the placeholder, and no load for a reused row's last product lands here.
                _imageLoader.displayImage("", _holder.image1, R.mipmap.content_emty);
            }

            _holder.name1.setText(shopProduct1.name);
            // %d needs integral values, so price and saleVipPrice() must be integer types; both
            // lines use the product's currency text.
            _holder.price1.setText(String.format("%d %s", shopProduct1.price, shopProduct1.currency));
            _holder.salePrice1.setText(String.format("по карте %d %s", shopProduct1.saleVipPrice(), shopProduct1.currency));

            // Picks the delay icon, e.g. ident 42 looks up the key "42".
            String key = String.format("%d", shopProduct1.ident);
            if (!jsonDelay.isNull(key)) {
                _holder.delay1.setImageResource(R.mipmap.ic_delay_on);
            } else {
                _holder.delay1.setImageResource(R.mipmap.ic_delay_off);
            }

            // Only a full pair fills the second cell, and it is made visible only after its text,
            // image and icon are bound.
            if (_items.size() > 1) {

                ProductModel shopProduct2 = _items.get(1);

                if (shopProduct2.images.size() > 0) {
                    String _img_url = shopProduct2.images.get(0);
                    _imageLoader.displayImage(_img_url, _holder.image2, R.mipmap.content_emty);
                } else {
                    _imageLoader.displayImage("", _holder.image2, R.mipmap.content_emty);
                }

                _holder.name2.setText(shopProduct2.name);
                _holder.price2.setText(String.format("%d %s", shopProduct2.price, shopProduct2.currency));
                _holder.salePrice2.setText(String.format("по карте %d %s", shopProduct2.saleVipPrice(), shopProduct2.currency));

                String _key = String.format("%d", shopProduct2.ident);
                if (!jsonDelay.isNull(_key)) {
                    _holder.delay2.setImageResource(R.mipmap.ic_delay_on);
                } else {
                    _holder.delay2.setImageResource(R.mipmap.ic_delay_off);
                }

                _holder.image2.setVisibility(View.VISIBLE);
                _holder.name2.setVisibility(View.VISIBLE);
                _holder.price2.setVisibility(View.VISIBLE);
                _holder.salePrice2.setVisibility(View.VISIBLE);
                _holder.container2.setVisibility(View.VISIBLE);
                _holder.delay2.setVisibility(View.VISIBLE);
                _holder.container2.setOnClickListener(productOnClickListener);
                _holder.delay2.setOnClickListener(productDelayOnClickListener);
                // The second product's index is 2·position+1, e.g. row 2 tags index 5.
                _holder.container2.setTag(position * 2 + 1);
                _holder.delay2.setTag(position * 2 + 1);

            }

            // The first cell's listeners and tags are set on every bind with index 2·position,
            // e.g. row 2 tags 4, so a reused row points at its new product.
            _holder.container1.setOnClickListener(productOnClickListener);
            _holder.delay1.setOnClickListener(productDelayOnClickListener);
            _holder.container1.setTag(position * 2);
            _holder.delay1.setTag(position * 2);

        }

        return localView;

    }

    @Override
    public int getItemViewType(int position) {
        // Matches the layout choice in getView; a null item from an out-of-range position counts
        // as type 0.
        Object data = getItem(position);
        if (data instanceof String) return 1;
        return 0;
    }

    // holder SHOP TWO-CELL
    static class ShopTwoCellHolder {
        public ImageView image1, image2;
        public TextView name1, price1, salePrice1;
        public TextView name2, price2, salePrice2;
        public LinearLayout container1, container2;
        public ImageButton delay1, delay2;
    }

}
