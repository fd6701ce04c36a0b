/*
 * Shows chat messages as bubbles on the left or right; the side is decided per message by
 * isPositionLeftForUserType with the adapter's userType. Two view types make ListView recycle only
 * rows of the same side, so the holder in a row's tag fits its layout. Each bind sets avatar,
 * name, text and date. A product block is shown only for product messages, tagged with the row
 * position so productOnClickListener can tell which message was tapped.
 */
package com.milelia.radugaskidok.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.image.ImageLoader;
import com.milelia.radugaskidok.models.ChatMessageModel;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;

public class ChatMessagesAdapter extends BaseAdapter {
    private Context _context;
    private ArrayList<ChatMessageModel> _objects;
    private LayoutInflater _lInflater;
    private ImageLoader _imageLoader;

    /**
     * Read on each getItemViewType and getView call to choose a side. Both must see the same value
     * so a recycled row matches its holder's layout.
     */
    public Types.UserType userType;

    /**
     * Attached to the product block of product messages; the clicked view's tag is the message
     * position in the list.
     */
    public View.OnClickListener productOnClickListener;

    public ChatMessagesAdapter(Context context, ArrayList<ChatMessageModel> objects) {
        _context = context;
        _objects = objects;
        _lInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _imageLoader = new ImageLoader(context);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return _objects.size();
    }

    // сообщение по позиции
    @Override
    public Object getItem(int position) {
        return _objects.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessageModel message = (ChatMessageModel)getItem(position);

        // Type 0 is the left layout and type 1 the right one, matching the branches in getView.
        return message.isPositionLeftForUserType(userType) ? 0 : 1;
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        return position;
    }

    // пункт списка
    public View getView(int position, View convertView, ViewGroup parent) {
        // используем созданные, но не используемые view
        View view = null;
        ChatMessageHolder holder;

        // получаем message
        ChatMessageModel message = (ChatMessageModel)getItem(position);

        // Both layouts fill the same holder fields from their own ids, so the bind code below
        // works for either side.
        if (convertView == null) {
            holder = new ChatMessageHolder();
            if (message.isPositionLeftForUserType(userType)) {
                view = _lInflater.inflate(R.layout.chat_message_left_cell, parent, false);
                holder.avatar = (ImageView)view.findViewById(R.id.chatMessageLeftCellAvatar);
                holder.name = (TextView)view.findViewById(R.id.chatMessageLeftCellName);
                holder.text = (TextView)view.findViewById(R.id.chatMessageLeftCellText);
                holder.date = (TextView)view.findViewById(R.id.chatMessageLeftCellDate);
                holder.product = (LinearLayout)view.findViewById(R.id.chatMessageLeftCellProduct);
                holder.productName = (TextView)view.findViewById(R.id.chatMessageLeftCellProductName);
                holder.productImage = (ImageView)view.findViewById(R.id.chatMessageLeftCellProductImage);
            } else {
                view = _lInflater.inflate(R.layout.chat_message_right_cell, parent, false);
                holder.avatar = (ImageView)view.findViewById(R.id.chatMessageRightCellAvatar);
                holder.name = (TextView)view.findViewById(R.id.chatMessageRightCellName);
                holder.text = (TextView)view.findViewById(R.id.chatMessageRightCellText);
                holder.date = (TextView)view.findViewById(R.id.chatMessageRightCellDate);
                holder.product = (LinearLayout)view.findViewById(R.id.chatMessageRightCellProduct);
                holder.productName = (TextView)view.findViewById(R.id.chatMessageRightCellProductName);
                holder.productImage = (ImageView)view.findViewById(R.id.chatMessageRightCellProductImage);
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChatMessageHolder) view.getTag();
        }

        // Set on every bind, with chat_avatar_empty passed as the fallback image, so a recycled
        // row gets this message's avatar request.
        _imageLoader.displayImage(message.getAvatar(), holder.avatar, R.mipmap.chat_avatar_empty);

        holder.name.setText(message.getUserName());
        holder.text.setText(message.text);
        holder.date.setText(message.date);

        // Hidden and detached on every bind, so a row recycled from a product message shows no
        // product block for a plain one.
        holder.product.setVisibility(View.GONE);
        holder.product.setOnClickListener(null);

        if (message.isProduct()) {
            holder.product.setVisibility(View.VISIBLE);
            holder.product.setOnClickListener(productOnClickListener);
            // The tag is the position in _objects, which a listener can pass to getItem to reach
            // the message.
            holder.product.setTag(position);

            holder.productName.setText(message.productName);

            // An empty productImage loads nothing and shows the placeholder, so a reused cell
            // drops the last message's product picture.
            _imageLoader.displayImage(message.productImage, holder.productImage, R.mipmap.content_emty);
        }


        return view;
    }

    /**
     * Holds one row's looked-up views, so a recycled row skips findViewById.
     */
    static class ChatMessageHolder {
        public ImageView avatar;
        public TextView name;
        public TextView text;
        public TextView date;
        public LinearLayout product;
        public TextView productName;
        public ImageView productImage;
    }
}
