/*
 * Runs the app's main screen: a home scroll area with a fragment container, a second full-screen
 * container, a two-sided drawer, a bottom navigation bar with unread badges, and a three-page
 * alarm-history pager. On creation it forwards deep links, creates the notification channel, and
 * then either starts the intro (whose OK result calls setData2) or calls setData2 directly. For a
 * signed-in account setData2 chains readUserData, CheckLogin, readShopData or shop_setting, and
 * readPopup; guests go straight to readPopup. readPopup installs the home fragment, attaches three
 * persistent listeners on the user's unread counters and shows the front popup once per instance.
 * The history page is built by readReferralNum, then readReferralDatas one referral at a time,
 * then readHistories, which prunes stale push entries. Results from child screens come back
 * through onActivityResult keyed by request code, and the persistent listeners are detached in
 * onDestroy, setLogoutUI and account deletion.
 */
package com.jalvafen.sofaful.user;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.login.LoginManager;
import com.kakao.auth.Session;
import com.jalvafen.sofaful.user.imagesearch.ImageSearchActivity;
import com.jalvafen.sofaful.user.model.BannerData;
import com.jalvafen.sofaful.user.model.ReferralData;
import com.jalvafen.sofaful.user.model.SellerData;
import com.jalvafen.sofaful.user.model.UserInformClass;
import com.jalvafen.sofaful.user.model.WrittenTime;
import com.jalvafen.sofaful.user.shopitemview.ShopItemViewActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implements View.OnClickListener so the single onClick switch serves every view that setView
 * registers with setOnClickListener(this); the search button, the top button and the history
 * controls use their own anonymous listeners instead.
 */
public class MainFrameActivity extends AppCompatActivity implements View.OnClickListener{
    BottomNavigationView bottomNavigationView;
    public DrawerLayout leftMenuLayout;
    static final int REQUEST_ACT = 1;
    /**
     * The transaction most recently opened by readPopup, GoHome, GoReferralList, GoChatlist and
     * the result handlers. Each of them begins a fresh transaction before committing, so a stored,
     * already committed one is never reused.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * The fragment last placed in main_frame or notmatched_frame. The counter listeners, readPopup
     * and request codes 77, 88, 99 and 111 compare its class name or cast it, and changeFragment
     * and setAlarmHistoryPage call onDestroyView on it directly, so all of them need readPopup or
     * a navigation method to have set it first.
     */
    public Fragment fg;

    /**
     * Self reference used inside anonymous listeners, where this would mean the listener object.
     */
    MainFrameActivity activity;
    CustomDialog dialog;

    /**
     * Shared by every instance through static state: onStop stores the moment the app went to the
     * background and onStart measures the gap against CHECK_STOP_TIME_MIN.
     */
    public static Date stoptime;
    /**
     * onStop records stoptime only while this counter is 0, so a nonzero value keeps the restart
     * timer from starting.
     */
    public static int num_activity;
    /**
     * Minutes of background time after which onStart restarts the app. Example: stopped at 10:00
     * and started at 10:25 gives a difference of 25, which is at least 20, so restartApp runs;
     * started at 10:19 gives 19, so stoptime is simply cleared.
     */
    public static final long CHECK_STOP_TIME_MIN = 20;

    /**
     * Together with fr, this is used only by changeFragment and changeFragment2, kept apart from
     * fragmentTransaction and fg.
     */
    FragmentTransaction transaction;
    /**
     * Set by changeFragment to the fragment it shows in notmatched_frame; changeFragment2 calls
     * onDestroyView on it, so changeFragment must have run before changeFragment2.
     */
    Fragment fr;
    FrameLayout notMatchedFrame;
    Button scrollLastBtn, scrollLastBtn1, scrollLastBtn2;
    public RelativeLayout layout_alarmhistory1, layout_alarmhistory2, layout_alarmhistory3, layout_alarmhistory_title;
    public LinearLayout line_alarmhistory1, line_alarmhistory2, line_alarmhistory3;
    public ImageButton btn_back_alamhistory, searchButton;
    private ImageButton profile_setting_btn;
    public ViewPager viewPager_alarmhistory;
    public FrameLayout alarm_history_layout;
    public LinearLayout layout_descendantFocus;

    Toolbar toolbar;
    public ImageView btn_shopinformbar_exit, btn_top;
    public LinearLayout hom_layout, informlayout, ctgLayout, imglayout, client_estimation_layout, user_go_ref_layout, user_chat_layout, user_referral_layout, user_estimatelayout, user_alarm_layout, seller_referral_layout, seller_chat_layout;
    public LinearLayout complete_layout, nonLayout;
    public ImageButton home_menu, user_menu, btn_logout, btn_user_close, nv_home_btn, nv_request_btn, nv_chatlist_btn, nv_notice_btn, nv_find_btn, showroom_btn, detail_btn;
    public Button btn_shop_register, btn_serviceguide, btn_inquireAdv;
    public TextView shopname, sellerShop, username;
    public ImageView user_profile, seller_profile;
    public LinearLayout biggestLayout;
    NestedScrollView mainscroll;

    // for item listview
    ArrayList<ShopData> matched_shops;

    // for client estimation activity
    int check_estimate_referral = 1;

    // for user data
    public UserInformClass user = null;

    // for shop info
    public SellerData sellerdata = null;
    /**
     * A loading dialog shown before each database read and dismissed in its callbacks. Shows are
     * skipped while the activity is finishing.
     */
    Customloading progressloading;

    /**
     * Window in milliseconds for the double back press that ends the app. Example: a first press
     * at 10,000 ms stores 10,000; a second at 11,500 gives 1,500, within 2,000, so the process is
     * killed; a second at 12,500 gives 2,500, so the toast shows again and 12,500 becomes the new
     * start.
     */
    private final long FINISH_INTERVAL_TIME = 2000;
    /**
     * Time of the last back press that showed the exit toast; 0 until then, so the first press
     * always yields a large interval and only shows the toast.
     */
    private long backPressedTime = 0;
    /**
     * Each reference is non-null exactly while its persistent listener is attached. readPopup and
     * the login result attach the three counter listeners only when all three references are null,
     * which keeps listeners from being registered twice, and every teardown path removes the
     * listener before nulling the reference.
     */
    DatabaseReference shopReference = null, referralReference = null, chatReference = null, historyReference = null;

//////////// List Shop. to Referral list DATA ////////////////////////
     ArrayList<ReferralData> referrals=new ArrayList<>();
     /**
      * Reset to 0, together with referral_sell_num, when request code 1234 reports an account
      * deletion.
      */
     int referral_standardIndex = 0;
     int referral_sell_num = 0;

    /**
     * Set from the result of request code 1 when a referral was matched, with referralData and
     * matched_shops.
     */
    public String referralDBKey;
    public ReferralData referralData;
    /**
     * Holds 1 or 2. shop_setting sets 2 when the shop's status is 0 or 3 and 1 otherwise; the
     * seller drawer items set 2 and the user items set 1 before opening a list, and
     * readNumReferralListener sets 2 once all three registration steps of the shop are done.
     */
    int both_or_sell_or_buy = 1;


    // for alarmhistory
    public TextView tv_alarmhistory_badge, tv_referral_badge, tv_chat_badge;

    /**
     * Each badge is a FrameLayout oval plus a TextView count; the counter listeners show the oval
     * with the count when it is above 0, and teardown paths hide it and blank the text.
     */
    public FrameLayout oval_alarmhistory_badge, oval_referral_badge, oval_chat_badge;
    /**
     * Recreated by every setAlarmHistoryPage call and assigned to viewPager_alarmhistory;
     * onBackPressed treats an adapter on the pager as a sign that the history page has been
     * opened.
     */
    public historyPagerAdapter historyAdapter;
    /**
     * When true, the end of readHistories opens the history page instead of only refreshing lists.
     * Notice taps, the "adv" push and readNumHistoryListener set it.
     */
    boolean isTapHistory = false;

    /**
     * Every push entry that survives readHistories' checks; histories_ref gets the pushCode 1 and
     * 2 entries and histories_event those with codes 4 to 7, so histories holds the two combined
     * in read order.
     */
    ArrayList<PushData> histories = new ArrayList<>();
    ArrayList<PushData> histories_ref = new ArrayList<>();
    ArrayList<PushData> histories_event = new ArrayList<>();
    /**
     * Referral keys read from User_Referral_Keyset. readReferralDatas removes keys whose referral
     * is missing or expired, and readHistories keeps a pushCode 1 entry only if its refKey is
     * still in this list.
     */
    ArrayList<String> histories_refkey = new ArrayList<>();
    /**
     * Filled in step with the local banner and magazine lists in readHistories, so index i here
     * matches index i there; readReferralNum empties both before every refresh.
     */
    ArrayList<String> bannerkeyset = new ArrayList<>();
    ArrayList<String> magazinekeyset = new ArrayList<>();
    /**
     * Referral objects loaded by readReferralDatas, one per surviving key.
     */
    ArrayList<ReferralData> histories_referrals = new ArrayList<>();
    /**
     * Public flags and selections read and written by the fragments shown here.
     */
    public boolean isClickBanner = false, isClickMagazine = false;
    public ArrayList<MagazineData> magazineDataset;
    public String bannerkey = "";
    public MagazineData selectMagazineData;
    /**
     * The current Front and Back popups from AdvertiseMent/Popup. readPopup and readHistories fill
     * them, readNumHistoryListener refreshes them after a counter change, and onBackPressed
     * re-reads Back at the moment of the press.
     */
    public PopupAdvData front_popup = null, back_popup = null;

    // for push alarm
    public String push_from = "";
    /**
     * The uid the launching push was addressed to; push_from is taken from the intent only when
     * this equals the signed-in uid.
     */
    public String to_push = "";
    /**
     * Lets a pending push be routed only once: readHistories and readNumHistoryListener check it
     * with push_from and clear it after goFromPush.
     */
    boolean isFirst = true;

    // inital data read
    int refnum = 0;

    /**
     * Public state read by the fragments.
     */
    public String selectCategory = "All";
    public int index_select_magazine = 0;

    /**
     * Guards for the start-up sequence. isSetDataCalled stops a second setData2, isIntroCalled
     * marks that setData2 waits for the intro's result, isLoadedFromOnResume limits the front
     * popup to one showing per instance, and the other three come from intent extras and suppress
     * the intro and the front popup.
     */
    boolean isLoadedFromOnResume, isSetDataCalled, isIntroCalled, isNavigationCalled = false, isFromMagazine = false, isDelete = false;

    /**
     * Reads the launch intent, then either hands control to the intro or calls setData2. Setup
     * that needs the views waits for setData2, which binds them through setView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main_frame);
        Log.d("MainFrame OnCreate", "-");
        // Kept for anonymous listeners that need this activity as a Context.
        activity = this;

        // All three guards start false for each new instance; isNavigationCalled and the other
        // flags are then read from the intent below.
        isSetDataCalled = false;
        isLoadedFromOnResume = false;
        isIntroCalled = false;

        // Dynamic Links (Uri) 정보가 있으면 실행되는 부분
        if(getIntent().getData() != null && getIntent().getData().toString().lastIndexOf("?") >= 0
                && getIntent().getData().toString().substring(getIntent().getData().toString().lastIndexOf("?")).split(",").length >= 4) {
            // Deep-link parameters follow the last "?" as comma-separated name=value pairs, in the
            // fixed order category, subclass, node, itemKey. Example:
            // "...?category=a,subclass=null,node=b,itemKey=k" yields "a", "null", "b", "k". A link
            // without all four pairs is ignored above, because splitIntentData is indexed up to 3.
            String intentdaataFull = getIntent().getData().toString();
            // Split! Dynamic link 매개변수 순서 : category, subclass, node, itemKey
            String intentdata = intentdaataFull.substring(intentdaataFull.lastIndexOf("?"));
            // Splitting on commas gives the name=value pairs; each value is the text after the
            // first '=' of its pair.
            String[] splitIntentData = intentdata.split(",");
            String category = splitIntentData[0].substring(splitIntentData[0].indexOf("=") + 1);
            String subclass = splitIntentData[1].substring(splitIntentData[1].indexOf("=") + 1);
            String node = splitIntentData[2].substring(splitIntentData[2].indexOf("=") + 1);
            String itemKey = splitIntentData[3].substring(splitIntentData[3].indexOf("=") + 1);
            Log.d("[cate, subclass, node]", category + ", " + subclass + ", " + node);

            // ShopItemViewActivity로 intent + data로 값 넘겨준다.
            Intent subMove = new Intent(this, ShopItemViewActivity.class);
            Bundle dynamicLinkData = new Bundle();
            dynamicLinkData.putString("category", category);
            // The literal text "null" in the link is turned into a real null extra, so
            // ShopItemViewActivity receives no subclass or item key instead of the word.
            if(!subclass.equals("null")) dynamicLinkData.putString("subclass", subclass);
            else dynamicLinkData.putString("subclass", null);
            if(!itemKey.equals("null")) dynamicLinkData.putString("itemKey", itemKey);
            else dynamicLinkData.putString("itemKey", null);
            dynamicLinkData.putString("node", node);
            subMove.putExtra("data", dynamicLinkData);
            // The item screen opens on top, but onCreate carries on, so the main screen still sets
            // up underneath and is there when the user goes back.
            startActivity(subMove);
        }

        // 이미지 검색
        searchButton=(ImageButton)findViewById(R.id.btn_search_main);
        // Opens the image search screen; nv_find_btn does the same through
        // startImageSearchActivity.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ImageSearchActivity.class);
                startActivity(intent);
            }
        });

     // Notification channels exist only from Android O. The channel with id "2" is created when it
     // is missing or its name is not "notification_channel"; creating a channel with an existing
     // id updates it instead of adding a second one.
     if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

         if(manager.getNotificationChannel("2") == null ||!manager.getNotificationChannel("2").getName().equals("notification_channel")){
              NotificationChannel notificationChannel = new NotificationChannel("2", "notification_channel", NotificationManager.IMPORTANCE_DEFAULT);
              notificationChannel.setDescription("just channel");
              notificationChannel.enableLights(true);
              notificationChannel.enableVibration(true);
              notificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
              notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
              manager.createNotificationChannel(notificationChannel);
          }
      }

        // Without the extra, to_push stays "" and cannot equal a uid, so push_from also stays "".
        if(getIntent().hasExtra("to_uid")){
            to_push=getIntent().getStringExtra("to_uid");
        }
        // FirebaseAuth.getUid() is null while signed out, and String.equals(null) is false, so a
        // push opened by a guest is treated as a plain launch.
        if(to_push.equals(FirebaseAuth.getInstance().getUid()) && getIntent().hasExtra("push_click")){
            push_from=getIntent().getStringExtra("push_click");
        }

        // fromRegister, fromMagazine and isDelete are set by screens that restart this activity;
        // their defaults of false mean a normal launch.
        isNavigationCalled = getIntent().getBooleanExtra("fromRegister", false);
        isFromMagazine = getIntent().getBooleanExtra("fromMagazine", false);
        isDelete = getIntent().getBooleanExtra("isDelete", false);

        // Created before any read starts, because readUserData and the other reads show it right
        // away.
        progressloading= new Customloading(this, false);

        // 푸시 진입, fromRegister, fromMagazine 셋 다 아닐경우 Intro 로
        if(!isNavigationCalled && !isFromMagazine) {
            // 푸시 진입을 하지 않았을 경우만 Intro 를 불러온다!
            if(push_from.equals("")) {
                // Normal launch: no register or magazine flag and no push. setData2 is deferred
                // until IntroActivity returns RESULT_OK with request code 13579, and isIntroCalled
                // keeps onResume from starting it earlier.
                isIntroCalled = true;
                Intent introIntent = new Intent(this, IntroActivity.class);
                startActivityForResult(introIntent, 13579);
            }
            else {
                // 푸시 진입
                if (!isSetDataCalled) setData2();
            }
        }
        // 메인으로 바로 진입
        else {
            // From register or magazine the intro is skipped. A push launch takes the same
            // shortcut in the inner else, so that push routing can begin as soon as the data is
            // read.
            if (!isSetDataCalled) setData2();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("메인프레임 start!!!!!");
        // Example: stoptime set at 09:00 and onStart at 09:30 gives 30 whole minutes by integer
        // division of the milliseconds, so the app restarts; at 09:10 the gap is 10 and stoptime
        // is reset so it cannot trigger later.
        if(stoptime!=null) {
            long diff=(new Date(System.currentTimeMillis()).getTime()-stoptime.getTime())/(60*1000);
            if(diff>=CHECK_STOP_TIME_MIN) restartApp(this);
            else stoptime=null; // stoptime 초기화
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("메인프레임 stop!!!!!");
        // Starts the background timer only when num_activity is 0.
        if(num_activity==0) stoptime=new Date(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("메인프레임 디스트로이!!!!!");
        // Dismissing the loader here keeps a dialog from staying attached to a destroyed window.
        if(progressloading !=null && progressloading.isShowing()) progressloading.dismiss();
        // Each persistent listener is detached and its reference nulled so no callback runs
        // against this destroyed activity; listeners added with addListenerForSingleValueEvent
        // remove themselves after one callback and need no cleanup.
        if(shopReference != null) {
            shopReference.removeEventListener(shopdataListener);
            shopReference = null;
        }
        if(referralReference != null) {
            referralReference.removeEventListener(readNumReferralListener);
            referralReference = null;
        }
        if(chatReference != null) {
            chatReference.removeEventListener(readNumChatListener);
            chatReference = null;
        }
        if(historyReference != null) {
            historyReference.removeEventListener(readNumHistoryListener);
            historyReference = null;
        }
    }

    /**
     * Shows fr full screen in notmatched_frame and hides the home scroll area. fg.onDestroyView is
     * called on the outgoing fragment before the replace, and both fr and fg are set to the new
     * fragment so changeFragment2 can later tear it down. commitAllowingStateLoss lets this run
     * even after the activity state has been saved.
     */
    public void changeFragment(Fragment fr) {
        ((RelativeLayout)findViewById(R.id.layout_parent_from_scroll)).setVisibility(View.GONE);
        mainscroll.setVisibility(View.GONE);
        notMatchedFrame.setVisibility(View.VISIBLE);
        Log.d("[fg class Name]", "? " + fg.getClass().getName());
        Log.d("[f class Name]", "? " + fr.getClass().getName());
        fg.onDestroyView();
        transaction=getSupportFragmentManager().beginTransaction();
        this.fr=fr;
        this.fg=this.fr;
        transaction.replace(R.id.notmatched_frame, this.fr).commitAllowingStateLoss();
    }

    /**
     * Reverse of changeFragment: shows the scroll area again, calls onDestroyView on the fragment
     * changeFragment placed, and puts fg into main_frame. It relies on changeFragment having set
     * fr first.
     */
    public void changeFragment2(Fragment fg) {
        ((RelativeLayout)findViewById(R.id.layout_parent_from_scroll)).setVisibility(View.VISIBLE);
        mainscroll.setVisibility(View.VISIBLE);
        notMatchedFrame.setVisibility(View.GONE);
        fr.onDestroyView();
        fragmentTransaction=getSupportFragmentManager().beginTransaction();
        this.fg=fg;
        fragmentTransaction.replace(R.id.main_frame, this.fg).commitAllowingStateLoss();
    }

    /**
     * Binds every view field and registers this activity as their click listener. Most other
     * methods use these fields without null checks, so setView must run first; setData2 calls it
     * before anything else.
     */
    private void setView() {
        layout_descendantFocus = (LinearLayout) findViewById(R.id.layout_descendantFocus);
        viewPager_alarmhistory = (ViewPager) findViewById(R.id.alarmhistory_viewpager);
        scrollLastBtn = (Button) findViewById(R.id.aaaabtn);
        scrollLastBtn1 = (Button) findViewById(R.id.aaaabtn1);
        scrollLastBtn2 = (Button) findViewById(R.id.aaaabtn2);

        notMatchedFrame=(FrameLayout)findViewById(R.id.notmatched_frame);
        mainscroll=(NestedScrollView) findViewById(R.id.scrollview_main);

        toolbar=(Toolbar)findViewById(R.id.titlelayout);
        toolbar.setContentInsetsAbsolute(0,0); // 왼쪽여백 없애는 코드
        bottomNavigationView=(BottomNavigationView)findViewById(R.id.bottom_navigationview);
        hom_layout=(LinearLayout)findViewById(R.id.hom_layout);
        alarm_history_layout=(FrameLayout)findViewById(R.id.alarmhistory_frame);
        layout_alarmhistory_title = (RelativeLayout) findViewById(R.id.alarmhistory_layout);
        biggestLayout = (LinearLayout) findViewById(R.id.biggest_frame);
        home_menu = (ImageButton) findViewById(R.id.home_menu);
        home_menu.setOnClickListener(this);
        user_menu = (ImageButton) findViewById(R.id.user_menu);
        user_menu.setOnClickListener(this);
        leftMenuLayout=(DrawerLayout)findViewById(R.id.menu_drawer);
        // With LOCK_MODE_LOCKED_CLOSED the drawer cannot be opened by a swipe; only the openDrawer
        // calls in onClick and onActivityResult open it.
        leftMenuLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        seller_profile = (ImageView) findViewById(R.id.imgview_seller_profile);
        shopname = (TextView) findViewById(R.id.shop_name);
        sellerShop = (TextView) findViewById(R.id.seller_shop_txt);
        complete_layout = (LinearLayout) findViewById(R.id.complete_shop);
        nonLayout = (LinearLayout) findViewById(R.id.non_shop);
        btn_shop_register = (Button) findViewById(R.id.shop_register_btn);
        btn_shop_register.setOnClickListener(this);
        btn_shopinformbar_exit = (ImageView) findViewById(R.id.shopinformbar_exit_btn);
        btn_shopinformbar_exit.setOnClickListener(this);
        detail_btn = (ImageButton) findViewById(R.id.shop_detail_btn);
        detail_btn.setOnClickListener(this);
        showroom_btn = (ImageButton) findViewById(R.id.showroom_detail_btn);
        showroom_btn.setOnClickListener(this);
        informlayout = (LinearLayout) findViewById(R.id.informlayout);
        informlayout.setOnClickListener(this);
        ctgLayout = (LinearLayout) findViewById(R.id.ctglayout);
        ctgLayout.setOnClickListener(this);
        imglayout = (LinearLayout) findViewById(R.id.imglayout);
        imglayout.setOnClickListener(this);
        client_estimation_layout = (LinearLayout) findViewById(R.id.client_estimation_layout);
        client_estimation_layout.setOnClickListener(this);
        seller_referral_layout = (LinearLayout) findViewById(R.id.sellerreferrallayout);
        seller_referral_layout.setOnClickListener(this);
        seller_chat_layout = (LinearLayout) findViewById(R.id.sellerchatlayout);
        seller_chat_layout.setOnClickListener(this);

        btn_serviceguide = (Button) findViewById(R.id.mainframe_serviceguide_btn);
        btn_serviceguide.setOnClickListener(this);
        btn_inquireAdv = (Button) findViewById(R.id.mainframe_adv_inquire_btn);
        btn_inquireAdv.setOnClickListener(this);

        user_profile = (ImageView) findViewById(R.id.user_profil);
        username = (TextView) findViewById(R.id.user_name);
        profile_setting_btn = (ImageButton) findViewById(R.id.user_inform_setting);
        profile_setting_btn.setOnClickListener(this);

        btn_logout = (ImageButton) findViewById(R.id.user_logout);
        btn_logout.setOnClickListener(this);
        btn_user_close = (ImageButton) findViewById(R.id.user_closer);
        btn_user_close.setOnClickListener(this);
        user_go_ref_layout = (LinearLayout) findViewById(R.id.user_go_referral_layout);
        user_go_ref_layout.setOnClickListener(this);
        user_chat_layout = (LinearLayout) findViewById(R.id.userchatlayout);
        user_chat_layout.setOnClickListener(this);
        user_referral_layout = (LinearLayout) findViewById(R.id.user_reflist_layout);
        user_referral_layout.setOnClickListener(this);
        user_estimatelayout = (LinearLayout) findViewById(R.id.user_estimate_layout);
        user_estimatelayout.setOnClickListener(this);
        user_alarm_layout = (LinearLayout) findViewById(R.id.user_alarm_layout);
        user_alarm_layout.setOnClickListener(this);
        nv_home_btn = (ImageButton) findViewById(R.id.navigation_home);
        nv_home_btn.setOnClickListener(this);
        nv_request_btn = (ImageButton) findViewById(R.id.navigation_request);
        nv_request_btn.setOnClickListener(this);
        nv_chatlist_btn = (ImageButton) findViewById(R.id.navigation_chat);
        nv_chatlist_btn.setOnClickListener(this);
        nv_notice_btn = (ImageButton) findViewById(R.id.navigation_notice);
        nv_notice_btn.setOnClickListener(this);
        nv_find_btn = (ImageButton) findViewById(R.id.navigation_find);
        nv_find_btn.setOnClickListener(this);

        // The home icon starts in its selected form; GoHome, GoReferralList and GoChatlist switch
        // the four icons between selected and plain forms.
        nv_home_btn.setImageResource(R.drawable.ic_nav_home_open);

        tv_alarmhistory_badge=(TextView)findViewById(R.id.alarmhistory_badge_tv);
        oval_alarmhistory_badge=(FrameLayout)findViewById(R.id.alarmhistory_badge_oval);
        tv_referral_badge=(TextView)findViewById(R.id.request_badge_tv);
        oval_referral_badge=(FrameLayout)findViewById(R.id.request_badge_oval);
        tv_chat_badge=(TextView)findViewById(R.id.chat_badge_tv);
        oval_chat_badge=(FrameLayout)findViewById(R.id.chat_badge_oval);

        btn_top = (ImageButton) findViewById(R.id.btn_top_main);
        // fullScroll(FOCUS_UP) moves toward the top and scrollTo(0, 0) puts the scroll position
        // exactly at the top.
        btn_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainscroll.fullScroll(View.FOCUS_UP);
                mainscroll.scrollTo(0,0);
            }
        });
    }

    public void setData2(){
        // Set before any work so that a concurrent onResume read sees it and does not run setData2
        // a second time.
        isSetDataCalled = true;

        // 삭제 표시 off
        SharedPreferences isDelete = getSharedPreferences("isDeleting", MODE_PRIVATE);
        SharedPreferences.Editor editor = isDelete.edit();
        editor.putBoolean("isDeleting", false);
        editor.commit();

        // Order matters: views are bound, the status bar is set and the toolbar installed before
        // any read callback can touch them.
        setView();
        changeStatusBar(0);
        setSupportActionBar(toolbar);
        // Guests get no bottom navigation and go straight to readPopup, which shows the home
        // fragment; members read their user record first, and that chain reaches readPopup later.
        if(FirebaseAuth.getInstance().getCurrentUser() == null) {
            System.out.println("비회원");
            bottomNavigationView.setVisibility(View.GONE);
            readPopup();
            }
        else {
            System.out.println("회원");
            readUserData(); } // 가입된 유저이면 정보를 먼저 읽어오고, 받아오지 못했으면 로그아웃
        // A return from registration opens the menu through the same click path as a user tap:
        // signed-in users get the left drawer, guests get LoginActivity. The flag is cleared so it
        // fires once.
        if(isNavigationCalled) {
            home_menu.performClick();
            isNavigationCalled = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MainFrame OnResume", "-");
        // Covers a signed-in account whose user record is not loaded yet. The first onResume after
        // onCreate usually finds user still null and issues this read too; isSetDataCalled and
        // isIntroCalled keep it from running setData2 a second time.
        if (user == null && FirebaseAuth.getInstance().getCurrentUser() != null) {
            progressloading.show();
            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    progressloading.dismiss();
                    // A signed-in account with no Users record is signed out, and setLogoutUI(1)
                    // shows the logout dialog.
                    if (!snapshot.exists()) setLogoutUI(1);
                    else {
                        user = snapshot.getValue(UserInformClass.class);
                        // setData2 runs only if neither onCreate nor the intro result has started
                        // it; the bottom navigation is shown here because setData2 hides it only
                        // when no account is signed in.
                        if (!isSetDataCalled && !isIntroCalled) {
                            setData2();
                            bottomNavigationView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    progressloading.dismiss();
                }
            });
        }
    }

    // 로그인 되어있는 유저의 데이터를 DB에서 읽어옴 , 로그인 되어있지만 디비에 데이터가 없을경우 강제 로그아웃함
    public void readUserData() {
        // Reads Users/<uid> once. A missing record forces a logout with a dialog; otherwise user
        // is filled and CheckLogin continues the start-up chain.
        if(!isFinishing()) progressloading.show();
        FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                progressloading.dismiss();
                if(!snapshot.exists()) setLogoutUI(1);
                else {
                    user = snapshot.getValue(UserInformClass.class);
                    System.out.println("유저데이터 리드 "+ snapshot.getKey());
                    // Continues only when the record mapped to a UserInformClass.
                    if(user != null) CheckLogin();
                }
            }
            @Override
            public void onCancelled(DatabaseError error) { progressloading.dismiss(); }
        });
    }

    // 상점 데이터를 읽어와 상점 정보를 설정하고 변경을 감지한다
    public void readShopData() {
        // Needs user.shop_key to be non-empty; CheckLogin checks that before calling.
        if(!isFinishing()) progressloading.show();
        FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(user.shop_key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressloading.dismiss();
                // When the record is missing, sellerdata keeps its earlier value, and shop_setting
                // and readPopup run only if that value is non-null.
                if(dataSnapshot.exists()) sellerdata = dataSnapshot.getValue(SellerData.class);
                if(sellerdata != null) {
                    // The persistent shopdataListener is attached only once; on later calls the
                    // null check skips it, and from then on the listener keeps sellerdata and the
                    // shop panel in step with database changes.
                    if(shopReference == null) {
                        shopReference = FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(user.shop_key);
                        shopReference.addValueEventListener(shopdataListener);
                    }
                    shop_setting();
                    readPopup();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) { progressloading.dismiss(); }
        });
    }

    // 로그인 상태일 때 user.status 를 체크한다.
    // 0, 1 : last login time, 토큰 갱신 후 유저, 상점 정보 설정 (1 은 0 으로 변경)
    // 2 : 휴면상태, 정상으로 전환할지 묻고 상태를 변경한다.
    public void CheckLogin(){
        if(user.status == 0) {
            System.out.println("체크로그인, 로그인시간 갱신~~~~~~~~~~~~~~~`");
            // Status 0 goes straight on: it records the login time, stores this device's messaging
            // token, fills the user panel, then loads the shop or, without a shop key, clears the
            // shop panel and reads the popups.
            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("last_login_time").setValue(new WrittenTime());
            FirebaseDatabase.getInstance().getReference().child("userToken").child(FirebaseAuth.getInstance().getUid()).setValue(FirebaseInstanceId.getInstance().getToken());
            user_setting();
            // An empty shop_key means the account has no shop, so shop_setting shows the
            // empty-shop layout and readPopup runs directly.
            if(!user.shop_key.equals("")) readShopData(); // shop_key 가 없으면 샵 설정 안들어가고 팝업설정 들어간다!
            else {
                shop_setting();
                readPopup();
            }
        }
        else if(user.status == 1) {
            // Status 1 is written back as 0 both in the database and in the local copy; the rest
            // matches the status 0 path.
            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("status").setValue(0);
            user.status = 0;
            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("last_login_time").setValue(new WrittenTime());
            FirebaseDatabase.getInstance().getReference().child("userToken").child(FirebaseAuth.getInstance().getUid()).setValue(FirebaseInstanceId.getInstance().getToken());
            user_setting();
            if(!user.shop_key.equals("")) readShopData(); // shop_key 가 없으면 샵 설정 안들어가고 팝업설정 들어간다!
            else {
                shop_setting();
                readPopup();
            }
        }
        else if(user.status == 2) {
            // Status 2 stops start-up until the user chooses. Cancel signs out without a second
            // dialog (argument 0) and reads popups as a guest; confirm writes status 0, clears the
            // shop's status, reason and stop_time, and shows a confirmation whose button finishes
            // the normal start-up.
            dialog = new CustomDialog(this, "고객님은 1년 간 미접속으로 인하여 현재", "휴면상태입니다. 정상으로 전환하시겠습니까?", "취소", "확인", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    setLogoutUI(0);
                    readPopup();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("status").setValue(0);
                    user.status = 0;
                    if(!user.shop_key.equals("")) {
                        // Resets the shop record as well, so that it is restored together with the
                        // account.
                        FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(user.shop_key).child("status").setValue(0);
                        FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(user.shop_key).child("reason").setValue("");
                        FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(user.shop_key).child("stop_time").setValue(null);
                    } // 정상풀기
                    dialog = new CustomDialog(MainFrameActivity.this, "축하합니다. 휴면상태가 해제되었습니다.", "확인", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Login time, token and the rest of the setup happen when the
                            // confirmation is dismissed through this button, the only way to close it.
                            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("last_login_time").setValue(new WrittenTime());
                            FirebaseDatabase.getInstance().getReference().child("userToken").child(FirebaseAuth.getInstance().getUid()).setValue(FirebaseInstanceId.getInstance().getToken());
                            user_setting();
                            if(!user.shop_key.equals("")) readShopData(); // shop_key 가 없으면 샵 설정 안들어가고 팝업설정 들어간다!
                            else {
                                shop_setting();
                                readPopup();
                            }
                        }
                    }, 1);
                    dialog.setCancelable(false);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                }
            }, 2);
            // Not cancelable, so the dialog can only close through one of its two buttons and
            // start-up always continues through one of the two paths.
            dialog.setCancelable(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }
    }


    /**
     * Reads AdvertiseMent/Popup once, installs the home fragment if another fragment or none is
     * shown, attaches the counter listeners for members and, on the first call per instance, shows
     * the front popup. It ends every start-up path, signed in or not.
     */
    public void readPopup() {
        if(!isFinishing()) progressloading.show();
        FirebaseDatabase.getInstance().getReference("AdvertiseMent").child("Popup").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressloading.dismiss();
                System.out.println("리드팝업");
                // Takes the children keyed Front and Back. A missing child leaves the earlier
                // value in place, unlike readHistories, which clears both first.
                for(DataSnapshot field : dataSnapshot.getChildren()){
                    PopupAdvData popup = field.getValue(PopupAdvData.class);
                    if(field.getKey().equals("Front")) front_popup = popup;
                    if(field.getKey().equals("Back")) back_popup = popup;
                }
                // Comparing the fully qualified class name leaves an existing HomeActivity
                // fragment in place instead of creating a new one.
                if(fg != null && fg.getClass().getName().equals("com.jalvafen.sofaful.user.HomeActivity")) {}
                else {
                    // Opens a new transaction, since the one last stored in fragmentTransaction
                    // may already be committed.
                    fg = new HomeActivity(); fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.main_frame, fg).commitAllowingStateLoss();
                }

                // Only a signed-in account has Users/<uid> counters to listen to.
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {

                    // The num_ref_seen, num_chat_seen and num_alarm_seen children drive the three
                    // badges through readNumReferralListener, readNumChatListener and
                    // readNumHistoryListener.
                    if (referralReference == null && chatReference == null && historyReference == null) {
                        referralReference = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("num_ref_seen");
                        chatReference = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("num_chat_seen");
                        historyReference = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("num_alarm_seen");

                        // 안읽은 의뢰서, 채팅, 알림 읽어오기
                        referralReference.addValueEventListener(readNumReferralListener);
                        chatReference.addValueEventListener(readNumChatListener);
                        historyReference.addValueEventListener(readNumHistoryListener);
                    }

                    Log.d("LoadPopup Start", "...");
                    // 중복 리드 방지용
                    if (!isLoadedFromOnResume) {
                        // Set before the popup check, so a later readPopup call on this instance,
                        // such as after a dormant account is restored, does not show the front
                        // popup again.
                        isLoadedFromOnResume = true;


                        Log.d("LoadPopup ING", "...");
                        if (front_popup != null) {
                            // The front popup appears only on a plain launch: not from a push,
                            // registration, the magazine screen or a deletion.
                            if (push_from.equals("") && !isNavigationCalled && !isFromMagazine && !isDelete) {
                                // Example: the stored popup time is 1000 and the current popup has
                                // 2000, so this is a new popup: the seen flag is set true, time
                                // 2000 is saved on the user locally and in the database, and the
                                // popup shows. With 2000 stored, it shows only while
                                // isSeeFrontPopup is still true; request code 8 updates that flag
                                // from PopUpActivity's result.
                                if (user.registerTime_frontPopup.getTime() != front_popup.registerTime.getTime()) {
                                    user.isSeeFrontPopup = true;
                                    user.registerTime_frontPopup = front_popup.registerTime;
                                    FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("isSeeFrontPopup").setValue(true);
                                    FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("registerTime_frontPopup").setValue(front_popup.registerTime);
                                    Intent i = new Intent(MainFrameActivity.this, PopUpActivity.class);
                                    i.putExtra("userdata", user);
                                    i.putExtra("data", front_popup);
                                    i.putExtra("from", "front");
                                    startActivityForResult(i, 8);
                                } else {
                                    if (user.isSeeFrontPopup) {
                                        Intent i = new Intent(MainFrameActivity.this, PopUpActivity.class);
                                        i.putExtra("userdata", user);
                                        i.putExtra("data", front_popup);
                                        i.putExtra("from", "front");
                                        startActivityForResult(i, 8);
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    // Guests have no user record, so the same rule is kept in the UserPopup
                    // preferences; the stored time defaults to 0, so the first front popup a
                    // device sees always counts as new.
                    if (!isLoadedFromOnResume) {
                        if (front_popup != null) {
                            if (push_from.equals("") && !isNavigationCalled && !isFromMagazine && !isDelete) {
                                if (getPopupRegisterTImeFront() != front_popup.registerTime.getTime()) {
                                    saveSeePopupFront(true, front_popup.registerTime.getTime());
                                    Intent i = new Intent(MainFrameActivity.this, PopUpActivity.class);
                                    i.putExtra("data", front_popup);
                                    i.putExtra("from", "front");
                                    startActivityForResult(i, 8);
                                } else {
                                    if (getSeePopupFront()) {
                                        Intent i = new Intent(MainFrameActivity.this, PopUpActivity.class);
                                        i.putExtra("data", front_popup);
                                        i.putExtra("from", "front");
                                        startActivityForResult(i, 8);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) { progressloading.dismiss(); }
        });
    }

    // 푸시메세지에서 클릭받을 경우
    public void goFromPush(){
        // Handles the push that launched this instance, only when it was addressed to the
        // signed-in uid. Each branch clears push_from, so the push is acted on once.
        if(to_push.equals(FirebaseAuth.getInstance().getUid())){
            // The chat branch opens the room named by the launching intent's roomkey extra; see
            // GoChatRoom.
            if(push_from.equals("chat")){ //  채팅 푸시 받으면 채팅 방으로
                System.out.println("채팅푸시로부터...");
                GoChatRoom();
                push_from="";
            }
            else if(push_from.equals("estimate")){
                System.out.println("평가푸시로부터...");
                // Same target and request code 110 as the client estimation item in the drawer.
                Intent i = new Intent(this, ClientEstimation.class);
                i.putExtra("shopkey", user.shop_key);
                startActivityForResult(i, 110);
                push_from="";
            }
            else if(push_from.equals("referral")){
                System.out.println("의뢰서푸시로부터...");
                // check_estimate_referral of 1 opens the referral list in its normal mode; the
                // user estimate item in onClick sets 2.
                check_estimate_referral = 1;
                GoReferralList();
                push_from="";
            }
            else if(push_from.equals("adv")){
                System.out.println("광고푸시로부터...");
                // 히스토리 페이지 가야함
                isTapHistory = true;
                readReferralNum();
                push_from="";
            }
        }
    }
    // 푸시 히스토리 읽어와서 리스트 세팅, 대상이 없어진 히스토리는 삭제
    public void readHistories() {
        // Reads pushMessages/<uid>, then the popups, banners and magazines, each read nested in
        // the previous one's callback. The push entries are then filtered against what still
        // exists: kept entries fill histories, stale ones are deleted from the database. Every
        // call to readHistories in this class comes through readReferralNum, which empties the key
        // lists first.
        if(!isFinishing()) progressloading.show();
        FirebaseDatabase.getInstance().getReference("pushMessages").child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressloading.dismiss();
                // Only with push entries is there anything to check, so the three advertising
                // reads are skipped otherwise.
                if(dataSnapshot.exists()) {
                    if(!isFinishing()) progressloading.show();
                    FirebaseDatabase.getInstance().getReference("AdvertiseMent").child("Popup").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            progressloading.dismiss();
                            System.out.println("리드팝업");
                            // Both popups are cleared first, so a popup removed from the database
                            // no longer counts when pushCode 6 entries are matched.
                            front_popup = null;
                            back_popup = null;
                            for(DataSnapshot field : snapshot.getChildren()){
                                PopupAdvData popup = field.getValue(PopupAdvData.class);
                                if(field.getKey().equals("Front")) front_popup = popup;
                                if(field.getKey().equals("Back")) back_popup = popup;
                            }
                            FirebaseDatabase.getInstance().getReference("AdvertiseMent").child("Banner").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot bannerSnapshot) {
                                    ArrayList<BannerData> datas = new ArrayList<>();
                                    for(DataSnapshot field : bannerSnapshot.getChildren()){
                                        BannerData data = field.getValue(BannerData.class);
                                        // bannerkeyset grows in step with datas, so index inx
                                        // refers to the same banner in both lists when pushCode 4
                                        // and 5 entries are matched.
                                        bannerkeyset.add(data.getBannerKey());
                                        datas.add(data);
                                    }
                                    FirebaseDatabase.getInstance().getReference("AdvertiseMent").child("Magazine").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot magazineSnapshot) {
                                            ArrayList<MagazineData> magazineDataArrayList = new ArrayList<>();
                                            for(DataSnapshot field : magazineSnapshot.getChildren()){
                                                MagazineData data = field.getValue(MagazineData.class);
                                                magazinekeyset.add(data.key);
                                                magazineDataArrayList.add(data);
                                            }
                                            // Walks the pushMessages snapshot captured by the
                                            // outermost callback, now that the banner and magazine
                                            // lists are complete.
                                            Iterator<DataSnapshot> itr = dataSnapshot.getChildren().iterator();
                                            while(itr.hasNext()){
                                                DataSnapshot field = itr.next();
                                                // Entries whose pushCode is not handled below (1, 2,
                                                // 4, 5, 6 or 7) fall through every branch: they are
                                                // neither listed nor deleted.
                                                PushData data = field.getValue(PushData.class); // 읽어서 없으면 지운다...
                                                boolean exists = false;
                                                // Code 1 is kept only while its refKey is still in
                                                // histories_refkey, which readReferralDatas has
                                                // already pruned of missing and expired referrals;
                                                // otherwise the push entry is deleted. Code 2 is
                                                // kept without a check.
                                                if(data.pushCode == 1 || data.pushCode == 2) {
                                                    System.out.println("의뢰서 or 서평히스토리 " + field.getKey());
                                                    // 의뢰서가 삭제되었는지 확인한다!!
                                                    if(data.pushCode == 1) { // 의뢰서 생성
                                                        for(int inx = 0; inx < histories_refkey.size(); inx++) {
                                                            if(histories_refkey.get(inx).equals(data.refKey) ) {
                                                                exists = true;
                                                                break;
                                                            }
                                                        }
                                                        if(exists) {
                                                            histories_ref.add(data);
                                                            histories.add(data);
                                                        }
                                                        else {
                                                            // 푸시 히스토리 삭제
                                                            FirebaseDatabase.getInstance().getReference("pushMessages").child(FirebaseAuth.getInstance().getUid()).child(field.getKey()).setValue(null);
                                                        }
                                                    }
                                                    else {
                                                        histories_ref.add(data);
                                                        histories.add(data);
                                                    }

                                                }
                                                else if(data.pushCode == 4 || data.pushCode == 5) {
                                                    // 배너히스토리, 배너가 존재하는지 체크한다
                                                    for(int inx = 0; inx < datas.size(); inx++) {
                                                        // Code 4 must match a banner's key and its exact
                                                        // titleDate in milliseconds; code 5 must also match
                                                        // the banner's shop name against the entry's title.
                                                        // Entries with no matching banner are deleted.
                                                        if(data.pushCode == 4) {
                                                            if(bannerkeyset.get(inx).equals(data.refKey) && datas.get(inx).writtenTime.titleDate.getTime() == data.writtenTime.titleDate.getTime()) {
                                                                exists = true;
                                                                break;
                                                            }
                                                        }
                                                        else if(data.pushCode == 5) {
                                                            if(bannerkeyset.get(inx).equals(data.refKey) && datas.get(inx).getShopName().equals(data.title) && datas.get(inx).writtenTime.titleDate.getTime() == data.writtenTime.titleDate.getTime()) {
                                                                exists = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    if(exists) {
                                                        System.out.println("푸시히스토리아이템 배너있음: " + data.title);
                                                        histories_event.add(data);
                                                        histories.add(data);
                                                    }
                                                    else {
                                                        // 푸시 히스토리 삭제
                                                        FirebaseDatabase.getInstance().getReference("pushMessages").child(FirebaseAuth.getInstance().getUid()).child(field.getKey()).setValue(null);
                                                    }
                                                }
                                                else if(data.pushCode == 6) {
                                                    // 팝업히스토리 아이템
                                                    if(front_popup != null && front_popup.registerTime.getTime() == data.writtenTime.titleDate.getTime()) {
                                                        System.out.println("프론트 팝업 ");
                                                        if (front_popup.text.equals(data.text)) {
                                                            exists = true;
                                                            System.out.println("프론트팝업 맞음");
                                                        }
                                                    }
                                                    else if(back_popup != null && back_popup.registerTime.getTime() == data.writtenTime.titleDate.getTime()) {
                                                        if(back_popup.text.equals(data.text)) exists = true;
                                                    }
                                                    // Code 6 is matched against the front popup first
                                                    // and the back popup only when the front one's time
                                                    // differs, each requiring both equal time and equal
                                                    // text. Example: the front time matches but the text
                                                    // differs, so the back popup is not tried and the
                                                    // entry is deleted.
                                                    if (data.writtenTime != null && exists) {
                                                        System.out.println("푸시히스토리아이템 팝업있음: " + data.title);
                                                        histories_event.add(data);
                                                        histories.add(data);
                                                    }
                                                    else {
                                                        System.out.println("팝업히스토리 삭제");
                                                        // 푸시 히스토리 삭제
                                                        FirebaseDatabase.getInstance().getReference("pushMessages").child(FirebaseAuth.getInstance().getUid()).child(field.getKey()).setValue(null);
                                                    }
                                                }
                                                else if(data.pushCode == 7) { // 매거진
                                                    // Code 7 must match a magazine's key and its
                                                    // registerTime's titleDate exactly; unmatched
                                                    // entries are deleted.
                                                    for(int inx = 0; inx < magazineDataArrayList.size(); inx++) {
                                                        if(magazinekeyset.get(inx).equals(data.refKey)
                                                                && magazineDataArrayList.get(inx).registerTime.titleDate.getTime() == data.writtenTime.titleDate.getTime()
                                                        ) {
                                                            exists = true;
                                                            break;
                                                        }
                                                    }
                                                    if(exists) {
                                                        System.out.println("푸시히스토리아이템 배너있음: " + data.title);
                                                        histories_event.add(data);
                                                        histories.add(data);
                                                    }
                                                    else {
                                                        // 푸시 히스토리 삭제
                                                        FirebaseDatabase.getInstance().getReference("pushMessages").child(FirebaseAuth.getInstance().getUid()).child(field.getKey()).setValue(null);
                                                    }
                                                }
                                            }
                                            progressloading.dismiss();
                                            // A pending push on the first pass is routed now;
                                            // otherwise a history request opens the pager, and
                                            // with neither the lists are only refreshed.
                                            if(isFirst && !push_from.equals("")) {
                                                goFromPush();
                                                isFirst = false;
                                            }
                                            else {
                                                if (isTapHistory) {
                                                    setAlarmHistoryPage();
                                                }
                                            }
                                        }
                                        @Override
                                        public void onCancelled(DatabaseError databaseError) { }
                                    });
                                }
                                @Override
                                public void onCancelled(DatabaseError databaseError) { }
                            });
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) { progressloading.dismiss(); }
                    });
                }
                else {
                    // With no push history at all, a pending push is routed as above.
                    if(isFirst && !push_from.equals("")) {
                        goFromPush();
                        isFirst = false;
                    }
                    else {
                        if (isTapHistory) {
                            setAlarmHistoryPage();
                        }
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) { progressloading.dismiss(); }
        });
    }

    // 의뢰서 읽어옴
    public void readReferralNum(){
        // Clears every list readHistories fills and restarts the referral cursor at 0, since each
        // refresh rebuilds them from scratch.
        histories.clear();
        histories_ref.clear();
        histories_event.clear();
        bannerkeyset.clear();
        magazinekeyset.clear();
        refnum = 0;
        if(!isFinishing()) progressloading.show();
        FirebaseDatabase.getInstance().getReference("User_Referral_Keyset").child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                progressloading.dismiss();
                // The child keys of User_Referral_Keyset/<uid> are the referral keys; their values
                // are not read.
                histories_refkey.clear();
                histories_referrals.clear();
                for(DataSnapshot field : dataSnapshot.getChildren()){
                    histories_refkey.add(field.getKey());
                }
                System.out.println("history_refkey size: " + histories_refkey.size() + " " + histories_refkey.isEmpty());
                // With no referral keys there is nothing to check, so the chain goes straight to
                // readHistories; otherwise readReferralDatas walks the keys starting at refnum 0.
                if(histories_refkey.isEmpty()) readHistories();
                else {
                    if(!isFinishing()) progressloading.show();
                    readReferralDatas();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) { progressloading.dismiss(); }
        });
    }

    // refnum 번째 의뢰서를 읽어온다. 없거나 완료된 지 180일이 지난 의뢰서는 삭제한다.
    public void readReferralDatas() {
        // Checks the referral at histories_refkey[refnum] and calls itself until every key has
        // been handled, then calls readHistories. It expects refnum to be a valid index of a
        // non-empty list, which readReferralNum ensures before the first call.
        FirebaseDatabase.getInstance().getReference("ReferralDatas").child(histories_refkey.get(refnum)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean next = true;
                if(dataSnapshot.exists()) {
                    ReferralData referral = dataSnapshot.getValue(ReferralData.class);
                    if(referral.isFinish) {
                        // Whole days since the finishing estimate, by integer division. Example:
                        // finished 200 days ago gives 17,280,000,000 ms / 86,400,000 = 200, above
                        // 180, so the referral is removed; at exactly 180 days it is kept.
                        long CalDateDays = (new Date(System.currentTimeMillis()).getTime() - referral.finished_estimatItem.writtenTime.titleDate.getTime()) / (1000 * 60 * 60 * 24);
                        System.out.println("CalDateDays : " + CalDateDays);
                        if (CalDateDays > 180) {
                            next = false;
                            FirebaseDatabase.getInstance().getReference("ReferralDatas").child(histories_refkey.get(refnum)).removeValue();
                        }
                    }
                }
                else next = false;

                // A missing or expired referral is dropped from the user's key set in the database
                // and from the list. refnum is not advanced, because the list shifts down.
                // Example: keys [a, b, c] with b removed at refnum 1 leaves [a, c], and the next
                // read takes c at index 1.
                if(!next) {
                    // 여기가 그냥 의뢰서를 삭제할 경우 이므로
                    if (refnum == histories_refkey.size() - 1) {
                        // When the removed key was the last one, the walk ends here: the cursor
                        // goes back to 0 and the history read begins.
                        int refkeysize = histories_refkey.size() - 1;
                        FirebaseDatabase.getInstance().getReference("User_Referral_Keyset").child(FirebaseAuth.getInstance().getUid()).child(dataSnapshot.getKey()).setValue(null);
                        histories_refkey.remove(refkeysize);
                        System.out.println("데이터리드 끝 " + refnum);
                        progressloading.dismiss();
                        refnum = 0;
                        readHistories();
                    }
                    else {
                        FirebaseDatabase.getInstance().getReference("User_Referral_Keyset").child(FirebaseAuth.getInstance().getUid()).child(dataSnapshot.getKey()).setValue(null);
                        histories_refkey.remove(refnum);
                        readReferralDatas();
                    }
                }
                else {
                    ReferralData referral = dataSnapshot.getValue(ReferralData.class);
                    // The size check keeps a referral from being added twice if this index is
                    // visited again.
                    if(histories_refkey.size() != histories_referrals.size()) histories_referrals.add(dataSnapshot.getValue(ReferralData.class));
                    refnum++;
                    // Example: three keys, all valid, give reads at refnum 0, 1 and 2; after the
                    // third, refnum is 3, not below 3, so the walk ends and readHistories runs.
                    if(refnum < histories_refkey.size()) readReferralDatas();
                    else {

                        System.out.println("데이터리드 끝 " + refnum);
                        progressloading.dismiss();
                        refnum = 0;
                        readHistories();
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) { progressloading.dismiss(); }
        });

    }

    /**
     * Switches the drawer between the empty-shop and registered-shop layouts by user.shop_key.
     * With a key it reads sellerdata's shop name, so sellerdata must be loaded first.
     */
    public void setIsEmptyShop(){
        if(user.shop_key.equals("")) {
            nonLayout.setVisibility(View.VISIBLE);
            complete_layout.setVisibility(View.GONE);
            username.setVisibility(View.VISIBLE);
            sellerShop.setVisibility(View.VISIBLE);
            shopname.setVisibility(View.GONE);
        }
        else {
            nonLayout.setVisibility(View.GONE);
            complete_layout.setVisibility(View.VISIBLE);
            // With a shop, the user name is blanked rather than hidden, and the shop name takes
            // its place.
            username.setText("");
            sellerShop.setVisibility(View.INVISIBLE);
            shopname.setVisibility(View.VISIBLE);
            shopname.setText(sellerdata.getBasicData().getShop_name());
        }
    }

    public void shop_setting() {
        // No shop data: default seller icon, no detail or showroom buttons, and
        // both_or_sell_or_buy falls back to 1.
        if(sellerdata == null) {
            Glide.with(this).load(R.drawable.ic_seller_profile).apply(new RequestOptions().transform(new CircleCrop())).into(seller_profile);
            shopname.setText("");
            detail_btn.setVisibility(View.GONE);
            showroom_btn.setVisibility(View.GONE);
            both_or_sell_or_buy = 1;
            nonLayout.setVisibility(View.VISIBLE);
            complete_layout.setVisibility(View.GONE);
            username.setVisibility(View.VISIBLE);
            sellerShop.setVisibility(View.VISIBLE);
            shopname.setVisibility(View.GONE);
        }
        else {
            nonLayout.setVisibility(View.GONE);
            complete_layout.setVisibility(View.VISIBLE);
            username.setVisibility(View.INVISIBLE);
            sellerShop.setVisibility(View.INVISIBLE);
            shopname.setVisibility(View.VISIBLE);
            shopname.setText(sellerdata.getBasicData().getShop_name());
            // A shop whose image step is still new shows the default icon; otherwise the first
            // uploaded image is loaded when an image list exists.
            if(sellerdata.getImageData().isNew) Glide.with(this).load(R.drawable.ic_seller_profile).apply(new RequestOptions().transform(new CircleCrop())).into(seller_profile);
            else {
                if(sellerdata.getImageData().getImg_url() != null) {
                    Glide.with(this).load(sellerdata.getImageData().getImg_url().get(0).getImg_uri()).apply(new RequestOptions().transform(new CircleCrop())).into(seller_profile);
                }
            }
            shopname.setText(sellerdata.getBasicData().getShop_name());
            ImageView chk1 = (ImageView) findViewById(R.id.shop_register_check1);
            ImageView chk2 = (ImageView) findViewById(R.id.shop_register_check2);
            ImageView chk3 = (ImageView) findViewById(R.id.shop_register_check3);
            TextView t2 = (TextView) findViewById(R.id.shop_register_txt2);
            TextView t3 = (TextView) findViewById(R.id.shop_register_txt3);
            // 1. 등록 단계별 체크 표시
            if(!sellerdata.getBasicData().isNew) chk1.setVisibility(View.VISIBLE);
            else chk1.setVisibility(View.INVISIBLE);

            // Each of the three registration steps (basic, category, image) gets its check mark
            // once its isNew flag is false; the category and image labels also turn grey (#706f6f)
            // when done.
            if(!sellerdata.getCategoryData().isNew) {
                t2.setTextColor(Color.parseColor("#706f6f"));
                chk2.setVisibility(View.VISIBLE);
            }
            else chk2.setVisibility(View.INVISIBLE);

            if(!sellerdata.getImageData().isNew) {
                t3.setTextColor(Color.parseColor("#706f6f"));
                chk3.setVisibility(View.VISIBLE);
            }
            else chk3.setVisibility(View.INVISIBLE);
            // 2. 상태가 0 또는 3 인 경우 상점 상세 버튼 표시
            if(sellerdata.status == 0 || sellerdata.status == 3) {
                // Shop status 0 or 3 enables the detail button, and the showroom button only for
                // showroom shops; any other status hides both.
                detail_btn.setVisibility(View.VISIBLE);
               if(sellerdata.getBasicData().isShowroom()) showroom_btn.setVisibility(View.VISIBLE);
                else showroom_btn.setVisibility(View.GONE);
                both_or_sell_or_buy = 2;
            } // 3. 그 외 상태
            else {
                detail_btn.setVisibility(View.GONE);
                showroom_btn.setVisibility(View.GONE);
                both_or_sell_or_buy = 1;
            }
        }
    }

    public void user_setting() {
        // Loads the profile image from profile_uri or the default drawable, cropped to a circle.
        if (user.profile_uri != null) {
            Glide.with((Context) this).load(user.profile_uri)
                    .apply(new RequestOptions().transform(new CircleCrop(), new CenterCrop())).into(user_profile);

            Log.d("[USER PROF IMAGE]", getClass().toString() + " - " + user.profile_uri);
        }
        else Glide.with((Context) this).load(R.drawable.img_user_profile).apply(new RequestOptions().transform(new CircleCrop(), new CenterCrop())).into(user_profile);

        TextView n = (TextView) findViewById(R.id.user_id);
        // The name goes to both the drawer header and the username field.
        n.setText(user.name);
        username.setText(user.name);

        // Copies the account's two notification switches into the UserPush preferences.
        saveUserPushData(user.event_alarm, user.matching_nodification);
    }

    // 로그아웃 및 초기화 하는 함수
    public void setLogoutUI(int in) {
        // Takes parameter in: 1 shows the logout dialog afterwards, any other value does not. The
        // device token is blanked while still signed in, because the path needs the uid; then the
        // app signs out of Firebase, the Facebook login manager and the Kakao session, and
        // detaches every persistent listener.
        if(FirebaseAuth.getInstance().getCurrentUser()!=null) FirebaseDatabase.getInstance().getReference("userToken").child(FirebaseAuth.getInstance().getUid()).setValue("");
        FirebaseAuth.getInstance().signOut();
        if(LoginManager.getInstance()!=null) LoginManager.getInstance().logOut();
        Session.getCurrentSession().close();

        // Listeners are removed before user and sellerdata are nulled below, so a late callback
        // cannot reach the cleared fields through them.
        if(shopReference != null) {
            shopReference.removeEventListener(shopdataListener);
            shopReference = null;
        }
        if(referralReference != null) {
            referralReference.removeEventListener(readNumReferralListener);
            referralReference = null;
        }
        if(chatReference != null) {
            chatReference.removeEventListener(readNumChatListener);
            chatReference = null;
        }
        if(historyReference != null) {
            historyReference.removeEventListener(readNumHistoryListener);
            historyReference = null;
        }

        // After signOut no account should be current, and then the local state, badges and history
        // lists are cleared. If one still is, the else branch signs out again and repeats with
        // argument 0, which shows no dialog.
        if(FirebaseAuth.getInstance().getCurrentUser() == null) {
            bottomNavigationView.setVisibility(View.GONE);
            user = null;
            sellerdata = null;
            oval_alarmhistory_badge.setVisibility(View.GONE);
            oval_chat_badge.setVisibility(View.GONE);
            oval_referral_badge.setVisibility(View.GONE);
            tv_chat_badge.setText("");
            tv_referral_badge.setText("");
            tv_alarmhistory_badge.setText("");
            histories.clear();
            histories_event.clear();
            histories_ref.clear();
            histories_referrals.clear();
            histories_refkey.clear();
            // Closes the right-hand drawer and resets the status bar color to the light value.
            leftMenuLayout.closeDrawer(Gravity.RIGHT);
            changeStatusBar(0);
            System.out.println("셋로그아웃유아이 " + referralReference + " " + chatReference + " " + historyReference);
            if(in == 1) showUserLogoutDialog();
        }
        else {
            FirebaseAuth.getInstance().signOut();
            setLogoutUI(0);
        }
    }

    // 로그아웃 안내 다이얼로그
    private void showUserLogoutDialog() {
        // After the user confirms, a magazine management fragment in notmatched_frame leads to a
        // restart of this activity with fromMagazine, which skips the intro and the front popup;
        // otherwise the normal layout is restored and the home fragment shown.
        dialog = new CustomDialog(this, "로그아웃 되었습니다.", "확인", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(getSupportFragmentManager().findFragmentById(R.id.notmatched_frame) != null && getSupportFragmentManager().findFragmentById(R.id.notmatched_frame).getClass().toString().contains("MagazineManage") ) {
                    Intent i = new Intent(activity, MainFrameActivity.class);
                    i.putExtra("fromMagazine", true);
                    activity.startActivity(i);
                    activity.finish();
                }
                else {
                    layout_alarmhistory_title.setVisibility(View.GONE);
                    biggestLayout.setVisibility(View.VISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    toolbar.setVisibility(View.VISIBLE);
                    hom_layout.setVisibility(View.VISIBLE);
                    GoHome();
                }
            }
        }, 1);
        // Not cancelable, so the logout can only be acknowledged through its button and the layout
        // restore always runs.
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Fetched once for the cases that show the scroll area's parent layout again.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_parent_from_scroll);
        switch(view.getId()){
            // Uses user.shop_key, so this item is only reachable with a loaded user.
            case R.id.client_estimation_layout:
                Intent i = new Intent(this, ClientEstimation.class);
                i.putExtra("shopkey", user.shop_key);
                startActivityForResult(i, 110);
                break;
            // Signed-in users get the left drawer with a dark status bar; guests get LoginActivity
            // with request code 10, whose result loads the account.
            case R.id.home_menu:
                if(FirebaseAuth.getInstance().getCurrentUser() != null) {
                    leftMenuLayout.openDrawer(Gravity.LEFT);
                    changeStatusBar(1);
                }
                else {
                    Intent j = new Intent(this, LoginActivity.class);
                    startActivityForResult(j, 10);
                    leftMenuLayout.closeDrawer(Gravity.LEFT);
                    leftMenuLayout.closeDrawer(Gravity.RIGHT);
                }
                break;
            case R.id.user_menu:
                if(FirebaseAuth.getInstance().getCurrentUser() != null) {
                    leftMenuLayout.openDrawer(Gravity.RIGHT);
                    changeStatusBar(1);
                }
                else {
                    Intent j = new Intent(this, LoginActivity.class);
                    startActivityForResult(j, 10);
                    leftMenuLayout.closeDrawer(Gravity.LEFT);
                    leftMenuLayout.closeDrawer(Gravity.RIGHT);
                }
                break;
            // Like navigation_notice, but it also brings the scroll area back in front;
            // isTapHistory makes the reload end on the history page.
            case R.id.user_alarm_layout:
                mainscroll.setVisibility(View.VISIBLE);
                notMatchedFrame.setVisibility(View.GONE);
                isTapHistory = true;
                readReferralNum();
                break;
            // The three registration items open BaseFrameActivity with pageCode 1, 3 or 2 and
            // request codes 100, 101 or 102; onActivityResult chains from one step to the next.
            case R.id.informlayout:
                i = new Intent(getApplicationContext(), BaseFrameActivity.class);
                i.putExtra("pageCode", 1);
                i.putExtra("userdata", user);
                i.putExtra("sellerdata", sellerdata);
                startActivityForResult(i, 100);
                changeStatusBar(1);
                break;
            case R.id.ctglayout:
                // While the category step is still new, a guide dialog asks first; its confirm
                // button opens the same page.
                if(sellerdata.getCategoryData().isNew) {
                    showCategoryGuideDialog();
                }
                else {
                    i = new Intent(getApplicationContext(), BaseFrameActivity.class);
                    i.putExtra("pageCode", 3);
                    i.putExtra("userdata", user);
                    i.putExtra("sellerdata", sellerdata);
                    startActivityForResult(i, 101);
                }
                break;
            case R.id.imglayout:
                i = new Intent(getApplicationContext(), BaseFrameActivity.class);
                i.putExtra("pageCode", 2);
                i.putExtra("userdata", user);
                i.putExtra("sellerdata", sellerdata);
                startActivityForResult(i, 102);
                break;

            // The seller entry sets 2 before opening the chat list, the user entry sets 1, so the
            // list knows which side to show.
            case R.id.sellerchatlayout:
                leftMenuLayout.closeDrawer(Gravity.LEFT);
                changeStatusBar(0);    ///////이동할때

                both_or_sell_or_buy = 2;
                GoChatlist();
                break;
            // Hands off to startReferral, which enforces the daily referral limit.
            case R.id.user_go_referral_layout:
                mainscroll.setVisibility(View.VISIBLE);
                notMatchedFrame.setVisibility(View.GONE);
                leftMenuLayout.closeDrawer(Gravity.RIGHT);
                changeStatusBar(0);    ///////이동할때
                startReferral();
                break;
            case R.id.userchatlayout:
                mainscroll.setVisibility(View.VISIBLE);
                notMatchedFrame.setVisibility(View.GONE);
                leftMenuLayout.closeDrawer(Gravity.RIGHT);
                changeStatusBar(0);    ///////이동할때
                both_or_sell_or_buy = 1;
                GoChatlist();
                break;
            case R.id.user_reflist_layout:
                mainscroll.setVisibility(View.VISIBLE);
                notMatchedFrame.setVisibility(View.GONE);
                leftMenuLayout.closeDrawer(Gravity.RIGHT);
                changeStatusBar(0);    ///////이동할때
                both_or_sell_or_buy = 1;
                check_estimate_referral = 1;
                GoReferralList();
                break;
            case R.id.navigation_request:
                mainscroll.setVisibility(View.VISIBLE);
                notMatchedFrame.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                check_estimate_referral = 1;
                GoReferralList();
                break;
            case R.id.navigation_home:
                mainscroll.scrollTo(0,0);
                layout.setVisibility(View.VISIBLE);
                GoHome();
                break;
            case R.id.navigation_notice:
                isTapHistory = true;
                readReferralNum();
                break;
            case R.id.navigation_chat:
                mainscroll.setVisibility(View.VISIBLE);
                notMatchedFrame.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                GoChatlist();
                break;
            case R.id.sellerreferrallayout:
                leftMenuLayout.closeDrawer(Gravity.LEFT);
                changeStatusBar(0);    ///////이동할때
                both_or_sell_or_buy = 2;
                check_estimate_referral = 1;
                GoReferralList();
                break;
            case R.id.user_closer:
                leftMenuLayout.closeDrawer(Gravity.RIGHT);
                changeStatusBar(0);    ///////이동할때
                break;
            case R.id.shopinformbar_exit_btn:
                leftMenuLayout.closeDrawer(Gravity.LEFT);
                changeStatusBar(0);    ///////이동할때
                break;
            case R.id.user_logout:
                setLogoutUI(1);
                break;
            case R.id.user_inform_setting:
                i = new Intent(this, User_Profile_Acitivity.class);
                i.putExtra("userdata", user);
                i.putExtra("sellerdata", sellerdata);
                startActivityForResult(i, 1234);
                break;
            // Opens the referral list with check_estimate_referral 2 and a back-stack entry,
            // leaving the navigation icons as they are.
            case R.id.user_estimate_layout:
                mainscroll.setVisibility(View.VISIBLE);
                notMatchedFrame.setVisibility(View.GONE);
                leftMenuLayout.closeDrawer(Gravity.RIGHT);
                changeStatusBar(0);    ///////이동할때
                check_estimate_referral = 2;
                toolbar.setVisibility(View.GONE);
                hom_layout.setVisibility(View.GONE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                fg = new ReferralListActivity();
                transaction.replace(R.id.main_frame, fg);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            // The detail page opens only once the basic and image steps are done. The score and
            // estimate count are re-read from the database first so the page shows current values;
            // the other seller fields keep their local copy.
            case R.id.shop_detail_btn:
                if(sellerdata.getBasicData().isNew) System.out.println("기본정보 등록안됨");
                else if(sellerdata.getImageData().isNew) System.out.println("이미지정보 등록안됨");
                else {
                    FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(user.shop_key).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                sellerdata.setScore(dataSnapshot.getValue(SellerData.class).getScore());
                                sellerdata.estimateNum=dataSnapshot.getValue(SellerData.class).estimateNum;
                                startActivityForResult(new Intent(MainFrameActivity.this, BaseFrameActivity.class).putExtra("pageCode", 0).putExtra("userdata", user)
                                        .putExtra("sellerdata", sellerdata).putExtra("shopkey", user.shop_key), 103);
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {}
                    });
                    // The status bar color changes at once, before the asynchronous read opens the
                    // page.
                    if (Build.VERSION.SDK_INT >= 21) {
                        getWindow().setStatusBarColor(Color.parseColor("#c6c6c7"));
                    }
                }
                break;
            // Same checks and fresh read as the detail button, but it opens
            // ShowroomRegisterActivity with request code 1.
            case R.id.showroom_detail_btn:
                if(sellerdata.getBasicData().isNew) System.out.println("기본정보 등록안됨");
                else if(sellerdata.getImageData().isNew) System.out.println("이미지정보 등록안됨");
                else {
                    FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(user.shop_key).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                sellerdata.setScore(dataSnapshot.getValue(SellerData.class).getScore());
                                sellerdata.estimateNum=dataSnapshot.getValue(SellerData.class).estimateNum;
                                startActivityForResult(new Intent(MainFrameActivity.this, ShowroomRegisterActivity.class)
                                        .putExtra("userdata", user)
                                        .putExtra("sellerdata", sellerdata).putExtra("shopkey", user.shop_key), 1);
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {}
                    });
                }
                break;
            case R.id.shop_register_btn:
                // Registration starts only when no shop data is loaded; with a shop the button
                // does nothing.
                if(sellerdata == null) {
                    i = new Intent(this, BaseFrameActivity.class);
                    i.putExtra("pageCode", 1);
                    i.putExtra("userdata", user);
                    i.putExtra("sellerdata", sellerdata);
                    startActivityForResult(i, 100);
                }
                break;
            case R.id.navigation_find:
                startImageSearchActivity();
                break;
            case R.id.mainframe_serviceguide_btn:
                startActivityForResult(new Intent(this, ServiceGuideActivity.class), 104);
                break;
            case R.id.mainframe_adv_inquire_btn:
                startActivityForResult(new Intent(this, InquireADVActivity.class), 104);
                break;
        }
    }

    private void showCategoryGuideDialog(){
        // The cancel listener only dismisses; the confirm listener opens the category page with
        // request code 101, the same as the ctglayout item.
        dialog=new CustomDialog(this, "카테고리 정보는 소파 \"판매\" 또는", "\"리폼(=천갈이)\" 가능한 업체가", "등록하는 페이지입니다.","등록시 고객분들로부터",  "의뢰서를 받아보실 수 있습니다.", "등록하시겠습니까?", "취소", "확인", new View.OnClickListener() {
            @Override
            public void onClick(View view) { dialog.dismiss(); }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent i = new Intent(getApplicationContext(), BaseFrameActivity.class);
                i.putExtra("pageCode", 3);
                i.putExtra("userdata", user);
                i.putExtra("sellerdata", sellerdata);
                startActivityForResult(i, 101);
            }
        }, 7);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    private void startImageSearchActivity() {
        // Shared with the navigation_find item; the header search button opens the same screen
        // directly.
        Intent subMove = new Intent(this, ImageSearchActivity.class);
        startActivity(subMove);
    }

    public void GoHome(){
        Log.d("홈화면 띄우기", "!");
            // Blocks focus for the children of layout_descendantFocus on the home screen;
            // GoChatlist sets FOCUS_BEFORE_DESCENDANTS instead.
            layout_descendantFocus.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            mainscroll.setVisibility(View.VISIBLE);
            notMatchedFrame.setVisibility(View.GONE);
            btn_top.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            hom_layout.setVisibility(View.VISIBLE);
            nv_home_btn.setImageResource(R.drawable.ic_nav_home_open);
            nv_request_btn.setImageResource(R.drawable.ic_nav_request);
            nv_chatlist_btn.setImageResource(R.drawable.ic_nav_chat);
            nv_notice_btn.setImageResource(R.drawable.ic_nav_notice);

            // Always replaces main_frame with a new HomeActivity. It uses commit(), which throws
            // IllegalStateException after the activity state has been saved, so it must be called
            // while the activity is active.
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fg = new HomeActivity();
            fragmentTransaction.replace(R.id.main_frame, fg).commit();
    }

    public void GoReferralList() {
        // Hides the toolbar and home header and marks the request icon; the list fragment is added
        // to the back stack.
        toolbar.setVisibility(View.GONE);
        hom_layout.setVisibility(View.GONE);
        btn_top.setVisibility(View.VISIBLE);
        nv_home_btn.setImageResource(R.drawable.ic_nav_home);
        nv_request_btn.setImageResource(R.drawable.ic_nav_request_open);
        nv_chatlist_btn.setImageResource(R.drawable.ic_nav_chat);
        nv_notice_btn.setImageResource(R.drawable.ic_nav_notice);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fg = new ReferralListActivity();
        fragmentTransaction.replace(R.id.main_frame, fg); fragmentTransaction.addToBackStack(null); fragmentTransaction.commit();
    }

    public void GoChatlist(){
        toolbar.setVisibility(View.GONE);
        btn_top.setVisibility(View.VISIBLE);

        // The chat list lets the layout take focus before its children, unlike the home screen.
        layout_descendantFocus.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        nv_home_btn.setImageResource(R.drawable.ic_nav_home);
        nv_request_btn.setImageResource(R.drawable.ic_nav_request);
        nv_chatlist_btn.setImageResource(R.drawable.ic_nav_chat_open);
        nv_notice_btn.setImageResource(R.drawable.ic_nav_notice);
        fragmentTransaction=getSupportFragmentManager().beginTransaction();
        fg=new ChatlistFragment();
        fragmentTransaction.replace(R.id.main_frame, fg);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    @Override
    public void onBackPressed() {
        // Back is handled in priority order: magazine fragments in notmatched_frame, then chat or
        // referral lists in main_frame, each getting its own onBackPressed and ending here.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.notmatched_frame);
        Fragment fragment1 = getSupportFragmentManager().findFragmentById(R.id.main_frame);
        if(fragment != null) {
            if(fragment.getClass().toString().contains("MagazineDetail")) {
                ((MagazineDetailFragment) fragment).onBackPressed();
                return;
            }
            else if(fragment.getClass().toString().contains("MagazineManage")) {
                ((MagazineManageFragment) fragment).onBackPressed();
                return;
            }
        }
        if(fragment1 != null) {
            if(fragment1.getClass().toString().contains("Chatlist")) {
                ((ChatlistFragment)fragment1).onBackPressed();
                return;
            }
            else if(fragment1.getClass().toString().contains("ReferralList")) {
                ((ReferralListActivity)fragment1).onBackPressed();
                return;
            }
        }
        // Once setAlarmHistoryPage has attached an adapter, this branch is taken on every later
        // back press that reaches it: the activity restarts itself with fromMagazine, which skips
        // the intro and the front popup.
        if(viewPager_alarmhistory.getAdapter() != null) {
           Intent i = new Intent(this, this.getClass());
           i.putExtra("fromMagazine", true);
           startActivity(i);
           finish();
        }
        else {
            if(back_popup != null) {
                // The Back popup is re-read at the moment of the press. If it has been removed,
                // the field is cleared and the double-press exit applies.
                FirebaseDatabase.getInstance().getReference("AdvertiseMent").child("Popup").child("Back").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists()) back_popup = dataSnapshot.getValue(PopupAdvData.class);
                        else {
                            back_popup = null;
                            long tempTime = System.currentTimeMillis();
                            long intervalTime = tempTime - backPressedTime;
                            if(0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                                finish();
                            } else {
                                backPressedTime = tempTime;
                                Toast.makeText(getApplicationContext(), "한번 더 뒤로가기 누르면 앱이 종료됩니다.", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                            // Same rule as the front popup: a new registerTime marks it seen and
                            // shows it; the same time shows it only while isSeeBackPopup is true,
                            // and otherwise the press counts toward the double-press exit.
                            if (user.registerTime_backPopup.getTime() != back_popup.registerTime.getTime()) {
                                user.isSeeBackPopup = true;
                                user.registerTime_backPopup = back_popup.registerTime;
                                FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("isSeeBackPopup").setValue(true);
                                FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("registerTime_backPopup").setValue(back_popup.registerTime);
                                Intent i = new Intent(MainFrameActivity.this, PopUpActivity.class);
                                i.putExtra("userdata", user);
                                i.putExtra("data", back_popup);
                                i.putExtra("from", "back");
                                startActivityForResult(i, 8);
                            }
                            else {
                                System.out.println("onbackpressed isSeeBackPopup " + user.isSeeBackPopup);
                                if(user.isSeeBackPopup) {
                                    Intent i = new Intent(MainFrameActivity.this, PopUpActivity.class);
                                    i.putExtra("userdata", user);
                                    i.putExtra("data", back_popup);
                                    i.putExtra("from", "back");
                                    startActivityForResult(i, 8);
                                }
                                else {
                                    long tempTime = System.currentTimeMillis();
                                    long intervalTime = tempTime - backPressedTime;
                                    if(0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) {
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        finish();
                                    } else {
                                        backPressedTime = tempTime;
                                        Toast.makeText(getApplicationContext(), "한번 더 뒤로가기 누르면 앱이 종료됩니다.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                        else {
                            // Guests keep the rule in the UserPopup preferences, with back,
                            // register_time_back and a default time of 0.
                            if (getPopupRegisterTImeBack() != back_popup.registerTime.getTime()) {
                                saveSeePopupBack(true, back_popup.registerTime.getTime());
                                Intent i = new Intent(MainFrameActivity.this, PopUpActivity.class);
                                i.putExtra("data", back_popup);
                                i.putExtra("from", "back");
                                startActivityForResult(i, 8);
                            } else {
                                if (getSeePopupBack()) {
                                    Intent i = new Intent(MainFrameActivity.this, PopUpActivity.class);
                                    i.putExtra("data", back_popup);
                                    i.putExtra("from", "back");
                                    startActivityForResult(i, 8);
                                }
                                else {
                                    long tempTime = System.currentTimeMillis();
                                    long intervalTime = tempTime - backPressedTime;
                                    if (0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) {
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        finish();
                                    } else {
                                        backPressedTime = tempTime;
                                        Toast.makeText(getApplicationContext(), "한번 더 뒤로가기 누르면 앱이 종료됩니다.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }

                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) { }
                });
            }
            else {
                long tempTime = System.currentTimeMillis();
                long intervalTime = tempTime - backPressedTime;
                // Without a back popup, two presses within FINISH_INTERVAL_TIME kill the process;
                // the first only shows the toast.
                if (0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    super.onBackPressed();
                } else {
                    backPressedTime = tempTime;
                    Toast.makeText(getApplicationContext(), "한번 더 뒤로가기 누르면 앱이 종료됩니다.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }



    public void startReferral() {
        // 마지막 업데이트 날짜를 기반으로 오늘이 새로운 날짜 인지 확인한다.
        WrittenTime last_referral_time = user.last_referral_time;
        // Built fresh, so it carries the current date for the comparison below.
        WrittenTime my_current_Time = new WrittenTime();

        // When the current date compares as later, the daily counter restarts at 0, both locally
        // and in the database, before the limit is checked.
        if(last_referral_time.year < my_current_Time.year ||
                last_referral_time.month < my_current_Time.month ||
                last_referral_time.date < my_current_Time.date) {
            user.last_referral_time = new WrittenTime();
            user.num_referral_day = 0;
            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("last_referral_time").setValue(user.last_referral_time);
            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("num_referral_day").setValue(user.num_referral_day);
        }
        // 하루 작성 개수를 넘으면 작성할 수 없도록 Dialog 발생
        if(user.num_referral_day >= 3) {
            // Example: num_referral_day 3 shows the limit dialog; 2 opens ReferralFrameActivity
            // with request code 1, whose result is handled at the end of onActivityResult.
            dialog = new CustomDialog(this, "일일 의뢰서 작성은 3개까지 가능합니다.", "확인", checkNecessaryListener, 1);
            dialog.setCancelable(true);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.show();
        }
        else{
            Intent intent = new Intent(this, ReferralFrameActivity.class);
            intent.putExtra("userdata", user);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Shared by the limit dialog; it only closes it.
     */
    View.OnClickListener checkNecessaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) { dialog.dismiss(); }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A removeOtherDevice result from any child only closes both drawers and stops here. Any
        // other result without RESULT_OK is ignored; every accepted result first resets the status
        // bar to the light color.
        if(data != null && data.hasExtra("removeOtherDevice") && data.getBooleanExtra("removeOtherDevice", false)) {
            if(leftMenuLayout != null) {
                leftMenuLayout.closeDrawer(Gravity.LEFT);
                leftMenuLayout.closeDrawer(Gravity.RIGHT);
            }
            return;
        }
        else if(resultCode!=RESULT_OK){return;}
        else changeStatusBar(0); ///////이동할때

        // The intro screen's OK result, from request code 13579, is what starts setData2 on a
        // normal launch.
        if(requestCode == 13579) {
            setData2();
        }
        // 팝업에서 돌아옴
        if(requestCode == 8) {
            // PopUpActivity can ask for login, open the right drawer, or report whether the popup
            // should show again; the choice is kept only on the local user object here, and the
            // isSee… flags decide later showings.
            if(data != null && data.hasExtra("goLogin") && data.getBooleanExtra("goLogin", false)) startActivityForResult(new Intent(this, LoginActivity.class), 10);
            else if(data != null && data.hasExtra("isMyinfo") && data.getBooleanExtra("isMyinfo", false)) {
                leftMenuLayout.openDrawer(Gravity.RIGHT);
            }
            else {
                // Needs the from extra that the popup was started with, front or back, to know
                // which flag to update.
                if(data.getStringExtra("from").equals("front")) {
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        System.out.println("from front popup " + data.getBooleanExtra("isSeePopup", true));
                        user.isSeeFrontPopup = data.getBooleanExtra("isSeePopup", true);
                    }
                }
                else if(data.getStringExtra("from").equals("back")) {
                    if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                        System.out.println("from back popup " + data.getBooleanExtra("isSeePopup", true));
                        user.isSeeBackPopup = data.getBooleanExtra("isSeePopup", true);
                        System.out.println("onac isSeeBackPopup "  + user.isSeeBackPopup);
                    }

                    // A back popup closed with its own back action ends the activity.
                    if(data.hasExtra("isBackPressed") && data.getBooleanExtra("isBackPressed", false)) finish();
                }
            }
        }
        // Codes 77, 88 and 99 expect fg to be a ListShopMatched fragment, which GoListShopMatched
        // installs.
        if(requestCode==77){
            ((ListShopMatched)fg).setListShopData();
            changeStatusBar(1);
            if(data != null && data.hasExtra("isMyinfo") && data.getBooleanExtra("isMyinfo", false)) {
                leftMenuLayout.closeDrawer(Gravity.LEFT);
                leftMenuLayout.openDrawer(Gravity.RIGHT);
            }
        }
        if(requestCode == 88) {
            System.out.println("88");
            // isHome returns to home; otherwise the returned referral replaces the fragment's
            // selection, a new adapter is built for it, and the list reloads in finished or open
            // form.
            if (data != null && data.getBooleanExtra("isHome", false)) {
                GoHome();
                changeStatusBar(1);
            }
            else {
                ((ListShopMatched) fg).selectedReferral = (ReferralData) data.getSerializableExtra("referraldata");
                ((ListShopMatched) fg).mAdapter1 = new ListShopRecycleAdapter(this, (ListShopMatched) fg, ((ListShopMatched) fg).filterDataSet, ((ListShopMatched) fg).selectedReferral, ((ListShopMatched) fg).selectedReferralKey, user);
                ((ListShopMatched) fg).mRecyclerView.setAdapter(((ListShopMatched) fg).mAdapter1);

                if(((ListShopMatched) fg).selectedReferral.isFinish) ((ListShopMatched) fg).setFinishListShopData();
                else ((ListShopMatched) fg).setListShopData();
            }
        }

        if(requestCode == 99) {
            if (data != null && data.getBooleanExtra("isHome", false)) {
                GoHome();
                changeStatusBar(1);
            }
            else ((ListShopMatched) fg).setFinishListShopData();
        }
        // 로그인시 RESULT_OK RETURN!!
        if(requestCode == 10){
            // A login result: user and seller come from the extras, the counter listeners are
            // attached if none are, and the token and login time are stored before CheckLogin,
            // which for status 0 or 1 stores them again and continues to the shop and popups.
            oval_alarmhistory_badge.setVisibility(View.GONE);
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                user = (UserInformClass) data.getSerializableExtra("userdata");
                sellerdata = (SellerData) data.getSerializableExtra("sellerdata");
                bottomNavigationView.setVisibility(View.VISIBLE);
                user_setting();
                shop_setting();
                if (referralReference == null && chatReference == null && historyReference == null) {
                    referralReference = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("num_ref_seen");
                    chatReference = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("num_chat_seen");
                    historyReference = FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("num_alarm_seen");

                    // 안읽은 의뢰서, 채팅, 알림 읽어오기
                    referralReference.addValueEventListener(readNumReferralListener);
                    chatReference.addValueEventListener(readNumChatListener);
                    historyReference.addValueEventListener(readNumHistoryListener);
                }
                FirebaseDatabase.getInstance().getReference().child("userToken").child(FirebaseAuth.getInstance().getUid()).setValue(FirebaseInstanceId.getInstance().getToken());
                FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("last_login_time").setValue(new WrittenTime());
                CheckLogin();
            }
        }
        // Returning from a chat room with isMyinfo opens the right drawer.
        if(requestCode == 9898) {
            if(data != null && data.hasExtra("isMyinfo") && data.getBooleanExtra("isMyinfo", false)) {
                leftMenuLayout.closeDrawer(Gravity.LEFT);
                leftMenuLayout.openDrawer(Gravity.RIGHT);
                changeStatusBar(1);
            }
        }

        // 기본정보 등록 페이지에서 돌아옴
        if(requestCode == 100) {
            // Returning from the basic-info step. isMyinfo moves to the right drawer; otherwise
            // the returned data is stored and the panel refreshed. If not deleted, the flow
            // continues to the category step (101) or, with categories done, the image step (102).
            if(data != null && data.hasExtra("removeOtherDevice") && data.getBooleanExtra("removeOtherDevice", false)) leftMenuLayout.closeDrawer(Gravity.LEFT);
            else if(data.getBooleanExtra("isMyinfo", false)){
                leftMenuLayout.closeDrawer(Gravity.LEFT);
                leftMenuLayout.openDrawer(Gravity.RIGHT);
                changeStatusBar(1);
            }
            // 유저, 상점 정보를 셋팅한다...
            else {
                user = (UserInformClass) data.getSerializableExtra("userdata");
                sellerdata = (SellerData) data.getSerializableExtra("sellerdata");
                shop_setting();
                System.out.println("기본정보 후 " + sellerdata.getImageData().isNew + data.getBooleanExtra("isDelete", false));
                // A deletion refreshes the panel a second time and switches to the layout matching
                // the shop key.
                if(data.getBooleanExtra("isDelete", false)) {
                    shop_setting();
                    setIsEmptyShop();
                }
                else {
                    setIsEmptyShop();
                    // 카테고리, 이미지 등록이 안되어 있으면 해당 페이지로 이동
                    if(sellerdata.getCategoryData().isNew) {
                        Intent i = new Intent(getApplicationContext(), BaseFrameActivity.class);
                        i.putExtra("pageCode", 3);
                        i.putExtra("userdata", user);
                        i.putExtra("sellerdata", sellerdata);
                        startActivityForResult(i, 101);
                    }
                    else if(sellerdata.getImageData().isNew) {
                        Intent i = new Intent(getApplicationContext(), BaseFrameActivity.class);
                        i.putExtra("pageCode", 2);
                        i.putExtra("userdata", user);
                        i.putExtra("sellerdata", sellerdata);
                        startActivityForResult(i, 102);
                    }
                }
            }
        }

        // 카테고리 등록 페이지에서 돌아옴
        if(requestCode == 101) {
            if(data != null && data.hasExtra("removeOtherDevice") && data.getBooleanExtra("removeOtherDevice", false)) leftMenuLayout.closeDrawer(Gravity.LEFT);
            else if(data.getBooleanExtra("isMyinfo", false)){
                leftMenuLayout.closeDrawer(Gravity.LEFT);
                leftMenuLayout.openDrawer(Gravity.RIGHT);
                changeStatusBar(1);
            }
            else {
                user = (UserInformClass) data.getSerializableExtra("userdata");
                sellerdata = (SellerData) data.getSerializableExtra("sellerdata");
                // isModify defaults to true, so a missing extra is treated as an edit and does not
                // open the detail page.
                boolean isModify = data.getBooleanExtra("isModify", true);
                shop_setting();
                // After the category step, a missing image step opens next; a first-time pass with
                // all three steps done opens the detail page, request code 103, and writes status
                // 0 when the shop's status is 1.
                if(sellerdata.getImageData().isNew) {
                    Intent i = new Intent(getApplicationContext(), BaseFrameActivity.class);
                    i.putExtra("pageCode", 2);
                    i.putExtra("userdata", user);
                    i.putExtra("sellerdata", sellerdata);
                    startActivityForResult(i, 102);
                }
                else  if(!isModify && !sellerdata.getBasicData().isNew && !sellerdata.getCategoryData().isNew && !sellerdata.getImageData().isNew) {
                    Intent i = new Intent(getApplicationContext(), BaseFrameActivity.class);
                    i.putExtra("pageCode", 0);
                    i.putExtra("userdata", user);
                    i.putExtra("sellerdata", sellerdata);
                    i.putExtra("shopkey", user.shop_key);
                    startActivityForResult(i, 103);

                    if(sellerdata.status == 1) FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(user.shop_key).child("status").setValue(0);
                }
            }
        }

        // 이미지 등록 페이지에서 돌아옴
        if(requestCode == 102) {
            // Returning from the image step. back_or_next defaults to 1; with it, shop status 4
            // sends the user to the category page and status 0 or 3 to the detail page.
            if(data != null && data.hasExtra("removeOtherDevice") && data.getBooleanExtra("removeOtherDevice", false)) {
                leftMenuLayout.closeDrawer(Gravity.LEFT);
                Log.d("[진입1]",",,,");
            }
            else {
                System.out.println("이미지등록페이지로부터 " + data.getBooleanExtra("isHome", false));
                if(data.getBooleanExtra("isHome", false)) {
                    leftMenuLayout.closeDrawer(Gravity.LEFT);
                    changeStatusBar(1);
                    Log.d("[진입2]",",,,");
                }
                else {
                    Log.d("[진입3]",",,,");
                    user = (UserInformClass) data.getSerializableExtra("userdata");
                    sellerdata = (SellerData) data.getSerializableExtra("sellerdata");
                    boolean isModify = data.getBooleanExtra("isModify", true);
                    shop_setting();

                    if(data.getIntExtra("back_or_next", 1) == 1) {
                        if(sellerdata.status == 4) {
                            Intent i = new Intent(getApplicationContext(), BaseFrameActivity.class);
                            i.putExtra("pageCode", 3);
                            i.putExtra("userdata", user);
                            i.putExtra("sellerdata", sellerdata);
                            startActivityForResult(i, 101);
                        }
                        else if(sellerdata.status == 0 || sellerdata.status == 3) {
                            Intent i = new Intent(getApplicationContext(), BaseFrameActivity.class);
                            i.putExtra("pageCode", 0);
                            i.putExtra("userdata", user);
                            i.putExtra("sellerdata", sellerdata);
                            i.putExtra("shopkey", user.shop_key);
                            startActivityForResult(i, 103);

                            if(sellerdata.status == 1) FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(user.shop_key).child("status").setValue(0);
                        }
                    }
                }
            }
        }

        // 상점 상세 페이지에서 돌아옴
        if(requestCode == 103) {
            // Returning from the detail page: isMyinfo switches to the right drawer, isHome closes
            // the left one and shows home.
            if(data != null && data.hasExtra("removeOtherDevice") && data.getBooleanExtra("removeOtherDevice", false)) leftMenuLayout.closeDrawer(Gravity.LEFT);
            else {
                changeStatusBar(1);
                if(data != null && data.hasExtra("isMyinfo") && data.getBooleanExtra("isMyinfo", false)) {
                    leftMenuLayout.closeDrawer(Gravity.LEFT);
                    leftMenuLayout.openDrawer(Gravity.RIGHT);
                }
                else if(data != null && data.hasExtra("isHome") && data.getBooleanExtra("isHome", false)) {
                    leftMenuLayout.closeDrawer(Gravity.LEFT);
                    GoHome();
                }
            }
        }
        // 서비스 가이드, 광고 문의에서 돌아옴
        if(requestCode == 104){
            // Returning from the service guide or ad inquiry, both request code 104, reopens the
            // right drawer.
            leftMenuLayout.closeDrawer(Gravity.LEFT);
            leftMenuLayout.openDrawer(Gravity.RIGHT);
            changeStatusBar(1);
        }
        if(requestCode == 110) {
            // Returning from client estimation, request code 110, restores the normal layout from
            // the history view, drops the pager's listeners and reopens the right drawer.
            layout_alarmhistory_title.setVisibility(View.GONE);
            biggestLayout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            viewPager_alarmhistory.clearOnPageChangeListeners();
            leftMenuLayout.closeDrawer(Gravity.LEFT);
            leftMenuLayout.openDrawer(Gravity.RIGHT);
            changeStatusBar(1);
        }

        if(requestCode == 111) {
            // Request code 111 either reopens the user menu, returns home, or, when the referral
            // list is showing, reloads it.
            if(data.getBooleanExtra("isMyinfo", false)) {
                GoHome();
                leftMenuLayout.closeDrawer(Gravity.LEFT);
                leftMenuLayout.openDrawer(Gravity.RIGHT);
                changeStatusBar(1);
            }
            else if(data.getBooleanExtra("isHome", false)) {
                GoHome();
                leftMenuLayout.closeDrawer(Gravity.RIGHT);
                changeStatusBar(1);
            }
            else {
                if (fg.getClass().getName().equals("com.jalvafen.sofaful.user.ReferralListActivity")) {
                    // for ReferralList trigger
                    System.out.println("from tjtjtjtj");
                    ((ReferralListActivity)fg).readReferralNum();
                }
            }
        }

        if(requestCode == 1234) {
            // Returning from the profile screen, started with request code 1234. An isDelete
            // result clears the same local state, badges and listeners as setLogoutUI, but calls
            // no sign-out here; otherwise the returned user is stored and the panel refreshed.
            System.out.println("from 프로필페이지");
            if(data != null && data.hasExtra("removeOtherDevice") && data.getBooleanExtra("removeOtherDevice", false)) leftMenuLayout.closeDrawer(Gravity.RIGHT);
            else {
                if (data.getBooleanExtra("isHome", false)) {
                    leftMenuLayout.closeDrawer(Gravity.RIGHT);
                    GoHome();
                    changeStatusBar(1);
                }

                if (data.getBooleanExtra("isDelete", false)) {
                    histories.clear();
                    histories_ref.clear();
                    histories_event.clear();
                    histories_refkey.clear();
                    histories_referrals.clear();
                    bannerkeyset.clear();

                    oval_alarmhistory_badge.setVisibility(View.GONE);
                    oval_chat_badge.setVisibility(View.GONE);
                    oval_referral_badge.setVisibility(View.GONE);
                    tv_chat_badge.setText("");
                    tv_referral_badge.setText("");
                    tv_alarmhistory_badge.setText("");


                    bottomNavigationView.setVisibility(View.GONE);
                    nonLayout.setVisibility(View.VISIBLE);
                    complete_layout.setVisibility(View.GONE);
                    // user and sellerdata are nulled after the listeners stop reading them below,
                    // with no callback in between on the main thread.
                    user = null;
                    sellerdata = null;
                    if (shopReference != null) {
                        shopReference.removeEventListener(shopdataListener);
                        shopReference = null;
                    }
                    if (referralReference != null) {
                        referralReference.removeEventListener(readNumReferralListener);
                        referralReference = null;
                    }
                    if (chatReference != null) {
                        chatReference.removeEventListener(readNumChatListener);
                        chatReference = null;
                    }
                    if (historyReference != null) {
                        historyReference.removeEventListener(readNumHistoryListener);
                        historyReference = null;
                    }
                    leftMenuLayout.closeDrawer(Gravity.RIGHT);
                    changeStatusBar(0);
                    referral_standardIndex = 0;
                    referral_sell_num = 0;
                    both_or_sell_or_buy = 1;
                } else {
                    user = (UserInformClass) data.getSerializableExtra("userdata");
                    user_setting();
                }

                // 비밀번호 변경 회원에 대한 조치 - 다시 로그인
                if (data.getBooleanExtra("isModifyPWD", false)) {
                    // After a password change, LoginActivity opens with request code 10, and
                    // setLogoutUI(2) then signs the account out without the logout dialog.
                    leftMenuLayout.closeDrawer(Gravity.RIGHT);
                    changeStatusBar(0);
                    Intent i = new Intent(this, LoginActivity.class);
                    i.putExtra("isModifyPWD", true);
                    startActivityForResult(i, 10);
                    setLogoutUI(2);
                }
            }
        }

        if(requestCode ==1){
            // Request code 1 comes from startReferral and the showroom button. isMatched stores
            // the referral, its key and the matched shops and shows the referral list; otherwise
            // NotMatchedP is shown full screen in notmatched_frame.
            if(data != null && data.hasExtra("removeOtherDevice") && data.getBooleanExtra("removeOtherDevice", false)) return;
            if(data!=null && data.getBooleanExtra("isMyinfo", false)){
                leftMenuLayout.openDrawer(Gravity.RIGHT);
                changeStatusBar(1);
            }
            else {
                if(data.getBooleanExtra("isMatched", false)){    //result 가 성공했으면
                    String readdata=data.getStringExtra("result_msg");
                    user = (UserInformClass) data.getSerializableExtra("userdata");
                    referralData = (ReferralData) data.getSerializableExtra("referraldata");
                    referralDBKey = data.getStringExtra("referralkey");
                    matched_shops=(ArrayList<ShopData>) data.getSerializableExtra("matched");

                    both_or_sell_or_buy=1;
                    check_estimate_referral=1;

                    // All four navigation icons are shown unselected for this view.
                    toolbar.setVisibility(View.GONE);
                    hom_layout.setVisibility(View.GONE);
                    nv_home_btn.setImageResource(R.drawable.ic_nav_home);
                    nv_request_btn.setImageResource(R.drawable.ic_nav_request);
                    nv_chatlist_btn.setImageResource(R.drawable.ic_nav_chat);
                    nv_notice_btn.setImageResource(R.drawable.ic_nav_notice);
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fg = new ReferralListActivity();
                    fragmentTransaction.replace(R.id.main_frame, fg); fragmentTransaction.addToBackStack(null); fragmentTransaction.commit();
                }
                else {
                    ((RelativeLayout) findViewById(R.id.layout_parent_from_scroll)).setVisibility(View.GONE);
                    mainscroll.setVisibility(View.GONE);
                    notMatchedFrame.setVisibility(View.VISIBLE);
                    btn_top.setVisibility(View.GONE);
                    fragmentTransaction=getSupportFragmentManager().beginTransaction();
                    fg=new NotMatchedP();
                    fragmentTransaction.replace(R.id.notmatched_frame, fg); fragmentTransaction.addToBackStack(null); fragmentTransaction.commit();

                }
            }
        }
    }

    public void GoListShopMatched(){
        // Installs ListShopMatched in main_frame with a back-stack entry; result codes 77, 88 and
        // 99 rely on it being fg.
        toolbar.setVisibility(View.GONE);
        hom_layout.setVisibility(View.GONE);
        btn_top.setVisibility(View.GONE);
        fragmentTransaction=getSupportFragmentManager().beginTransaction();
        fg=new ListShopMatched();
        fragmentTransaction.replace(R.id.main_frame, fg); fragmentTransaction.addToBackStack(null); fragmentTransaction.commit();
    }

    public void setEstimationDeletedData(String input) {
        // Shows EstimationDeletedP full screen in notmatched_frame. commit() only schedules the
        // transaction, so reasonDeleted is set on the fragment object before the fragment manager
        // runs its lifecycle.
        mainscroll.setVisibility(View.GONE);
        notMatchedFrame.setVisibility(View.VISIBLE);
        ((RelativeLayout) findViewById(R.id.layout_parent_from_scroll)).setVisibility(View.GONE);
        btn_top.setVisibility(View.GONE);
        fragmentTransaction=getSupportFragmentManager().beginTransaction();
        fg = new EstimationDeletedP();
        fragmentTransaction.replace(R.id.notmatched_frame, fg); fragmentTransaction.addToBackStack(null); fragmentTransaction.commit();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((EstimationDeletedP)fg).reasonDeleted = input;
    }

    public void GoChatRoom() {
        // The room key comes from the intent that launched this activity. The room is read, the
        // chat counter is cleared when nonzero, the caller's role is worked out, and the shop
        // record is read before ChatActivity opens with request code 9898.
        String input = getIntent().getStringExtra("roomkey");
        FirebaseDatabase.getInstance().getReference("ChatRooms").child(input).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Opening the room counts as reading the chats, so the counter and badge are
                    // cleared both in the database and on screen.
                    if(user.num_chat_seen != 0) {
                        user.num_chat_seen = 0;
                        FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("num_chat_seen").setValue(user.num_chat_seen);
                        tv_chat_badge.setText("");
                        oval_chat_badge.setVisibility(View.GONE);
                    }

                    final ChatRoomData input = dataSnapshot.getValue(ChatRoomData.class);
                    // role is "user" or "seller" by comparing the room's ids with the signed-in
                    // uid, and stays "" when neither matches.
                    String role = "";
                    if(input.user_id.equals(FirebaseAuth.getInstance().getUid())) role = "user";
                    else if(input.seller_id.equals(FirebaseAuth.getInstance().getUid())) role = "seller";
                    final String input_role = role;
                    FirebaseDatabase.getInstance().getReference("SellerShopDatas").child(input.shop_key).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A missing shop, or one with status 1, is passed as an empty
                            // SellerData instead of the stored record.
                            SellerData sellerData = new SellerData("");
                            if(dataSnapshot.exists()) {
                                if(dataSnapshot.getValue(SellerData.class).status != 1) sellerData = dataSnapshot.getValue(SellerData.class);
                            }
                            Intent i = new Intent(MainFrameActivity.this, ChatActivity.class);
                            i.putExtra("roomdata", input);

                            i.putExtra("sellerdata", sellerData);
                            i.putExtra("role", input_role);
                            startActivityForResult(i, 9898);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    public void clickBanner() {
        // Restores the normal main layout from the history view and shows home.
        alarm_history_layout.setVisibility(View.GONE);
        biggestLayout.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        layout_alarmhistory_title.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        hom_layout.setVisibility(View.VISIBLE);
        GoHome();
    }

    // 푸시히스토리 화면 진입. 알림 개수를 초기화하고 히스토리 페이저를 전체화면으로 보여준다.
    public void setAlarmHistoryPage() {
        // num_alarm_seen 업데이트 및 파이어베이스 업데이트
        if(user.num_alarm_seen > 0) {
            // Opening the page counts as reading the alarms, so a positive counter is set to 0 in
            // the database and the badge is hidden.
            user.num_alarm_seen = 0;
            FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("num_alarm_seen").setValue(user.num_alarm_seen); // update value
            tv_alarmhistory_badge.setText("");
            oval_alarmhistory_badge.setVisibility(View.GONE);
        }

        ((RelativeLayout)findViewById(R.id.layout_parent_from_scroll)).setVisibility(View.VISIBLE);
        // Hides the main content and shows the full-screen history view, then calls onDestroyView
        // on the current fragment directly.
        leftMenuLayout.closeDrawer(Gravity.RIGHT);
        mainscroll.setVisibility(View.VISIBLE);
        notMatchedFrame.setVisibility(View.GONE);
        biggestLayout.setVisibility(View.GONE);
        layout_alarmhistory_title.setVisibility(View.VISIBLE);
        alarm_history_layout.setVisibility(View.VISIBLE);
        fg.onDestroyView();


        // The history controls are looked up here, not in setView, and their listeners are set
        // again on each opening.
        btn_back_alamhistory=(ImageButton) findViewById(R.id.alarmhistory_back_btn);
        layout_alarmhistory1=(RelativeLayout)findViewById(R.id.alarmhistory_layout_btn1);
        layout_alarmhistory2=(RelativeLayout)findViewById(R.id.alarmhistory_layout_btn2);
        layout_alarmhistory3=(RelativeLayout)findViewById(R.id.alarmhistory_layout_btn3);
        line_alarmhistory1=(LinearLayout) findViewById(R.id.alarmhistory_line1);
        line_alarmhistory2=(LinearLayout) findViewById(R.id.alarmhistory_line2);
        line_alarmhistory3=(LinearLayout) findViewById(R.id.alarmhistory_line3);

        line_alarmhistory1.setVisibility(View.VISIBLE);
        line_alarmhistory2.setVisibility(View.GONE);
        line_alarmhistory3.setVisibility(View.GONE);

        scrollLastBtn.setVisibility(View.VISIBLE);
        scrollLastBtn1.setVisibility(View.GONE);
        scrollLastBtn2.setVisibility(View.GONE);


        // The back button restores the normal layout, shows home and removes the pager's page
        // listeners.
        btn_back_alamhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_alarmhistory_title.setVisibility(View.GONE);
                biggestLayout.setVisibility(View.VISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                GoHome();
                viewPager_alarmhistory.clearOnPageChangeListeners();
            }
        });

        // A new adapter on each opening builds the three pages again from the freshly filtered
        // lists.
        historyAdapter=new historyPagerAdapter(getSupportFragmentManager());
        viewPager_alarmhistory.setAdapter(historyAdapter);
        // Listeners from an earlier opening are removed first so page changes are not handled
        // twice.
        viewPager_alarmhistory.clearOnPageChangeListeners();
        viewPager_alarmhistory.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        System.out.println("0번페이지");
                        line_alarmhistory1.setVisibility(View.VISIBLE);
                        line_alarmhistory2.setVisibility(View.GONE);
                        line_alarmhistory3.setVisibility(View.GONE);

                        scrollLastBtn.setVisibility(View.VISIBLE);
                        scrollLastBtn1.setVisibility(View.GONE);
                        scrollLastBtn2.setVisibility(View.GONE);

                        break;
                    case 1:
                        System.out.println("1번페이지");
                        line_alarmhistory1.setVisibility(View.GONE);
                        line_alarmhistory2.setVisibility(View.VISIBLE);
                        line_alarmhistory3.setVisibility(View.GONE);

                        scrollLastBtn.setVisibility(View.GONE);
                        scrollLastBtn1.setVisibility(View.VISIBLE);
                        scrollLastBtn2.setVisibility(View.GONE);

                        break;
                    case 2:
                        System.out.println("2번페이지");
                        line_alarmhistory1.setVisibility(View.GONE);
                        line_alarmhistory2.setVisibility(View.GONE);
                        line_alarmhistory3.setVisibility(View.VISIBLE);

                        scrollLastBtn.setVisibility(View.GONE);
                        scrollLastBtn1.setVisibility(View.GONE);
                        scrollLastBtn2.setVisibility(View.VISIBLE);

                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        // A limit of 2 keeps both other pages alive next to the current one, so all three stay
        // created while the user switches tabs.
        viewPager_alarmhistory.setOffscreenPageLimit(2);
        viewPager_alarmhistory.setCurrentItem(0);
        // The tag on each tab is the page index that moveHistoryPageListener passes to
        // setCurrentItem.
        layout_alarmhistory1.setOnClickListener(moveHistoryPageListener);
        layout_alarmhistory1.setTag(0);
        layout_alarmhistory2.setOnClickListener(moveHistoryPageListener);
        layout_alarmhistory2.setTag(1);
        layout_alarmhistory3.setOnClickListener(moveHistoryPageListener);
        layout_alarmhistory3.setTag(2);
        // The history page runs full screen; every path back to the main layout clears the flag
        // again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    View.OnClickListener moveHistoryPageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // setCurrentItem fires onPageSelected when the page actually changes, and that also
            // updates the scrollLastBtn buttons.
            int tag = (int) view.getTag();
            // The tag is set in setAlarmHistoryPage and must be an Integer for the cast to work.
            viewPager_alarmhistory.setCurrentItem(tag);
            System.out.println("태그: " + tag);
            switch(tag) {
                case 0:
                    System.out.println("0번페이지");
                    line_alarmhistory1.setVisibility(View.VISIBLE);
                    line_alarmhistory2.setVisibility(View.GONE);
                    line_alarmhistory3.setVisibility(View.GONE);

                    break;
                case 1:
                    System.out.println("1번페이지");
                    line_alarmhistory1.setVisibility(View.GONE);
                    line_alarmhistory2.setVisibility(View.VISIBLE);
                    line_alarmhistory3.setVisibility(View.GONE);

                    break;
                case 2:
                    System.out.println("2번페이지");
                    line_alarmhistory1.setVisibility(View.GONE);
                    line_alarmhistory2.setVisibility(View.GONE);
                    line_alarmhistory3.setVisibility(View.VISIBLE);

                    break;
            }
        }
    };

    private class historyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * A state adapter over the three fixed history pages, one fragment class per page.
         */
        public historyPagerAdapter(FragmentManager fm){
            super(fm);
        }
        // 해당하는 page의 Fragment를 생성합니다.
        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 each return a new fragment; any other position returns null, which
            // getCount's value of 3 keeps from being asked for.
            switch (position){
                case 0:
                    System.out.println("0번페이지");
                    AlarmHistoryFragment alarmHistoryFragment = new AlarmHistoryFragment();
                    return alarmHistoryFragment;
                case 1:
                    System.out.println("1번페이지");
                    AlarmHistoryFragment1 alarmHistoryFragment2 = new AlarmHistoryFragment1();
                    return alarmHistoryFragment2;
                case 2:
                    System.out.println("2번페이지");
                    AlarmHistoryFragment2 alarmHistoryFragment3 = new AlarmHistoryFragment2();
                    return alarmHistoryFragment3;
            }
            return null;
        }
        // 총 3개의 page를 보여줍니다.
        @Override public int getCount() {
            return 3;
        }
        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so a data-set change
            // rebuilds the pages.
            return POSITION_NONE;
        }
    }

    // 데이터 세이브 관련
    private void saveUserPushData(boolean event_alarm, boolean matching_nodification) {
        // The account's two notification switches, copied by user_setting for reading elsewhere in
        // the app.
        SharedPreferences sp = getSharedPreferences("UserPush",MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("event_alarm", event_alarm);
        editor.putBoolean("matching_nodification", matching_nodification);
        editor.commit();
    }

    private void saveSeePopupFront(boolean isSeePopup, long registerTime) {
        // Front and back popups each keep a seen flag and the registerTime of the popup it belongs
        // to, in the UserPopup file.
        SharedPreferences sp = getSharedPreferences("UserPopup",MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("front", isSeePopup);
        editor.putLong("register_time_front", registerTime);
        editor.commit();
    }

    private void saveSeePopupBack(boolean isSeePopup, long registerTime) {
        SharedPreferences sp = getSharedPreferences("UserPopup",MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("back", isSeePopup);
        editor.putLong("register_time_back", registerTime);
        editor.commit();
    }

    private boolean getSeePopupFront() {
        SharedPreferences sp = getSharedPreferences("UserPopup", MODE_PRIVATE);
        // Defaults of true and 0 mean a device with no stored record shows the popup and treats it
        // as new.
        return sp.getBoolean("front", true);
    }
    private boolean getSeePopupBack() {
        SharedPreferences sp = getSharedPreferences("UserPopup", MODE_PRIVATE);
        return sp.getBoolean("back", true);
    }

    private long getPopupRegisterTImeFront() {
        SharedPreferences sp = getSharedPreferences("UserPopup", MODE_PRIVATE);
        return sp.getLong("register_time_front", 0);
    }

    private long getPopupRegisterTImeBack() {
        SharedPreferences sp = getSharedPreferences("UserPopup", MODE_PRIVATE);
        return sp.getLong("register_time_back", 0);
    }

    public void changeStatusBar(int n){
        // 0 gives the light color and 1 the dark one; other values change nothing. Status bar
        // colors can only be set from API 21.
        if(Build.VERSION.SDK_INT>=21){
            switch(n) {
                case 0:
                    getWindow().setStatusBarColor(Color.parseColor("#c6c6c6"));
                    break;
                case 1:
                    getWindow().setStatusBarColor(Color.parseColor("#575756"));
                    break;
            }
        }
    }

    // 앱이 백그라운드 상태인지 확인
    private boolean isAppIsInBackground(Context context) {
        // Above API 20 it looks for a foreground process whose package list contains this package;
        // below that it compares the top activity of the first running task. The three counter
        // listeners use it to skip updates while the app is not in front.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(Build.VERSION.SDK_INT > 20){
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses){
                if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    for(String activeProcess : processInfo.pkgList){
                        if(activeProcess.equals(context.getPackageName())){
                            isInBackground = false;
                        }
                    }
                }
            }
        } else{
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if(componentInfo.getPackageName().equals(context.getPackageName()) ){
                isInBackground = false;
            }
        }
        return isInBackground;
    }

    public static void restartApp(Context context){
        // Static so onStart can call it with any context.
        System.out.println("restartApp!!!!");
        // Cleared first so the next onStart does not restart again.
        stoptime = null; //초기화
        Intent mStartActivity = new Intent(context, MainFrameActivity.class);
        // NEW_TASK allows a start from a non-activity context, and CLEAR_TOP clears any activities
        // above an existing MainFrameActivity in the task.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mStartActivity);
    }

    ValueEventListener shopdataListener =new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Fires on every change to the shop record: a present record replaces sellerdata and
            // redraws the shop panel; a missing one leaves both unchanged.
            if(dataSnapshot.exists()) {
                System.out.println("샵 업데이트");
                sellerdata = dataSnapshot.getValue(SellerData.class);
                shop_setting();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    ValueEventListener readNumReferralListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // Updates are ignored while an account deletion is flagged or the app is not in front.
            if(getSharedPreferences("isDeleting", MODE_PRIVATE).getBoolean("isDeleting", false) || isAppIsInBackground(getApplicationContext())) return;
            if(snapshot.exists()) {
                // Stores the unread referral count on the local user; this listener does not write
                // it back.
                user.num_ref_seen = snapshot.getValue(Integer.class).intValue();
                // A shop with all three registration steps done switches the lists to seller mode,
                // value 2.
                if(!user.shop_key.equals("") && !sellerdata.getBasicData().isNew && !sellerdata.getCategoryData().isNew && !sellerdata.getImageData().isNew) both_or_sell_or_buy = 2;
                // When the referral list is showing, a nonzero count reloads it unless a referral
                // is being opened; otherwise a positive count is shown on the badge.
                if(fg.getClass().getName().equals("com.jalvafen.sofaful.user.ReferralListActivity")) {
                    if(user.num_ref_seen != 0 && ! ((ReferralListActivity)fg).isOpeningDetail) ((ReferralListActivity)fg).readReferralNum();
                }
                else {
                    if(user.num_ref_seen > 0) {
                        System.out.println("뱃지알람 개수: " + user.num_ref_seen);
                        tv_referral_badge.setText(String.valueOf(user.num_ref_seen));
                        oval_referral_badge.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        @Override
        public void onCancelled(DatabaseError databaseError) { }
    };

    ValueEventListener readNumChatListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // Same guard as the referral listener.
            if(getSharedPreferences("isDeleting", MODE_PRIVATE).getBoolean("isDeleting", false) || isAppIsInBackground(getApplicationContext())) return;
            if(snapshot.exists()) {
                // -1 is not stored locally; the local count is written back over it.
                if(snapshot.getValue(Integer.class).intValue() == -1) {
                    FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("num_chat_seen").setValue(user.num_chat_seen);
                }
                else user.num_chat_seen = snapshot.getValue(Integer.class).intValue();
                // When the chat list is showing, a nonzero value triggers its reload; if a reload
                // is already running, readStack is set to 1 instead. Otherwise a positive count is
                // shown on the badge.
                if(fg.getClass().getName().equals("com.jalvafen.sofaful.user.ChatlistFragment")) {
                    if(snapshot.getValue(Integer.class).intValue() != 0 && ! ((ChatlistFragment)fg).isOpeninRoom) {
                        if(((ChatlistFragment)fg).isReading) ((ChatlistFragment)fg).readStack = 1;
                        else ((ChatlistFragment)fg).readChatroomNum();
                    }
                }
                else {
                    if(user.num_chat_seen > 0) {
                        tv_chat_badge.setText(String.valueOf(user.num_chat_seen));
                        oval_chat_badge.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
        @Override
        public void onCancelled(DatabaseError databaseError) { }
    };

    ValueEventListener readNumHistoryListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // Same guard as the other counter listeners.
            if(getSharedPreferences("isDeleting", MODE_PRIVATE).getBoolean("isDeleting", false) || isAppIsInBackground(getApplicationContext())) return;
            // A missing counter node is taken as a missing account: the user is signed out and the
            // logout dialog shown.
            if(!snapshot.exists()){
                setLogoutUI(1);
            }
            else {
                // The earlier local count, used to tell whether anything changed.
                int before = user.num_alarm_seen;
                int realKnowled = snapshot.getValue(Integer.class).intValue();
                // -1 keeps the local count. Example: a local count of 3 and a stored -1 leave 3,
                // and 3 is written back on the next line; a stored 5 becomes the new count.
                if(realKnowled != -1 ) user.num_alarm_seen = realKnowled;
                FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("num_alarm_seen").setValue(user.num_alarm_seen); // update value
                // On a change, an open history page resets the counter to 0 at once; otherwise a
                // positive count shows on the badge. The popups are then re-read so a newly
                // announced popup can be matched later.
                if (realKnowled != before) {
                    if (layout_alarmhistory_title.getVisibility() == View.VISIBLE) {
                        System.out.println("히스토리개수 업데이트 " + user.num_alarm_seen);
                        user.num_alarm_seen = 0;
                        FirebaseDatabase.getInstance().getReference("Users").child(FirebaseAuth.getInstance().getUid()).child("num_alarm_seen").setValue(user.num_alarm_seen); // update value
                        tv_alarmhistory_badge.setText("");
                        oval_alarmhistory_badge.setVisibility(View.GONE);
                    } else {
                        if (user.num_alarm_seen > 0) {
                            tv_alarmhistory_badge.setText(String.valueOf(user.num_alarm_seen));
                            oval_alarmhistory_badge.setVisibility(View.VISIBLE);
                        }
                    }

                    // 최신 팝업 데이터 리드
                    FirebaseDatabase.getInstance().getReference("AdvertiseMent").child("Popup").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Locals start null, so a popup missing from the database clears the
                            // matching field.
                            PopupAdvData front_data = null, back_data = null;
                            for (DataSnapshot field : dataSnapshot.getChildren()) {
                                final PopupAdvData popup = field.getValue(PopupAdvData.class);
                                if (field.getKey().equals("Front")) front_data = popup;
                                if (field.getKey().equals("Back")) back_data = popup;
                            }
                            front_popup = front_data;
                            back_popup = back_data;
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
                // With the history page open, a nonzero value reloads the lists and keeps the page
                // in front.
                if(layout_alarmhistory_title.getVisibility() == View.VISIBLE) {
                    isTapHistory = true;
                    if(realKnowled != 0) {
                        System.out.println("readnumHistoryListener readreferralnum");
                        readReferralNum();
                    }
                }
                else {
                    // With the history page closed, the first pending push starts readReferralNum,
                    // and readHistories then routes it through goFromPush.
                    if(isFirst && !push_from.equals("")) {
                        isTapHistory = true;
                        readReferralNum();
                    }
                    else System.out.println("isTaphistory = false and readReferralNum" );
                }

            }
        }
        @Override
        public void onCancelled(DatabaseError databaseError) { }
    };

}
