/*
 * Shows DeliveryInfo entries as rows of the item_complaint layout. Each row has a subject from
 * getName, a description from getStreet, and a status that depends on getActive. Binding sets the
 * status text and its colour, decides whether the view-response text is styled and clickable, and
 * then plays a flip-in animation on the whole row. Only the view-response text forwards taps, with
 * the row position, to the listener set through setItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.brivador.groceryshopping.R;

import app.model.DeliveryInfo;
import app.util.OnItemClickListener;

import java.util.List;

public class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.ComplaintViewHolder> {
    public Context context;
    public List<DeliveryInfo> complaints;
    public OnItemClickListener listener;

    public ComplaintAdapter(Context context, List<DeliveryInfo> complaints) {
        this.context = context;
        this.complaints = complaints;
    }

    @Override
    public int getItemCount() {
        return complaints.size();
    }

    @Override
    public void onBindViewHolder(final ComplaintViewHolder holder, int position) {
        DeliveryInfo pair = complaints.get(position);
        try {
            holder.subjectText.setText(pair.getName());
            holder.descriptionText.setText(pair.getStreet());
            // Both branches set every styled property, so a recycled row never keeps the look of
            // the item it showed before. Example: true gives a green "Solved" and a clickable
            // button, and false gives a red "Not Solved" and a button that ignores taps.
            if(pair.getActive()) {
                holder.statusText.setText("Solved");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.colorGreen));
                holder.viewResponseButton.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_cart));
                holder.viewResponseButton.setClickable(true);
            } else {
                holder.statusText.setText("Not Solved");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.colorRed));
                holder.viewResponseButton.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_disabled));
                // setOnClickListener in the holder made the view clickable. Setting it to false
                // here stops taps on unsolved rows from reaching onClick.
                holder.viewResponseButton.setClickable(false);
            }
            // The animation runs on every bind, including when a recycled row is rebound while
            // scrolling, and it lasts 500 ms with no repeat.
            YoYo.with(Techniques.FlipInX)
                    .duration(500)
                    .repeat(0)
                    .playOn(holder.itemView);
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public ComplaintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_complaint, parent, false);
        return new ComplaintViewHolder(view);
    }

    public class ComplaintViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView subjectText, descriptionText, statusText, viewResponseButton;

        public ComplaintViewHolder(View itemView) {
            super(itemView);
            subjectText = itemView.findViewById(R.id.tvSubject);
            descriptionText = itemView.findViewById(R.id.tvDescription);
            statusText = itemView.findViewById(R.id.tvStatus);
            viewResponseButton = itemView.findViewById(R.id.btnViewResponse);
            viewResponseButton.setOnClickListener(this);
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
