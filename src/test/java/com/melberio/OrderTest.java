/*
 * Exercises order placement from the home drawer. It covers choosing a dealer or farmer in the
 * search dialog, filling the cart by case or by quantity, and confirming with a signature, payment
 * type and photos. It also browses order history with its details, a full-screen image and a
 * shared PDF. Cart lines live in the app's local database and are read back through the DAO by
 * numeric key, while placed orders land in the backend's orders table. Helpers force layout passes
 * so off-screen rows are bound, and pause lets the screens' delayed typing handlers run before
 * lines are checked.
 */
package com.melberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melberio.greendaodb.DaoMaster;
import com.melberio.greendaodb.TblCartProducts;
import com.melberio.greendaodb.TblCartProductsDao;
import com.melberio.making.Activity.ActHome;
import com.melberio.making.Fragment.FragmentFullScreenViewImage;
import com.melberio.making.Fragment.FragmentOrderHistoryDetails;
import com.melberio.making.Fragment.FragmentPlaceOrderAddProducts;
import com.melberio.making.Fragment.FragmentPlaceOrderConfirmOrder;
import com.melberio.utils.App;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

/** Place an order from the cart, confirm it, and the order history with its PDF. */
public class OrderTest extends AppTestCase {

    /** A past order of user 1 at outlet 1, as the server stores it. */
    private static final String ORDER = "{\"fld_order_id\":\"1\",\"fld_order_no\":\"ORD0001\",\"fld_emp_id\":\"1\","
            + "\"fld_outlet_id\":\"1\",\"fld_outlet_name\":\"Shree Krishi Seva Kendra\",\"fld_adm_name\":\"Ravi Patil\","
            + "\"fld_order_date\":\"2025-01-10\",\"fld_total_qty\":\"40\",\"fld_grand_total\":\"11564.00\",\"fld_address\":\"Kolhapur\","
            + "\"fld_status\":\"1\",\"fld_order_type\":\"dealer\",\"orderDetails\":[{\"fld_details_id\":\"1\",\"fld_product_id\":\"1\","
            + "\"fld_product_name\":\"Melzeb M-45\",\"fld_packing\":\"500\",\"fld_product_qty\":\"40\",\"fld_unit\":\"g\","
            + "\"fld_product_amt\":\"11564.00\",\"fld_total_case_quantity\":\"1\",\"fld_product_path\":\"melzeb_m45.png\"}]}";

    /**
     * Runs before every test. Only the dealer test replaces this employee session, and
     * firstRunDone keeps the first-run dialogs away.
     */
    @Before
    public void employee() {
        firstRunDone();
        loggedInAs("1", "Ravi Patil", "Employee");
        // Tests share one class loader, so the screen's static photo list would outlive a test.
        FragmentPlaceOrderConfirmOrder.mCropResults.clear();
        // These scenarios start from no orders (the seeded past orders serve the target screens).
        com.google.gson.JsonArray orders = backend.table("orders");
        // The table is emptied in place, because later additions through backend.table reach the
        // backend's own list. The history tests add ORDER back themselves.
        while (orders.size() > 0) {
            orders.remove(0);
        }
    }

    private TblCartProductsDao cart() {
        // Reads the cart through the application's DAO session.
        return ((App) app).getDaoSession().getTblCartProductsDao();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Row i of a list, after a layout pass tall enough to bind every row. */
    private View row(RecyclerView list, int i) {
        // Idling the main looper first applies pending adapter changes. A position past the
        // adapter's end still has no holder and fails with a null dereference.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Lets real time pass (the screens' typing timers) while the main looper runs. */
    private void pause(long ms) {
        // The deadline is fixed before waiting, so the call lasts at least ms milliseconds of
        // wall-clock time. The tests pass 700 after typing.
        long end = System.currentTimeMillis() + ms;
        waitFor("time", () -> System.currentTimeMillis() > end);
    }

    /** Place Order from the drawer: searches the dealers (or farmers), picks the first found and waits for its products. */
    private View openOrder(ActHome home, boolean farmer, String search, String found) {
        click(home, R.id.trSalesOrder);
        // The fragment's view is taken before the dialog is handled, and the product list is later
        // found in it.
        View screen = shownFragment(home).getView();
        Dialog dialog = latestDialog();
        // Choosing the farmer radio before searching switches the results to farmers.
        if (farmer) tap(dialog.findViewById(R.id.radioFarmerOrder));
        RecyclerView results = search(dialog, search);
        assertEquals(found, text(row(results, 0), R.id.tvDealerName));
        tap(row(results, 0).findViewById(R.id.llSelectDealer));
        // Choosing an outlet must close the dialog.
        assertFalse(dialog.isShowing());
        RecyclerView products = screen.findViewById(R.id.recyclerView);
        waitFor("products", () -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
        return screen;
    }

    /** Types a search into the outlet dialog and waits for the rows it finds. */
    private RecyclerView search(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.mSearchBox)).setText(text);
        RecyclerView results = dialog.findViewById(R.id.mRecyclerView);
        // Requiring the first name to contain the typed text skips results of an earlier search
        // still on screen. Names are lower-cased for the check, so search text must be lower case.
        waitFor("search " + text, () -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0
                && text(row(results, 0), R.id.tvDealerName).toLowerCase().contains(text));
        return results;
    }

    /** The cart's unit total beside Confirm Order (the product rows use the same id). */
    private static String cartUnits(View screen) {
        // The lookup starts from the confirm button's parent, so it finds the cart total and not a
        // product row's tvQty.
        return text((View) screen.findViewById(R.id.btnConfirmOrder).getParent(), R.id.tvQty);
    }

    /** The content URI the app last offered through the share chooser (other started screens skipped). */
    private Uri shared(ActHome home) {
        // A one-slot array lets the lambda keep the chooser. Started activities that are not
        // choosers are consumed and dropped.
        Intent[] chooser = new Intent[1];
        waitFor("share", () -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) chooser[0] = next;
            return chooser[0] != null;
        });
        // The chooser wraps the real SEND intent, whose stream must be a content URI.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        return uri;
    }

    /** Add to Cart on product row r: by the case or by quantity, then variant v in the picker. */
    private void addToCart(RecyclerView products, int r, boolean byCase, int v) {
        tap(row(products, r).findViewById(R.id.btnAddToCart));
        // The mode choice is an alert. Checking its radio button opens the variant picker, which
        // is then the latest dialog.
        AlertDialog mode = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) mode.findViewById(byCase ? R.id.rvUnitCase : R.id.rvQuantity)).setChecked(true);
        tap(row(latestDialog().findViewById(R.id.rvProducts), v));
    }

    @Test
    public void pickADealerOrAFarmerInTheSearchDialog() {
        ActHome home = startHome();
        View screen = openOrder(home, false, "patil", "Patil Agro Agencies");
        View first = row(screen.findViewById(R.id.recyclerView), 0);
        assertEquals("Melzeb M-45", text(first, R.id.tvProductName));
        // A dealer order shows a rate in brackets beside each product; a farmer order hides it.
        assertEquals("(153.4)", text(first, R.id.tvSelectedProductRate));

        screen = openOrder(home, true, "vijay", "Vijay Mane");
        first = row(screen.findViewById(R.id.recyclerView), 0);
        assertEquals("Melzeb M-45", text(first, R.id.tvProductName));
        assertEquals(View.GONE, first.findViewById(R.id.tvSelectedProductRate).getVisibility());

        // A second text in the same dialog searches again.
        click(home, R.id.trSalesOrder);
        Dialog dialog = latestDialog();
        search(dialog, "patil");
        // The second search in the same dialog must replace the first one's rows.
        search(dialog, "shree");
    }

    @Test
    public void categoryTabsAndChipsChooseTheProducts() {
        ActHome home = startHome();
        View screen = openOrder(home, false, "patil", "Patil Agro Agencies");
        RecyclerView products = screen.findViewById(R.id.recyclerView), chips = screen.findViewById(R.id.recyclerViewCategories);
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // There are three tabs, and chip index 1 matches tab index 1, so selecting a tab must also
        // select the matching chip.
        assertEquals(3, tabs.getTabCount());
        assertEquals("INSECTICIDES", text(row(chips, 1), R.id.tvCategoryName));

        tabs.getTabAt(1).select();
        waitFor("insecticides", () -> "Melcron 50 EC".equals(text(row(products, 0), R.id.tvProductName)));
        // The second category holds three products.
        assertEquals(3, products.getAdapter().getItemCount());
        assertChip(chips, 1);

        // Tapping a chip works in the other direction and changes the product list.
        tap(row(chips, 2));
        waitFor("growth promoters", () -> "Melgreen Humic".equals(text(row(products, 0), R.id.tvProductName)));
        assertChip(chips, 2);
    }

    private void assertChip(RecyclerView chips, int selected) {
        for (int i = 0; i < 3; i++) {
            // Each chip's background is traced to the drawable it was created from. The selected
            // chip uses selected_rounded_tab and the other two deselected_rounded_tab.
            int res = shadowOf(row(chips, i).findViewById(R.id.ll_category).getBackground()).getCreatedFromResId();
            assertEquals(i == selected ? R.drawable.selected_rounded_tab : R.drawable.deselected_rounded_tab, res);
        }
    }

    @Test
    public void cartByCaseAndByQuantityKeepsItsLinesOverARestart() {
        ActHome home = startHome();
        View screen = openOrder(home, false, "patil", "Patil Agro Agencies");
        tap(screen.findViewById(R.id.btnConfirmOrder));
        // An empty cart stops confirmation with an alert. It is dismissed so that later alerts are
        // the latest.
        assertEquals("Yet No Products Added in Cart.!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        RecyclerView products = screen.findViewById(R.id.recyclerView);
        // Adds one case of the first product's second variant. Two plus taps and one minus leave 2
        // cases, and a case here is 40 units, so the row shows 80.
        addToCart(products, 0, true, 1);
        View melzeb = row(products, 0);
        tap(melzeb.findViewById(R.id.imgAdd));
        tap(melzeb.findViewById(R.id.imgAdd));
        tap(melzeb.findViewById(R.id.imgSubstract));
        assertEquals("2", text(melzeb, R.id.tvQty));
        assertEquals("80", text(melzeb, R.id.tvTotalQty));
        TblCartProducts line = cart().load(2L);
        assertEquals(2, (int) line.getCaseQuantity());
        // The line amount is 2 × 11564 = 23128, twice the amount of one case.
        assertEquals(23128f, line.getTotalAmount(), 0.01f);

        addToCart(products, 1, false, 1);
        assertEquals(View.VISIBLE, row(products, 1).findViewById(R.id.trEditQuantity).getVisibility());
        ((EditText) row(products, 1).findViewById(R.id.etQuantity)).setText("15");
        // The typed quantity reaches the line through a delayed handler, hence the wait. 15 ×
        // 672.6 = 10089, and the cart's unit total becomes 80 + 15 = 95.
        waitFor("typed quantity", () -> cart().load(5L).getQuantity() == 15);
        assertEquals(10089f, cart().load(5L).getTotalAmount(), 0.01f);
        assertEquals("95.0", cartUnits(screen));

        // Choosing the first variant from the row adds a one-case line under key 1. The minus then
        // deletes that line outright, and the row falls back to the remaining 2-case line.
        tap(row(products, 0).findViewById(R.id.trProductsSelection));
        tap(row(latestDialog().findViewById(R.id.rvProducts), 0));
        assertEquals(1, (int) cart().load(1L).getCaseQuantity());
        tap(row(products, 0).findViewById(R.id.imgSubstract));
        assertEquals(null, cart().load(1L));
        assertEquals("2", text(row(products, 0), R.id.tvQty));

        tap(row(products, 1).findViewById(R.id.trProductsSelection));
        // Unchecking the second variant in the picker deletes its line, leaving only the 80 units.
        tap(row(latestDialog().findViewById(R.id.rvProducts), 1).findViewById(R.id.checkProduct));
        assertEquals(null, cart().load(5L));
        assertEquals("80.0", cartUnits(screen));

        // A new start opens the same database file.
        DaoMaster.DevOpenHelper file = new DaoMaster.DevOpenHelper(app, ClassGlobal.GREENDAO);
        // Reading through a separate helper shows the line was written to the file. The helper is
        // closed before the app uses the file again.
        List<TblCartProducts> stored = new DaoMaster(file.getWritableDb()).newSession().getTblCartProductsDao().loadAll();
        file.close();
        assertEquals(1, stored.size());
        assertEquals(80, (int) stored.get(0).getQuantity());
        // A new home and a new order screen for the same dealer show the stored 2 cases again.
        screen = openOrder(startHome(), false, "patil", "Patil Agro Agencies");
        assertEquals("2", text(row(screen.findViewById(R.id.recyclerView), 0), R.id.tvQty));
        assertEquals("80.0", cartUnits(screen));
    }

    @Test
    public void aRowScrolledOntoAnotherProductTypesForThatProductOnly() {
        View screen = openOrder(startHome(), false, "patil", "Patil Agro Agencies");
        RecyclerView products = screen.findViewById(R.id.recyclerView);
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor("insecticides", () -> "Melcron 50 EC".equals(text(row(products, 0), R.id.tvProductName)));
        addToCart(products, 0, true, 0);
        addToCart(products, 1, true, 0);
        addToCart(products, 2, false, 0);
        // Scrolled in a one-row window that keeps no spare rows (as a long list does): an earlier row's view shows row 2.
        int height = row(products, 0).getHeight(), next = row(products, 1).getHeight();
        products.setItemViewCacheSize(0);
        products.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        products.layout(0, 0, 1000, height);
        // Scrolling past the first two rows' heights leaves row 2 alone in the window, bound to a
        // recycled view.
        products.scrollBy(0, height + next);
        ((EditText) products.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.etQuantity)).setText("30");
        waitFor("typed quantity", () -> cart().load(10L).getQuantity() == 30);
        pause(700);
        assertEquals(20, (int) cart().load(6L).getQuantity());
        assertEquals(100, (int) cart().load(8L).getQuantity());
    }

    @Test
    public void aTypedQuantityChangesOnlyItsOwnLine() {
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<ActHome> started = launchHome(new Intent(app, ActHome.class));
        ActHome home = started.get();
        View screen = openOrder(home, false, "patil", "Patil Agro Agencies");
        RecyclerView products = screen.findViewById(R.id.recyclerView);
        addToCart(products, 0, true, 1);
        // Hexamel 250 ml by quantity, then its 1 L by the case.
        addToCart(products, 1, false, 0);
        tap(row(products, 1).findViewById(R.id.trProductsSelection));
        tap(row(latestDialog().findViewById(R.id.rvProducts), 1));
        started.pause().resume();
        ((EditText) row(products, 1).findViewById(R.id.etQuantity)).setText("15");
        waitFor("typed quantity", () -> cart().load(4L).getQuantity() == 15);
        pause(700);
        assertEquals(12, (int) cart().load(5L).getQuantity());
        assertEquals(8071.2f, cart().load(5L).getTotalAmount(), 0.01f);

        // On the confirm screen, deleting the first line binds the rows to the lines after it.
        tap(screen.findViewById(R.id.btnConfirmOrder));
        RecyclerView lines = shownFragment(home).getView().findViewById(R.id.recyclerView);
        tap(row(lines, 0).findViewById(R.id.imgDelete));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("15", text(row(lines, 0), R.id.etQuantity));
        pause(700);
        assertEquals(15, (int) cart().load(4L).getQuantity());
        assertEquals(2832f, cart().load(4L).getTotalAmount(), 0.01f);
    }

    /** Add to Cart by the case (1 case of Melzeb 500 g) and by quantity (Hexamel 250 ml), then Confirm Order. */
    private View openConfirm(ActHome home) {
        View screen = openOrder(home, false, "patil", "Patil Agro Agencies");
        addToCart(screen.findViewById(R.id.recyclerView), 0, true, 1);
        addToCart(screen.findViewById(R.id.recyclerView), 1, false, 0);
        tap(screen.findViewById(R.id.btnConfirmOrder));
        assertTrue(shownFragment(home) instanceof FragmentPlaceOrderConfirmOrder);
        // Gives the confirm screen's delayed handlers time to run before its view is returned.
        pause(700);
        return shownFragment(home).getView();
    }

    private void sign(ActHome home, View confirm) {
        tap(confirm.findViewById(R.id.img_signature));
        // The signature screen replaces the confirm screen, and its drawing pad is the frame's
        // first child.
        View pad = ((ViewGroup) shownFragment(home).getView().findViewById(R.id.flSignaturePad)).getChildAt(0);
        // A down, move and up stroke leaves a drawn line for Save to store as the confirm screen's
        // signature bitmap.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 20, 0));
        click(home, R.id.btnSaveSignature);
    }

    /** Add Photo, answered by the picker with a picture of the shop. */
    private void pickPhoto(ActHome home, View confirm) throws Exception {
        // A real 40×30 JPEG is written to the app's pictures folder, so the picker has a file to
        // return.
        File picture = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_shop.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tap(confirm.findViewById(R.id.trAddPhoto));
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // The picker activity is built with the requested intent, and its result is delivered back
        // to the home.
        Activity picker = Robolectric.buildActivity(ImagesSelectorActivity.class, pick).setup().get();
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A payment type and remark, then Place Order and Yes. */
    private void place(View confirm) {
        ((Spinner) confirm.findViewById(R.id.spPaymentType)).setSelection(1);
        ((EditText) confirm.findViewById(R.id.etPaymentStatus)).setText("Cheque on delivery");
        // Place Order first asks for confirmation with this exact message. Only Yes sends the
        // order, and the wait ends on the success toast.
        tap(confirm.findViewById(R.id.btnPlaceOrder));
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to place this order ?", shadowOf(sure).getMessage().toString());
        tap(sure.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("order", () -> "Order placed successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void confirmWithSignaturePaymentTypeAndPhoto() throws Exception {
        ActHome home = startHome();
        View confirm = openConfirm(home);
        assertEquals("Patil Agro Agencies", text(confirm, R.id.tvDealerName));
        assertEquals("Dealer Signature", text(confirm, R.id.tvSignature));
        RecyclerView lines = confirm.findViewById(R.id.recyclerView);
        assertEquals(2, lines.getAdapter().getItemCount());
        View byCase = row(lines, 0), byQuantity = row(lines, 1);
        assertEquals(View.VISIBLE, byCase.findViewById(R.id.trManageQuantity).getVisibility());
        assertEquals(View.GONE, byCase.findViewById(R.id.trEditQuantity).getVisibility());
        assertEquals(View.VISIBLE, byQuantity.findViewById(R.id.trEditQuantity).getVisibility());
        assertEquals(View.GONE, byQuantity.findViewById(R.id.trManageQuantity).getVisibility());
        tap(byCase.findViewById(R.id.imgAdd));
        // One more case makes 2 × 11564 = 23128, plus the 40-unit quantity line at 40 × 188.8 =
        // 7552, for 30680.
        assertEquals("30680.0", text(confirm, R.id.tvGrandTotal));

        tap(confirm.findViewById(R.id.btnPlaceOrder));
        // A missing signature is the first thing refused.
        assertEquals("Please add digital signature..!", ShadowToast.getTextOfLatestToast());
        sign(home, confirm);
        assertTrue(((ImageView) confirm.findViewById(R.id.img_signature)).getDrawable() instanceof BitmapDrawable);

        pickPhoto(home, confirm);
        // The one picked image is listed under a generated name.
        assertEquals("Totally 1 images selected:\nIMG_1 , ", text(confirm, R.id.tvAttachment));

        place(confirm);
        assertTrue(cart().loadAll().isEmpty());
        // Placing the order empties the cart and resets the stored signature name.
        assertEquals("", ClassGlobal.SIGNATURE_IMAGE_NAME);

        JsonObject order = backend.find("orders", "fld_emp_id", "1");
        assertEquals("Patil Agro Agencies", order.get("fld_outlet_name").getAsString());
        assertEquals("dealer", order.get("fld_order_type").getAsString());
        // 120 units are the 2 cases of 40 (80) plus the 40-unit line.
        assertEquals("120", order.get("fld_total_qty").getAsString());
        assertEquals("30680.00", order.get("fld_grand_total").getAsString());
        JsonArray details = order.getAsJsonArray("orderDetails");
        assertEquals("2", details.get(0).getAsJsonObject().get("fld_total_case_quantity").getAsString());
        assertEquals("40", details.get(1).getAsJsonObject().get("fld_product_qty").getAsString());
        assertTrue(order.get("fld_signature").getAsString().endsWith(".png"));
        assertEquals(1, order.getAsJsonArray("fld_order_images").size());

        // The placed order heads a fresh history list under the order number the backend gave it.
        View placed = row(openHistory(startHome()), 0);
        assertEquals(order.get("fld_order_no").getAsString(), text(placed, R.id.tvOrderNo));
        assertEquals("Patil Agro Agencies", text(placed, R.id.tvOrderBy));
    }

    @Test
    public void aPhotoPickedOnAConfirmScreenThatWasLeftIsNotSent() throws Exception {
        ActHome home = startHome();
        View confirm = openConfirm(home);
        pickPhoto(home, confirm);
        // Leaving by popping the back stack and confirming again builds a new confirm screen with
        // an empty photo list. The order then goes out with no images.
        home.getSupportFragmentManager().popBackStack();
        View screen = shownFragment(home).getView();
        tap(screen.findViewById(R.id.btnConfirmOrder));
        confirm = shownFragment(home).getView();
        assertEquals("", text(confirm, R.id.tvAttachment));
        sign(home, confirm);
        place(confirm);
        assertEquals(0, backend.find("orders", "fld_emp_id", "1").getAsJsonArray("fld_order_images").size());
    }

    @Test
    public void placeOrderRefusesAMissingPaymentTypeOrRemark() {
        ActHome home = startHome();
        View confirm = openConfirm(home);
        sign(home, confirm);
        tap(confirm.findViewById(R.id.btnPlaceOrder));
        assertEquals("Please select payment type..!", ShadowToast.getTextOfLatestToast());
        ((Spinner) confirm.findViewById(R.id.spPaymentType)).setSelection(8);
        ((EditText) confirm.findViewById(R.id.etPaymentStatus)).setText("  ");
        tap(confirm.findViewById(R.id.btnPlaceOrder));
        assertEquals("Please Enter Payment Status", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.table("orders").isEmpty());
    }

    @Test
    public void aDealerOrdersForItself() throws Exception {
        // A dealer session: the order screen opens without the outlet dialog, and the dealer is
        // itself the outlet.
        loggedInAs("3", "Shree Krishi Kendra", "Dealer");
        // A new process starts with the screen's static flags unset; other tests leave them set.
        Field farmerWise = FragmentPlaceOrderAddProducts.class.getDeclaredField("isOrderFarmerWise");
        farmerWise.setAccessible(true);
        farmerWise.setBoolean(null, false);
        ActHome home = startHome();
        click(home, R.id.trSalesOrder);
        View screen = shownFragment(home).getView();
        RecyclerView products = screen.findViewById(R.id.recyclerView);
        waitFor("products", () -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
        // orderTypeId is stored as 3, the same value as this dealer's user id.
        assertEquals("3", pref("orderTypeId"));
        addToCart(products, 0, true, 0);
        tap(screen.findViewById(R.id.btnConfirmOrder));
        pause(700);
        View confirm = shownFragment(home).getView();
        sign(home, confirm);
        place(confirm);
        JsonObject order = backend.find("orders", "fld_emp_id", "3");
        assertEquals("Shree Krishi Kendra", order.get("fld_outlet_name").getAsString());
        assertEquals("dealer", order.get("fld_order_type").getAsString());
    }

    /** Order History from the drawer, with its rows loaded. */
    private RecyclerView openHistory(ActHome home) {
        click(home, R.id.trOrderHistory);
        RecyclerView orders = shownFragment(home).getView().findViewById(R.id.recyclerView);
        // Either an adapter being set or the empty-history toast ends the wait, so the
        // empty-history test uses this helper too.
        waitFor("orders", () -> orders.getAdapter() != null || "No Orders found.!".equals(ShadowToast.getTextOfLatestToast()));
        return orders;
    }

    @Test
    public void historyShowsTheOrderItsLinesAndAFullScreenImage() {
        // Seeds one past order that has a single one-case line.
        backend.table("orders").add(JsonParser.parseString(ORDER));
        ActivityController<ActHome> started = launchHome(new Intent(app, ActHome.class));
        ActHome home = started.get();
        View order = row(openHistory(home), 0);
        assertEquals("ORD0001", text(order, R.id.tvOrderNo));
        assertEquals("Shree Krishi Seva Kendra", text(order, R.id.tvOrderBy));
        assertEquals("\u20B9 11564.00/-", text(order, R.id.tvTotalAmount));
        assertEquals("Processing", text(order, R.id.tvOrderStatus));

        tap(order.findViewById(R.id.btnOrderDetails));
        assertTrue(shownFragment(home) instanceof FragmentOrderHistoryDetails);
        // The system recreates the screen (a rotation, say).
        home = started.recreate().get();
        // After recreation the details fragment comes back, with its single line rebuilt.
        RecyclerView lines = shownFragment(home).getView().findViewById(R.id.recyclerView);
        assertEquals(1, lines.getAdapter().getItemCount());
        View line = row(lines, 0);
        // A line name is the product name followed by its packing and unit in brackets.
        assertEquals("Melzeb M-45 [500 g]", text(line, R.id.tvProductName));
        assertEquals("1", text(line, R.id.tvProductCaseQty));

        tap(line.findViewById(R.id.productImg));
        assertTrue(shownFragment(home) instanceof FragmentFullScreenViewImage);
        View full = shownFragment(home).getView();
        // The progress view hides once the image has loaded into the full-screen view as a bitmap.
        waitFor("image", () -> full.findViewById(R.id.progressFullScreen).getVisibility() == View.GONE);
        assertTrue(((ImageView) full.findViewById(R.id.ivFullScreenImage)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void anEmptyHistorySaysSo() {
        RecyclerView orders = openHistory(startHome());
        assertEquals("No Orders found.!", ShadowToast.getTextOfLatestToast());
        // With no orders only the toast appears, and no adapter is set.
        assertEquals(null, orders.getAdapter());
    }

    @Test
    public void orderPdfIsDownloadedThenShared() throws Exception {
        backend.table("orders").add(JsonParser.parseString(ORDER));
        ActHome home = startHome();
        View order = row(openHistory(home), 0);
        tap(order.findViewById(R.id.ivPdfDownload));
        Uri pdf = shared(home);
        // A FileProvider is created for the URI's authority so that the content resolver can open
        // the shared file in this test environment.
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager().resolveContentProvider(pdf.getAuthority(), 0));
        // PDFBox parses the bytes, and the extracted text must hold the order number, the line
        // name and the amount.
        try (InputStream in = app.getContentResolver().openInputStream(pdf); PDDocument doc = Loader.loadPDF(in.readAllBytes())) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text, text.contains("ORD0001") && text.contains("Melzeb M-45 [500 g]") && text.contains("11564.00"));
        }

        tap(order.findViewById(R.id.ivPdfDownload));
        // Downloading again shares the same URI.
        assertEquals(pdf, shared(home));
    }
}
