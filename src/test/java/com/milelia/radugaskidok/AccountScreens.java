package com.milelia.radugaskidok;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.milelia.radugaskidok.models.SideMenuModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the account screen tests: the device id, the modal's title, the side menu's rows, the stand-in's data. */
public abstract class AccountScreens extends Screens {
    /** A device id, as a phone has one (Robolectric's is null). */
    @Before
    public void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6071");
    }

    /** Here the title and message of the shown modal, e.g. "Ошибка: ...", after the loads finished. */
    @Override
    protected String modal(Activity activity) {
        settle(activity);
        assertNotNull("no modal shown", super.modal(activity));
        return shown(activity, R.id.modalTitle) + ": " + shown(activity, R.id.modalMessage);
    }

    private String shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? text(activity, id) : "";
    }

    /** The names of the side menu's rows that are not hidden. */
    protected List<String> menuRows(Activity activity) {
        ListView list = activity.findViewById(R.id.sideMenuList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((SideMenuModel) list.getAdapter().getItem(i)).name);
        return rows;
    }

    /** The stand-in's user of that token (its live data). */
    protected JSONObject user(String token) throws Exception {
        return api.userByToken(token);
    }

    protected JSONArray account(String key) throws Exception {
        return api.data.getJSONObject("account").getJSONArray(key);
    }
}
