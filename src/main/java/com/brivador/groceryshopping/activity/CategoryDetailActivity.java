/*
 * Shows one category received through the launching intent, with its image, two name texts and a
 * count of its products. It also shows a horizontal strip of every category and a vertical list of
 * the products that belong to the selected category. All data comes from the static lists in
 * NotificationHelper: categories, products and cartEntries. Tapping another category updates the
 * header at once and re-filters the product list 300 ms later. In a product row, the add button
 * appends a cart entry unless one with the same title exists, and any other click removes it;
 * onResume then redraws the rows.
 */
package com.brivador.groceryshopping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.adapter.CategoryAdapter;
import app.adapter.ProductAdapter;
import app.model.CartEntry;
import app.model.ContactDetails;
import app.model.Product;
import app.util.DialogUtils;
import app.util.NotificationHelper;
import app.util.OnItemClickListener;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.brivador.groceryshopping.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailActivity extends AppCompatActivity {
    private RecyclerView categoriesList;
    private RecyclerView productsList;
    /**
     * Current category: its getName() value is the id compared with each product's
     * getCategoryId(), getPhone() fills the title and count text, getEmail() the second name text,
     * and getAddress() is the image source.
     */
    private ContactDetails selectedCategory;
    private CategoryAdapter categoryAdapter;
    private ProductAdapter productAdapter;
    private ImageView searchButton;

    private ImageView categoryIcon;
    private CardView categoryCard;
    private TextView categoryNameText;
    private TextView categoryUrduNameText;
    private TextView categoryCountText;
    /**
     * Number of products matched for selectedCategory; the loops only increment it, so it must be
     * zeroed before each recount.
     */
    int productCount = 0;

    /**
     * Holds only the current category's matches and is handed to the product adapter through
     * updateItems, so product-row click positions index into this list.
     */
    List<Product> products;
    /**
     * Receives every shared product once during onCreate, matching or not.
     */
    List<Product> allProducts;
    private TextView progressText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        categoriesList = findViewById(R.id.rvCategories);
        productsList = findViewById(R.id.rvProducts);
        searchButton = findViewById(R.id.ivSearch);
        categoryIcon = findViewById(R.id.ivCategoryIcon);
        categoryCard = findViewById(R.id.cvCategory);
        categoryNameText = findViewById(R.id.tvCategoryName);
        categoryUrduNameText = findViewById(R.id.tvCategoryUrduName);
        categoryCountText = findViewById(R.id.tvCategoryCount);
        progressText = findViewById(R.id.progressBarCategories);

        products = new ArrayList<>();
        allProducts = new ArrayList<>();


        if (getIntent().hasExtra("Category")) {
            selectedCategory = getIntent().getParcelableExtra("Category");
        }
        // The placeholder is shown while loading, and DiskCacheStrategy.ALL keeps both source and
        // transformed images on disk for later loads of the same image.
        Glide.with(this).load(selectedCategory.getAddress()).placeholder(R.drawable.placeholder_item).diskCacheStrategy(DiskCacheStrategy.ALL).into(categoryIcon);
        categoryNameText.setText(selectedCategory.getPhone());
        categoryUrduNameText.setText(selectedCategory.getEmail());
        // Each header view plays one 500 ms slide-in, since repeat(0) adds no repetitions.
        YoYo.with(Techniques.SlideInUp).duration(500).repeat(0).playOn(categoryCard);
        YoYo.with(Techniques.SlideInUp).duration(500).repeat(0).playOn(categoryNameText);
        YoYo.with(Techniques.SlideInUp).duration(500).repeat(0).playOn(categoryUrduNameText);
        YoYo.with(Techniques.SlideInUp).duration(500).repeat(0).playOn(categoryCountText);

        // Categories:
        categoriesList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        categoriesList.setLayoutManager(linearLayoutManager);
        // Category clicks index into NotificationHelper.categories, so this adapter must show that
        // same list in the same order.
        categoryAdapter = new CategoryAdapter(this, NotificationHelper.categories);
        categoriesList.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();

        // Category items:
        productsList.setHasFixedSize(true);
        productsList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with the full shared product list; the filter loop below replaces its
        // items with the matching ones.
        productAdapter = new ProductAdapter(this, NotificationHelper.products);
        productsList.setAdapter(productAdapter);
        productAdapter.notifyDataSetChanged();

        products.clear();
        allProducts.clear();
        // A product belongs to the category when its categoryId equals the category's id. For
        // example, 3 matches out of 10 products gives "3 items in <name>". allProducts still gets
        // all 10.
        for (Product product : NotificationHelper.products) {
            if (product.getCategoryId().equals(selectedCategory.getName())) {
                products.add(product);
                productCount++;
            }
            allProducts.add(product);
            productAdapter.updateItems(products);
        }
        categoryCountText.setText(String.valueOf(productCount).concat(" items in ").concat(selectedCategory.getPhone()));

        categoryAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the category already shown does nothing; categories are compared by
                // getName().
                if (!selectedCategory.getName().equals(NotificationHelper.categories.get(position).getName())) {
                    // Change category details:
                    progressText.setText("Filtering...");
                    // The delayed re-filter counts from zero again, so two quick taps do not add up
                    // their counts.
                    productCount = 0;
                    // The header changes immediately, while the product list keeps its old rows
                    // until the delayed Runnable runs.
                    selectedCategory = NotificationHelper.categories.get(position);
                    categoryNameText.setText(selectedCategory.getPhone());
                    categoryUrduNameText.setText(selectedCategory.getEmail());
                    Glide.with(CategoryDetailActivity.this).load(selectedCategory.getAddress()).placeholder(R.drawable.placeholder_item).diskCacheStrategy(DiskCacheStrategy.ALL).into(categoryIcon);
                    YoYo.with(Techniques.SlideInUp).duration(300).repeat(0).playOn(categoryCard);
                    YoYo.with(Techniques.SlideInUp).duration(300).repeat(0).playOn(categoryNameText);
                    YoYo.with(Techniques.SlideInUp).duration(300).repeat(0).playOn(categoryUrduNameText);
                    YoYo.with(Techniques.SlideInUp).duration(300).repeat(0).playOn(categoryCountText);

                    // The re-filter runs 300 ms later, matching the 300 ms slide-in, while
                    // "Filtering..." shows. The Runnable reads selectedCategory when it runs, so
                    // after quick taps every pending run filters by the last tapped category.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            products.clear();
                            // Zeroed again inside the run, so each queued run, including those
                            // from earlier taps, counts from zero rather than adding to a previous
                            // run's total.
                            productCount = 0;
                            for (Product product : NotificationHelper.products) {
                                if (product.getCategoryId().equals(selectedCategory.getName())) {
                                    products.add(product);
                                    productCount++;
                                }
                            }
                            productAdapter.updateItems(products);
                            categoryCountText.setText(String.valueOf(productCount).concat(" items in ").concat(selectedCategory.getPhone()));
                            progressText.setText("");
                        }
                    }, 300);
                }
            }
        });

        // Product list item click listener:
        productAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                boolean alreadyInCart = false;
                // The position comes from the filtered list the adapter was last given, not from
                // NotificationHelper.products.
                Product product = products.get(position);
                // Only the add-to-cart button adds. A click on any other view in the row is
                // handled as removal.
                if (view.getId() == R.id.btnAddToCart) {
                    // Cart membership is decided by title, so two products with equal titles count
                    // as one cart entry.
                    for (CartEntry entry : NotificationHelper.cartEntries) {
                        if (entry.getProduct().getTitle().equals(product.getTitle())) {
                            alreadyInCart = true;
                            break;
                        }
                    }
                    if (alreadyInCart)
                        DialogUtils.showSnackbar(CategoryDetailActivity.this, "Already in cart");
                    else {
                        // Sets the product's available flag and appends a CartEntry built from it,
                        // "1", its unit and an empty string.
                        product.setAvailable(true);
                        NotificationHelper.cartEntries.add(new CartEntry(product, "1", product.getUnit(), ""));
                    }
                } else { // remove from cart
                    // The flag is cleared even when no cart entry with this title is found.
                    products.get(position).setAvailable(false);
                    for (CartEntry entry : NotificationHelper.cartEntries) {
                        if (entry.getProduct().getTitle().equals(product.getTitle())) {
                            // Breaking right after remove ends the for-each before its iterator
                            // advances again, so no ConcurrentModificationException is thrown.
                            // Only the first entry with the title is removed.
                            NotificationHelper.cartEntries.remove(entry);
                            break;
                        }
                    }
                }
                // Only the tapped row is redrawn, so it picks up the changed available flag.
                productAdapter.notifyItemChanged(position);
            }
        });

        // Search button click listener:
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CategoryDetailActivity.this, SearchActivity.class));
                // Replaces the default transition into the search screen with a fade.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Back button click listener:
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The on-screen back arrow behaves like the system back button.
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume always runs after onCreate, so productAdapter is set here. Every return to the
        // foreground redraws all rows from the shared lists and flags as they stand at that
        // moment.
        productAdapter.notifyDataSetChanged();
    }
}
