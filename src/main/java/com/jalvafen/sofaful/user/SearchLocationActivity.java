/*
 * Runs a two-level location picker and hands the choice back to the calling screen. onCreate calls
 * init, which finds the views, sets the title from the caller's "from" extra and fills the first
 * list with fixed region names. onItemClick handles both lists and tells them apart by the parent
 * view id. A first-list pick either ends the activity at once or builds the second list. A
 * second-list pick ends it with both levels set. The first-list choice is kept in loc1 until the
 * second list is clicked, and the highlighted first-list row is tracked in
 * previousClickedItemView.
 */
package com.jalvafen.sofaful.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for both list views and the back button, so each callback has
 * to check which view fired it.
 */
public class SearchLocationActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView titleTextView;
    /**
     * Stays true until the first click in the first list, because on that click there is no
     * earlier row whose colour needs resetting.
     */
    private boolean isFirst;
    /**
     * Row order in the first list matches this list, so onItemClick reads the clicked name with
     * the position it is given.
     */
    private List<String> listLoc1;
    /**
     * Null until a first-list pick needs a second list, then replaced on each such pick.
     */
    private List<String> listLoc2;
    private ListView location1ListView;
    private ListView location2ListView;
    ImageView backButtonImageView;
    SearchLocationListAdapter adapter1;
    SearchLocationListAdapter adapter2;
    ArrayAdapter<String> arrayAdapter1;
    ArrayAdapter<String> arrayAdapter2;
    /**
     * Set on every first-list click and read again when a second-list row is clicked, so the
     * result carries both levels.
     */
    String loc1;
    String loc2;
    /**
     * The first-list row last painted in the highlight colour; the next click turns its text back
     * to white.
     */
    View previousClickedItemView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        // Runs after setContentView because findViewById can only find views once the layout is
        // inflated.
        init();
    }

    /**
     * Finds the views before setTitle and setListData1 run, since both of those write into them.
     */
    private void init(){
        isFirst = true;
        titleTextView = (TextView)findViewById(R.id.search_location_title_text);
        location1ListView = (ListView)findViewById(R.id.search_location_list1);
        location2ListView = (ListView)findViewById(R.id.search_location_list2);
        backButtonImageView = (ImageView)findViewById(R.id.search_location_backbutton);
        setTitle();
        setListData1();
        location1ListView.setOnItemClickListener(this);
        location2ListView.setOnItemClickListener(this);
        backButtonImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
       // Only the back button is registered for plain clicks, so the id check limits finish() to
       // that button.
       if(v.getId() == R.id.search_location_backbutton)
            finish();

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists report here, and the parent's id decides which list was tapped.
        if(parent.getId() == R.id.search_location_list1){
            Log.d("[Loc1]","clicked");
            // Stored before the branch so both the immediate result and a later second-list click
            // see the same value.
            loc1 = listLoc1.get(position);
            // Entries containing "광역시" or "특별시", or equal to "전체", have no second list and return
            // at once with loc2 null. For example, tapping "서울특별시" returns loc1 "서울특별시" and loc2
            // null.
            if(listLoc1.get(position).contains("광역시") || listLoc1.get(position).contains("특별시") ||
                    listLoc1.get(position).equals("전체") ){
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("loc1",loc1);
                bundle.putString("loc2",null);
                intent.putExtra("data",bundle);
                // The caller gets a Bundle under the "data" extra, with keys "loc1" and "loc2".
                setResult(Activity.RESULT_OK,intent);
                // finish() does not return from this method, so the highlight code below still
                // runs for this click.
                finish();
            }
            else
                setListData2(listLoc1.get(position));
            // Highlights the clicked row and keeps a reference to it. Later clicks also turn the
            // previous row's text back to white before replacing the reference.
            if(isFirst){
                ((TextView)(view.findViewById(R.id.search_location_list_textview))).setTextColor(getResources().getColor(R.color.colorThirdly));
                this.previousClickedItemView = view;
                isFirst = false;
            }
            else{
                ((TextView)(view.findViewById(R.id.search_location_list_textview))).setTextColor(getResources().getColor(R.color.colorThirdly));
                ((TextView)(this.previousClickedItemView.findViewById(R.id.search_location_list_textview))).setTextColor(Color.parseColor("#FFFFFF"));
                this.previousClickedItemView = view;
            }
        }
        else if(parent.getId() == R.id.search_location_list2){
            Intent intent = new Intent();
            // Position indexes listLoc2, the same list that adapter2 was built from.
            loc2 = listLoc2.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("loc1",loc1);
            bundle.putString("loc2",loc2);
            intent.putExtra("data",bundle);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }

    }

    private void setTitle(){
        // Uses the caller's "from" extra as the screen title.
        String from = getIntent().getStringExtra("from");
        titleTextView.setText(from);
    }

    /**
     * Fills the first list with 17 fixed names in display order and attaches them through
     * SearchLocationListAdapter.
     */
    private void setListData1(){
        listLoc1 = new ArrayList<String>();
        // At position 0 and ends the pick in onItemClick with loc2 null.
        listLoc1.add("전체");
        listLoc1.add("강원도");
        listLoc1.add("경기도");
        listLoc1.add("경상남도");
        listLoc1.add("경상북도");
        // Every name from here down to "인천광역시" ends the pick in onItemClick. The remaining names
        // open a second list.
        listLoc1.add("광주광역시");
        listLoc1.add("대구광역시");
        listLoc1.add("대전광역시");
        listLoc1.add("부산광역시");
        listLoc1.add("서울특별시");
        listLoc1.add("울산광역시");
        listLoc1.add("인천광역시");
        listLoc1.add("전라남도");
        listLoc1.add("전라북도");
        listLoc1.add("충청남도");
        listLoc1.add("충청북도");
        listLoc1.add("제주도");
        adapter1 = new SearchLocationListAdapter(this,listLoc1);
        arrayAdapter1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, listLoc1);
        location1ListView.setAdapter(adapter1);
    }

    /**
     * Builds the second list for the chosen first-level name by matching the exact string. It
     * needs a non-null argument, because a switch on a null String throws NullPointerException. A
     * name with no case gets a list holding only "전체".
     */
    private void setListData2(String from){

        if(listLoc2!=null&&listLoc2.size()!=0)
            listLoc2.clear();
        // A new list is built each time, and the new adapter below is built from it.
        listLoc2 = new ArrayList<String>();
        // "전체" is at position 0 of every second list, so choosing it returns loc2 as "전체" rather
        // than null.
        listLoc2.add("전체");
        // There are nine cases, one for each first-list name that does not end the pick, so every
        // name that reaches here has subdivisions.
        switch (from) {
            case "강원도":
             listLoc2.add("원주시");
             listLoc2.add("춘천시");
             listLoc2.add("강릉시");
             listLoc2.add("동해시");
             listLoc2.add("속초시");
             listLoc2.add("삼척시");
             listLoc2.add("홍천군");
             listLoc2.add("철원군");
             listLoc2.add("태백시");
             listLoc2.add("횡성군");
                listLoc2.add("평창군");
                listLoc2.add("영월군");
                listLoc2.add("정선군");
                listLoc2.add("인제군");
                listLoc2.add("고성군");
                listLoc2.add("양양군");
                listLoc2.add("화천군");
                break;
            case "경기도":
                listLoc2.add("수원시");
                listLoc2.add("고양시");
                listLoc2.add("용인시");
                listLoc2.add("성남시");
                listLoc2.add("부천시");
                listLoc2.add("안산시");
                listLoc2.add("화성시");
                listLoc2.add("남양주시");
                listLoc2.add("안양시");
                listLoc2.add("평택시");
                listLoc2.add("시흥시");
                listLoc2.add("파주시");
                listLoc2.add("의정부시");
                listLoc2.add("김포시");
                listLoc2.add("광주시");
                listLoc2.add("광명시");
                listLoc2.add("군포시");
                listLoc2.add("오산시");
                listLoc2.add("하남시");
                listLoc2.add("이천시");
                listLoc2.add("양주시");
                listLoc2.add("안성시");
                listLoc2.add("구리시");
                listLoc2.add("포천시");
                listLoc2.add("의왕시");
                listLoc2.add("여주시");
                listLoc2.add("양평군");
                listLoc2.add("동두천시");
                listLoc2.add("가평군");
                listLoc2.add("과천시");
                listLoc2.add("연천군");
                break;
            case "경상남도":
                listLoc2.add("창원시");
                listLoc2.add("김해시");
                listLoc2.add("진주시");
                listLoc2.add("양산시");
                listLoc2.add("거제시");
                listLoc2.add("통영시");
                listLoc2.add("사천시");
                listLoc2.add("밀양시");
                listLoc2.add("함안군");
                listLoc2.add("창녕군");
                listLoc2.add("거창군");
                listLoc2.add("고성군");
                listLoc2.add("합천군");
                listLoc2.add("하동군");
                listLoc2.add("남해군");
                listLoc2.add("함양군");
                listLoc2.add("산청군");
                listLoc2.add("의령군");
                break;
            case "경상북도":
                listLoc2.add("포항시");
                listLoc2.add("구미시");
                listLoc2.add("경산시");
                listLoc2.add("경주시");
                listLoc2.add("안동시");
                listLoc2.add("김천시");
                listLoc2.add("칠곡군");
                listLoc2.add("영주시");
                listLoc2.add("상주시");
                listLoc2.add("영천시");
                listLoc2.add("문경시");
                listLoc2.add("의성군");
                listLoc2.add("울진군");
                listLoc2.add("예천군");
                listLoc2.add("청도군");
                listLoc2.add("성주군");
                listLoc2.add("영덕군");
                listLoc2.add("고령군");
                listLoc2.add("봉화군");
                listLoc2.add("청송군");
                listLoc2.add("군위군");
                listLoc2.add("영양군");
                listLoc2.add("울릉군");
                break;
            case "전라남도":
                listLoc2.add("여수시");
                listLoc2.add("순천시");
                listLoc2.add("목포시");
                listLoc2.add("광양시");
                listLoc2.add("나주시");
                listLoc2.add("무안군");
                listLoc2.add("해남군");
                listLoc2.add("고흥군");
                listLoc2.add("화순군");
                listLoc2.add("영암군");
                listLoc2.add("영광군");
                listLoc2.add("완도군");
                listLoc2.add("담양군");
                listLoc2.add("장성군");
                listLoc2.add("보성군");
                listLoc2.add("장흥군");
                listLoc2.add("신안군");
                listLoc2.add("강진군");
                listLoc2.add("함평군");
                listLoc2.add("진도군");
                listLoc2.add("곡성군");
                listLoc2.add("구례군");
                break;
            case "전라북도":
                listLoc2.add("전주시");
                listLoc2.add("익산시");
                listLoc2.add("군산시");
                listLoc2.add("정읍시");
                listLoc2.add("완주군");
                listLoc2.add("김제시");
                listLoc2.add("남원시");
                listLoc2.add("고창군");
                listLoc2.add("부안군");
                listLoc2.add("순창군");
                listLoc2.add("임실군");
                listLoc2.add("무주군");
                listLoc2.add("진안군");
                listLoc2.add("장수군");
                break;
            case "충청남도":
                listLoc2.add("천안시");
                listLoc2.add("아산시");
                listLoc2.add("서산시");
                listLoc2.add("당진시");
                listLoc2.add("논산시");
                listLoc2.add("공주시");
                listLoc2.add("홍성군");
                listLoc2.add("보령시");
                listLoc2.add("예산군");
                listLoc2.add("부여군");
                listLoc2.add("태안군");
                listLoc2.add("금산군");
                listLoc2.add("서천군");
                listLoc2.add("계룡시");
                listLoc2.add("청양군");
                break;
            case "충청북도":
                listLoc2.add("청주시");
                listLoc2.add("충주시");
                listLoc2.add("제천시");
                listLoc2.add("음성군");
                listLoc2.add("진천군");
                listLoc2.add("옥천군");
                listLoc2.add("영동군");
                listLoc2.add("괴산군");
                listLoc2.add("증평군");
                listLoc2.add("보은군");
                listLoc2.add("단양군");
                break;
            case "제주도":
                listLoc2.add("서귀포시");
                listLoc2.add("제주시");
                break;
        }
        // Setting a new adapter replaces whatever the second list showed for the previous
        // first-list pick.
        adapter2 = new SearchLocationListAdapter(this,listLoc2);
        arrayAdapter2 = new ArrayAdapter<String> (this,
                android.R.layout.simple_list_item_1, listLoc2);
        location2ListView.setAdapter(adapter2);
        arrayAdapter2.notifyDataSetChanged();
    }
}
