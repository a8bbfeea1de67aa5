package com.jalvafen.sofaful.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * View-only terms: "term_num" 0 is the terms of service, 1 the privacy policy. The texts are
 * SNSTermsActivity's: its onCreate builds the agreement screen, whose setData fills strs_term1
 * (39 clauses) and strs_term2 (16), and this screen then shows the chosen document on its own
 * layout, with the clause headings the agreement screen shows.
 */
public class TermsActivity extends SNSTermsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int term_num = getIntent().getIntExtra("term_num", 0);
        String[] strs = term_num == 0 ? strs_term1 : strs_term2;
        // The terms number their clauses from the first entry; the privacy policy's entry 0 is
        // its preamble.
        int first = term_num == 0 ? 1 : 0;
        String text = (term_num == 0 ? tv1_version_date : tv2_version_date).getText().toString();
        for (int i = 0; i < strs.length; i++) {
            text += "\n\n" + (i + first > 0 ? "제" + (i + first) + "조\n" : "") + strs[i];
        }

        setContentView(R.layout.activity_terms);
        ((TextView) findViewById(R.id.terms_view_title_tv)).setText(term_num == 0 ? "서비스 이용 약관" : "개인정보취급방침");
        ((TextView) findViewById(R.id.terms_view_tv)).setText(text);
        ((ImageButton) findViewById(R.id.terms_view_back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
