/*
 * Drives the catalogue screen for a new customer and checks what the package and service rows
 * show, what the cart badge counts and how the cart total moves as items are added, re-counted and
 * removed. Each test opens the catalogue first. It then adds items through package rows or service
 * rows, and openCart switches to the cart list whose total the asserts read. The ring helper tells
 * added items from the rest by the drawable an add button's background was built from.
 */
package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home-service catalogue from the home tile, the cart badge and the cart. */
public class CatalogueTest extends HomeServiceTest {

    @Test
    public void packagesAndServicesGoIntoTheCart() throws Exception {
        openCatalogue(newCustomer("Tara Roy", newMobile(), "tara@123"));
        View glow = packageRow(0);
        assertEquals("Glow Package", text(glow, R.id.checkBoxpkg));
        assertEquals("₹ 1199", text(glow, R.id.textViewamount));
        ImageView picture = (ImageView) glow.findViewById(R.id.pkgimage);
        // Each poll advances the main looper's clock by 200 ms so that delayed work runs, and only
        // then checks whether the row's image view has a drawable.
        waitUntil(() -> { // Picasso hands its pictures over in timed batches
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return picture.getDrawable() != null;
        });
        click(glow.findViewById(R.id.know_more));
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView contents = (ListView) popup.findViewById(R.id.listViewdetails);
        // The details popup lists the package's contents: three entries for this package, each
        // text prefixed with an arrow and spaces.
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
        // Total = package 1199 + 2 × 599 = 2397.
        assertEquals("₹ 2397", text(R.id.total));
        // Position 2 of the quantity spinner is expected to mean a quantity of 3, so the total
        // becomes 1199 + 3 × 599 = 2996. Idling lets the selection listener run before the total
        // is read.
        quantity.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("₹ 2996", text(R.id.total));
        // Removing the package row leaves a single row worth 3 × 599 = 1797.
        removeRow(cart, 0);
        assertEquals(1, cart.getCount());
        assertEquals("₹ 1797", text(R.id.total));
        // The add-more button on a cart row is expected to lead back to the catalogue tab.
        click(row(cart, 0).findViewById(R.id.addmore));
        assertTrue(shown(home) instanceof ServicePackageTab);
    }

    /** The ring of an add button: ring2 once its item was added. */
    static int ring(View row, int id) {
        // Robolectric records the resource id a drawable was inflated from, so ring1 and ring2 can
        // be told apart without comparing pixels.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void picturesAddedMarksAndQuantitiesAboveNineStay() throws Exception {
        openCatalogue(newCustomer("Vani Shah", newMobile(), "vani@1234"));
        // Index 1 of the package list and of the service list is set up without a picture. The
        // later null checks on the cart item and the service group rely on this.
        noPicture("packagelist", "package_info", 1);
        noPicture("servicelist", "service_info", 1);
        // Leaving for the dashboard and coming back makes the catalogue load its lists again, now
        // without those pictures.
        home.onBackPressed();
        assertTrue(shown(home) instanceof Dashboard1);
        click(home.findViewById(R.id.athome));
        click(packageRow(1).findViewById(R.id.addc));
        assertNull(((Controller) home.getApplication()).getCart().getProducts(0).getImageName());
        assertEquals(R.drawable.ring2, ring(packageRow(1), R.id.addc));
        ListView packages = (ListView) home.findViewById(R.id.listView); // the added row, reused for another package on a scroll:
        // getView is called for position 2 with the added row as its convertView, as a scroll
        // would do. The ring must fall back to ring1, so a recycled row does not keep the previous
        // item's mark.
        assertEquals(R.drawable.ring1, ring(packages.getAdapter().getView(2, packageRow(1), packages), R.id.addc));

        addService("Fruit Facial");
        ExpandableListView services = (ExpandableListView) home.findViewById(R.id.lvExp);
        assertNull(((ServiceGroup) services.getExpandableListAdapter().getGroup(1)).getImage());
        serviceRow("Spa Pedicure"); // another service opened, the first one closed
        // The Fruit Facial row must still show ring2 after its group was closed and opened again,
        // while a service never added keeps ring1.
        assertEquals(R.drawable.ring2, ring(serviceRow("Fruit Facial"), R.id.addcart));
        assertEquals(R.drawable.ring1, ring(serviceRow("Diamond Facial"), R.id.addcart));
        // Nine more on top of the one added earlier make ten of this service, a quantity with two
        // digits.
        for (int i = 0; i < 9; i++) addService("Fruit Facial");
        ListView cart = openCart();
        assertEquals("10", ((Spinner) row(cart, 1).findViewById(R.id.nop)).getSelectedItem());
        // Expected total: package 4499 + 10 × 599 = 10489.
        assertEquals("₹ " + (4499 + 10 * 599), text(R.id.total));
    }

    @Test
    public void checkoutNeedsAnItemAndAtLeast1399() throws Exception {
        openCatalogue(newCustomer("Uma Nair", newMobile(), "uma@1234"));
        // Checkout on an empty cart is refused with a toast, and the cart stays shown until back
        // returns to the catalogue tab.
        openCart();
        click(home.findViewById(R.id.checkout));
        toast("Your Cart is empty !");
        home.onBackPressed();
        assertTrue(shown(home) instanceof ServicePackageTab);
        addService("Spa Pedicure");
        addService("Full Arms Wax");
        addService("Full Arms Wax");
        ListView cart = openCart();
        // Spa Pedicure 800 plus two Full Arms Wax makes 1398, one rupee below the minimum.
        assertEquals("₹ 1398", text(R.id.total));
        click(home.findViewById(R.id.checkout));
        toast("Minimun order amount 1399");
        // Dropping the wax row and adding Fruit Facial gives 800 + 599 = 1399, exactly the
        // minimum, which checkout accepts.
        removeRow(cart, 1);
        click(row(cart, 0).findViewById(R.id.addmore));
        addService("Fruit Facial");
        openCart();
        assertEquals("₹ 1399", text(R.id.total));
        click(home.findViewById(R.id.checkout));
        assertTrue(shown(home) instanceof ServiceLocation);
    }
}
