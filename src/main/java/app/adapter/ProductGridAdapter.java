/*
 * Shows products as grid cells of the item_product_grid layout. Each cell has the name and brand,
 * a price line, a Glide image, and either an add or a remove button, chosen by getAvailable. The
 * holder looks the views up once. It sends taps on either button, with the row position, to the
 * listener set through setItemClickListener. The product list is kept as passed to the constructor
 * and read for the count and for each binding.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Product;
import app.util.OnItemClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.brivador.groceryshopping.R;

import java.util.List;

public class ProductGridAdapter extends RecyclerView.Adapter<ProductGridAdapter.ProductGridViewHolder> {
    public Context context;
    public List<Product> products;
    public OnItemClickListener listener;

    public ProductGridAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(ProductGridViewHolder holder, int position) {
        Product p = products.get(position);
        // A null name, brand, unit or SKU makes concat throw. The catch shows it as a toast,
        // and the rest of the cell stays unbound.
        try {
            holder.nameText.setText(p.getName().concat(" / ").concat(p.getBrand()));
            // Example: unit "60" and SKU "500g" give "Rs. 60/-" with "500g" on the next line.
            holder.priceText.setText("Rs. ".concat(p.getUnit()).concat("/-\n").concat(p.getSku()));
            // Each branch sets both buttons, so a reused cell always ends with exactly one of them
            // visible. Example: false shows add and hides remove.
            if (p.getAvailable()) {
                holder.addToCartButton.setVisibility(View.GONE);
                holder.removeFromCartButton.setVisibility(View.VISIBLE);
            } else {
                holder.removeFromCartButton.setVisibility(View.GONE);
                holder.addToCartButton.setVisibility(View.VISIBLE);
            }
            // The placeholder shows until the image arrives. RESOURCE stores the decoded image on
            // disk, so later loads of the same image can reuse it from there.
            Glide.with(context)
                    .load(p.getImageUrl()).placeholder(R.drawable.placeholder_item).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.imageView);
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public ProductGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_grid, parent, false);
        return new ProductGridViewHolder(view);
    }

    public class ProductGridViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public TextView nameText, priceText;
        public TextView addToCartButton, removeFromCartButton;

        public ProductGridViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivSale);
            addToCartButton = itemView.findViewById(R.id.btnAddToCart);
            removeFromCartButton = itemView.findViewById(R.id.btnDelFromCart);
            CardView itemCard = itemView.findViewById(R.id.cvSale);
            nameText = itemView.findViewById(R.id.tvProductName);
            priceText = itemView.findViewById(R.id.tvProductPrice);
            addToCartButton.setOnClickListener(this);
            removeFromCartButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION, which is -1, while the
                // position is pending, and it is passed on unchanged.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
