/*
 * Renders ContentModel entries in one shared content_new_cell layout, choosing which parts of the
 * row to show from the entry's type: company discounts, sale items with prices, holiday events or
 * banners. getView first hides every optional part, then turns on the parts for the model's type.
 * It then loads the first listed image and any banner image through an ImageLoader owned by this
 * adapter. setImageLoaderOption changes that loader's decode settings, so it affects only this
 * adapter's rows.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.ContentModel;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;

public class ContentAdapter extends BaseAdapter {

    /**
     * Writes the values straight into the loader that getView passes every image request to.
     */
    public void setImageLoaderOption(int inSampleSize, Bitmap.Config inPreferredConfig){
        _imageLoader.inSampleSize = inSampleSize;
        _imageLoader.inPreferredConfig = inPreferredConfig;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // general model
        ContentModel model = getModel(position);
        // holder
        ContentCellHolder holder;
        // With no recycled row, the single layout is inflated and all its child views are cached
        // in a holder stored as the view's tag.
        if (convertView == null) {

            // inflate
            convertView = _lInflater.inflate(R.layout.content_new_cell, parent, false);
            holder = new ContentCellHolder();
            // elements
            holder. contentName = (TextView) convertView.findViewById(R.id.contentCellName);

            holder.contentCls = (TextView) convertView.findViewById(R.id.contentCellCls);
            holder.contentVip = (TextView) convertView.findViewById(R.id.contentCellVip);
            holder.contentAction = (TextView) convertView.findViewById(R.id.contentCellAction);
            holder.oldPrice = (TextView) convertView.findViewById(R.id.contentCellOldPrice);
            holder.newPrice = (TextView) convertView.findViewById(R.id.contentCellNewPrice);

            holder.contentCompany = (LinearLayout) convertView.findViewById(R.id.contentCompany);
            holder.contentActionSale = (LinearLayout) convertView.findViewById(R.id.contentActionSale);
            holder.contentActionHoliday = (LinearLayout) convertView.findViewById(R.id.contentActionHoliday);
            holder.imageView = (ImageView) convertView.findViewById(R.id.contentCellImage);
            holder.bannerView = (ImageView) convertView.findViewById(R.id.contentCellBanner);

            holder.titleContainer = (LinearLayout) convertView.findViewById(R.id.contentCellTitleContainer);

            convertView.setTag(holder);
        }
        else{
            holder = (ContentCellHolder)convertView.getTag();
        }

        // clear default
        holder.contentCls.setVisibility(View.GONE);
        // Every optional part is hidden on each bind because one recycled row can show any type.
        // Each type branch below turns on only the parts it needs, so a new type must list its own
        // parts explicitly.
        holder.contentVip.setVisibility(View.GONE);
        holder.contentAction.setVisibility(View.GONE);
        holder.oldPrice.setVisibility(View.GONE);
        holder.newPrice.setVisibility(View.GONE);
        holder.contentCompany.setVisibility(View.GONE);
        holder.contentActionSale.setVisibility(View.GONE);
        holder.contentActionHoliday.setVisibility(View.GONE);
        holder.contentName.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        holder.bannerView.setVisibility(View.GONE);
        // add default visible
        holder.titleContainer.setVisibility(View.VISIBLE);

        // company
        if (model.type == Types.ContentType.Company)
        {
            // visible
            holder.contentName.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);

            // Company rows show both discount labels, each with the model's value formatted after
            // a fixed prefix.
            holder.contentCls.setVisibility(View.VISIBLE);
            holder.contentVip.setVisibility(View.VISIBLE);

            holder.contentCompany.setVisibility(View.VISIBLE);
            if (holder.contentCls != null) {
                holder.contentCls.setText(String.format("СКИДКА CLASSIC %s", model.saleClassic));
            }

            if (holder.contentVip != null)
            {
                holder.contentVip.setText(String.format("СКИДКА VIP %s", model.saleVip));
            }

            if (holder.contentName != null)
            {
                holder.contentName.setText(model.contentName);
                holder.contentName.setMaxLines(3);
            }
        }
        // action
        if (model.type == Types.ContentType.Action)
        {
            // visible
            holder.contentName.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);

            holder.oldPrice.setVisibility(View.VISIBLE);
            holder.newPrice.setVisibility(View.VISIBLE);

            holder.contentAction.setVisibility(View.VISIBLE);
            // Sale rows show the sale container, both prices and the percentage badge computed
            // below.
            holder.contentActionSale.setVisibility(View.VISIBLE);
            if (holder.oldPrice != null){
                holder.oldPrice.setText(String.format("%s %s", model.priceOld, model.curency));
                // The strike flag is ORed into the existing paint flags so other flags are kept;
                // only oldPrice gets it, and that view is hidden for every other type.
                holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            if (holder.newPrice != null){
                holder.newPrice.setText(String.format("%s %s", model.priceCurrent, model.curency));
            }

            if (holder.contentName != null)
            {
                holder.contentName.setText(model.contentName);
                holder.contentName.setMaxLines(3);
            }

            if (holder.contentAction != null)
            {
                // The discount percent is (1 - current/old) * 100. For example, old 200 and
                // current 150 gives 0.75, then 0.25, then 25, shown as "-25%". With old 0, the
                // division is skipped and the badge reads "-0%".
                float i = 0;
                if(model.priceOld != 0){
                    i = ((float)model.priceCurrent/(float)model.priceOld);
                    i = 1 - i;
                    i = i * 100;
                }

                // %% prints a literal percent sign, and Math.round of a float returns an int,
                // which %d needs.
                holder.contentAction.setText(String.format("-%d%%", Math.round(i)));
            }
        }
        // actionHoliday
        if (model.type == Types.ContentType.ActionHoliday)
        {
            // visible
            holder.contentName.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);

            holder.contentAction.setVisibility(View.VISIBLE);
            // The holiday container is shown together with the shared action badge, which the next
            // line empties.
            holder.contentActionHoliday.setVisibility(View.VISIBLE);
            // A holiday has no discount: a reused sale row must not keep its percentage.
            holder.contentAction.setText("");

            if (holder.contentName != null)
            {
                holder.contentName.setText(model.contentName);
                holder.contentName.setMaxLines(3);
            }
        }

        // banner style
        if (model.type == Types.ContentType.Banner){
            // Banners show only the banner image; hiding the title container removes the name and
            // badges whatever their visibility was set to above. The main image stays hidden from
            // the reset, although it is still given a load below.
            holder.bannerView.setVisibility(View.VISIBLE);
            holder.titleContainer.setVisibility(View.GONE);
        }

        // display image
        if (model != null && model.images != null && model.images.size()> 0 )
        {
            // Only the first URL in the list is used for the row.
            String url = model.images.get(0);
            _imageLoader.displayImage(url, holder.imageView, R.mipmap.content_emty);
        }
        else
        {
            // No image: the placeholder, and no load for a reused row's last item lands here.
            _imageLoader.displayImage("", holder.imageView, R.mipmap.content_emty);
        }
        // banner
        if (model != null && !model.bannerImg.isEmpty()){
            // The banner is loaded only when its URL is non-empty, with 0 passed where the other
            // calls pass a placeholder resource.
            _imageLoader.displayImage(model.bannerImg, holder.bannerView, 0);
        }

        return convertView;
    }

    /******************************* Cell Holders **************************************/
    static class ContentCellHolder {
        public TextView contentName;
        public TextView contentCls;
        public TextView contentVip;
        public TextView contentAction;
        public TextView oldPrice;
        public TextView newPrice;

        /**
         * Containers for the company, sale and holiday badges; each one is turned on by exactly
         * one content type.
         */
        public LinearLayout contentCompany;
        public LinearLayout contentActionSale;
        public LinearLayout contentActionHoliday;

        public ImageView imageView;
        public ImageView bannerView;

        /**
         * Wraps the name and badge area; visible by default and hidden only for banners.
         */
        public LinearLayout titleContainer;
    }

    /*********************************** Functions *************************************/
    public ContentModel getModel(int position){
        return ((ContentModel)getItem(position));
    }

    /******************************** Constructor / destructor *************************/
    public ContentAdapter(Context context, ArrayList<ContentModel> state) {
        _context = context;
        _objects = state;
        _lInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each adapter creates its own loader, which is why setImageLoaderOption affects only this
        // adapter.
        _imageLoader = new ImageLoader(context);
    }
    /* *********************************** Property **********************************  */
    Context _context;
    LayoutInflater _lInflater;
    ArrayList<ContentModel> _objects;
    private ImageLoader _imageLoader;

}
