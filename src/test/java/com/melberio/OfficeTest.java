/*
 * Covers the employee office screens (expense entry and list, leave application and list, enquiry)
 * and the admin's route view, all reached through the home activity's drawer against the test
 * backend. Small helpers wait for a list adapter to hold an exact row count, pick dates through
 * the date-picker dialog and reach the amount field of a bound expense row. Backend tables seed
 * the starting data: an allowance rate, two earlier leaves and a product list. Each test also adds
 * its own location fixes.
 */
package com.melberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.agrocrm.gorurabiotech.camera.PhotoActivity;
import com.google.gson.JsonObject;
import com.melberio.database.location.LocationRepository;
import com.melberio.making.Activity.ActHome;
import com.melberio.making.Fragment.FragmentExpenseMaster;
import com.melberio.making.Fragment.FragmentLocationRoutes;
import com.melberio.utils.CommonUtil;
import com.melberio.utils.DateTimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Expenses, leave, enquiry and (for the admin) location routes. */
public class OfficeTest extends AppTestCase {

    private ActHome employeeHome() {
        // Skips the first-run dialogs and sets an employee session before starting the home, which
        // is the state every employee test here starts from.
        firstRunDone();
        loggedInAs("1", "Ravi Patil", "Employee");
        return startHome();
    }

    private ListView loaded(ActHome home, int id, int rows) {
        ListView list = home.findViewById(id);
        // Waits until the adapter holds exactly the given count, not merely at least that many.
        // The count also labels the wait.
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private String row(ListView list, int i) {
        // Rows are compared as text, through each adapter item's string form.
        return String.valueOf(list.getAdapter().getItem(i));
    }

    private void pickDate(ActHome home, int id, int year, int month, int day) {
        click(home, id);
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months are zero-based, so the one-based month is lowered by one: March,
        // passed as 3, becomes 2.
        picker.updateDate(year, month - 1, day);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private void toast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private EditText amount(RecyclerView heads, int i) {
        // The row must already be bound to a view holder, or the lookup dereferences null. Callers
        // therefore first wait for a holder at or beyond the positions they use.
        return heads.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.etExpenseValue);
    }

    @Test
    public void expenseWithBillIsSubmittedAndListedInItsMonth() {
        ActHome home = employeeHome();
        click(home, R.id.tr_expenses_master);
        assertTrue(shownFragment(home) instanceof FragmentExpenseMaster);
        RecyclerView heads = home.findViewById(R.id.rvExpenseParameters);
        // Waiting for holder 3 means at least four head rows are bound before positions 0 to 2 are
        // used.
        waitFor("expense heads", () -> heads.getAdapter() != null && heads.findViewHolderForAdapterPosition(3) != null);
        EditText da = amount(heads, 0);
        // The first head is filled from the backend rate as 250.00 and locked against editing.
        assertEquals("250.00", da.getText().toString());
        assertFalse(da.isFocusable());
        amount(heads, 1).setText("120.5");
        amount(heads, 2).setText("300");
        // The total is recomputed on each edit: 250 + 120.5 + 300 = 670.50. Clearing the 300
        // leaves 370.50, so an empty field counts as zero.
        assertEquals("Total: 670.50", ((TextView) home.findViewById(R.id.tvTotal)).getText().toString());
        amount(heads, 2).setText("");
        assertEquals("Total: 370.50", ((TextView) home.findViewById(R.id.tvTotal)).getText().toString());

        click(home, R.id.btnBillImage);
        // The bill button starts the photo screen for a result. The test builds that screen with
        // the same intent and hands its result back to the home, which then shows the bill image.
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PhotoActivity.class.getName(), camera.getComponent().getClassName());
        Activity photo = Robolectric.buildActivity(PhotoActivity.class, camera).setup().get();
        shadowOf(home).receiveResult(camera, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivBillImage).getVisibility());
        click(home, R.id.btnSubmit);
        toast("Expense submitted");
        JsonObject saved = backend.find("expenses", "user_id", "1");
        // The submitted total is the one after clearing, 370.50, and a non-empty bill image name
        // is stored.
        assertEquals("370.50", saved.get("fld_total_amount").getAsString());
        assertNotEquals("", saved.get("fld_bill_image").getAsString());

        click(home, R.id.tr_expenses_list);
        ListView list = loaded(home, R.id.lvRows, 1);
        // A list row shows today's date and the total, then one line per head that has an amount.
        // The cleared third head is absent.
        assertEquals(DateTimeUtils.getCurrentDate("dd-MM-yyyy") + "    Total: 370.50\nda: 250.00\ntravel: 120.50", row(list, 0));
        ((Spinner) home.findViewById(R.id.spFilter)).setSelection(1);
        loaded(home, R.id.lvRows, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void expenseWithoutAnyAmountIsRefused() {
        // Removing the seeded rate row leaves the first head empty and editable, so nothing in the
        // form carries an amount.
        backend.table("da_rates").remove(0);
        ActHome home = employeeHome();
        click(home, R.id.tr_expenses_master);
        RecyclerView heads = home.findViewById(R.id.rvExpenseParameters);
        waitFor("expense heads", () -> heads.getAdapter() != null && heads.findViewHolderForAdapterPosition(0) != null);
        assertTrue(amount(heads, 0).isFocusable());
        click(home, R.id.btnSubmit);
        // The refusal is immediate: the toast is checked without waiting, and no expense reaches
        // the backend.
        assertEquals("Please enter expense amount", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.table("expenses").size());
    }

    @Test
    public void leaveIsAppliedAndListedWithItsStatus() {
        ActHome home = employeeHome();
        click(home, R.id.trLeave);
        // Three days in March 2025, from the 10th to the 12th.
        pickDate(home, R.id.tvFromDate, 2025, 3, 10);
        pickDate(home, R.id.tvToDate, 2025, 3, 12);
        ((EditText) home.findViewById(R.id.etReason)).setText("Sister's wedding");
        click(home, R.id.btnSubmit);
        toast("Leave applied");

        click(home, R.id.trLeaveList);
        // Three rows: the two seeded leaves first, then the new one last, with status Pending.
        ListView list = loaded(home, R.id.lvRows, 3);
        assertEquals("06-01-2025 to 07-01-2025\nFamily function\nStatus: Approved", row(list, 0));
        assertEquals("10-03-2025 to 12-03-2025\nSister's wedding\nStatus: Pending", row(list, 2));
    }

    @Test
    public void leaveWithToBeforeFromOrWithoutReasonIsRefused() {
        ActHome home = employeeHome();
        click(home, R.id.trLeave);
        pickDate(home, R.id.tvFromDate, 2025, 3, 10);
        // A to date one day before the from date is refused.
        pickDate(home, R.id.tvToDate, 2025, 3, 9);
        ((EditText) home.findViewById(R.id.etReason)).setText("Travel");
        click(home, R.id.btnSubmit);
        assertEquals("To date cannot be before From date", ShadowToast.getTextOfLatestToast());
        pickDate(home, R.id.tvToDate, 2025, 3, 10);
        ((EditText) home.findViewById(R.id.etReason)).setText("  ");
        click(home, R.id.btnSubmit);
        assertEquals("Please enter reason", ShadowToast.getTextOfLatestToast());
        // Neither attempt adds a leave, so the table keeps its two seeded rows.
        assertEquals(2, backend.table("leaves").size());
    }

    @Test
    public void enquiryIsPostedByAVisitorAndByAUser() {
        firstRunDone();
        // The same form is filled once with no session (an empty user id) and once as user 1. The
        // backend record is looked up by that id, the empty string included.
        for (String userId : new String[]{"", "1"}) {
            if (!userId.isEmpty()) loggedInAs(userId, "Ravi Patil", "Employee");
            ActHome home = startHome();
            click(home, R.id.trEnquiry);
            Spinner products = home.findViewById(R.id.spProduct);
            // Waiting for eight entries ensures the product list has loaded before a position is
            // selected.
            waitFor("products", () -> products.getCount() == 8);
            ((EditText) home.findViewById(R.id.etName)).setText("Suresh Jadhav");
            ((EditText) home.findViewById(R.id.etMobile)).setText("9876543210");
            ((EditText) home.findViewById(R.id.etRemark)).setText("Wants a demo on grapes");
            products.setSelection(2);
            click(home, R.id.btnSubmit);
            // The backend record is awaited before the toast is checked.
            waitFor("enquiry of '" + userId + "'", () -> backend.find("enquiries", "user_id", userId) != null);
            toast("Enquiry submitted");
            JsonObject saved = backend.find("enquiries", "user_id", userId);
            assertEquals("Suresh Jadhav", saved.get("name").getAsString());
            // Spinner position 2 is sent as product_id 2.
            assertEquals("2", saved.get("product_id").getAsString());
            assertEquals("Wants a demo on grapes", saved.get("remark").getAsString());
        }
    }

    @Test
    public void enquiryWithABadMobileOrNoProductIsRefused() {
        ActHome home = employeeHome();
        click(home, R.id.trEnquiry);
        Spinner products = home.findViewById(R.id.spProduct);
        waitFor("products", () -> products.getCount() == 8);
        ((EditText) home.findViewById(R.id.etName)).setText("Suresh Jadhav");
        ((EditText) home.findViewById(R.id.etMobile)).setText("987654321");
        ((EditText) home.findViewById(R.id.etRemark)).setText("Demo");
        click(home, R.id.btnSubmit);
        assertEquals("Please enter valid mobile no.", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.etMobile)).setText("9876543210");
        click(home, R.id.btnSubmit);
        // With the mobile number fixed, the untouched product spinner causes the next refusal.
        assertEquals("Please select product", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.table("enquiries").size());
    }

    @Test
    public void adminSeesTheRouteAUserTravelled() {
        firstRunDone();
        loggedInAs("1", "Ravi Patil", "Employee");
        deviceAt(16.7000, 74.2400);
        // The employee punches in first, which gives the route its IN point.
        punch(startHome(), "Are you sure you want to In?");
        toast("Punched In Successfully");
        // Two fixes are stored locally after the punch. The next start uploads them and empties
        // the local table.
        for (double[] at : new double[][]{{16.7100, 74.2500}, {16.7200, 74.2600}}) {
            Location fix = new Location("gps");
            fix.setLatitude(at[0]);
            fix.setLongitude(at[1]);
            CommonUtil.saveLocationInDb(app, fix);
        }
        ActHome pinned = startHome();
        LocationRepository stored = new LocationRepository(app);
        waitFor("upload", () -> stored.getAll().isEmpty());
        Location sentWithPin = new Location("gps");
        sentWithPin.setLatitude(16.7300);
        sentWithPin.setLongitude(74.2700);
        // A third fix is stored just before pinning. The table is empty after the pin, so the pin
        // sends pending fixes along with it.
        CommonUtil.saveLocationInDb(app, sentWithPin);
        click(pinned, R.id.ivPinLocation);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        ((EditText) latestDialog().findViewById(R.id.etRemark)).setText("Shiroli depot");
        tap(latestDialog().findViewById(R.id.btnSubmit));
        toast("Pin  Successfully");
        assertTrue(stored.getAll().isEmpty());

        // The session switches to the admin on the same backend. Its route view lists the employee
        // as the only user.
        loggedInAs("2", "admin", "Admin");
        ActHome home = startHome();
        click(home, R.id.trLocations);
        assertTrue(shownFragment(home) instanceof FragmentLocationRoutes);
        Spinner users = home.findViewById(R.id.spUser);
        waitFor("employees", () -> users.getCount() == 1);
        assertEquals("Ravi Patil", users.getSelectedItem());
        click(home, R.id.btnShow);
        // Six points: the IN punch, four LOCATION rows and the PIN with its remark.
        ListView route = loaded(home, R.id.lvRoute, 6);
        List<String> points = new ArrayList<>();
        // Each row starts with a one-digit index and a time. Stripping that prefix keeps clock
        // values out of the check, and containsAll ignores row order.
        for (int i = 0; i < 6; i++) points.add(row(route, i).replaceFirst("^\\d\\. \\d\\d:\\d\\d:\\d\\d  ", ""));
        assertTrue(points.toString(), points.containsAll(Arrays.asList("IN\n16.705, 74.2433\nNo Address Found",
                "LOCATION\n16.705, 74.2433", "LOCATION\n16.71, 74.25", "LOCATION\n16.72, 74.26",
                "LOCATION\n16.73, 74.27", "PIN\n16.705, 74.2433\nShiroli depot")));
    }
}
