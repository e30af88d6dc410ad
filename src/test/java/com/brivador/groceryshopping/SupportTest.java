/*
 * Robolectric tests of the location banner, complaints, help and about screens, and uploading a
 * picture of a shopping list. The DeviceGeocoder shadow answers every reverse lookup with the
 * static list of places. deviceAt grants the permissions, enables the network provider, simulates
 * a fix at 33.6,73.0 and sets that list to one locality. next checks the class of the activity
 * that was just started and builds it from its Intent. pickPicture sends the crop screen's result
 * back to the upload screen. zoneAt sets the device clock's time zone so that fast delivery and
 * the time windows can be checked for the evening.
 */
package com.brivador.groceryshopping;

import static com.brivador.groceryshopping.AppTestSupport.click;
import static com.brivador.groceryshopping.AppTestSupport.dialogWith;
import static com.brivador.groceryshopping.AppTestSupport.freshState;
import static com.brivador.groceryshopping.AppTestSupport.latestToast;
import static com.brivador.groceryshopping.AppTestSupport.pass;
import static com.brivador.groceryshopping.AppTestSupport.row;
import static com.brivador.groceryshopping.AppTestSupport.signedIn;
import static com.brivador.groceryshopping.AppTestSupport.startHome;
import static com.brivador.groceryshopping.AppTestSupport.text;
import static com.brivador.groceryshopping.AppTestSupport.waitForRow;
import static com.brivador.groceryshopping.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.PreferenceStore;

import com.brivador.groceryshopping.activity.AboutActivity;
import com.brivador.groceryshopping.activity.DisputeComplaintActivity;
import com.brivador.groceryshopping.activity.HelpActivity;
import com.brivador.groceryshopping.activity.MainActivity;
import com.brivador.groceryshopping.activity.UploadListActivity;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Support screens, from the app's start against the local backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SupportTest.DeviceGeocoder.class)
public class SupportTest {

    /** The device's geocoder: it names the place set here for any fix. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Stays empty unless deviceAt gives a locality; getFromLocation returns it whatever the
         * coordinates and maxResults.
         */
        static List<Address> places = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        freshState();
    }

    /**
     * Fails if the last started activity is not of this type; otherwise creates, starts and
     * resumes it from the started Intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * Switches to the profile tab first, because the item is looked up inside the PROFILE
     * fragment's view.
     */
    private static View profileItem(MainActivity activity, int id) {
        activity.bottomNav.setSelectedItemId(R.id.action_profile);
        pass(100);
        return activity.getSupportFragmentManager().findFragmentByTag("PROFILE").getView().findViewById(id);
    }

    /** The device has all the permissions the home screen asks for, and this fix and place. */
    private void deviceAt(String locality) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CALL_PHONE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // With no locality the device has permissions and a provider but no fix, and the geocoder
        // list is left as it was.
        if (locality == null) return;
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(33.6);
        fix.setLongitude(73.0);
        // The fix gets the current time, so it counts as a recent one.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        Address address = new Address(Locale.getDefault());
        address.setLocality(locality);
        DeviceGeocoder.places = Collections.singletonList(address);
    }

    /**
     * Without permissions the home screen asks in a dialog; denying stores 0 and shows a denied
     * message with an ALLOW button.
     */
    @Test
    public void locationWithoutPermissionsAsksThenShowsDenied() {
        MainActivity activity = startHome();
        click(dialogWith(R.id.btnDenySimpleDialog).findViewById(R.id.btnDenySimpleDialog));
        assertEquals(0, PreferenceStore.getPermissions(activity));
        assertEquals("Permissions Denied!", text(activity, R.id.tvLocation));
        assertEquals("ALLOW", text(activity, R.id.btnTurnOnLocation));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTurnOnLocation).getVisibility());
    }

    /**
     * A Rawalpindi fix is accepted and stored with its coordinates as "lat,lng"; a Lahore fix is
     * stored as "Out of Location".
     */
    @Test
    public void locationAcceptsTwinCitiesOnly() throws Exception {
        deviceAt("Rawalpindi");
        MainActivity activity = startHome();
        assertEquals("Rawalpindi", text(activity, R.id.tvLocation));
        assertEquals("Rawalpindi", PreferenceStore.getLocation(activity));
        assertEquals("33.6,73.0", PreferenceStore.getCoordinates(activity));
        AppTestSupport.pullToRefresh(activity);
        assertEquals("Rawalpindi", PreferenceStore.getLocation(activity));
        // Location updates are asked for once while home shows, and stop when it goes.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        AppTestSupport.backToHome();
        AppTestSupport.backToHome();
        // Returning home twice still leaves exactly one listener, so showing home again does not
        // register a second one.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        activity.bottomNav.setSelectedItemId(R.id.action_cart);
        pass(100);
        // Leaving home for the cart removes the listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        deviceAt("Lahore");
        activity = startHome();
        assertEquals("Out of Location", text(activity, R.id.tvLocation));
        assertEquals("Out of Location", PreferenceStore.getLocation(activity));
    }

    /**
     * With no fix the location reads "Not Found", and the button opens the system location
     * settings.
     */
    @Test
    public void locationUnknownShowsNotFoundAndTheSettingsButton() {
        deviceAt(null);
        MainActivity activity = startHome();
        assertEquals("Not Found", text(activity, R.id.tvLocation));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnTurnOnLocation).getVisibility());
        click(activity.findViewById(R.id.btnTurnOnLocation));
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Signed out, complaints show an empty view and a toast. Signed in, they list the user's
     * complaints, show responses and check subject before description on a new one.
     */
    @Test
    public void complaintsListSubmitAndResponse() throws Exception {
        MainActivity activity = startHome();
        click(profileItem(activity, R.id.llDC));
        DisputeComplaintActivity signedOut = next(activity, DisputeComplaintActivity.class);
        assertEquals(View.VISIBLE, signedOut.findViewById(R.id.llEmpty).getVisibility());
        assertEquals("Sign in to see your complaints.", latestToast());

        String email = signedIn("complainer");
        ParseObject solved = new ParseObject("Complaints");
        solved.put("user", email);
        solved.put("subject", "Late order");
        solved.put("description", "It came late");
        solved.put("response", "Sorry, refund sent");
        // A status of true shows as "Solved"; a new complaint is saved with false and shows "Not
        // Solved".
        solved.put("status", true);
        solved.save();
        click(profileItem(activity, R.id.llDC));
        DisputeComplaintActivity complaints = next(activity, DisputeComplaintActivity.class);
        RecyclerView list = complaints.findViewById(R.id.rvComplaints);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Solved", ((TextView) row(list, 0, R.id.tvStatus)).getText().toString());
        click(row(list, 0, R.id.btnViewResponse));
        assertEquals("Sorry, refund sent", ((TextView) dialogWith(R.id.tvMessageSimpleDialog).findViewById(R.id.tvMessageSimpleDialog)).getText().toString());

        click(complaints.findViewById(R.id.btnNewComplaint));
        assertEquals(View.VISIBLE, complaints.findViewById(R.id.llComplaint).getVisibility());
        EditText subject = complaints.findViewById(R.id.etSubject);
        EditText description = complaints.findViewById(R.id.etDescription);
        click(complaints.findViewById(R.id.btnSubmit));
        assertEquals("Subject required", subject.getError().toString());
        subject.setText("Missing item");
        click(complaints.findViewById(R.id.btnSubmit));
        assertEquals("Description required", description.getError().toString());
        description.setText("No milk in the bag");
        click(complaints.findViewById(R.id.btnSubmit));
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The complaint just submitted comes first in the list.
        assertEquals("Missing item", ((TextView) row(list, 0, R.id.tvSubject)).getText().toString());
        assertEquals("Not Solved", ((TextView) row(list, 0, R.id.tvStatus)).getText().toString());
        ParseObject saved = ParseQuery.getQuery("Complaints").whereEqualTo("user", email).whereEqualTo("subject", "Missing item").getFirst();
        assertEquals("No milk in the bag", saved.getString("description"));
        // A new complaint is saved with an empty response, not a missing one.
        assertEquals("", saved.getString("response"));
        assertFalse(saved.getBoolean("status"));
        waitForRow("Notifications", "user", email);
    }

    /**
     * The 2 FAQs are numbered from "#1: ", and tapping one shows its answer in a dialog.
     */
    @Test
    public void helpListsNumberedFaqsAndAboutShowsTheVersion() {
        MainActivity activity = startHome();
        click(profileItem(activity, R.id.llFAQ));
        HelpActivity help = next(activity, HelpActivity.class);
        RecyclerView list = help.findViewById(R.id.rvHelp);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        String question = ((TextView) row(list, 0, R.id.tvQuestion)).getText().toString();
        assertTrue(question.startsWith("#1: "));
        click(row(list, 0, R.id.llFaq));
        String answer = ((TextView) dialogWith(R.id.tvMessageSimpleDialog).findViewById(R.id.tvMessageSimpleDialog)).getText().toString();
        // Either FAQ may come first, so the expected answer is picked from the question that was
        // shown.
        assertEquals(question.endsWith("deliver?") ? "Islamabad and Rawalpindi." : "Cash on delivery.", answer);

        click(profileItem(activity, R.id.llAbout));
        assertEquals("v1.2.3", text(next(activity, AboutActivity.class), R.id.tvAppVersion));
    }

    /**
     * Upload needs a picture, a name and a served location; the saved list row carries the form
     * fields and the picture file, and one notification is written.
     */
    @Test
    public void uploadShoppingListChecksThenSavesTheList() throws Exception {
        String email = signedIn("lister");
        PreferenceStore.setCoordinates(app, "33.7,73.1");
        MainActivity activity = startHome();
        UploadListActivity upload = openUpload(activity);
        assertEquals("Test lister", ((EditText) upload.findViewById(R.id.etCustomerName)).getText().toString());
        click(upload.findViewById(R.id.btnConfirmOrder));
        assertEquals("Select Image", latestToast());

        byte[] bytes = "a picture of a shopping list".getBytes();
        pickPicture(upload, bytes);
        // The cropped picture's bytes are kept on the activity and later saved as the shoppingList
        // file.
        assertEquals(bytes.length, upload.imageBytes.length);

        EditText name = upload.findViewById(R.id.etCustomerName);
        name.setText("");
        click(upload.findViewById(R.id.btnConfirmOrder));
        assertEquals("Name Required", name.getError().toString());
        name.setText("Test lister");
        PreferenceStore.setLocation(app, "Out of Location");
        click(upload.findViewById(R.id.btnConfirmOrder));
        // Unlike checkout, the snackbar is in the activity's own view tree.
        TextView snackbar = upload.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Our service is currently available in Islamabad & Rawalpindi only.", snackbar.getText().toString());

        click(upload.findViewById(R.id.btnDeliveryTime));
        ((RadioGroup) dialogWith(R.id.radioGroupTime).findViewById(R.id.radioGroupTime)).check(R.id.rbThird);
        assertEquals(upload.getString(R.string.WindowThree), text(upload, R.id.tvSelectedTime));
        click(dialogWith(R.id.radioGroupTime).findViewById(R.id.btnOkSimpleDialog));
        click(upload.findViewById(R.id.rlPromoCode));
        EditText code = dialogWith(R.id.etPromoCode).findViewById(R.id.etPromoCode);
        code.setText("noSuchCode");
        click(dialogWith(R.id.btnVerify).findViewById(R.id.btnVerify));
        waitUntil(() -> code.getError() != null && "Invalid Code".contentEquals(code.getError()));
        code.setText("promoOff001");
        // The error is cleared first; otherwise the "Invalid Code" from the previous code would
        // end the wait at once.
        code.setError(null);
        click(dialogWith(R.id.btnVerify).findViewById(R.id.btnVerify));
        waitUntil(() -> code.getError() != null && "Invalid Code".contentEquals(code.getError()));
        code.setText("promoLive01");
        click(dialogWith(R.id.btnVerify).findViewById(R.id.btnVerify));
        waitUntil(() -> "promoLive01".equals(text(upload, R.id.tvPromoCode)));
        ((EditText) upload.findViewById(R.id.etOrderNotes)).setText("Fresh bread only");

        PreferenceStore.setLocation(app, "Islamabad");
        click(upload.findViewById(R.id.btnConfirmOrder));
        waitUntil(() -> "Shopping List uploaded successfully.".equals(latestToast()));
        // The screen finishes on its own a short time after the success toast, so the test waits
        // 2000 ms before checking.
        pass(2000);
        assertTrue(upload.isFinishing());
        ParseObject list = ParseQuery.getQuery("ShoppingLists").whereEqualTo("user", email).getFirst();
        assertEquals("Test lister", list.getString("customerName"));
        assertEquals("03001234567", list.getString("customerPhone"));
        assertEquals("House 1, Street 2", list.getString("customerAddress"));
        assertEquals("Fresh bread only", list.getString("customerNotes"));
        assertEquals(upload.getString(R.string.WindowThree), list.getString("deliveryTime"));
        assertEquals("promoLive01", list.getString("promoCode"));
        assertFalse(list.getBoolean("fastDelivery"));
        assertFalse(list.getBoolean("isCompleted"));
        assertFalse(list.getBoolean("isDelivered"));
        assertEquals("33.7,73.1", list.getString("location"));
        ParseFile file = list.getParseFile("shoppingList");
        assertNotNull(file);
        // The row stores the file and also its URL as a string, and the two must match.
        assertEquals(file.getUrl(), list.getString("shoppingListUrl"));
        assertEquals(new String(bytes), new String(file.getData()));
        assertEquals(1, ParseQuery.getQuery("Notifications").whereEqualTo("user", email).count());
    }

    private static UploadListActivity openUpload(MainActivity activity) {
        click(activity.findViewById(R.id.cvUploadList));
        return next(activity, UploadListActivity.class);
    }

    /** The user taps the picture, chooses one with these bytes and keeps the crop. */
    private void pickPicture(UploadListActivity upload, byte[] bytes) throws Exception {
        click(upload.findViewById(R.id.cvImage));
        ShadowActivity.IntentForResult cropRequest = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(203, cropRequest.requestCode);
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(app.getCacheDir(), "list.png");
        Files.write(picture.toPath(), bytes);
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(crop.isFinishing());
        shadowOf(upload).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /**
     * A refused upload leaves the screen open with the confirm button clickable, and no list row
     * is saved.
     */
    @Test
    public void uploadThatTheBackendRefusesKeepsTheScreenForAnotherTry() throws Exception {
        String email = signedIn("retry");
        PreferenceStore.setLocation(app, "Islamabad");
        UploadListActivity upload = openUpload(startHome());
        // A picture over the backend's 20 MB upload limit.
        pickPicture(upload, new byte[21 * 1024 * 1024]);
        click(upload.findViewById(R.id.btnConfirmOrder));
        waitUntil(() -> "Something went wrong".equals(latestToast()));
        // The confirm button and progress bar are put back, so another picture can be tried.
        assertTrue(upload.confirmButton.isClickable());
        assertEquals(View.GONE, upload.progressBar.getVisibility());

        pickPicture(upload, "a small picture".getBytes());
        AppTestSupport.whileRefused("ShoppingLists", "create", () -> click(upload.findViewById(R.id.btnConfirmOrder)));
        pass(2000);
        assertFalse(upload.isFinishing());
        assertTrue(upload.confirmButton.isClickable());
        // Neither the oversized upload nor the refused create left a row for this user.
        assertEquals(0, ParseQuery.getQuery("ShoppingLists").whereEqualTo("user", email).count());
    }

    /** A time zone in which the local time is now hour:minute. */
    private static TimeZone zoneAt(int hour, int minute) {
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        int offset = Math.floorMod(hour * 60 + minute - utc.getHour() * 60 - utc.getMinute() + 720, 1440) - 720;
        return TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
    }

    /**
     * Checking fast delivery sets the quick message, the flag and "Urgent"; unchecking empties the
     * delivery time. At 19:30 fast delivery and all four windows are disabled.
     */
    @Test
    public void uploadFastDeliveryReplacesTheWindow() {
        signedIn("urgent");
        MainActivity activity = startHome();
        UploadListActivity upload = openUpload(activity);
        ((CheckBox) upload.findViewById(R.id.cbExtraFastDelivery)).setChecked(true);
        assertEquals(upload.getString(R.string.quick_delivery_message), text(upload, R.id.tvSelectedTime));
        assertTrue(upload.isFastDelivery);
        assertEquals("Urgent", upload.deliveryTime);
        ((CheckBox) upload.findViewById(R.id.cbExtraFastDelivery)).setChecked(false);
        assertEquals("", upload.deliveryTime);

        // In the evening every window of the day has begun, and so has the fast delivery cut-off.
        TimeZone device = TimeZone.getDefault();
        // The default zone is set before the screen opens, because the screen checks the time when
        // it is created; finally restores the device zone for the tests that follow.
        TimeZone.setDefault(zoneAt(19, 30));
        try {
            UploadListActivity evening = openUpload(activity);
            assertFalse(evening.fastDeliveryCheckBox.isEnabled());
            click(evening.findViewById(R.id.btnDeliveryTime));
            RadioGroup windows = dialogWith(R.id.radioGroupTime).findViewById(R.id.radioGroupTime);
            // The radio group holds 4 windows, and each one is disabled.
            for (int i = 0; i < 4; i++) assertFalse(windows.getChildAt(i).isEnabled());
        } finally {
            TimeZone.setDefault(device);
        }
    }
}
