/*
 * Supplies an image slider with one slide per Note, treating each Note's text as the image source
 * that Glide loads into an inflated product_image view; the slide count follows the size of the
 * list given at construction.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.model.Note;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.smarteist.autoimageslider.SliderViewAdapter;

import com.brivador.groceryshopping.R;

import java.util.List;

public class ProductImageAdapter extends SliderViewAdapter<ProductImageAdapter.ImageViewHolder> {

    public List<Note> banners;
    public Context context;

    public ProductImageAdapter(Context context, List<Note> list){
        this.context = context;
        this.banners = list;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position){
        // Glide shows placeholder_banner until the load completes, and it caches only the decoded
        // resource on disk, not the source data.
        Glide.with(context).
                load(banners.get(position).getText()).
                placeholder(R.drawable.placeholder_banner).
                diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                into(holder.image);
    }

    @Override
    public ProductImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent) {
        // The view is inflated with a null root, so the parent's layout params are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_image,null);
        ImageViewHolder viewHolder = new ImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getCount() {
        // An empty list yields no slides.
        return banners.size();
    }


    public class ImageViewHolder extends SliderViewAdapter.ViewHolder {
        public ImageView image;
        public ImageViewHolder(View view){
            super(view);
            // The product_image layout must contain R.id.data, or image stays null.
            image = view.findViewById(R.id.data);
        }
    }

}
