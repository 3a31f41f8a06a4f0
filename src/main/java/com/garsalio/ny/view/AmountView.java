/*
 * Builds a row of three TextViews in code and listens for clicks on the outer two. A click
 * computes the next amount and drops it if it falls outside 0..100; otherwise it shows the amount
 * through setAmount and then notifies the listener. setAmount alone neither checks the range nor
 * notifies.
 */
package com.garsalio.ny.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A − / value / ＋ picker: each tap moves the amount by 1 within 0..100 and reports it.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

    private float amount;
    private OnAmountChangeListener mListener;
    private final TextView tvAmount;
    private final TextView btnDecrease;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        btnDecrease = addCell("−");
        tvAmount = addCell("0");
        addCell("＋");
        btnDecrease.setOnClickListener(this);
        // Child 2 is the ＋ cell. onClick treats any view that isn't btnDecrease as an increment.
        getChildAt(2).setOnClickListener(this);
    }

    private TextView addCell(String text) {
        TextView tv = new TextView(getContext());
        // 8 dp in pixels, so cells get 16 dp padding at the sides and 8 dp above and below.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad * 2, pad, pad * 2, pad);
        tv.setTextSize(16);
        tv.setText(text);
        addView(tv);
        return tv;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
        // "0.#" drops a zero fraction and rounds to one decimal: 3.0 shows "3" and 2.56 shows
        // "2.6".
        tvAmount.setText(new DecimalFormat("0.#").format(amount));
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    @Override
    public void onClick(View v) {
        float next = v == btnDecrease ? amount - 1 : amount + 1;
        // At 0 the − tap and at 100 the ＋ tap change nothing and notify no one.
        if (next < 0 || next > 100) {
            return;
        }
        setAmount(next);
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, float amount);
    }
}
