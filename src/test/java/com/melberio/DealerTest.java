/*
 * Drives the dealer screens of ActHome through Robolectric: the outlet list, registering and
 * editing an outlet, adding remarks with or without a cheque, and entering stock. The device
 * location is set before the home activity starts and moved just after submit taps, so the tests
 * can tell which location fix a stored record used. Results are checked in the test backend's
 * tables, in saved preferences and in toasts. openDealers must run first when a test uses
 * controller, since turnedBeforeTheAnswer and the later lookups rebuild and read the activity
 * through it. Some tests make the server fail or make it answer only after the activity is
 * recreated.
 */
package com.melberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melberio.making.Activity.ActHome;
import com.melberio.making.Fragment.FragmentAddRemarkDealer;
import com.melberio.making.Fragment.FragmentDealerRegistration;
import com.melberio.making.Fragment.FragmentPinLocation;
import com.melberio.making.Fragment.FragmentStockSubmitStock;
import com.melberio.utils.App;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The dealer side: the outlet list, registering and editing a dealer, its remarks, its stock. */
public class DealerTest extends AppTestCase {
    /** Outlet 1 of the seed, where the device stands. */
    static final double LAT = 16.7046, LON = 74.2426;
    /** Where the device is a second after a submit tap: the user walked some 30 m on. */
    static final double MOVED = LAT + 0.0003;

    /**
     * Set by openDealers. After recreate, controller.get() returns the new activity, and the home
     * variable a test holds still points at the old one.
     */
    private ActivityController<ActHome> controller;

    private static View v(Fragment f, int id) {
        // The fragment must have a view; calling this before onCreateView throws.
        return f.getView().findViewById(id);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) v(f, id)).getText().toString();
    }

    private static void type(Fragment f, int id, String text) {
        ((EditText) v(f, id)).setText(text);
    }

    /** A spinner reports its selection on the next layout pass, a frame later. */
    private void select(Fragment f, int id, int position) {
        ((Spinner) v(f, id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static int count(Fragment f, int id) {
        Spinner s = (Spinner) v(f, id);
        // With no adapter yet, the count is 0, so the waits can poll a spinner before its list
        // arrives without failing.
        return s.getAdapter() == null ? 0 : s.getAdapter().getCount();
    }

    private static View row(Fragment f, int position) {
        RecyclerView rv = (RecyclerView) v(f, R.id.rvOutlets);
        // AT_MOST with a tall 8000 height lets every row of the seeded list get laid out, so
        // positions past the screen still have holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 8000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private void waitToast(String text) {
        // The wait compares the newest toast only, so an older toast with the same text left over
        // does not count once another is shown.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The employee at outlet 1 opens the drawer row; the list has loaded. */
    private ActHome openDealers(String userId, String userType, int rows) {
        firstRunDone();
        loggedInAs(userId, "Ravi Patil", userType);
        // The location is set before the activity launches, so the first fix puts the device at
        // outlet 1.
        deviceAt(LAT, LON);
        controller = launchHome(new Intent(app, ActHome.class));
        ActHome home = controller.get();
        click(home, R.id.tr_dealer_enquiry);
        Fragment list = shownFragment(home);
        assertTrue(list instanceof FragmentPinLocation);
        // The wait also needs no alert dialog to be showing, so a loading dialog still on screen
        // holds it back.
        waitFor("outlets", () -> ((RecyclerView) v(list, R.id.rvOutlets)).getAdapter().getItemCount() == rows
                && !(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        return home;
    }

    /** The registration form, its lists loaded, filled in as a user does it, then submitted. */
    private void submitNewDealer(Fragment form, String name, String mobile) {
        // The remark list loads separately from the other lists, so the test waits for it before
        // its entry is picked.
        waitFor("remarks", () -> count(form, R.id.spRemarks) > 1);
        fillIn(form, name, mobile);
        // In this seed, remark position 1 is the one stored with id 6, dealer type position 2 is
        // type id 2, and depot position 1 is depot id 1, as registerANewDealer checks.
        select(form, R.id.spRemarks, 1);
        select(form, R.id.spDealerType, 2);
        select(form, R.id.spRepoType, 1);
        tap(v(form, R.id.btn_submit));
        // The tap asks for a fix, and the one that comes a second later sets the stored latitude.
        freshFixASecondLater();
    }

    /** Name, person, mobile, address and place, once the type, depot and state lists are in. */
    private void fillIn(Fragment form, String name, String mobile) {
        waitFor("form lists", () -> count(form, R.id.spDealerType) > 1
                && count(form, R.id.spRepoType) > 1 && count(form, R.id.spinner_state_name) > 1);
        type(form, R.id.et_outlet_name, name);
        type(form, R.id.et_contact_person, "Anil Jadhav");
        type(form, R.id.et_mobile_no, mobile);
        type(form, R.id.et_address, "Market Yard, Kolhapur");
        select(form, R.id.spinner_state_name, 1);
        // The state is reported twice (by setSelection and by the layout pass): both loads must be in.
        waitFor("districts", () -> count(form, R.id.spinner_dist_name) > 1 && !latestDialog().isShowing());
        select(form, R.id.spinner_dist_name, 1);
        // Choosing a district loads its talukas, and that needs its own wait.
        waitFor("talukas", () -> count(form, R.id.spinner_taluka_name) > 1);
        select(form, R.id.spinner_taluka_name, 1);
    }

    /** The fix asked for at a submit tap comes a second later, where the user now is. */
    private void freshFixASecondLater() {
        // The main looper runs a second before the location moves, so the fix that the app waits
        // for arrives after this point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        deviceAt(MOVED, LON);
    }

    /**
     * A busy server: the location wait ends and the form is sent, unanswered. Once the server has
     * taken it, the phone is turned (the screen is made anew) before its answer is handled.
     */
    private void turnedBeforeTheAnswer(BooleanSupplier taken) throws InterruptedException {
        // The backend's lock is held while the main looper runs three seconds past the location
        // wait, so a request made meanwhile can be sent while the backend cannot act on it until
        // the block ends.
        synchronized (backend) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // The loop polls for up to 1500 × 10 ms = 15 s and does not fail on timeout; recreate runs
        // either way.
        for (int i = 0; i < 1500 && !taken.getAsBoolean(); i++) Thread.sleep(10);
        // The activity is destroyed and made anew, so the answer arrives after the fragment that
        // sent the request is gone.
        controller.recreate();
    }

    /** The server fails the call with an HTTP error, as one whose database is down does. */
    private void down(String name) {
        // Any call with that name throws inside the backend handler, so the app gets a failed
        // response instead of data.
        backend.on(name, r -> {
            throw new IllegalStateException(name + " is down");
        });
    }

    /** Registers "Green Valley Agro" from the list, up to the add-stock question. */
    private AlertDialog registerDealer(ActHome home) {
        // The add button on the outlet list opens the registration form in its place.
        tap(v(shownFragment(home), R.id.btnAddDealer));
        Fragment form = shownFragment(home);
        assertTrue(form instanceof FragmentDealerRegistration);
        submitNewDealer(form, "Green Valley Agro", "9876501234");
        waitToast("Record Inserted Successfully.!");
        // The question about adding stock comes as an AlertDialog after the success toast, and it
        // is returned so each caller can choose the button.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to go to add stock?", shadowOf(ask).getMessage().toString());
        return ask;
    }

    @Test
    public void dealerMenuOpensTheUsersOutlets() {
        // User 1 is an Employee with three outlets in the seed.
        ActHome home = openDealers("1", "Employee", 3);
        Fragment list = shownFragment(home);
        assertEquals("Dealer", text(list, R.id.tvHeaderText));
        assertEquals("Shree Krishi Seva Kendra", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, v(list, R.id.tvNoRecords).getVisibility());
    }

    @Test
    public void aUserWithoutOutletsSeesAnEmptyList() {
        // User 3 is a Dealer with no outlets, so the wait passes at zero rows.
        ActHome home = openDealers("3", "Dealer", 0);
        assertEquals(View.VISIBLE, v(shownFragment(home), R.id.tvNoRecords).getVisibility());
    }

    @Test
    public void registerANewDealer() {
        ActHome home = openDealers("1", "Employee", 3);
        AlertDialog ask = registerDealer(home);
        JsonObject outlet = backend.find("outlets", "fld_outlet_name", "Green Valley Agro");
        assertEquals("1", outlet.get("fld_emp_id").getAsString());
        assertEquals("9876501234", outlet.get("fld_outletper_mobile").getAsString());
        assertEquals("2", outlet.get("fld_outlet_type_id").getAsString());
        assertEquals("1", outlet.get("fld_reporting_depo_id").getAsString());
        assertEquals("1", outlet.get("fld_outlet_taluka").getAsString());
        // The stored latitude is MOVED, not LAT, which shows the record took the fix that came
        // after the submit tap.
        assertEquals(MOVED, outlet.get("fld_latitude").getAsDouble(), 1e-6);
        // The preference is saved from a float, so its text is the float form of MOVED and not the
        // double form.
        assertEquals(String.valueOf((float) MOVED), pref("lastLatitude"));
        JsonObject remark = backend.find("dealer_remarks", "outlet_id", outlet.get("fld_outlet_id").getAsString());
        assertEquals("Order expected", remark.get("remark").getAsString());
        assertEquals("6", remark.get("fld_remark_id").getAsString());

        // The negative answer skips stock entry and goes back to the outlet list, which reloads
        // with the new outlet as its fourth row.
        tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        Fragment list = shownFragment(home);
        assertTrue(list instanceof FragmentPinLocation);
        waitFor("new outlet listed", () -> ((RecyclerView) v(list, R.id.rvOutlets)).getAdapter().getItemCount() == 4);
        assertEquals("Green Valley Agro", ((TextView) row(list, 3).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void registrationRefusesAMissingNameAndAKnownMobile() {
        ActHome home = openDealers("1", "Employee", 3);
        tap(v(shownFragment(home), R.id.btnAddDealer));
        Fragment form = shownFragment(home);
        // An empty form is refused right away, before any call, so the toast can be read without
        // waiting.
        tap(v(form, R.id.btn_submit));
        assertEquals("Please Enter Dealer Name", ShadowToast.getTextOfLatestToast());

        // The mobile number typed here already belongs to an outlet in the seed, so the server
        // refuses the registration and no row is added.
        submitNewDealer(form, "Second Shop", "9822045671");
        waitToast("Dealer Already Exist.....!");
        assertEquals(3, backend.table("outlets").size());
    }

    /** With no dealer remarks on the server the remark list stays empty: submit refuses, as for its placeholder. */
    @Test
    public void registrationRefusesWhenTheServerHasNoDealerRemarks() {
        // Every dealer-type remark is deleted before login, so the form's remark list has nothing
        // to load.
        for (JsonObject remark : backend.where("remarks", "type", "dealer")) backend.table("remarks").remove(remark);
        ActHome home = openDealers("1", "Employee", 3);
        tap(v(shownFragment(home), R.id.btnAddDealer));
        Fragment form = shownFragment(home);
        // fillIn sets everything but the remark, which has nothing to choose from here.
        fillIn(form, "Green Valley Agro", "9876501234");
        tap(v(form, R.id.btn_submit));
        assertEquals("Please Select Remark  ", ShadowToast.getTextOfLatestToast());
        assertEquals(3, backend.table("outlets").size());
    }

    /** ActHome hands a Bundle ("typpe") to a new registration too: it must not be taken for an edit. */
    @Test
    public void registrationOpenedDirectlyLoadsDealerTypesAndDepots() {
        firstRunDone();
        // With an empty user type, the drawer row opens the registration form directly, not the
        // outlet list.
        loggedInAs("1", "Ravi Patil", "");
        ActHome home = startHome();
        click(home, R.id.tr_dealer_enquiry);
        Fragment form = shownFragment(home);
        assertTrue(form instanceof FragmentDealerRegistration);
        // Each list holds three entries, and the first, the placeholder, stays selected.
        waitFor("types and depots", () -> count(form, R.id.spDealerType) == 3 && count(form, R.id.spRepoType) == 3);
        // The dealer-type row shows here, while the edit in editTheRegisteredDealer hides it; that
        // difference tells a new registration from an edit.
        assertEquals(View.VISIBLE, v(form, R.id.trDealerType).getVisibility());
        assertEquals("SELECT DEALER TYPE *", ((Spinner) v(form, R.id.spDealerType)).getSelectedItem().toString());
    }

    @Test
    public void answerYesAndAddStockForTheNewDealer() {
        ActHome home = openDealers("1", "Employee", 3);
        // The positive answer opens stock entry, not the outlet list.
        tap(registerDealer(home).getButton(DialogInterface.BUTTON_POSITIVE));
        Fragment stock = shownFragment(home);
        assertTrue(stock instanceof FragmentStockSubmitStock);
        // The dealer list has one entry more than the four in stockRefusesWithoutDealerOrCount,
        // and the new outlet is at position 4, labeled with its person and then its name in
        // brackets.
        waitFor("dealers", () -> count(stock, R.id.spDealer) == 5);
        assertEquals("Anil Jadhav (Green Valley Agro)", ((Spinner) v(stock, R.id.spDealer)).getItemAtPosition(4).toString());
        select(stock, R.id.spDealer, 4);
        LinearLayout rows = (LinearLayout) v(stock, R.id.llStockProducts);
        // Picking a dealer builds one row per product, fourteen in all, inside the LinearLayout.
        waitFor("products", () -> rows.getChildCount() == 14);
        ((EditText) rows.getChildAt(0).findViewById(R.id.etCases)).setText("2");
        ((EditText) rows.getChildAt(0).findViewById(R.id.etUnits)).setText("5");
        tap(v(stock, R.id.btnSubmitStock));
        waitToast("Stock Submitted Successfully");

        String outletId = backend.find("outlets", "fld_outlet_name", "Green Valley Agro").get("fld_outlet_id").getAsString();
        List<JsonObject> counted = backend.where("dealer_stock", "outlet_id", outletId);
        assertEquals(1, counted.size());
        assertEquals(165, counted.get(0).get("closingStock").getAsDouble(), 1e-6);
        // The two cases and five units typed into the first product become a closing stock of 165,
        // and its value is that count times 130.
        assertEquals(165 * 130, counted.get(0).get("closingStockValue").getAsDouble(), 1e-3);
        // After the submit, the app's local product-stock table is empty.
        assertEquals(0, ((App) app).getDaoSession().getTblStockProductsDao().count());

        // The count is the opening stock of the next one.
        click(home, R.id.trAddStock);
        Fragment next = shownFragment(home);
        waitFor("dealers", () -> count(next, R.id.spDealer) == 5);
        select(next, R.id.spDealer, 4);
        LinearLayout again = (LinearLayout) v(next, R.id.llStockProducts);
        waitFor("products", () -> again.getChildCount() == 14);
        assertEquals("Opening stock: 165.0", ((TextView) again.getChildAt(0).findViewById(R.id.tvOpeningStock)).getText().toString());
    }

    @Test
    public void stockRefusesWithoutDealerOrCount() {
        firstRunDone();
        loggedInAs("1", "Ravi Patil", "Employee");
        ActHome home = startHome();
        click(home, R.id.trAddStock);
        Fragment stock = shownFragment(home);
        // Without the new outlet, the dealer spinner has four entries.
        waitFor("dealers", () -> count(stock, R.id.spDealer) == 4);
        // The dealer check runs before the count check, so the first refusal names the dealer.
        tap(v(stock, R.id.btnSubmitStock));
        assertEquals("Please Select Dealer", ShadowToast.getTextOfLatestToast());
        select(stock, R.id.spDealer, 1);
        waitFor("products", () -> ((LinearLayout) v(stock, R.id.llStockProducts)).getChildCount() == 14);
        tap(v(stock, R.id.btnSubmitStock));
        assertEquals("Please Enter Closing Stock", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.table("dealer_stock").size());
    }

    @Test
    public void editTheRegisteredDealer() throws InterruptedException {
        ActHome home = openDealers("1", "Employee", 3);
        tap(registerDealer(home).getButton(DialogInterface.BUTTON_NEGATIVE));
        Fragment list = shownFragment(home);
        waitFor("new outlet listed", () -> ((RecyclerView) v(list, R.id.rvOutlets)).getAdapter().getItemCount() == 4);
        // The edit control of the new outlet's row, at position 3, opens the same registration
        // fragment filled in with its data.
        tap(row(list, 3).findViewById(R.id.ll_edit));
        Fragment form = shownFragment(home);
        assertTrue(form instanceof FragmentDealerRegistration);
        assertEquals("Green Valley Agro", text(form, R.id.et_outlet_name));
        assertEquals(View.GONE, v(form, R.id.trDealerType).getVisibility());
        // The edit is only made once the saved taluka and depot are selected again and the remarks
        // have loaded, so the submit carries the saved place.
        waitFor("saved place and depot", () -> ((Spinner) v(form, R.id.spinner_taluka_name)).getSelectedItemPosition() == 1
                && ((Spinner) v(form, R.id.spRepoType)).getSelectedItemPosition() == 1 && count(form, R.id.spRemarks) > 1);
        type(form, R.id.et_contact_person, "Anil S. Jadhav");
        select(form, R.id.spRemarks, 2);
        tap(v(form, R.id.btn_submit));
        // The wait ends when the backend has stored the new person name, and then the activity is
        // recreated before the reply is handled.
        turnedBeforeTheAnswer(() -> "Anil S. Jadhav".equals(backend.find("outlets", "fld_outlet_name", "Green Valley Agro")
                .get("fld_outlet_person").getAsString()));
        // The success toast still shows when the reply arrives after the recreation.
        waitToast("Record Updated Successfully.!");

        JsonObject outlet = backend.find("outlets", "fld_outlet_name", "Green Valley Agro");
        assertEquals("Anil S. Jadhav", outlet.get("fld_outlet_person").getAsString());
        // The district was never touched during the edit and keeps its saved value.
        assertEquals("1", outlet.get("fld_outlet_district").getAsString());
        List<JsonObject> remarks = backend.where("dealer_remarks", "outlet_id", outlet.get("fld_outlet_id").getAsString());
        // The edit adds a second remark row for the outlet instead of replacing the first, and it
        // carries the id of remark position 2.
        assertEquals("7", remarks.get(1).get("fld_remark_id").getAsString());
    }

    @Test
    public void listTheRemarksAndAddOneWithAndWithoutACheque() {
        ActHome home = openDealers("1", "Employee", 3);
        Fragment list = shownFragment(home);
        tap(row(list, 0).findViewById(R.id.ll_add_remark));
        Fragment remark = shownFragment(home);
        assertTrue(remark instanceof FragmentAddRemarkDealer);
        RecyclerView history = (RecyclerView) v(remark, R.id.rv_remark);
        // Outlet 1 starts with two remarks in its history; the remark list and the bank list must
        // also be loaded.
        waitFor("history", () -> history.getAdapter() != null && history.getAdapter().getItemCount() == 2
                && count(remark, R.id.spRemarks) > 1 && count(remark, R.id.spinnerChequeDepositBank) > 1);
        // Remark position 3 is "Payment follow-up", sent without a cheque.
        select(remark, R.id.spRemarks, 3);
        tap(v(remark, R.id.btn_submit));
        freshFixASecondLater();
        waitToast("Record Submitted Successfully.!");
        assertEquals(String.valueOf((float) MOVED), pref("lastLatitude"));
        // After a remark is saved, the outlet list is shown again.
        assertTrue(shownFragment(home) instanceof FragmentPinLocation);
        JsonObject plain = backend.where("dealer_remarks", "outlet_id", "1").get(2);
        assertEquals("Payment follow-up", plain.get("remark").getAsString());
        // A remark without a cheque stores no chequeNo field at all, not an empty one.
        assertNull(plain.get("chequeNo"));

        tap(row(list, 0).findViewById(R.id.ll_add_remark));
        Fragment second = shownFragment(home);
        RecyclerView again = (RecyclerView) v(second, R.id.rv_remark);
        // The history now also lists the remark just added, three rows in all.
        waitFor("history", () -> again.getAdapter() != null && again.getAdapter().getItemCount() == 3
                && count(second, R.id.spRemarks) > 1 && count(second, R.id.spinnerChequeDepositBank) > 1);
        select(second, R.id.spRemarks, 1);
        // Ticking the checkbox shows the cheque fields, which stay hidden until then.
        tap(v(second, R.id.checkBox));
        assertEquals(View.VISIBLE, v(second, R.id.etChequeNo).getVisibility());
        type(second, R.id.etChequeNo, "004512");
        type(second, R.id.etChequeAmt, "25000");
        type(second, R.id.etBankName, "Canara Bank");
        type(second, R.id.etDepositedBankBranch, "Rajarampuri");
        select(second, R.id.spinnerChequeDepositBank, 1);
        tap(v(second, R.id.tvChequeDate));
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // The month index 5 is zero-based, so the stored date below shows month 06, written day
        // first.
        picker.updateDate(2024, 5, 20);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(v(second, R.id.btn_submit));
        // This test waits on the backend row, not on a toast, to tell when the second remark has
        // arrived.
        waitFor("second remark", () -> backend.where("dealer_remarks", "outlet_id", "1").size() == 4);
        JsonObject cheque = backend.where("dealer_remarks", "outlet_id", "1").get(3);
        assertEquals("Order expected", cheque.get("remark").getAsString());
        assertEquals("004512", cheque.get("chequeNo").getAsString());
        // The deposit bank comes from the spinner's position 1, not from any typed field.
        assertEquals("State Bank of India", cheque.get("chequeDepoBankName").getAsString());
        assertEquals("20-06-2024", cheque.get("chequeDate").getAsString());
    }

    /** A failed bank list leaves the remark without a deposit bank; a failed remark list refuses submit. */
    @Test
    public void remarksWhenTheBankOrRemarkListFails() {
        ActHome home = openDealers("1", "Employee", 3);
        Fragment list = shownFragment(home);
        // The bank list call fails from here on, so the remark form gets no bank entries.
        down("getBankDetails");
        tap(row(list, 0).findViewById(R.id.ll_add_remark));
        Fragment remark = shownFragment(home);
        waitFor("lists", () -> count(remark, R.id.spRemarks) > 1
                && "Unable to get bank details".equals(ShadowToast.getTextOfLatestToast()));
        // A plain remark needs no bank, so it is still accepted without the bank list.
        select(remark, R.id.spRemarks, 3);
        tap(v(remark, R.id.btn_submit));
        waitToast("Record Submitted Successfully.!");
        assertEquals("Payment follow-up", backend.where("dealer_remarks", "outlet_id", "1").get(2).get("remark").getAsString());

        // Both calls now fail, so the second form has no remarks to offer.
        down("getRemarks");
        tap(row(list, 0).findViewById(R.id.ll_add_remark));
        Fragment second = shownFragment(home);
        // The loading dialog closes even when the remark call fails, and the form is then used as
        // it is.
        waitFor("lists", () -> !latestDialog().isShowing());
        tap(v(second, R.id.btn_submit));
        // With no remark loaded, submit is refused at once with the form's own check.
        assertEquals("Please Select Remark..!", ShadowToast.getTextOfLatestToast());
    }

    /** The answer comes after the phone was turned (the screen made anew); then the server refuses with "error". */
    @Test
    public void remarkAnsweredAfterTheScreenIsGoneOrWithAnError() throws InterruptedException {
        ActHome home = openDealers("1", "Employee", 3);
        tap(row(shownFragment(home), 0).findViewById(R.id.ll_add_remark));
        Fragment remark = shownFragment(home);
        waitFor("lists", () -> count(remark, R.id.spRemarks) > 1 && count(remark, R.id.spinnerChequeDepositBank) > 1);
        select(remark, R.id.spRemarks, 3);
        tap(v(remark, R.id.btn_submit));
        // The remark is stored as the third row for outlet 1 before the activity is recreated.
        turnedBeforeTheAnswer(() -> backend.where("dealer_remarks", "outlet_id", "1").size() == 3);
        waitToast("Record Submitted Successfully.!");
        // No move was made after this submit, so the saved latitude is still the starting LAT.
        assertEquals(String.valueOf((float) LAT), pref("lastLatitude"));

        // The home variable still holds the destroyed activity, so the remark fragment, restored
        // on recreation, is found through the controller.
        Fragment again = shownFragment(controller.get());
        assertTrue(again instanceof FragmentAddRemarkDealer);
        waitFor("lists", () -> count(again, R.id.spRemarks) > 1 && count(again, R.id.spinnerChequeDepositBank) > 1);
        // Outlet 1 is removed from the backend so that the server refuses the next remark for it.
        backend.table("outlets").remove(backend.find("outlets", "fld_outlet_id", "1"));
        select(again, R.id.spRemarks, 3);
        tap(v(again, R.id.btn_submit));
        waitToast("Internal Server Error, \n Please Try Again..!");
        // On the error reply, the remark form stays on screen instead of going back to the list.
        assertTrue(shownFragment(controller.get()) instanceof FragmentAddRemarkDealer);
        // The refused remark is not stored, so outlet 1 still has three remark rows.
        assertEquals(3, backend.where("dealer_remarks", "outlet_id", "1").size());
    }
}
