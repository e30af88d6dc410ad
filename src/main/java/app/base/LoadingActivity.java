/*
 * Base activity that keeps one progress dialog, which showProgress creates on first use and then
 * reuses, dismissProgress hides, and onStop dismisses, plus a helper that hides the soft keyboard
 * for a given view.
 */
package app.base;

import android.app.ProgressDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.brivador.groceryshopping.R;

public class LoadingActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            //we can customise the message displayed here
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getSystemService can return null, and the hide call is then skipped. A flags value of 0
        // puts no condition on hiding the keyboard.
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here means the dialog does not stay shown once the activity stops.
        // dismissProgress does nothing when the dialog was never created or is not showing.
        dismissProgress();
    }
}
