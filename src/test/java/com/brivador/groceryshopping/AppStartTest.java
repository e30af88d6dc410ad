/*
 * Starts the app through its real Application class against the seeded backend and checks the
 * first screen MainActivity shows. The test waits until both home lists are filled from the
 * backend, checks the banners, slider, title and first product, then draws the whole window into a
 * PNG. Native graphics mode and the fixed screen qualifiers make that drawing real pixels at a set
 * size.
 */
package com.brivador.groceryshopping;

import static com.brivador.groceryshopping.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.GroceryApplication;
import app.util.NotificationHelper;

import com.brivador.groceryshopping.activity.MainActivity;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as the launcher does, against the seeded backend, and saves its first screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h960dp")
public class AppStartTest {

    @Test
    public void homeShowsSeededCategoriesAndProducts() throws Exception {
        // Confirms the runner used GroceryApplication, so Parse and utilcode were initialized
        // before MainActivity starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GroceryApplication);
        AppTestSupport.freshState();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView products = activity.findViewById(R.id.rvHomeProducts);
        RecyclerView categories = activity.findViewById(R.id.rvCategories);
        // Both lists fill from separate backend queries, so the test waits for both.
        waitUntil(() -> products.getAdapter().getItemCount() > 0 && categories.getAdapter().getItemCount() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.contentHome).getVisibility());
        // Checks the banner list in NotificationHelper and the slider's child count separately:
        // two banners and one child.
        assertEquals(2, NotificationHelper.banners.size());
        assertEquals(1, ((SliderView) activity.findViewById(R.id.imageSliderHome)).getChildCount());
        assertEquals("FRESHCART", activity.titleView.getText().toString());
        // Items are only bound after layout, so the test waits for row 0 before reading it.
        waitUntil(() -> products.findViewHolderForAdapterPosition(0) != null);
        TextView firstName = products.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvProductName);
        assertTrue(firstName.getText().toString().startsWith("Bananas"));

        View screen = activity.getWindow().getDecorView();
        // The decor view's size comes from the w360dp-h960dp qualifiers in @Config.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // Writes the screenshot to target/home.png.
        try (FileOutputStream out = new FileOutputStream(new File("target", "home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
