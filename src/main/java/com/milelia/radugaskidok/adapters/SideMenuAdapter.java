/*
 * Supplies the side menu list from SideMenuModel items, skipping any marked hide. Each
 * position-based call goes through getVisibleObjects, which rebuilds the filtered list on every
 * call, so positions count visible items only and a change to hide shows on the next query. An
 * item's type picks one of three layouts, Default, Bold or Section, and getView fills that layout
 * from the model, while getModelForItem searches the full list, hidden items included. The caller
 * assigns upStatusOnClickListener, which Bold rows attach to their status button.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.SideMenuModel;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;

public class SideMenuAdapter extends BaseAdapter {

    Context _context;
    LayoutInflater _lInflater;
    ArrayList<SideMenuModel> _objects;
    public View.OnClickListener upStatusOnClickListener;

    public SideMenuAdapter(Context context, ArrayList<SideMenuModel> side_menu) {
        _context = context;
        _objects = side_menu;
        _lInflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Compares enum values by identity and returns the first match, even a hidden one, or null
     * when no model carries that item.
     */
    public SideMenuModel getModelForItem(Types.SideMenuItem item) {
        for (SideMenuModel model : _objects) {
            if (model.menuItem == item) return model;
        }
        return null;
    }

    // меню всегда показываем из активного списка
    protected ArrayList<SideMenuModel> getVisibleObjects() {
        // Keeps the source order; the filter costs one pass over the full list for every getCount,
        // getItem and view type query.
        ArrayList<SideMenuModel> result = new ArrayList<SideMenuModel>();
        for (SideMenuModel model : _objects) {
            if (model.hide == false) result.add(model);
        }
        return result;
    }

    @Override
    public int getCount() {
        return getVisibleObjects().size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException when position is past the visible items.
        return getVisibleObjects().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per SideMenuType, numbered in getItemViewType, so a recycled view always
        // has the layout of the row being bound.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        SideMenuModel p = getModel(position);

        /** ВЬЮ **/

        if (view == null) {

            // Inflation happens only when nothing is recycled; the three checks cannot overlap
            // because a model has a single type.
            if (p.type == Types.SideMenuType.Default) {
                view = _lInflater.inflate(R.layout.side_menu_item_default, parent, false);
            }

            if (p.type == Types.SideMenuType.Bold) {
                view = _lInflater.inflate(R.layout.side_menu_item_bold, parent, false);
            }

            if (p.type == Types.SideMenuType.Section) {
                view = _lInflater.inflate(R.layout.side_menu_item_section, parent, false);
            }

        }

        /** ДАННЫЕ **/

        if (p.type == Types.SideMenuType.Default) {
            TextView name = (TextView) view.findViewById(R.id.sideMenuDefaultText);
            RelativeLayout icon_container = (RelativeLayout) view.findViewById(R.id.sideMenuDefaultIconContainer);
            ImageView icon = (ImageView) view.findViewById(R.id.sideMenuDefaultIcon);
            TextView count_icon = (TextView) view.findViewById(R.id.sideMenuDefaultCount);
            ImageView arrow = (ImageView) view.findViewById(R.id.sideMenuDefaultArrow);
            LinearLayout margin = (LinearLayout) view.findViewById(R.id.sideMenuDefaultMargin);
            name.setText(p.name);
            // The badge starts hidden on every bind and shows only for a positive count, e.g.
            // count 3 on Messages shows the mail icon next to "3".
            icon_container.setVisibility(View.INVISIBLE);
            if (p.count > 0) {
                icon_container.setVisibility(View.VISIBLE);
                if (p.menuItem == Types.SideMenuItem.Messages) {
                    icon.setImageResource(R.mipmap.ic_menu_mail);
                }
                if (p.menuItem == Types.SideMenuItem.ShopOrders) {
                    icon.setImageResource(R.mipmap.ic_menu_order);
                }
                if (p.menuItem == Types.SideMenuItem.ShopBasket) {
                    icon.setImageResource(R.mipmap.ic_menu_basket);
                }
                count_icon.setText(String.format("%d", p.count));
            }
            // The arrow points right unless the item is expanded; the extra margin appears only
            // for items whose parent is Help.
            arrow.setImageResource(R.mipmap.ic_menu_arrow_right);
            if (p.expand) arrow.setImageResource(R.mipmap.ic_menu_arrow_bottom);
            margin.setVisibility(View.GONE);
            if (p.parent == Types.SideMenuItem.Help) margin.setVisibility(View.VISIBLE);
        }

        if (p.type == Types.SideMenuType.Bold) {
            TextView name = (TextView) view.findViewById(R.id.sideMenuBoldText);
            name.setText(p.name);
            LinearLayout border = (LinearLayout) view.findViewById(R.id.sideMenuBoldBorder);
            border.setVisibility(View.VISIBLE);
            // The first visible row gets no top border.
            if (position == 0) border.setVisibility(View.INVISIBLE);
            LinearLayout status_container = (LinearLayout) view.findViewById(R.id.sideMenuBoldStatus);
            TextView status_up = (TextView) view.findViewById(R.id.sideMenuBoldStatusUp);
            TextView status_name = (TextView) view.findViewById(R.id.sideMenuBoldStatusValue);
            // The status block stays hidden when status is null; the up button appears only with
            // isUpStatus, and its tag holds the row position for the listener.
            status_container.setVisibility(View.GONE);
            if (p.status != null) {
                status_name.setText(p.status);
                status_container.setVisibility(View.VISIBLE);
                status_up.setVisibility(View.GONE);
                if (p.isUpStatus) {
                    status_up.setVisibility(View.VISIBLE);
                    status_up.setOnClickListener(upStatusOnClickListener);
                    status_up.setTag(position);
                }
            }
        }

        if (p.type == Types.SideMenuType.Section) {
            TextView name = (TextView) view.findViewById(R.id.sideMenuSectionText);
            name.setText(p.name);
            if (p.value != null) {
                TextView value = (TextView) view.findViewById(R.id.sideMenuSectionValue);
                value.setText(p.value);
                view.findViewById(R.id.sideMenuSectionValue).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.sideMenuSectionValue).setVisibility(View.GONE);
            }
            // bgColor is taken as a resource id for the row background.
            view.setBackgroundResource(p.bgColor);
        }

        return view;

    }

    @Override
    public int getItemViewType(int position) {

        SideMenuModel p = getModel(position);
        // Default maps to 1, Section to 2, and Bold or any other type to 0.
        if (p.type == Types.SideMenuType.Default) return 1;
        if (p.type == Types.SideMenuType.Section) return 2;
        return 0;
    }

    SideMenuModel getModel(int position) {
        return ((SideMenuModel) getItem(position));
    }

}
