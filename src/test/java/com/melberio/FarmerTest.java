/*
 * Drives the farmer screens of the home activity end to end under Robolectric, against a backend
 * object whose tables the tests seed before starting and read after a submit. Every test starts
 * from openFarmers, which sets up a logged-in, punched-in user with an open attendance row and a
 * location fix, then waits for the list. The registration tests go on through openRegistration and
 * fillForm. Helpers poll with waitFor rather than asserting at once, because lists, spinners and
 * dialogs fill from server replies. row scrolls a little on each poll, so a waiting loop reaches
 * rows not yet laid out.
 */
package com.melberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melberio.making.Activity.ActHome;
import com.melberio.making.Fragment.FragmentAddRemarkFarmer;
import com.melberio.making.Fragment.FragmentEditFarmer;
import com.melberio.making.Fragment.FragmentFarmerRegistration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

/** The farmer screens: list, visit count, registration, edit and remarks, on a phone-sized screen. */
@Config(qualifiers = "w360dp-h800dp")
public class FarmerTest extends AppTestCase {

    /** Ravi Patil, punched in today (app and server), at a GPS fix, on the farmer list of the drawer. */
    private ActHome openFarmers() {
        firstRunDone();
        loggedInAs("1", "Ravi Patil", "Employee");
        punchedInToday();
        // The daily_tran_id "9" is what the registration test later expects in the dailyTranId
        // preference. The remark test shows a submit being refused once this row gains an
        // out_time.
        JsonObject open = new JsonObject();
        open.addProperty("daily_tran_id", "9");
        open.addProperty("user_id", "1");
        open.addProperty("date", LocalDate.now().toString());
        backend.table("attendance").add(open);
        // Sets the location fix that registration submits need; the refusal test clears it again
        // to reach the no-location alert.
        deviceAt(16.7050, 74.2433);
        ActHome home = startHome();
        click(home, R.id.tr_farmer);
        assertTrue(shownFragment(home) instanceof FragmentEditFarmer);
        // The seeded farmer's row is the sign that the first page has arrived; row keeps returning
        // null until that row is laid out.
        waitFor("farmer list", () -> row(home, "Sanjay Shinde") != null);
        return home;
    }

    /** The farmer list's row showing that name, or null; scrolls on to the first row not laid out. */
    private View row(ActHome home, String name) {
        RecyclerView list = home.findViewById(R.id.recycleFarmer);
        // The null check ends the loop at once if the list view is absent. The item count is read
        // on each pass, so a page that arrives during the scan is included.
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A position with no holder is not laid out yet, so the method scrolls to it and
            // reports null. The caller's next poll can then see that row, instead of scanning
            // further rows that are equally unbound.
            if (holder == null) {
                list.scrollToPosition(i);
                return null;
            }
            if (name.equals(text(holder.itemView, R.id.tv_name))) return holder.itemView;
        }
        return null;
    }

    private int rows(ActHome home) {
        // Counts adapter items, not laid-out rows, so the result reflects every page received so
        // far.
        return ((RecyclerView) home.findViewById(R.id.recycleFarmer)).getAdapter().getItemCount();
    }

    /** Row view at position of a list, laid out. */
    private View item(RecyclerView rv, int position) {
        // Idling the main looper for 100 ms lets a pending scroll or data change be laid out. If
        // the position still has no holder, the call fails with a NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void select(View spinner, int position) {
        ((Spinner) spinner).setSelection(position);
        // Idling runs the selection callback, which may start a server load, before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(ActHome home, int spinner) {
        Spinner s = home.findViewById(spinner);
        // A spinner with no adapter yet counts as empty, so a wait on count > 1 keeps polling
        // rather than failing.
        return s.getAdapter() == null ? 0 : s.getAdapter().getCount();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(ActHome home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs the app for that long of real time (its timers and the server's replies). */
    private void pause(long millis) {
        // The end time is fixed once; waitFor re-checks the clock until it passes, so the app gets
        // at least that much real time.
        long end = System.currentTimeMillis() + millis;
        waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }

    private long progressDialogs() {
        // Counts every progress dialog shown so far, closed ones included. The difference between
        // two readings is therefore the number of loads started between them.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    /** Until every "Loading" dialog the form opened has closed. */
    private void waitLoaded() {
        // Holds at once when no progress dialog was ever shown, so it only guards against loads
        // that have already started.
        waitFor("server lists", () -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Add Farmer, purpose "One to One", Proceed: the empty form. */
    private void openRegistration(ActHome home) {
        click(home, R.id.btnAddFarmer);
        // The purposes dialog appears after a server reply, so the latest dialog is polled until
        // it holds the purpose list.
        waitFor("purposes", () -> latestDialog().findViewById(R.id.rvPurposeOfVisit) != null);
        Dialog purposes = latestDialog();
        View first = item(purposes.findViewById(R.id.rvPurposeOfVisit), 0);
        assertEquals("One to One", text(first, R.id.tvPurposeOfVisit));
        // The purpose at position 0 is the one the registration test later finds stored in
        // fld_purpose_of_visit.
        tap(first.findViewById(R.id.rbPurposeOfVisit));
        tap(purposes.findViewById(R.id.btnProceedFurther));
        assertTrue(shownFragment(home) instanceof FragmentFarmerRegistration);
        waitLoaded();
    }

    /** Fills every required field of a new farmer, with two crops, a product and a current product. */
    private void fillForm(ActHome home, String name, String mobile) {
        ((EditText) home.findViewById(R.id.et_farmer_name)).setText(name);
        ((EditText) home.findViewById(R.id.et_mobile_no)).setText(mobile);
        ((EditText) home.findViewById(R.id.et_village)).setText("Kasaba Bawada");
        select(home.findViewById(R.id.spinner_state_name), 1);
        // Districts load after the state is chosen; more than one entry means more than the prompt
        // line.
        waitFor("districts", () -> count(home, R.id.spinner_dist_name) > 1);
        waitLoaded(); // the state is reported twice (by setSelection and the layout pass): both loads must be in
        select(home.findViewById(R.id.spinner_dist_name), 1);
        // Taluka position 2 is selected next, so three entries are needed; the registration test
        // reads it back as taluka_id "2".
        waitFor("talukas", () -> count(home, R.id.spinner_taluka_name) > 2);
        select(home.findViewById(R.id.spinner_taluka_name), 2);
        select(home.findViewById(R.id.spinner_spicial_person_cate), 2);
        select(home.findViewById(R.id.spFarmerCategory), 2);
        click(home, R.id.trLandDetails);
        Dialog crops = latestDialog();
        RecyclerView cropList = crops.findViewById(R.id.rv_crop);
        // Each pair is {row, irrigation position}: rows 0 and 2 with irrigation positions 1 and 2.
        // They are stored as crop_id "1, 3", acre "2, 1.5" and irrigation_id "1, 2", so row 2 is
        // crop id 3.
        for (int[] crop : new int[][]{{0, 1}, {2, 2}}) {
            View r = item(cropList, crop[0]);
            tap(r.findViewById(R.id.alertCheckbox));
            ((EditText) r.findViewById(R.id.etAcer)).setText(crop[0] == 0 ? "2" : "1.5");
            select(r.findViewById(R.id.spinnerIrrigationType), crop[1]);
        }
        tap(crops.findViewById(R.id.tv_ok));
        // The crop text joins each checked crop's name and acreage in list order.
        assertEquals("Sugarcane (2), Paddy (1.5)", text(home, R.id.tvCrop));
        click(home, R.id.tvProduct);
        Dialog products = latestDialog();
        // Selecting the first product row is stored as product_id "1".
        tap(item(products.findViewById(R.id.rv_crop), 0).findViewById(R.id.rl_select_row));
        tap(products.findViewById(R.id.tv_ok));
        click(home, R.id.trCurrentProductUsedDetails);
        waitFor("current products", () -> latestDialog().findViewById(R.id.rvCurrentProductUsed) != null);
        Dialog used = latestDialog();
        // Row 1 of the current-product list is stored as fld_current_product_detail_ids "2", with
        // quantity "3".
        View melzeb500 = item(used.findViewById(R.id.rvCurrentProductUsed), 1);
        assertEquals("Melzeb M-45(500 g)", text(melzeb500, R.id.tvProductName));
        tap(melzeb500.findViewById(R.id.cbProductName));
        EditText qty = melzeb500.findViewById(R.id.etQty);
        qty.setText("3");
        // Setting and then clearing the quantity keeps a handle on the cleared Editable. After 800
        // ms the field must still hold that same object, which fails if something keeps replacing
        // the text of an empty field.
        qty.setText("");
        Editable cleared = qty.getText();
        pause(800);
        assertSame("a cleared quantity is not cleared again and again", cleared, qty.getText());
        qty.setText("3");
        // The close tap is repeated inside the poll until the dialog is gone, so one refused tap
        // does not end the test.
        waitFor("quantity kept", () -> {
            tap(used.findViewById(R.id.ivClose));
            return !used.isShowing();
        });
        // Remark and feedback position 1 come back as "Interested in product" and "Satisfied with
        // results" in the saved rows.
        select(home.findViewById(R.id.spRemarks), 1);
        select(home.findViewById(R.id.spFeedback), 1);
    }

    @Test
    public void farmerListPagesAndSearches() {
        // Adds 26 farmers for user 1, with ids 101 to 126, on top of the seed.
        for (int i = 1; i <= 26; i++) {
            JsonObject f = new JsonObject();
            f.addProperty("farmerId", String.valueOf(100 + i));
            f.addProperty("fld_emp_id", "1");
            f.addProperty("fld_farmer_name", "Farmer " + i);
            backend.table("farmers").add(f);
        }
        ActHome home = openFarmers();
        // The first page stops at 25 rows.
        assertEquals(25, rows(home));
        RecyclerView list = home.findViewById(R.id.recycleFarmer);
        // Scrolling far past the end asks for the next page.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -1); // a second scroll event before the page arrives asks for no other page
        // 29 is the 26 added plus the three seeded farmers of user 1 (the count the refusal test
        // also finds); the second page brings the last 4.
        waitFor("second page", () -> rows(home) == 29);
        pause(500);
        // The test takes the absence of this toast as a sign that no further, empty page was asked
        // for.
        assertNotEquals("No Record Found", ShadowToast.getTextOfLatestToast());

        EditText search = home.findViewById(R.id.atv_dealer_name);
        // Loads are counted from here on, so only the search's dialogs are counted.
        long loads = progressDialogs();
        search.setText("farm");
        pause(200);
        // The second text follows within 200 ms, and only one load is expected, for "farmer".
        search.setText("farmer");
        // All 26 added names contain "farmer". The search's first page again holds 25 rows, and
        // the second page brings the 26th.
        waitFor("search", () -> rows(home) == 25);
        pause(600);
        assertEquals("one search for the last text", 1, progressDialogs() - loads);
        list.scrollBy(0, 100000);
        waitFor("the search's second page", () -> rows(home) == 26);

        search.setText("anita");
        // A name that matches one seeded farmer leaves a single row.
        waitFor("search", () -> rows(home) == 1);
        assertTrue(row(home, "Anita Jadhav") != null);
    }

    @Test
    public void visitCountForARangeAcrossMonths() {
        // The seed holds orders of user 1 on 10-01-2025 (outside the range) and 24-01-2025 (inside).
        ActHome home = openFarmers();
        click(home, R.id.ivCount);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // DatePickerDialog months are zero-based: 0 is January and 1 is February, so the range is
        // 20-01-2025 to 10-02-2025.
        pickDate(dialog.findViewById(R.id.etFromDate), 2025, 0, 20);
        pickDate(dialog.findViewById(R.id.etToDate), 2025, 1, 10);
        assertEquals("20-01-2025", text(dialog, R.id.etFromDate));
        tap(dialog.findViewById(R.id.btnSubmitDialog));
        waitFor("count", () -> dialog.findViewById(R.id.tiFarmerVisitCount).getVisibility() == View.VISIBLE);
        // The expected counts are two visits and one order in the range, the order being the one
        // of 24-01; 1 out of 2 is shown as "50.00 %".
        assertEquals("2", text(dialog, R.id.etCount));
        assertEquals("1", text(dialog, R.id.etOrderCount));
        assertEquals("50.00 %", text(dialog, R.id.etOrderPercentage));
    }

    private void pickDate(View field, int year, int month, int day) {
        tap(field);
        // The picker is the newest dialog after the field is tapped; BUTTON_POSITIVE writes the
        // chosen date into the field.
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(year, month, day);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void visitCountRefusesFromDateAfterToDate() {
        ActHome home = openFarmers();
        click(home, R.id.ivCount);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With both fields empty, the from date is checked first.
        tap(dialog.findViewById(R.id.btnSubmitDialog));
        assertEquals("Please Enter From Date.!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etFromDate)).setText("10-02-2025");
        ((EditText) dialog.findViewById(R.id.etToDate)).setText("20-01-2025");
        // The dates are typed in, bypassing the picker; 10-02-2025 falls after 20-01-2025, which
        // gives the order refusal.
        tap(dialog.findViewById(R.id.btnSubmitDialog));
        assertEquals("From Date must be Less than To Date.!", ShadowToast.getTextOfLatestToast());
        // The count field stays hidden when the dates are refused.
        assertEquals(View.GONE, dialog.findViewById(R.id.tiFarmerVisitCount).getVisibility());
    }

    @Test
    public void purposeOfVisitIsTheLastOneChosen() {
        // Sixteen extra purposes (ids 5 to 20) make the list longer than the dialog, so rows can
        // scroll out of view.
        for (int i = 5; i <= 20; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("fld_purpose_of_visit_id", String.valueOf(i));
            p.addProperty("fld_purpose_of_visit", "Purpose " + i);
            backend.table("purposes_of_visit").add(p);
        }
        ActHome home = openFarmers();
        click(home, R.id.btnAddFarmer);
        waitFor("purposes", () -> latestDialog().findViewById(R.id.rvPurposeOfVisit) != null);
        Dialog purposes = latestDialog();
        RecyclerView list = purposes.findViewById(R.id.rvPurposeOfVisit);
        View first = item(list, 0);
        tap(first.findViewById(R.id.rbPurposeOfVisit));
        list.scrollBy(0, first.getHeight() * 2); // "One to One" out of sight
        // After the scroll by two rows, position 3 is laid out and holds the purpose expected.
        assertEquals("Field Day", text(item(list, 3), R.id.tvPurposeOfVisit));
        tap(item(list, 3).findViewById(R.id.rbPurposeOfVisit));
        tap(purposes.findViewById(R.id.btnProceedFurther));
        waitLoaded();
        // The attendee count field is expected for this purpose, so the stored choice is the later
        // one even with the first row scrolled away.
        assertEquals(View.VISIBLE, home.findViewById(R.id.etNoOfFarmersAttend).getVisibility());
    }

    @Test
    public void registerAFarmerThenSeeItInTheList() {
        ActHome home = openFarmers();
        openRegistration(home);
        fillForm(home, "Mahadev Powar", "9922001122");
        click(home, R.id.btn_submit);
        // The toast follows the server reply, and the screen then returns to the list.
        waitFor("saved", () -> "Record Submitted Successfully.!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shownFragment(home) instanceof FragmentEditFarmer);
        waitFor("new row", () -> row(home, "Mahadev Powar") != null);
        // The preference matches the attendance row opened in openFarmers.
        assertEquals("9", pref("dailyTranId"));

        // The stored fields are comma-joined lists in selection order, matching the choices made
        // in fillForm.
        JsonObject f = backend.find("farmers", "fld_farmer_name", "Mahadev Powar");
        assertEquals("1", f.get("fld_emp_id").getAsString());
        assertEquals("1, 3", f.get("crop_id").getAsString());
        assertEquals("2, 1.5", f.get("acre").getAsString());
        assertEquals("1, 2", f.get("irrigation_id").getAsString());
        assertEquals("1", f.get("product_id").getAsString());
        assertEquals("2", f.get("fld_current_product_detail_ids").getAsString());
        assertEquals("3", f.get("fld_current_product_qty").getAsString());
        assertEquals("2", f.get("taluka_id").getAsString());
        assertEquals("2", f.get("fld_category_id").getAsString());
        assertEquals("One to One", f.get("fld_purpose_of_visit").getAsString());
        assertEquals("New Farmer", f.get("fld_farmer_category_type").getAsString());
        assertEquals("Satisfied with results", f.get("fld_farmer_feedback").getAsString());
        // The new id links the remark and the visit written by the same submit.
        String id = f.get("farmerId").getAsString();
        assertEquals("Interested in product", backend.find("farmer_remarks", "farmer_id", id).get("fld_remark").getAsString());
        assertEquals("add", backend.find("farmer_visits", "farmerId", id).get("kind").getAsString());
    }

    @Test
    public void registrationRefusesMissingFieldsAndAKnownMobile() {
        ActHome home = openFarmers();
        // Clearing the GPS last-known location and the stored latitude leaves the app with no fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        app.getSharedPreferences("melbeRio", Context.MODE_PRIVATE).edit().remove("currentLatitude").commit();
        openRegistration(home); // with no fix yet
        click(home, R.id.btn_submit);
        // The checks run as name, then mobile, then village, and each submit stops at the first
        // failure.
        assertEquals("Please Enter Farmer Name", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.et_farmer_name)).setText("Mahadev Powar");
        ((EditText) home.findViewById(R.id.et_mobile_no)).setText("99220");
        // A five-digit number fails the mobile check.
        click(home, R.id.btn_submit);
        assertEquals("Please Enter Valid Mobile No.", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.et_mobile_no)).setText("9922001122");
        click(home, R.id.btn_submit);
        assertEquals("Please Enter Village Name", ShadowToast.getTextOfLatestToast());

        // This mobile is the one the seeded farmer shows in the edit test, so the submit must be
        // refused once a fix exists.
        fillForm(home, "Mahadev Powar", "9823012345");
        click(home, R.id.btn_submit);
        // With no fix, the submit opens an alert with this title instead of sending.
        waitFor("no fix", () -> "Unable to get Current Location.!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // After the alert, the submit button must be clickable again so the user can retry.
        assertTrue(home.findViewById(R.id.btn_submit).isClickable());
        deviceAt(16.7050, 74.2433);
        click(home, R.id.btn_submit);
        waitFor("refusal", () -> "Mobile No already exits.....!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shownFragment(home) instanceof FragmentFarmerRegistration);
        // The refusal adds no row: user 1 still has only the three seeded farmers.
        assertEquals(3, backend.where("farmers", "fld_emp_id", "1").size());
    }

    @Test
    public void editAFarmerThenSeeTheChangeInTheList() {
        ActHome home = openFarmers();
        // The edit control on a row opens the registration form filled from that farmer's data.
        tap(row(home, "Sanjay Shinde").findViewById(R.id.ll_edit));
        assertTrue(shownFragment(home) instanceof FragmentFarmerRegistration);
        waitLoaded();
        // The taluka is waited for last, after districts and talukas have loaded, so its value
        // shows the form is fully filled.
        waitFor("taluka", () -> ((Spinner) home.findViewById(R.id.spinner_taluka_name)).getSelectedItem().toString().equals("Karveer"));
        assertEquals("UPDATE", text(home, R.id.btn_submit));
        assertEquals("9823012345", text(home, R.id.et_mobile_no));
        assertEquals("Sugarcane (3), Soybean (1.5)", text(home, R.id.tvCrop));
        assertEquals("Melzeb M-45, Imidamel 17.8 SL", text(home, R.id.tvProduct));
        assertEquals("Dealer Reference", ((Spinner) home.findViewById(R.id.spinner_spicial_person_cate)).getSelectedItem().toString());
        assertEquals("Satisfied with results", ((Spinner) home.findViewById(R.id.spFeedback)).getSelectedItem().toString());
        // Changing the district resets the taluka spinner to its prompt.
        select(home.findViewById(R.id.spinner_dist_name), 2);
        assertEquals("Select Taluka *", ((Spinner) home.findViewById(R.id.spinner_taluka_name)).getSelectedItem().toString());
        select(home.findViewById(R.id.spinner_dist_name), 1);

        ((EditText) home.findViewById(R.id.et_farmer_name)).setText("Sanjay B. Shinde");
        select(home.findViewById(R.id.spRemarks), 4);
        click(home, R.id.btn_submit);
        waitFor("updated", () -> "Record Updated Successfully.!".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("changed row", () -> row(home, "Sanjay B. Shinde") != null);
        // The crops keep their loaded values: "Sugarcane (3), Soybean (1.5)" is stored as crop_id
        // "1, 2" and acre "3, 1.5".
        JsonObject f = backend.find("farmers", "farmerId", "1");
        assertEquals("1, 2", f.get("crop_id").getAsString());
        assertEquals("3, 1.5", f.get("acre").getAsString());
        assertEquals("1, 2", f.get("irrigation_id").getAsString());
        assertEquals("1", f.get("taluka_id").getAsString());
    }

    @Test
    public void listAFarmersRemarksAndAddOne() {
        ActHome home = openFarmers();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(row(home, "Sanjay Shinde").findViewById(R.id.ll_add_remark));
        click(home, R.id.btn_submit); // opened offline: no remark list
        assertEquals("Please Select Remark..!", ShadowToast.getTextOfLatestToast());
        // Returns to the list before retrying online.
        home.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(row(home, "Sanjay Shinde").findViewById(R.id.ll_add_remark));
        assertTrue(shownFragment(home) instanceof FragmentAddRemarkFarmer);
        waitLoaded();
        RecyclerView remarks = home.findViewById(R.id.rv_remark);
        // The first seeded remark shows the employee name, with the date and the time on two
        // lines.
        View first = item(remarks, 0);
        assertEquals("Ravi Patil", text(first, R.id.tv_emp_name));
        assertEquals("06-01-2025\n11:20:00", text(first, R.id.tv_date));
        assertEquals("Interested in product", text(first, R.id.tv_remark));
        assertEquals("Wants a drip irrigation dealer nearby", text(item(remarks, 1), R.id.tv_remark));

        click(home, R.id.btn_submit);
        assertEquals("Please Select Remark..!", ShadowToast.getTextOfLatestToast());
        // Position 5 is "Other", which reveals the free-text field. The saved row stores "Other"
        // and keeps the typed text in a field of its own.
        select(home.findViewById(R.id.spRemarks), 5);
        assertEquals(View.VISIBLE, home.findViewById(R.id.etOtherRemark).getVisibility());
        ((EditText) home.findViewById(R.id.etOtherRemark)).setText("Needs a soil test");
        JsonObject day = backend.find("attendance", "daily_tran_id", "9");
        day.addProperty("out_time", "18:00:00"); // the day closed on the server meanwhile
        click(home, R.id.btn_submit);
        waitFor("refusal", () -> "Internal Server Error, \n Please Try Again..!".equals(ShadowToast.getTextOfLatestToast()));
        // Reopening the day lets the same form submit again without re-entering anything.
        day.remove("out_time");
        click(home, R.id.btn_submit);
        waitFor("saved", () -> "Record Submitted Successfully.!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shownFragment(home) instanceof FragmentEditFarmer);
        // Index 2 is farmer 1's third remark, after the two seeded ones listed above.
        JsonObject added = backend.where("farmer_remarks", "farmer_id", "1").get(2);
        assertEquals("Other", added.get("fld_remark").getAsString());
        assertEquals("Needs a soil test", added.get("fld_other_remark").getAsString());
    }
}
