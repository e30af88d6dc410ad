package app.base;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;

/**
 * The network check that screens run before talking to the server. The answer comes on the main
 * thread: true when the device is connected; on false the callers show the no-internet dialog.
 */
public class LoginStatusChecker {

    public static void check(final Utils.Consumer<Boolean> consumer) {
        final boolean connected = NetworkUtils.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                consumer.accept(connected);
            }
        });
    }
}
