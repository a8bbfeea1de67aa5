/*
 * RecyclerView adapter that renders a chat as three row kinds: date separators, sent bubbles, and
 * received bubbles with avatar and nickname. getItemViewType picks the kind from each ChatData's
 * show_date flag and whether its nick equals cur_uid, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder casts the holder back to that kind before binding. Both bubble
 * holders read the current search text from the hosting ChatActivity to highlight matches, and
 * show either the message's time or its send date depending on whether it was sent before today.
 */
package com.jalvafen.sofaful.user;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ChatAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so changes to the caller's list show up once the adapter is notified.
     */
    private ArrayList<ChatData> Chatdataset;
    private Context context;
    /**
     * Compared with each message's nick to decide which side the bubble is drawn on.
     */
    private String cur_uid;
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    private static final int ViEW_TYPE_SHOW_DATE = 3;
    /**
     * Decides how a cur_uid match maps to sent or received; see getItemViewType.
     */
    private String role;

    public ChatAdapter(ArrayList<ChatData> _array, Context _context, String uid, String _role) {
        Chatdataset = _array;
        context = _context;
        cur_uid = uid;
        role = _role;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item2, parent, false);
            return new SentViewHolder(view);

        } else if (viewType == VIEW_TYPE_MESSAGE_RECEIVED) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item, parent, false);
            return new RecieveViewHolder(view);
        }

        else if (viewType == ViEW_TYPE_SHOW_DATE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_item_date, parent, false);
            return new ShowDateHolder(view);
        }

        // getItemViewType only yields the three handled types, so this return is not reached
        // through it.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ChatData singlecon = Chatdataset.get(position);

        // A holder's type is the one getItemViewType gave for this position, so each cast matches
        // the inflated holder class.
        switch (holder.getItemViewType()){
            case VIEW_TYPE_MESSAGE_SENT:
                ((SentViewHolder)holder).bind(singlecon, context, position, Chatdataset.size());
                break;

            case VIEW_TYPE_MESSAGE_RECEIVED:
                ((RecieveViewHolder)holder).bind(singlecon, context, position, Chatdataset.size());
                break;

            case ViEW_TYPE_SHOW_DATE:
                ((ShowDateHolder)holder).bind(singlecon, context, position, Chatdataset.size());
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        String msgid = Chatdataset.get(position).nick;

        // A date row takes priority over the sender check, so such an entry never shows a bubble,
        // whatever its nick.
        if(Chatdataset.get(position).show_date == true){
            return ViEW_TYPE_SHOW_DATE;
        }

        // For role "user" the mapping is inverted: a message whose nick equals cur_uid is drawn as
        // received and any other as sent; for every other role a match is drawn as sent.
        if(role.equals("user")) {
            if (msgid.equals(cur_uid))
                return VIEW_TYPE_MESSAGE_RECEIVED;

            else
                return VIEW_TYPE_MESSAGE_SENT;
        }
        else{
            if (msgid.equals(cur_uid))
                return VIEW_TYPE_MESSAGE_SENT;

            else
                return VIEW_TYPE_MESSAGE_RECEIVED;
        }
    }

    @Override
    public int getItemCount() {
        return Chatdataset.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows are inserted above it.
        return position;
    }

    /**
     * Bubble for messages on the sending side; it has no avatar or nickname.
     */
    public static class SentViewHolder extends RecyclerView.ViewHolder {

        public CTextView send_message;
        public TextView sent_time;
        public LinearLayout layout_last;

        public SentViewHolder(View itemView){
            super(itemView);

            send_message = (CTextView)itemView.findViewById(R.id.sent_message);
            sent_time = (TextView)itemView.findViewById(R.id.sent_time);
            layout_last = (LinearLayout)itemView.findViewById(R.id.layout_last);
        }

        void bind(ChatData _data, Context context, int position, int size){

            // layout_last is shown only on the final row (position size - 1) and hidden on
            // recycled rows elsewhere.
            if(position == size - 1)
                layout_last.setVisibility(View.VISIBLE);
            else
                layout_last.setVisibility(View.GONE);

            long nowTime =System.currentTimeMillis();

            // Today's date in yy/MM/dd form, compared as text with send_cur_date below.
            String date = new SimpleDateFormat("yy/MM/dd", Locale.KOREAN).format(nowTime);

            if(_data.message.equals("") == false){
                send_message.setVisibility(View.VISIBLE);
                String mymessage = _data.message;
                // The context must be a ChatActivity; the search text is fetched on every bind, so
                // rebinding after the search changes updates the highlights.
                String search = ((ChatActivity)context).getSearchMsg();

                if(!search.equals("")){

                    ArrayList<Integer> tempindexarray = new ArrayList<>();

                    // Collects every non-overlapping match: for "abab" and search "ab", indexOf
                    // gives 0, then from 2 gives 2, then from 4 gives -1, so spans cover 0-2 and
                    // 2-4.
                    int index = mymessage.indexOf(search);
                    while (index > -1) {
                        tempindexarray.add(index);
                        index = mymessage.indexOf(search, index + search.length());
                    }

                    if (tempindexarray.isEmpty() == false && tempindexarray.get(0) != -1)
                    {
                        Spannable spannable = new SpannableString(mymessage);

                        SpannableStringBuilder ssb = new SpannableStringBuilder(mymessage);

                        for(int i = 0; i<tempindexarray.size(); i++){
                            System.out.println("찾어든터인덱스: "+tempindexarray.get(i));
                            spannable.setSpan(new BackgroundColorSpan(0xFFFFFF00), tempindexarray.get(i),tempindexarray.get(i) + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(Color.YELLOW), tempindexarray.get(i),tempindexarray.get(i) + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // The text set here is spannable, carrying the yellow background spans.
                        send_message.setText(spannable, TextView.BufferType.SPANNABLE);
                    } else {
                        send_message.setText(mymessage);
                    }
                }
                else
                    send_message.setText(mymessage);
            }

            else
                send_message.setVisibility(View.GONE);

            // When send_cur_date uses the same yy/MM/dd form, the text comparison orders days: an
            // earlier send date sorts below today and is shown in place of the time, while a
            // message from today compares equal and shows its time.
            if(date.compareTo(_data.send_cur_date) > 0)
                sent_time.setText(_data.send_cur_date);
            else
                sent_time.setText(_data.time);

        }
    }

    /**
     * Bubble for the other side, with a round avatar, nickname and time.
     */
    public static class RecieveViewHolder extends RecyclerView.ViewHolder {

        public ImageView profil_img;
        public CTextView message;
        public TextView nick_name;
        public TextView time;
        public TextView recieve_time;
        public LinearLayout layout_last;

        public RecieveViewHolder(View itemView) {
            super(itemView);

            profil_img = (ImageView)itemView.findViewById(R.id.chat_profil);
            message = (CTextView)itemView.findViewById(R.id.receive_message);
            nick_name = (TextView)itemView.findViewById(R.id.chat_id);
            recieve_time = (TextView)itemView.findViewById(R.id.rev_time);
            layout_last = (LinearLayout)itemView.findViewById(R.id.layout_last);

        }

        void bind(ChatData _data, Context context, int position, int size){
            if(position == size - 1)
                layout_last.setVisibility(View.VISIBLE);
            else
                layout_last.setVisibility(View.GONE);

            long nowTime =System.currentTimeMillis();

            // A null or empty img_uri falls back to the bundled default profile image; both paths
            // apply the same circle-crop transform.
            if(_data.img_uri != null && _data.img_uri.equals("") == false)
                Glide.with(context).load(_data.img_uri).apply(new RequestOptions().transform(new CircleCrop(), new CenterCrop())).into(profil_img);
            else
                Glide.with(context).load(R.drawable.img_user_profile).apply(new RequestOptions().transform(new CircleCrop(), new CenterCrop())).into(profil_img);

            String date = new SimpleDateFormat("yy/MM/dd", Locale.KOREAN).format(nowTime);

            if(_data.message.equals("") == false) {
                message.setVisibility(View.VISIBLE);
                String mymessage = _data.message;
                String search = ((ChatActivity)context).getSearchMsg();

                // Unlike the sent holder, only the first match is highlighted: for "abab" and "ab"
                // just 0-2 is marked.
                if(search != null && !search.equals("")){
                    int startIndex = mymessage.indexOf(search);  // 검색키워드 -1 아니면 인덱스 넘기기

                    if(startIndex != -1){
                        SpannableStringBuilder ssb = new SpannableStringBuilder(mymessage);
                        ssb.setSpan(new BackgroundColorSpan(0xFFFFFF00), startIndex,startIndex + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        message.setText(ssb);
                    } else {
                        message.setText(mymessage);
                    }
                }
                else
                    message.setText(mymessage);
            }

            else
                message.setVisibility(View.GONE);

            nick_name.setText(_data.nick);

            // Same date rule as the sent holder: earlier days show the send date, today shows the
            // time.
            if(date.compareTo(_data.send_cur_date) > 0)
                recieve_time.setText(_data.send_cur_date);
            else
                recieve_time.setText(_data.time);
        }
    }

    /**
     * Separator row that shows only the entry's cur_date; message, nick and times are not used.
     */
    public static class ShowDateHolder extends RecyclerView.ViewHolder {

        TextView cur_date;

        public ShowDateHolder(View itemView){
            super(itemView);

            cur_date = (TextView)itemView.findViewById(R.id.chat_date);
        }

        void bind(ChatData _data, Context context, int position, int size){

            cur_date.setText(_data.cur_date);
        }
    }

}
