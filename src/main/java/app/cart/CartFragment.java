package app.cart;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CartAdapter;
import app.base.LoginStatusChecker;
import app.model.CartEntry;
import app.model.OrderRecord;
import app.model.Product;
import app.util.DialogUtils;
import app.util.NotificationHelper;
import app.util.OnItemClickListener;
import app.util.PreferenceStore;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.blankj.utilcode.util.Utils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.brivador.groceryshopping.R;
import com.brivador.groceryshopping.activity.MainActivity;
import com.brivador.groceryshopping.activity.SignInActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class CartFragment extends Fragment {

    /**
     * Orders
     */
    private StringBuilder itemName;
    private StringBuilder itemQuantity;
    private StringBuilder detail;
    private OrderRecord order;


    private String deviceToken;
    /**
     * Promo Code
     */
    private String promoCode = "";
    /**
     * Views
     */
    private TextView deliveryTimeText;
    private TextView cartCountText;
    private TextView subtotalText;
    private TextView deliveryChargesText;
    private TextView discountText;
    private TextView totalText;
    private TextView totalInfo;
    private TextView promoCodeText;
    private TextView checkOutButton;
    private TextView signInButton;
    private TextView confirmOrderButton;
    private RecyclerView cartList;
    private EditText nameInput;
    private EditText addressInput;
    private EditText phoneInput;
    private EditText notesInput;
    private ImageButton timeButton;
    private CheckBox fastDelivery;
    private LinearLayout emptyCartLayout;
    private LinearLayout cartLayout;
    private RelativeLayout bookOrderLayout;
    private ProgressBar progressBar;
    private RelativeLayout promoCodeLayout;
    private BottomSheetDialog bottomSheetDialog;
    private CartAdapter cartAdapter;
    /**
     * Boolean
     */
    private Boolean quickDelivery = false;

    /**
     * Expected Delivery Amount
     */
    private float subtotal = 0;
    private float total = 0;
    private float deliveryCharges = 0;
    private float discount = 0;
    private String preferredTime = "";


    /**
     * Public Constructor
     */
    public CartFragment() {
        // Required empty public constructor
    }

    /**
     * @param layoutInflater Inflater
     * @param viewGroup      View Group
     * @param bundle         Bundle
     * @return View
     */
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Creating a Root View
        final View rootView = layoutInflater.inflate(R.layout.fragment_cart, viewGroup, false);
        // Empty Cart Layout
        emptyCartLayout = rootView.findViewById(R.id.llEmptyCart);
        // Cart Layout
        cartLayout = rootView.findViewById(R.id.llCart);
        // Order Dashboard
        itemName = new StringBuilder();
        itemQuantity = new StringBuilder();
        detail = new StringBuilder();
        // Checking Cart is Empty or not
        if (NotificationHelper.cartEntries.isEmpty()) {
            // Showing Empty Cart Layout
            emptyCartLayout.setVisibility(View.VISIBLE);
            // Starting Animation ( Shake Animation )
            YoYo.with(Techniques.Shake)
                    // Time for Playing Animation
                    .duration(1000)
                    // 0 means the loop will not be repeated
                    .repeat(0)
                    // Playing Animation
                    .playOn(emptyCartLayout);
            // Showing Button on Empty Cart
            rootView.findViewById(R.id.btnStartShopping).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Home Fragment Activation
                    FragmentActivity activity = getActivity();
                    Objects.requireNonNull(activity);
                    ((MainActivity) activity).navigateTo("HOME");
                }
            });
        }
        // If Cart is not Empty
        else {
            // Getting Notification Device Token
            if (ParseInstallation.getCurrentInstallation().getDeviceToken() == null || ParseInstallation.getCurrentInstallation().getDeviceToken().isEmpty()) {
                // Token Missing
                deviceToken = "Not Available";
            } else {
                // Token Available
                deviceToken = ParseInstallation.getCurrentInstallation().getDeviceToken();
            }
            // Recycler View
            cartList = rootView.findViewById(R.id.rvCart);
            // Button to Display Total Cart Items on Layout
            cartCountText = rootView.findViewById(R.id.btnCountCartItems);
            // Checkout Button
            checkOutButton = rootView.findViewById(R.id.btnCheckOut);
            // Show Log In Page
            signInButton = rootView.findViewById(R.id.btnSignIn);
            // Showing Total Cart Items on Layout
            cartCountText.setText(String.valueOf(NotificationHelper.cartEntries.size()));
            // Showing Cart Layout
            cartLayout.setVisibility(View.VISIBLE);
            // Showing Login or Checkout Button
            if (!PreferenceStore.getEmail(getActivity()).isEmpty()) {
                // Showing Checkout Button
                checkOutButton.setVisibility(View.VISIBLE);
            } else {
                // Showing Login Button
                signInButton.setVisibility(View.VISIBLE);
            }
            // Recycler View Fixed Size
            cartList.setHasFixedSize(true);
            // Recycler View Layout Manager
            cartList.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Setting an Adapter
            cartAdapter = new CartAdapter(getActivity(), NotificationHelper.cartEntries);
            cartList.setAdapter(cartAdapter);
            // Notifying Cart Adapter when Fragment is start
            cartAdapter.notifyDataSetChanged();
            // Implementing Item Click Listener on Cart Items
            cartAdapter.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Creating a Cart Entry Instance
                    CartEntry cartEntry = NotificationHelper.cartEntries.get(position);
                    // When Increase Quantity Button is Hit
                    if (view.getId() == R.id.btnIncreaseQuanity) {
                        // Converting Quantity from String to Integer
                        int quantity = Integer.parseInt(cartEntry.getNote());
                        // Increment of Quantity
                        quantity = quantity + 1;
                        // Update Quantity on Arraylist
                        NotificationHelper.cartEntries.get(position).setNote(String.valueOf(quantity));
                        // Notifying Cart Adapter All Changes Occurred
                        cartAdapter.notifyItemChanged(position);
                    }
                    // If Decrease Button is Pressed
                    else if (view.getId() == R.id.btnDecreaseQuantity) {
                        // Converting Quantity from String to Integer
                        int quantity = Integer.parseInt(cartEntry.getNote());
                        // If Quantity is Less than or Equals to 1
                        if (quantity <= 1) {
                            // Stop Execution
                            return;
                        }
                        // Decrement of Quantity
                        quantity = quantity - 1;
                        // Update Quantity on Arraylist
                        NotificationHelper.cartEntries.get(position).setNote(String.valueOf(quantity));
                        // Notifying Cart Adapter All Changes Occurred
                        cartAdapter.notifyItemChanged(position);
                    }
                    // When Delete Button is Hit
                    else if (view.getId() == R.id.btnDeleteFromCart) {
                        // In-stock items are looked up in Featured Products
                        if (cartEntry.getProduct().getInStock()) {
                            // Checking Product Should be removed from Featured Products.
                            for (Product product : NotificationHelper.featuredProducts) {
                                if (product.getTitle().equals(NotificationHelper.cartEntries.get(position).getProduct().getTitle())) {
                                    product.setAvailable(false);
                                    // Removing Item from Array List
                                    NotificationHelper.cartEntries.remove(position);
                                    break;
                                }
                            }
                        }
                        // Other items are looked up in Recent and Main Products
                        else {
                            // Checking Product Should be removed from Recent Products.
                            for (Product product : NotificationHelper.recentProducts) {
                                if (product.getTitle().equals(NotificationHelper.cartEntries.get(position).getProduct().getTitle())) {
                                    product.setAvailable(false);
                                    break;
                                }
                            }
                            // Checking Product Should be removed from Main Products.
                            for (Product product : NotificationHelper.products) {
                                if (product.getTitle().equals(NotificationHelper.cartEntries.get(position).getProduct().getTitle())) {
                                    product.setAvailable(false);
                                    // Removing Item from Array List
                                    NotificationHelper.cartEntries.remove(position);
                                    break;
                                }
                            }
                        }
                        // Removing Position from Adapter Accordingly
                        cartAdapter.notifyItemRemoved(position);
                        // Decrementing Cart Items on Badge
                        ((MainActivity) getActivity()).decrementCartBadge();
                        // Updating Total Cart Items on Layout
                        cartCountText.setText(String.valueOf(NotificationHelper.cartEntries.size()));
                        // Is Cart is Empty
                        if (NotificationHelper.cartEntries.isEmpty()) {
                            cartLayout.setVisibility(View.GONE);
                            emptyCartLayout.setVisibility(View.VISIBLE);
                            // Starting Animation ( Shake Animation )
                            YoYo.with(Techniques.Shake).duration(1000).repeat(0).playOn(emptyCartLayout);
                            // Hiding Cart Item Total
                            ((MainActivity) getActivity()).hideCartBadge();
                        }
                    }
                }
            });
            // If User Trying to Clear Cart Items
            rootView.findViewById(R.id.btnClearCartItems).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Creating a new Builder
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Setting Message
                    builder.setMessage("Do you want to clear cart?");
                    // Setting Title
                    builder.setTitle("Clear Cart");
                    // Setting Cancelable to False
                    builder.setCancelable(false);
                    // Positive Button
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        // On Click Listener
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Marking Products Available Status to False
                            for (Product product : NotificationHelper.products) {
                                product.setAvailable(false);
                            }
                            for (Product product : NotificationHelper.featuredProducts) {
                                product.setAvailable(false);
                            }
                            for (Product product : NotificationHelper.recentProducts) {
                                product.setAvailable(false);
                            }
                            // Clearing All Cart Items
                            NotificationHelper.cartEntries.clear();
                            // Notifying Adapter on Data Set Change
                            cartAdapter.notifyDataSetChanged();
                            // Removing All Items Layout
                            cartLayout.setVisibility(View.GONE);
                            // Showing Empty Cart Layout
                            emptyCartLayout.setVisibility(View.VISIBLE);
                            // Starting Animation ( Shake Animation )
                            YoYo.with(Techniques.Shake).duration(700)
                                    // 0 means the loop will not be repeated
                                    .repeat(0)
                                    // Playing Animation
                                    .playOn(emptyCartLayout);
                            // Hiding Cart Item Total
                            ((MainActivity) getActivity()).hideCartBadge();
                        }
                    });
                    // Negative Button
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        // On Click Listener
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing Dialog Box
                            dialog.dismiss();
                        }
                    });
                    // Creating an Alert Dialog
                    AlertDialog alertDialog = builder.create();
                    // Show Alert Dialog Box
                    alertDialog.show();
                }
            });
            // Sign In Button Listener
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigating to Log In Activity
                    startActivity(new Intent(getActivity(), SignInActivity.class));
                    // Activity Transition Animation
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            // CheckOut Button Listener
            checkOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bottom Sheet Dialog
                    bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.AppBottomSheetDialogTheme);
                    // Disabling Title on Top
                    bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Setting View
                    bottomSheetDialog.setContentView(R.layout.bottom_sheet_cart);
                    bottomSheetDialog.setDismissWithAnimation(true);
                    bottomSheetDialog.setCanceledOnTouchOutside(true);
                    // Showing Dialog
                    bottomSheetDialog.show();
                    // Selected Preferred Time Layout
                    deliveryTimeText = bottomSheetDialog.findViewById(R.id.tvSelectedTime);
                    // Load Dialog Box Views
                    // Button for Getting Preferred Delivery Time
                    timeButton = bottomSheetDialog.findViewById(R.id.btnDeliveryTime);
                    // Getting Name, PhoneNumber, Address and Extra Notes
                    nameInput = bottomSheetDialog.findViewById(R.id.etCustomerName);
                    phoneInput = bottomSheetDialog.findViewById(R.id.etCustomerPhone);
                    addressInput = bottomSheetDialog.findViewById(R.id.etCustomerAddress);
                    notesInput = bottomSheetDialog.findViewById(R.id.etOrderNotes);
                    // Checkbox for Fast Delivery
                    fastDelivery = bottomSheetDialog.findViewById(R.id.cbExtraFastDelivery);
                    // Calculation for Order Amount
                    subtotalText = bottomSheetDialog.findViewById(R.id.tvSubTotal);
                    deliveryChargesText = bottomSheetDialog.findViewById(R.id.tvDeliveryCharges);
                    discountText = bottomSheetDialog.findViewById(R.id.tvDiscount);
                    totalText = bottomSheetDialog.findViewById(R.id.tvTotal);
                    totalInfo = bottomSheetDialog.findViewById(R.id.tvTotalText);
                    // Promo Code TextView
                    promoCodeText = bottomSheetDialog.findViewById(R.id.tvPromoCode);
                    // Progress Bar
                    progressBar = bottomSheetDialog.findViewById(R.id.avlOrder);
                    // Button to Apply Promo Code
                    promoCodeLayout = bottomSheetDialog.findViewById(R.id.rlPromoCode);
                    // Button to Confirm Order
                    confirmOrderButton = bottomSheetDialog.findViewById(R.id.btnConfirmOrder);
                    // Initializing the amounts and the sheet's choices with fresh values
                    discount = 0;
                    deliveryCharges = 0;
                    total = 0;
                    subtotal = 0;
                    quickDelivery = false;
                    preferredTime = "";
                    promoCode = "";
                    // Getting Current Time
                    int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int minutes = Calendar.getInstance().get(Calendar.MINUTE);
                    // Fast Delivery is Disabled after 5 PM
                    if (hour > 17 || hour == 17 && minutes > 0) {
                        fastDelivery.setEnabled(false);
                    }
                    // Emptying StringBuilders for Order
                    itemName.setLength(0);
                    itemQuantity.setLength(0);
                    detail.setLength(0);
                    // Calculating Order Total
                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                        // Getting Product Price
                        subtotal = subtotal + (Float.parseFloat(cartEntry.getProduct().getUnit()) * Integer.parseInt(cartEntry.getNote()));
                        // StringBuilder for Storing Order Items
                        itemName.append(cartEntry.getProduct().getName() + ",");
                        itemQuantity.append(cartEntry.getNote() + ",");
                        detail.append(cartEntry.getProduct().getSku()).append(" X ").append(cartEntry.getNote()).append("(").append(cartEntry.getProduct().getBrand()).append(") = ").append(Float.parseFloat(cartEntry.getProduct().getUnit()) * Integer.parseInt(cartEntry.getNote())).append(",");
                    }
                    // Getting Delivery Charges from Server
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("DeliveryCharges");
                    query.getInBackground("jbJvrHF7SE", new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            if (e == null) {
                                // Hiding Total Text
                                totalText.setVisibility(View.GONE);
                                // Getting Charges from Server
                                deliveryCharges = Integer.parseInt(object.getString("charges"));
                                // Calculating Total
                                total = subtotal + deliveryCharges;
                                subtotalText.setText("Rs. " + subtotal);
                                deliveryChargesText.setText("Rs. " + deliveryCharges);
                                // Setting Text to Show Total Amount
                                totalText.setText(String.valueOf(total));
                                // Showing Total Views and Confirm Button
                                totalInfo.setVisibility(View.VISIBLE);
                                totalText.setVisibility(View.VISIBLE);
                                confirmOrderButton.setVisibility(View.VISIBLE);
                            } else {
                                // Closing Bottom Sheet Dialog
                                bottomSheetDialog.dismiss();
                                DialogUtils.showSnackbar(getActivity(), "Something went wrong");
                            }
                        }
                    });
                    // Setting User Details on Layout
                    nameInput.setText(PreferenceStore.getFullName(getActivity()));
                    phoneInput.setText(PreferenceStore.getPhone(getActivity()));
                    addressInput.setText(PreferenceStore.getAddress(getActivity()));
                    // Setting Discount Text
                    discountText.setText("Rs. " + discount);
                    // Setting Listener for Quick Delivery Option
                    fastDelivery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // If Quick Delivery is Enabled
                            if (isChecked) {
                                // Marking Quick Delivery
                                quickDelivery = true;
                                // Disabling Preferred Time Button
                                timeButton.setClickable(false);
                                // Mentioning On UI that Fast Delivery is selected
                                deliveryTimeText.setText(getActivity().getResources().getString(R.string.quick_delivery_message));
                                // Recalculating Amounts
                                subtotal = subtotal + 0;
                                total = total + 0;
                                // Setting data to TextViews
                                subtotalText.setText("Rs. " + subtotal);
                                totalText.setText("Rs. " + total);
                                // Preferred Time for Fast Delivery
                                preferredTime = "Urgent";
                            } else {
                                quickDelivery = false;
                                // Enabling Preferred Time Button
                                timeButton.setClickable(true);
                                // Asking on UI for Delivery Time
                                deliveryTimeText.setText(getActivity().getResources().getString(R.string.select_delivery_time));
                                // Recalculating Amounts
                                subtotal = subtotal - 0;
                                total = total - 0;
                                // Setting data to TextViews
                                subtotalText.setText("Rs. " + subtotal);
                                totalText.setText("Rs. " + total);
                                // Clearing Preferred Time
                                preferredTime = "";
                            }
                        }
                    });
                    // Listener for Delivery Preferred Time
                    timeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If User Using Preferred Time and Not Fast Delivery
                            if (!quickDelivery) {
                                // Dialog View
                                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.select_delivery_time_dialog, null);
                                // Alert Dialog Setup
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation);
                                AlertDialog timeDialog = builder.create();
                                // Applying Views
                                timeDialog.setView(dialogView);
                                // Transparent Dialog Background
                                Objects.requireNonNull(timeDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                                timeDialog.setCancelable(false);
                                // Showing Dialog
                                timeDialog.show();
                                // Preferred Time Radio Buttons
                                RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroupTime);
                                bookOrderLayout = dialogView.findViewById(R.id.rlBookOrder);
                                // Disabling Delivery Options once their start time has passed
                                int now = hour * 60 + minutes;
                                if (now > 8 * 60 && now <= 11 * 60) {
                                    // Disabling First Time Preferred Time
                                    radioGroup.getChildAt(0).setEnabled(false);
                                } else if (now > 11 * 60 && now <= 14 * 60) {
                                    radioGroup.getChildAt(0).setEnabled(false);
                                    radioGroup.getChildAt(1).setEnabled(false);
                                } else if (now > 14 * 60 && now <= 17 * 60) {
                                    radioGroup.getChildAt(0).setEnabled(false);
                                    radioGroup.getChildAt(1).setEnabled(false);
                                    radioGroup.getChildAt(2).setEnabled(false);
                                } else if (now > 17 * 60) {
                                    radioGroup.getChildAt(0).setEnabled(false);
                                    radioGroup.getChildAt(1).setEnabled(false);
                                    radioGroup.getChildAt(2).setEnabled(false);
                                    radioGroup.getChildAt(3).setEnabled(false);
                                    preferredTime = "";
                                }
                                // Showing Booking Layout for Remaining Day
                                if (hour >= 17) {
                                    bookOrderLayout.setVisibility(View.VISIBLE);
                                }
                                // Selecting Preferred Delivery Time
                                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                        switch (checkedId) {
                                            case R.id.rbFirst:
                                                deliveryTimeText.setText(getActivity().getResources().getString(R.string.WindowOne));
                                                preferredTime = getActivity().getResources().getString(R.string.WindowOne);
                                                break;
                                            case R.id.rbSecond:
                                                deliveryTimeText.setText(getActivity().getResources().getString(R.string.WindowTwo));
                                                preferredTime = getActivity().getResources().getString(R.string.WindowTwo);
                                                break;
                                            case R.id.rbThird:
                                                deliveryTimeText.setText(getActivity().getResources().getString(R.string.WindowThree));
                                                preferredTime = getActivity().getResources().getString(R.string.WindowThree);
                                                break;
                                            case R.id.rbFourth:
                                                deliveryTimeText.setText(getActivity().getResources().getString(R.string.WindowFourth));
                                                preferredTime = getActivity().getResources().getString(R.string.WindowFourth);
                                                break;
                                        }
                                    }
                                });
                                // Listener for Alert Dialog Ok Button
                                dialogView.findViewById(R.id.btnOkSimpleDialog).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Dismissing Alert Dialog
                                        timeDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                    // Listener for Promo Code Button
                    promoCodeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If No Promo Code is Applied
                            if (promoCode.isEmpty()) {
                                // Dialog View
                                View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.promo_code_dialog, null);
                                // AlertBuilder
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation);
                                AlertDialog promoDialog = builder.create();
                                // Set View
                                promoDialog.setView(dialogView);
                                Objects.requireNonNull(promoDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                                promoDialog.setCancelable(false);
                                promoDialog.show();
                                // Load Dialog Views
                                EditText promoTextBox = dialogView.findViewById(R.id.etPromoCode);
                                TextView closeButton = dialogView.findViewById(R.id.btnClose);
                                TextView applyButton = dialogView.findViewById(R.id.btnVerify);
                                ProgressBar progressBar = dialogView.findViewById(R.id.aviPromo);
                                // On Click Listener to Verify
                                applyButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Getting Promo Code
                                        String userCode = promoTextBox.getText().toString();
                                        // Empty Checking
                                        if (!userCode.isEmpty()) {
                                            // Disabling Verify Button
                                            applyButton.setClickable(false);
                                            closeButton.setClickable(false);
                                            // Displaying Progress Bar
                                            progressBar.setVisibility(View.VISIBLE);
                                            // Getting All Promo Codes
                                            ParseQuery<ParseObject> query = ParseQuery.getQuery("PromoCodes");
                                            // Filter Live Promo Codes
                                            query.whereEqualTo("isLive", true);
                                            // Get Code Details
                                            query.whereEqualTo("code", userCode);
                                            // Complete Query
                                            query.findInBackground(new FindCallback<ParseObject>() {
                                                @Override
                                                public void done(List<ParseObject> promocodesList, ParseException e) {
                                                    if (e == null) {
                                                        // If Operation was Successful
                                                        if (promocodesList.size() > 0) {
                                                            for (ParseObject promocode : promocodesList) {
                                                                promoCode = userCode;
                                                                promoCodeText.setText(promoCode);
                                                                progressBar.setVisibility(View.GONE);
                                                                promoDialog.dismiss();
                                                            }
                                                        } else {
                                                            // Clearing Promo Code
                                                            promoCode = "";
                                                            promoCodeText.setText("---");
                                                            // Hiding Progress Bar
                                                            progressBar.setVisibility(View.GONE);
                                                            // Showing Error and Enabling Buttons
                                                            promoTextBox.setError("Invalid Code");
                                                            applyButton.setClickable(true);
                                                            closeButton.setClickable(true);
                                                        }
                                                    } else {
                                                        // The lookup failed: the dialog is usable again
                                                        progressBar.setVisibility(View.GONE);
                                                        applyButton.setClickable(true);
                                                        closeButton.setClickable(true);
                                                        DialogUtils.showSnackbar(getActivity(), "Something went wrong");
                                                    }
                                                }
                                            });
                                        } else {
                                            // Setting Error Message
                                            promoTextBox.setError("Enter Code");
                                        }
                                    }
                                });
                                // Close Button Listener
                                closeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Closing Dialog
                                        promoDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                    // Listener Confirm Order Button
                    confirmOrderButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Creating a New Order Instance
                            order = new OrderRecord();
                            String name = nameInput.getText().toString();
                            String phone = phoneInput.getText().toString();
                            String userAddress = addressInput.getText().toString();
                            String notes = notesInput.getText().toString();

                            // Empty Checking on Inputs
                            if (name.isEmpty()) {
                                nameInput.setError("Name Required");
                            } else if (phone.isEmpty()) {
                                phoneInput.setError("Phone Required");
                            } else if (userAddress.isEmpty()) {
                                addressInput.setError("Address Required");
                            } else {
                                // Is Location inside the Service Area
                                if (PreferenceStore.getLocation(getActivity()).toLowerCase().contains("islamabad") || PreferenceStore.getLocation(getActivity()).toLowerCase().contains("rawalpindi") || PreferenceStore.getLocation(getActivity()).toLowerCase().contains("pindi")) {
                                    // Checking Login Status
                                    LoginStatusChecker.check(new Utils.Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean isLoggedIn) {
                                            // If Check Passed then Proceed Further.
                                            if (isLoggedIn) {
                                                // Displaying Progress Bar
                                                progressBar.setVisibility(View.VISIBLE);
                                                // Setting Customer Name
                                                order.setCustomerName(name);
                                                // Setting Customer Phone Number
                                                order.setCustomerPhone(phone);
                                                // Setting Customer Address
                                                order.setCustomerAddress(userAddress);
                                                // Setting Customer Extra Notes
                                                order.setCustomerNotes(notes);
                                                // Setting Applied Promo Code
                                                order.setPromoCode(promoCode);
                                                // Setting Delivery Preferred Time
                                                order.setDeliveryTime(preferredTime);
                                                // Total Amount
                                                order.setTotal(String.valueOf(total));
                                                // Delivery Charges Amount
                                                order.setDeliveryCharges(String.valueOf(deliveryCharges));
                                                // Discount Amount
                                                order.setDiscount(String.valueOf(discount));
                                                // SubTotal Amount
                                                order.setSubtotal(String.valueOf(subtotal));
                                                // Saving Items Name on Order Receipt
                                                order.setProducts(removeTrailingComma(itemName.toString()));
                                                // Saving Items Quantity on Order Receipt
                                                order.setQuantities(removeTrailingComma(itemQuantity.toString()));
                                                // Saving Details on Order Receipt
                                                order.setDetails(removeTrailingComma(detail.toString()));
                                                // Saving Fast Delivery Flag
                                                order.setFastDelivery(quickDelivery);
                                                // Are Order is Delivered Yet?
                                                order.setDelivered(false);
                                                // Is Order Completed Yet?
                                                order.setCompleted(false);
                                                // Proceed with Customer Order.
                                                placeOrder(order);
                                            } else {
                                                // Showing Dialog to User
                                                DialogUtils.showNoInternetDialog(getActivity());
                                            }
                                        }
                                    });
                                } else {
                                    // Getting Current Location
                                    String userLocation = PreferenceStore.getLocation(getActivity());
                                    // Error Message
                                    String errorMessage;
                                    int duration;
                                    View view;
                                    // If User location is Out of Islamabad and Rawalpindi
                                    if (userLocation.toLowerCase().equals("out of location")) {
                                        view = bottomSheetDialog.findViewById(android.R.id.content);
                                        Objects.requireNonNull(view);
                                        duration = Snackbar.LENGTH_SHORT;
                                        errorMessage = "Our service is currently available in Islamabad & Rawalpindi only.";
                                    }
                                    // Any Other Location
                                    else if (!userLocation.isEmpty()) {
                                        return;
                                    }
                                    // Location Unavailable
                                    else {
                                        view = bottomSheetDialog.findViewById(android.R.id.content);
                                        Objects.requireNonNull(view);
                                        duration = Snackbar.LENGTH_LONG;
                                        errorMessage = "Your location is required to proceed further. Go back and turn on location.";
                                    }
                                    Snackbar errorSnackBar = Snackbar.make(view, errorMessage, duration);
                                    errorSnackBar.show();
                                }
                            }
                        }
                    });
                }
            });
            // Showing Button on Empty Cart
            rootView.findViewById(R.id.btnStartShopping).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Home Fragment Activation
                    FragmentActivity activity = getActivity();
                    Objects.requireNonNull(activity);
                    ((MainActivity) activity).navigateTo("HOME");
                }
            });
        }
        // Returning Root View
        return rootView;
    }

    /**
     * Placing Order.
     *
     * @param order OrderRecord
     */
    public void placeOrder(OrderRecord order) {
        // Creating a Parse Object for the Order
        ParseObject neworder = new ParseObject("Orders");
        // Customer Detail
        neworder.put("customerName", order.getCustomerName());
        neworder.put("customerAddress", order.getCustomerAddress());
        neworder.put("customerPhone", order.getCustomerPhone());
        // Items
        neworder.put("products", order.getProducts());
        neworder.put("quantities", order.getQuantities());
        // Amount
        neworder.put("subtotal", order.getSubtotal());
        neworder.put("total", order.getTotal());
        neworder.put("discount", order.getDiscount());
        neworder.put("deliveryCharges", order.getDeliveryCharges());
        // Extra
        neworder.put("deliveryTime", order.getDeliveryTime());
        neworder.put("promoCode", order.getPromoCode());
        neworder.put("customerNotes", order.getCustomerNotes());
        // Delivery
        neworder.put("fastDelivery", order.getFastDelivery());
        // Order
        neworder.put("isCompleted", order.getCompleted());
        neworder.put("isDelivered", order.getDelivered());
        // Other
        neworder.put("location", PreferenceStore.getCoordinates(getActivity()));
        neworder.put("user", PreferenceStore.getEmail(getActivity()));
        neworder.put("details", order.getDetails());
        // Device
        neworder.put("token", deviceToken);
        // Saving the Entry
        neworder.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // An order that was not saved keeps the cart and the sheet, for another try
                if (e != null) {
                    progressBar.setVisibility(View.GONE);
                    DialogUtils.showSnackbar(getActivity(), "Something went wrong");
                    return;
                }
                // Marking Products Available Status to False
                for (Product product : NotificationHelper.products) {
                    product.setAvailable(false);
                }
                // Hiding Progress Bar
                progressBar.setVisibility(View.GONE);
                // Closing Bottom Sheet Dialog
                bottomSheetDialog.dismiss();
                // Clearing cart list of following user.
                NotificationHelper.cartEntries.clear();
                // Processing Current Order
                NotificationHelper.processing = true;
                NotificationHelper.currentOrder = order;
                // Navigating towards Home Fragment
                ((MainActivity) getActivity()).navigateTo("HOME");
            }
        });
    }

    // Remove Comma from String
    public String removeTrailingComma(String str) {
        // Check if the string is not empty and its last character is a comma
        if (str != null && str.length() > 0 && str.charAt(str.length() - 1) == ',') {
            // Remove the last character by using substring method
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * On Fragment Resume we gonna check user login status
     */
    @Override
    public void onResume() {
        // Calling Super Class Method
        super.onResume();
        // Check If Cart Empty
        if (!NotificationHelper.cartEntries.isEmpty()) {
            // A view built for an empty cart is built again now that the cart has items
            if (cartAdapter == null) {
                getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                return;
            }
            // Notifying Cart Adapter
            cartAdapter.notifyDataSetChanged();
            // Showing Login or Checkout Button
            if (!PreferenceStore.getEmail(getActivity()).isEmpty()) {
                // Showing Checkout Button
                checkOutButton.setVisibility(View.VISIBLE);
                signInButton.setVisibility(View.GONE);
            } else {
                // Showing Login Button
                signInButton.setVisibility(View.VISIBLE);
                checkOutButton.setVisibility(View.GONE);
            }
        }
    }
}
