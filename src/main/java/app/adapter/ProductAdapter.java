/*
 * Shows products as rows of the item_product layout. Each row has the name and brand, a price
 * line, an image from Glide, and either an add or a remove button, chosen by getAvailable.
 * updateItems swaps in a new list and redraws. getItemCount and binding both read that same list.
 * Each holder wires the add and remove buttons to the listener set through setItemClickListener,
 * which gets the tapped button and the row position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Product;
import app.util.OnItemClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.brivador.groceryshopping.R;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    public Context context;
    public List<Product> products;
    public List<Product> filteredProducts;
    public OnItemClickListener listener;

    public ProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        this.filteredProducts = products;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * The new list reference is stored as given. notifyDataSetChanged makes the RecyclerView ask
     * for the count again and rebind every visible row from that list.
     */
    public void updateItems(List<Product> newItems) {
        products = newItems;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        Product p = products.get(position);
        // A null name, brand, unit or SKU makes concat throw. The toast reports it, and the
        // image is not requested.
        try {
            holder.nameText.setText(p.getName().concat(" / ").concat(p.getBrand()));
            holder.priceText.setText("Rs. ".concat(p.getUnit()).concat("/-\n").concat(p.getSku()));
            // Each branch sets both buttons, so exactly one is visible after binding, and a
            // recycled row cannot keep the previous product's state. Example: true hides add and
            // shows remove.
            if (p.getAvailable()) {
                holder.addToCartButton.setVisibility(View.GONE);
                holder.removeFromCartButton.setVisibility(View.VISIBLE);
            } else {
                holder.addToCartButton.setVisibility(View.VISIBLE);
                holder.removeFromCartButton.setVisibility(View.GONE);
            }
            Glide.with(context)
                    .load(p.getImageUrl()).placeholder(R.drawable.placeholder_item).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.productImage);
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ProductViewHolder(view);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText, priceText;
        public ImageView productImage;
        public TextView addToCartButton, removeFromCartButton;
        public ProductViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.ivProduct);
            addToCartButton = itemView.findViewById(R.id.btnAddToCart);
            removeFromCartButton = itemView.findViewById(R.id.btnDelFromCart);
            nameText = itemView.findViewById(R.id.tvProductName);
            priceText = itemView.findViewById(R.id.tvProductPrice);
            addToCartButton.setOnClickListener(this);
            removeFromCartButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Both buttons share this handler, so the view passed on is the one that was
                // tapped, either add or remove.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
