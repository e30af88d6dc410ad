/*
 * Shows a receipt for the order held in the shared NotificationHelper.currentOrder: its details
 * one per line and its total as a rupee amount, after which the receipt panel bounces into view.
 * With no current order, the products text is set to an empty string and the amount view keeps
 * whatever text the layout gives it.
 */
package com.brivador.groceryshopping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.OrderRecord;
import app.util.NotificationHelper;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.brivador.groceryshopping.R;

public class ReceiptActivity extends AppCompatActivity {

    public TextView amountView;
    public RelativeLayout receiptLayout;
    public StringBuilder receiptBuilder;
    public TextView productsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        receiptLayout = findViewById(R.id.rlReceipt);
        productsView = findViewById(R.id.tvProducts);
        amountView = findViewById(R.id.tvAmount);
        receiptBuilder = new StringBuilder();
        // This static is read once here, so a change to it after onCreate is not reflected on
        // screen.
        OrderRecord currentOrder = NotificationHelper.currentOrder;
        if (currentOrder != null) {
            // Details are comma-separated and printed one per line. For example, "Milk,Bread"
            // becomes "Milk\nBread\n" with a trailing newline. An empty value gives a single blank
            // line.
            String[] orderNotes = currentOrder.getDetails().split(",");
            for (int i = 0; i < orderNotes.length; i++) {
                receiptBuilder.append(orderNotes[i]).append("\n");
            }
        }
        productsView.setText(receiptBuilder.toString());
        if (NotificationHelper.currentOrder != null) {
            // The total is shown as the amount, so "450" reads "Rs 450 /-".
            amountView.setText("Rs ".concat(NotificationHelper.currentOrder.getTotal()).concat(" /-"));
        }
        // The bounce starts after a 100 ms delay and lasts 1000 ms. The panel is made visible in
        // the same pass.
        YoYo.with(Techniques.BounceInUp).delay(100).duration(1000).repeat(0).playOn(receiptLayout);
        receiptLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button acts like the system back button.
                ReceiptActivity.this.onBackPressed();
            }
        });
    }

}
