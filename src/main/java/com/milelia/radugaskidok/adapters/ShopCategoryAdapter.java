/*
 * Lays out one shop screen as a single list. Category rows come first: at most three plus a "more
 * categories" row, unless isAllCategories is set. If there are products, a section header showing
 * categoryName follows, then rows of two products each and a "more products" row. getCount and
 * getItem compute this layout from the two shared lists on every call, getItemViewType maps each
 * item's kind to one of four view types, and getView inflates and binds the matching layout. Tap
 * listeners find their item through the view tag: a category row is tagged with its position, and
 * a product slot with its index in the products list.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.util.Log;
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
import com.milelia.radugaskidok.models.RubricModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopCategoryAdapter extends BaseAdapter
{
	

	private Context _context;
    private LayoutInflater _lInflater;
    private ArrayList<ProductModel> _products;
    private ArrayList<RubricModel> _categories; 
    
    
    
    /**
     * The listeners are read at bind time, so they must be assigned before rows are drawn. A null
     * listener leaves the row with no click action.
     */
    public View.OnClickListener categoryOnClickListener;
    public View.OnClickListener productOnClickListener;
    public View.OnClickListener productDelayOnClickListener;
    public View.OnClickListener categoryMoreOnClickListener;
    public View.OnClickListener productsMoreOnClickListener;
    /**
     * When false and there are more than three categories, only three are listed and a fourth
     * "more categories" row is added.
     */
    public boolean isAllCategories;
    
    
	public String categoryName;
	private ImageLoader _imageLoader;
	/**
	 * Keyed by product ident as decimal text, and any non-null value counts as marked. It must be
	 * set before product rows are bound, because getView calls isNull on it without a check.
	 */
	public JSONObject jsonDelay;
	
	
	// конструктор
    public ShopCategoryAdapter(Context context, ArrayList<ProductModel> products, ArrayList<RubricModel> categories){
        // Both lists are held as given and read on every getCount and getItem call, so later
        // changes to them show on the next redraw.
        _context = context;
        _products = products;
        _categories = categories;
        _lInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // image loader
        _imageLoader = new ImageLoader(context);
    }
    
    

    @Override
    public int getCount() {
    	int productCount = _products.size();
    	int categoryCount = _categories.size();
    	
    	int count = 0;
    	if (productCount > 0)
    	{
    		// Products add the header, the "more" row and productCount / 2 rows rounded up. For
    		// example, 4 products give 1 + 1 + 2 = 4 and 5 give 1 + 1 + 3 = 5.
    		count = 1 + 1 + ((productCount + 1) / 2);
    	}
        
        if (categoryCount > 0)
        {
        	// The four rows are three categories plus the "more categories" row. With
        	// isAllCategories set, every category gets its own row.
        	if (!isAllCategories && categoryCount > 3) categoryCount = 4;
        	count += categoryCount;
        }
        
        return count;
    }

    @Override
    public Object getItem(int position) {
    	int productCount = _products.size();
    	int categoryCount = _categories.size();
    	int productsIndex = 0;
    	
    	// Gives the same row count as getCount by division and remainder: 5 products give 2 rows
    	// plus 1 for the odd product, so 3 rows.
    	int productsRowCount = productCount / 2;
    	if (productCount % 2 != 0) productsRowCount++;
    	
    	// категории
    	if (categoryCount > 0)
    	{
    		// все категории
    		if (isAllCategories && position < categoryCount)
    		{
    			return _categories.get(position);
    		}
    		// With three or fewer categories, each category gets its own row whether or not
    		// isAllCategories is set.
    		if (categoryCount == 1 && position <= 0)
    		{
    			return _categories.get(position);
    		}
    		if (categoryCount == 2 && position <= 1)
    		{
    			return _categories.get(position);
    		}
    		if (categoryCount == 3 && position <= 2)
    		{
    			return _categories.get(position);
    		}
    		// не все категории
    		if (categoryCount > 3 && position < 3)
    		{
    			return _categories.get(position);
    		}
    		if (categoryCount > 3 && position == 3)
    		{
    			// Returned as a marker string, which getItemViewType and getView recognize by the
    			// word "more".
    			return "more categories";
    		}
    	}
    	
    	if (productCount > 0)
    	{
			// Position minus the number of category rows gives the offset into the product block,
			// where 0 is the section header. For example, with 5 categories (not all shown) and 5
			// products, the count is 4 + 5 = 9. Position 4 maps to productsIndex 0, positions 5 to
			// 7 map to product rows 0 to 2, and position 8 is "more products".
			productsIndex = position - categoryCount;
			
	    	if (categoryCount > 0)
	    	{
	    		if (isAllCategories)
	    		{
	    			productsIndex = position - categoryCount;
	    		}
	    		else
	    		{
	    			// если категорий больше трех
	    			if (categoryCount > 3)
	    			{
	    				// Here four rows are shown, three categories and the "more" row, so 4 is
	    				// subtracted rather than categoryCount.
	    				productsIndex = position - 4;
	    			}
	    		}
	    	}
				
			// секция
			if (productsIndex == 0)
			{
				return "section";
			}
			// товары
			int index = productsIndex - 1;
			if (index >= 0 && index < productsRowCount)
			{
				// A row list holds one or two ProductModel objects followed by the Integer index
				// of its first product. With 5 products, row 1 is [product 2, product 3, 2] and
				// row 2 is [product 4, 4].
				ArrayList<Object> arr = new ArrayList<>();
				int index1 = index * 2;
				int index2 = index1 + 1;
				arr.add(_products.get(index1));
				if (index2 < productCount)
				{
					arr.add(_products.get(index2));
				}
				arr.add(index1);
				return arr;
			}
			// more
			if (index == productsRowCount)
			{
				// This row always follows the last product row whenever there is at least one
				// product.
				return "more products";
			}
    	}
        
        // Reached only for positions outside the layout, and getView then returns null for that
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
    	// The four kinds are 0 for a category, 1 for a "more" row, 2 for the section header and 3
    	// for a product row.
    	return 4;
    }
    
    @Override
	public int getItemViewType(int position)
    {
    	Object object = getItem(position);
    	// Strings are told apart by content: any string containing "more" is type 1, and the
    	// remaining string, "section", is type 2. Anything that is neither a string nor a
    	// RubricModel, including the product row lists, is type 3. Each call logs the chosen type
    	// at verbose level.
    	if (object instanceof String)
    	{
    		String name = (String) object;
    		if (name.contains("more"))
    		{
    			Log.v("malog", String.format("type %d", 1));
        		return 1;
    		}	
    		Log.v("malog", String.format("type %d", 2));
    		return 2;
    	}
    	if (object instanceof RubricModel)
    	{
    		Log.v("malog", String.format("type %d", 0));
    		return 0;
    	}
		Log.v("malog", String.format("type %d", 3));
    	return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	Object object = getItem(position);
    	
    	Log.v("malog", String.format("model view %s", object));
    	
    	if (object == null)
    	{
    		return null;
    	}
    	

        // A non-null convertView is reused as it is. The widget passes back only views of the same
        // type from getItemViewType, so its layout matches the item.
        View view = convertView;
        ShopTwoCellHolder holder = null;
        
        if (view == null)
        {
        	// A holder is created for every new view, but it is stored as the tag only for product
        	// rows; category rows later overwrite the tag with their position.
        	holder = new ShopTwoCellHolder();
        	
        	if (object instanceof String)
        	{
        		String name = (String) object;
        		if (name.contains("more"))
        		{
        			view = _lInflater.inflate(R.layout.shop_more, parent, false);
        		}
        		
        		if (name.contains("section"))
        		{
        			view = _lInflater.inflate(R.layout.shop_section_name, parent, false);
        		}
        	}
        	else if (object instanceof RubricModel)
        	{
        		view = _lInflater.inflate(R.layout.shop_category_cell, parent, false);
        	}
        	else
        	{
	        	
        		view = _lInflater.inflate(R.layout.shop_two_cell, parent, false);
            	
    			holder.image1 = (ImageView) view.findViewById(R.id.shopTwoCellImage1);
    	        holder.image2 = (ImageView) view.findViewById(R.id.shopTwoCellImage2);
    	        
    	        
    	        holder.container1 = (LinearLayout) view.findViewById(R.id.shopTwoCellContainer1);
    	        holder.container2 = (LinearLayout) view.findViewById(R.id.shopTwoCellContainer2);
    	        holder.name1 = (TextView) view.findViewById(R.id.shopTwoCellName1);
    	        holder.name2 = (TextView) view.findViewById(R.id.shopTwoCellName2);
    	        holder.price1 = (TextView) view.findViewById(R.id.shopTwoCellPrice1);
    	        holder.price2 = (TextView) view.findViewById(R.id.shopTwoCellPrice2);
    	        holder.salePrice1 = (TextView) view.findViewById(R.id.shopTwoCellSalePrice1);
    	        holder.salePrice2 = (TextView) view.findViewById(R.id.shopTwoCellSalePrice2);
    	        holder.delay1 = (ImageButton) view.findViewById(R.id.shopTwoCellDelay1);
    	        holder.delay2 = (ImageButton) view.findViewById(R.id.shopTwoCellDelay2);
    			
    			view.setTag(holder);
        	}
        }
        
		if (object instanceof String || object instanceof RubricModel)
		{
			
		}
		else
		{
			// For product rows the holder always comes from the tag, whether the view was just
			// inflated or recycled.
			holder = (ShopTwoCellHolder) view.getTag();
		}
        
		if (object instanceof String)
    	{
    		String name = (String) object;
    		if (name.contains("more"))
    		{
    			TextView text = (TextView) view.findViewById(R.id.shopMore);
    			text.setText("Показать еще...");
    			// The listener is cleared first, so a recycled "more" row never keeps the other
    			// kind's action.
    			view.setOnClickListener(null);
    			
    			// more products
    			if (name.equals("more products"))
    			{
    				view.setOnClickListener(productsMoreOnClickListener);
    			}
    			
    			// more categories
    			if (name.equals("more categories"))
    			{
    				view.setOnClickListener(categoryMoreOnClickListener);
    			}
    		}
    		
    		if (name.contains("section"))
    		{
    			TextView text = (TextView) view.findViewById(R.id.shopSection);
    			// The section header always shows the current categoryName.
    			text.setText(categoryName);
    		}
    	}
    	else if (object instanceof RubricModel)
    	{
    		RubricModel rubric = (RubricModel) object; 
    		TextView text = (TextView) view.findViewById(R.id.shopCategoryCellName);
			text.setText(rubric.name);
			
			view.setOnClickListener(categoryOnClickListener);
			
			// Category rows start at position 0, so the position equals the category's index in
			// _categories for the click listener to use.
			view.setTag(position);
    	}
    	else
    	{
	        
    		// The second slot is hidden and its listeners are cleared first, so a recycled row
    		// showing a single product does not keep the previous row's second product.
    		holder.image2.setVisibility(View.INVISIBLE);
	        holder.name2.setVisibility(View.INVISIBLE);
	        holder.price2.setVisibility(View.INVISIBLE);
	        holder.salePrice2.setVisibility(View.INVISIBLE);
	        holder.container2.setVisibility(View.INVISIBLE);
	        
	        holder.delay2.setVisibility(View.INVISIBLE);
	        holder.container2.setOnClickListener(null);
	        holder.delay2.setOnClickListener(null);
	        
	        int p1 = 0;
	        
	        ArrayList<Object> array = (ArrayList<Object>) object;
	        ProductModel product = (ProductModel) array.get(0);
	        
	        if (product.images.size() > 0)
	        {
	        	_imageLoader.displayImage(product.images.get(0), holder.image1, R.mipmap.content_emty);
	        }
	        else
	        {
	        	// No image: the placeholder, and no load for a reused row's last product lands here.
	        	_imageLoader.displayImage("", holder.image1, R.mipmap.content_emty);
	        }
	        holder.name1.setText(product.name);
	        String price = String.format("%d %s", product.price, product.currency);
	        holder.price1.setText(price);
	        // price and saleVipPrice() are formatted with %d, so both must be integral values, or
	        // String.format throws.
	        price = String.format("по карте %d %s", product.saleVipPrice(), product.currency);
	        holder.salePrice1.setText(price);
	        
	        String delayKey = String.format("%d", product.ident);
			// The icon shows whether jsonDelay has a non-null entry for this product: ident 42,
			// for example, looks up key "42".
			if (jsonDelay.isNull(delayKey) == false)
			{
				holder.delay1.setImageResource(R.mipmap.ic_delay_on);
			}
			else
			{
				holder.delay1.setImageResource(R.mipmap.ic_delay_off);
			}
	        
	        // the last element of the row is the index of its first product
	        if (array.size() > 2)
	        {
	        	ProductModel product1 = (ProductModel) array.get(1);
	        	if (product1.images.size() > 0)
		        {
		        	_imageLoader.displayImage(product1.images.get(0), holder.image2, R.mipmap.content_emty);
		        }
		        else
		        {
		        	_imageLoader.displayImage("", holder.image2, R.mipmap.content_emty);
		        }
		        holder.name2.setText(product1.name);
		        price = String.format("%d %s", product1.price, product1.currency);
		        holder.price2.setText(price);
		        price = String.format("по карте %d %s", product1.saleVipPrice(), product1.currency);
		        holder.salePrice2.setText(price);
		        
		        String delayKey1 = String.format("%d", product1.ident);
				if (jsonDelay.isNull(delayKey1) == false)
				{
					holder.delay2.setImageResource(R.mipmap.ic_delay_on);
				}
				else
				{
					holder.delay2.setImageResource(R.mipmap.ic_delay_off);
				}
		        
		        // p1 is the _products index of the first product, so the second product is at p1 +
		        // 1.
		        p1 = (Integer) array.get(2);
		        
		        holder.image2.setVisibility(View.VISIBLE);
		        holder.name2.setVisibility(View.VISIBLE);
		        holder.price2.setVisibility(View.VISIBLE);
		        holder.salePrice2.setVisibility(View.VISIBLE);
		        holder.container2.setVisibility(View.VISIBLE);
		        
		        holder.delay2.setVisibility(View.VISIBLE);
		        holder.container2.setOnClickListener(productOnClickListener);
		        holder.delay2.setOnClickListener(productDelayOnClickListener);
		        holder.container2.setTag(p1 + 1);
		        holder.delay2.setTag(p1 + 1);
	        }
	        else
	        {
	        	// With one product, the row list has only two elements, so the index sits at
	        	// position 1.
	        	p1 = (Integer) array.get(1);
	        }
	        
	        holder.container1.setOnClickListener(productOnClickListener);
	        holder.delay1.setOnClickListener(productDelayOnClickListener);
	        
	        // The product container and its delay button both carry the product index as their
	        // tag, which the shared listeners use to tell which product was tapped.
	        holder.container1.setTag(p1);
	        holder.delay1.setTag(p1);
    	}

        return view;
    }
    
    
    // холдер
    static class ShopTwoCellHolder
    {
    	/**
    	 * The slot 1 and slot 2 fields hold the left and right product of a row. They are looked
    	 * up once at inflation and reused on every rebind.
    	 */
    	public ImageView image1;
    	public TextView name1;
    	public TextView price1;
    	public TextView salePrice1;
    	public LinearLayout container1;
    	public ImageView image2;
    	public TextView name2;
    	public TextView price2;
    	public TextView salePrice2;
    	public LinearLayout container2;
    	public ImageButton delay1;
    	public ImageButton delay2;
    }
    
}
