/*
 * Loads the signed-in user's chat rooms from Firebase Realtime Database and shows them in a
 * RecyclerView that can be filtered, searched and multi-selected for deletion. Loading is a chain:
 * readChatroomNum, readChatroomData, readShopData, readReferralNum, readReferralData,
 * checkReferralData, setFilter and then setAdapter. Each step issues one single-value read and
 * starts the next step from its callback, keeping its place in shared cursor fields.
 * chatRoomDataSet, user_number, shopDataSet and referralDataSet are parallel lists indexed by
 * room, and setFilter copies the matching rows into the filter lists that back the adapter.
 * Deletion chains resetShopMatchingUID, then deleteReferral (only when a selected room has the
 * current user on the user side), then setDeleteResult, which writes the changes and reopens the
 * chat list through the host activity.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.jalvafen.sofaful.user.model.MatchingShopData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Room data comes in three tiers: full lists built by the load chain, filter lists rebuilt by
 * setFilter and handed to the adapter, and sample lists that copy the filter lists. The read and
 * delete chains keep their progress in plain fields such as roomNum, refNum and del_list_index, so
 * each chain relies on only one pass of itself running at a time.
 */
public class ChatlistFragment extends Fragment {

    public ImageButton btn_back;


    private RecyclerView chatlistRecyclerView;
    private ChatlistAdapter chatlistAdapter;
    private RecyclerView.LayoutManager chatlistLayoutManager;
    /**
     * Index-aligned with chatRoomDataSet; the two lists are filled together and reversed together
     * after loading.
     */
    public ArrayList<Integer> user_number;


    /**
     * Rooms the current user still takes part in, each tagged with role "user" or "seller". After
     * loading they are in the reverse of the keyset order.
     */
    public ArrayList<RoomListData> chatRoomDataSet;
    /**
     * The rows that setFilter keeps. The adapter is given this exact instance, so the list is
     * cleared and refilled in place and never replaced.
     */
    public ArrayList<RoomListData> filterRoomSet;
    /**
     * Copies of the filter lists, filled at the end of each setFilter run.
     */
    public ArrayList<RoomListData> sampleRoomSet = new ArrayList<>();

    /**
     * One entry per room, at the same index as chatRoomDataSet; an empty SellerData("") means
     * there is no shop to show for that room.
     */
    public ArrayList<SellerData> shopDataSet = new ArrayList<>();
    public ArrayList<SellerData> filterShopSet = new ArrayList<>();
    public ArrayList<SellerData> sampleShopSet = new ArrayList<>();

    /**
     * Rebuilt by checkReferralData with one entry per room, using a blank ReferralData when no
     * referral matched. This is a different list from referralDataset, declared further down,
     * which holds the raw loaded records.
     */
    public ArrayList<ReferralData> referralDataSet = new ArrayList<>();
    public ArrayList<ReferralData> filterReferralSet = new ArrayList<>();
    public ArrayList<ReferralData> sampleRefSet = new ArrayList<>();


    private EditText searchMsg;


    public ImageButton search_btn, checkSearch;
    public FrameLayout nonSearchLayout;
    public LinearLayout onSearchLayout;
    public ImageButton chatSearchClose, delbnt;

    private FirebaseUser cur_user;
    private FirebaseDatabase database;
    public boolean isFirst;


    /**
     * The user_number values of the filtered rows, in filterRoomSet order; setDeleteResult reads
     * it by filterRoomSet position.
     */
    public ArrayList<Integer> filter_user_number;
    /**
     * Positions in filterRoomSet that are selected for deletion. The same instance is passed to
     * the adapter. It is sorted descending before a delete and cleared once the delete finishes.
     */
    private ArrayList<Integer> del_list;

    public ImageButton filterbnt;
    public Spinner spinner;
    public int spinner_item_pos;

    private int CurPos;
    private ArrayList<Integer> DataNumSet;
    private String msg;



    /**
     * Reassigned for every prompt, so the listeners dismiss whichever dialog is current.
     */
    CustomDialog dialog;
    /**
     * One loading dialog shared by every read and delete step; steps call dismiss on it even when
     * it is not showing.
     */
    Customloading progressloading;


    public boolean isDelMode;

    LinearLayout parentlayout;
    private boolean chkTrue;
    private boolean chk_delete;
    private FirebaseAuth mAuth;

    InputMethodManager imm;
    /**
     * The chatRoomDataSet indices of the rows to delete, in descending order, so that removing
     * them one by one does not shift the indices still waiting.
     */
    public ArrayList<Integer> delfilterindexSet = new ArrayList<>();




    /**
     * Hides the keyboard opened from the search field. imm is assigned in setData, so this relies
     * on the view having been created.
     */
    public void onPause() {
        super.onPause();
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchMsg.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Dismisses the loading dialog before teardown so that it is not left on screen after the
     * fragment is gone.
     */
    @Override
    public void onDestroy() {
        if(progressloading != null) {
            if (progressloading.isShowing()) {
                progressloading.dismiss();
            }
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_chatlist_fragment, container, false);
        setData(view);
        return view;
    }


    /**
     * Wires every widget, builds the adapter over the filter lists and then starts loading. It has
     * to run before any listener or read callback fires, because all of them use the fields
     * assigned here.
     */
    public void setData(View view){

        imm = (InputMethodManager) ((MainFrameActivity) getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);

        progressloading = new Customloading(view.getContext(),false);

        // Built once here and reused by every press of the filter button.
        customFilterDialog = new CustomFilterDialog(getActivity(), "전체", "읽은 메세지", "안 읽은 메세지", this);
        customFilterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customFilterDialog.setCancelable(true);
        customFilterDialog.getWindow().setGravity(Gravity.CENTER);

        filterbnt = (ImageButton) view.findViewById(R.id.chat_list_filter_btn);
        delbnt = (ImageButton) view.findViewById(R.id.chat_list_delete_btn);
        spinner = (Spinner) view.findViewById(R.id.main_chat_list_spinner);

        // Spinner options come from a string array resource. setFilter reads position 0 as all
        // rooms, 1 as rooms with role "user" and 2 as rooms with role "seller".
        ArrayList<String> modes = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sell_or_repair)));
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getContext(), R.layout.spinner_tel_style, modes);
        adapter2.setDropDownViewResource(R.layout.my_spinner_list);

        spinner.setAdapter(adapter2);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> pos, View y, int a, long l) {
                // The filter only runs once rooms are loaded. Before the first load finishes
                // chatRoomDataSet is empty, so an early selection event does nothing. The
                // setSelection calls in the load chain land here when they change the position.
                if(y != null) {

                    spinner.getSelectedView();

                    if (!chatRoomDataSet.isEmpty()) {
                        setFilter();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        parentlayout = (LinearLayout)view.findViewById(R.id.parentlayout);

        msg = "";

        // The activity's saved mode; the load chain later moves the spinner to this position.
        int index = ((MainFrameActivity) getActivity()).both_or_sell_or_buy;
        spinner_item_pos = index;

        filterbnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customFilterDialog.show();
            }
        });

        btn_back = (ImageButton) view.findViewById(R.id.chat_list_back_btn);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainFrameActivity) getActivity()).GoHome();
            }
        });




        search_btn = (ImageButton) view.findViewById(R.id.chat_list_search_btn);
        onSearchLayout = (LinearLayout) view.findViewById(R.id.chat_search_layout);
        nonSearchLayout = (FrameLayout) view.findViewById(R.id.chat_list_layout);
        checkSearch = (ImageButton) view.findViewById(R.id.check_search_btn);


        searchMsg = (EditText) view.findViewById(R.id.search_msg);

        chatSearchClose = (ImageButton) view.findViewById(R.id.chat_search_close);
        DataNumSet = new ArrayList<>();

        chkTrue = false;

        setSearchWidgets();

        // cur_user is captured once; the read and delete code compare room user_id and seller_id
        // against its uid.
        mAuth = FirebaseAuth.getInstance();
        cur_user = mAuth.getCurrentUser();

        isDelMode = false;

        filterbnt.setVisibility(View.VISIBLE);
        delbnt.setVisibility(View.GONE);


        user_number = new ArrayList<>();
        filter_user_number = new ArrayList<>();

        chk_delete = false;


        chatlistRecyclerView = (RecyclerView) view.findViewById(R.id.chat_list_recycle);
        chatlistRecyclerView.setHasFixedSize(true);
        chatlistRecyclerView.setNestedScrollingEnabled(false);
        chatlistLayoutManager = new LinearLayoutManager(view.getContext());
        chatlistRecyclerView.setLayoutManager(chatlistLayoutManager);

        chatRoomDataSet = new ArrayList<>();

        filterRoomSet = new ArrayList<>();

        del_list = new ArrayList<>();

        // The adapter keeps references to filterRoomSet, del_list, filterShopSet and
        // filterReferralSet, which is why those lists are only ever mutated in place.
        // standardIndex is still 0 at this point.
        chatlistAdapter = new ChatlistAdapter(ChatlistFragment.this, filterRoomSet, ChatlistFragment.this, del_list, spinner.getSelectedItemPosition(), standardIndex, filterShopSet, filterReferralSet);
        chatlistRecyclerView.setAdapter(chatlistAdapter);




        // Attached after the adapter exists because afterTextChanged calls chatlistAdapter.filter.
        searchMsg.addTextChangedListener(textWatcher);

        isFirst = true;

        delbnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Spinner position 1 gets a three-line warning built with mode 3, and any other
                // position gets a two-line warning built with mode 2. In both cases
                // checkNecessaryListener only dismisses the dialog and deleteRoomListener runs the
                // deletion.
                if (spinner.getSelectedItemPosition() == 1) {

                    dialog = new CustomDialog(getActivity(), "상담 리스트를 삭제하시겠습니까? 삭제 시", "해당 판매자에게 서비스평가는 작성 불가능하며", "상담내역 및 작성하신 의뢰서는 영구 삭제 됩니다.", "취소", "확인", checkNecessaryListener, deleteRoomListener, 3);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                } else {

                    dialog = new CustomDialog(getActivity(), "해당 채팅리스트를 삭제하시겠습니까?", "삭제 시 상담내역은 영구 삭제됩니다.", "취소", "확인", checkNecessaryListener, deleteRoomListener, 2);
                    dialog.setCancelable(true);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                }

            }
        });


        // Called last, once every list and the adapter exist, because its callbacks fill those
        // lists and refresh the adapter.
        readChatroomNum();




    }



    /**
     * Closes the confirmation without touching any data.
     */
    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    };




    //리스트 삭제 버튼
    View.OnClickListener deleteRoomListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // database has to be assigned here because setDeleteResult writes through this field
            // rather than fetching the instance again.
            dialog.dismiss();
            database = FirebaseDatabase.getInstance();


            // Sorting ascending and then reversing gives descending order. For example, del_list
            // {2,0} with filterindexSet {1,4,5} becomes {2,0}, which maps to delfilterindexSet
            // {5,1}, so index 5 is removed before index 1.
            Collections.sort(del_list, int_sort);
            Collections.reverse(del_list);



            delfilterindexSet.clear();







            // Each del_list value is a filterRoomSet position, and filterindexSet turns it into
            // the matching chatRoomDataSet index. filterindexSet is ascending, so descending
            // positions give descending indices.
            for (int i = 0; i < del_list.size(); i++) {

                delfilterindexSet.add(filterindexSet.get(del_list.get(i)));

            }


            //삭제 작업 수행
            DeleteChatRoom();


        }
    };



    /**
     * Plain ascending integer order; the caller reverses the result.
     */
    private final Comparator<Integer> int_sort =  new Comparator<Integer>() {
        @Override
        public int compare(Integer a, Integer b) {
            return Integer.compare(a,b);

        }
    };




    /**
     * Chat room keys of the current user. The list shrinks as keys of missing rooms are dropped
     * during loading. referralKeyset works the same way for referral keys.
     */
    ArrayList<String> roomKeyset = new ArrayList<>();
    ArrayList<String> referralKeyset = new ArrayList<>();

    /**
     * Referral records loaded by readReferralData. Index j matches referralKeyset index j because
     * any key that is dropped is removed from referralKeyset and never added here.
     */
    ArrayList<ReferralData> referralDataset = new ArrayList<>();

    public void setSearchWidgets() {


        chatSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing the search restores the list layout, clears both msg and the field, and
                // resets the adapter filter to an empty query. setText("") also fires the text
                // watcher with an empty string.
                onSearchLayout.setVisibility(View.GONE);
                nonSearchLayout.setVisibility(View.VISIBLE);
                msg = "";

                searchMsg.setText("");
                chatlistAdapter.filter("");
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(searchMsg.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                isSearch = false;

            }
        });


        // Opening the search swaps the layouts, focuses the field and shows the keyboard for it.
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchLayout.setVisibility(View.VISIBLE);
                nonSearchLayout.setVisibility(View.GONE);
                searchMsg.requestFocus();
                imm.showSoftInput(searchMsg, 0);
                isSearch = true;
            }
        });


        checkSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }






    boolean isDelete = false;


    /**
     * Entry point of the load chain. It is also used to reload from setAdapter when readStack is
     * set, and from onActivityResult.
     */
    public void readChatroomNum() {
        // Stays true until setAdapter runs or a read fails.
        isReading = true;

        // Clears the unseen-chat counter both locally and under Users/uid/num_chat_seen, and hides
        // the activity's badge. The write is only issued when the counter is non-zero.
        if(((MainFrameActivity)getActivity()).user.num_chat_seen != 0) {
            ((MainFrameActivity) getActivity()).user.num_chat_seen = 0;
            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("num_chat_seen").setValue(((MainFrameActivity)getActivity()).user.num_chat_seen);
            ((MainFrameActivity)getActivity()).tv_chat_badge.setText("");
            ((MainFrameActivity)getActivity()).oval_chat_badge.setVisibility(View.GONE);
        }

        // The dialog is not shown while the host activity is finishing.
        if (!getActivity().isFinishing()) {
            progressloading.show();
        }
        FirebaseDatabase.getInstance().getReference("User_Chatroom_Keyset").child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                progressloading.dismiss();

                // Every list is cleared before refilling, so a reload rebuilds everything from
                // scratch. referralKeyset and referralDataset are cleared here as well, since the
                // referral steps only append to them.
                roomKeyset.clear();

                chatRoomDataSet.clear();
                user_number.clear();
                shopDataSet.clear();

                referralKeyset.clear();
                referralDataset.clear();

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    roomKeyset.add(postSnapshot.getKey());
                }


                // With no keys the list shows empty. setSelection restores the saved spinner mode,
                // and it only fires onItemSelected when the position actually changes.
                if (roomKeyset.isEmpty()) {

                    setFilter();
                    System.out.println("채팅셋셀렉션: "+((MainFrameActivity) getActivity()).both_or_sell_or_buy);
                    spinner.setSelection(((MainFrameActivity)getActivity()).both_or_sell_or_buy);
                } else {
                    if(!getActivity().isFinishing()){
                        progressloading.show();
                    }
                    readChatroomData();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressloading.dismiss();
                isReading = false;
            }
        });
    }

    int roomNum = 0;
    int refNum = 0;

    /**
     * Reads the room at roomKeyset[roomNum]. The next read is only started from this callback, so
     * reads run one at a time in key order.
     */
    public void readChatroomData() {

        FirebaseDatabase.getInstance().getReference("ChatRooms").child(roomKeyset.get(roomNum)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // getValue yields null for a missing room; data is only used in the branch where
                // the snapshot exists.
                ChatRoomData data = dataSnapshot.getValue(ChatRoomData.class);

                System.out.println("챇룸데이터 "+data);

                // A missing room has its key removed from the database keyset and from roomKeyset,
                // and roomNum is not advanced because the next key shifts into this slot. For
                // example, with keys [a,b,c] and roomNum 1, if b is missing the keys become [a,c]
                // and c is read next at index 1.
                if (!dataSnapshot.exists()) {

                    // If the missing room was the last key, the loop finishes exactly as it does
                    // after a successful last read.
                    if (roomNum == roomKeyset.size()-1) {

                        int cur_roomNum = roomKeyset.size()-1;

                        FirebaseDatabase.getInstance().getReference("User_Chatroom_Keyset").child(FirebaseAuth.getInstance().getUid()).child(dataSnapshot.getKey()).setValue(null);

                        roomKeyset.remove(cur_roomNum);

                        Collections.reverse(chatRoomDataSet);
                        Collections.reverse(user_number);

                        shopDataSet.clear();
                        roomNum = 0;
                        readShopData();
                    } else {

                        FirebaseDatabase.getInstance().getReference("User_Chatroom_Keyset").child(FirebaseAuth.getInstance().getUid()).child(dataSnapshot.getKey()).setValue(null);
                        roomKeyset.remove(roomNum);

                        readChatroomData();
                    }


                } else {
                    // The user side is checked first. A room where the matching side's flag
                    // (isUser or isSeller) is false is skipped, so a side that has been deleted
                    // stays hidden. For example, after setDeleteResult sets isUser to false, the
                    // buyer no longer sees that room.
                    if (data.user_id.equals(cur_user.getUid()) && data.isUser) {
                        chatRoomDataSet.add(new RoomListData(data, "user"));
                    } else if (data.seller_id.equals((cur_user.getUid())) && data.isSeller) {
                        chatRoomDataSet.add(new RoomListData(data, "seller"));
                    }

                    // user_number holds 1 for a room flagged chk_solo and 2 otherwise, one entry
                    // per room listed. setDeleteResult treats 1 as a room that can be removed outright.
                    if (user_number.size() < chatRoomDataSet.size()) {
                        user_number.add(data.chk_solo ? 1 : 2);
                    }

                    roomNum++;


                    // More keys remain, so the next room is read; otherwise the lists are
                    // finalised and the shop stage begins.
                    if (roomNum < roomKeyset.size()) {
                        readChatroomData();


                    } else {
                        System.out.println("룸데이터 리드 완료 "+chatRoomDataSet.size()+" "+roomKeyset.size());

                        // Both lists are reversed together so that user_number stays aligned with
                        // chatRoomDataSet.
                        Collections.reverse(chatRoomDataSet);
                        Collections.reverse(user_number);

                        shopDataSet.clear();

                        // roomNum is reused as the cursor for readShopData, so it has to start at
                        // 0.
                        roomNum = 0;

                        readShopData();

                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                roomNum = 0;
                progressloading.dismiss();
                isReading = false;
            }
        });
    }


    /**
     * Second stage of the load chain; it starts with roomNum at 0 and walks chatRoomDataSet rather
     * than the keyset.
     */
    public void readShopData() {

        // Every branch appends exactly one entry per room, so shopDataSet index i always matches
        // chatRoomDataSet index i. The entry is an empty SellerData("") when there is no shop key,
        // the shop is missing, or its status is 1. Reads run one at a time, and each callback
        // starts the next. With no room listed (every key skipped), the list shows empty as for
        // an empty keyset.
        if (chatRoomDataSet.isEmpty()) {
            setFilter();
            spinner.setSelection(((MainFrameActivity) getActivity()).both_or_sell_or_buy);
        } else if (chatRoomDataSet.get(roomNum).chatRoomData.shop_key.equals("")) {
            shopDataSet.add(new SellerData(""));
            roomNum++;

            if (roomNum < chatRoomDataSet.size()) {
                readShopData();
            } else {
                roomNum = 0;
                readReferralNum();
            }
        } else {
            FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(chatRoomDataSet.get(roomNum).chatRoomData.shop_key).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {


                    if (!dataSnapshot.exists()) {
                        shopDataSet.add(new SellerData(""));
                    } else {
                        // A shop whose status is 1 is stored as empty, the same as a missing shop.
                        if (dataSnapshot.getValue(SellerData.class).status != 1) {
                            shopDataSet.add(dataSnapshot.getValue(SellerData.class));
                        } else if (dataSnapshot.getValue(SellerData.class).status == 1) {
                            shopDataSet.add(new SellerData(""));
                        }
                    }

                    roomNum++;

                    if (roomNum < chatRoomDataSet.size()) {
                        readShopData();
                    } else {

                        roomNum = 0;
                        // The dialog is dismissed here, and readReferralNum shows its own.
                        progressloading.dismiss();
                        readReferralNum();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    roomNum = 0;
                    progressloading.dismiss();
                    isReading = false;
                }
            });
        }
    }


    /**
     * Third stage of the load chain: it lists the referral keys of the current user and then reads
     * each one or moves straight on to matching.
     */
    public void readReferralNum() {

        if (!getActivity().isFinishing()) {
            progressloading.show();
        }


        FirebaseDatabase.getInstance().getReference("User_Referral_Keyset").child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                progressloading.dismiss();

                // Keys are appended; referralKeyset was already cleared in readChatroomNum.
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    referralKeyset.add(postSnapshot.getKey());
                }

                if (!referralKeyset.isEmpty()) {
                    if(!getActivity().isFinishing()){
                        progressloading.show();
                    }
                    readReferralData();

                } else {
                    checkReferralData();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressloading.dismiss();
                isReading = false;
            }
        });
    }

    /**
     * Reads referralKeyset[refNum] one at a time, in the same way that readChatroomData walks the
     * room keys.
     */
    public void readReferralData() {



        FirebaseDatabase.getInstance().getReference("ReferralDatas").child(referralKeyset.get(refNum)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                boolean chk_data = false;

                if(dataSnapshot.exists()) {

                    ReferralData referralData = dataSnapshot.getValue(ReferralData.class);

                    if (referralData.isFinish) {
                        // The age in whole days is the difference in milliseconds divided by
                        // 86,400,000. For example, a record finished 200 days ago gives 200 and is
                        // deleted, while one finished 180 days ago gives 180 and is kept, because
                        // the test is strictly greater than 180.
                        long date = new Date(System.currentTimeMillis()).getTime() - referralData.finished_estimatItem.writtenTime.titleDate.getTime();
                        long cal_date = date / (24 * 60 * 60 * 1000);
                        System.out.println("CalDateDays : " + cal_date);

                        if (cal_date > 180) {
                            FirebaseDatabase.getInstance().getReference("ReferralDatas").child(referralKeyset.get(refNum)).removeValue();
                        } else {
                            chk_data = true;
                        }
                    } else {
                        chk_data = true;
                    }
                }


                // A missing or expired referral has its key removed from the database keyset and
                // from referralKeyset. refNum stays put because the next key shifts into this
                // slot.
                if (!chk_data) {


                    if (refNum == referralKeyset.size()-1) {

                        FirebaseDatabase.getInstance().getReference("User_Referral_Keyset").child(FirebaseAuth.getInstance().getUid()).child(dataSnapshot.getKey()).setValue(null);
                        referralKeyset.remove(referralKeyset.size()-1);
                        System.out.println("데이터리드 끝");

                        progressloading.dismiss();
                        refNum = 0;
                        checkReferralData();

                    } else {
                        FirebaseDatabase.getInstance().getReference("User_Referral_Keyset").child(FirebaseAuth.getInstance().getUid()).child(dataSnapshot.getKey()).setValue(null);
                        referralKeyset.remove(refNum);
                        readReferralData();

                    }
                } else {
                    // The record is kept and appended, so its index matches its key in
                    // referralKeyset.
                    referralDataset.add(dataSnapshot.getValue(ReferralData.class));
                    System.out.println("데이터 리드 "+dataSnapshot.getKey()+" "+dataSnapshot);
                    refNum++;

                    if (refNum < referralKeyset.size()) {
                        readReferralData();
                    } else {
                        System.out.println("데이터리드 끝");
                        progressloading.dismiss();
                        refNum = 0;
                        checkReferralData();
                    }
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                refNum = 0;
                progressloading.dismiss();
                isReading = false;
            }
        });





    }



    /**
     * Builds referralDataSet with one entry per room and blanks the shop of any room whose
     * referral does not list that shop as active. It only runs when chatRoomDataSet is non-empty,
     * because readShopData stops earlier when it is empty.
     */
    public void checkReferralData() {

        if(!referralDataSet.isEmpty()){
            referralDataSet.clear();
        }

        boolean isRef = false;

        for (int i = 0; i < chatRoomDataSet.size(); i++) {

            // When no referrals were loaded at all, every room gets a blank referral and a blank
            // shop.
            if (referralDataset.isEmpty()){
                referralDataSet.add(new ReferralData());
                shopDataSet.set(i, new SellerData(""));
            } else {

                isRef = false;
                for (int j = 0; j < referralDataset.size(); j++) {

                    // Child keys are unique, so at most one j matches and each room gets exactly
                    // one referralDataSet entry.
                    if (referralKeyset.get(j).equals(chatRoomDataSet.get(i).chatRoomData.referral_key)) {
                        isRef = true;

                        boolean chk = false;
                        // The shop is kept only if the room's shop_key is in the referral's
                        // matching list and is not marked isDelete. For example, with an entry
                        // {shopKey "s1", isDelete true} and the room's shop_key "s1", chk is false
                        // and the shop is blanked.
                        for (int k = 0; k < referralDataset.get(j).getMatchingShopKey().size(); k++) {
                            if (referralDataset.get(j).getMatchingShopKey().get(k).shopKey.equals(chatRoomDataSet.get(i).chatRoomData.shop_key)) {
                                chk = !referralDataset.get(j).getMatchingShopKey().get(k).isDelete;
                                break;
                            }
                        }

                        if (!chk) {
                            shopDataSet.set(i, new SellerData(""));
                        }

                        referralDataSet.add(referralDataset.get(j));

                    }

                }

                System.out.println("isRef "+isRef);
                if (!isRef) {
                    referralDataSet.add(new ReferralData());
                    shopDataSet.set(i, new SellerData(""));
                }
            }


        }




        // If the spinner already shows the saved mode, the filter runs directly. Otherwise
        // setSelection changes the position, onItemSelected fires and setFilter runs from there.
        if(spinner.getSelectedItemPosition() == ((MainFrameActivity)getActivity()).both_or_sell_or_buy){


            if(!chatRoomDataSet.isEmpty()){
                setFilter();
            }
        } else {
            spinner.setSelection(((MainFrameActivity)getActivity()).both_or_sell_or_buy);
        }
    }

    public ArrayList<Integer> sample_user_number = new ArrayList<>();
    public boolean isSearch = false;

    /**
     * index_filter values: 0 keeps every room, 1 keeps rooms whose unseen counter for the user's
     * role is 0, and 2 keeps rooms where that counter is non-zero. Any other value keeps none.
     */
    int standardIndex = 0;
    int index_filter = 0;

    /**
     * For each filtered row, its index in chatRoomDataSet, in ascending order.
     */
    public ArrayList<Integer> filterindexSet = new ArrayList<>();
    public ArrayList<Integer> sampleindexSet = new ArrayList<>();


    /**
     * Rebuilds the filter and sample lists from the full lists using the spinner role mode and
     * index_filter, and then refreshes the adapter. It reads user_number, shopDataSet and
     * referralDataSet at the same index as each room, so all of them must be as long as
     * chatRoomDataSet.
     */
    public void setFilter() {

        filterRoomSet.clear();
        filter_user_number.clear();
        filterShopSet.clear();
        filterReferralSet.clear();
        filterindexSet.clear();

        sampleRoomSet.clear();
        sample_user_number.clear();
        sampleShopSet.clear();
        sampleRefSet.clear();
        sampleindexSet.clear();


        //spinner position: 0전체 1구매 2판매


        for (int i = 0; i < chatRoomDataSet.size(); i++) {

            boolean chk_both;
            boolean chk_seen;

            // Position 0 passes every room, 1 passes role "user" and 2 passes role "seller". For
            // example, with position 1 a room with role "seller" gives false.
            chk_both = spinner.getSelectedItemPosition() == 0 || (spinner.getSelectedItemPosition() == 1 ? chatRoomDataSet.get(i).role.equals("user") : spinner.getSelectedItemPosition() == 2 && chatRoomDataSet.get(i).role.equals("seller"));

            // The counter checked depends on the room's role. For example, with index_filter 2 a
            // role "user" room with num_seen_user 3 passes, and with index_filter 1 it does not.
            if (index_filter == 0) {
                chk_seen = true;
            } else if (index_filter == 1) {
                chk_seen = chatRoomDataSet.get(i).role.equals("user") ? chatRoomDataSet.get(i).chatRoomData.num_seen_user == 0 : chatRoomDataSet.get(i).role.equals("seller") && chatRoomDataSet.get(i).chatRoomData.num_seen_seller == 0;
            } else if (index_filter == 2) {
                chk_seen = chatRoomDataSet.get(i).role.equals("user") ? chatRoomDataSet.get(i).chatRoomData.num_seen_user != 0 : chatRoomDataSet.get(i).role.equals("seller") && chatRoomDataSet.get(i).chatRoomData.num_seen_seller != 0;
            } else {
                chk_seen = false;
            }

            // The five lists are appended together so that each filtered index refers to the same
            // room in all of them.
            if (chk_both && chk_seen) {
                filterindexSet.add(i);
                filterRoomSet.add(chatRoomDataSet.get(i));
                filter_user_number.add(user_number.get(i));
                filterShopSet.add(shopDataSet.get(i));
                filterReferralSet.add(referralDataSet.get(i));
            }


        }


        sampleRoomSet.addAll(filterRoomSet);
        sampleShopSet.addAll(filterShopSet);
        sampleRefSet.addAll(filterReferralSet);
        sample_user_number.addAll(filter_user_number);
        sampleindexSet.addAll(filterindexSet);

        setAdapter();

    }


    /**
     * Clears any search query on the adapter, marks the load as finished and refreshes the list.
     */
    public void setAdapter() {
        chatlistAdapter.filter("");
        isReading = false;
        // A non-zero readStack triggers one fresh load. It is reset to 0 before that read so the
        // reload does not repeat.
        if(readStack != 0){
            readStack = 0;
            readChatroomNum();
        }

        progressloading.dismiss();

        chatlistAdapter.notifyDataSetChanged();
    }

    public String getSearchMsg() {
        return msg;
    }


    /**
     * ChatRoomData of the selected rooms where the current user is the user side; deleteReferral
     * walks this list.
     */
    ArrayList<ChatRoomData> del_roomset = new ArrayList<>();
    boolean isUserRoom = false;

    /**
     * Starts the delete chain for the rows in del_list. resetShopMatchingUID reads del_list.get(0)
     * first, so at least one row has to be selected.
     */
    public void DeleteChatRoom() {

        if (!getActivity().isFinishing()) {
            progressloading.show();
        }

        ArrayList<String> shopKey = new ArrayList<>();
        del_roomset.clear();

        isUserRoom = false;
        for (int i = 0; i < del_list.size(); i++) {
            // Only rooms where the current user is the user side have a referral to update.
            if(filterRoomSet.get(del_list.get(i)).chatRoomData.user_id.equals(cur_user.getUid())){
                del_roomset.add(filterRoomSet.get(del_list.get(i)).chatRoomData);
                isUserRoom = true;
            }
        }
        // The shared cursor is reset before the chain starts.
        del_list_index = 0;
        resetShopMatchingUID();
    }

    int del_list_index = 0;

    //선택한 방의 샵 매칭 UID 삭제
    public void resetShopMatchingUID() {

        // Handles the selected room at del_list_index and then recurses from the callback until
        // every selected room is done. Each room's shop keeps a Cur_Matching_UID node, and the
        // current user's child in it is cleared.
        FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(filterRoomSet.get(del_list.get(del_list_index)).chatRoomData.shop_key).child("Cur_Matching_UID").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if(dataSnapshot.exists()) {

                    // The clearing write is issued without waiting for its result before the chain
                    // moves on.
                    FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(filterRoomSet.get(del_list.get(del_list_index)).chatRoomData.shop_key).child("Cur_Matching_UID").child(cur_user.getUid()).setValue(null);
                }

                del_list_index++;

                // After the last room, the chain goes through deleteReferral only if some selected
                // room was a user-side room; otherwise it goes straight to setDeleteResult.
                if (del_list_index == del_list.size()) {
                    del_list_index = 0;

                    if (isUserRoom) {
                        deleteReferral();
                    } else {
                        setDeleteResult();
                    }
                } else {
                    resetShopMatchingUID();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                del_list_index = 0;
                progressloading.dismiss();
            }
        });


    }


    /**
     * Walks del_roomset by del_list_index, updating each room's referral. Finished referrals are
     * left unchanged.
     */
    public void deleteReferral() {

        FirebaseDatabase.getInstance().getReference("ReferralDatas").child(del_roomset.get(del_list_index).referral_key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {

                    ReferralData referralData = dataSnapshot.getValue(ReferralData.class);
                    ArrayList<MatchingShopData> matchingShopKey = referralData.getMatchingShopKey();

                    if (!referralData.isFinish) {

                        int active_count = 0;

                        //매칭된 거래자 삭제
                        boolean chk = false;
                        // For example, given matching entries [A active, B deleted], deleting the
                        // room for A counts 1 active entry and removes the whole referral. Given
                        // [A active, B active] the count is 2, so only A is dropped from the list
                        // and the list is written back.
                        for (int i = 0; i < matchingShopKey.size(); i++) {
                            if (matchingShopKey.get(i).shopKey.equals(del_roomset.get(del_list_index).shop_key)) {

                                for (int j = 0; j < matchingShopKey.size(); j++) {
                                    if (!matchingShopKey.get(j).isDelete) {
                                        active_count++;
                                    }
                                }

                                if (active_count == 1 && !matchingShopKey.get(i).isDelete) {
                                    chk = true;

                                    FirebaseDatabase.getInstance().getReference("ReferralDatas").child(dataSnapshot.getKey()).removeValue();

                                    FirebaseDatabase.getInstance().getReference("User_Referral_Keyset").child(cur_user.getUid()).child(dataSnapshot.getKey()).setValue(null);
                                    FirebaseDatabase.getInstance().getReference("User_Referral_Keyset").child(del_roomset.get(del_list_index).seller_id).child(dataSnapshot.getKey()).setValue(null);
                                } else {



                                    matchingShopKey.remove(i);

                                    FirebaseDatabase.getInstance().getReference("User_Referral_Keyset").child(del_roomset.get(del_list_index).seller_id).child(dataSnapshot.getKey()).setValue(null);
                                }

                                // Both branches set the seller's num_alarm_seen to -1.
                                FirebaseDatabase.getInstance().getReference("Users").child(del_roomset.get(del_list_index).seller_id).child("num_alarm_seen").setValue(-1);

                                break;
                            }
                        }


                        // When the whole referral was not removed, the possibly shortened list is
                        // written back. If no entry matched, the list is written back unchanged.
                        if (!chk) {
                            FirebaseDatabase.getInstance().getReference("ReferralDatas").child(dataSnapshot.getKey()).child("matchingShopKey").setValue(matchingShopKey);
                        }
                    }
                }

                del_list_index++;

                if (del_list_index == del_roomset.size()) {
                    del_list_index = 0;
                    setDeleteResult();
                } else {
                    deleteReferral();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                del_list_index = 0;
                progressloading.dismiss();
            }
        });

    }

    /**
     * Final stage of the delete chain: it writes the room changes, trims the full lists and
     * reopens the chat list.
     */
    public void setDeleteResult() {

        for (int i = 0; i < del_list.size(); i++) {

            // A room whose value is 1 has already been left by the other side, so the room and its
            // ChatDatas messages are deleted outright.
            if (filter_user_number.get(del_list.get(i)) == 1) {
                database.getReference("ChatRooms").child(filterRoomSet.get(del_list.get(i)).chatRoomData.chat_roomkey).removeValue();
                database.getReference("ChatDatas").child(filterRoomSet.get(del_list.get(i)).chatRoomData.chat_roomkey).removeValue();
            } else {
                // Otherwise only the current user's side is marked as gone. A seller also gets the
                // referral key set to 1 under their own User_Referral_Keyset.
                if (filterRoomSet.get(del_list.get(i)).chatRoomData.user_id.equals(cur_user.getUid())) {
                    database.getReference("ChatRooms").child(filterRoomSet.get(del_list.get(i)).chatRoomData.chat_roomkey).child("isUser").setValue(false);
                } else {
                    database.getReference("ChatRooms").child(filterRoomSet.get(del_list.get(i)).chatRoomData.chat_roomkey).child("isSeller").setValue(false);
                    database.getReference("User_Referral_Keyset").child(FirebaseAuth.getInstance().getUid()).child(filterRoomSet.get(del_list.get(i)).chatRoomData.referral_key).setValue(1);
                }
                // Setting chk_solo means that when the other participant later loads this room,
                // user_number records 1 for it, and their own delete then removes it outright.
                database.getReference("ChatRooms").child(filterRoomSet.get(del_list.get(i)).chatRoomData.chat_roomkey).child("chk_solo").setValue(true);
            }
            // The room key always leaves the current user's keyset, so the room does not come back
            // on the next load.
            FirebaseDatabase.getInstance().getReference("User_Chatroom_Keyset").child(FirebaseAuth.getInstance().getUid()).child(filterRoomSet.get(del_list.get(i)).chatRoomData.chat_roomkey).setValue(null);


        }

        // Removes from the largest index down, using the descending order set in
        // deleteRoomListener, so the indices still waiting stay valid.
        for(int i=0;i<delfilterindexSet.size();i++){
            chatRoomDataSet.remove((int)delfilterindexSet.get(i));
            shopDataSet.remove((int)delfilterindexSet.get(i));
            referralDataSet.remove((int)delfilterindexSet.get(i));
            user_number.remove((int)delfilterindexSet.get(i));
        }

        del_list.clear();

        filterbnt.setVisibility(View.VISIBLE);
        delbnt.setVisibility(View.GONE);
        isDelMode = false;
        progressloading.dismiss();

        ((MainFrameActivity)getActivity()).fragmentTransaction.remove(this);
        ((MainFrameActivity)getActivity()).GoChatlist();

        // The confirmation is shown after the activity has been asked to reopen the chat list.
        dialog = new CustomDialog(getActivity(), "선택하신 상담내역이 삭제되었습니다.", "확인", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        },1);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }





    /**
     * isOpeninRoom is cleared in onActivityResult before the list reloads.
     */
    public boolean isReading = false;
    public boolean isOpeninRoom = false;

    /**
     * Checked and reset by setAdapter.
     */
    public int readStack = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

        // Only request code 9898 with RESULT_OK reloads. An isMyinfo extra set to true also closes
        // the left drawer, opens the right one and changes the status bar.
        if(requestCode == 9898 && resultCode == Activity.RESULT_OK){
            if(data != null && data.hasExtra("isMyinfo") && data.getBooleanExtra("isMyinfo",false)){
                ((MainFrameActivity)getActivity()).leftMenuLayout.closeDrawer(Gravity.LEFT);
                ((MainFrameActivity)getActivity()).leftMenuLayout.openDrawer(Gravity.RIGHT);

                ((MainFrameActivity)getActivity()).changeStatusBar(1);
            }
            isOpeninRoom = false;

            // The room list is reloaded from scratch.
            readChatroomNum();

        }
    }


    CustomFilterDialog customFilterDialog;

    /**
     * Stores the read-state filter (see index_filter), refilters right away and closes the filter
     * dialog.
     */
    public void setIndexFilter(int filterIndex) {
        index_filter = filterIndex;
        setFilter();
        customFilterDialog.dismiss();
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Stores the text so getSearchMsg returns the current query, and applies it to the adapter
        // on every edit.
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            msg = text;
            chatlistAdapter.filter(text);
        }
    };


    /**
     * Restarts MainFrameActivity with fromMagazine set to true and finishes the current activity
     * instance.
     */
    public void onBackPressed(){

        Intent intent = new Intent(getActivity(),MainFrameActivity.class);
        intent.putExtra("fromMagazine",true);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

}
