package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J9: the home-service catalogue from the home tile, the cart badge and the cart. */
public class CatalogueTest extends HomeServiceTest {

    @Test
    public void packagesAndServicesGoIntoTheCart() throws Exception {
        openCatalogue(newCustomer("Tara Roy", newMobile(), "tara@123"));
        View glow = packageRow(0);
        assertEquals("Glow Package", text(glow, R.id.checkBoxpkg));
        assertEquals("₹ 1199", text(glow, R.id.textViewamount));
        ImageView picture = (ImageView) glow.findViewById(R.id.pkgimage);
        waitUntil(() -> { // Picasso hands its pictures over in timed batches
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return picture.getDrawable() != null;
        });
        click(glow.findViewById(R.id.know_more));
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView contents = (ListView) popup.findViewById(R.id.listViewdetails);
        assertEquals(3, contents.getCount());
        assertEquals(" ►  Fruit Facial", contents.getItemAtPosition(0));
        click(popup.findViewById(R.id.imageView));
        assertFalse(popup.isShowing());

        click(glow.findViewById(R.id.addc));
        toast("Added to cart");
        assertEquals("1", text(R.id.count_cart));
        assertEquals("₹ 599", text(serviceRow("Fruit Facial"), R.id.textViewprice));
        addService("Fruit Facial");
        addService("Fruit Facial");
        assertEquals("2", text(R.id.count_cart)); // one per item, not per entry

        ListView cart = openCart();
        assertEquals(2, cart.getCount()); // the two Fruit Facials in one row
        Spinner quantity = (Spinner) row(cart, 1).findViewById(R.id.nop);
        assertEquals("2", quantity.getSelectedItem());
        assertEquals("₹ 2397", text(R.id.total));
        quantity.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("₹ 2996", text(R.id.total));
        removeRow(cart, 0);
        assertEquals(1, cart.getCount());
        assertEquals("₹ 1797", text(R.id.total));
        click(row(cart, 0).findViewById(R.id.addmore));
        assertTrue(shown(home) instanceof ServicePackageTab);
    }

    @Test
    public void checkoutNeedsAnItemAndAtLeast1399() throws Exception {
        openCatalogue(newCustomer("Uma Nair", newMobile(), "uma@1234"));
        openCart();
        click(home.findViewById(R.id.checkout));
        toast("Your Cart is empty !");
        home.onBackPressed();
        assertTrue(shown(home) instanceof ServicePackageTab);
        addService("Spa Pedicure");
        addService("Full Arms Wax");
        addService("Full Arms Wax");
        ListView cart = openCart();
        assertEquals("₹ 1398", text(R.id.total));
        click(home.findViewById(R.id.checkout));
        toast("Minimun order amount 1399");
        removeRow(cart, 1);
        click(row(cart, 0).findViewById(R.id.addmore));
        addService("Fruit Facial");
        openCart();
        assertEquals("₹ 1399", text(R.id.total));
        click(home.findViewById(R.id.checkout));
        assertTrue(shown(home) instanceof ServiceLocation);
    }
}
