/*
 * Shows the signed-in user's past orders in a vertical list and opens a receipt when one is
 * tapped. onCreateView binds the views and creates the shared orders list. Only when an email is
 * stored does it ask LoginStatusChecker, and then it calls loadOrders. Otherwise it shows the
 * empty view at once. loadOrders queries the Parse "Orders" class in the background and fills the
 * list instance the adapter wraps. A tap copies the chosen OrderRecord into
 * NotificationHelper.currentOrder before ReceiptActivity starts.
 */
package app.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.brivador.groceryshopping.R;
import com.brivador.groceryshopping.activity.ReceiptActivity;

import app.adapter.OrderHistoryAdapter;
import app.base.LoginStatusChecker;
import app.model.OrderRecord;
import app.util.DialogUtils;
import app.util.NotificationHelper;
import app.util.OnItemClickListener;
import app.util.PreferenceStore;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class OrderHistoryFragment extends Fragment {

    /**
     * Bound in onCreateView and null before it. loadOrders' callback switches the visibility of
     * these three layouts.
     */
    public RecyclerView orderList;
    public RelativeLayout mainLayout;
    public RelativeLayout loadingLayout;
    public LinearLayout emptyLayout;

    /**
     * Created in onCreateView and passed to the adapter as the same instance, so click positions
     * index straight into it.
     */
    public List<OrderRecord> orders;
    public OrderHistoryAdapter adapter;

    public OrderHistoryFragment() {
        // Required empty public constructor
    }


    /**
     * Loads the stored user's orders, newest first, into the shared orders list. Rows are appended
     * without clearing, so a second call lists every order twice. When e is non-null the loading
     * view goes and a message is shown.
     */
    public void loadOrders(){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Orders");
        // Matches the "user" column against the exact stored string, including any "fb:" or
        // "gmail:" prefix the profile screen shows.
        query.whereEqualTo("user", PreferenceStore.getEmail(getActivity()));
        // Newest first. The loop keeps this order, so position 0 is the most recent order.
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> orderList, ParseException e) {
                if (e == null) {
                    if (!orderList.isEmpty()) {
                        for (ParseObject order : orderList) {

                            OrderRecord record = new OrderRecord();

                            record.setOrderId(order.getObjectId());
                            record.setCustomerAddress(order.getString("customerAddress"));
                            record.setTotal(order.getString("total"));
                            record.setDeliveryTime(order.getString("deliveryTime"));
                            // Keeps only the date part of createdAt, in the device locale's medium
                            // style, and drops the time.
                            record.setOrderDate(DateFormat.getDateInstance(DateFormat.MEDIUM).format(order.getCreatedAt()));
                            // Parse's getBoolean gives false when the field is absent, so older
                            // rows read as not completed and not delivered.
                            record.setCompleted(order.getBoolean("isCompleted"));
                            record.setDelivered(order.getBoolean("isDelivered"));
                            record.setDetails(order.getString("details"));

                            // The adapter holds this same list instance, so adding here is enough
                            // for notifyDataSetChanged() to show the row.
                            orders.add(record);


                        }

                        // A single refresh after the whole batch is added, not one per row.
                        adapter.notifyDataSetChanged();

                        loadingLayout.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);

                    } else {
                        // No orders yet
                        loadingLayout.setVisibility(View.GONE);
                        // mainLayout stays hidden, so only the empty view shows.
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    // Only the loading view is hidden here. Neither the list nor the empty view
                    // becomes visible.
                    DialogUtils.showSnackbar(getActivity(), "Something went wrong");
                }
            }
        });
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_order_history, container, false);

        orderList = (RecyclerView) view.findViewById(R.id.rvOrderHistory);
        mainLayout = (RelativeLayout) view.findViewById(R.id.rlMain);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rlLoading);
        emptyLayout = (LinearLayout) view.findViewById(R.id.llEmpty);

        // A new list each time the view is created. The adapter below is rebuilt around it.
        orders = new ArrayList<>();

        // Tells RecyclerView that item changes never resize the list itself.
        orderList.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        orderList.setLayoutManager(mLayoutManager);

        // An empty stored email means signed out, so no query runs and the empty view is shown.
        if(!PreferenceStore.getEmail(getActivity()).isEmpty()){
            LoginStatusChecker.check(new Utils.Consumer<Boolean>() {
                @Override
                public void accept(Boolean loggedIn) {
                    // loadOrders runs only when the checker reports true. False shows the
                    // no-internet dialog and leaves the loading view up.
                    if(loggedIn){
                        loadOrders();
                    } else {
                        DialogUtils.showNoInternetDialog(getActivity());
                    }
                }
            });
        } else {
            loadingLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        adapter = new OrderHistoryAdapter(getActivity(), orders);
        orderList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position from the adapter indexes orders directly, because both share one
                // list.
                NotificationHelper.currentOrder = orders.get(position);
                startActivity(new Intent(getActivity(), ReceiptActivity.class));
            }
        });

        return view;
    }


    /**
     * Only calls super, so the list is not reloaded when the fragment returns.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
