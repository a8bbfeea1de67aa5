/*
 * Shows a three-choice filter dialog for one of two callers, picked by which constructor built it.
 * With a ListShopMatched caller, onCreate marks the radio for its current index_filter. A row tap
 * then stores 1, 2 or 3 in index_filter, calls FilterData and dismisses. With a ChatlistFragment
 * caller, onCreate puts the three given labels into the text views, and a tap passes a 0-based
 * index to setIndexFilter while the dialog stays open. Each tap also redraws the three radio
 * backgrounds so only the tapped one uses ic_radio.
 */
package com.jalvafen.sofaful.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class CustomFilterDialog extends Dialog {

    /**
     * Labels for the three rows; they are written to the text views only when a ChatlistFragment
     * caller is set.
     */
    private String txt1;
    private String txt2;
    private String txt3;
    private TextView textView;
    private TextView textView1;
    private TextView textView2;
    private RadioButton radioButton;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private LinearLayout dialLayout;
    private LinearLayout dialLayout1;
    private LinearLayout dialLayout2;
    /**
     * Each constructor assigns exactly one of chatlistfragment and fragment, and onCreate and
     * every click handler branch on whether chatlistfragment is null.
     */
    private ChatlistFragment chatlistfragment=null;
    private ListShopMatched fragment;

    public CustomFilterDialog(@NonNull Context context,String t1,String t2,String t3,ChatlistFragment fragment1)
    {
        super(context);
        txt1=t1;
        txt2=t2;
        txt3=t3;
        chatlistfragment=fragment1;
    }
    public CustomFilterDialog(@NonNull Context context, String t1, String t2, String t3, ListShopMatched fragment1)
    {
        super(context);
        txt1=t1;
        txt2=t2;
        txt3=t3;
        fragment=fragment1;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window's attributes and turns on dim-behind at 0.6, so
        // the screen under the dialog is darkened.
        WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
        layoutParams.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount=0.6f;
        getWindow().setAttributes(layoutParams);
        setContentView(R.layout.filter_dialog);
        radioButton = (RadioButton) findViewById(R.id.dialradio1);
        radioButton1 = (RadioButton) findViewById(R.id.dialradio2);
        radioButton2 = (RadioButton) findViewById(R.id.dialradio3);
        textView=(TextView)findViewById(R.id.dialtxt1);
        textView1=(TextView)findViewById(R.id.dialtxt2);
        textView2=(TextView)findViewById(R.id.dialtxt3);
        dialLayout = (LinearLayout) findViewById(R.id.diallayout1);
        dialLayout1 = (LinearLayout) findViewById(R.id.diallayout2);
        dialLayout2 = (LinearLayout) findViewById(R.id.diallayout3);
        // On the ListShopMatched path index_filter is 1-based. A value outside 1 to 3 matches no
        // case and leaves the radio backgrounds as the layout set them. The given labels are not
        // shown on this path.
        if (chatlistfragment==null)
        {
            switch (fragment.index_filter)
            {
                case 1:
                    radioButton.setBackgroundResource(R.drawable.ic_radio);
                    radioButton1.setBackgroundResource(R.drawable.ic_radio_open);
                    radioButton2.setBackgroundResource(R.drawable.ic_radio_open);
                    break;
                case 2:
                    radioButton.setBackgroundResource(R.drawable.ic_radio_open);
                    radioButton1.setBackgroundResource(R.drawable.ic_radio);
                    radioButton2.setBackgroundResource(R.drawable.ic_radio_open);
                    break;
                case 3:
                    radioButton.setBackgroundResource(R.drawable.ic_radio_open);
                    radioButton1.setBackgroundResource(R.drawable.ic_radio_open);
                    radioButton2.setBackgroundResource(R.drawable.ic_radio);
                    break;
            }

        }
        else if (chatlistfragment!=null)
        {
            textView.setText(txt1);
            textView1.setText(txt2);
            textView2.setText(txt3);
        }


        // Each row listener draws its own radio as selected. On the ListShopMatched path it writes
        // 1, 2 or 3 before calling FilterData, so the fragment filters on the new value, and then
        // closes the dialog.
        dialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                radioButton.setBackgroundResource(R.drawable.ic_radio);
                radioButton1.setBackgroundResource(R.drawable.ic_radio_open);
                radioButton2.setBackgroundResource(R.drawable.ic_radio_open);

                if (chatlistfragment==null)
                {
                    fragment.index_filter=1;
                    fragment.FilterData();
                    dismiss();
                }
                else
                {
                    // The chat list takes 0-based indexes, so the first row sends 0 where the
                    // other path stores 1.
                    chatlistfragment.setIndexFilter(0);
                }


            }
        });
        dialLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton.setBackgroundResource(R.drawable.ic_radio_open);
                radioButton1.setBackgroundResource(R.drawable.ic_radio);
                radioButton2.setBackgroundResource(R.drawable.ic_radio_open);

                if (chatlistfragment==null)
                {
                    fragment.index_filter=2;
                    fragment.FilterData();
                    dismiss();
                }
                else
                {
                    chatlistfragment.setIndexFilter(1);
                }
            }
        });
        dialLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButton.setBackgroundResource(R.drawable.ic_radio_open);
                radioButton1.setBackgroundResource(R.drawable.ic_radio_open);
                radioButton2.setBackgroundResource(R.drawable.ic_radio);

                if (chatlistfragment==null)
                {
                    fragment.index_filter=3;
                    fragment.FilterData();
                    dismiss();
                }
                else
                {
                    chatlistfragment.setIndexFilter(2);
                }

            }
        });

    }
}
