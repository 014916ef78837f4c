/*
 * Drives the collection screens through Robolectric, from a logged-in home activity, and checks
 * both what the screens show and the rows the test backend stores in its "collections" and
 * "collection_targets" tables. Helpers pick a dealer, set the payment mode and its fields, attach
 * pictures through the gallery activity, and submit while reading the reply from the latest toast.
 * Pictures are first put into the MediaStore, so that the gallery has cells to tap. The pickIntent
 * field links opening the gallery to handing its result back to home, so gallery must run before
 * any receiveResult call that uses it.
 */
package com.melberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.agrocrm.gorurabiotech.camera.PhotoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melberio.making.Activity.ActHome;
import com.melberio.making.Activity.GallerynewActivity;
import com.melberio.making.Adapter.GalleryCategorynewAdapter;
import com.melberio.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;

/** Collections: recorded through Collection Details, listed collection-wise, counted against the target. */
public class CollectionTest extends AppTestCase {

    /**
     * Login state and first-run state are set before startHome is called, because starting the
     * activity is the last step and reads that state.
     */
    private ActHome home() {
        firstRunDone();
        loggedInAs("1", "Ravi Patil", "Employee");
        return startHome();
    }

    /** Opens Collection Details from the drawer, types each search text in turn and picks the first dealer found. */
    private View openForm(ActHome home, String... searches) {
        // The drawer row opens a dealer chooser dialog, and latestDialog picks it up as the newest
        // dialog shown.
        click(home, R.id.trCollectionDetails);
        Dialog dialog = latestDialog();
        RecyclerView dealers = dialog.findViewById(R.id.mRecyclerView);
        for (String search : searches) {
            ((EditText) dialog.findViewById(R.id.mSearchBox)).setText(search);
            // The name check keeps a list that still shows the previous search's results from
            // passing, so each search text is waited for in turn before the next is typed.
            waitFor("dealers with " + search, () -> dealers.getAdapter() != null && dealers.getAdapter().getItemCount() > 0
                    && text(firstRow(dealers), R.id.tvDealerName).contains(search));
        }
        // Tapping the row's select area closes the chooser and shows the form fragment, whose root
        // view is returned for the later helpers.
        tap(firstRow(dealers).findViewById(R.id.llSelectDealer));
        return shownFragment(home).getView();
    }

    private View firstRow(RecyclerView rows) {
        // A RecyclerView only makes view holders during layout, so without this pass
        // findViewHolderForAdapterPosition returns null.
        layOut(rows);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    private void layOut(View view) {
        // The exact 1080 by 1920 size gives the list a fixed screen to fill, so the rows near the
        // top get holders.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private void mode(View form, String mode, String amount) {
        Spinner spinner = form.findViewById(R.id.spinnerPaymentType);
        // If no entry equals the mode text, the selection stays as it was and the call fails
        // silently; a later assertion has to catch it.
        for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).equals(mode)) spinner.setSelection(i);
        // Running the main looper lets the spinner's selection callback show or hide the mode's
        // fields before the amount is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(form, R.id.etAmount, amount);
    }

    private void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Picks the cheque date, that day of December 2026. */
    private void chequeDate(View form, int day) {
        // Tapping the date field opens a DatePickerDialog, which becomes the newest dialog.
        tap(form.findViewById(R.id.etChequeDate));
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // DatePicker months count from zero, so 11 is the twelfth month.
        picker.updateDate(2026, 11, day);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private String submit(View form) {
        // The toast record is cleared first, so an earlier toast cannot satisfy the wait below.
        ShadowToast.reset();
        tap(form.findViewById(R.id.btnSubmit));
        waitFor("reply", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Pictures taken by the camera stand-in into the device's image store (MediaStore). */
    private void deviceImages(String... names) {
        for (String name : names) {
            // Each name gets its own MediaStore row under DCIM/Camera as a JPEG, and the inserted
            // row's uri is where the picture goes.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The uri is passed as EXTRA_OUTPUT, the standard camera-intent extra that names where
            // the picture is written.
            Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, uri)).setup();
        }
    }

    /**
     * Holds the gallery request that home last started. receiveResult needs this same intent to
     * deliver the gallery's answer.
     */
    private Intent pickIntent;

    /** Opens the picker from the form and taps the grid cells at these positions. */
    private GallerynewActivity gallery(ActHome home, int... cells) {
        click(home, R.id.trAddPhoto);
        // Robolectric records the request instead of starting the gallery, so the test builds the
        // gallery itself from the captured intent.
        pickIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        GallerynewActivity gallery = Robolectric.buildActivity(GallerynewActivity.class, pickIntent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recyclerview);
        layOut(grid);
        // The cells are tapped in the given order; a position with no laid-out holder makes this
        // throw.
        for (int cell : cells) tap(grid.findViewHolderForAdapterPosition(cell).itemView);
        return gallery;
    }

    private void pick(ActHome home, int... cells) {
        GallerynewActivity gallery = gallery(home, cells);
        // OK sets the gallery's result, which Robolectric does not pass between activities on its
        // own, so the next line hands it back to home.
        click(gallery, R.id.btn_ok);
        shadowOf(home).receiveResult(pickIntent, shadowOf(gallery).getResultCode(),
                shadowOf(gallery).getResultIntent());
    }

    private JsonObject lastCollection() {
        // This takes the most recently added row, so it needs at least one stored collection; an
        // empty table makes the index -1 and the get fails.
        JsonArray rows = backend.table("collections");
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    private String text(View root, int id) {
        // Any view with that id must be a TextView, since the cast is unchecked.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void chequeCollectionWithTwoImagesIsStored() throws Exception {
        ActHome home = home();
        // Both pictures are in the store before the form opens, so the gallery later lists them as
        // cells 0 and 1.
        deviceImages("cheque_front.jpg", "cheque_back.jpg");
        View form = openForm(home, "Patil");
        assertEquals("Patil Agro Agencies", text(form, R.id.tvDealerName));
        mode(form, "Cheque", "25000");
        type(form, R.id.etChequeNo, "004512");
        chequeDate(form, 15);
        type(form, R.id.etBankName, "HDFC Bank");
        type(form, R.id.etDepositedBankName, "State Bank of India");
        type(form, R.id.etDepositedBankBranch, "Shahupuri");
        // Picking cells 0 and 1 attaches both pictures, in whatever order the gallery lists them.
        pick(home, 0, 1);
        // The file names, each after a comma.
        String attachment = text(form, R.id.tvAttachment);
        // The pattern takes exactly two parts, each a comma followed by a cheque_front or
        // cheque_back name with no comma or slash before ".jpg"; the contains check below makes
        // sure they are not the same picture twice.
        assertTrue(attachment, attachment.matches("(,cheque_(front|back)[^,/]*\\.jpg){2}"));
        assertTrue(attachment.contains("front") && attachment.contains("back"));

        assertEquals("Payment Details Submitted Successfully", submit(form));
        JsonObject row = lastCollection();
        // The dealer that the "Patil" search finds is stored as outlet 2.
        assertEquals("2", row.get("outlet_id").getAsString());
        assertEquals("Cheque", row.get("payment_mode").getAsString());
        assertEquals("25000", row.get("amount").getAsString());
        assertEquals("004512", row.get("transaction_no").getAsString());
        assertEquals("2026-12-15", row.get("cheque_date").getAsString());
        assertEquals("HDFC Bank", row.get("bank_name").getAsString());
        assertEquals("State Bank of India", row.get("deposit_bank_name").getAsString());
        assertEquals("Shahupuri", row.get("deposit_branch_name").getAsString());
        JsonArray images = row.getAsJsonArray("images");
        assertEquals(2, images.size());
        for (int i = 0; i < 2; i++) {
            String path = images.get(i).getAsString();
            // Only the last part of the stored path, the file name, is compared with the
            // attachment text.
            assertTrue(path, attachment.contains(path.substring(path.lastIndexOf('/') + 1)));
            // Each stored image is fetched back over HTTP from the backend's image base URL.
            try (InputStream in = new URL(backend.imageUrl() + path).openStream()) {
                byte[] jpeg = in.readAllBytes();
                // JPEG files begin with the bytes FF D8, so this checks that real image data was
                // uploaded and not an empty body.
                assertEquals(0xFF, jpeg[0] & 0xFF);
                assertEquals(0xD8, jpeg[1] & 0xFF);
            }
        }
    }

    @Test
    public void transferAndCashCollectionsShowInTheCollectionWiseList() {
        ActHome home = home();
        deviceImages("receipt.jpg");
        View form = openForm(home, "Krishi");
        mode(form, "Cheque", "12000");
        // The cheque date is picked while the mode is Cheque; switching to NEFT below must drop
        // it.
        chequeDate(form, 19);
        mode(form, "NEFT", "12000");
        type(form, R.id.etTransactionNo, "N2612150042");
        pick(home, 0);
        assertEquals("Payment Details Submitted Successfully", submit(form));
        assertEquals(1, lastCollection().getAsJsonArray("images").size());
        // The cheque date chosen before the mode changed is not sent.
        assertEquals("", lastCollection().get("cheque_date").getAsString());

        // A second collection is made with a fresh form, for another dealer, in Cash, with no
        // picture picked.
        form = openForm(home, "Patil");
        mode(form, "Cash", "3500");
        assertEquals("Payment Details Submitted Successfully", submit(form));
        // The images of the earlier collection are not sent again.
        assertEquals(0, lastCollection().getAsJsonArray("images").size());

        click(home, R.id.trCollectionCollectionWiseForm);
        View list = shownFragment(home).getView();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor("collections", () -> rows.getAdapter() != null);
        layOut(rows);
        // Only the two collections made here are listed; the table started with none.
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        // The newest collection comes first: the Cash one made second is at position 0.
        assertEquals("Patil Agro Agencies", text(first, R.id.tvDealerName));
        assertEquals("Cash", text(first, R.id.tvPaymentMode));
        assertEquals("3500", text(first, R.id.tvAmount));
        assertEquals("Shree Krishi Seva Kendra", text(second, R.id.tvDealerName));
        // For a transfer, the mode column joins the mode and its transaction number with " : ".
        assertEquals("NEFT : N2612150042", text(second, R.id.tvPaymentMode));
        // The list date is today's date, formatted by the app's own DateUtils, since the
        // collection carries no date from the form.
        assertEquals(DateUtils.getNormalDateFormat(LocalDate.now().toString()), text(second, R.id.tvDate));
        assertEquals(View.GONE, list.findViewById(R.id.tvNoRecords).getVisibility());
    }

    @Test
    public void otherCollectionSendsNothingLeftFromEarlierInput() {
        ActHome home = home();
        deviceImages("receipt.jpg");
        // A second search text finds its own dealers.
        View form = openForm(home, "Patil", "Krishi");
        assertEquals("Shree Krishi Seva Kendra", text(form, R.id.tvDealerName));
        mode(form, "Cheque", "5000");
        type(form, R.id.etChequeNo, "004512");
        chequeDate(form, 15);
        type(form, R.id.etBankName, "HDFC Bank");
        type(form, R.id.etDepositedBankName, "State Bank of India");
        type(form, R.id.etDepositedBankBranch, "Shahupuri");
        pick(home, 0);
        // Add photo again, then back out of the gallery: nothing is attached any more.
        GallerynewActivity gallery = gallery(home);
        gallery.onBackPressed();
        // The result from backing out is delivered the same way as a pick, and it clears the
        // earlier attachment.
        shadowOf(home).receiveResult(pickIntent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEquals("", text(form, R.id.tvAttachment));

        // Switching to Other after filling in the cheque fields tests that their typed values are
        // not sent.
        mode(form, "Other", "5000");
        assertEquals("Payment Details Submitted Successfully", submit(form));
        JsonObject row = lastCollection();
        // The "Krishi" dealer is outlet 1, while the "Patil" one in the first test is outlet 2.
        assertEquals("1", row.get("outlet_id").getAsString());
        assertEquals("Other", row.get("payment_mode").getAsString());
        // The hidden cheque fields are not sent with Other.
        for (String hidden : new String[]{"transaction_no", "cheque_date", "bank_name", "deposit_bank_name", "deposit_branch_name"})
            assertEquals(hidden, "", row.get(hidden).getAsString());
        assertEquals(0, row.getAsJsonArray("images").size());
    }

    @Test
    public void collectionWiseListWithoutCollectionsSaysSo() {
        ActHome home = home();
        click(home, R.id.trCollectionCollectionWiseForm);
        View list = shownFragment(home).getView();
        // The empty-state text is waited for, since the list loads asynchronously and the text
        // only shows after the reply.
        waitFor("empty list", () -> list.findViewById(R.id.tvNoRecords).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void chequeWithoutNumberOrDateIsRefused() {
        ActHome home = home();
        View form = openForm(home, "Patil");
        mode(form, "Cheque", "25000");
        // A date picked, then cleared by another mode, no longer counts.
        chequeDate(form, 19);
        mode(form, "Cash", "25000");
        // Going from Cheque to Cash and back clears the date picked before, so the second Cheque
        // starts with no date.
        mode(form, "Cheque", "25000");
        type(form, R.id.etBankName, "HDFC Bank");
        type(form, R.id.etDepositedBankName, "State Bank of India");
        type(form, R.id.etDepositedBankBranch, "Shahupuri");
        // tap is used here instead of submit, because these checks refuse before any call and show
        // their toast at once.
        tap(form.findViewById(R.id.btnSubmit));
        assertEquals("Please Enter Cheque Number", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etChequeNo, "004512");
        tap(form.findViewById(R.id.btnSubmit));
        // The checks run in order: the number is checked first, and the date only once a number is
        // given.
        assertEquals("Please Enter Cheque Date..", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the backend.
        assertEquals(0, backend.table("collections").size());
    }

    @Test
    public void galleryStopsAtTheMaximumItShows() {
        ActHome home = home();
        // Six pictures give one cell more than the limit.
        deviceImages("1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg");
        openForm(home, "Patil");
        GallerynewActivity gallery = gallery(home, 0, 1, 2, 3, 4);
        // The counter shows the number picked, padded to two digits, against the maximum of 5.
        assertEquals("( 05/5 )", text(gallery.getWindow().getDecorView(), R.id.tv_count));
        // The sixth cell, position 5, is tapped past the limit.
        tap(((RecyclerView) gallery.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(5).itemView);
        assertEquals("You can select up to 5 images", ShadowToast.getTextOfLatestToast());
        // finallist is a static list on the adapter, and the refused sixth tap left it at five
        // entries.
        assertEquals(5, GalleryCategorynewAdapter.finallist.size());
    }

    @Test
    public void targetAgainstTheAmountCollectedInTheMonth() {
        // Targets and collections are seeded for this month and the month before, so the screen's
        // month filter can be checked both ways.
        LocalDate now = LocalDate.now(), before = now.minusMonths(1);
        target(now, "40000");
        target(before, "30000");
        // For user 1 this month, 12500 + 2500.50 = 15000.50 counts; the 9999 belongs to user 2 and
        // the 30000 to last month, so neither is added.
        collection("1", now, "12500");
        collection("1", now, "2500.50");
        collection("1", before, "30000");
        collection("2", now, "9999");
        ActHome home = home();
        click(home, R.id.trCollectionwiseTargetAchievement);
        View screen = shownFragment(home).getView();
        waitFor("figures", () -> !text(screen, R.id.tvTarget).isEmpty());
        assertEquals("40000.00", text(screen, R.id.tvTarget));
        // The achieved figure is the month's sum shown with two decimals.
        assertEquals("15000.50", text(screen, R.id.tvAchieved));
        // 15000.50 / 40000 × 100 = 37.50125, shown rounded to two decimals with " %".
        assertEquals("37.50 %", text(screen, R.id.tvAchievedPercentage));

        ((Spinner) screen.findViewById(R.id.spinnerMonth)).setSelection(1);
        // Spinner position 1 is last month, and its target appearing shows that the reload has
        // finished.
        waitFor("last month", () -> text(screen, R.id.tvTarget).equals("30000.00"));
        assertEquals("30000.00", text(screen, R.id.tvAchieved));
        // 30000 collected against a 30000 target gives exactly 100.00 %.
        assertEquals("100.00 %", text(screen, R.id.tvAchievedPercentage));
    }

    private void target(LocalDate month, String amount) {
        // The month is stored as its number, 1 to 12, with the year beside it, both as text.
        JsonObject row = new JsonObject();
        row.addProperty("user_id", "1");
        row.addProperty("month", String.valueOf(month.getMonthValue()));
        row.addProperty("year", String.valueOf(month.getYear()));
        row.addProperty("target", amount);
        backend.table("collection_targets").add(row);
    }

    /** A stored collection, as submitPaymentDetails keeps it. */
    private void collection(String userId, LocalDate date, String amount) {
        JsonObject row = new JsonObject();
        // The id comes from the backend's next free collection_id, so seeded rows do not clash
        // with those the app adds.
        row.addProperty("collection_id", String.valueOf(backend.nextId("collections", "collection_id")));
        row.addProperty("user_id", userId);
        row.addProperty("outlet_id", "1");
        row.addProperty("date", date.toString());
        row.addProperty("amount", amount);
        backend.table("collections").add(row);
    }
}
