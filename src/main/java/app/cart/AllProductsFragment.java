/*
 * Shows the shared product catalogue as a one-column list or a two-column grid, filtered by three
 * tabs for all, sale and featured products, and lets each row add its product to the shared cart
 * or remove it. onCreateView binds the views and starts loadProducts when the shared product list
 * is empty and the login check passes. It then wires the tab, layout and row listeners. Products,
 * cart entries and several flags are static fields of NotificationHelper, so they outlive this
 * fragment. Every cart change also updates the badge through a cast to MainActivity, so the host
 * activity must be one.
 */
package app.cart;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProductAdapter;
import app.adapter.ProductGridAdapter;
import app.model.CartEntry;
import app.model.Product;
import app.util.DialogUtils;
import app.util.NotificationHelper;
import app.util.OnItemClickListener;

import app.base.LoginStatusChecker;

import com.blankj.utilcode.util.Utils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.brivador.groceryshopping.R;
import com.brivador.groceryshopping.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Views, adapters and mode flags are public fields that each listener reads at click time, not at
 * creation time, so a listener made earlier still sees the current tab and the current adapters.
 */
public class AllProductsFragment extends Fragment {

    /**
     * tvSelectedType is the heading that each tab click rewrites and animates.
     */
    public TextView btnAllProducts, btnSaleProducts, btnFeaturedProducts, tvSelectedType;
    /**
     * Exactly one of these is true after onCreateView and after any tab click. The row listeners
     * use them to decide whether a clicked position indexes products, recentProducts or
     * featuredProducts, so they must match the list the current adapters were built from.
     */
    public Boolean showAll, showSale, showFeatured;
    /**
     * The layout toggles keep exactly one of these true, and it names the visible RecyclerView;
     * onResume refreshes only that one's adapter.
     */
    public Boolean listView, gridView;
    public RecyclerView rvAllProductsLinear, rvAllProductsGrid;
    /**
     * Each tab click replaces both adapters, and the row listeners call notifyItemChanged through
     * these fields, so they reach whichever adapter is current.
     */
    public ProductGridAdapter productGridAdapter;
    public ProductAdapter productAdapter;
    public List<Product> allProducts;
    /**
     * rlLoading covers the content until either the one-second delay or a successful load hides it
     * and shows llMain.
     */
    public RelativeLayout rlLoading;
    public LinearLayout llMain;
    public ImageView ivListView, ivGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_all_products, container, false);

        rlLoading = view.findViewById(R.id.rlLoading);
        llMain = view.findViewById(R.id.llMain);
        // Of syncing, pushEnabled and adminNotified only syncing is left true, the same set the
        // All tab click writes. This matches showAll being the starting tab, and loaded starts
        // false.
        NotificationHelper.loaded = false;
        NotificationHelper.syncing = true;
        NotificationHelper.pushEnabled = false;
        NotificationHelper.adminNotified = false;
        btnAllProducts = view.findViewById(R.id.btnAllProducts);
        btnSaleProducts = view.findViewById(R.id.btnSaleProducts);
        btnFeaturedProducts = view.findViewById(R.id.btnFeaturedProducts);
        tvSelectedType = view.findViewById(R.id.tvSelectedType);
        rvAllProductsLinear = view.findViewById(R.id.rvAllProductsLinear);
        rvAllProductsGrid = view.findViewById(R.id.rvAllProductsGrid);
        ivListView = view.findViewById(R.id.ivListView);
        ivGridView = view.findViewById(R.id.ivGridView);
        allProducts = new ArrayList<>();
        // The fragment starts in list mode on the All tab, and the click handlers below rely on
        // these starting values.
        gridView = false;
        showFeatured = false;
        showSale = false;
        listView = true;
        showAll = true;

        // A fixed size lets RecyclerView skip measuring itself again when single items change,
        // which fits the notifyItemChanged calls in the row listeners.
        rvAllProductsLinear.setHasFixedSize(true);
        rvAllProductsLinear.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAllProductsGrid.setHasFixedSize(true);
        // The grid lays out two products per row.
        rvAllProductsGrid.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // Products are fetched only while the shared list is empty, so a recreated fragment reuses
        // an earlier load. The login check runs first, and when it reports false a no-internet
        // dialog is shown and nothing is loaded.
        if (NotificationHelper.products.isEmpty()) {
            LoginStatusChecker.check(new Utils.Consumer<Boolean>() {
                @Override
                public void accept(Boolean loggedIn) {
                    if (loggedIn) {
                        loadProducts();
                    } else {
                        DialogUtils.showNoInternetDialog(getActivity());
                    }
                }
            });
        }

        // Both adapters start on NotificationHelper.products to match showAll; loadProducts later
        // clears and refills this same list object and then notifies them.
        productAdapter = new ProductAdapter(getActivity(), NotificationHelper.products);
        rvAllProductsLinear.setAdapter(productAdapter);
        productAdapter.notifyDataSetChanged();

        productGridAdapter = new ProductGridAdapter(getActivity(), NotificationHelper.products);
        rvAllProductsGrid.setAdapter(productGridAdapter);
        productGridAdapter.notifyDataSetChanged();

        // This is the list row handler. It looks up the product in the list chosen by the show
        // flags, treats a tap on btnAddToCart as an add and any other view passed in as a removal,
        // and then redraws the row.
        productAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The show flags choose which shared list the position indexes; onCreateView and
                // each tab click leave exactly one of them true, so one branch is taken.
                Product product = null;
                if (showSale) {
                    product = NotificationHelper.recentProducts.get(position);
                } else if (showFeatured) {
                    product = NotificationHelper.featuredProducts.get(position);
                } else if (showAll) {
                    product = NotificationHelper.products.get(position);
                }
                // Cart membership is matched by title, which loadProducts fills with the Parse
                // objectId, so this path puts each Parse object in the cart at most once.
                if (view.getId() == R.id.btnAddToCart) {
                    boolean contains = false;
                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                            contains = true;
                            break;
                        }
                    }
                    // A repeated add changes nothing in the cart and only shows a snackbar.
                    if (contains) {
                        DialogUtils.showSnackbar(getActivity(), "Already in cart");
                    } else {
                        // The product is marked available, and a new entry is built from it with
                        // the string "1", its unit (filled from the productPrice column in
                        // loadProducts) and an empty string.
                        product.setAvailable(true);
                        NotificationHelper.cartEntries.add(new CartEntry(product, "1", product.getUnit(), ""));
                        // The size after the add picks the badge call. Going from 0 entries to 1
                        // creates the badge, while going from 2 to 3, for example, increments it.
                        if (NotificationHelper.cartEntries.size() == 1) {
                            ((MainActivity) getActivity()).initCartBadge();
                        } else if (NotificationHelper.cartEntries.size() > 1) {
                            ((MainActivity) getActivity()).incrementCartBadge();
                        }
                    }
                } else {
                    // A removal marks the product unavailable even when it is not in the cart,
                    // then drops the first entry with the same title. The break right after remove
                    // stops the for-each loop before its iterator steps over the changed list.
                    product.setAvailable(false);
                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                            NotificationHelper.cartEntries.remove(cartEntry);
                            break;
                        }
                    }
                    // When the removal empties the cart, the badge is hidden. Otherwise it shows
                    // the cart's size, which is unchanged when nothing was removed.
                    if (NotificationHelper.cartEntries.isEmpty()) {
                        ((MainActivity) getActivity()).hideCartBadge();
                    } else if (NotificationHelper.cartEntries.size() >= 1) {
                        ((MainActivity) getActivity()).setCartBadgeCount(NotificationHelper.cartEntries.size());
                    }
                }
                // Only the clicked row is rebound, so its cart state redraws without refreshing
                // the whole list.
                productAdapter.notifyItemChanged(position);
            }
        });
        // Grid rows get the same lookup, add and remove steps as the list rows above, but they
        // redraw through the grid adapter.
        productGridAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Product product = null;
                if (showSale) {
                    product = NotificationHelper.recentProducts.get(position);
                } else if (showFeatured) {
                    product = NotificationHelper.featuredProducts.get(position);
                } else if (showAll) {
                    product = NotificationHelper.products.get(position);
                }
                // Any view other than btnAddToCart reported by the grid adapter counts as a
                // removal.
                if (view.getId() == R.id.btnAddToCart) {
                    boolean contains = false;
                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                            contains = true;
                            break;
                        }
                    }
                    if (contains) {
                        DialogUtils.showSnackbar(getActivity(), "Already in cart");
                    } else {
                        product.setAvailable(true);
                        NotificationHelper.cartEntries.add(new CartEntry(product, "1", product.getUnit(), ""));
                        // With one entry after the add the badge is created, and with more it is
                        // incremented by one.
                        if (NotificationHelper.cartEntries.size() == 1) {
                            ((MainActivity) getActivity()).initCartBadge();
                        } else if (NotificationHelper.cartEntries.size() > 1) {
                            ((MainActivity) getActivity()).incrementCartBadge();
                        }
                    }
                } else {
                    // The grid removal path marks the product unavailable and drops its first
                    // matching entry, breaking out right after the change.
                    product.setAvailable(false);
                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                            NotificationHelper.cartEntries.remove(cartEntry);
                            break;
                        }
                    }
                    if (NotificationHelper.cartEntries.isEmpty()) {
                        ((MainActivity) getActivity()).hideCartBadge();
                    } else if (NotificationHelper.cartEntries.size() >= 1) {
                        ((MainActivity) getActivity()).setCartBadgeCount(NotificationHelper.cartEntries.size());
                    }
                }
                // This goes through the field, so it reaches whichever grid adapter is current
                // when the click happens.
                productGridAdapter.notifyItemChanged(position);
            }
        });

        // Switches to the list only when it is not already shown. It hides the grid and refreshes
        // the list adapter so its rows reflect cart changes made while the grid was visible.
        ivListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!listView) {
                    gridView = false;
                    listView = true;
                    rvAllProductsLinear.setVisibility(View.VISIBLE);
                    rvAllProductsGrid.setVisibility(View.GONE);
                    // listView was set to true just above, so only the list adapter is refreshed
                    // here.
                    if (listView) {
                        productAdapter.notifyDataSetChanged();
                    } else if (gridView) {
                        productGridAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Mirror of the list toggle: when the grid is not already shown, it shows the grid, hides
        // the list and refreshes the grid adapter.
        ivGridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gridView) {
                    gridView = true;
                    listView = false;
                    rvAllProductsLinear.setVisibility(View.GONE);
                    rvAllProductsGrid.setVisibility(View.VISIBLE);
                    // gridView was set to true just above, so the grid branch is the one taken.
                    if (listView) {
                        productAdapter.notifyDataSetChanged();
                    } else if (gridView) {
                        productGridAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // A click on the tab that is already active does nothing. Otherwise the tab styles,
        // heading, flags, adapters and row listeners are all rebuilt around
        // NotificationHelper.products.
        btnAllProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showAll) {
                    // This is the same flag set as in onCreateView: only syncing is true while
                    // this tab is selected.
                    NotificationHelper.syncing = true;
                    NotificationHelper.pushEnabled = false;
                    NotificationHelper.adminNotified = false;

                    // The chosen tab is drawn filled with white text and the other two outlined in
                    // the primary color. The left, middle and right drawables match each button's
                    // place in the toggle row.
                    btnAllProducts.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_btn_toggle_left_filled));
                    btnAllProducts.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));

                    btnSaleProducts.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_btn_toggle_middle_outline));
                    btnSaleProducts.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));

                    btnFeaturedProducts.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_btn_toggle_right_outline));
                    btnFeaturedProducts.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));

                    // The heading is the button's own label plus a suffix, so a button reading All
                    // gives All Products.
                    tvSelectedType.setText(btnAllProducts.getText().toString().concat(" Products"));
                    // ZoomIn plays once on the heading for 200 ms; repeat(0) adds no extra runs.
                    YoYo.with(Techniques.ZoomIn)
                            .duration(200)
                            .repeat(0)
                            .playOn(tvSelectedType);

                    // The flags change before the new adapters are attached, so any later row
                    // click indexes the products list.
                    showAll = true;
                    showSale = false;
                    showFeatured = false;

                    // New adapter objects are created for the chosen list, so each one gets its
                    // row listener set below.
                    productAdapter = new ProductAdapter(getActivity(), NotificationHelper.products);
                    productGridAdapter = new ProductGridAdapter(getActivity(), NotificationHelper.products);
                    rvAllProductsLinear.setAdapter(productAdapter);
                    rvAllProductsGrid.setAdapter(productGridAdapter);

                    // The list gets its listener in every case, since the layout toggle can show it next.
                    {
                        // notifyDataSetChanged makes the new list adapter bind all of its rows.
                        productAdapter.notifyDataSetChanged();
                        productAdapter.setItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The lookup runs at click time against the flags, so this
                                // listener still resolves correctly after a later tab change, as
                                // long as its adapter shows the same list.
                                Product product = null;
                                if (showSale) {
                                    product = NotificationHelper.recentProducts.get(position);
                                } else if (showFeatured) {
                                    product = NotificationHelper.featuredProducts.get(position);
                                } else if (showAll) {
                                    product = NotificationHelper.products.get(position);
                                }
                                if (view.getId() == R.id.btnAddToCart) {
                                    // As in the other handlers, the title match against cart
                                    // entries decides between a snackbar and a new entry.
                                    boolean contains = false;
                                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                                            contains = true;
                                            break;
                                        }
                                    }
                                    if (contains) {
                                        DialogUtils.showSnackbar(getActivity(), "Already in cart");
                                    } else {
                                        product.setAvailable(true);
                                        NotificationHelper.cartEntries.add(new CartEntry(product, "1", product.getUnit(), ""));
                                        // The badge is created when this add makes the first entry
                                        // and incremented for every later one.
                                        if (NotificationHelper.cartEntries.size() == 1) {
                                            ((MainActivity) getActivity()).initCartBadge();
                                        } else if (NotificationHelper.cartEntries.size() > 1) {
                                            ((MainActivity) getActivity()).incrementCartBadge();
                                        }
                                    }
                                } else {
                                    // The product is marked unavailable, and at most one matching
                                    // entry is removed before the loop breaks.
                                    product.setAvailable(false);
                                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                                            NotificationHelper.cartEntries.remove(cartEntry);
                                            break;
                                        }
                                    }
                                    // The badge is then hidden or set to the new size, whichever
                                    // the cart's size after removal calls for.
                                    if (NotificationHelper.cartEntries.isEmpty()) {
                                        ((MainActivity) getActivity()).hideCartBadge();
                                    } else if (NotificationHelper.cartEntries.size() >= 1) {
                                        ((MainActivity) getActivity()).setCartBadgeCount(NotificationHelper.cartEntries.size());
                                    }
                                }
                                // The field is read when the click happens, so this reaches the
                                // adapter attached by this tab click.
                                productAdapter.notifyItemChanged(position);
                            }
                        });
                    }
                    // The grid gets its listener as well, since the layout toggle can show it next.
                    {
                        // The new grid adapter is refreshed and given the same handler, so the
                        // grid is ready if the layout toggle shows it.
                        productGridAdapter.notifyDataSetChanged();
                        productGridAdapter.setItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // This is the grid's copy of the lookup, and it uses the same flag
                                // order as every other handler: sale, then featured, then all.
                                Product product = null;
                                if (showSale) {
                                    product = NotificationHelper.recentProducts.get(position);
                                } else if (showFeatured) {
                                    product = NotificationHelper.featuredProducts.get(position);
                                } else if (showAll) {
                                    product = NotificationHelper.products.get(position);
                                }
                                // An add happens only for btnAddToCart; any other view goes to the
                                // removal branch.
                                if (view.getId() == R.id.btnAddToCart) {
                                    boolean contains = false;
                                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                                            contains = true;
                                            break;
                                        }
                                    }
                                    if (contains) {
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
                                    product.setAvailable(false);
                                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                                            NotificationHelper.cartEntries.remove(cartEntry);
                                            break;
                                        }
                                    }
                                    if (NotificationHelper.cartEntries.isEmpty()) {
                                        ((MainActivity) getActivity()).hideCartBadge();
                                    } else if (NotificationHelper.cartEntries.size() >= 1) {
                                        ((MainActivity) getActivity()).setCartBadgeCount(NotificationHelper.cartEntries.size());
                                    }
                                }
                                // This redraws only the tapped grid cell through the current grid
                                // adapter.
                                productGridAdapter.notifyItemChanged(position);
                            }
                        });
                    }
                }
            }
        });

        // The Sale tab takes the same steps as the All tab but is driven by recentProducts. Of the
        // three shared flags only adminNotified is left true.
        btnSaleProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showSale) {
                    NotificationHelper.syncing = false;
                    NotificationHelper.pushEnabled = false;
                    NotificationHelper.adminNotified = true;

                    // All and Featured are outlined and Sale is filled, keeping one filled tab at
                    // a time.
                    btnAllProducts.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_btn_toggle_left_outline));
                    btnAllProducts.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));

                    btnSaleProducts.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_btn_toggle_middle_filled));
                    btnSaleProducts.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));

                    btnFeaturedProducts.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_btn_toggle_right_outline));
                    btnFeaturedProducts.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));

                    // The heading becomes the Sale button's label followed by " Products".
                    tvSelectedType.setText(btnSaleProducts.getText().toString().concat(" Products"));
                    YoYo.with(Techniques.ZoomIn)
                            .duration(200)
                            .repeat(0)
                            .playOn(tvSelectedType);

                    // With showSale set, row clicks index recentProducts, the list both new
                    // adapters are built from below.
                    showAll = false;
                    showSale = true;
                    showFeatured = false;

                    productAdapter = new ProductAdapter(getActivity(), NotificationHelper.recentProducts);
                    productGridAdapter = new ProductGridAdapter(getActivity(), NotificationHelper.recentProducts);
                    rvAllProductsLinear.setAdapter(productAdapter);
                    rvAllProductsGrid.setAdapter(productGridAdapter);

                    // The list gets its listener in every case, since the layout toggle can show it next.
                    {
                        // The list adapter is refreshed and wired even if the grid is visible now,
                        // since the layout toggle can switch to it later.
                        productAdapter.notifyDataSetChanged();
                        productAdapter.setItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Product product = null;
                                if (showSale) {
                                    // This index is valid because this adapter was built from
                                    // recentProducts, so positions line up.
                                    product = NotificationHelper.recentProducts.get(position);
                                } else if (showFeatured) {
                                    product = NotificationHelper.featuredProducts.get(position);
                                } else if (showAll) {
                                    product = NotificationHelper.products.get(position);
                                }
                                if (view.getId() == R.id.btnAddToCart) {
                                    boolean contains = false;
                                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                                            contains = true;
                                            break;
                                        }
                                    }
                                    if (contains) {
                                        DialogUtils.showSnackbar(getActivity(), "Already in cart");
                                    } else {
                                        product.setAvailable(true);
                                        // The new cart entry holds the sale product object itself,
                                        // so marking it available also shows in the other shared
                                        // lists only if they hold the same object.
                                        NotificationHelper.cartEntries.add(new CartEntry(product, "1", product.getUnit(), ""));
                                        if (NotificationHelper.cartEntries.size() == 1) {
                                            ((MainActivity) getActivity()).initCartBadge();
                                        } else if (NotificationHelper.cartEntries.size() > 1) {
                                            ((MainActivity) getActivity()).incrementCartBadge();
                                        }
                                    }
                                } else {
                                    product.setAvailable(false);
                                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                                            // The break after remove keeps the for-each iterator
                                            // from stepping over the changed cart list.
                                            NotificationHelper.cartEntries.remove(cartEntry);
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
                    }
                    // The grid gets its listener as well, since the layout toggle can show it next.
                    {
                        // The grid counterpart is wired the same way with recentProducts as its
                        // source.
                        productGridAdapter.notifyDataSetChanged();
                        productGridAdapter.setItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Product product = null;
                                // showSale is checked first, so while the Sale tab is active grid
                                // positions map into recentProducts.
                                if (showSale) {
                                    product = NotificationHelper.recentProducts.get(position);
                                } else if (showFeatured) {
                                    product = NotificationHelper.featuredProducts.get(position);
                                } else if (showAll) {
                                    product = NotificationHelper.products.get(position);
                                }
                                if (view.getId() == R.id.btnAddToCart) {
                                    boolean contains = false;
                                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                                            contains = true;
                                            break;
                                        }
                                    }
                                    if (contains) {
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
                                    product.setAvailable(false);
                                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                                            NotificationHelper.cartEntries.remove(cartEntry);
                                            break;
                                        }
                                    }
                                    if (NotificationHelper.cartEntries.isEmpty()) {
                                        ((MainActivity) getActivity()).hideCartBadge();
                                    } else if (NotificationHelper.cartEntries.size() >= 1) {
                                        ((MainActivity) getActivity()).setCartBadgeCount(NotificationHelper.cartEntries.size());
                                    }
                                }
                                // This redraws the tapped cell of the sale grid only.
                                productGridAdapter.notifyItemChanged(position);
                            }
                        });
                    }
                }
            }
        });

        // The Featured tab repeats the same steps with featuredProducts. Of the three shared flags
        // only pushEnabled is left true.
        btnFeaturedProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!showFeatured) {
                    NotificationHelper.syncing = false;
                    NotificationHelper.pushEnabled = true;
                    NotificationHelper.adminNotified = false;

                    btnAllProducts.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_btn_toggle_left_outline));
                    btnAllProducts.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));

                    btnSaleProducts.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_btn_toggle_middle_outline));
                    btnSaleProducts.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));

                    // Featured is the right-hand toggle, so it takes the right filled drawable
                    // while the other two are outlined.
                    btnFeaturedProducts.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_btn_toggle_right_filled));
                    btnFeaturedProducts.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));

                    // The heading becomes the Featured button's label followed by " Products".
                    tvSelectedType.setText(btnFeaturedProducts.getText().toString().concat(" Products"));
                    YoYo.with(Techniques.ZoomIn)
                            .duration(200)
                            .repeat(0)
                            .playOn(tvSelectedType);

                    // showFeatured now routes row clicks to featuredProducts; showSale is false,
                    // so the first branch of each lookup is skipped.
                    showAll = false;
                    showSale = false;
                    showFeatured = true;

                    // Both adapters read featuredProducts and get fresh row listeners below.
                    productAdapter = new ProductAdapter(getActivity(), NotificationHelper.featuredProducts);
                    productGridAdapter = new ProductGridAdapter(getActivity(), NotificationHelper.featuredProducts);
                    rvAllProductsLinear.setAdapter(productAdapter);
                    rvAllProductsGrid.setAdapter(productGridAdapter);

                    // The list gets its listener in every case, since the layout toggle can show it next.
                    {
                        // The featured list adapter is refreshed and given its click handler.
                        productAdapter.notifyDataSetChanged();
                        productAdapter.setItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Product product = null;
                                if (showSale) {
                                    product = NotificationHelper.recentProducts.get(position);
                                } else if (showFeatured) {
                                    // This is the branch taken on this tab, and positions index
                                    // featuredProducts just as the adapter does.
                                    product = NotificationHelper.featuredProducts.get(position);
                                } else if (showAll) {
                                    product = NotificationHelper.products.get(position);
                                }
                                if (view.getId() == R.id.btnAddToCart) {
                                    boolean contains = false;
                                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                                            contains = true;
                                            break;
                                        }
                                    }
                                    if (contains) {
                                        DialogUtils.showSnackbar(getActivity(), "Already in cart");
                                    } else {
                                        product.setAvailable(true);
                                        NotificationHelper.cartEntries.add(new CartEntry(product, "1", product.getUnit(), ""));
                                        // Adding the first entry creates the badge, and every
                                        // later one increments it.
                                        if (NotificationHelper.cartEntries.size() == 1) {
                                            ((MainActivity) getActivity()).initCartBadge();
                                        } else if (NotificationHelper.cartEntries.size() > 1) {
                                            ((MainActivity) getActivity()).incrementCartBadge();
                                        }
                                    }
                                } else {
                                    product.setAvailable(false);
                                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                                            NotificationHelper.cartEntries.remove(cartEntry);
                                            break;
                                        }
                                    }
                                    // Once the removal empties the cart the badge is hidden;
                                    // otherwise it is set to the remaining size.
                                    if (NotificationHelper.cartEntries.isEmpty()) {
                                        ((MainActivity) getActivity()).hideCartBadge();
                                    } else if (NotificationHelper.cartEntries.size() >= 1) {
                                        ((MainActivity) getActivity()).setCartBadgeCount(NotificationHelper.cartEntries.size());
                                    }
                                }
                                // Only the tapped row of the featured list is rebound.
                                productAdapter.notifyItemChanged(position);
                            }
                        });
                    }
                    // The grid gets its listener as well, since the layout toggle can show it next.
                    {
                        // The featured grid adapter gets the same refresh and handler as the list.
                        productGridAdapter.notifyDataSetChanged();
                        productGridAdapter.setItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Product product = null;
                                if (showSale) {
                                    product = NotificationHelper.recentProducts.get(position);
                                } else if (showFeatured) {
                                    // featuredProducts is indexed here while showFeatured holds.
                                    product = NotificationHelper.featuredProducts.get(position);
                                } else if (showAll) {
                                    product = NotificationHelper.products.get(position);
                                }
                                if (view.getId() == R.id.btnAddToCart) {
                                    boolean contains = false;
                                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                                            contains = true;
                                            break;
                                        }
                                    }
                                    if (contains) {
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
                                    product.setAvailable(false);
                                    for (CartEntry cartEntry : NotificationHelper.cartEntries) {
                                        if (cartEntry.getProduct().getTitle().equals(product.getTitle())) {
                                            NotificationHelper.cartEntries.remove(cartEntry);
                                            break;
                                        }
                                    }
                                    if (NotificationHelper.cartEntries.isEmpty()) {
                                        ((MainActivity) getActivity()).hideCartBadge();
                                    } else if (NotificationHelper.cartEntries.size() >= 1) {
                                        ((MainActivity) getActivity()).setCartBadgeCount(NotificationHelper.cartEntries.size());
                                    }
                                }
                                // Only the tapped featured grid cell is redrawn.
                                productGridAdapter.notifyItemChanged(position);
                            }
                        });
                    }
                }
            }
        });

        // After a fixed 1000 ms the overlay is hidden and the content and list are shown, whether
        // or not loadProducts has finished, and both adapters are refreshed with what the shared
        // lists hold. The Handler is bound to the thread running onCreateView, so run executes
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rlLoading.setVisibility(View.GONE);
                llMain.setVisibility(View.VISIBLE);
                rvAllProductsLinear.setVisibility(View.VISIBLE);
                productAdapter.notifyDataSetChanged();
                productGridAdapter.notifyDataSetChanged();
            }
        }, 1000);

        // The listeners and the delayed task above run later, after this view has been returned.
        return view;
    }

    /**
     * This fetches every object of the Parse class "Products" and rebuilds the shared product list
     * from them. On a ParseException the lists stay as they were and a message is shown. On an
     * empty result only a snackbar appears, and the existing lists are left as they were.
     */
    public void loadProducts() {
        // Queries every object of the Parse class Products; findInBackground runs the request off
        // the calling thread and hands the result to done.
        final ParseQuery<ParseObject> productQuery = ParseQuery.getQuery("Products");
        productQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // A null exception means success. objects is then a list, possibly empty.
                if (e == null) {
                    if (objects.isEmpty()) {
                        DialogUtils.showSnackbar(getActivity(), "No product found");
                    } else {
                        // Both lists are cleared before refilling, so a repeated load does not
                        // duplicate products.
                        allProducts.clear();
                        NotificationHelper.products.clear();
                        for (ParseObject object : objects) {
                            Product product = new Product();
                            // The objectId becomes the title, the key every row handler compares
                            // to find cart entries.
                            product.setTitle(object.getObjectId());
                            // The other fields come straight from named columns: productName,
                            // urduName, productPrice, productQuantity and productImage fill name,
                            // brand, unit, sku and image URL in that order.
                            product.setName(object.getString("productName"));
                            product.setBrand(object.getString("urduName"));
                            product.setUnit(object.getString("productPrice"));
                            product.setSku(object.getString("productQuantity"));
                            product.setImageUrl(object.getString("productImage"));
                            // Each loaded product starts unavailable, and the add handler flips
                            // this to true once the product enters the cart.
                            product.setAvailable(false);
                            NotificationHelper.products.add(product);
                        }
                        // A successful load reveals the content at once, without waiting for the
                        // delayed task in onCreateView.
                        rlLoading.setVisibility(View.GONE);
                        llMain.setVisibility(View.VISIBLE);
                        // The grid may have been chosen while the products loaded.
                        if (listView) {
                            rvAllProductsLinear.setVisibility(View.VISIBLE);
                        }
                        // Both adapters are told to rebind after the shared list is refilled,
                        // whichever one is visible.
                        productAdapter.notifyDataSetChanged();
                        productGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    // On failure the existing lists and the loading state are left as they were.
                    DialogUtils.showSnackbar(getActivity(), "Something went wrong");
                }
            }
        });
    }

    /**
     * Each return to the foreground refreshes only the visible adapter, so rows pick up any change
     * to the shared lists made while this fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (listView) {
            productAdapter.notifyDataSetChanged();
        } else if (gridView) {
            productGridAdapter.notifyDataSetChanged();
        }
    }
}
