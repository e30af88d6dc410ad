/*
 * Shows cart entries as rows of the item_cart layout in a RecyclerView. onCreateViewHolder
 * inflates a row, and its holder finds the views once and wires the increase, decrease and delete
 * buttons. onBindViewHolder then fills those views for a position from the entry and its product,
 * and loads the image with Glide. Taps on any of the three buttons go to the one listener set by
 * setItemClickListener, along with the tapped view and the row position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CartEntry;
import app.model.Product;
import app.util.OnItemClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.brivador.groceryshopping.R;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
    public Context context;
    public List<CartEntry> items;
    public OnItemClickListener listener;

    public CartAdapter(Context context, List<CartEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, int position) {
        CartEntry pair = items.get(position);
        Product p = pair.getProduct();
        // An exception here, such as concat on a null name, brand, unit or SKU, becomes a toast.
        // The views set after the failing line keep whatever a recycled row last showed, including
        // its old image.
        try {
            holder.nameText.setText(p.getName().concat(" / ").concat(p.getBrand()));
            // Example: unit "120" and SKU "1kg" show "Rs. 120/-" with "1kg" on the next line.
            holder.priceText.setText("Rs. ".concat(p.getUnit()).concat("/-\n").concat(p.getSku()));
            holder.quantityText.setText(pair.getNote());
            Glide.with(context)
                    .load(p.getImageUrl()).placeholder(R.drawable.placeholder_item).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.imageView);
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false);
        return new CartViewHolder(view);
    }

    public class CartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public ImageButton increaseButton, decreaseButton, deleteButton;
        public TextView nameText, priceText, quantityText;

        public CartViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivProduct);
            increaseButton = itemView.findViewById(R.id.btnIncreaseQuanity);
            decreaseButton = itemView.findViewById(R.id.btnDecreaseQuantity);
            deleteButton = itemView.findViewById(R.id.btnDeleteFromCart);
            nameText = itemView.findViewById(R.id.tvProductName);
            priceText = itemView.findViewById(R.id.tvProductPrice);
            quantityText = itemView.findViewById(R.id.tvQuantity);
            increaseButton.setOnClickListener(this);
            decreaseButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition gives RecyclerView.NO_POSITION, which is -1, while the row's
                // position is not known, and that value is passed to the listener unchanged.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
