/*
 * Shows the signed-in user's notifications from the Parse "Notifications" class, newest first, in
 * a RecyclerView. onCreate builds the list and adapter. If an email is stored, it checks login
 * status and then calls loadNotifications; if not, it hides the loading view and shows a toast.
 * loadNotifications fills the notifications list that the adapter was given and then refreshes the
 * adapter, and the loading and list views change visibility with the result.
 */
package com.brivador.groceryshopping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NotificationAdapter;
import app.model.LocationData;
import app.util.DialogUtils;
import app.util.OnItemClickListener;
import app.util.PreferenceStore;

import app.base.LoginStatusChecker;

import com.blankj.utilcode.util.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.brivador.groceryshopping.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends AppCompatActivity {

    public NotificationAdapter adapter;
    public RelativeLayout loadingLayout;
    /**
     * This one list instance is handed to the adapter, so rows are added to it in place and never
     * replaced.
     */
    public List<LocationData> notifications;
    public RecyclerView notificationList;

    public void loadNotifications() {
        // The query matches rows whose "user" equals the stored email and sorts them by createdAt
        // descending. Rows are appended without clearing, so each call adds to what is already
        // there.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Notifications");
        query.whereEqualTo("user", PreferenceStore.getEmail(this));
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // On an error the loading layout goes and a message is shown.
                if (e == null) {
                    for (ParseObject parseObject : objects) {
                        LocationData location = new LocationData();
                        // The "text" column goes into the latitude field. The creation date,
                        // formatted with the device's short date style, goes into the longitude
                        // field.
                        location.setLatitude(parseObject.getString("text"));
                        location.setLongitude(DateFormat.getDateInstance(DateFormat.SHORT).format(parseObject.getCreatedAt()));
                        notifications.add(location);
                    }
                    loadingLayout.setVisibility(View.GONE);
                    // The list is made visible only on success. On an error it keeps the
                    // visibility set by the layout.
                    notificationList.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    DialogUtils.showSnackbar(NotificationActivity.this, "Something went wrong");
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        notificationList = findViewById(R.id.rvNotifications);
        loadingLayout = findViewById(R.id.rlLoading);
        notifications = new ArrayList<>();
        notificationList.setHasFixedSize(true);
        notificationList.setLayoutManager(new LinearLayoutManager(this));
        // An empty stored email is treated as signed out, and the query is skipped.
        if (!PreferenceStore.getEmail(this).isEmpty()) {
            LoginStatusChecker.check(new Utils.Consumer<Boolean>() {
                @Override
                public void accept(Boolean isLogged) {
                    if (isLogged) {
                        NotificationActivity.this.loadNotifications();
                    } else {
                        // On a false result the dialog is shown and the loading layout stays
                        // visible.
                        DialogUtils.showNoInternetDialog(NotificationActivity.this);
                    }
                }
            });
        } else {
            loadingLayout.setVisibility(View.GONE);
            // With loading hidden, only the empty list remains.
            Toast.makeText(this, "Sign in to receive notifications.", Toast.LENGTH_SHORT).show();
        }
        adapter = new NotificationAdapter(this, notifications);
        notificationList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A click only redraws the tapped row.
                adapter.notifyItemChanged(position);
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back arrow behaves like the system back button.
                NotificationActivity.this.onBackPressed();
            }
        });
    }
}
