/*
 * Lets the user search products by name and add them to or remove them from the cart. The adapter
 * starts with the full shared NotificationHelper.products. Each text change refills
 * filteredProducts and hands it to the adapter. A row click resolves its position against
 * whichever list the adapter is showing: the full list when the query is empty, the filtered list
 * otherwise. The cart is the shared NotificationHelper.cartEntries list, and products are matched
 * to cart entries by title.
 */
package com.brivador.groceryshopping.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProductAdapter;
import app.model.CartEntry;
import app.model.Product;
import app.util.DialogUtils;
import app.util.NotificationHelper;
import app.util.OnItemClickListener;

import com.brivador.groceryshopping.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    public ProductAdapter adapter;
    /**
     * This instance is cleared and refilled by every filterProducts call and is never reassigned.
     */
    public List<Product> filteredProducts = new ArrayList<>();
    public EditText searchInput;
    public RecyclerView resultsList;

    /**
     * Case-insensitive substring match on the name, not the title. An empty key matches every
     * product. The same list instance is cleared and refilled on each call before the adapter is
     * updated.
     */
    public void filterProducts(String key) {
        filteredProducts.clear();
        // With an empty key every product passes, in the same order, so positions in this list
        // line up with positions in the full list.
        for (Product product : NotificationHelper.products) {
            if (product.getName().toLowerCase().contains(key.toLowerCase())) {
                filteredProducts.add(product);
            }
        }
        adapter.updateItems(filteredProducts);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade matches the one MainActivity plays when it opens this screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchInput = findViewById(R.id.etSearch);
        resultsList = findViewById(R.id.rvSearch);
        resultsList.setHasFixedSize(true);
        resultsList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ProductAdapter(this, NotificationHelper.products);
        resultsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each search loop below sets found on both of its exits before the value is read.
                Boolean found;

                // With an empty query the adapter shows all products, otherwise the filtered list
                if (searchInput.getText().toString().isEmpty()) {
                    Product product = NotificationHelper.products.get(position);
                    // Only the add-to-cart button adds. A click on any other view of the row is
                    // treated as a removal.
                    if (view.getId() == R.id.btnAddToCart) {
                        Iterator<CartEntry> it = NotificationHelper.cartEntries.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                // Duplicates are checked by title, so a product whose title
                                // matches any cart entry shows "Already in cart", even if it is a
                                // different product.
                                if (it.next().getProduct().getTitle().equals(product.getTitle())) {
                                    found = true;
                                    break;
                                }
                            } else {
                                found = false;
                                break;
                            }
                        }
                        if (found) {
                            DialogUtils.showSnackbar(SearchActivity.this, "Already in cart");
                        } else {
                            product.setAvailable(true);
                            // A new entry gets "1", the product's unit and an empty string, and
                            // its available flag is set to true first.
                            NotificationHelper.cartEntries.add(new CartEntry(product, "1", product.getUnit(), ""));
                        }
                    } else {
                        // The flag is cleared even when no cart entry matches the title.
                        product.setAvailable(false);
                        Iterator<CartEntry> it2 = NotificationHelper.cartEntries.iterator();
                        while (true) {
                            if (it2.hasNext()) {
                                CartEntry cartItem = it2.next();
                                if (cartItem.getProduct().getTitle().equals(product.getTitle())) {
                                    // The loop stops right after remove, so the iterator is never
                                    // used again on the changed list.
                                    NotificationHelper.cartEntries.remove(cartItem);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                } else {
                    // This branch mirrors the one above but takes the product from the filtered
                    // list.
                    Product product2 = filteredProducts.get(position);
                    if (view.getId() == R.id.btnAddToCart) {
                        Iterator<CartEntry> it3 = NotificationHelper.cartEntries.iterator();
                        while (true) {
                            if (it3.hasNext()) {
                                if (it3.next().getProduct().getTitle().equals(product2.getTitle())) {
                                    found = true;
                                    break;
                                }
                            } else {
                                found = false;
                                break;
                            }
                        }
                        if (found) {
                            DialogUtils.showSnackbar(SearchActivity.this, "Already in cart");
                        } else {
                            product2.setAvailable(true);
                            NotificationHelper.cartEntries.add(new CartEntry(product2, "1", product2.getUnit(), ""));
                        }
                    } else {
                        product2.setAvailable(false);
                        Iterator<CartEntry> it4 = NotificationHelper.cartEntries.iterator();
                        while (true) {
                            if (it4.hasNext()) {
                                CartEntry cartItem2 = it4.next();
                                if (cartItem2.getProduct().getTitle().equals(product2.getTitle())) {
                                    NotificationHelper.cartEntries.remove(cartItem2);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                // The clicked row is redrawn so its changed available flag shows.
                adapter.notifyItemChanged(position);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Both branches end in filterProducts, and an empty query restores the full
                // product list.
                if (!s.toString().isEmpty()) {
                    SearchActivity.this.filterProducts(s.toString());
                } else {
                    SearchActivity.this.filterProducts("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

}
