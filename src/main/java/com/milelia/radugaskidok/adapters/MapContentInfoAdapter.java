/*
 * Supplies the info-window body for map markers that each stand for one address of a single
 * ContentModel. The view is inflated once, on first use, and then refilled for each marker. The
 * marker's title is parsed as an index into the model's address list.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.AddressModel;
import com.milelia.radugaskidok.models.ContentModel;

public class MapContentInfoAdapter implements GoogleMap.InfoWindowAdapter {
    @Override
    public View getInfoContents(Marker marker) {
        // init
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.map_content_info_window, null);
            title = (TextView) view.findViewById(R.id.contentInfoWindowTitle);
            address = (TextView) view.findViewById(R.id.contentInfoWindowAddress);
        }
        // marker title holds the address index
        int i = Integer.parseInt(marker.getTitle());
        // The marker title must be a decimal index into addresses: other text throws
        // NumberFormatException, and an index outside the list throws IndexOutOfBoundsException.
        AddressModel addressModel = model.addresses.get(i);

        title.setText(model.contentName);
        address.setText(addressModel.address);

        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null lets the map draw its default frame around the view from getInfoContents.
        return null;
    }

    private ContentModel model;
    private View view;
    private Context context;

    TextView title;
    TextView address;

    public MapContentInfoAdapter (Context context, ContentModel model){
        this.model = model;
        this.context = context;
    }
}
