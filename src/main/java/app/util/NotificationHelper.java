/*
 * Keeps app-wide state in static fields and sends order messages through the Parse backend. The
 * lists and currentOrder live for the whole process and are shared by every caller, so a change
 * made in one place is seen everywhere. Each of the three methods starts a background Parse call
 * and returns at once.
 */
package app.util;

import android.content.Context;

import app.model.CartEntry;
import app.model.ContactDetails;
import app.model.Note;
import app.model.OrderRecord;
import app.model.Product;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.parse.SendCallback;

import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {

    public static List<CartEntry> cartEntries = new ArrayList<>();
    public static List<Product> products = new ArrayList<>();
    public static List<Product> featuredProducts = new ArrayList<>();
    public static List<Product> recentProducts = new ArrayList<>();
    public static List<Note> banners = new ArrayList<>();
    public static List<ContactDetails> categories = new ArrayList<>();

    public static OrderRecord currentOrder = null;

    /**
     * Only processing gets the false initializer; loaded, adminNotified, pushEnabled and syncing
     * start as null, so unboxing any of them before it is assigned throws NullPointerException.
     */
    public static Boolean loaded, adminNotified, pushEnabled, syncing, processing = false;

    public static void sendAdminPush() {
        // Targets only installations tagged with AppType Admin on android devices, so only those
        // devices receive the push.
        ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
        query.whereEqualTo("AppType", "Admin");
        query.whereEqualTo("deviceType", "android");

        ParsePush push = new ParsePush();
        push.setQuery(query);

        push.setMessage("New order received. Open App to view details");
        // The callback body is empty, so the caller learns nothing of whether the send succeeded
        // or failed.
        push.sendInBackground(new SendCallback() {
            @Override
            public void done(ParseException e) {
            }
        });
    }

    public static void saveNotificationForUser(Context context, String text) {
        final ParseObject notification = new ParseObject("Notifications");
        notification.put("text", text);
        // The user field is the email saved by PreferenceStore.setEmail, or an empty string if
        // none is stored.
        notification.put("user", PreferenceStore.getEmail(context));

        notification.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
            }
        });
    }

    public static void saveNotification(Context context, String text, String user) {
        final ParseObject notification = new ParseObject("Notifications");
        notification.put("text", text);
        notification.put("user", user);

        notification.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
            }
        });
    }
}
