package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class ChatlistAdapter extends RecyclerView.Adapter<ChatlistAdapter.ViewHolder>{
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView profile;
        public ImageButton go_shop;
        public ImageButton go_referral;
        public TextView nickname;
        public CTextView last_msg;
        public ImageView delete;
        public LinearLayout layout;
        public LinearLayout layout_background;
        public TextView msg_time;
        RecyclerView.LayoutParams param;

        public ViewHolder(View view) {
            super(view);
            setIsRecyclable(false);
            profile = (ImageView) view.findViewById(R.id.chat_list_profile);
            go_shop = (ImageButton) view.findViewById(R.id.chat_list_go_shop);
            go_referral = (ImageButton) view.findViewById(R.id.chat_list_go_referral);
            nickname = (TextView) view.findViewById(R.id.chat_list_nickname);
            last_msg = (CTextView) view.findViewById(R.id.chat_list_msg);
            delete = (ImageView) view.findViewById(R.id.chat_list_delete);
            layout = (LinearLayout) view.findViewById(R.id.chat_list_item_layout);
            layout_background = (LinearLayout) view.findViewById(R.id.layout_background);
            msg_time = (TextView) view.findViewById(R.id.chat_list_time);
            param = (RecyclerView.LayoutParams) view.getLayoutParams();
        }
    }

    public ArrayList<RoomListData> chatRoomDataset;
    public ArrayList<SellerData> shopDataset;
    public ArrayList<ReferralData> referralDataset;
    private ArrayList<Integer> del_list;
    private ChatlistFragment chatlistFragment;
    public ChatlistFragment context;
    public int spinner_position;
    public int index;

    public ChatlistAdapter(ChatlistFragment _context, ArrayList<RoomListData> _chatRoomData, ChatlistFragment _chatlistFragment,
                           ArrayList<Integer> _del_list, int _spinner_position, int _index, ArrayList<SellerData> _shopDataset, ArrayList<ReferralData> _referralDataset) {
        context=_context;
        chatRoomDataset = _chatRoomData;
        shopDataset = _shopDataset;
        referralDataset = _referralDataset;
        chatlistFragment = _chatlistFragment;
        del_list = _del_list;
        spinner_position = _spinner_position;
        index=_index;

    }

    @Override
    public ChatlistAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chatlist_item,viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.delete.setVisibility(View.GONE);
        final int itemPosition = holder.getAdapterPosition();
        FirebaseUser firebaseUser= FirebaseAuth.getInstance().getCurrentUser();

        //프로필
        if (chatRoomDataset.get(itemPosition).chatRoomData.seller_id.equals(firebaseUser.getUid())) {       //상인계정
                if (chatRoomDataset.get(itemPosition).chatRoomData.user_profile != null) {
                    Glide.with(holder.itemView.getContext()).load(chatRoomDataset.get(itemPosition).chatRoomData.user_profile)
                            .apply(new RequestOptions().transform(new CircleCrop(), new CenterCrop())).into(holder.profile);
                }
                else {
                    Glide.with(holder.itemView.getContext()).load(R.drawable.img_chatlist_profile)
                            .apply(new RequestOptions().transform(new CircleCrop(), new CenterCrop()))
                            .into(holder.profile);
                }
        }
        else {
                if (chatRoomDataset.get(itemPosition).chatRoomData.seller_profile != null) {
                    Glide.with(holder.itemView.getContext()).load(chatRoomDataset.get(itemPosition).chatRoomData.seller_profile)
                            .apply(new RequestOptions().transform(new CircleCrop(), new CenterCrop()))
                            .into(holder.profile);
                } else {
                    Glide.with(holder.itemView.getContext()).load(R.drawable.img_chatlist_profile)
                            .apply(new RequestOptions().transform(new CircleCrop(), new CenterCrop()))
                            .into(holder.profile);
                }
        }

        long now = System.currentTimeMillis();
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(0,0);
        SimpleDateFormat writtenDateFormat = new SimpleDateFormat("yy/MM/dd", Locale.KOREAN);
        String now_day = writtenDateFormat.format(now);
        String last_written_day = chatRoomDataset.get(position).chatRoomData.last_date;

        //최신메시지
        if(!chatRoomDataset.get(position).chatRoomData.last_msg.equals(""))
            holder.last_msg.setText(chatRoomDataset.get(position).chatRoomData.last_msg);
        else
            holder.last_msg.setText(" ");
        // 최신메시지 시간
        if((now_day.compareTo(last_written_day)) > 0) {
            Date now_date = new Date(now);
            int c_date = now_date.getDate();
            int l_date = chatRoomDataset.get(position).chatRoomData.writtenTime.date;
            if(c_date!=l_date)
                holder.msg_time.setText(chatRoomDataset.get(position).chatRoomData.last_date);
            else
                holder.msg_time.setText(chatRoomDataset.get(position).chatRoomData.last_time);
        }else {
            holder.msg_time.setText(chatRoomDataset.get(position).chatRoomData.last_time);
        }

        //닉네임
        String role_nickname = "";
        if(chatRoomDataset.get(position).role.equals("user")) {
            role_nickname = chatRoomDataset.get(position).chatRoomData.seller_nick_name;
            //새메시지 확인
            if (chatRoomDataset.get(position).chatRoomData.num_seen_user != 0) {
                holder.layout_background.setBackgroundColor(Color.parseColor("#fffcdf"));
            }
            else
                holder.layout_background.setBackgroundColor(Color.parseColor("#ffffff"));
            //레퍼럴이동 비활성화
            holder.go_referral.setVisibility(View.GONE);
            //shopkey 유무
            if(shopDataset.get(position).getUID().equals(""))
                holder.go_shop.setVisibility(View.INVISIBLE);
            else {
                holder.go_shop.setVisibility(View.VISIBLE);
                holder.go_shop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        FirebaseDatabase.getInstance().getReference().child("ReferralDatas").child(chatRoomDataset.get(position).chatRoomData.referral_key)
                                .child("matchingShopKey").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            boolean isMatching = false;
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                if (ds.getValue(MatchingShopData.class).shopKey.equals(chatRoomDataset.get(position).chatRoomData.shop_key)){
                                    if (!ds.getValue(MatchingShopData.class).isDelete) {
                                        isMatching=true;
                                    }
                                    break;
                                }
                            }

                            if (isMatching) {
                                FirebaseDatabase.getInstance().getReference().child("SellerShopDatas").child(chatRoomDataset.get(position).chatRoomData.shop_key)
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                if (dataSnapshot.exists()) {
                                                    if (dataSnapshot.getValue(SellerData.class).status != 1) {
                                                        Intent intent = new Intent(v.getContext(), BaseFrameActivity.class);
                                                        intent.putExtra("sellerdata", shopDataset.get(position));
                                                        intent.putExtra("pageCode", 0);
                                                        intent.putExtra("shopkey", chatRoomDataset.get(position).chatRoomData.shop_key);
                                                        (v.getContext()).startActivity(intent);
                                                    }
                                                    else
                                                        holder.go_shop.setVisibility(View.INVISIBLE);
                                                }
                                                else
                                                    holder.go_shop.setVisibility(View.INVISIBLE);
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError databaseError) {

                                            }
                                        });
                            } else {
                                holder.go_shop.setVisibility(View.INVISIBLE);
                            }
                        }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }
                });
            }
        }
        else {
            role_nickname = chatRoomDataset.get(position).chatRoomData.user_nick_name;
            //새메시지 확인
            if (chatRoomDataset.get(position).chatRoomData.num_seen_seller != 0) {
                holder.layout_background.setBackgroundColor(Color.parseColor("#fffcdf"));
            }
            else
                holder.layout_background.setBackgroundColor(Color.parseColor("#ffffff"));

            Log.d("[Client ID]",referralDataset.get(position).getClientUID());
            //샵이동 비활성화
            holder.go_shop.setVisibility(View.GONE);

            if(referralDataset.get(position).getClientUID().equals(""))
                holder.go_referral.setVisibility(View.INVISIBLE);
            else {
                holder.go_referral.setVisibility(View.VISIBLE);
                holder.go_referral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        FirebaseDatabase.getInstance().getReference().child("ReferralDatas").child(chatRoomDataset.get(position).chatRoomData.referral_key)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                                        FirebaseDatabase.getInstance().getReference().child("User_Referral_Keyset").child(FirebaseAuth.getInstance().getUid()).child(chatRoomDataset.get(position).chatRoomData.referral_key)
                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot2) {

                                                        if (dataSnapshot.exists() && dataSnapshot2.exists()) {
                                                            Intent intent = new Intent(v.getContext(), ReferralDetailActivity.class);
                                                            intent.putExtra("isDetail", true);
                                                            intent.putExtra("referraldata", referralDataset.get(position));
                                                            (v.getContext()).startActivity(intent);
                                                        } else {
                                                            holder.go_referral.setVisibility(View.INVISIBLE);
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                                    }
                                                });
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                    }
                });
            }
        }
        holder.nickname.setText(role_nickname);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                holder.layout_background.setBackgroundColor(Color.parseColor("#ffffff"));
                if (chatlistFragment.isDelMode == true) {
                    int temp_position = -1;
                    for (Integer get_integer : del_list) {
                        if (get_integer.equals(position)) {
                            temp_position = del_list.indexOf(get_integer);
                            break;
                        }
                    }
                    if(temp_position != -1) {
                        holder.delete.setVisibility(View.GONE);
                        del_list.remove(temp_position);
                        if (del_list.isEmpty()) {
                            chatlistFragment.delbnt.setVisibility(View.GONE);
                            chatlistFragment.filterbnt.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        holder.delete.setVisibility(View.VISIBLE);
                        del_list.add(position);
                    }
                }
                else {
                    if (chatRoomDataset.get(position).role.equals("user")){
                        chatRoomDataset.get(position).chatRoomData.num_seen_user = 0;
                        FirebaseDatabase.getInstance().getReference().child("ChatRooms").child(chatRoomDataset.get(position).chatRoomData.chat_roomkey).child("num_seen_user").setValue(0);
                    }

                    else if(chatRoomDataset.get(position).role.equals("seller")) {
                        chatRoomDataset.get(position).chatRoomData.num_seen_seller = 0;
                        FirebaseDatabase.getInstance().getReference().child("ChatRooms").child(chatRoomDataset.get(position).chatRoomData.chat_roomkey).child("num_seen_seller").setValue(0);
                    }
                    //ChatActivity Enter
                    context.isOpeninRoom = true;
                    Intent intent = new Intent(context.getActivity(), ChatActivity.class);
                    intent.putExtra("roomdata", chatRoomDataset.get(position).chatRoomData);
                    intent.putExtra("sellerdata", shopDataset.get(position));
                    intent.putExtra("role",chatRoomDataset.get(position).role);
                    context.startActivityForResult(intent, 9898);
                }
            }
        });

        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(!chatlistFragment.isSearch)
                {
                    chatlistFragment.isDelMode = true;
                    holder.delete.setVisibility(View.VISIBLE);
                    del_list.add(position);
                    chatlistFragment.delbnt.setVisibility(View.VISIBLE);
                    chatlistFragment.filterbnt.setVisibility(View.GONE);
                    return true;
                }
                else
                    return false;
            }
        });

//검색배경
        if(!holder.nickname.getText().toString().equals(""))
        {
            String searchMsg = context.getSearchMsg();
            if(!searchMsg.equals(""))
            {
                int temp_start=-1;
                if((temp_start = holder.nickname.getText().toString().indexOf(searchMsg)) != -1) {// 검색어 존재
                    SpannableString nicknameText = new SpannableString(holder.nickname.getText().toString());
                    nicknameText.setSpan(new BackgroundColorSpan(Color.YELLOW), temp_start, temp_start + searchMsg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.nickname.setText(nicknameText, TextView.BufferType.SPANNABLE);
                }
                else
                    holder.nickname.setText(holder.nickname.getText().toString());
            }
            else // 검색어 없을때
                holder.nickname.setText(holder.nickname.getText().toString());
        }
    }

    public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            chatRoomDataset.clear();
            shopDataset.clear();
            referralDataset.clear();
            chatlistFragment.filter_user_number.clear();
            chatlistFragment.filterindexSet.clear();
            if (charText.length() == 0) {
                chatRoomDataset.addAll(chatlistFragment.sampleRoomSet);
                shopDataset.addAll(chatlistFragment.sampleShopSet);
                referralDataset.addAll(chatlistFragment.sampleRefSet);
                chatlistFragment.filter_user_number.addAll(chatlistFragment.sample_user_number);
                chatlistFragment.filterindexSet.addAll(chatlistFragment.sampleindexSet);
            }
            else {
                for (int i = 0; i < chatlistFragment.sampleRoomSet.size(); i++) {
                    String nickname;
                    if(chatlistFragment.sampleRoomSet.get(i).role.equals("user"))
                        nickname = chatlistFragment.sampleRoomSet.get(i).chatRoomData.seller_nick_name;
                    else
                        nickname = chatlistFragment.sampleRoomSet.get(i).chatRoomData.user_nick_name;
                    if (nickname.toLowerCase().contains(charText)) {
                        chatRoomDataset.add(chatlistFragment.sampleRoomSet.get(i));
                        shopDataset.add(chatlistFragment.sampleShopSet.get(i));
                        referralDataset.add(chatlistFragment.sampleRefSet.get(i));
                        chatlistFragment.filter_user_number.add(chatlistFragment.sample_user_number.get(i));
                        chatlistFragment.filterindexSet.add(chatlistFragment.sampleindexSet.get(i));
                    }
                }
            }
            for (int i = 0; i < chatRoomDataset.size(); i++) {
                if(chatRoomDataset.get(i).role.equals("user"))
                        System.out.println("룸이름: " + chatRoomDataset.get(i).chatRoomData.seller_nick_name);
                else
                    System.out.println("룸이름: " + chatRoomDataset.get(i).chatRoomData.user_nick_name);

            }
            notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position){
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return chatRoomDataset.size();
    }
}
