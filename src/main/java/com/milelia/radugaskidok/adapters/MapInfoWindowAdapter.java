/*
 * Fills the info window shown for a tapped map marker, looking up the marker's details in a map
 * keyed by marker title. One window view is inflated on first use and reused for every marker, so
 * each call resets the sale, price and holiday sections and the route button before showing what
 * the content type needs. The caller supplies both click listeners and, optionally, the last known
 * device location. Without a location, the route button gets no listener.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.ContentMapModel;
import com.milelia.radugaskidok.models.Types;

import java.util.HashMap;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    @Override
    public View getInfoContents(Marker marker) {
        // Every marker using this adapter must have its title as a key in models; a title with no
        // entry yields null here.
        ContentMapModel model = models.get(marker.getTitle());
        // refs
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.map_info_window, null);

            title = (TextView) view.findViewById(R.id.infoWindowTitle);
            address = (TextView) view.findViewById(R.id.infoWindowAddress);
            phone = (TextView) view.findViewById(R.id.infoWindowPhone);
            workMode = (TextView) view.findViewById(R.id.infoWindowWorkMode);

            saleLayout = (LinearLayout) view.findViewById(R.id.contentSale);
            // The discount and price views are looked up inside their own containers, so their ids
            // only need to be unique within those containers.
            sc = (TextView) saleLayout.findViewById(R.id.saleClassic);
            sv = (TextView) saleLayout.findViewById(R.id.saleVip);

            priceLayout = (LinearLayout) view.findViewById(R.id.contentPrice);
            po = (TextView) priceLayout.findViewById(R.id.priceOld);
            pc = (TextView) priceLayout.findViewById(R.id.priceCurrent);

            holidayLayout = (LinearLayout) view.findViewById(R.id.contentHoliday);

            routeLayout = (LinearLayout) view.findViewById(R.id.infoWindowRoute);
            goLayout = (LinearLayout) view.findViewById(R.id.buttonGoContent);
        }

        // fill
        title.setText(model.contentName);
        address.setText(model.address);
        phone.setText(model.phone);
        workMode.setText(model.workMode);

        // The three type sections are hidden on every call because one view serves all markers; at
        // most one is turned back on below.
        saleLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        holidayLayout.setVisibility(View.GONE);

        // company
        if (model.type == Types.ContentType.Company){
            saleLayout.setVisibility(View.VISIBLE);

            if (sc != null){
                sc.setText(model.saleClassic);
            }
            if (sv != null){
                sv.setText(model.saleVip);
            }
        }
        // action
        if (model.type == Types.ContentType.Action){
            priceLayout.setVisibility(View.VISIBLE);

            if (po != null){
                po.setText(String.format("%s %s", model.priceOld, model.curency));
                // The strike flag is ORed in so existing paint flags are kept; the old price is
                // always shown struck through.
                po.setPaintFlags(po.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            if (pc != null){
                pc.setText(String.format("%s %s", model.priceCurrent, model.curency));
            }
        }
        // action holiday
        if (model.type == Types.ContentType.ActionHoliday){
            holidayLayout.setVisibility(View.VISIBLE);
        }

        // go
        goLayout.setTag(marker.getTitle());
        goLayout.setOnClickListener(companyOnClickListener);

        // route
        double toLatitude = marker.getPosition().latitude;
        double toLongitude = marker.getPosition().longitude;

        // The route is disabled by default, with no listener and tag "0", so a window for an
        // earlier marker cannot leave its route behind.
        routeLayout.setOnClickListener(null);
        routeLayout.setTag("0");

        if (mLastLocation != null){
            double fromLatitude = mLastLocation.getLatitude();
            double fromLongitude = mLastLocation.getLongitude();

            routeLayout.setOnClickListener(routeOnClickListener);
            // The tag holds a Google Maps directions URL with the last known location as start and
            // the marker position as destination, for routeOnClickListener to read.
            routeLayout.setTag("http://maps.google.com/maps?saddr=" + fromLatitude + "," + fromLongitude + "&daddr=" + toLatitude + "," + toLongitude);
        }

        return view;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map use its default frame around getInfoContents.
        return null;
    }

    public MapInfoWindowAdapter(Context context, HashMap<String, ContentMapModel> models){
        this.models = models;
        this.context = context;
    }

    // Property
    private HashMap<String, ContentMapModel> models;
    private View view;
    private Context context;

    // Views
    TextView title;
    TextView address;
    TextView phone;
    TextView workMode;

    LinearLayout saleLayout;
    TextView sc;
    TextView sv;

    LinearLayout priceLayout;
    TextView po;
    TextView pc;

    LinearLayout holidayLayout;

    LinearLayout routeLayout;
    LinearLayout goLayout;

    // public property
    public View.OnClickListener routeOnClickListener;
    public View.OnClickListener companyOnClickListener;
    /**
     * Set from outside and read each time a window is filled; while null, the route button stays
     * disabled.
     */
    public Location mLastLocation;
}
