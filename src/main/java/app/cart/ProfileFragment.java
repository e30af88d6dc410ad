/*
 * Profile tab that shows signed-in or signed-out state from PreferenceStore, links to other
 * screens, web pages and store rating, and runs a confirmed logout. The stored email drives
 * everything: empty means signed out, and an "fb:" or "gmail:" prefix marks a social account,
 * which hides the settings button. Logout picks its path from that prefix. Facebook revokes
 * permissions through the Graph API, Google signs out of Firebase and the Google client, and
 * anything else logs out the Parse user. Each path then clears the stored session, calls onResume
 * to redraw and dismisses progressDialog. onCreateView must run first, because it creates the
 * dialog, the sign-in clients and the views these paths use.
 */
package app.cart;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.thefinestartist.finestwebview.FinestWebView;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.brivador.groceryshopping.R;
import com.brivador.groceryshopping.activity.AboutActivity;
import com.brivador.groceryshopping.activity.DisputeComplaintActivity;
import com.brivador.groceryshopping.activity.HelpActivity;
import com.brivador.groceryshopping.activity.SettingActivity;
import com.brivador.groceryshopping.activity.SignInActivity;

import app.util.PreferenceStore;

public class ProfileFragment extends Fragment {

    /**
     * Inflated root. onResume finds the settings button through it on every call.
     */
    public View rootView;
    /**
     * Created in onCreateView and not cancelable. Shown when logout is confirmed and dismissed by
     * whichever logout path finishes.
     */
    public ProgressDialog progressDialog;
    public TextView userNameView, userEmailView;
    public LinearLayout loginLayout, logoutLayout;

    /**
     * Built in onCreateView from id-token and email options. Only signOutAccounts uses it.
     */
    public GoogleSignInClient googleSignInClient;
    public FirebaseAuth firebaseAuth;

    /**
     * Signs out of Firebase right away, then waits for the Google client's sign-out task.
     * onComplete fires on success and on failure, so the session is cleared either way. The
     * listener is tied to the activity and is dropped if that activity stops first.
     */
    public final void signOutAccounts() {
        firebaseAuth.signOut();
        googleSignInClient.signOut().addOnCompleteListener(getActivity(),
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        PreferenceStore.clearSession(getActivity());
                        // Calls the fragment's own onResume directly to redraw from the now-empty
                        // session.
                        onResume();
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Used for "fb:" accounts. When AccessToken.getCurrentAccessToken() returns null there is no
     * Facebook sign-in to end, so only the stored session is cleared.
     */
    public void logOutFacebook(){
        if (AccessToken.getCurrentAccessToken() == null) {
            PreferenceStore.clearSession(getActivity());
            onResume();
            progressDialog.dismiss();
            return;
        }
        // A DELETE on /me/permissions/ revokes the app's Graph permissions for the current user.
        new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/me/permissions/",
                null,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // The response is not inspected, so the SDK logout and session clear
                        // happen even if the DELETE failed.
                        LoginManager.getInstance().logOut();
                        PreferenceStore.clearSession(getActivity());
                        onResume();
                        progressDialog.dismiss();
                    }
                }).executeAsync();
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        userNameView = rootView.findViewById(R.id.tvUserName);
        userEmailView = rootView.findViewById(R.id.tvUserEmail);

        loginLayout = rootView.findViewById(R.id.llLogin);
        logoutLayout = rootView.findViewById(R.id.llLogout);

        // Same branching as onResume for the first draw. Unlike onResume it never sets the
        // settings button VISIBLE, so email accounts keep the inflated visibility.
        if(!PreferenceStore.getEmail(getActivity()).isEmpty()){
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);

            String email = PreferenceStore.getEmail(getActivity());

            // These prefixes mark social sign-ins, which get no settings screen.
            if(email.startsWith("fb:") || email.startsWith("gmail:")){
                rootView.findViewById(R.id.btnProfileSettings).setVisibility(View.GONE);
            }

            userNameView.setText(PreferenceStore.getFullName(getActivity()));
            userEmailView.setText(email);

        } else {
            logoutLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.btnProfileSettings).setVisibility(View.GONE);

            userNameView.setText("Your are not Signed In yet!");
            userEmailView.setText("Tap on Sign In to proceed");
        }

        // Built once per view. Because it is not cancelable, it stays up until a logout callback
        // dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("FreshCart");
        progressDialog.setMessage("Logging out...");
        progressDialog.setCancelable(false);

        // Google Sign-In for Logout action
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // Needed only so the Google path can sign out. requestIdToken uses the web client id from
        // resources.
        googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        firebaseAuth = FirebaseAuth.getInstance();


        rootView.findViewById(R.id.btnProfileSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
                // Swaps the default activity animation for a fade. The other navigation rows do
                // the same.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        rootView.findViewById(R.id.llAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AboutActivity .class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        rootView.findViewById(R.id.llDC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), DisputeComplaintActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        rootView.findViewById(R.id.llFAQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HelpActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        rootView.findViewById(R.id.llTOS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an in-app web view with JavaScript on, and the title taken from the page's
                // HTML title once it loads.
                new FinestWebView.Builder(getActivity())
                        .titleDefault("FreshCart")
                        .updateTitleFromHtml(true)
                        .webViewJavaScriptEnabled(true)
                        .show("");
            }
        });

        rootView.findViewById(R.id.llPP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FinestWebView.Builder(getActivity())
                        .titleDefault("FreshCart")
                        .updateTitleFromHtml(true)
                        .webViewJavaScriptEnabled(true)
                        .show("https://freshcart.example/p/privacy-policy_72.html");
            }
        });

        rootView.findViewById(R.id.llRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market: scheme targets the store app for this package. NO_HISTORY keeps the
                // store page out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it
                // as a separate task.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Reached when no app handles market: URIs. It opens the same listing as a web
                    // page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" +
                                    getActivity().getPackageName())));
                }
            }
        });

        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No redraw here. onResume re-reads the stored email when the user comes back from
                // SignInActivity.
                startActivity(new Intent(getActivity(), SignInActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                alertDialogBuilder.setTitle("Log Out");
                alertDialogBuilder.setMessage("Confirm your logout?");
                alertDialogBuilder.setCancelable(true);
                // The prefix picks the sign-out path, and "fb:" is tested before "gmail:". If
                // neither matches and ParseUser.getCurrentUser() is null, only the stored session
                // is cleared.
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Shown before the path is chosen. Every branch below dismisses it when it
                        // finishes.
                        progressDialog.show();
                        if(PreferenceStore.getEmail(getActivity()).startsWith("fb:")){
                            logOutFacebook();
                        } else if(PreferenceStore.getEmail(getActivity()).startsWith("gmail:")){
                            signOutAccounts();
                        } else if(ParseUser.getCurrentUser() != null) {
                            ParseUser.logOutInBackground(new LogOutCallback() {
                                // The error e is ignored, so the stored session is cleared even if
                                // the Parse logout failed.
                                public void done(ParseException e) {
                                    PreferenceStore.clearSession(getActivity());
                                    onResume();
                                    progressDialog.dismiss();
                                }
                            });
                        } else {
                            PreferenceStore.clearSession(getActivity());
                            onResume();
                            progressDialog.dismiss();
                        }
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only closes the dialog. Nothing is signed out.
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });

        return rootView;
    }

    /**
     * Re-reads the stored email on every resume, so returning from SignInActivity or finishing a
     * logout shows the current state, the settings button included.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!PreferenceStore.getEmail(getActivity()).isEmpty()){
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);

            String email = PreferenceStore.getEmail(getActivity());

            // Reset to visible before the prefix test, so a view that hid it for a social account
            // shows it again after an email sign-in.
            rootView.findViewById(R.id.btnProfileSettings).setVisibility(View.VISIBLE);
            if(email.startsWith("fb:") || email.startsWith("gmail:")){
                rootView.findViewById(R.id.btnProfileSettings).setVisibility(View.GONE);
            }

            userNameView.setText(PreferenceStore.getFullName(getActivity()));
            userEmailView.setText(email);

        } else {
            logoutLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);

            // Signed-out users get no settings button, whatever the previous state was.
            rootView.findViewById(R.id.btnProfileSettings).setVisibility(View.GONE);

            userNameView.setText("Your are not Signed In yet!");
            userEmailView.setText("Tap on Sign In to proceed");
        }
    }
}
