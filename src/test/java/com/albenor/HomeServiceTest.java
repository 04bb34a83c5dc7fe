package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home-service catalogue as a customer reaches it from the home tile, and its cart (shared by CatalogueTest and CheckoutTest). */
abstract class HomeServiceTest extends AppTest {

    DrawerActivity home;

    /** A signed-in customer's home (the wallet points and profile it loads), then its "at home" tile. */
    void openCatalogue(String custId) throws Exception {
        signIn(custId);
        masterData();
        home = home(custId);
        waitForTasks();
        click(home.findViewById(R.id.athome));
        assertTrue(shown(home) instanceof ServicePackageTab);
    }

    /** Lets the AsyncTasks of the last screens finish, so that they do not hold up the next test's. */
    @After
    public void finishBackgroundWork() throws Exception {
        waitForTasks();
    }

    void tab(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at a position of a list, scrolled into view. */
    static View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    String text(int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    View packageRow(int position) {
        tab(0);
        return row((ListView) home.findViewById(R.id.listView), position);
    }

    /** Expands the sub-service's service on the services tab (if closed) and returns its row. */
    View serviceRow(String subService) {
        tab(1);
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.lvExp);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            List<Child> children = ((ServiceGroup) adapter.getGroup(g)).getItems();
            for (int c = 0; c < children.size(); c++) {
                if (!children.get(c).getService().equals(subService)) continue;
                if (!list.isGroupExpanded(g)) {
                    int at = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
                    list.performItemClick(row(list, at), at, g);
                }
                return row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)));
            }
        }
        throw new AssertionError("no " + subService);
    }

    void addService(String subService) {
        click(serviceRow(subService).findViewById(R.id.addcart));
    }

    /** The cart, by the packages tab's proceed button; its list of rows. */
    ListView openCart() {
        tab(0);
        click(home.findViewById(R.id.buttonpro));
        assertTrue(shown(home) instanceof CartFragment);
        return (ListView) home.findViewById(R.id.cartitem);
    }

    void removeRow(ListView cart, int position) {
        click(row(cart, position).findViewById(R.id.remove));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
