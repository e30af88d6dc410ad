/*
 * Runs the home screen: an auto-cycling banner slider, horizontal category and sale lists, a
 * vertical product list and a label showing the user's locality. Data comes from Parse in a fixed
 * chain, loadBanners then loadCategories then loadProducts, and each step starts the next only on
 * success. Each step refills a static list on NotificationHelper that an adapter was built on,
 * then notifies that adapter. The cart is the shared NotificationHelper.cartEntries list, and
 * every change to it also updates the badge on MainActivity. Location updates are requested in
 * onResume and removed in onPause, and the location permission state is kept in PreferenceStore as
 * 1, 0 or -1.
 */
package app.cart;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.INTERNET;
import static android.content.Context.LOCATION_SERVICE;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.CategoryAdapter;
import app.adapter.ProductAdapter;
import app.adapter.ProductImageAdapter;
import app.adapter.SaleAdapter;
import app.model.CartEntry;
import app.model.ContactDetails;
import app.model.Note;
import app.model.Product;
import app.util.DialogUtils;
import app.util.NotificationHelper;
import app.util.OnItemClickListener;
import app.util.PreferenceStore;

import app.base.LoginStatusChecker;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.brivador.groceryshopping.R;
import com.brivador.groceryshopping.activity.CategoryDetailActivity;
import com.brivador.groceryshopping.activity.MainActivity;
import com.brivador.groceryshopping.activity.UploadListActivity;
import com.smarteist.autoimageslider.SliderView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The LocationListener callbacks below are empty, so a new fix is never read from them; the
 * location field changes only when onResume reads the last known location again.
 */
public class HomeFragment extends Fragment implements LocationListener {

    private SliderView imageSlider;
    private TextView turnOnLocationButton, locationText;
    private RecyclerView saleRecycler, productsRecycler, categoriesRecycler;
    private SaleAdapter saleAdapter;
    private ProductAdapter productAdapter;
    private ProductImageAdapter bannerAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CategoryAdapter categoryAdapter;
    private View rootView;
    /**
     * A new sheet is assigned on every tap of the call card, and the button inside it dismisses
     * whichever sheet is currently stored here.
     */
    public BottomSheetDialog bottomSheet;
    protected LocationManager locationManager;
    /**
     * Set in onResume from the network provider's last known fix and read again on
     * pull-to-refresh, where null opens the GPS dialog.
     */
    protected Location location;
    /**
     * Counts every product in one loadProducts pass, including sale items, and caps the recent
     * list at 50; it is reset to zero at the start of each pass.
     */
    private int productCount = 0;

    /**
     * Covers the content while data loads; it is hidden again only by a successful loadProducts or
     * by the delayed runnable in onViewCreated.
     */
    private RelativeLayout loadingLayout;
    /**
     * hasPermissions needs all five of these granted, and the same array is passed to
     * requestPermissions with request code 1.
     */
    public String[] permissions = new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, INTERNET, ACCESS_WIFI_STATE, CALL_PHONE};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Kept in a field because onViewCreated looks up its views through rootView rather than
        // through its own view parameter.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.contentHome);
        loadingLayout = rootView.findViewById(R.id.rlLoading);

        imageSlider = rootView.findViewById(R.id.imageSliderHome);
        imageSlider.setIndicatorAnimation(IndicatorAnimations.SWAP);
        imageSlider.setSliderTransformAnimation(SliderAnimations.FADETRANSFORMATION);
        imageSlider.setAutoCycleDirection(2);
        // The slider moves to the next banner every 3 seconds while auto-cycle is on.
        imageSlider.setScrollTimeInSec(3);
        imageSlider.setAutoCycle(true);


        // The adapter holds the shared banners list that loadBanners refills.
        bannerAdapter = new ProductImageAdapter(getActivity(), NotificationHelper.banners);
        imageSlider.setSliderAdapter(bannerAdapter);

        // Notifying here lets the slider show banners that an earlier load already placed in the
        // shared list.
        bannerAdapter.notifyDataSetChanged();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Missing any one of the five permissions sends the flow to the dialog and state
            // branch below, even when location itself is allowed.
            if (hasPermissions(getActivity(), permissions)) {
                // Storing 1 makes turnOnLocationButton open the location settings instead of
                // asking for permissions again.
                PreferenceStore.setPermissions(getActivity(), 1);
                locationManager = (LocationManager) getActivity().getSystemService(LOCATION_SERVICE);
                // This screen is the listener, so a later resume replaces the request instead of adding one.
                final LocationListener listener = this;
                if (ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // result is ignored; updates are requested either way
                    ContextCompat.checkSelfPermission(getActivity(), ACCESS_COARSE_LOCATION);
                }
                // Updates come from the network provider at most every 5000 ms and after at least
                // 1 metre of movement.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1, listener);
                // Get last known location
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // The provider has no last known fix yet, so the label shows "Not Found", the
                // button is offered and the stored location is cleared to an empty string.
                if (location == null) {
                    locationText.setText("Not Found");
                    turnOnLocationButton.setVisibility(View.VISIBLE);
                    PreferenceStore.setLocation(getActivity(), "");

                } else {
                    Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                    List<Address> addresses;
                    try {
                        // A maximum of one result is asked for, so get(0) reads the single best
                        // match.
                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        // Coordinates are stored as one string, latitude then longitude; for
                        // example latitude 33.6 and longitude 73.1 become "33.6,73.1". This runs
                        // only when the geocoder did not throw.
                        PreferenceStore.setCoordinates(getActivity(), String.valueOf(location.getLatitude()).concat(",").concat(String.valueOf(location.getLongitude())));
                        final String locality = addresses.get(0).getLocality();
                        // An empty locality leaves the label, the stored location and the button
                        // exactly as they were.
                        if (!locality.isEmpty()) {
                            // The match is case-insensitive and on substrings, so a locality of
                            // "Rawalpindi" lowercases to "rawalpindi" and is accepted.
                            if (locality.toLowerCase().contains("islamabad") || locality.toLowerCase().contains("rawalpindi") || locality.toLowerCase().contains("pindi")) {
                                PreferenceStore.setLocation(getActivity(), locality.trim());
                                locationText.setText(locality);
                                // Tapping the label shows the full locality name in a short toast.
                                locationText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Toast.makeText(getActivity(), locality, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                PreferenceStore.setLocation(getActivity(), "Out of Location");
                                locationText.setText("Out of Location");
                            }
                            // The button is hidden once any non-empty locality is resolved,
                            // whether or not it was accepted.
                            turnOnLocationButton.setVisibility(View.GONE);
                        }
                    } catch (IOException e) {
                        // On a geocoder failure nothing on screen changes and no coordinates are
                        // stored.
                        e.printStackTrace();
                    }
                }
            } else {
                // A state of 1 means permissions were granted on an earlier resume and have since
                // been lost, so it is reset to -1 and the explanatory dialog is shown again below.
                if (PreferenceStore.getPermissions(getActivity()) == 1) {
                    PreferenceStore.setPermissions(getActivity(), -1);
                }
                // State 0 means the user pressed deny in the dialog, so only the ALLOW button is
                // offered and the dialog is not repeated.
                if (PreferenceStore.getPermissions(getActivity()) == 0) {
                    locationText.setText("Permissions Denied!");
                    turnOnLocationButton.setText("ALLOW");
                    turnOnLocationButton.setVisibility(View.VISIBLE);
                } else if (PreferenceStore.getPermissions(getActivity()) == -1) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    final View permissionView = inflater.inflate(R.layout.permissions_dialog, null);
                    final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.DialogAnimation).create();
                    dialog.setView(permissionView);
                    // The window background is made transparent so only the inflated layout is
                    // drawn. A missing window throws here and is caught by the outer catch.
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                    // The dialog cannot be dismissed by back or outside taps, so the user must
                    // press one of its two buttons.
                    dialog.setCancelable(false);
                    dialog.show();
                    TextView negativeButton = permissionView.findViewById(R.id.btnDenySimpleDialog);
                    TextView positiveButton = permissionView.findViewById(R.id.btnOkSimpleDialog);
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Saving 0 makes later resumes skip this dialog and show the ALLOW
                            // button instead.
                            PreferenceStore.setPermissions(getActivity(), 0);
                            locationText.setText("Permissions Denied!");
                            turnOnLocationButton.setText("ALLOW");
                            turnOnLocationButton.setVisibility(View.VISIBLE);
                        }
                    });

                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // When the system permission prompt closes, the fragment resumes and
                            // hasPermissions is checked again in onResume.
                            ActivityCompat.requestPermissions(getActivity(), permissions, 1);
                        }
                    });
                }
            }

            // Restores the badge from the shared cart size whenever this screen resumes, for
            // example after items were added on another screen.
            if (NotificationHelper.cartEntries.size() > 0) {
                ((MainActivity) getActivity()).initCartBadge();
                ((MainActivity) getActivity()).setCartBadgeCount(NotificationHelper.cartEntries.size());
            }
        } catch (Exception e) {
            // Any failure in the resume flow is only printed, leaving the screen as it was.
            e.printStackTrace();
        }
    }

    /**
     * Returns false as soon as one permission is not granted. A null context, a null array or an
     * empty array all give true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The updates asked for in onResume stop here; the next onResume asks for them again.
        if (locationManager != null) {
            // Removes the same listener registered in onResume, so no updates arrive while the
            // screen is paused.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {

    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loading layer shows until either the first load finishes or the cached-data runnable
        // below hides it.
        loadingLayout.setVisibility(View.VISIBLE);

        saleRecycler = rootView.findViewById(R.id.rvHomeSale);
        productsRecycler = rootView.findViewById(R.id.rvHomeProducts);
        categoriesRecycler = rootView.findViewById(R.id.rvCategories);
        locationText = rootView.findViewById(R.id.tvLocation);
        turnOnLocationButton = rootView.findViewById(R.id.btnTurnOnLocation);

        saleRecycler.setHasFixedSize(true);
        saleRecycler.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));

        productsRecycler.setHasFixedSize(true);
        productsRecycler.setNestedScrollingEnabled(false);
        productsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        categoriesRecycler.setHasFixedSize(true);
        categoriesRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        // The adapter is built on the shared categories list that loadCategories clears and
        // refills, so a notify is enough to show new data.
        categoryAdapter = new CategoryAdapter(getActivity(), NotificationHelper.categories);
        categoriesRecycler.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();

        // The login check chooses what happens first: when logged in with an empty shared product
        // list, the full load chain runs. When products are already cached, the content is shown
        // after a 700 ms delay. When not logged in, the no-internet dialog is shown.
        LoginStatusChecker.check(new Utils.Consumer<Boolean>() {

            @Override
            public void accept(Boolean loggedIn) {
                if (loggedIn) {
                    if (NotificationHelper.products.isEmpty())
                        loadBanners();
                    else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                loadingLayout.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);

                            }
                        }, 700);
                    }
                } else {
                    DialogUtils.showNoInternetDialog(getActivity());
                }
            }

        });

        // Pull-to-refresh reloads only the products, not the banners or categories, and also
        // re-stores the locality. setRefreshing(false) is called only in loadProducts when the
        // fetch succeeds with at least one product.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                LoginStatusChecker.check(new Utils.Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean loggedIn) {
                        if (loggedIn) {
                            loadProducts();
                            if (location == null) {
                                // No fix was read on the last resume, so the GPS dialog is
                                // offered; its No button finishes the activity.
                                showGpsDialog();
                            } else {
                                // Geocodes the location read on the last onResume again, not a
                                // fresh fix, and unlike onResume does not touch the label, the
                                // button or the stored coordinates.
                                Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                                List<Address> addresses;
                                try {
                                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                                    final String locality = addresses.get(0).getLocality();
                                    if (!locality.isEmpty()) {
                                        // Stored by the same rule as onResume: an accepted name, else "Out of Location".
                                        PreferenceStore.setLocation(getActivity(), (locality.toLowerCase().contains("islamabad") || locality.toLowerCase().contains("rawalpindi") || locality.toLowerCase().contains("pindi")) ? locality.trim() : "Out of Location");
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            DialogUtils.showNoInternetDialog(getActivity());
                        }
                    }

                });

            }
        });

        // The sale list shows featuredProducts, which loadProducts fills only with products whose
        // onSale flag is true.
        saleAdapter = new SaleAdapter(getActivity(), NotificationHelper.featuredProducts);
        saleRecycler.setAdapter(saleAdapter);
        saleAdapter.notifyDataSetChanged();

        // The add-to-cart button view adds the product; a click on any other view id removes it
        // from the cart. In both cases the row is redrawn afterwards.
        saleAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Boolean isAvailable;
                Product product = NotificationHelper.featuredProducts.get(position);

                isAvailable = false;
                try {

                    if (view.getId() == R.id.btnAddToCart) {

                        // Cart entries are matched by title, which loadProducts fills with the
                        // Parse objectId, so each product can appear in the cart only once.
                        for (CartEntry entry : NotificationHelper.cartEntries) {
                            if (entry.getProduct().getTitle().equals(product.getTitle())) {
                                isAvailable = true;
                                break;
                            }
                        }

                        if (isAvailable) {
                            DialogUtils.showSnackbar(getActivity(), "Already in cart");
                        } else {

                            product.setAvailable(true);
                            // The entry is built from the product, the string "1", the product's
                            // unit field (which loadProducts fills with productPrice) and an empty
                            // string.
                            NotificationHelper.cartEntries.add(new CartEntry(product, "1", product.getUnit(), ""));
                            // The first item initialises the badge; each later item increments it,
                            // so a cart going from 2 to 3 entries adds one to the shown count.
                            if (NotificationHelper.cartEntries.size() == 1) {
                                ((MainActivity) getActivity()).initCartBadge();
                            } else if (NotificationHelper.cartEntries.size() > 1) {
                                ((MainActivity) getActivity()).incrementCartBadge();
                            }

                        }
                    } else {
                        // Clearing the flag lets the adapter draw the row as not in the cart once
                        // it is notified below.
                        NotificationHelper.featuredProducts.get(position).setAvailable(false);
                        for (CartEntry entry : NotificationHelper.cartEntries) {
                            if (entry.getProduct().getTitle().equals(product.getTitle())) {
                                // Breaking right after the removal stops the loop before it
                                // advances on the changed list, and removes at most one matching
                                // entry.
                                NotificationHelper.cartEntries.remove(entry);
                                break;
                            }
                        }


                        // An empty cart hides the badge; otherwise the badge shows the cart's size.
                        if (NotificationHelper.cartEntries.isEmpty()) {
                            ((MainActivity) getActivity()).hideCartBadge();
                        } else if (NotificationHelper.cartEntries.size() >= 1) {
                            ((MainActivity) getActivity()).setCartBadgeCount(NotificationHelper.cartEntries.size());
                        }
                    }

                    // Only the clicked row is redrawn, which is enough because just that product's
                    // flag changed.
                    saleAdapter.notifyItemChanged(position);

                } catch (Exception e) {
                    // Any failure while adding or removing shows a short toast and skips the row
                    // redraw.
                    Toast.makeText(getActivity(), "yes", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The vertical list shows recentProducts, which holds at most 50 products that are not on
        // sale.
        productAdapter = new ProductAdapter(getActivity(), NotificationHelper.recentProducts);
        productsRecycler.setAdapter(productAdapter);
        productAdapter.notifyDataSetChanged();

        // Follows the same add and remove rules as the sale list, but without a surrounding catch.
        productAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Boolean isAvailable;
                Product product = NotificationHelper.recentProducts.get(position);

                isAvailable = false;
                if (view.getId() == R.id.btnAddToCart) {
                    for (CartEntry entry : NotificationHelper.cartEntries) {
                        if (entry.getProduct().getTitle().equals(product.getTitle())) {
                            isAvailable = true;
                            break;
                        }
                    }

                    if (isAvailable) {
                        DialogUtils.showSnackbar(getActivity(), "Already in cart");
                    } else {

                        product.setAvailable(true);
                        NotificationHelper.cartEntries.add(new CartEntry(product, "1", product.getUnit(), ""));
                        if (NotificationHelper.cartEntries.size() == 1) {
                            ((MainActivity) getActivity()).initCartBadge();
                        } else if (NotificationHelper.cartEntries.size() > 1) {
                            ((MainActivity) getActivity()).incrementCartBadge();
                        }
                    }

                } else {

                    NotificationHelper.recentProducts.get(position).setAvailable(false);
                    for (CartEntry entry : NotificationHelper.cartEntries) {
                        if (entry.getProduct().getTitle().equals(product.getTitle())) {
                            NotificationHelper.cartEntries.remove(entry);
                            break;
                        }
                    }

                    if (NotificationHelper.cartEntries.isEmpty()) {
                        ((MainActivity) getActivity()).hideCartBadge();
                    } else if (NotificationHelper.cartEntries.size() >= 1) {
                        ((MainActivity) getActivity()).setCartBadgeCount(NotificationHelper.cartEntries.size());
                    }
                }

                productAdapter.notifyItemChanged(position);
            }
        });

        categoryAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped category object from the shared list is passed under the key
                // "Category" to the detail screen.
                startActivity(new Intent(getActivity(), CategoryDetailActivity.class)
                        .putExtra("Category", NotificationHelper.categories.get(position)));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Both see-all buttons and the view-more row lead to the same "ALL PRODUCTS" destination
        // in MainActivity.
        rootView.findViewById(R.id.btnSeeAllSale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).navigateTo("ALL PRODUCTS");
            }
        });

        rootView.findViewById(R.id.btnSeeAllFeatured).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).navigateTo("ALL PRODUCTS");
            }
        });

        rootView.findViewById(R.id.cvCallUS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new bottom sheet is built on each tap and replaces the one stored in the
                // field.
                bottomSheet = new BottomSheetDialog(
                        getActivity(), R.style.AppBottomSheetDialogTheme);
                bottomSheet.requestWindowFeature(Window.FEATURE_NO_TITLE);

                bottomSheet.setContentView(R.layout.whatsapp_bottom_sheet);
                bottomSheet.setDismissWithAnimation(true);
                bottomSheet.setCanceledOnTouchOutside(true);
                bottomSheet.show();

                bottomSheet.findViewById(R.id.btnProceedToWhatsapp).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the link goes through ACTION_VIEW, and if startActivity fails,
                        // for example because no app handles it, a toast is shown and the sheet
                        // stays open.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=+920000000000"));
                            startActivity(intent);
                            bottomSheet.dismiss();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Try again later.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
        rootView.findViewById(R.id.cvUploadList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), UploadListActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        turnOnLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // What the button does depends on the stored state: 1 opens the location settings,
                // 0 asks for the permissions again, and any other value does nothing.
                if (PreferenceStore.getPermissions(getActivity()) == 1) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } else if (PreferenceStore.getPermissions(getActivity()) == 0) {
                    ActivityCompat.requestPermissions(getActivity(), permissions, 1);
                }
            }
        });

        rootView.findViewById(R.id.rlViewMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).navigateTo("ALL PRODUCTS");
            }
        });

    }

    /**
     * The dialog cannot be cancelled by outside taps. Yes opens the location settings while the
     * screen stays, and No closes the whole activity.
     */
    private void showGpsDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                getActivity().finish();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Second step of the load chain: it fetches the available categories ordered by priority and
     * maps each one into a ContactDetails object. The fields are reused: name holds the objectId,
     * phone the category name, email urduName and address icon. An empty result keeps the previous
     * list. loadProducts runs after any successful fetch, but a failed fetch stops the chain with
     * the loader still visible.
     */
    public void loadCategories() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Category");
        query.whereEqualTo("isAvailable", true);
        query.addAscendingOrder("priority");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> categories, ParseException e) {
                if (e == null) {
                    ContactDetails contactDetails;
                    if (categories.size() > 0) {
                        NotificationHelper.categories.clear();
                        for (ParseObject category : categories) {
                            contactDetails = new ContactDetails();
                            contactDetails.setName(category.getObjectId());
                            contactDetails.setPhone(category.getString("name"));
                            contactDetails.setEmail(category.getString("urduName"));
                            contactDetails.setAddress(category.getString("icon"));
                            NotificationHelper.categories.add(contactDetails);
                        }
                    }
                    loadProducts();
                }
            }
        });
    }

    /**
     * Final step of the load chain and the only action of pull-to-refresh. It fetches up to 2000
     * available products that have an image, sorted by name, with the onSale pointer included, and
     * splits them into the three shared lists.
     */
    public void loadProducts() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Products");
        query.setLimit(2000);
        query.whereEqualTo("isAvailable", true);
        query.addAscendingOrder("productName");
        query.include("onSale");
        query.whereNotEqualTo("productImage", null);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> products, ParseException e) {
                if (e == null) {
                    if (products.isEmpty()) {
                        // An empty result leaves every list and the loading layer unchanged and
                        // only shows a snackbar.
                        DialogUtils.showSnackbar(getActivity(), "No product found");
                    } else {

                        Product product;
                        // All three lists are cleared before the refill so a refresh does not
                        // duplicate rows.
                        NotificationHelper.products.clear();
                        NotificationHelper.featuredProducts.clear();
                        NotificationHelper.recentProducts.clear();
                        productCount = 0;

                        for (ParseObject productObject : products) {
                            product = new Product();
                            product.setTitle(productObject.getObjectId());
                            // Fields are reused here: brand holds urduName and sku holds
                            // productQuantity.
                            product.setName(productObject.getString("productName"));
                            product.setBrand(productObject.getString("urduName"));
                            product.setUnit(productObject.getString("productPrice"));
                            product.setSku(productObject.getString("productQuantity"));
                            product.setImageUrl(productObject.getString("productImage"));
                            // The onSale value is kept in the inStock field and decides whether
                            // the product goes to the sale list or the recent list.
                            product.setInStock(productObject.getBoolean("onSale"));
                            // Only the objectId of the linked category is kept, which is the same
                            // value loadCategories stores as a category's name.
                            product.setCategoryId(productObject.getParseObject("category").getObjectId());
                            product.setAvailable(false);

                            // sale items go to the sale list, otherwise only the first 50 products are listed
                            if (product.getInStock()) {
                                NotificationHelper.featuredProducts.add(product);
                            } else if (productCount < 50) {
                                NotificationHelper.recentProducts.add(product);
                            }

                            NotificationHelper.products.add(product);
                            // The counter rises for sale items too. For example, if the first 50
                            // fetched products include 10 on sale, the recent list gets the other
                            // 40, and products past the 50th reach only the full list.
                            productCount++;
                        }

                        // A successful fetch hides the loader and shows the content; this also
                        // ends the loading state set by loadBanners.
                        loadingLayout.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);

                        // Every adapter is notified because the banner, category and product lists
                        // may all have changed during this load chain.
                        productAdapter.notifyDataSetChanged();
                        bannerAdapter.notifyDataSetChanged();
                        categoryAdapter.notifyDataSetChanged();

                        saleAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });

    }

    /**
     * First step of the load chain: the content is hidden behind the loader, and then every row of
     * the Slider class is fetched. Only the bannerImage string of each row is kept, in a Note's
     * text. On success loadCategories follows, and on failure the chain stops with the loader
     * still showing.
     */
    public void loadBanners() {
        loadingLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        ParseQuery<ParseObject> bannerQuery = ParseQuery.getQuery("Slider");
        bannerQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> banners, ParseException e) {
                if (e == null) {
                    Note note;
                    // The banner adapter holds this same list, so clearing and refilling it and
                    // then notifying the adapter updates the slider.
                    NotificationHelper.banners.clear();
                    for (ParseObject banner : banners) {
                        note = new Note();
                        note.setText(banner.getString("bannerImage"));
                        NotificationHelper.banners.add(note);
                    }

                    bannerAdapter.notifyDataSetChanged();
                    loadCategories();
                }
            }
        });
    }
}
