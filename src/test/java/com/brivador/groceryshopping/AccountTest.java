/*
 * Robolectric tests that drive the account screens from the home screen through AppTestSupport,
 * against a live local Parse backend. Each test starts from freshState, builds MainActivity with
 * startHome, and reaches other screens by clicking and then building the activity from the intent
 * that was queued. Backend replies arrive through the main looper, so the tests poll with
 * waitUntil instead of asserting at once. Facebook and Google accounts are set per test on
 * device-account hooks, and tearDown clears them.
 */
package com.brivador.groceryshopping;

import static com.brivador.groceryshopping.AppTestSupport.click;
import static com.brivador.groceryshopping.AppTestSupport.dialogWith;
import static com.brivador.groceryshopping.AppTestSupport.freshState;
import static com.brivador.groceryshopping.AppTestSupport.latestToast;
import static com.brivador.groceryshopping.AppTestSupport.pass;
import static com.brivador.groceryshopping.AppTestSupport.startHome;
import static com.brivador.groceryshopping.AppTestSupport.text;
import static com.brivador.groceryshopping.AppTestSupport.waitForRow;
import static com.brivador.groceryshopping.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.ProfileFragment;
import app.util.PreferenceStore;

import com.brivador.groceryshopping.activity.AboutActivity;
import com.brivador.groceryshopping.activity.DisputeComplaintActivity;
import com.brivador.groceryshopping.activity.HelpActivity;
import com.brivador.groceryshopping.activity.MainActivity;
import com.brivador.groceryshopping.activity.NotificationActivity;
import com.brivador.groceryshopping.activity.SettingActivity;
import com.brivador.groceryshopping.activity.SignInActivity;
import com.brivador.groceryshopping.activity.SignUpActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

/** Account screens, from the app's start against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The Robolectric application, built by the runner before each test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears any session, cart or order left behind by an earlier test in the same JVM.
        freshState();
    }

    @After
    public void tearDown() {
        // Resets every device account and token the Facebook and Google tests set, so a later test
        // starts with no account to sign in with.
        LoginManager.setDeviceAccount(null);
        AccessToken.setCurrentAccessToken(null);
        GoogleSignIn.setDeviceAccount(null);
    }

    /** A user that exists on the backend only, as sign-up leaves one. */
    private static String seedUser(String password) throws Exception {
        // nanoTime makes each run's email unique, so repeated runs against the same backend never
        // hit "username taken".
        String email = "user" + System.nanoTime() + "@example.com";
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(password);
        user.put("fullName", "Seeded User");
        user.put("address", "Street 9");
        user.put("phone", "03111111111");
        // Sends the same fields as SignUpActivity, so sign-in reads them back exactly as it would
        // for a real sign-up.
        user.signUp();
        // signUp leaves this user as Parse's current user; logging out makes the app start without
        // a session.
        ParseUser.logOut();
        return email;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the next screen
     * started. The target is built from that same intent, so any extras reach it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static View profile(MainActivity activity) {
        // Switching tabs goes through the nav listener; pass lets the fragment transaction commit
        // before the fragment is looked up by its "PROFILE" tag.
        activity.bottomNav.setSelectedItemId(R.id.action_profile);
        pass(100);
        return activity.getSupportFragmentManager().findFragmentByTag("PROFILE").getView();
    }

    private static SignInActivity openSignIn(MainActivity activity) {
        click(profile(activity).findViewById(R.id.llLogin));
        return next(activity, SignInActivity.class);
    }

    private static void signIn(SignInActivity signIn, String email, String password) {
        ((EditText) signIn.findViewById(R.id.etEmail)).setText(email);
        ((EditText) signIn.findViewById(R.id.etPassword)).setText(password);
        click(signIn.findViewById(R.id.btnSignIn));
    }

    /** Signs in on the sign-in screen that the profile opens, then comes back to the main screen. */
    private static void signInThroughApp(MainActivity activity, String email, String password) {
        SignInActivity signIn = openSignIn(activity);
        signIn(signIn, email, password);
        // The sign-in screen finishes only after the backend has answered and the session has been
        // stored.
        waitUntil(signIn::isFinishing);
        // Pauses and resumes MainActivity, as returning from sign-in would, so it can show the new
        // session.
        AppTestSupport.backToHome();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Null means the field carries no error, so assertEquals can compare against an expected
        // message or null.
        return error == null ? null : error.toString();
    }

    @Test
    public void signInChecksFieldsInOrderThenLogsIn() throws Exception {
        String email = seedUser("secret1");
        SignInActivity signIn = openSignIn(startHome());
        // Both fields empty: only the email error appears, since email is checked first.
        signIn(signIn, "", "");
        assertEquals("Email Required", error(signIn, R.id.etEmail));
        // A malformed email with an empty password reports the missing password, so emptiness is
        // checked before format.
        signIn(signIn, "not-an-email", "");
        assertEquals("Password Required", error(signIn, R.id.etPassword));
        signIn(signIn, "not-an-email", "secret1");
        assertEquals("Invalid Email", error(signIn, R.id.etEmail));
        // "12345" has five characters, one short of the minimum.
        signIn(signIn, email, "12345");
        assertEquals("Password minimum 6-digit", error(signIn, R.id.etPassword));
        signIn(signIn, email, "wrong-password");
        // The wrong password reaches the backend, and the toast comes back asynchronously.
        waitUntil(() -> "Invalid Username/Password".equals(latestToast()));
        // A failed sign-in stores nothing.
        assertTrue(PreferenceStore.getEmail(signIn).isEmpty());
        signIn(signIn, email, "secret1");
        waitUntil(signIn::isFinishing);
        // The stored profile comes from the backend user, matching the fields seedUser wrote.
        assertEquals(email, PreferenceStore.getEmail(signIn));
        assertEquals("Seeded User", PreferenceStore.getFullName(signIn));
        assertEquals("Street 9", PreferenceStore.getAddress(signIn));
        assertEquals("03111111111", PreferenceStore.getPhone(signIn));
    }

    @Test
    public void forgotPasswordChecksTheEmailAndSendsTheResetMail() throws Exception {
        String email = seedUser("secret1");
        SignInActivity signIn = openSignIn(startHome());
        click(signIn.findViewById(R.id.tvForgotPassword));
        // Forgot-password checks only the email field: empty first, then format.
        assertEquals("Email Required", error(signIn, R.id.etEmail));
        ((EditText) signIn.findViewById(R.id.etEmail)).setText("nobody");
        click(signIn.findViewById(R.id.tvForgotPassword));
        assertEquals("Invalid Email", error(signIn, R.id.etEmail));
        ((EditText) signIn.findViewById(R.id.etEmail)).setText(email);
        click(signIn.findViewById(R.id.tvForgotPassword));
        // The spinner turns GONE once the reset request has been answered, and the result dialog
        // is shown at that point.
        waitUntil(() -> signIn.findViewById(R.id.aviLogin).getVisibility() == View.GONE);
        assertEquals("Forgot Password", ((android.widget.TextView) dialogWith(R.id.tvTitleSimpleDialog).findViewById(R.id.tvTitleSimpleDialog)).getText().toString());
        // The backend appends each mail it sends to mails.jsonl under RUN_DIR. The file may not
        // exist yet, so a read error counts as "not yet" and the poll retries.
        Path mails = Path.of(System.getenv().getOrDefault("RUN_DIR", "/tmp/freshcart-backend"), "mails.jsonl");
        waitUntil(() -> {
            try {
                return Files.readString(mails).contains(email);
            } catch (Exception e) {
                return false;
            }
        });
        ((EditText) signIn.findViewById(R.id.etEmail)).setText("nobody" + System.nanoTime() + "@example.com");
        click(signIn.findViewById(R.id.tvForgotPassword));
        // An address with no account gives a toast instead of the dialog.
        waitUntil(() -> "Email address not found".equals(latestToast()));
    }

    @Test
    public void signUpCreatesAUserThatCanSignIn() {
        SignInActivity signIn = openSignIn(startHome());
        click(signIn.findViewById(R.id.tvSignUp));
        SignUpActivity signUp = next(signIn, SignUpActivity.class);
        String email = "new" + System.nanoTime() + "@example.com";
        // Clicking with every field empty marks only the name, the first field checked.
        click(signUp.findViewById(R.id.btnSignUp));
        assertEquals("Name Required", error(signUp, R.id.etName));
        ((EditText) signUp.findViewById(R.id.etName)).setText("New Shopper");
        ((EditText) signUp.findViewById(R.id.etEmail)).setText("broken");
        ((EditText) signUp.findViewById(R.id.etPhone)).setText("03222222222");
        ((EditText) signUp.findViewById(R.id.etAddress)).setText("Street 5");
        ((EditText) signUp.findViewById(R.id.etPassword)).setText("abc");
        // A bad email and a short password are both present; the email error wins because format
        // is checked before length.
        click(signUp.findViewById(R.id.btnSignUp));
        assertEquals("Invalid Email", error(signUp, R.id.etEmail));
        ((EditText) signUp.findViewById(R.id.etEmail)).setText(email);
        click(signUp.findViewById(R.id.btnSignUp));
        assertEquals("Password minimum 6-digit", error(signUp, R.id.etPassword));
        ((EditText) signUp.findViewById(R.id.etPassword)).setText("abcdef");
        // Valid input: the activity finishes once Parse has created the user.
        click(signUp.findViewById(R.id.btnSignUp));
        waitUntil(signUp::isFinishing);

        // The sign-in screen that started sign-up is still open, so the new account is used there
        // directly.
        signIn(signIn, email, "abcdef");
        waitUntil(signIn::isFinishing);
        // Sign-in reads back the fields that sign-up sent to the backend.
        assertEquals("New Shopper", PreferenceStore.getFullName(signIn));
        assertEquals("Street 5", PreferenceStore.getAddress(signIn));
        assertEquals("03222222222", PreferenceStore.getPhone(signIn));
    }

    @Test
    public void facebookSignInCancelsWithoutAnAccountAndSignsInWithOne() throws Exception {
        MainActivity activity = startHome();
        SignInActivity signIn = openSignIn(activity);
        // With no device account set, the Facebook login cancels: a toast appears and the screen
        // stays open.
        click(signIn.findViewById(R.id.btnFacebookLogin));
        assertEquals("Cancelled", latestToast());
        assertFalse(signIn.isFinishing());

        String email = "fb" + System.nanoTime() + "@example.com";
        LoginManager.setDeviceAccount(new JSONObject().put("id", "1").put("name", "Face User").put("email", email));
        click(signIn.findViewById(R.id.btnFacebookLogin));
        waitUntil(signIn::isFinishing);
        // Facebook sessions are stored with an "fb:" prefix on the email, which keeps them apart
        // from Parse accounts.
        assertEquals("fb:" + email, PreferenceStore.getEmail(signIn));
        assertEquals("Face User", PreferenceStore.getFullName(signIn));
        // Sign-in leaves one user row and one notification row for the prefixed name; waitForRow
        // waits until exactly one exists.
        waitForRow("FacebookGoogleUsers", "username", "fb:" + email);
        waitForRow("Notifications", "user", "fb:" + email);

        String nameless = "fbx" + System.nanoTime() + "@example.com";
        LoginManager.setDeviceAccount(new JSONObject().put("id", "2").put("email", nameless));
        // The earlier sign-in finished its screen, so a new one is opened from the same home
        // activity.
        SignInActivity again = openSignIn(activity);
        click(again.findViewById(R.id.btnFacebookLogin));
        waitUntil(again::isFinishing);
        // An account without a name stores an empty full name.
        assertEquals("", PreferenceStore.getFullName(again));
        waitForRow("FacebookGoogleUsers", "username", "fb:" + nameless);
    }

    @Test
    public void googleSignInCancelsWithoutAnAccountAndSignsInWithOne() {
        SignInActivity signIn = openSignIn(startHome());
        click(signIn.findViewById(R.id.btnGmailLogin));
        // The Google button starts the account picker for a result. The test builds that picker
        // activity and feeds its result back, as the system would.
        Intent picker = shadowOf(signIn).getNextStartedActivityForResult().intent;
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, picker).setup().get();
        shadowOf(signIn).receiveResult(picker, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // There is no state change to wait for on cancel, so a fixed pass lets the result be
        // handled.
        pass(100);
        assertFalse(signIn.isFinishing());
        assertTrue(PreferenceStore.getEmail(signIn).isEmpty());

        String email = "g" + System.nanoTime() + "@example.com";
        GoogleSignIn.setDeviceAccount(new GoogleSignInAccount("token-" + email, "Google User", email));
        click(signIn.findViewById(R.id.btnGmailLogin));
        picker = shadowOf(signIn).getNextStartedActivityForResult().intent;
        hub = Robolectric.buildActivity(SignInHubActivity.class, picker).setup().get();
        shadowOf(signIn).receiveResult(picker, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        waitUntil(signIn::isFinishing);
        // Google sessions are stored with a "gmail:" prefix.
        assertEquals("gmail:" + email, PreferenceStore.getEmail(signIn));
        assertEquals("Google User", PreferenceStore.getFullName(signIn));
        waitForRow("FacebookGoogleUsers", "username", "gmail:" + email);
    }

    @Test
    public void settingsUpdateSavesTheProfileAndSignsOut() throws Exception {
        String email = seedUser("secret1");
        MainActivity activity = startHome();
        signInThroughApp(activity, email, "secret1");
        View profile = profile(activity);
        // The settings button appears only once a session exists; the signed-out profile test
        // checks it is GONE.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnProfileSettings).getVisibility());
        click(profile.findViewById(R.id.btnProfileSettings));
        SettingActivity settings = next(activity, SettingActivity.class);
        // The settings form opens filled from the stored session.
        assertEquals("Seeded User", ((EditText) settings.findViewById(R.id.etName)).getText().toString());
        assertEquals(email, ((EditText) settings.findViewById(R.id.etEmail)).getText().toString());
        ((EditText) settings.findViewById(R.id.etPhone)).setText("");
        click(settings.findViewById(R.id.btnUpdate));
        // Clearing the phone shows the Phone Required error, and no request is sent.
        assertEquals("Phone Required", error(settings, R.id.etPhone));
        ((EditText) settings.findViewById(R.id.etName)).setText("Renamed User");
        ((EditText) settings.findViewById(R.id.etPhone)).setText("03999999999");
        ((EditText) settings.findViewById(R.id.etPassword)).setText("short");
        click(settings.findViewById(R.id.btnUpdate));
        assertEquals("Password minimum 6-digit", error(settings, R.id.etPassword));
        ((EditText) settings.findViewById(R.id.etPassword)).setText("changed1");
        // While the backend refuses updates to _User, the save fails and whileRefused returns
        // after the "Something went wrong" toast.
        AppTestSupport.whileRefused("_User", "update", () -> click(settings.findViewById(R.id.btnUpdate)));
        // After the refused update, the progress dialog is hidden and both the stored and the
        // Parse email keep their old values.
        assertFalse(settings.progressDialog.isShowing());
        assertEquals(email, PreferenceStore.getEmail(settings));
        assertEquals(email, ParseUser.getCurrentUser().getEmail());
        click(settings.findViewById(R.id.btnUpdate));
        // A successful update clears the stored session, signs out of Parse and sends the user to
        // sign in.
        waitUntil(() -> PreferenceStore.getEmail(settings).isEmpty());
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        assertNull(ParseUser.getCurrentUser());
        // The update also records a notification for the user.
        waitForRow("Notifications", "user", email);

        // Logging in with the new password proves the password change was saved along with the
        // name and phone.
        ParseUser user = ParseUser.logIn(email, "changed1");
        assertEquals("Renamed User", user.getString("fullName"));
        assertEquals("03999999999", user.getString("phone"));
        ParseUser.logOut();
    }

    @Test
    public void notificationsNeedASessionAndListNewestFirst() throws Exception {
        MainActivity activity = startHome();
        // Without a session, the notification screen opens but only shows a toast.
        click(activity.notificationIcon);
        next(activity, NotificationActivity.class);
        assertEquals("Sign in to receive notifications.", latestToast());

        // signedIn writes only the local session, which is enough for the notification query keyed
        // by email.
        String email = AppTestSupport.signedIn("notes");
        for (String text : new String[]{"First note", "Second note"}) {
            ParseObject note = new ParseObject("Notifications");
            note.put("text", text);
            note.put("user", email);
            // Saved in order, so "Second note" is the newer one.
            note.save();
        }
        click(activity.notificationIcon);
        NotificationActivity notifications = next(activity, NotificationActivity.class);
        RecyclerView list = notifications.findViewById(R.id.rvNotifications);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Newest first: the note saved second takes row 0.
        assertEquals("Second note", ((android.widget.TextView) AppTestSupport.row(list, 0, R.id.tvNotificationText)).getText().toString());
        assertFalse(((android.widget.TextView) AppTestSupport.row(list, 0, R.id.tvNotificationTime)).getText().toString().isEmpty());
    }

    @Test
    public void profileSignedOutOffersSignInAndOpensItsPages() {
        MainActivity activity = startHome();
        View profile = profile(activity);
        // Signed out, the profile offers sign-in and hides settings.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.llLogin).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.btnProfileSettings).getVisibility());
        click(profile.findViewById(R.id.llAbout));
        next(activity, AboutActivity.class);
        click(profile.findViewById(R.id.llDC));
        // These two screens are checked by their intents only, without being built.
        assertEquals(DisputeComplaintActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(profile.findViewById(R.id.llFAQ));
        assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(profile.findViewById(R.id.llPP));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://freshcart.example/p/privacy-policy_72.html", web.getStringExtra("url"));
        // Building the web view screen from the intent checks that it starts with that url extra.
        Robolectric.buildActivity(com.thefinestartist.finestwebview.FinestWebViewActivity.class, web).setup();

        click(profile.findViewById(R.id.llRate));
        assertEquals("market://details?id=com.brivador.groceryshopping", shadowOf(activity).getNextStartedActivity().getDataString());
        // From here Robolectric resolves only intents that have a registered handler, so the
        // market link no longer resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/details?id=com.brivador.groceryshopping"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered for the web store link only.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, browser);
        click(profile.findViewById(R.id.llRate));
        // With no handler for the market link, the rate button starts the web store link instead.
        assertEquals(store.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static void logOut(MainActivity activity, int button) {
        // button1 is the dialog's positive button; its presence finds the confirmation dialog, and
        // the chosen button is clicked on it.
        click(profile(activity).findViewById(R.id.llLogout));
        ((AlertDialog) dialogWith(android.R.id.button1)).getButton(button).performClick();
        pass(100);
    }

    @Test
    public void logOutAsksThenSignsOutByTheAccountsKind() throws Exception {
        String email = seedUser("secret1");
        MainActivity activity = startHome();
        signInThroughApp(activity, email, "secret1");
        assertEquals(email, text(activity, R.id.tvUserEmail));
        // Declining keeps the session.
        logOut(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(email, PreferenceStore.getEmail(activity));
        logOut(activity, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> PreferenceStore.getEmail(activity).isEmpty());
        assertNull(ParseUser.getCurrentUser());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llLogin).getVisibility());

        PreferenceStore.setEmail(activity, "fb:someone@example.com");
        // An "fb:" email with a current access token takes the Facebook sign-out path, which
        // clears the token.
        AccessToken.setCurrentAccessToken(new AccessToken(new JSONObject()));
        logOut(activity, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> PreferenceStore.getEmail(activity).isEmpty());
        assertNull(AccessToken.getCurrentAccessToken());

        GoogleSignIn.setDeviceAccount(new GoogleSignInAccount("token-g", "G", "g@example.com"));
        // A "gmail:" email with a Firebase user takes the Google path, which clears the Firebase
        // user.
        FirebaseAuth.getInstance().signInWithCredential(com.google.firebase.auth.GoogleAuthProvider.getCredential("token-g", null));
        PreferenceStore.setEmail(activity, "gmail:g@example.com");
        logOut(activity, DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> PreferenceStore.getEmail(activity).isEmpty());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // A session whose sign-in this device no longer holds ends as well.
        for (String stored : new String[]{"fb:gone@example.com", "gone@example.com"}) {
            // A prefixed session with no token, and a plain email with no Parse user, are both
            // still cleared, and the progress dialog is not left showing.
            PreferenceStore.setEmail(activity, stored);
            logOut(activity, DialogInterface.BUTTON_POSITIVE);
            waitUntil(() -> PreferenceStore.getEmail(activity).isEmpty());
            assertFalse(((ProfileFragment) activity.getSupportFragmentManager().findFragmentByTag("PROFILE")).progressDialog.isShowing());
        }
    }
}
