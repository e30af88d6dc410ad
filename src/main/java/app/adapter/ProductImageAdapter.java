package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.model.Note;

import c.c.a.b_2;
import c.c.a.n.o.j;
import c.h.a.h_2;

import com.brivador.groceryshopping.R;

import java.util.List;

public class ProductImageAdapter extends h_2<ProductImageAdapter.ImageViewHolder> {

    public List<Note> products;
    public Context context;

    public ProductImageAdapter(Context context, List<Note> list){
        this.context = context;
        this.products = list;
    }

    @Override
    public void a(ImageViewHolder holder, int position){
        // Each Note's text is used as the image source, with placeholder_banner as the
        // placeholder; position must be below getCount().
        b_2.t(context).
                u(products.get(position).getText()).
                Y(R.drawable.placeholder_banner).
                h(j.d).
                x0(holder.image);
    }

    @Override
    public ProductImageAdapter.ImageViewHolder b(ViewGroup parent) {
        // With a null root, the layout_* attributes on the root of product_image are ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_image,null);
        ImageViewHolder viewHolder = new ImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getCount() {
        // The list is kept as passed, so the count tracks its current size.
        return products.size();
    }


    public class ImageViewHolder extends h_2.a_2 {
        public ImageView image;
        public ImageViewHolder(View view){
            super(view);
            // product_image must contain a view with id data, or image stays null.
            image = (ImageView) view.findViewById(R.id.data);
        }
    }

}
