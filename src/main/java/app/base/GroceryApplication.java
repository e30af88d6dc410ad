package app.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.brivador.groceryshopping.R;
import com.parse.Parse;

/**
 * The app's start: connects Parse to the backend named in the string resources and readies
 * utilcode's helpers.
 */
public class GroceryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
