/*
 * Lists products in shop_delay_cell rows showing the first image, the name, the base price and two
 * sale prices, classic and VIP. A ShopDelayHolder kept in each row's tag avoids repeated view
 * lookups. The public isEdit flag switches every row's check area into a selection mode: tapping
 * calls selectOnClickListener with the row position as the tag, and products whose select flag is
 * set are painted red.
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
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.ProductModel;

import java.util.ArrayList;

public class ShopDelayAdapter extends BaseAdapter
{
	

	private Context _context;
    private LayoutInflater _lInflater;
    private ArrayList<ProductModel> _objects; 
    
    // отключен по умолчанию
    public boolean isEdit;
    // действие при выборе товара
    public View.OnClickListener selectOnClickListener;
    
	private ImageLoader _imageLoader;
    
    // конструктор
    public ShopDelayAdapter(Context context, ArrayList<ProductModel> products){
        // The product list is held as given, so getCount and getItem always read its current
        // contents.
        _context = context;
        _objects = products;
        _lInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // image loader
        _imageLoader = new ImageLoader(context);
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
    public int getViewTypeCount() {
    	// There is only one layout, so any recycled view can show any product.
    	return 1;
    }
    
    @Override
	public int getItemViewType(int position)
    {
    	return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	ProductModel product = (ProductModel) getItem(position);
    	
    	ShopDelayHolder holder;
    	View view;
        
	    // не был использован - создаем холдер и присваиваем полям ссылки
        if (convertView == null)
        {
        	holder = new ShopDelayHolder();
        	
    	    // строим ячейу
    	    view = _lInflater.inflate(R.layout.shop_delay_cell, parent, false);
    	    
    	    //ссылка на элементы
    	    holder.productImage = (ImageView) view.findViewById(R.id.shopDelayCellImage);
    	    holder.checkImage = (ImageView) view.findViewById(R.id.shopDelayCellCheck);
    	    holder.name = (TextView) view.findViewById(R.id.shopDelayCellName);
    	    holder.price = (TextView) view.findViewById(R.id.shopDelayCellPrice);
    	    
    	    holder.priceClassic = (TextView) view.findViewById(R.id.shopDelayCellPriceClassic);
    	    holder.priceVip = (TextView) view.findViewById(R.id.shopDelayCellPriceVip);
    	    holder.check = (LinearLayout) view.findViewById(R.id.shopDelayCellCheckBg);
    	    
    	    view.setTag(holder);
        }
        else
        {
        	// A recycled view already holds the holder that was stored in its tag when it was
        	// first inflated.
        	holder = (ShopDelayHolder) convertView.getTag();
        	view = convertView;
        }

	    // фото с сервера
    	if (product.images.size() > 0)
        {
        	_imageLoader.displayImage(product.images.get(0), holder.productImage, R.mipmap.content_emty);
        }
        else
        {
        	// No image: the placeholder, and no load for a reused row's last product lands here.
        	_imageLoader.displayImage("", holder.productImage, R.mipmap.content_emty);
        }
	    
	    holder.name.setText(product.name);
	    
	    
	    // цена
	    String price = String.format("%d %s", product.price, product.currency);
	    // price, saleClassicPrice() and saleVipPrice() are formatted with %d, so they must be
	    // integral values, or String.format throws.
	    holder.price.setText(price);
	    
	    // классика, випица
	    price = String.format("%d %s", product.saleClassicPrice(), product.currency);
	    holder.priceClassic.setText(price);
	    
	    price = String.format("%d %s", product.saleVipPrice(), product.currency);
	    holder.priceVip.setText(price);

	    
	    // кнопка выбора товара
	    holder.check.setOnClickListener(null);
	    // The check area is reset on every bind: listener removed, tag set to the position, white
	    // background and arrow icon. A recycled row therefore returns to the default look when
	    // edit mode is off, and the listener can pass the tag to getItem.
	    holder.check.setTag(position);
	    holder.check.setBackgroundColor(Color.parseColor("#ffffff"));
	    holder.checkImage.setImageResource(R.mipmap.icon_arrow_big);
    	if (isEdit)
    	{
    	    // In edit mode the check area becomes clickable, grey with a check icon, and red when
    	    // the product is selected. Changes to isEdit take effect only when rows are rebound.
    	    holder.check.setOnClickListener(selectOnClickListener);
    	    holder.check.setBackgroundColor(Color.parseColor("#b3b3b3"));
	        holder.checkImage.setImageResource(R.mipmap.ic_menu_check);
	        // выбран
	        if (product.select)
	        {
	        	holder.check.setBackgroundColor(Color.parseColor("#ff0000"));
	        }
    	}

        return view;
    }
    
    
    // холдер
    static class ShopDelayHolder
    {
    	/**
    	 * Found once when the row is inflated, then reused on each rebind.
    	 */
    	public ImageView productImage;
    	public ImageView checkImage;
    	public TextView name;
    	public TextView price;
    	public TextView priceClassic;
    	public TextView priceVip;
    	public LinearLayout check;
    }
    
}
