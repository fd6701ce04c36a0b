/*
 * Shows the user's chat list, opens a chat's messages on tap, and lets the user tick chats and
 * delete them. Each onResume calls menuTopUpdate(true), which sets up the tab row and starts the
 * REQUEST_CHATS loader. onLoadFinished appends the parsed chats to loadModels, and chatsFilter
 * copies the ones that match the selected tab into models, the list the adapter shows. The right
 * nav button turns edit mode on; a second press splits loadModels into kept and ticked chats,
 * refilters at once and sends the ticked ones to the delete request. menuTopUpdate and chatsFilter
 * read user.type, so user is set in onCreate before the first onResume.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.ChatsAdapter;
import com.milelia.radugaskidok.models.ChatModel;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatsActivity extends BaseActivity {

    LinearLayout empty;
    ListView chats;
    LinearLayout topFilter;
    LinearLayout productBorder;
    LinearLayout companyBorder;
    ChatsAdapter adapter;
    /**
     * Backing list of the adapter, cleared and refilled in place by chatsFilter; reassigning it
     * would leave the adapter drawing a stale list.
     */
    ArrayList<ChatModel> models;
    /**
     * Every chat from the last load; models is a filtered view holding the same objects.
     */
    ArrayList<ChatModel> loadModels;
    Context thisContext;
    /**
     * Selected tab; it changes which chats are shown only for Card users.
     */
    Types.ChatsMenuTop menuTopSelect;
    UserModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thisContext = this;

        menuTopSelect = Types.ChatsMenuTop.Product;

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Мои сообщения");

        setNavBarRightButton(Types.NavBarButtonType.Delete);

        LinearLayout result = (LinearLayout)lInflater.inflate(R.layout.layout_chats, content, false);

        content.addView(result);

        chats = result.findViewById(R.id.chats);
        // List and empty view stay hidden until chatsFilter knows whether anything matched.
        chats.setVisibility(View.GONE);

        empty = result.findViewById(R.id.chatsEmpty);
        empty.setVisibility(View.GONE);

        topFilter = result.findViewById(R.id.chatsTopFilter);
        productBorder = result.findViewById(R.id.chatsProductBorder);
        companyBorder = result.findViewById(R.id.chatsCompanyBorder);

        topFilter.setVisibility(View.GONE);
        productBorder.setVisibility(View.GONE);
        companyBorder.setVisibility(View.GONE);


        models = new ArrayList<ChatModel>();
        loadModels = new ArrayList<ChatModel>();
        // The adapter starts out of edit mode, and row clicks on its tick controls go to
        // selectOnClickListener.
        adapter = new ChatsAdapter(this, models);
        adapter.isEdit = false;
        adapter.selectOnClickListener = selectOnClickListener;
        chats.setAdapter(adapter);

        user = UserModel.getModel(loadStringPref("user_info"));

        chats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter, so the position refers to the filtered list the user
                // sees.
                ChatModel model = (ChatModel)adapter.getItem(position);

                Intent i = new Intent(thisContext, ChatMessagesActivity.class);
                i.putExtra("companyName", model.companyName);
                i.putExtra("companyIdent", model.companyIdent);
                i.putExtra("productIdent", model.productIdent);
                i.putExtra("userIdent", model.userIdent);
                i.putExtra("shopIdent", model.shopIdent);
                i.putExtra("userAvatar", model.userAvatar);
                i.putExtra("userName", model.userName);
                i.putExtra("companyLogo", model.companyLogo);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        menuTopUpdate(true);
    }

    View.OnClickListener selectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row's tag carries its index in models; toggling the flag on that shared object
            // is what the delete pass over loadModels later reads.
            int position = (int)v.getTag();
            ChatModel model = models.get(position);

            model.select = !model.select;

            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onNavBarLeftButtonClick(View view) {
        // In edit mode Back only leaves edit mode and keeps the ticks, rather than closing the
        // screen.
        if(adapter.isEdit) {
            adapter.isEdit = false;
            adapter.notifyDataSetChanged();
        } else
            super.onNavBarLeftButtonClick(view);
    }

    @Override
    public void onNavBarRightButtonClick(View view) {
        // With no visible chats there is nothing to edit or delete.
        if(models.size() == 0)
            return;

        if(adapter.isEdit) {
            adapter.isEdit = false;

            ArrayList<ChatModel> willDelete = new ArrayList<ChatModel>();
            ArrayList<ChatModel> updateList = new ArrayList<ChatModel>();
            // Walks loadModels rather than models, so a chat ticked before switching tabs is still
            // deleted; flags are reset so reused objects are not ticked next time.
            for (ChatModel model : loadModels) {
                if (model.select) {
                    model.select = false;
                    willDelete.add(model);
                } else {
                    updateList.add(model);
                }
            }

            // Nothing ticked: just leave edit mode and redraw.
            if (willDelete.size() == 0) {
                adapter.notifyDataSetChanged();
                return;
            }

            // Kept chats replace the cache, e.g. A ticked with B and C not gives willDelete [A]
            // and loadModels [B, C].
            loadModels.clear();
            loadModels = updateList;

            // Refilters locally so the deleted chats disappear before the server answers.
            chatsFilter();
            chatsDelete(willDelete);
        }
        else {
            adapter.isEdit = true;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        // Only the list response is parsed; the delete response just hides the indicator.
        if(loader.getId() == Constants.REQUEST_CHATS) {
            Log.v("malog", String.format("Chats -> %s", data));
            try {
                JSONObject json = new JSONObject(data);

                if (!json.isNull("chats")) {
                    ArrayList<ChatModel> list = ChatModel.getModels(json.getJSONArray("chats").toString());
                    // Appends, which is why chatsLoad clears loadModels before each request.
                    loadModels.addAll(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs even after a parse failure, which then shows the empty view.
            chatsFilter();
        }
    };

    private void chatsLoad() {
        loadIndicator.setVisibility(View.VISIBLE);
        loadModels.clear();

        Bundle data = new Bundle();
        data.putString("url_key", "mobile_api/json_chats");
        data.putString("url_array_params", String.format("tocken=%s", getTocken()));

        // initLoader with an existing id would reuse the old loader and its old arguments, so it
        // is destroyed first to make forceLoad use this bundle.
        getLoaderManager().destroyLoader(Constants.REQUEST_CHATS);
        getLoaderManager().initLoader(Constants.REQUEST_CHATS, data, this).forceLoad();
    }

    private void chatsDelete(ArrayList<ChatModel> willDelete) {
        loadIndicator.setVisibility(View.VISIBLE);

        // Builds repeated array parameters, e.g. companyIdent 5, productIdent 0, userIdent 9 gives
        // "companyIdent[]=5&userId[]=9&" before the token; ids of zero or less are left out,
        // userId is always added.
        String params = "";
        for (ChatModel model: willDelete) {

            if(model.companyIdent > 0)
                params = String.format("%scompanyIdent[]=%d&", params, model.companyIdent);

            if(model.productIdent > 0)
                params = String.format("%sproductIdent[]=%d&", params, model.productIdent);


            params = String.format("%suserId[]=%s&", params, model.userIdent);
        }
        Bundle data = new Bundle();
        data.putString("url_key", "mobile_api/json_chat_delete");
        data.putString("url_array_params", String.format("%stocken=%s", params, getTocken()));

        getLoaderManager().destroyLoader(Constants.REQUEST_CHAT_DELETE);
        getLoaderManager().initLoader(Constants.REQUEST_CHAT_DELETE, data, this).forceLoad();
    }

    public void menuTopUpdate(Boolean needLoad) {
        // Company users get no tab row. Others get it, and only the selected tab keeps its
        // underline; the other stays INVISIBLE so the layout does not shift.
        if(user.type == Types.UserType.Company)
            topFilter.setVisibility(View.GONE);
        else {
            topFilter.setVisibility(View.VISIBLE);
            productBorder.setVisibility(View.INVISIBLE);
            companyBorder.setVisibility(View.INVISIBLE);
            if (menuTopSelect == Types.ChatsMenuTop.Product)
                productBorder.setVisibility(View.VISIBLE);
            if (menuTopSelect == Types.ChatsMenuTop.Company)
                companyBorder.setVisibility(View.VISIBLE);
        }

        // Hidden again until chatsFilter decides; needLoad true refetches from the server, false
        // only refilters the cached loadModels.
        empty.setVisibility(View.GONE);
        chats.setVisibility(View.GONE);

        if(needLoad) chatsLoad(); else chatsFilter();
    }

    protected void chatsFilter() {
        models.clear();
        for (ChatModel model: loadModels) {

            // Card users see chats split by tab through isProduct; every other user type sees all
            // chats.
            if(user.type == Types.UserType.Card) {
                if (menuTopSelect == Types.ChatsMenuTop.Product && model.isProduct)
                    models.add(model);

                if (menuTopSelect == Types.ChatsMenuTop.Company && !model.isProduct)
                    models.add(model);
            } else models.add(model);
        }

        if (models.size() == 0) {
            empty.setVisibility(View.VISIBLE);
            chats.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
        else {
            chats.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    public void onChatsOrder(View view) {
        // Switching tabs reuses cached data and sends no request.
        menuTopSelect = Types.ChatsMenuTop.Product;
        Log.v("malog", "Product");
        menuTopUpdate(false);
    }

    public void onChatsCompany(View view) {
        menuTopSelect = Types.ChatsMenuTop.Company;
        Log.v("malog", "Company");
        menuTopUpdate(false);
    }
}
