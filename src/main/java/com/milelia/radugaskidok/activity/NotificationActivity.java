/*
 * Shows and changes whether push notifications are on for this device. onCreate attaches a switch
 * listener that sends the new state to the notification-edit endpoint, then asks the
 * notification-check endpoint for the current state. Both requests identify the device by the
 * stored "user_notification_token". onLoadFinished sets the switch from the check reply and only
 * hides the load indicator for edit replies.
 */
package com.milelia.radugaskidok.activity;

import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity {

    Switch swithNotif;
    /**
     * "Y" or "N", set by the switch listener just before the edit request.
     */
    String notif;
    /**
     * The activity itself, kept so the anonymous listener can pass it to initLoader as the loader
     * callbacks.
     */
    BaseActivity thisContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Оповещения");

        // Inflate the view from a predefined XML layout
        LinearLayout layout = (LinearLayout) lInflater.inflate(R.layout.layout_notification, content, false);
        content.addView(layout);

        swithNotif = layout.findViewById(R.id.switchNotif);
        swithNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    notif = "Y";
                }else {
                    notif = "N";
                }
                loadIndicator.setVisibility(View.VISIBLE);
                Bundle bundle_params = new Bundle();
                bundle_params.putString("url_key", "mobile_api/json_notification_edit");
                // Parameters go as one ready query string, for example
                // fcm=<token>&value=Y&platform=android, instead of the name list and value bundle
                // the other forms use.
                bundle_params.putString("url_array_params", String.format("fcm=%s&value=%s&platform=android", loadStringPref("user_notification_token"), notif));

                getLoaderManager().destroyLoader(Constants.REQUEST_EDIT_NOTIF);
                Loader<String> loader_params = getLoaderManager().initLoader(Constants.REQUEST_EDIT_NOTIF, bundle_params, thisContext);
                loader_params.forceLoad();
            }
        });

        loadIndicator.setVisibility(View.VISIBLE);
        Bundle bundle_params = new Bundle();
        bundle_params.putString("url_key", "mobile_api/json_notification_check");
        bundle_params.putString("url_array_params", String.format("fcm=%s&platform=android", loadStringPref("user_notification_token")));

        getLoaderManager().destroyLoader(Constants.REQUEST_CHECK_NOTIF);
        Loader<String> loader_params = getLoaderManager().initLoader(Constants.REQUEST_CHECK_NOTIF, bundle_params, this);
        loader_params.forceLoad();
    }

    @Override
    public void onLoadFinished(android.content.Loader<String> loader, String data) {

        loadIndicator.setVisibility(View.GONE);

        String result = "";
        // Stays 0 when the reply has no "check", so a reply with result "yes" but no "check" shows
        // notifications as off.
        Integer check = 0;

        try {
            JSONObject new_data = new JSONObject(data);
            if( !new_data.isNull("result")) { result = new_data.getString("result"); }
            if( !new_data.isNull("check")) { check = new_data.getInt("check"); }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the check reply moves the switch; any result other than "yes" leaves it as it is.
        if( (loader.getId() == Constants.REQUEST_CHECK_NOTIF) ){

            if( result.contentEquals("yes") ){
                if( check > 0 ){
                    swithNotif.setChecked(true);
                }else {
                    swithNotif.setChecked(false);
                }
            }

        }

    }
}
