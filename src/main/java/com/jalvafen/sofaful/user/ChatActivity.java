/*
 * Runs the chat screen for one room. onCreate reads the room, seller, role and room key from the
 * Intent, and setData wires the views once. onStart attaches two live listeners that onStop
 * removes: chatListener on ChatDatas/<room>, which rebuilds the whole message list and zeroes this
 * side's unseen counter, and userDataStateListener on the signed-in user's Users node. sendMessage
 * re-reads ChatRooms/<room> before every send and writes only while the other side is still marked
 * present. The static stop time and screen count in MainFrameActivity are updated across onCreate,
 * onStart, onStop and onDestroy.
 */
package com.jalvafen.sofaful.user;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The chat room of one user and one shop. Messages are ChatData rows under ChatDatas/<room>; a
 * date row is written before the first message of each day. Sending updates the room's last
 * message and the other side's unread counts (ChatRooms/<room>/num_seen_user|seller and
 * Users/<other>/num_chat_seen). Every way out returns RESULT_OK, which the chat list needs to
 * reload.
 */
public class ChatActivity extends AppCompatActivity {

    ImageButton btn_back, btn_myinfo, btn_go_shop, btn_search, btn_search_close;
    TextView tv_title;
    LinearLayout layout_search;
    EditText et_search, et_message;
    Button btn_send;

    RecyclerView chatRecyclerView;
    ChatAdapter chatAdapter;
    /**
     * Refilled in place by chatListener. The same list object is handed to ChatAdapter, and both
     * sendMessage and the search loop read its rows, so it must stay the one instance.
     */
    ArrayList<ChatData> chatDataset = new ArrayList<>();

    ChatRoomData roomData;
    SellerData sellerData;
    String role, roomKey, uid;
    /**
     * "" means no search is active. The scroll loop in the search watcher does nothing while it is
     * empty.
     */
    String searchMsg = "";

    /**
     * Built once in onCreate from roomKey. onStart and onStop attach and detach chatListener on
     * it.
     */
    DatabaseReference chatRef;
    CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_chat);
        // Paired with the decrement in onDestroy, so each live chat screen is counted once.
        MainFrameActivity.num_activity++;

        Intent intent = getIntent();
        roomData = (ChatRoomData) intent.getSerializableExtra("roomdata");
        sellerData = (SellerData) intent.getSerializableExtra("sellerdata");
        role = intent.getStringExtra("role");
        // A "chatkey" extra wins over the room data's own key. Without that extra, roomData must
        // be non-null or this line throws.
        roomKey = intent.hasExtra("chatkey") ? intent.getStringExtra("chatkey") : roomData.chat_roomkey;
        uid = FirebaseAuth.getInstance().getUid();
        chatRef = FirebaseDatabase.getInstance().getReference("ChatDatas").child(roomKey);

        setData();
    }

    public void setData() {
        tv_title = (TextView) findViewById(R.id.chat_title);
        // Shows the other party's nick. Any role other than "user" is treated as the seller and
        // sees the user's nick.
        tv_title.setText(role.equals("user") ? roomData.seller_nick_name : roomData.user_nick_name);

        btn_back = (ImageButton) findViewById(R.id.chat_back_btn);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_myinfo = (ImageButton) findViewById(R.id.chat_myinfo_btn);
        btn_myinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button and onBackPressed send this same key as false, so the caller can
                // tell the two exits apart.
                setResult(RESULT_OK, new Intent().putExtra("isMyinfo", true));
                finish();
            }
        });

        // The callers pass an empty SellerData("") when the shop is gone or suspended.
        btn_go_shop = (ImageButton) findViewById(R.id.chat_go_shop_btn);
        // sellerData must be non-null for a user. If the condition fails, the button keeps the
        // layout's visibility and gets no listener.
        if (role.equals("user") && !sellerData.getUID().equals("")) {
            btn_go_shop.setVisibility(View.VISIBLE);
            btn_go_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChatActivity.this, BaseFrameActivity.class);
                    intent.putExtra("sellerdata", sellerData);
                    intent.putExtra("pageCode", 0);
                    intent.putExtra("shopkey", roomData.shop_key);
                    // onActivityResult does not check request code 77; the result is routed by its
                    // extras alone.
                    startActivityForResult(intent, 77);
                }
            });
        }

        layout_search = (LinearLayout) findViewById(R.id.chat_search_layout);
        et_search = (EditText) findViewById(R.id.chat_search_msg);
        btn_search = (ImageButton) findViewById(R.id.chat_search_btn);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_search.setVisibility(View.VISIBLE);
                et_search.requestFocus();
            }
        });
        btn_search_close = (ImageButton) findViewById(R.id.chat_search_close);
        btn_search_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with "", which resets searchMsg and
                // redraws the rows without scrolling.
                et_search.setText("");
                layout_search.setVisibility(View.GONE);
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchMsg = s.toString();
                // Every row is redrawn on each keystroke, after searchMsg holds the new text.
                chatAdapter.notifyDataSetChanged();
                // Shows the newest message that holds the search text.
                for (int i = chatDataset.size() - 1; i >= 0 && !searchMsg.equals(""); i--) {
                    // Date rows are skipped; the rows written by sendMessage give them "" as
                    // message. Example: rows [date, "hi", "hello"] with search "h" start at index
                    // 2 and scroll there.
                    if (!chatDataset.get(i).show_date && chatDataset.get(i).message.contains(searchMsg)) {
                        chatRecyclerView.scrollToPosition(i);
                        break;
                    }
                }
            }
        });

        chatRecyclerView = (RecyclerView) findViewById(R.id.chat_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacks rows from the bottom, so a short conversation sits next to the input field, as
        // chats do.
        layoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(layoutManager);
        // ChatAdapter shows rows whose nick is the seller's as the seller's own side.
        chatAdapter = new ChatAdapter(chatDataset, this, roomData.seller_nick_name, role);
        chatRecyclerView.setAdapter(chatAdapter);

        et_message = (EditText) findViewById(R.id.chat_message);
        btn_send = (Button) findViewById(R.id.chat_send_btn);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input sends nothing. The field is cleared only once sendMessage
                // passes the room check, so a refused send keeps the typed text.
                String msg = et_message.getText().toString().trim();
                if (!msg.equals("")) {
                    sendMessage(msg);
                }
            }
        });
    }

    /**
     * Current search text, or "" when no search is active.
     */
    public String getSearchMsg() {
        return searchMsg;
    }

    /**
     * Each change replaces the whole list with the room's children in key order. Push keys sort by
     * creation time, so the rows come in the order they were written. It then scrolls to the
     * newest row and clears this side's unseen counter.
     */
    ValueEventListener chatListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            chatDataset.clear();
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                chatDataset.add(postSnapshot.getValue(ChatData.class));
            }
            chatAdapter.notifyDataSetChanged();
            if (!chatDataset.isEmpty()) {
                chatRecyclerView.scrollToPosition(chatDataset.size() - 1);
            }
            // Everything in the room is read while it is on screen.
            final DatabaseReference seenRef = FirebaseDatabase.getInstance().getReference("ChatRooms").child(roomKey).child(role.equals("user") ? "num_seen_user" : "num_seen_seller");
            seenRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Writes only when the counter is nonzero, so an already-read room is not
                    // written again on every change.
                    if (dataSnapshot.exists() && dataSnapshot.getValue(Integer.class) != 0) {
                        seenRef.setValue(0);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /**
     * Reads the room first: nothing is sent once the other side has left it (or it is gone).
     */
    public void sendMessage(final String msg) {
        // Reads the room fresh instead of trusting roomData, so the presence flags and counters
        // used below are the current ones.
        FirebaseDatabase.getInstance().getReference("ChatRooms").child(roomKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ChatRoomData room = dataSnapshot.getValue(ChatRoomData.class);
                // A user needs the seller to still be present (isSeller), and a seller needs the
                // user (isUser). A missing room also refuses the send.
                if (room == null || (role.equals("user") ? !room.isSeller : !room.isUser)) {
                    dialog = new CustomDialog(ChatActivity.this, "상대방이 대화방을 나갔습니다.", "확인", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, 1);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    // Nothing is written and the input text stays.
                    return;
                }

                // One timestamp feeds every formatted field and writtenTime, so they all describe
                // the same instant.
                long now = System.currentTimeMillis();
                String time = new SimpleDateFormat("a h:mm", Locale.KOREAN).format(now);
                // The short day key is only compared between rows. cur_date is the long heading
                // shown by a date row.
                String send_cur_date = new SimpleDateFormat("yy/MM/dd", Locale.KOREAN).format(now);
                String cur_date = new SimpleDateFormat("yyyy년 M월 d일 E요일", Locale.KOREAN).format(now);
                // Nick and profile come from the room just read, so a value changed since the
                // screen opened is used.
                String nick = role.equals("user") ? room.user_nick_name : room.seller_nick_name;
                String profile = role.equals("user") ? room.user_profile : room.seller_profile;

                // Adds a date row when the list is empty or the last row's day key differs. This
                // relies on chatListener having kept chatDataset current. The date row is pushed
                // first, so its key sorts before the message.
                if (chatDataset.isEmpty() || !chatDataset.get(chatDataset.size() - 1).send_cur_date.equals(send_cur_date)) {
                    chatRef.push().setValue(new ChatData("", profile, nick, time, true, cur_date, send_cur_date, role));
                }
                chatRef.push().setValue(new ChatData(msg, profile, nick, time, false, cur_date, send_cur_date, role));
                // Cleared only after both pushes are issued.
                et_message.setText("");

                // Room summary fields for the chat list, all from the same send.
                DatabaseReference roomRef = FirebaseDatabase.getInstance().getReference("ChatRooms").child(roomKey);
                roomRef.child("last_msg").setValue(msg);
                roomRef.child("last_date").setValue(send_cur_date);
                roomRef.child("last_time").setValue(time);
                roomRef.child("writtenTime").setValue(new WrittenTime(new Date(now)));
                // Raises the other side's counter by one, starting from the value read at the
                // start of this send. This side's own counter is left to chatListener.
                if (role.equals("user")) {
                    roomRef.child("num_seen_seller").setValue(room.num_seen_seller + 1);
                } else {
                    roomRef.child("num_seen_user").setValue(room.num_seen_user + 1);
                }

                // Both sides list the room from their key set (ChatlistFragment).
                FirebaseDatabase.getInstance().getReference("User_Chatroom_Keyset").child(room.user_id).child(roomKey).setValue(1);
                FirebaseDatabase.getInstance().getReference("User_Chatroom_Keyset").child(room.seller_id).child(roomKey).setValue(1);

                // The other side's chat badge (MainFrameActivity's num_chat_seen listener).
                final DatabaseReference badgeRef = FirebaseDatabase.getInstance().getReference("Users").child(role.equals("user") ? room.seller_id : room.user_id).child("num_chat_seen");
                badgeRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Only an existing counter is raised; a missing node stays missing.
                        if (dataSnapshot.exists()) {
                            badgeRef.setValue(dataSnapshot.getValue(Integer.class) + 1);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Hardware back and the back button both end here with isMyinfo false.
        setResult(RESULT_OK, new Intent().putExtra("isMyinfo", false));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The shop page asks for the user's own info or reports a removed account: pass it on.
        if (data != null && (data.getBooleanExtra("isMyinfo", false) || data.getBooleanExtra("removeOtherDevice", false))) {
            // Forwards the same Intent, so the extra reaches this screen's caller, and closes the
            // chat as well.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // stoptime is set by onStop. Minutes are truncated by integer division: a gap of 299,999
        // ms counts as 4. A gap of at least CHECK_STOP_TIME_MIN minutes restarts the app; a
        // shorter one clears the mark.
        if (MainFrameActivity.stoptime != null) {
            Date currenttime = new Date(System.currentTimeMillis());
            long diffMinutes = (currenttime.getTime() - MainFrameActivity.stoptime.getTime()) / (60 * 1000L);
            if (diffMinutes >= MainFrameActivity.CHECK_STOP_TIME_MIN) {
                MainFrameActivity.restartApp(this);
            } else {
                MainFrameActivity.stoptime = null;
            }
        }

        // Created on the first onStart, once uid is known, and reused after that.
        if (userStateRef == null) {
            userStateRef = FirebaseDatabase.getInstance().getReference("Users").child(uid);
        }
        // Attached here and removed in onStop, so the listeners run only while the screen is
        // visible and are never added twice.
        userStateRef.addValueEventListener(userDataStateListener);
        chatRef.addValueEventListener(chatListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records when the screen left view, for the gap check in the next onStart.
        MainFrameActivity.stoptime = new Date(System.currentTimeMillis());
        userStateRef.removeEventListener(userDataStateListener);
        chatRef.removeEventListener(chatListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed screen's stop time must not count as time spent in the background.
        MainFrameActivity.stoptime = null;
        MainFrameActivity.num_activity--;
    }

    // 다른 디바이스 로그인 감지용 리스너
    DatabaseReference userStateRef = null;
    ValueEventListener userDataStateListener = new ValueEventListener() {
        public void onDataChange(DataSnapshot ds) {
            // A missing Users node closes the chat with removeOtherDevice true, the same extra
            // that onActivityResult forwards.
            if (!ds.exists()) {
                setResult(RESULT_OK, new Intent().putExtra("removeOtherDevice", true));
                finish();
            } else if (ds.child("num_chat_seen").exists() && ds.child("num_chat_seen").getValue(Integer.class) != 0) {
                // Reading a room clears the chat badge, as opening it from the list or a push does.
                userStateRef.child("num_chat_seen").setValue(0);
            }
        }

        public void onCancelled(DatabaseError databaseError) {
        }
    };
}
