package com.milelia.radugaskidok;

import org.json.JSONObject;

import api.ApiServer;

/** Helpers of the checkout, order, address, own review and chat screen tests. */
public abstract class OrderScreens extends Screens {
    /** The item with that id in the stand-in's data under "orders" (addresses, orders, chats). */
    protected JSONObject stored(String key, int id) throws Exception {
        return ApiServer.find(api.data.getJSONObject("orders"), key, "id", id);
    }
}
