/*
 * Runs the app's main screen: a title bar with search and notification icons, a bottom navigation
 * bar, and a frame that holds one of five fragments, each added under a string tag. Screens change
 * in three ways: a bottom-bar tap, a call to navigateTo from other code, or a back press, which
 * leads back to home. Every change replaces the frame's fragment with slide animations and replays
 * the title's slide-in. The public badge methods keep the cart tab's count. When home is reached
 * through navigateTo while the shared NotificationHelper.processing flag is set, an admin push is
 * sent, a user notification is stored, a success dialog is shown and the badge is hidden, once.
 */
package com.brivador.groceryshopping.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.cart.AllProductsFragment;
import app.cart.CartFragment;
import app.cart.HomeFragment;
import app.cart.OrderHistoryFragment;
import app.cart.ProfileFragment;
import app.util.DialogUtils;
import app.util.NotificationHelper;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brivador.groceryshopping.R;

import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    /**
     * These views are bound in onCreate and are null until then, so navigateTo and the badge
     * methods need onCreate to have run first.
     */
    public TextView titleView;
    public ImageView searchIcon;
    public ImageView notificationIcon;
    public BottomNavigationView bottomNav;

    /**
     * getOrCreateBadge makes the badge exist, so the getBadge call on the next line cannot return
     * null. For example, a count of 3 becomes 2.
     */
    public void decrementCartBadge() {
        final int newCount = bottomNav.getOrCreateBadge(R.id.action_cart).getNumber() - 1;
        Objects.requireNonNull(bottomNav.getBadge(R.id.action_cart)).setNumber(newCount);
    }

    /**
     * The key must equal one of the five strings exactly, and each is also the fragment tag. Any
     * other key matches no case and does nothing.
     */
    public void navigateTo(String key) {
        switch (key) {
            case "HISTORY": {
                // Selecting the item also fires the bottom-bar listener set in onCreate. That
                // listener runs its own tag check before the replace below.
                bottomNav.setSelectedItemId(R.id.action_history);
                titleView.setText("ORDER HISTORY");
                YoYo.with(Techniques.SlideInUp)
                        .duration(700)
                        .repeat(0)
                        .playOn(titleView);
                // replace removes whatever fragment is in mainFrame, so only one tagged screen is
                // there once the transaction runs. commit is asynchronous, so findFragmentByTag
                // sees the new fragment only after it executes.
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                transaction.replace(R.id.mainFrame, new OrderHistoryFragment(), "HISTORY");
                transaction.commit();
                break;
            }
            case "CART": {
                bottomNav.setSelectedItemId(R.id.action_cart);
                titleView.setText("SHOPPING CART");
                YoYo.with(Techniques.SlideInUp)
                        .duration(700)
                        .repeat(0)
                        .playOn(titleView);
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                transaction.replace(R.id.mainFrame, new CartFragment(), "CART");
                transaction.commit();
                break;
            }
            case "PROFILE": {
                bottomNav.setSelectedItemId(R.id.action_profile);
                titleView.setText("PROFILE");
                YoYo.with(Techniques.SlideInUp)
                        .duration(700)
                        .repeat(0)
                        .playOn(titleView);
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                transaction.replace(R.id.mainFrame, new ProfileFragment(), "PROFILE");
                transaction.commit();
                break;
            }
            // No bottom-bar item exists for this screen, so the bar's selection is left as it was.
            case "ALL PRODUCTS": {
                titleView.setText("ALL PRODUCTS");
                YoYo.with(Techniques.SlideInUp)
                        .duration(700)
                        .repeat(0)
                        .playOn(titleView);
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                transaction.replace(R.id.mainFrame, new AllProductsFragment(), "ALL PRODUCTS");
                transaction.commit();
                break;
            }
            case "HOME": {
                bottomNav.setSelectedItemId(R.id.action_home);
                titleView.setText("FRESHCART");
                YoYo.with(Techniques.SlideInUp)
                        .duration(700)
                        .repeat(0)
                        .playOn(titleView);
                // The search icon is tinted with the primary color only on the way to home. The
                // other cases leave its tint alone.
                searchIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                transaction.replace(R.id.mainFrame, new HomeFragment(), "HOME");
                transaction.commit();
                // An order was just placed: notify, confirm and clear the cart badge once
                if (NotificationHelper.processing) {
                    // Steps run in this order: push, stored message, dialog, then the flag is
                    // cleared so a later return home skips the block. The badge is hidden last,
                    // and hideCartBadge needs a cart badge to exist already.
                    NotificationHelper.sendAdminPush();
                    NotificationHelper.saveNotificationForUser(this, "Your order has been received -Freshcart");
                    DialogUtils.showOrderSuccessDialog(this);
                    NotificationHelper.processing = false;
                    this.hideCartBadge();
                }
                break;
            }
        }
    }

    /**
     * The count is read and written through the same badge, so 3 becomes 4. getOrCreateBadge
     * creates it if it is missing.
     */
    public void incrementCartBadge() {
        final int newCount = bottomNav.getOrCreateBadge(R.id.action_cart).getNumber() + 1;
        Objects.requireNonNull(bottomNav.getBadge(R.id.action_cart)).setNumber(newCount);
    }

    /**
     * The count is reset to 1 whatever it was before. The badge is also made visible, moved to the
     * bottom-end corner and given a black background. This is the only method here that shows the
     * badge again after hideCartBadge.
     */
    public void initCartBadge() {
        bottomNav.getOrCreateBadge(R.id.action_cart).setNumber(1);
        Objects.requireNonNull(bottomNav.getBadge(R.id.action_cart)).setVisible(true);
        Objects.requireNonNull(bottomNav.getBadge(R.id.action_cart)).setBadgeGravity(BadgeDrawable.BOTTOM_END);
        Objects.requireNonNull(bottomNav.getBadge(R.id.action_cart)).setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onBackPressed() {
        // Only the tag of the fragment currently in mainFrame should match, because each switch
        // replaces the previous fragment.
        Fragment homeFragment = this.getSupportFragmentManager().findFragmentByTag("HOME");
        Fragment cartFragment = this.getSupportFragmentManager().findFragmentByTag("CART");
        Fragment historyFragment = this.getSupportFragmentManager().findFragmentByTag("HISTORY");
        Fragment profileFragment = this.getSupportFragmentManager().findFragmentByTag("PROFILE");
        Fragment allProductsFragment = this.getSupportFragmentManager().findFragmentByTag("ALL PRODUCTS");
        // Leave the app only from the home screen; other screens go back to home
        if (homeFragment != null) {
            // No transaction here is added to the back stack, so the default back handling
            // finishes the activity.
            super.onBackPressed();
        } else if (cartFragment != null ||
                historyFragment != null ||
                profileFragment != null ||
                allProductsFragment != null) {
            // If no tag matches, for example before the first commit has run, the back press does
            // nothing.
            this.navigateTo("HOME");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views must be bound before the title, listeners and first transaction use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomNav = findViewById(R.id.bottomNavigation);
        titleView = findViewById(R.id.tvTitle);
        searchIcon = findViewById(R.id.ivSearch);
        notificationIcon = findViewById(R.id.ivNotification);
        titleView.setText("FRESHCART");
        YoYo.with(Techniques.SlideInUp)
                .duration(700)
                .repeat(0)
                .playOn(titleView);
        // The start screen is home, set up as navigateTo("HOME") would do but without selecting
        // the bar item, tinting the icon or running the pending-order block.
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        transaction.replace(R.id.mainFrame, new HomeFragment(), "HOME");
        transaction.commit();

        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both icons open their activity with a fade. SearchActivity plays the same fade
                // when it closes.
                startActivity(new Intent(MainActivity.this, NotificationActivity.class));
                MainActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
                MainActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Each tab replaces the fragment only when its tag is not found, so tapping the current
        // tab again does not rebuild it. Returning true for every id, unknown ones included, lets
        // the bar mark the tapped item as selected.
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_cart: {
                        if (MainActivity.this.getSupportFragmentManager().findFragmentByTag("CART") == null) {
                            titleView.setText("SHOPPING CART");
                            YoYo.with(Techniques.SlideInUp)
                                    .duration(700)
                                    .repeat(0)
                                    .playOn(titleView);
                            FragmentTransaction transaction = MainActivity.this.getSupportFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                            transaction.replace(R.id.mainFrame, new CartFragment(), "CART");
                            transaction.commit();
                        }
                        return true;
                    }
                    case R.id.action_history: {
                        if (MainActivity.this.getSupportFragmentManager().findFragmentByTag("HISTORY") == null) {
                            titleView.setText("ORDER HISTORY");
                            YoYo.with(Techniques.SlideInUp)
                                    .duration(700)
                                    .repeat(0)
                                    .playOn(titleView);
                            FragmentTransaction transaction2 = MainActivity.this.getSupportFragmentManager().beginTransaction();
                            transaction2.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                            transaction2.replace(R.id.mainFrame, new OrderHistoryFragment(), "HISTORY");
                            transaction2.commit();
                        }
                        return true;
                    }
                    case R.id.action_home: {
                        if (MainActivity.this.getSupportFragmentManager().findFragmentByTag("HOME") == null) {
                            titleView.setText("FRESHCART");
                            YoYo.with(Techniques.SlideInUp)
                                    .duration(700)
                                    .repeat(0)
                                    .playOn(titleView);
                            // As in navigateTo, only the home tab retints the search icon.
                            searchIcon.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                            FragmentTransaction transaction3 = MainActivity.this.getSupportFragmentManager().beginTransaction();
                            transaction3.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                            transaction3.replace(R.id.mainFrame, new HomeFragment(), "HOME");
                            transaction3.commit();
                        }
                        return true;
                    }
                    case R.id.action_profile: {
                        if (MainActivity.this.getSupportFragmentManager().findFragmentByTag("PROFILE") == null) {
                            titleView.setText("PROFILE");
                            YoYo.with(Techniques.SlideInUp)
                                    .duration(700)
                                    .repeat(0)
                                    .playOn(titleView);
                            FragmentTransaction transaction4 = MainActivity.this.getSupportFragmentManager().beginTransaction();
                            transaction4.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                            transaction4.replace(R.id.mainFrame, new ProfileFragment(), "PROFILE");
                            transaction4.commit();
                        }
                        return true;
                    }
                    default:
                        return true;
                }
            }
        });
    }

    public void hideCartBadge() {
        // getBadge, unlike getOrCreateBadge, returns null when no cart badge was created, so
        // requireNonNull throws in that case. The number is kept while the badge is hidden.
        Objects.requireNonNull(bottomNav.getBadge(R.id.action_cart)).setVisible(false);
    }

    public void setCartBadgeCount(int count) {
        // Creates the badge if it is missing and overwrites its number. Its visibility is left as
        // it was.
        bottomNav.getOrCreateBadge(R.id.action_cart).setNumber(count);
    }
}
