package com.brivador.groceryshopping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.NotificationHelper;
import app.util.PreferenceStore;

import com.brivador.groceryshopping.activity.MainActivity;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as a user would: waits for the backend's answers, which come through the main looper. */
public final class AppTestSupport {

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's own delayed steps (animations, postDelayed) run. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The state a fresh install has: no session, an empty cart, no order in progress. */
    public static void freshState() {
        if (ParseUser.getCurrentUser() != null) ParseUser.logOut();
        PreferenceStore.clearSession(RuntimeEnvironment.getApplication());
        NotificationHelper.cartEntries.clear();
        NotificationHelper.products.clear();
        NotificationHelper.featuredProducts.clear();
        NotificationHelper.recentProducts.clear();
        NotificationHelper.processing = false;
        NotificationHelper.currentOrder = null;
    }

    /** A session as sign-in leaves it, for a user of the app's own name. */
    public static String signedIn(String name) {
        String email = name + System.nanoTime() + "@example.com";
        PreferenceStore.setEmail(RuntimeEnvironment.getApplication(), email);
        PreferenceStore.setFullName(RuntimeEnvironment.getApplication(), "Test " + name);
        PreferenceStore.setPhone(RuntimeEnvironment.getApplication(), "03001234567");
        PreferenceStore.setAddress(RuntimeEnvironment.getApplication(), "House 1, Street 2");
        return email;
    }

    private static ActivityController<MainActivity> home;

    public static MainActivity startHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = home.get();
        RecyclerView products = activity.findViewById(R.id.rvHomeProducts);
        waitUntil(() -> products.getAdapter().getItemCount() > 0 && products.findViewHolderForAdapterPosition(0) != null);
        return activity;
    }

    /** The user pulls the home screen down; returns once the products are loaded again. */
    public static void pullToRefresh(MainActivity activity) throws Exception {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.contentHome);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
    }

    /** The user comes back to the main screen from one that it started. */
    public static void backToHome() {
        home.pause().resume();
        pass(100);
    }

    /** Waits until the backend holds exactly one row of that class with that value. */
    public static void waitForRow(String className, String key, String value) {
        waitUntil(() -> {
            try {
                return ParseQuery.getQuery(className).whereEqualTo(key, value).count() == 1;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Runs the step while the backend refuses that action on that class, as a server rejecting it would; returns once the app says so. */
    public static void whileRefused(String className, String action, Runnable step) throws Exception {
        ShadowToast.reset();
        try (AutoCloseable restore = refused(className, action)) {
            step.run();
            waitUntil(() -> "Something went wrong".equals(latestToast()));
        }
    }

    /** Until the result is closed, the backend refuses that action on that class. */
    private static AutoCloseable refused(String className, String action) throws Exception {
        schema("POST", className, "{}");
        JSONObject permissions = new JSONObject(schema("GET", className, null)).getJSONObject("classLevelPermissions");
        JSONObject refusing = new JSONObject(permissions.toString()).put(action, new JSONObject());
        schema("PUT", className, new JSONObject().put("classLevelPermissions", refusing).toString());
        return () -> schema("PUT", className, new JSONObject().put("classLevelPermissions", permissions).toString());
    }

    /** A schema call with the backend's master key (stubs/parse-server/index.js). */
    private static String schema(String method, String className, String body) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        URL url = new URL(app.getString(R.string.parse_server_url) + "schemas/" + className);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_application_id));
        connection.setRequestProperty("X-Parse-Master-Key", "freshcart-master");
        if (body != null) {
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream answer = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(answer.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void click(View view) {
        view.performClick();
        pass(100);
    }

    /** The row's view with that id, once the list has laid the row out. */
    public static View row(RecyclerView list, int position, int id) {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The newest dialog on screen that holds a view with that id. */
    public static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        throw new AssertionError("no dialog on screen holds " + id);
    }

    /** The text of the latest toast, utilcode's included (they carry their own view). */
    public static String latestToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) return text;
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return message.getText().toString();
    }
}
