/*
 * Flattens baskets grouped by shop into one list: each group becomes a shop-name row, one row per
 * product, and a bottom row with the group's total and checkout. getItem works out from a position
 * which group and row it falls on, and returns a String, a three-item list or a two-item list.
 * getItemViewType and getView both pick the layout from that shape. The isClassic and isVip flags
 * decide which unit price the totals use. Taps are handled by the public listeners, which read
 * tags naming the row and shop.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.text.Html;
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

public class BasketProductsAdapter extends BaseAdapter {
    private Context _context;
    /**
     * Each inner list is one shop's products. The shop name, shop user id and currency are read
     * from its first product, so every group needs at least one product.
     */
    private ArrayList<ArrayList<ProductModel>> _objects;
    private LayoutInflater _lInflater;
    private ImageLoader _imageLoader;

    /**
     * isClassic is tested before isVip, so if both are true the classic card price is used for
     * totals and the bottom text.
     */
    public boolean isClassic = false;
    public boolean isVip = false;

    /**
     * getView attaches whatever value these hold at bind time, so they should be set before the
     * list is drawn.
     */
    public View.OnClickListener minusOnClickListener;
    public View.OnClickListener plusOnClickListener;
    public View.OnClickListener deleteOnClickListener;
    public View.OnClickListener checkoutOnClickListener;
    public View.OnClickListener linkOnClickListener;

    public BasketProductsAdapter(Context context, ArrayList<ArrayList<ProductModel>> objects) {
        _context = context;
        _objects = objects;
        _lInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _imageLoader = new ImageLoader(context);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        // Each group adds two rows, its header and its bottom, plus one row per product. For
        // example, groups of 2 and 1 products give 2*2 + 3 = 7 rows.
        int count = _objects.size() * 2;
        for (ArrayList<ProductModel> products : _objects) {
            count += products.size();
        }

        return count;
    }

    // товар по позиции
    @Override
    public Object getItem(int position) {
        // sum is the exclusive end of the current group's rows and last_sum is its start, both as
        // flat positions.
        int sum = 0;
        int last_sum = 0;

        for (ArrayList<ProductModel> products : _objects) {
            sum += products.size() + 2;

            if (position < sum) {
                // Example with groups of 2 and 1 products: position 5 misses the first group (sum
                // 4). It falls in the second group (sum 7) with pos 5 - 4 = 1, which is not the
                // header, and after the decrement it points at product index 0.
                int pos = position - last_sum;
                if (pos == 0) {
                    return products.get(0).shopName;
                } else if (--pos >= 0 && pos < products.size()) {
                    // A product row is returned as [product, index in its group, shop user id as
                    // text]. Its size of three is what marks it as a product row elsewhere.
                    ArrayList<Object> data = new ArrayList<>();
                    data.add(products.get(pos));
                    data.add(pos);
                    data.add(String.format("%d", products.get(0).shopUserId));
                    return data;
                } else if (pos == products.size()) {
                    // Adds each product's chosen unit price times its count; for example, a price
                    // of 100 at count 3 adds 300. The result is formatted as the number, a space
                    // and the first product's currency.
                    int price = 0;
                    for (ProductModel product : products) {
                        price += (isClassic ? product.saleClassicPrice() : (isVip ? product.saleVipPrice() : product.price)) * product.count;
                    }

                    ArrayList<String> data = new ArrayList<>();
                    data.add(String.format("%d %s", price, products.get(0).currency));
                    data.add(String.format("%d", products.get(0).shopUserId));
                    return data;
                }
            }

            last_sum += products.size() + 2;
        }

        // Reached only for a position outside 0 to getCount() - 1.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the shop header, 1 a product row and 2 the bottom row, told apart by the shape
        // getItem returns. getView inflates the matching layout for each type.
        Object obj = getItem(position);

        if (obj instanceof String) {
            return 0;
        } else if (((ArrayList)obj).size() == 3) {
            return 1;
        } else {
            return 2;
        }
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // используем созданные, но не используемые view
        View view = null;

        // получаем товар
        Object obj = getItem(position);
        if (obj == null) {
            return view;
        }

        // Only a fresh row needs the layout chosen here. A recycled convertView already has the
        // right one, because ListView reuses rows of the same view type.
        if (convertView == null) {
            if (obj instanceof String) {
                view = _lInflater.inflate(R.layout.basket_shop_name, parent, false);
            } else if (((ArrayList)obj).size() == 3) {
                view = _lInflater.inflate(R.layout.basket_product_cell, parent, false);
            } else {
                view = _lInflater.inflate(R.layout.basket_bottom, parent, false);
            }
        } else {
            view = convertView;
        }

        if (obj instanceof String) {
            String shopName = (String)obj;

            TextView name = (TextView) view.findViewById(R.id.basketShopName);
            name.setText(shopName);
        } else {
            ArrayList<Object> list = (ArrayList<Object>)obj;

            if (list.size() == 3) {
                ProductModel product = (ProductModel) list.get(0);
                // i is the index within the shop group, not the list position. shopUserId holds
                // the shop's user id as text, from getItem.
                int i = (int)list.get(1);
                String shopUserId = (String)list.get(2);


                ImageView image = (ImageView) view.findViewById(R.id.basketProductCellImage);
                TextView name = (TextView) view.findViewById(R.id.basketProductCellName);
                TextView price = (TextView) view.findViewById(R.id.basketProductCellPrice);
                TextView priceClassic = (TextView) view.findViewById(R.id.basketProductCellPriceClassic);
                TextView priceVip = (TextView) view.findViewById(R.id.basketProductCellPriceVip);
                TextView count = (TextView) view.findViewById(R.id.basketProductCellCount);
                TextView totalPrice = (TextView) view.findViewById(R.id.basketProductCellTotalPrice);
                TextView minus = (TextView) view.findViewById(R.id.basketProductCellMinus);
                TextView plus = (TextView) view.findViewById(R.id.basketProductCellPlus);
                ImageButton delete = (ImageButton) view.findViewById(R.id.basketProductCellDelete);

                if (product.images.size() > 0) {
                    _imageLoader.displayImage(product.images.get(0), image, R.mipmap.content_emty);
            } else {
                    // No image: the placeholder, and no load for a reused row's last product lands here.
                    _imageLoader.displayImage("", image, R.mipmap.content_emty);
            }

                    name.setText(product.name);
                    price.setText(String.format("%d %s", product.price, product.currency));
                    priceClassic.setText(String.format("%d %s", product.saleClassicPrice(), product.currency));
                priceVip.setText(String.format("%d %s", product.saleVipPrice(), product.currency));

                // The row total uses the same flag order as the group total in getItem, so the
                // product rows and the bottom sum agree.
                if (isClassic) {
                    totalPrice.setText(String.format("%d %s", product.saleClassicPrice() * product.count, product.currency));
                } else  if (isVip) {
                    totalPrice.setText(String.format("%d %s", product.saleVipPrice() * product.count, product.currency));
                } else {
                    totalPrice.setText(String.format("%d %s", product.price * product.count, product.currency));
                }

                    count.setText(String.format("%d", product.count));

                    // All three buttons share one tag, [index in group, shop user id], so a
                    // listener can find the product without the flat list position.
                    ArrayList<Object> tag = new ArrayList<>();
                    tag.add(i);
                    tag.add(shopUserId);
                    minus.setTag(tag);
                    minus.setOnClickListener(minusOnClickListener);

                    plus.setTag(tag);
                    plus.setOnClickListener(plusOnClickListener);

                    delete.setTag(tag);
                    delete.setOnClickListener(deleteOnClickListener);
            } else {
                String price = (String)list.get(0);


                TextView textTop = (TextView) view.findViewById(R.id.basketBottomTextTop);
                TextView totalPrice = (TextView) view.findViewById(R.id.basketBottomTotalPrice);
                TextView textBottom = (TextView) view.findViewById(R.id.basketBottomTextBottom);
                LinearLayout checkout = (LinearLayout) view.findViewById(R.id.basketBottomCheckout);
                LinearLayout link = (LinearLayout) view.findViewById(R.id.basketBottomLink);
                // The link listener is cleared first because the VIP branch sets none. Without
                // this, a recycled bottom row would keep the listener set for it under other
                // flags.
                link.setOnClickListener(null);

                if (isClassic) {
                        textTop.setText("Стоимость заказа без учета доставки");
                        textBottom.setText(Html.fromHtml("Стоимость указана с учетом скидки по Вашей карте CLASSIC. Для получения максимальной скидки оформите <font color=\"#ef7f1a\">VIP карту.</font>"));
                        link.setOnClickListener(linkOnClickListener);
                } else if (isVip) {
                    textTop.setText("Стоимость заказа без учета доставки");
                    textBottom.setText(Html.fromHtml("<font color=\"#ef7f1a\">Стоимость указана с учетом скидки по Вашей карте VIP</font>"));
                    } else {
                        textTop.setText("Стоимость заказа без учета доставки");
                        textBottom.setText(Html.fromHtml("Стоимость указана без учета скидки по картам. Для получения скидки <font color=\"#ef7f1a\">оформите карту.</font>"));
                        link.setOnClickListener(linkOnClickListener);
                    }

                totalPrice.setText(price);

                // The checkout tag is the shop user id as text, taken from the bottom row's second
                // item.
                checkout.setTag(list.get(1));
                checkout.setOnClickListener(checkoutOnClickListener);
            }
        }

        return view;
    }
}
