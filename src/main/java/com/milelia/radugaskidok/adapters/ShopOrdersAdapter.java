/*
 * Binds a list of shop orders to one row per order showing the order's composition, total price
 * and a coloured status label. The label text and colour come from the numeric status and the
 * public isCompany flag. When isEdit is set, the check area becomes a clickable selector that
 * reflects each order's select flag. Both flags and the listener are read on every getView, so
 * changing them takes effect when rows are next redrawn.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.ShopOrderModel;

import java.util.ArrayList;

public class ShopOrdersAdapter extends BaseAdapter {

    private Context _context;
    private LayoutInflater _lInflater;
    private ArrayList<ShopOrderModel> _objects;
    /**
     * When true, every order except those with status 173941 gets a clickable, coloured check
     * area.
     */
    public boolean isEdit;
    /**
     * Changes the text for statuses 173940 and 173941, and the colour for 173940.
     */
    public boolean isCompany;

    /**
     * Set on the check area only in edit mode. The area's tag holds the row position, which is
     * also the order's index in the list.
     */
    public View.OnClickListener selectOnClickListener;

    static class ShopOrderHolder {
        public TextView name;
        public TextView price;
        public TextView status;
        public LinearLayout statusBg;
        public LinearLayout check;
        public ImageView checkImage;
    }


    public ShopOrdersAdapter(Context context, ArrayList<ShopOrderModel> items) {
        _context = context;
        _objects = items;
        _lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return _objects.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is passed straight to the list, so an out-of-range position throws.
        return _objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        View resView;
        ShopOrderHolder holder;

        ShopOrderModel orderModel = (ShopOrderModel) getItem(position);

        if (view == null) {
            holder = new ShopOrderHolder();
            resView = _lInflater.inflate(R.layout.shop_order_cell, parent, false);

            holder.checkImage = (ImageView) resView.findViewById(R.id.shopOrderCellCheck);
            holder.name = (TextView) resView.findViewById(R.id.shopOrderCellName);
            holder.price = (TextView) resView.findViewById(R.id.shopOrderCellPrice);
            holder.statusBg = (LinearLayout) resView.findViewById(R.id.shopOrderCellStatusBg);
            holder.status = (TextView) resView.findViewById(R.id.shopOrderCellText);
            holder.check = (LinearLayout) resView.findViewById(R.id.shopOrderCellCheckBg);

            resView.setTag(holder);
        } else {
            resView = view;
            holder = (ShopOrderHolder) view.getTag();
        }

        holder.name.setText(orderModel.composition);
        holder.price.setText(String.format("%d %s", orderModel.totalPrice, orderModel.currency));
        // Text and background are reset first, so a recycled row whose order has a status matched
        // by none of the checks below shows a blank label on white.
        holder.status.setText("");
        holder.statusBg.setBackgroundColor(Color.parseColor("#ffffff"));
        // The status values checked here are all distinct, so at most one block applies. Inside
        // this one, isCompany overrides both the text and the colour set just above.
        if (orderModel.status ==173940) {
            holder.status.setText("Передан в обработку");
            holder.statusBg.setBackgroundColor(Color.parseColor("#ef7f1a"));
            if (isCompany) {
                holder.status.setText("Новый заказ");
                holder.statusBg.setBackgroundColor(Color.parseColor("#ff0000"));
            }
        }
        if (orderModel.status ==173941) {
            holder.status.setText("Исполняется");
            holder.statusBg.setBackgroundColor(Color.parseColor("#468cff"));
            // Only the text changes for the company view, and the blue background stays.
            if (isCompany) {
                holder.status.setText("Принят — исполняется");
            }
        }
        if (orderModel.status ==173943) {
            holder.status.setText("Заказ исполнен");
            holder.statusBg.setBackgroundColor(Color.parseColor("#53cf01"));
        }
        if (orderModel.status ==174100) {
            holder.status.setText("Заказ отменен");
            holder.statusBg.setBackgroundColor(Color.parseColor("#787878"));
        }

        // The check area is reset to a plain arrow with no listener on every bind, because a
        // recycled row may have been in edit mode.
        holder.check.setOnClickListener(null);
        holder.check.setTag(position);
        holder.check.setBackgroundColor(Color.parseColor("#ffffff"));
        holder.checkImage.setImageResource(R.mipmap.icon_arrow_big);
        // Status 173941 never becomes selectable, even in edit mode. Among the other orders,
        // selected ones show red and the rest show grey.
        if (isEdit && orderModel.status != 173941) {
            holder.check.setOnClickListener(selectOnClickListener);
            holder.check.setBackgroundColor(Color.parseColor("#b3b3b3"));
            holder.checkImage.setImageResource(R.mipmap.ic_menu_check);
            if (orderModel.select)
                holder.check.setBackgroundColor(Color.parseColor("#ff0000"));
        }

        return resView;
    }

    @Override
    public int getViewTypeCount() {
        // Every order uses the same cell layout, so one type is enough for recycling.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
