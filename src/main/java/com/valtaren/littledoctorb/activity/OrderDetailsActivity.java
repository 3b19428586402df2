/*
 * Reuses the prediagnosis details screen, then, after the parent's Process, relabels
 * order_details_ok with R.string.jiedan on an R.color.bulee background.
 */
package com.valtaren.littledoctorb.activity;

import android.widget.Button;

import com.valtaren.littledoctorb.R;

/**
 * 订单详情（接单）
 */
public class OrderDetailsActivity extends PrediagnosisDetailsActivity {

    @Override
    protected void Process() {
        super.Process();
        Button order_details_ok = (Button) findViewById(R.id.order_details_ok);
        order_details_ok.setText(R.string.jiedan);
        order_details_ok.setBackground(getResources().getDrawable(R.color.bulee));
    }
}
