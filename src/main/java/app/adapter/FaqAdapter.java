/*
 * Lists LabelValue entries as numbered questions in rows of the item_faq layout, and uses only
 * each entry's key. Each holder makes the llFaq layout clickable and forwards taps, with the row
 * position, to the listener set through setItemClickListener. The list is read as passed to the
 * constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.model.LabelValue;
import app.util.OnItemClickListener;

import com.brivador.groceryshopping.R;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {
    public Context context;
    public List<LabelValue> faqs;
    public OnItemClickListener listener;

    public FaqAdapter(Context context, List<LabelValue> faqs) {
        this.context = context;
        this.faqs = faqs;
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    @Override
    public void onBindViewHolder(final FaqViewHolder holder, final int position) {
        LabelValue faq = faqs.get(position);
        try {
            holder.questionText.setText("#".concat(String.valueOf(position + 1)).concat(": ").concat(faq.getKey()));
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_faq, parent, false);
        return new FaqViewHolder(view);
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView questionText;
        public RelativeLayout itemLayout;

        public FaqViewHolder(View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.tvQuestion);
            itemLayout = itemView.findViewById(R.id.llFaq);
            // The tap target is the whole llFaq layout, and that layout is the view handed to the
            // listener.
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
