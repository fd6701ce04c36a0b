/*
 * Binds a list of ChatModel items to ListView rows built from one chat_cell layout, reusing
 * inflated rows through a ChatHolder kept in each row's tag. Each row shows avatar, user name,
 * text and date. When isEdit is true, the date is replaced by a tappable check area whose colour
 * follows the item's select flag. Callers set isEdit and selectOnClickListener on the adapter, and
 * each check area carries its row position as its tag so the listener can tell which item was
 * tapped.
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
import com.milelia.radugaskidok.models.ChatModel;

import java.util.ArrayList;

public class ChatsAdapter extends BaseAdapter {
    /**
     * Read on every getView call, so the list must be refreshed, for example with
     * notifyDataSetChanged, before rows switch between normal and edit mode.
     */
    public boolean isEdit = false;
    /**
     * Attached only to check areas while isEdit is true; it receives the check view, whose tag
     * holds the row's position as an Integer.
     */
    public View.OnClickListener selectOnClickListener;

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
        // The id is the position, so it changes whenever items are inserted or removed before this
        // one.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // general model
        ChatModel model = (ChatModel)getItem(position);
        // holder
        ChatHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its child
        // views are cached in a holder, letting later binds skip findViewById.
        if (convertView == null) {
            holder = new ChatHolder();
            // inflate
            convertView = _lInflater.inflate(R.layout.chat_cell, parent, false);

            holder.avatar = (ImageView) convertView.findViewById(R.id.chatCellAvatar);
            holder.name = (TextView) convertView.findViewById(R.id.chatCellName);
            holder.text = (TextView) convertView.findViewById(R.id.chatCellText);
            holder.date = (TextView) convertView.findViewById(R.id.chatCellDate);
            holder.check = (LinearLayout) convertView.findViewById(R.id.chatCellCheckBg);

            convertView.setTag(holder);
        }
        else {
            holder = (ChatHolder)convertView.getTag();
        }
        // display
        _imageLoader.displayImage(model.getAvatar(), holder.avatar, R.mipmap.chat_avatar_empty);

        // name
        holder.name.setText(model.getUserName());
        // text
        holder.text.setText(model.text);
        // date
        holder.date.setText(model.date);
        // visible date
        holder.date.setVisibility(View.VISIBLE);

        // check
        // clear
        holder.check.setOnClickListener(null);
        // The tag is refreshed on every bind so the listener reads this row's position, not a
        // position left from an item shown earlier in the same recycled row.
        holder.check.setTag(position);
        // Hidden by default, so rows bound outside edit mode never show a check area left over
        // from an earlier bind.
        holder.check.setVisibility(View.GONE);

        if(isEdit) {
            holder.check.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.GONE);
            // click
            holder.check.setOnClickListener(selectOnClickListener);
            // standart
            holder.check.setBackgroundColor(Color.parseColor("#b3b3b3"));
            // The neutral colour is set first so a recycled row that last showed a selected item
            // loses its marking; only selected items then override it.
            if (model.select) {
                // select
                holder.check.setBackgroundColor(Color.parseColor("#ff0000"));
            }
        }

        return convertView;
    }
    /* *********************************** Property **********************************  */
    private Context _context;
    private LayoutInflater _lInflater;
    /**
     * Held by reference to the caller's list, so later changes to that list appear once the
     * adapter is refreshed.
     */
    private ArrayList<ChatModel> _objects;
    private ImageLoader _imageLoader;
    /******************************** Constructor / destructor *************************/
    public ChatsAdapter(Context context, ArrayList<ChatModel> state) {
        _context = context;
        _objects = state;
        _lInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _imageLoader = new ImageLoader(context);
    }

    /******************************* Cell Holders **************************************/
    static class ChatHolder {
        public ImageView avatar;
        public TextView name;
        public TextView text;
        public TextView date;
        public LinearLayout check;
    }
}
