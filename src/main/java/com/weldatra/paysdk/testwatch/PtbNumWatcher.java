/*
 * Only afterTextChanged does work, because the two earlier TextWatcher hooks are empty. The
 * payable text is therefore set once per edit, from the field's final contents.
 */
package com.weldatra.paysdk.testwatch;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 充值数量输入框的监听：1 平台币 = 1 元，把输入的数量同步到应付金额。
 * 空输入或不是数字时金额为 "0"，购买时 AddPtbMoneyActivity 会提示重新输入。
 */
public class PtbNumWatcher implements TextWatcher {
    /**
     * This is the only view the watcher writes to; the other constructor arguments are not stored.
     */
    private final TextView txtPayRmb;

    /**
     * @param txtPayRmb 应付金额
     * @param btnAddPtb 购买按钮：是否能买由 AddPtbMoneyActivity 决定，这里不改它
     * @param edtPtbNum 数量输入框：数量从 afterTextChanged 的文字读取
     */
    public PtbNumWatcher(TextView txtPayRmb, Button btnAddPtb, EditText edtPtbNum) {
        this.txtPayRmb = txtPayRmb;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String num = s.toString().trim();
        int amount;
        try {
            // Whitespace is trimmed first: " 12 " shows 12, an empty field shows 0, and "-5"
            // parses and shows -5.
            amount = num.length() == 0 ? 0 : Integer.parseInt(num);
        } catch (NumberFormatException e) {
            // Letters, or a value beyond int range such as "99999999999", throw
            // NumberFormatException and show 0.
            amount = 0;
        }
        txtPayRmb.setText(String.valueOf(amount));
    }
}
