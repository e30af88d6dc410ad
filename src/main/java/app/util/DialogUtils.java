/*
 * Shows user-facing messages: a short toast in red and white, and three custom dialogs built the
 * same way. Each dialog inflates its own layout into an AlertDialog styled with DialogAnimation
 * and makes the window background transparent so only the layout is drawn. It then blocks
 * cancelling and shows the dialog, and only after that finds the views and wires their listeners.
 * An OK button closes each dialog; the order-success dialog adds a second button that closes it
 * and opens ReceiptActivity.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.blankj.utilcode.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.brivador.groceryshopping.R;
import com.brivador.groceryshopping.activity.ReceiptActivity;

import java.util.Objects;

public class DialogUtils {

    /**
     * Both colours are read from the passed context's resources before the message is given to
     * ToastUtils.
     */
    public static void showSnackbar(Context context, String message) {

        ToastUtils.getDefaultMaker().setBgColor(context.getResources().getColor(R.color.colorRed));
        ToastUtils.getDefaultMaker().setTextColor(context.getResources().getColor(R.color.colorWhite));
        ToastUtils.showShort(message);
    }

    public static void showNoInternetDialog(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with a null parent means the root layout's own width and height attributes are
        // not applied, and the dialog window sizes the view instead.
        View alertDialogView = layoutInflater.inflate(R.layout.no_internet_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogAnimation).create();
        dialog.setView(alertDialogView);
        Window window = dialog.getWindow();
        // Throws NullPointerException at this point if the dialog has no window, rather than
        // failing later at the background call.
        Objects.requireNonNull(window);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // With cancelling blocked, back presses and taps outside the dialog are ignored, so the OK
        // listener below is the only way to close it.
        dialog.setCancelable(false);
        dialog.show();
        ImageView ivImage = alertDialogView.findViewById(R.id.ivImage);
        TextView btnOk = alertDialogView.findViewById(R.id.btnOkSimpleDialog);

        // The wobble starts 500 ms after this call and runs for 1000 ms, and repeat(0) plays it
        // once with no repeats.
        YoYo.with(Techniques.Wobble).delay(500).duration(1000).repeat(0).playOn(ivImage);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Built the same way as showNoInternetDialog; the given title and message go into the layout's
     * two text views after the dialog is shown.
     */
    public static void showSimpleDialog(Context context, String title, String message) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View alertDialogView = layoutInflater.inflate(R.layout.simple_message_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogAnimation).create();
        dialog.setView(alertDialogView);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();
        TextView tvTitle = alertDialogView.findViewById(R.id.tvTitleSimpleDialog);
        TextView tvMessage = alertDialogView.findViewById(R.id.tvMessageSimpleDialog);
        TextView btnOkSimpleDialog = alertDialogView.findViewById(R.id.btnOkSimpleDialog);
        tvTitle.setText(title);
        tvMessage.setText(message);

        btnOkSimpleDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * context is final so that the receipt listener can use it. It should be an Activity, since
     * starting an activity from any other context without FLAG_ACTIVITY_NEW_TASK throws.
     */
    public static void showOrderSuccessDialog(final Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View alertDialogView = layoutInflater.inflate(R.layout.order_successful_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.DialogAnimation).create();

        dialog.setView(alertDialogView);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();
        ImageView ivTick = alertDialogView.findViewById(R.id.ivImage);
        TextView btnOkSimpleDialog = alertDialogView.findViewById(R.id.btnOkSimpleDialog);
        TextView btnViewReceipt = alertDialogView.findViewById(R.id.btnViewReceipt);
        // Loads the bundled check image into the tick view; DiskCacheStrategy.ALL caches both the
        // source and the transformed result.
        Glide.with(context)
                .load(R.drawable.check)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivTick);
        btnOkSimpleDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnViewReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog first, then opens ReceiptActivity with no extras, so this call
                // passes no order data to the receipt screen.
                dialog.dismiss();
                context.startActivity(new Intent(context, ReceiptActivity.class));
            }
        });
    }
}
