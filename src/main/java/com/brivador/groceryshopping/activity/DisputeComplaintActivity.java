/*
 * Shows the stored user's complaints from the Parse "Complaints" class and lets them file new
 * ones, switching between a list and a form with two toggle buttons. onCreate binds the views and
 * builds the progress dialog. It then starts the load only when an email is stored and the login
 * check reports true, and wires the adapter, toggles and submit button. loadComplaints and
 * submitComplaint both write into the complaints list that backs the recycler, and the item-click
 * dialog reads the tapped entry's response from it. The two showing flags record which toggle is
 * active, so tapping the active toggle again does nothing.
 */
package com.brivador.groceryshopping.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.ComplaintAdapter;
import app.model.DeliveryInfo;
import app.util.DialogUtils;
import app.util.NotificationHelper;
import app.util.OnItemClickListener;
import app.util.PreferenceStore;

import app.base.LoginStatusChecker;

import com.blankj.utilcode.util.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.brivador.groceryshopping.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each piece of state is a public field set up in onCreate; the Parse callbacks and click handlers
 * read and change them later.
 */
public class DisputeComplaintActivity extends AppCompatActivity {

    public TextView myComplaintsButton;
    public TextView newComplaintButton;
    public RelativeLayout mainLayout;
    public RelativeLayout loadingLayout;
    public LinearLayout emptyLayout;
    public RecyclerView complaintsRecycler;
    public LinearLayout complaintLayout;
    /**
     * These two flags always hold opposite values: every handler that writes one writes the other.
     * They start with the list side active.
     */
    public boolean showingMyComplaints = true;
    public boolean showingNewComplaint = false;
    public EditText subjectInput;
    public EditText descriptionInput;
    /**
     * Built once in onCreate and reused by every submission.
     */
    public ProgressDialog progressDialog;

    public ComplaintAdapter adapter;
    /**
     * DeliveryInfo is reused as a complaint row: city holds the response, name the subject, street
     * the description, and active the status flag.
     */
    public List<DeliveryInfo> complaints;

    /**
     * Fetches only the rows whose "user" equals the stored email. Results are appended to
     * complaints without clearing it, which is fine because it is only called once, from onCreate.
     * On a query error the loading layout goes and a message is shown.
     */
    public void loadComplaints() {
        // The email is read again at query time, so whatever is stored when the load starts
        // decides which rows come back.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Complaints");
        query.whereEqualTo("user", PreferenceStore.getEmail(this));
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // An empty result shows the empty layout over the list and leaves the
                    // recycler's visibility as the layout set it.
                    if (!objects.isEmpty()) {
                        for (ParseObject object : objects) {
                            DeliveryInfo complaint = new DeliveryInfo();
                            // The item-click dialog reads getCity, so the response must stay in
                            // the city slot for the tapped row to show it.
                            complaint.setCity(object.getString("response"));
                            complaint.setName(object.getString("subject"));
                            complaint.setStreet(object.getString("description"));
                            complaint.setActive(object.getBoolean("status"));
                            complaints.add(complaint);
                        }
                        loadingLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        complaintsRecycler.setVisibility(View.VISIBLE);
                        // Tells the adapter to redraw after the whole batch has been appended, not
                        // once per row.
                        adapter.notifyDataSetChanged();
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the main layout is still revealed, so the toggles and the form
                    // stay usable without the list.
                    loadingLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    DialogUtils.showSnackbar(DisputeComplaintActivity.this, "Something went wrong");
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute_complaint);

        // Not cancelable, so the user cannot close it while a save is running; submitComplaint's
        // callback dismisses it on both success and failure.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait...");
        progressDialog.setMessage("Your complaint is being submitted. Thanks for your response.");
        progressDialog.setCancelable(false);

        myComplaintsButton = (TextView) findViewById(R.id.btnMyComplaints);
        newComplaintButton = (TextView) findViewById(R.id.btnNewComplaint);
        mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
        loadingLayout = (RelativeLayout) findViewById(R.id.rlLoading);
        emptyLayout = (LinearLayout) findViewById(R.id.llEmpty);
        complaintsRecycler = (RecyclerView) findViewById(R.id.rvComplaints);
        complaintLayout = (LinearLayout) findViewById(R.id.llComplaint);
        subjectInput = (EditText) findViewById(R.id.etSubject);
        descriptionInput = (EditText) findViewById(R.id.etDescription);

        complaints = new ArrayList<>();

        // Fixed size lets the RecyclerView skip relayout of itself when its items change.
        complaintsRecycler.setHasFixedSize(true);
        complaintsRecycler.setLayoutManager(new LinearLayoutManager(DisputeComplaintActivity.this));

        // With no stored email there is nothing to query by. The screen goes straight to the empty
        // state with a toast, and no login check or Parse call is made.
        if (!PreferenceStore.getEmail(this).isEmpty()) {
            LoginStatusChecker.check(new Utils.Consumer<Boolean>() {
                @Override
                public void accept(Boolean isLoggedIn) {
                    if (isLoggedIn) {
                        loadComplaints();
                    } else {
                        // When the checker reports false, only the no-internet dialog is shown,
                        // and the loading layout stays up.
                        DialogUtils.showNoInternetDialog(DisputeComplaintActivity.this);
                    }
                }
            });
        } else {
            loadingLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            Toast.makeText(DisputeComplaintActivity.this, "Sign in to see your complaints.", Toast.LENGTH_SHORT).show();
        }

        // The adapter is created after the login check has been started, and it is given the same
        // complaints field the callbacks fill.
        adapter = new ComplaintAdapter(DisputeComplaintActivity.this, complaints);
        complaintsRecycler.setAdapter(adapter);
        // Called right after attaching so the recycler draws whatever complaints holds at this
        // point.
        adapter.notifyDataSetChanged();

        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes this activity's complaints list, so its order has to match
                // the adapter's rows. Entries added by submitComplaint carry an empty string where
                // the response would be.
                DialogUtils.showSimpleDialog(DisputeComplaintActivity.this, "Brightcart' Response", complaints.get(position).getCity());
            }
        });

        myComplaintsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the list side is already active, so repeated taps don't
                // restyle or redraw.
                if (!showingMyComplaints) {
                    myComplaintsButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_toggle_left_filled));
                    myComplaintsButton.setTextColor(getResources().getColor(R.color.colorWhite));
                    newComplaintButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_toggle_right_outline));
                    newComplaintButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                    showingMyComplaints = true;
                    showingNewComplaint = false;
                    // An empty list shows the empty layout in place of the recycler. Otherwise the
                    // empty layout is left as it was, which is already hidden when the form was
                    // shown.
                    if (complaints.isEmpty()) {
                        complaintsRecycler.setVisibility(View.GONE);
                        complaintLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        complaintsRecycler.setVisibility(View.VISIBLE);
                        complaintLayout.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        newComplaintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the form hides both the list and the empty layout, whatever the list
                // holds.
                if (!showingNewComplaint) {
                    newComplaintButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_toggle_right_filled));
                    newComplaintButton.setTextColor(getResources().getColor(R.color.colorWhite));
                    myComplaintsButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_toggle_left_outline));
                    myComplaintsButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                    showingMyComplaints = false;
                    showingNewComplaint = true;
                    complaintsRecycler.setVisibility(View.GONE);
                    complaintLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read once into final locals so the login-check callback submits exactly the text
                // that passed validation.
                final String subject = subjectInput.getText().toString();
                final String description = descriptionInput.getText().toString();

                // Only emptiness is checked, and the subject first, so at most one error shows per
                // tap. A subject of "  " passes.
                if (subject.isEmpty()) {
                    subjectInput.setError("Subject required");
                } else if (description.isEmpty()) {
                    descriptionInput.setError("Description required");
                } else {
                    LoginStatusChecker.check(new Utils.Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isLoggedIn) {
                            if (isLoggedIn) {
                                // Even when the check reports true, a save also needs a stored
                                // email; with an empty one only a toast appears.
                                if (PreferenceStore.getEmail(DisputeComplaintActivity.this).length() > 0)
                                    submitComplaint(subject, description);
                                else
                                    Toast.makeText(DisputeComplaintActivity.this, "Sign In to add complain.", Toast.LENGTH_SHORT).show();
                            } else {
                                DialogUtils.showNoInternetDialog(DisputeComplaintActivity.this);
                            }
                        }
                    });
                }
            }
        });

        // The top-left arrow behaves like the system back button.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Saves a new complaint for the stored user and puts it on top of the list.
     */
    public void submitComplaint(final String subject, final String description) {
        // Shown before the save starts and dismissed in both branches of the callback, so the user
        // cannot submit twice while a save is pending.
        progressDialog.show();
        ParseObject complaint = new ParseObject("Complaints");
        complaint.put("user", PreferenceStore.getEmail(this));
        complaint.put("subject", subject);
        complaint.put("description", description);
        // A new row starts with an empty response and status false, the same fields loadComplaints
        // reads back.
        complaint.put("response", "");
        complaint.put("status", false);
        complaint.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    progressDialog.dismiss();
                    // A notification is recorded only after the save succeeds.
                    NotificationHelper.saveNotificationForUser(DisputeComplaintActivity.this, "Your complaint is received. We 'll respond at our earliest. -Grocers");
                    // The two branches differ only in that an empty list also hides the empty
                    // layout. In both, the new entry goes in at index 0, so it appears first.
                    if (complaints.isEmpty()) {
                        complaintLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        complaintsRecycler.setVisibility(View.VISIBLE);
                        // The local entry is built from the subject and description alone, with
                        // empty strings and false in the other slots.
                        complaints.add(0, new DeliveryInfo("", subject, description, "", "", false));
                    } else {
                        complaintLayout.setVisibility(View.GONE);
                        complaintsRecycler.setVisibility(View.VISIBLE);
                        complaints.add(0, new DeliveryInfo("", subject, description, "", "", false));
                    }
                    adapter.notifyDataSetChanged();
                    // Restyles the toggles like the My complaints handler and sets the flags to
                    // match. A later tap on My complaints is then ignored, and a tap on New
                    // complaint reopens the form.
                    myComplaintsButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_toggle_left_filled));
                    myComplaintsButton.setTextColor(getResources().getColor(R.color.colorWhite));
                    newComplaintButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_toggle_right_outline));
                    newComplaintButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                    showingMyComplaints = true;
                    showingNewComplaint = false;
                } else {
                    // On failure the form stays open and the typed text is kept, so the user can
                    // retry.
                    progressDialog.dismiss();
                    DialogUtils.showSnackbar(DisputeComplaintActivity.this, "Something went wrong");
                }
            }
        });

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
