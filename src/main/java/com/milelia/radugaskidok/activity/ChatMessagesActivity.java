/*
 * Runs one chat thread between a card user and a company, optionally tied to a product. onCreate
 * reads the thread idents and display strings from the intent and loads the signed-in user from
 * the user_info preference. It then calls messagesLoad, whose loader result comes back through
 * onLoadFinished and fills the models list behind adapter. onAddMessage appends the typed text to
 * models at once and posts it through a second loader id. The user's type decides the title, the
 * whoWrite value and whether an email is sent.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.ChatMessagesAdapter;
import com.milelia.radugaskidok.models.ChatMessageModel;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessagesActivity extends BaseActivity{
    Context thisContext;

    ListView messages;
    ArrayList<ChatMessageModel> models;
    ChatMessagesAdapter adapter;

    int companyIdent;
    int productIdent;
    String productName;
    String productImage;

    String userAvatar;
    String userName;
    String companyLogo;

    int userIdent;
    int shopIdent;

    EditText input;

    UserModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        thisContext = this;

        Intent i = getIntent();
        String name = i.getStringExtra("companyName");

        // A missing ident extra becomes 0, and that 0 is sent as-is in both the load and the add
        // requests.
        companyIdent = i.getIntExtra("companyIdent", 0);
        productIdent = i.getIntExtra("productIdent", 0);
        userIdent = i.getIntExtra("userIdent", 0);
        shopIdent = i.getIntExtra("shopIdent", 0);
        productName = i.getStringExtra("productName");
        productImage = i.getStringExtra("productImage");

        // Null strings are normalised to "" so that the isEmpty checks in onAddMessage and the
        // click listener never meet null.
        if(productName == null){
            productName = "";
        }

        if(productImage == null){
            productImage = "";
        }

        //Данные пользователя для не карты
        userAvatar = i.getStringExtra("userAvatar");
        userName = i.getStringExtra("userName");
        companyLogo = i.getStringExtra("companyLogo");

        if(userAvatar == null){
            userAvatar = "";
        }

        if(userName == null){
            userName = "";
        }

        if(companyLogo == null){
            companyLogo = "";
        }

        user = UserModel.getModel(loadStringPref("user_info"));

        setNavBarLeftButton(Types.NavBarButtonType.Back);

        // A Card user sees the company name as the title. Any other user type sees the name of the
        // person passed in userName.
        if(user.type == Types.UserType.Card) {
            setNavBarTitle(name);
        }else{
            setNavBarTitle(userName);
        }

        LinearLayout chatLayout = (LinearLayout)lInflater.inflate(R.layout.layout_chat, content, false);

        content.addView(chatLayout);

        messages = chatLayout.findViewById(R.id.chatMessages);
        models = new ArrayList<>();
        adapter = new ChatMessagesAdapter(this, models);
        // The adapter is given the user type and the product click listener before it is attached
        // to the list, so rows are drawn with both from the start.
        adapter.userType = user.type;
        adapter.productOnClickListener = productOnClickListener;
        messages.setAdapter(adapter);

        input = chatLayout.findViewById(R.id.chatMessagesInput);

        messagesLoad(true);
    }

    View.OnClickListener productOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view){
            // Relies on the clicked view's tag holding its row position as an Integer, which is
            // then used to index the adapter's items.
            Integer pos = (Integer) view.getTag();
            ChatMessageModel model = (ChatMessageModel) adapter.getItem(pos);

            // Only messages that carry a product name open the product screen. The ident passed is
            // this thread's productIdent, not the message's, and categoryIdent is always 0.
            if(!model.productName.isEmpty()){
                Intent productIntent = new Intent(thisContext, ShopProductActivity.class);

                productIntent.putExtra("productName", model.productName);
                productIntent.putExtra("productIdent", productIdent);
                productIntent.putExtra("categoryIdent", 0);

                startActivity(productIntent);
            }
        }
    };

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // Every loader result hides the indicator, including the message-add response. Only the
        // REQUEST_CHAT_MESSAGES result is parsed.
        loadIndicator.setVisibility(View.GONE);
        Log.v("malog", String.format("Chat -> %s", data));

        if (loader.getId() == Constants.REQUEST_CHAT_MESSAGES) {

            try {
                JSONObject jsonObj = new JSONObject(data);

                // If "messages" is absent or null, the list stays as messagesLoad cleared it.
                // Otherwise the parsed messages are appended and the adapter refreshed.
                if (!jsonObj.isNull("messages")) {
                    ArrayList<ChatMessageModel> arr  = ChatMessageModel.getModels(jsonObj.getJSONArray("messages").toString());

                    models.addAll(arr);

                    adapter.notifyDataSetChanged();
                }

                if (!jsonObj.isNull("unread")) {
                    Integer unreadCount = jsonObj.getInt("unread");

                    Integer chatCount = loadIntPref("user_chat_unread_count");
                }

            }catch(JSONException e){
                // Malformed JSON is only printed, and the list keeps whatever it held before.
                e.printStackTrace();
            }
        }
    }

    private void messagesLoad(Boolean loadIndictor){

        if(loadIndictor) {
            loadIndicator.setVisibility(View.VISIBLE);
        }

        // The list is cleared before the request so that the response is not appended after stale
        // entries.
        models.clear();
        Bundle queryBundle = new Bundle();
        queryBundle.putString("url_key", "mobile_api/json_chat_messages");

        String url = String.format("tocken=%s&companyIdent=%d&productIdent=%d&userId=%d", getTocken(), companyIdent, productIdent, userIdent);

        queryBundle.putString("url_array_params", url);

        // initLoader reuses an existing loader with the same id and ignores a new bundle.
        // Destroying it first makes the loader take these arguments, and forceLoad starts it.
        getLoaderManager().destroyLoader(Constants.REQUEST_CHAT_MESSAGES);
        getLoaderManager().initLoader(Constants.REQUEST_CHAT_MESSAGES, queryBundle, this).forceLoad();
    }

    public void onAddMessage(View view){
        String text = input.getText().toString();

        if(text.isEmpty()){
            return;
        }

        // The keyboard is hidden only when some view holds focus, since the window token comes
        // from that view.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        input.setText("");

        // The message is shown locally before the server replies, with an empty date.
        ChatMessageModel newMsgModel = new ChatMessageModel();

        newMsgModel.text = text;
        newMsgModel.whoWrite = user.type == Types.UserType.Card ? "user" : "company";
        newMsgModel.date = "";

        newMsgModel.productName = productName;
        newMsgModel.productImage = productImage;

        if(user.type == Types.UserType.Card){
            newMsgModel.userAvatar = !userAvatar.isEmpty() ? userAvatar : "";
            // The name comes from the stored user, not the extra: with name "X" and lastName "Y"
            // it gives "X Y", and with an empty lastName just "X". It stays empty when no userName
            // extra was passed.
            newMsgModel.userName = !userName.isEmpty() ? String.format("%s%s", user.name, user.lastName.isEmpty() ? "" : String.format(" %s", user.lastName)) : "";
        }else{
            newMsgModel.companyLogo = !companyLogo.isEmpty() ? companyLogo : "";
            newMsgModel.companyName = "Компания";
        }

        models.add(newMsgModel);

        adapter.notifyDataSetChanged();

        Bundle queryBundle = new Bundle();
        queryBundle.putString("url_key", "mobile_api/json_chat_message_add");

        // The params names and the values bundle must stay in step. Each optional key,
        // productName, productImage and email, is added to both under the same condition.
        ArrayList<String> params = new ArrayList<>();

        params.add("text");

        if(!productName.isEmpty()) {
            params.add("productName");
        }

        if(!productImage.isEmpty()) {
            params.add("productImage");
        }

        params.add("whoWrite");
        params.add("tocken");

        if(user.type == Types.UserType.Card) {
            params.add("email");
        }

        params.add("productIdent");
        params.add("shopIdent");
        params.add("companyIdent");
        params.add("userIdent");

        queryBundle.putStringArrayList("url_params_key", params);

        Bundle values = new Bundle();
        values.putString("text", text);

        if(!productName.isEmpty()) {
            values.putString("productName", productName);
        }

        if(!productImage.isEmpty()) {
            values.putString("productImage", productImage);
        }

        values.putString("whoWrite", user.type == Types.UserType.Card ? "user" : "company");
        values.putString("tocken", getTocken());

        if(user.type == Types.UserType.Card) {
            values.putString("email", user.email);
        }

        // The int idents are formatted as strings because the values bundle carries only strings.
        values.putString("productIdent", String.format("%d", productIdent));
        values.putString("shopIdent", String.format("%d", shopIdent));
        values.putString("companyIdent", String.format("%d", companyIdent));
        values.putString("userIdent", String.format("%d", userIdent));

        queryBundle.putBundle("url_values_key", values);

        // Uses the same destroy-then-init pattern, on its own id, so a send never replaces the
        // messages loader.
        getLoaderManager().destroyLoader(Constants.REQUEST_CHAT_MESSAGE_ADD);
        getLoaderManager().initLoader(Constants.REQUEST_CHAT_MESSAGE_ADD, queryBundle, this).forceLoad();

        // Cleared so that the product is attached only to the first message sent from this screen.
        // Later sends skip productName and productImage.
        productName = "";
        productImage = "";
    }
}
