/*
 * Shows a list of BuyCardModel entries as buycard_cell rows, one per entry, with a single view
 * type. getView reuses a recycled row when offered and fills the description and the two price
 * texts. It shows the priceRu line only when that text is non-empty.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.BuyCardModel;

import java.util.ArrayList;

public class BuyCardAdapter extends BaseAdapter {
	Context _context;
	ArrayList<BuyCardModel> _objects;
	LayoutInflater _lInflater;


	public BuyCardAdapter(Context context, ArrayList<BuyCardModel> objects) {
		_context = context;
		_objects = objects;
		_lInflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// кол-во элементов
	@Override
	public int getCount() {
		return _objects.size();
	}

	// элемент по позиции
	@Override
	public Object getItem(int position) {
		return _objects.get(position);
	}

	// id по позиции
	@Override
	public long getItemId(int position) {
		return position;
	}

	// пункт списка
	public View getView(int position, View convertView, ViewGroup parent) {
		// используем созданные, но не используемые view
		View view = convertView;

		// получаем card
		BuyCardModel card = getModel(position);

		if (view == null) {
			view = _lInflater.inflate(R.layout.buycard_cell, parent, false);
		}

		TextView description = (TextView) view.findViewById(R.id.buyCardCellDescription);
		TextView priceTotal = (TextView) view.findViewById(R.id.buyCardCellPrice);
		TextView priceText = (TextView) view.findViewById(R.id.buyCardCellPriceText);
		TextView priceRu = (TextView) view.findViewById(R.id.buyCardCellPriceRu);
        // Hidden on every bind so that a recycled row does not keep an earlier card's priceRu when
        // this card has none.
        priceRu.setVisibility(View.GONE);

		// Each view is filled only when the layout has it, so a missing id skips that field
		// instead of failing.
		if (description != null) {
			description.setText(card.description);
		}
		if (priceTotal != null) {
			priceTotal.setText(card.priceTotal);
		}
		if (priceText != null) {
			priceText.setText(card.priceText);
		}
		// card.priceRu must not be null here, since isEmpty is called on it whenever the view
		// exists.
		if (priceRu != null && !card.priceRu.isEmpty()) {
            priceRu.setText(card.priceRu);
            priceRu.setVisibility(View.VISIBLE);
		}

		return view;
	}

	// card по позиции
	public BuyCardModel getModel(int position) {
		return ((BuyCardModel) getItem(position));
	}

	/**
	 * The single type 0 matches getViewTypeCount, so any recycled row fits any card.
	 */
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
}
