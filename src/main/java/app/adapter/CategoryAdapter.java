/*
 * Shows ContactDetails entries as rows of the item_category layout. Each row has a text with the
 * phone and email on two lines, and an image that Glide loads from the value of getAddress. Each
 * holder makes its whole row layout clickable and forwards taps, with the row position, to the
 * listener set through setItemClickListener. The list passed to the constructor is read directly
 * for the count and for each binding.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ContactDetails;
import app.util.OnItemClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.brivador.groceryshopping.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    public Context context;
    public List<ContactDetails> categories;
    public OnItemClickListener listener;

    public CategoryAdapter(Context context, List<ContactDetails> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        ContactDetails category = categories.get(position);
        try {
            // The phone comes first and the email goes on the next line. A null phone or email
            // throws in concat, which skips the image load and shows a toast.
            holder.nameText.setText(category.getPhone().concat("\n").concat(category.getEmail()));
            // ALL keeps both the original data and the decoded image on disk, while the product
            // adapters here use RESOURCE, which keeps only the decoded image.
            Glide.with(context)
                    .load(category.getAddress())
                    .placeholder(R.drawable.placeholder_item)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.iconImage);
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iconImage;
        public TextView nameText;
        public LinearLayout itemLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvCategoryName);
            iconImage = itemView.findViewById(R.id.ivCategoryIcon);
            itemLayout = itemView.findViewById(R.id.llCategoryItem);
            // Only the llCategoryItem layout gets the listener, so that layout is the view handed
            // to the listener on a tap.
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
