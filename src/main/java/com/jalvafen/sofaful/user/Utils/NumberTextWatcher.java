package com.jalvafen.sofaful.user.Utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;

/**
 * Groups the digits of a number field by thousands while the user types: "12345" becomes
 * "12,345". Readers strip the commas before parsing.
 */
public class NumberTextWatcher implements TextWatcher {
    private DecimalFormat decimalFormat = new DecimalFormat("#,###");
    private String result = "";
    private EditText editText;

    public NumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setText fires this watcher again with text equal to result, which stops there, so there
        // is no loop.
        if(!TextUtils.isEmpty(s.toString()) && !s.toString().equals(result)){
            result = decimalFormat.format(Double.parseDouble(s.toString().replaceAll(",","")));
            editText.setText(result);
            editText.setSelection(result.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
