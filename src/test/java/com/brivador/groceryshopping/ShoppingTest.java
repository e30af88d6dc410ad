/*
 * Robolectric tests that drive the shopping screens from the home activity by clicking buttons
 * inside RecyclerView rows. They check the cart badge on the bottom navigation and the static
 * state in NotificationHelper: featured and recent products, cart entries and the processing flag.
 * Every test first calls freshState in setUp, and the counts asserted below (6 products, 2
 * featured, 2 fruits, 2 dairy) come from the seeded backend. Rows that a test adds are written
 * with ParseObject.save and read back with ParseQuery. AppTestSupport.whileRefused runs an action
 * while the backend refuses the named class and operation, to reach the failure paths.
 */
package com.brivador.groceryshopping;

import static com.brivador.groceryshopping.AppTestSupport.click;
import static com.brivador.groceryshopping.AppTestSupport.freshState;
import static com.brivador.groceryshopping.AppTestSupport.dialogWith;
import static com.brivador.groceryshopping.AppTestSupport.latestToast;
import static com.brivador.groceryshopping.AppTestSupport.pass;
import static com.brivador.groceryshopping.AppTestSupport.pullToRefresh;
import static com.brivador.groceryshopping.AppTestSupport.row;
import static com.brivador.groceryshopping.AppTestSupport.signedIn;
import static com.brivador.groceryshopping.AppTestSupport.startHome;
import static com.brivador.groceryshopping.AppTestSupport.text;
import static com.brivador.groceryshopping.AppTestSupport.waitForRow;
import static com.brivador.groceryshopping.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OrderHistoryAdapter;
import app.cart.CartFragment;
import app.cart.OrderHistoryFragment;
import app.cart.ProfileFragment;
import app.model.OrderRecord;
import app.model.Product;
import app.util.NotificationHelper;
import app.util.PreferenceStore;

import com.brivador.groceryshopping.activity.CategoryDetailActivity;
import com.brivador.groceryshopping.activity.MainActivity;
import com.brivador.groceryshopping.activity.ReceiptActivity;
import com.brivador.groceryshopping.activity.SearchActivity;
import com.google.android.material.badge.BadgeDrawable;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shopping screens, from the app's start against the seeded backend. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the same state; for example, the badge
        // counts below assume the cart starts with no entries.
        freshState();
    }

    /**
     * Clicks the add button inside the row at this adapter position of the list with this id; the
     * home lists are the sale list and the recent products list.
     */
    private static void addFromHome(MainActivity activity, int listId, int position) {
        click(row(activity.findViewById(listId), position, R.id.btnAddToCart));
    }

    /**
     * Adding from the sale list and then the recent list raises the badge from 1 to 2; deleting
     * both brings it to 0, which hides the badge rather than showing zero.
     */
    @Test
    public void homeListsAddAndRemoveAndCountTheBadge() throws Exception {
        MainActivity activity = startHome();
        // The seeded backend has two featured products, and every one of them must be in stock.
        assertEquals(2, NotificationHelper.featuredProducts.size());
        for (Product product : NotificationHelper.featuredProducts) assertTrue(product.getInStock());
        addFromHome(activity, R.id.rvHomeSale, 0);
        // The same BadgeDrawable object is read again after every click, so these assertions only
        // pass if the navigation updates this badge rather than creating a new one.
        BadgeDrawable badge = activity.bottomNav.getBadge(R.id.action_cart);
        assertTrue(badge.isVisible());
        assertEquals(1, badge.getNumber());
        addFromHome(activity, R.id.rvHomeProducts, 0);
        assertEquals(2, badge.getNumber());
        RecyclerView recent = activity.findViewById(R.id.rvHomeProducts);
        click(row(recent, 0, R.id.btnDelFromCart));
        assertEquals(1, badge.getNumber());
        click(row(activity.findViewById(R.id.rvHomeSale), 0, R.id.btnDelFromCart));
        // With both entries deleted the count reaches 0, and the badge is hidden as well as the
        // cart list being emptied.
        assertFalse(badge.isVisible());
        assertTrue(NotificationHelper.cartEntries.isEmpty());

        // After a refresh carted products show ADD again: a second add is refused and keeps the count.
        addFromHome(activity, R.id.rvHomeSale, 0);
        // Two products are in the cart before the refresh, so the badge count is 2 when the
        // refreshed lists are drawn.
        addFromHome(activity, R.id.rvHomeProducts, 0);
        pullToRefresh(activity);
        addFromHome(activity, R.id.rvHomeProducts, 0);
        assertEquals(2, badge.getNumber());
        // All Products is reached from the sale section's See All; pass(1000) lets its list load
        // before rows are read.
        click(activity.findViewById(R.id.btnSeeAllSale));
        pass(1000);
        // Row 1 of the full list is one of the two products already in the cart, so the add is
        // refused and both the entry count and the badge stay at 2.
        click(row(activity.findViewById(R.id.rvAllProductsLinear), 1, R.id.btnAddToCart));
        assertEquals(2, NotificationHelper.cartEntries.size());
        assertEquals(2, badge.getNumber());
    }

    /**
     * A product saved to the backend only shows up in the recent list after a pull to refresh, and
     * it appears first.
     */
    @Test
    public void pullToRefreshReloadsProducts() throws Exception {
        MainActivity activity = startHome();
        // The refresh layout must be enabled, or pullToRefresh would have nothing to trigger.
        assertTrue(activity.findViewById(R.id.contentHome).isEnabled());
        ParseObject added = new ParseObject("Products");
        added.put("productName", "Apricots");
        added.put("urduName", "خوبانی");
        added.put("productPrice", "300");
        added.put("productQuantity", "500 g");
        added.put("productImage", "http://127.0.0.1:1337/images/apricots.png");
        added.put("onSale", false);
        added.put("isAvailable", true);
        // The new product points to an existing Fruits category row by id; a pointer is enough,
        // and the category itself is not saved again.
        added.put("category", ParseObject.createWithoutData("Category", "catFruits01"));
        added.save();
        try {
            pullToRefresh(activity);
            // After the refresh the recent list holds 5 products, with the newest saved product at
            // position 0.
            assertEquals(5, NotificationHelper.recentProducts.size());
            // For this product, Product.getTitle holds the backend object id, not the product
            // name.
            assertEquals(added.getObjectId(), NotificationHelper.recentProducts.get(0).getTitle());
        } finally {
            // Deleted in finally so that later tests still see only the seeded products, even when
            // an assertion above fails.
            added.delete();
        }
    }

    /**
     * Robolectric records started activities but does not launch them, so each screen opened here
     * is built from the Intent that the previous screen started.
     */
    @Test
    public void categoryDetailShowsItsProductsAndSwitchesCategory() {
        MainActivity activity = startHome();
        click(row(activity.findViewById(R.id.rvCategories), 0, R.id.llCategoryItem));
        Intent started = shadowOf(activity).getNextStartedActivity();
        CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, started).setup().get();
        // Category row 0 is Fruits, which has 2 products, Apples first.
        assertEquals("2 items in Fruits", text(detail, R.id.tvCategoryCount));
        RecyclerView products = detail.findViewById(R.id.rvProducts);
        assertEquals(2, products.getAdapter().getItemCount());
        click(row(products, 0, R.id.btnAddToCart));
        assertEquals("Apples", NotificationHelper.cartEntries.get(0).getProduct().getName());
        click(row(products, 0, R.id.btnDelFromCart));
        assertTrue(NotificationHelper.cartEntries.isEmpty());

        // The detail screen has its own category strip; row 2 there is Dairy, and pass(300) gives
        // the screen time to reload its count and name.
        click(row(detail.findViewById(R.id.rvCategories), 2, R.id.llCategoryItem));
        pass(300);
        assertEquals("2 items in Dairy", text(detail, R.id.tvCategoryCount));
        assertEquals("Dairy", text(detail, R.id.tvCategoryName));
        click(detail.findViewById(R.id.ivSearch));
        assertEquals(SearchActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The full product list has 6 items; its two tab buttons filter it, and a pair of icons
     * switches between a linear and a grid RecyclerView.
     */
    @Test
    public void allProductsTabsAndLayouts() {
        MainActivity activity = startHome();
        click(activity.findViewById(R.id.btnSeeAllSale));
        pass(1000);
        RecyclerView list = activity.findViewById(R.id.rvAllProductsLinear);
        assertEquals(6, list.getAdapter().getItemCount());
        int primary = activity.getResources().getColor(R.color.colorPrimary);
        // Before any tab is chosen both tab buttons use the primary colour.
        assertEquals(primary, ((TextView) activity.findViewById(R.id.btnSaleProducts)).getCurrentTextColor());
        assertEquals(primary, ((TextView) activity.findViewById(R.id.btnFeaturedProducts)).getCurrentTextColor());

        // The featured button selects the list titled Sale Products (2 items), and the sale button
        // selects the one titled Featured Products (4 items).
        click(activity.findViewById(R.id.btnFeaturedProducts));
        assertEquals("Sale Products", text(activity, R.id.tvSelectedType));
        assertEquals(2, list.getAdapter().getItemCount());
        click(row(list, 1, R.id.btnAddToCart));
        assertTrue(NotificationHelper.cartEntries.get(0).getProduct().getInStock());
        assertEquals(1, activity.bottomNav.getBadge(R.id.action_cart).getNumber());
        click(row(list, 1, R.id.btnDelFromCart));
        assertTrue(NotificationHelper.cartEntries.isEmpty());

        click(activity.findViewById(R.id.btnSaleProducts));
        assertEquals("Featured Products", text(activity, R.id.tvSelectedType));
        assertEquals(4, list.getAdapter().getItemCount());
        // The grid and linear lists are separate views: switching shows one and hides the other
        // with GONE.
        click(activity.findViewById(R.id.ivGridView));
        RecyclerView grid = activity.findViewById(R.id.rvAllProductsGrid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        click(row(grid, 0, R.id.btnAddToCart));
        assertEquals("Bananas", NotificationHelper.cartEntries.get(0).getProduct().getName());
        // The all-products tab with the list layout again: its row 0 is a different product from
        // Bananas, so the add makes 2 entries.
        click(activity.findViewById(R.id.btnAllProducts));
        click(activity.findViewById(R.id.ivListView));
        click(row(list, 0, R.id.btnAddToCart));
        assertEquals(2, NotificationHelper.cartEntries.size());
    }

    /**
     * Search filters the products already loaded by name and ignores case: "TOM" matches only
     * Tomatoes, and an empty query shows all 6 again.
     */
    @Test
    public void searchFiltersLoadedProductsByName() {
        MainActivity activity = startHome();
        // The search icon is opened from the cart tab, so going back later returns to the cart,
        // where the added entry can be checked.
        activity.bottomNav.setSelectedItemId(R.id.action_cart);
        pass(100);
        click(activity.searchIcon);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView results = search.findViewById(R.id.rvSearch);
        ((EditText) search.findViewById(R.id.etSearch)).setText("TOM");
        assertEquals(1, results.getAdapter().getItemCount());
        click(row(results, 0, R.id.btnAddToCart));
        assertEquals("Tomatoes", NotificationHelper.cartEntries.get(0).getProduct().getName());
        click(row(results, 0, R.id.btnDelFromCart));
        assertTrue(NotificationHelper.cartEntries.isEmpty());
        ((EditText) search.findViewById(R.id.etSearch)).setText("");
        assertEquals(6, results.getAdapter().getItemCount());
        click(row(results, 0, R.id.btnAddToCart));
        AppTestSupport.backToHome();
        // One product was added on the search screen; the cart list and its counter both show 1.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvCart)).getAdapter().getItemCount());
        assertEquals("1", text(activity, R.id.btnCountCartItems));
        // No user is signed in, so the cart offers sign-in instead of checkout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSignIn).getVisibility());
    }

    /**
     * Cart quantities never go below 1; deleting one row leaves the other; clearing asks for
     * confirmation and then shows the empty state.
     */
    @Test
    public void cartQuantitiesDeleteClearAndEmptyState() throws Exception {
        MainActivity activity = startHome();
        addFromHome(activity, R.id.rvHomeSale, 0);
        addFromHome(activity, R.id.rvHomeProducts, 0);
        // The refresh happens before the cart is opened, so the cart is built from entries that
        // outlived a reload of the home lists.
        pullToRefresh(activity);
        activity.bottomNav.setSelectedItemId(R.id.action_cart);
        pass(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSignIn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnCheckOut).getVisibility());
        RecyclerView cart = activity.findViewById(R.id.rvCart);
        TextView quantity = (TextView) row(cart, 0, R.id.tvQuantity);
        // The entry's quantity is kept as a string in its note: one increase turns "1" into "2".
        click(row(cart, 0, R.id.btnIncreaseQuanity));
        assertEquals("2", NotificationHelper.cartEntries.get(0).getNote());
        click(row(cart, 0, R.id.btnDecreaseQuantity));
        // Two decreases from 2 stop at 1, so both the note and the row's quantity text read "1".
        click(row(cart, 0, R.id.btnDecreaseQuantity));
        assertEquals("1", NotificationHelper.cartEntries.get(0).getNote());
        assertEquals("1", ((TextView) row(cart, 0, R.id.tvQuantity)).getText().toString());

        click(row(cart, 0, R.id.btnDeleteFromCart));
        assertEquals(1, NotificationHelper.cartEntries.size());
        assertEquals("1", text(activity, R.id.btnCountCartItems));
        assertEquals(1, activity.bottomNav.getBadge(R.id.action_cart).getNumber());

        click(activity.findViewById(R.id.btnClearCartItems));
        ((AlertDialog) dialogWith(android.R.id.button1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(100);
        assertTrue(NotificationHelper.cartEntries.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmptyCart).getVisibility());
        assertFalse(activity.bottomNav.getBadge(R.id.action_cart).isVisible());
        // The empty state's button returns to the HOME fragment.
        click(activity.findViewById(R.id.btnStartShopping));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("HOME"));
    }

    /**
     * Signed in with location and coordinates set before the home screen starts, checkout shows
     * 490 + 50 delivery = 540 and then saves an order row with every field of the sheet.
     */
    @Test
    public void checkoutPlacesTheOrderAndShowsTheReceipt() throws Exception {
        String email = signedIn("buyer");
        PreferenceStore.setLocation(RuntimeEnvironment.getApplication(), "Islamabad");
        PreferenceStore.setCoordinates(RuntimeEnvironment.getApplication(), "33.6,73.0");
        MainActivity activity = startHome();
        addFromHome(activity, R.id.rvHomeSale, 0);
        addFromHome(activity, R.id.rvHomeProducts, 0);
        activity.bottomNav.setSelectedItemId(R.id.action_cart);
        pass(100);
        // Row 1 is raised to quantity 2, giving the quantities "1,2" that the saved order holds.
        click(row(activity.findViewById(R.id.rvCart), 1, R.id.btnIncreaseQuanity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCheckOut).getVisibility());
        Dialog first = openCheckout(activity);
        assertEquals("Rs. 490.0", ((TextView) first.findViewById(R.id.tvSubTotal)).getText().toString());
        assertEquals("Rs. 50.0", ((TextView) first.findViewById(R.id.tvDeliveryCharges)).getText().toString());
        // The total is the subtotal plus delivery, 490.0 + 50.0 = 540.0, and unlike the other
        // amounts it has no "Rs. " prefix.
        assertEquals("540.0", ((TextView) first.findViewById(R.id.tvTotal)).getText().toString());
        // The name field is filled from the signed-in user made by signedIn("buyer").
        assertEquals("Test buyer", ((EditText) first.findViewById(R.id.etCustomerName)).getText().toString());

        click(first.findViewById(R.id.rlPromoCode));
        Dialog promo = dialogWith(R.id.btnVerify);
        EditText code = promo.findViewById(R.id.etPromoCode);
        click(promo.findViewById(R.id.btnVerify));
        // An empty code is rejected on the spot, before the backend is asked.
        assertEquals("Enter Code", code.getError().toString());
        code.setText("OLD5");
        click(promo.findViewById(R.id.btnVerify));
        // An unknown code gets its error only after the backend answers, hence the wait.
        waitUntil(() -> code.getError() != null && "Invalid Code".contentEquals(code.getError()));
        code.setText("FRESH10");
        AppTestSupport.whileRefused("PromoCodes", "find", () -> click(promo.findViewById(R.id.btnVerify)));
        // After a refused lookup the spinner is hidden and the close button works again, so the
        // user can retry.
        assertEquals(View.GONE, promo.findViewById(R.id.aviPromo).getVisibility());
        assertTrue(promo.findViewById(R.id.btnClose).isClickable());
        code.setText("FRESH10");
        click(promo.findViewById(R.id.btnVerify));
        // An accepted code is copied onto the checkout sheet, not only into the promo dialog.
        waitUntil(() -> "FRESH10".contentEquals(((TextView) first.findViewById(R.id.tvPromoCode)).getText()));
        ((CheckBox) first.findViewById(R.id.cbExtraFastDelivery)).setChecked(true);
        first.cancel();

        // A sheet opened again keeps none of the earlier choices: its promo and time buttons work.
        Dialog sheet = openCheckout(activity);
        click(sheet.findViewById(R.id.rlPromoCode));
        ((EditText) dialogWith(R.id.btnVerify).findViewById(R.id.etPromoCode)).setText("FRESH10");
        click(dialogWith(R.id.btnVerify).findViewById(R.id.btnVerify));
        waitUntil(() -> "FRESH10".contentEquals(((TextView) sheet.findViewById(R.id.tvPromoCode)).getText()));
        click(sheet.findViewById(R.id.btnDeliveryTime));
        ((RadioGroup) dialogWith(R.id.radioGroupTime).findViewById(R.id.radioGroupTime)).check(R.id.rbSecond);
        TextView time = sheet.findViewById(R.id.tvSelectedTime);
        assertEquals(activity.getString(R.string.WindowTwo), time.getText().toString());
        click(dialogWith(R.id.radioGroupTime).findViewById(R.id.btnOkSimpleDialog));
        ((CheckBox) sheet.findViewById(R.id.cbExtraFastDelivery)).setChecked(true);
        assertEquals(activity.getString(R.string.quick_delivery_message), time.getText().toString());
        ((EditText) sheet.findViewById(R.id.etOrderNotes)).setText("Ring the bell");

        EditText name = sheet.findViewById(R.id.etCustomerName);
        // Checks run in order: an empty name is caught first, and then the location.
        name.setText("");
        click(sheet.findViewById(R.id.btnConfirmOrder));
        assertEquals("Name Required", name.getError().toString());
        name.setText("Test buyer");
        PreferenceStore.setLocation(activity, "Out of Location");
        click(sheet.findViewById(R.id.btnConfirmOrder));
        // The snackbar is shown in the sheet's own window, so it is looked up from the dialog's
        // decor view, not the activity's.
        TextView snackbar = sheet.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Our service is currently available in Islamabad & Rawalpindi only.", snackbar.getText().toString());

        PreferenceStore.setLocation(activity, "Islamabad");
        // A refused create leaves the cart, the processing flag and the sheet as they were, with
        // the loader hidden, so the order can be placed again.
        AppTestSupport.whileRefused("Orders", "create", () -> click(sheet.findViewById(R.id.btnConfirmOrder)));
        assertEquals(2, NotificationHelper.cartEntries.size());
        assertFalse(NotificationHelper.processing);
        assertTrue(sheet.isShowing());
        assertEquals(View.GONE, sheet.findViewById(R.id.avlOrder).getVisibility());
        click(sheet.findViewById(R.id.btnConfirmOrder));
        // Success empties the cart and clears processing, and then home is shown.
        waitUntil(() -> NotificationHelper.cartEntries.isEmpty() && !NotificationHelper.processing);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("HOME"));
        ParseObject order = ParseQuery.getQuery("Orders").whereEqualTo("user", email).getFirst();
        assertEquals("Test buyer", order.getString("customerName"));
        assertEquals("03001234567", order.getString("customerPhone"));
        assertEquals("House 1, Street 2", order.getString("customerAddress"));
        // Product names and quantities are stored as comma-joined strings in cart order: Apples
        // once, Bananas twice.
        assertEquals("Apples,Bananas", order.getString("products"));
        assertEquals("1,2", order.getString("quantities"));
        assertEquals("490.0", order.getString("subtotal"));
        assertEquals("540.0", order.getString("total"));
        assertEquals("0.0", order.getString("discount"));
        assertEquals("50.0", order.getString("deliveryCharges"));
        assertEquals("Urgent", order.getString("deliveryTime"));
        assertEquals("FRESH10", order.getString("promoCode"));
        assertEquals("Ring the bell", order.getString("customerNotes"));
        assertTrue(order.getBoolean("fastDelivery"));
        assertFalse(order.getBoolean("isCompleted"));
        assertFalse(order.getBoolean("isDelivered"));
        assertEquals("33.6,73.0", order.getString("location"));
        // Details hold one line per product, starting with the first product's quantity label and
        // count.
        assertTrue(order.getString("details").startsWith("1 kg X 1"));
        // Placing the order also writes a Notifications row for this user.
        waitForRow("Notifications", "user", email);

        click(dialogWith(R.id.btnViewReceipt).findViewById(R.id.btnViewReceipt));
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Rs 540.0 /-", text(receipt, R.id.tvAmount));
        // The receipt lists one line per ordered product, 2 here.
        assertEquals(2, text(receipt, R.id.tvProducts).trim().split("\n").length);
    }

    /** Opens the checkout sheet and waits for its amounts. */
    private static Dialog openCheckout(MainActivity activity) {
        click(activity.findViewById(R.id.btnCheckOut));
        Dialog sheet = dialogWith(R.id.btnConfirmOrder);
        // The confirm button only becomes visible once the sheet's amounts have loaded, so tests
        // read amounts after this wait.
        waitUntil(() -> sheet.findViewById(R.id.btnConfirmOrder).getVisibility() == View.VISIBLE);
        return sheet;
    }

    /**
     * 16 orders are saved for one user; the history shows them newest first, colours each row's
     * delivered and completed labels, and opens a receipt on tap.
     */
    @Test
    public void historyListsTheUsersOrdersNewestFirst() throws Exception {
        String email = signedIn("history");
        // Older orders than the two below, enough to scroll, alternately delivered and completed.
        for (int i = 0; i < 14; i++) historyOrder(email, "1" + i, "Address " + i, i % 2 == 1, i % 2 == 1);
        ParseObject older = historyOrder(email, "300", "Old Address", true, false);
        // Saved last, so this order is created last and is expected at row 0.
        ParseObject newer = historyOrder(email, "450", "New Address", false, true);
        MainActivity activity = startHome();
        activity.bottomNav.setSelectedItemId(R.id.action_history);
        pass(100);
        RecyclerView list = activity.findViewById(R.id.rvOrderHistory);
        waitUntil(() -> list.getAdapter().getItemCount() == 16);
        // The id label is "OID" plus five spaces before the object id.
        assertEquals("OID     " + newer.getObjectId(), ((TextView) row(list, 0, R.id.tvOrderId)).getText().toString());
        assertEquals("Rs. 450/-", ((TextView) row(list, 0, R.id.tvOrderTotal)).getText().toString());
        assertEquals("New Address", ((TextView) row(list, 0, R.id.tvOrderAddress)).getText().toString());
        // The time text ends with the stored delivery time after " : : ", here "Window 450".
        assertTrue(((TextView) row(list, 0, R.id.tvOrderTime)).getText().toString().endsWith(" : : Window 450"));
        int green = activity.getResources().getColor(R.color.colorGreen);
        // The newer order is delivered but not completed, so only its delivered label is green.
        assertEquals(green, ((TextView) row(list, 0, R.id.tvDelivered)).getCurrentTextColor());
        assertFalse(green == ((TextView) row(list, 0, R.id.tvCompleted)).getCurrentTextColor());
        assertEquals(green, ((TextView) row(list, 1, R.id.tvCompleted)).getCurrentTextColor());
        assertEquals("OID     " + older.getObjectId(), ((TextView) row(list, 1, R.id.tvOrderId)).getText().toString());
        // A successful load shows no toast.
        assertNull(latestToast());

        // Down the list and back up: each recycled row shows its own order's state.
        for (int step = 0; step < 32; step++) {
            // Steps 0 to 15 visit positions 0 to 15, and steps 16 to 31 visit 15 down to 0 (31 -
            // 16 = 15, 31 - 31 = 0), so rows are recycled in both directions.
            int position = step < 16 ? step : 31 - step;
            list.scrollToPosition(position);
            OrderRecord order = ((OrderHistoryAdapter) list.getAdapter()).orders.get(position);
            assertEquals(order.getDelivered(), green == ((TextView) row(list, position, R.id.tvDelivered)).getCurrentTextColor());
            assertEquals(order.getCompleted(), green == ((TextView) row(list, position, R.id.tvCompleted)).getCurrentTextColor());
        }

        click(row(list, 1, R.id.cvItem));
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The total is shown as stored, "300", with no ".0" added.
        assertEquals("Rs 300 /-", text(receipt, R.id.tvAmount));

        // A history that the backend refuses ends its loading with a message.
        activity.bottomNav.setSelectedItemId(R.id.action_home);
        pass(100);
        AppTestSupport.whileRefused("Orders", "find", () -> activity.bottomNav.setSelectedItemId(R.id.action_history));
        // The loading overlay must be hidden once the refused query fails.
        assertEquals(View.GONE, activity.findViewById(R.id.rlLoading).getVisibility());
    }

    /**
     * Saves only the fields the history row and receipt read; the delivery time and details are
     * built from the total so each row can be told apart.
     */
    private static ParseObject historyOrder(String email, String total, String address, boolean completed, boolean delivered) throws Exception {
        ParseObject order = new ParseObject("Orders");
        order.put("user", email);
        order.put("total", total);
        order.put("customerAddress", address);
        order.put("deliveryTime", "Window " + total);
        order.put("details", "Milk X 1 = " + total);
        order.put("isCompleted", completed);
        order.put("isDelivered", delivered);
        order.save();
        return order;
    }

    /**
     * Call Us starts a WhatsApp view intent. Back from any other tab returns to HOME, navigateTo
     * keeps the selected tab in step, and back on home finishes the activity.
     */
    @Test
    public void callUsOpensWhatsappAndBackReturnsHome() {
        MainActivity activity = startHome();
        click(activity.findViewById(R.id.cvCallUS));
        click(dialogWith(R.id.btnProceedToWhatsapp).findViewById(R.id.btnProceedToWhatsapp));
        Intent whatsapp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=+920000000000", whatsapp.getDataString());

        // Each tab replaces the HOME fragment, and one back press brings it back.
        for (int tab : new int[]{R.id.action_cart, R.id.action_history, R.id.action_profile}) {
            activity.bottomNav.setSelectedItemId(tab);
            pass(100);
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("HOME"));
            activity.onBackPressed();
            pass(100);
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("HOME"));
        }
        Object[][] screens = {{"CART", CartFragment.class, R.id.action_cart},
                {"HISTORY", OrderHistoryFragment.class, R.id.action_history}, {"PROFILE", ProfileFragment.class, R.id.action_profile}};
        for (Object[] screen : screens) {
            activity.navigateTo((String) screen[0]);
            pass(100);
            // navigateTo with a tag shows that tag's fragment class and selects the matching
            // navigation item.
            assertEquals(screen[1], activity.getSupportFragmentManager().findFragmentByTag((String) screen[0]).getClass());
            assertEquals(screen[2], activity.bottomNav.getSelectedItemId());
        }
        activity.onBackPressed();
        pass(100);
        click(activity.findViewById(R.id.btnSeeAllFeatured));
        // Back from the featured product list returns to home instead of leaving the app.
        activity.onBackPressed();
        pass(100);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("HOME"));
        activity.onBackPressed();
        // Back on the home screen with nothing else open finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
