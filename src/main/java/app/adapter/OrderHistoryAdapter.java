/*
 * Shows OrderRecord entries as cards of the item_order_history layout. Each card has the order id,
 * date and delivery time, address, total, and a delivered and a completed marker. Binding fills
 * the texts, then tints each marker's text and icon green when its flag is set, or resets them
 * otherwise. Taps on the card go, with the row position, to the listener set through
 * setItemClickListener. The whole binding sits in one try block, so an exception becomes a toast
 * and leaves the later views as they were.
 */
package app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.OrderRecord;
import app.util.OnItemClickListener;

import androidx.core.content.ContextCompat;

import com.brivador.groceryshopping.R;

import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderViewHolder> {
    public Context context;
    public List<OrderRecord> orders;
    public OnItemClickListener listener;

    public OrderHistoryAdapter(Context context, List<OrderRecord> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // The list lookup is inside the try as well, so a position past the end of orders shows an
        // IndexOutOfBoundsException toast rather than leaving the method.
        try {
            OrderRecord order = orders.get(position);
            // Example: order id "1024" shows "OID     1024", with the spaces kept as written.
            holder.orderIdText.setText("OID     ".concat(order.getOrderId()));
            // Example: "Dec 1, 2026" and "Urgent" give "Dec 1, 2026 : : Urgent". A null date
            // throws before the address and total are set.
            holder.orderTimeText.setText(order.getOrderDate().concat(" : : ").concat(order.getDeliveryTime()));
            holder.addressText.setText(order.getCustomerAddress());
            // Here + is used instead of concat, so a null total becomes "null" rather than
            // throwing. Example: 450 shows "Rs. 450/-".
            holder.totalText.setText("Rs. " + order.getTotal() + "/-");
            // Delivered and completed are handled separately, so a card can show either marker
            // green, both of them, or neither. SRC_IN keeps the icon's shape and replaces its
            // colours with green.
            if(order.getDelivered()) {
                holder.deliveredText.setTextColor(context.getResources().getColor(R.color.colorGreen));
                holder.deliveredIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorGreen), PorterDuff.Mode.SRC_IN);
            } else {
                // A recycled row goes back to the neutral look of the layout's other texts.
                holder.deliveredText.setTextColor(holder.orderIdText.getTextColors());
                // Removing the filter brings back the icon's own colours and undoes any green tint
                // left from an earlier binding of this holder.
                holder.deliveredIcon.clearColorFilter();
            }
            if(order.getCompleted()) {
                holder.completedText.setTextColor(context.getResources().getColor(R.color.colorGreen));
                holder.completedIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorGreen), PorterDuff.Mode.SRC_IN);
            } else {
                // This is the same reset as for the delivered marker, again taking its colours
                // from the order id text.
                holder.completedText.setTextColor(holder.orderIdText.getTextColors());
                holder.completedIcon.clearColorFilter();
            }

        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_history, parent, false);
        return new OrderViewHolder(view);
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CardView itemCard;
        public TextView orderIdText, orderTimeText, totalText, addressText;
        public TextView deliveredText, completedText;
        public ImageView deliveredIcon, completedIcon;

        public OrderViewHolder(View itemView) {
            super(itemView);
            orderIdText = itemView.findViewById(R.id.tvOrderId);
            orderTimeText = itemView.findViewById(R.id.tvOrderTime);
            addressText = itemView.findViewById(R.id.tvOrderAddress);
            totalText = itemView.findViewById(R.id.tvOrderTotal);
            deliveredText = itemView.findViewById(R.id.tvDelivered);
            completedText = itemView.findViewById(R.id.tvCompleted);
            deliveredIcon = itemView.findViewById(R.id.ivDelivered);
            completedIcon = itemView.findViewById(R.id.ivCompleted);
            itemCard = itemView.findViewById(R.id.cvItem);
            // Only the cvItem card is a tap target, and that card is the view passed to the
            // listener.
            itemCard.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
