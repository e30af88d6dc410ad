/*
 * Collects a grocery order built around a photo of a shopping list. The user crops an image, fills
 * in contact details, picks a delivery window or urgent delivery, may verify a promo code, then
 * confirms. onCreate wires every listener. The listeners share state through the fields
 * imageBytes, deliveryTime, isFastDelivery and promoCode, which the confirm handler reads.
 * Confirming validates the form, checks login status and uploads the image as a ParseFile; only
 * after that upload succeeds does saveOrder store a ShoppingLists row referencing the file and its
 * URL.
 */
package com.brivador.groceryshopping.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.model.OrderRecord;
import app.util.DialogUtils;
import app.util.NotificationHelper;
import app.util.PreferenceStore;

import app.base.LoginStatusChecker;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.brivador.groceryshopping.R;
import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Objects;

public class UploadListActivity extends AppCompatActivity {

    public TextView selectedTimeText;
    public ImageButton deliveryTimeButton;
    public CheckBox fastDeliveryCheckBox;
    public ProgressBar progressBar;
    public RelativeLayout promoCodeLayout;
    public ImageView selectedImageView;
    public Button confirmButton;

    /**
     * Set by the fast-delivery checkbox and read when the order is built. While it is true, the
     * delivery-window dialog will not open.
     */
    public Boolean isFastDelivery = false;
    /**
     * Empty until a window is chosen, "Urgent" while fast delivery is checked, otherwise the text
     * of the chosen window's string resource.
     */
    public String deliveryTime = "";
    public EditText nameInput;
    public EditText phoneInput;
    public EditText addressInput;
    public EditText notesInput;
    /**
     * Stays empty until the backend accepts a code. A non-empty value stops the promo dialog from
     * opening again.
     */
    public String promoCode = "";
    public TextView promoCodeText;
    /**
     * Replaced with a new record on every confirm tap, then filled and passed to saveOrder once
     * the image upload finishes.
     */
    public OrderRecord order;
    /**
     * Null until a crop result is read in onActivityResult. The confirm handler refuses to
     * continue while it is null.
     */
    public byte[] imageBytes = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_list_activty);
        selectedTimeText = findViewById(R.id.tvSelectedTime);
        deliveryTimeButton = findViewById(R.id.btnDeliveryTime);
        nameInput = findViewById(R.id.etCustomerName);
        phoneInput = findViewById(R.id.etCustomerPhone);
        addressInput = findViewById(R.id.etCustomerAddress);
        notesInput = findViewById(R.id.etOrderNotes);
        fastDeliveryCheckBox = findViewById(R.id.cbExtraFastDelivery);
        promoCodeText = findViewById(R.id.tvPromoCode);
        progressBar = findViewById(R.id.avlOrder);
        promoCodeLayout = findViewById(R.id.rlPromoCode);
        selectedImageView = findViewById(R.id.ivSelectedImage);
        confirmButton = findViewById(R.id.btnConfirmOrder);


        // Hour and minute are read once, when the screen is created, and captured by the listeners
        // below. The window dialog therefore reflects the time the screen opened, not the time it
        // is tapped.
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        final int minute = Calendar.getInstance().get(Calendar.MINUTE);

        //24 Hours Mode = after 17:00 (5 p.m to Midnight)
        if (hour > 17 || hour == 17 && minute > 0){
            // At 17:00 exactly, hour is 17 and minute is 0, so the box stays enabled. At 17:01 or
            // 18:30 the condition holds and urgent delivery cannot be chosen.
            fastDeliveryCheckBox.setEnabled(false);
        }

        // Contact fields are prefilled from stored profile values and can still be edited before
        // confirming.
        nameInput.setText(PreferenceStore.getFullName(this));
        phoneInput.setText(PreferenceStore.getPhone(this));
        addressInput.setText(PreferenceStore.getAddress(this));

        fastDeliveryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    isFastDelivery = true;
                    // Making the button unclickable, together with the isFastDelivery check in its
                    // listener, keeps the window dialog from replacing "Urgent".
                    deliveryTimeButton.setClickable(false);
                    selectedTimeText.setText(getResources().getString(R.string.quick_delivery_message));
                    deliveryTime = "Urgent";
                }else {
                    isFastDelivery = false;
                    deliveryTimeButton.setClickable(true);
                    selectedTimeText.setText(getResources().getString(R.string.select_delivery_time));
                    // Unchecking clears deliveryTime, so an earlier window choice has to be picked
                    // again.
                    deliveryTime = "";
                }
            }
        });

        deliveryTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDelivery){
                    final View selectListLayout = LayoutInflater.from(UploadListActivity.this).inflate(R.layout.select_delivery_time_dialog,null);
                    final AlertDialog dialog = new AlertDialog.Builder(UploadListActivity.this,R.style.DialogAnimation).create();
                    dialog.setView(selectListLayout);
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    // The dialog cannot be cancelled, so its OK button is the only way to close
                    // it.
                    dialog.setCancelable(false);
                    dialog.show();
                    final RadioGroup group = selectListLayout.findViewById(R.id.radioGroupTime);
                    final RelativeLayout rlBookOrder = selectListLayout.findViewById(R.id.rlBookOrder);
                    // disable the delivery windows that have already started
                    final int now = hour * 60 + minute;
                    // now counts minutes since midnight, and group children 0 to 3 are the four
                    // windows in order. At 12:30, now is 750, which is above 660 and at most 840,
                    // so the first two are disabled. At 8:00 exactly, now is 480, which is not
                    // above 480, so none are disabled.
                    if (now > 8 * 60){
                        if (now <= 11 * 60){
                            View rb1 = group.getChildAt(0);
                            rb1.setEnabled(false);
                        }else if (now > 11 * 60){
                            if (now <= 14 * 60){
                                View rb1 = group.getChildAt(0);
                                rb1.setEnabled(false);
                                View rb2 = group.getChildAt(1);
                                rb2.setEnabled(false);
                            }else if (now > 14 * 60){
                                if (now <= 17 * 60){
                                    View rb1 = group.getChildAt(0);
                                    rb1.setEnabled(false);
                                    View rb2 = group.getChildAt(1);
                                    rb2.setEnabled(false);
                                    View rb3 = group.getChildAt(2);
                                    rb3.setEnabled(false);
                                }else if (now > 17 * 60){
                                    // The rest of the day, until midnight.
                                    if (now < 24 * 60){
                                        View rb1 = group.getChildAt(0);
                                        rb1.setEnabled(false);
                                        View rb2 = group.getChildAt(1);
                                        rb2.setEnabled(false);
                                        View rb3 = group.getChildAt(2);
                                        rb3.setEnabled(false);
                                        View rb4 = group.getChildAt(3);
                                        rb4.setEnabled(false);
                                        // With all four windows disabled, any window chosen
                                        // earlier is cleared, because it can no longer be
                                        // delivered today.
                                        deliveryTime = "";
                                    }
                                }
                            }
                        }
                    }
                    // This test uses the hour alone, so the panel appears from 17:00 exactly, one
                    // minute before all four windows become disabled.
                    if (hour >= 17){
                        rlBookOrder.setVisibility(View.VISIBLE);
                    }
                    group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // The text shown and the value stored come from the same string
                            // resource, so saveOrder stores the display text of the window.
                            switch (checkedId){
                                case R.id.rbFirst:
                                    selectedTimeText.setText(getResources().getString(R.string.WindowOne));
                                    deliveryTime = getResources().getString(R.string.WindowOne);
                                    break;
                                case R.id.rbSecond:
                                    selectedTimeText.setText(getResources().getString(R.string.WindowTwo));
                                    deliveryTime = getResources().getString(R.string.WindowTwo);
                                    break;
                                case R.id.rbThird:
                                    selectedTimeText.setText(getResources().getString(R.string.WindowThree));
                                    deliveryTime = getResources().getString(R.string.WindowThree);
                                    break;
                                case R.id.rbFourth:
                                    selectedTimeText.setText(getResources().getString(R.string.WindowFourth));
                                    deliveryTime = getResources().getString(R.string.WindowFourth);
                                    break;
                            }
                        }
                    });
                    selectListLayout.findViewById(R.id.btnOkSimpleDialog).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        promoCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a code is verified, tapping this row does nothing, so the accepted code
                // cannot be changed from this screen.
                if (promoCode.isEmpty()){
                    final View layout = LayoutInflater.from(UploadListActivity.this).inflate(R.layout.promo_code_dialog,null);
                    final AlertDialog dialog = new AlertDialog.Builder(UploadListActivity.this,R.style.DialogAnimation).create();
                    dialog.setView(layout);
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(false);
                    dialog.show();
                    final EditText promoCodeInput = layout.findViewById(R.id.etPromoCode);
                    final TextView closeLayout = layout.findViewById(R.id.btnClose);
                    final TextView verifyButton = layout.findViewById(R.id.btnVerify);
                    final ProgressBar progressBar = layout.findViewById(R.id.aviPromo);
                    verifyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String code = promoCodeInput.getText().toString();
                            if (!code.isEmpty()){
                                // Both dialog buttons are made unclickable while the query runs,
                                // so the dialog cannot be closed and the code cannot be sent
                                // twice. The failure branch turns them back on.
                                verifyButton.setClickable(false);
                                closeLayout.setClickable(false);
                                progressBar.setVisibility(View.VISIBLE);
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("PromoCodes");
                                query.whereEqualTo("isLive",true);
                                // The entered text is used as the object id, limited to rows with
                                // isLive true; getInBackground drops that constraint, so the row's
                                // flag is checked too. Any error, including no match, is treated as
                                // an invalid code.
                                query.getInBackground(code, new GetCallback<ParseObject>() {
                                    @Override
                                    public void done(ParseObject object, ParseException e) {
                                        if (e == null && object.getBoolean("isLive")){
                                            promoCode = code;
                                            promoCodeText.setText(promoCode);
                                            progressBar.setVisibility(View.GONE);
                                            dialog.dismiss();
                                        }else {
                                            promoCode = "";
                                            promoCodeText.setText("---");
                                            progressBar.setVisibility(View.GONE);
                                            // The dialog stays open with the error on the input,
                                            // so another code can be tried.
                                            promoCodeInput.setError("Invalid Code");
                                            verifyButton.setClickable(true);
                                            closeLayout.setClickable(true);
                                        }
                                    }
                                });
                            }else {
                                // Blank input never reaches the backend; only the error on the
                                // field is shown.
                                promoCodeInput.setError("Enter Code");
                            }
                        }
                    });
                    closeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field values are read on each tap and captured by the callbacks below, so edits
                // made while the upload runs do not change this order.
                order = new OrderRecord();
                String customerName = nameInput.getText().toString();
                String customerPhone = phoneInput.getText().toString();
                String customerAddress = addressInput.getText().toString();
                String customerNotes = notesInput.getText().toString();
                // Checks run in this order, and only the first failure is reported: image, name,
                // phone, address, then location.
                if (imageBytes == null){
                    DialogUtils.showSnackbar(UploadListActivity.this,"Select Image");
                }else if (customerName.isEmpty()){
                    nameInput.setError("Name Required");
                }else if (customerPhone.isEmpty()){
                    phoneInput.setError("Phone Required");
                }else if (customerAddress.isEmpty()){
                    addressInput.setError("Address Required");
                }else if (!PreferenceStore.getLocation(UploadListActivity.this).toLowerCase().contains("islamabad")
                        && !PreferenceStore.getLocation(UploadListActivity.this).toLowerCase().contains("rawalpindi")
                        && !PreferenceStore.getLocation(UploadListActivity.this).toLowerCase().contains("pindi")){
                    // Location passes if the lowercased stored value contains any of the three
                    // names. For example, "Rawalpindi, Punjab" becomes "rawalpindi, punjab" and
                    // matches.
                    Snackbar.make(findViewById(android.R.id.content),"Our service is currently available in Islamabad & Rawalpindi only.",Snackbar.LENGTH_SHORT).show();
                    confirmButton.setClickable(true);
                }
                else {
                    // The order is sent only when the checker passes true. False shows the
                    // no-internet dialog and leaves the button usable.
                    LoginStatusChecker.check(new Utils.Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean result) {
                            if (result){
                                // The button stays disabled from here until the screen finishes or
                                // a save fails, which blocks duplicate orders.
                                confirmButton.setClickable(false);
                                progressBar.setVisibility(View.VISIBLE);
                                // Each value goes into the setter whose getter saveOrder reads for
                                // that column.
                                order.setCustomerName(customerName);
                                order.setCustomerPhone(customerPhone);
                                order.setCustomerAddress(customerAddress);
                                order.setCustomerNotes(customerNotes);
                                order.setPromoCode(promoCode);
                                order.setDeliveryTime(deliveryTime);
                                order.setFastDelivery(isFastDelivery);
                                order.setDelivered(false);
                                order.setCompleted(false);
                                // The cropped image bytes are wrapped in a ParseFile named
                                // ImagePath and uploaded before the order row is created.
                                final ParseFile file = new ParseFile("ImagePath", imageBytes);
                                // saveOrder is called from this callback once the file is saved,
                                // so its URL is there to read.
                                file.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null){
                                            saveOrder(order,file);
                                        }else {
                                            // If the upload fails, no row is written. The spinner
                                            // is hidden and the button is re-enabled so the user
                                            // can retry.
                                            progressBar.setVisibility(View.GONE);
                                            confirmButton.setClickable(true);
                                            DialogUtils.showSnackbar(UploadListActivity.this,"Something went wrong");
                                        }
                                    }
                                });
                            }else {
                                DialogUtils.showNoInternetDialog(UploadListActivity.this);
                                confirmButton.setClickable(true);
                            }
                        }
                    });
                }
            }
        });



        findViewById(R.id.cvImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the crop screen with guidelines, theme colours, auto zoom and multi-touch.
                // Its result returns to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.ActivityBuilder builder = CropImage.activity();
                builder.setGuidelines(CropImageView.Guidelines.ON);
                builder.setActivityTitle("FreshCart");
                builder.setBorderCornerColor(getResources().getColor(R.color.colorPrimary));
                builder.setBorderLineColor(getResources().getColor(R.color.colorPrimary));
                builder.setAutoZoomEnabled(true);
                builder.setGuidelinesColor(getResources().getColor(R.color.colorPrimaryLight));
                builder.setMultiTouchEnabled(true);
                builder.start(UploadListActivity.this);
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon behaves exactly like the system back action.
                onBackPressed();
            }
        });

    }

    /**
     * Maps the record's getters onto ShoppingLists columns, plus the stored coordinates as
     * location and the stored email as user. The file must already be saved, because its URL is
     * read here.
     */
    public void saveOrder(OrderRecord order, ParseFile file){
        final ParseObject customerOrder = new ParseObject("ShoppingLists");
        customerOrder.put("customerName",order.getCustomerName());
        customerOrder.put("customerAddress",order.getCustomerAddress());
        customerOrder.put("customerPhone",order.getCustomerPhone());
        customerOrder.put("deliveryTime",order.getDeliveryTime());
        customerOrder.put("promoCode",order.getPromoCode());
        customerOrder.put("customerNotes",order.getCustomerNotes());
        customerOrder.put("fastDelivery",order.getFastDelivery());
        // From the confirm handler both flags are always false, so a new order starts neither
        // completed nor delivered.
        customerOrder.put("isCompleted",order.getCompleted());
        customerOrder.put("isDelivered",order.getDelivered());
        customerOrder.put("shoppingList",file);
        // Both the file reference and its URL string are stored, so readers can use either column.
        customerOrder.put("shoppingListUrl",file.getUrl());
        customerOrder.put("location", PreferenceStore.getCoordinates(this));
        customerOrder.put("user",PreferenceStore.getEmail(this));
        // After the save callback the progress bar is hidden and a toast is shown. The screen
        // finishes 2000 ms later, which leaves the toast visible while this screen is still open.
        // A row that was not saved keeps the screen open for another try.
        customerOrder.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null){
                    // A failed save leaves the uploaded file in place but writes no row. The
                    // button is re-enabled so the whole confirm flow can run again.
                    progressBar.setVisibility(View.GONE);
                    confirmButton.setClickable(true);
                    DialogUtils.showSnackbar(UploadListActivity.this,"Something went wrong");
                    return;
                }
                // The notification is recorded before the progress bar is hidden and the toast is
                // shown, and only on a successful save.
                NotificationHelper.saveNotificationForUser(UploadListActivity.this,"Your shopping list has been received -FreshCart");
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UploadListActivity.this, "Shopping List uploaded successfully.", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Reads the whole file into memory in chunks of up to 16384 bytes, until read returns -1. For
     * example, a 40000-byte file might arrive as 16384, 16384 and 7232 bytes. An IOException from
     * opening or reading goes to the caller.
     */
    public final byte[] readFileBytes(String fileName) throws IOException {
        File file = new File(fileName);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int bytesRead;
        while ((bytesRead = bufferedInputStream.read(buffer, 0, buffer.length)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        bufferedInputStream.close();
        // The collected bytes are returned as one array the size of the file, which the confirm
        // handler uploads as is.
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first keeps the base activity's own result handling in place before the
        // crop result is checked.
        super.onActivityResult(requestCode, resultCode, data);

        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            // The crop result is unpacked from the returned intent before the result code is
            // checked; other request codes are ignored.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK)
            {
                Uri resultUri = result.getUri();
                try {
                    // imageBytes is assigned only if the read succeeds, so a failed read keeps any
                    // earlier image and the snackbar shows the exception text. The preview is
                    // loaded from the same URI, with Glide caching the decoded resource on disk.
                    imageBytes = readFileBytes(resultUri.getPath());
                    Glide.with(this).load(resultUri).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(selectedImageView);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showSnackbar(UploadListActivity.this,"Unable to load image\n\n"+e.toString());
                }
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
            {
                // On a crop error, imageBytes and the preview stay as they were. A cancelled crop
                // falls through both branches and also changes nothing.
                result.getError();
            }
        }
    }
}
