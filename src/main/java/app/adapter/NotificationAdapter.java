/*
 * Shows LocationData entries as rows of the item_notification layout. Each row puts getLatitude in
 * the message text and getLongitude in the time text. The holder makes the rlNotification layout
 * clickable and passes taps, with the row position, to the listener from setItemClickListener. The
 * list is read directly for the count and for each binding.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.brivador.groceryshopping.R;

import app.model.LocationData;
import app.util.OnItemClickListener;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    public Context context;
    public List<LocationData> notifications;
    public OnItemClickListener listener;

    public NotificationAdapter(Context context, List<LocationData> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, final int position) {
        LocationData notification = notifications.get(position);
        // Unlike the other adapters here, this binding has no try block. An exception while
        // setting these texts is not turned into a toast and leaves onBindViewHolder.
        holder.messageText.setText(notification.getLatitude());
        holder.timeText.setText(notification.getLongitude());
        // This runs on every bind, so rows flip in again for 500 ms whenever they are rebound
        // during scrolling, not only when first shown.
        YoYo.with(Techniques.FlipInX)
                .duration(500)
                .repeat(0)
                .playOn(holder.itemView);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout itemLayout;
        public TextView messageText, timeText;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rlNotification);
            messageText = itemView.findViewById(R.id.tvNotificationText);
            timeText = itemView.findViewById(R.id.tvNotificationTime);
            itemLayout.setOnClickListener(this);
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
