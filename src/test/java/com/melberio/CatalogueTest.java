/*
 * Drives the home screen's drawer and bottom navigation against the test backend and checks what
 * each catalogue screen renders. Each screen's rows are read back as lists of visible texts. Most
 * tests then delete the backend's table rows and reopen the screen to check its "no records"
 * state. The helpers home, open and rows share one flow: stored login, tap, wait for data, then
 * force a layout so the list's rows exist as views.
 */
package com.melberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melberio.making.Activity.ActHome;
import com.melberio.making.Fragment.FragmentCategoryProduct;
import com.melberio.making.Fragment.FragmentFullScreenViewImage;
import com.melberio.making.Fragment.FragmentTestimonial;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The catalogue and information screens: products, crops, schemes, notifications, targets, dispatches, gallery, testimonials. */
public class CatalogueTest extends AppTestCase {

    /**
     * The first-run flags and the session are stored before the activity starts, so it comes up
     * logged in and past the first-run prompts.
     */
    private ActHome home(String userId) {
        firstRunDone();
        loggedInAs(userId, "User " + userId, "Employee");
        return startHome();
    }

    /** Taps the drawer row and waits for the screen's list, or its "no records" text. */
    private View open(ActHome home, int row) {
        click(home, row);
        // shownFragment runs the main looper first, so the fragment transaction started by the tap
        // has finished before its view is read.
        View root = shownFragment(home).getView();
        // Ready means either the empty text is visible or an adapter has been set; both happen
        // only after the server reply has been handled on the main thread.
        waitFor("the list", () -> root.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE
                || ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter() != null);
        return root;
    }

    /** The list's rows, each as the texts of its TextViews. */
    private List<List<String>> rows(View root) {
        RecyclerView rv = root.findViewById(R.id.recyclerView);
        // Measures and lays out the list at a fixed 1080 by 8000 size so the RecyclerView binds
        // its rows now. Only rows inside those 8000 pixels become children, which is enough for
        // the short lists these tests use.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(rv.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    private void texts(View v, List<String> out) {
        // Collects visible TextViews depth-first in layout order, so hidden fields never appear in
        // the expected lists. Buttons and other TextView subclasses are collected too.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Counts as empty only when the message is shown and the list is also hidden.
     */
    private boolean emptyShown(View root) {
        return root.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.recyclerView).getVisibility() == View.GONE;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private int served(String path) throws Exception {
        // Makes a real HTTP request to the image address the screen would load, so the test checks
        // that the referenced file is actually served.
        return ((HttpURLConnection) new URL(ClassGlobal.IMAGE_URL + path).openConnection()).getResponseCode();
    }

    /** The page of the pager at that position (pages lie side by side, one pager width apart). */
    private View page(ViewPager pager, int position) {
        // A page is found by its left edge: with a pager 1080 wide, position 2 is the child whose
        // left is 2160. Until the pager has created that page, an AssertionError is thrown.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) return pager.getChildAt(i);
        throw new AssertionError("no page " + position);
    }

    @Test
    public void productsShowOneTabPerCategoryWithItsProducts() throws Exception {
        ActHome home = home("1");
        click(home, R.id.tr_products);
        View root = shownFragment(home).getView();
        TabLayout tabs = root.findViewById(R.id.tabCategories);
        ViewPager pager = root.findViewById(R.id.vpCategories);
        // Waits for all three category tabs and at least one created page; the second tab, index
        // 1, is checked by its title.
        waitFor("tabs", () -> tabs.getTabCount() == 3 && pager.getChildCount() > 0);
        assertEquals("Insecticides", tabs.getTabAt(1).getText().toString());
        List<List<String>> fungicides = rows(page(pager, 0));
        assertEquals(2, fungicides.size());
        assertEquals(List.of("Melzeb M-45", "Broad-spectrum contact fungicide", "Mancozeb 75% WP"), fungicides.get(0));
        assertEquals(200, served("products/melzeb_m45.png"));
        tabs.getTabAt(2).select();
        // Selecting the third tab makes the pager create that page; the wait ends once three pages
        // are attached.
        waitFor("third page", () -> pager.getChildCount() == 3);
        assertEquals("Melgreen Humic", rows(page(pager, 2)).get(0).get(0));

        // Removing index 0 three times empties the three-entry table, because each removal shifts
        // the remaining entries down.
        backend.table("categories").remove(0);
        backend.table("categories").remove(0);
        backend.table("categories").remove(0);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navBottomProducts);
        Fragment next = shownFragment(home);
        assertTrue(next instanceof FragmentCategoryProduct);
        waitFor("no categories", () -> next.getView().findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((TabLayout) next.getView().findViewById(R.id.tabCategories)).getTabCount());
    }

    @Test
    public void cropsListTheSchedulesAndOpenTheirAttachment() throws Exception {
        ActHome home = home("1");
        View root = open(home, R.id.tr_crops);
        List<List<String>> rows = rows(root);
        assertEquals(List.of(List.of("Sugarcane"), List.of("Soybean"), List.of("Grapes")), rows);
        // Tapping the second row opens the full-screen image with that crop's path as its
        // argument.
        tap(((RecyclerView) root.findViewById(R.id.recyclerView)).getChildAt(1));
        Fragment image = shownFragment(home);
        assertTrue(image instanceof FragmentFullScreenViewImage);
        assertEquals("crop_schedule/soybean.png", image.getArguments().getString("imagePath"));
        assertEquals(200, served("crop_schedule/soybean.png"));

        // Entries are removed from the highest index down, so the indices still point at entries
        // that exist.
        backend.table("crop_schedules").remove(2);
        backend.table("crop_schedules").remove(1);
        backend.table("crop_schedules").remove(0);
        assertTrue(emptyShown(open(home, R.id.tr_crops)));
    }

    @Test
    public void schemesShowEachWithItsOutletAndDates() throws Exception {
        View root = open(home("1"), R.id.trSchemes);
        assertEquals(List.of(List.of("5% extra discount on orders above Rs 50,000", "All dealers", "2025-01-01 to 2025-03-31"),
                List.of("One 1 L Melgreen Humic free with every case of Melzeb M-45", "Shree Krishi Seva Kendra",
                        "2025-02-01 to 2025-02-28")), rows(root));
        assertEquals(200, served("schemes/rabi_scheme.png"));

        backend.table("schemes").remove(1);
        backend.table("schemes").remove(0);
        // A second home activity is started on the same stored session, and the screen is opened
        // from it.
        assertTrue(emptyShown(open(startHome(), R.id.trSchemes)));
    }

    @Test
    public void notificationsAreTheUsersOwnNewestFirst() {
        View root = open(home("1"), R.id.tr_notifications);
        List<List<String>> rows = rows(root);
        assertEquals(2, rows.size());
        assertEquals(List.of("Order dispatched", "Order ORD-0001 left with Shree Ganesh Transport, LR-45821.", "2025-01-12",
                "16:45:00"), rows.get(0));
        assertEquals("New scheme", rows.get(1).get(0));

        // home("3") overwrites the stored session with user 3, who has no notifications in the
        // backend.
        assertTrue(emptyShown(open(home("3"), R.id.tr_notifications)));
    }

    @Test
    public void targetAchievementShowsTheNewestMonthThenTheChosenOne() {
        View root = open(home("1"), R.id.trTargetAchievement);
        Spinner months = root.findViewById(R.id.spMonth);
        // The month spinner lists the newest month first and starts on it.
        assertEquals("February(2025)", months.getAdapter().getItem(0).toString());
        assertEquals("January(2025)", months.getAdapter().getItem(1).toString());
        assertEquals("Target: ₹ 30000", text(root, R.id.tvTarget));
        assertEquals("Achieved: ₹ 0", text(root, R.id.tvAchieved));
        assertEquals(2, rows(root).size());

        // Changing the month triggers a new fetch, so the test waits until the target text has
        // been replaced.
        months.setSelection(1);
        waitFor("January", () -> text(root, R.id.tvTarget).equals("Target: ₹ 50000"));
        assertEquals("Achieved: ₹ 40356", text(root, R.id.tvAchieved));
        // 50000 minus 40356 leaves 9644, and 40356 / 50000 gives 80.712 %, shown as 80.71. In the
        // first row, 23836 / 30000 gives 79.45 %.
        assertEquals("Pending: ₹ 9644", text(root, R.id.tvPending));
        assertEquals("Achievement: 80.71 %", text(root, R.id.tvPercentage));
        assertEquals(List.of("Melzeb M-45", "Target: ₹ 30000", "Achieved: ₹ 23836", "Achievement: 79.45 %"), rows(root).get(0));

        // For a user with no targets, only the empty text stays visible; the summary and the month
        // picker are hidden.
        View none = open(home("3"), R.id.trTargetAchievement);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.llTargetSummary).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.spMonth).getVisibility());
    }

    /**
     * Builds one order with a single line. fld_emp_id is always "1", so the order belongs to user
     * 1's figures.
     */
    private JsonObject order(String id, String date, String status, String productId, String amount) {
        return JsonParser.parseString("{\"fld_order_id\":\"" + id + "\",\"fld_emp_id\":\"1\",\"fld_order_date\":\"" + date
                + "\",\"fld_status\":\"" + status + "\",\"fld_total_qty\":\"10\",\"orderDetails\":[{\"fld_product_id\":\""
                + productId + "\",\"fld_product_amt\":\"" + amount + "\"}]}").getAsJsonObject();
    }

    @Test
    public void achievementCountsTheMonthsOrdersThatAreNotCancelled() {
        JsonArray orders = backend.table("orders");
        // Two January orders in different date formats (1000 and 448), one January order with
        // status 3 (5000) and one February order (700) are added.
        orders.add(order("3", "20-01-2025", "0", "2", "1000.00"));
        orders.add(order("4", "2025-01-21 11:00:00", "1", "2", "448.00"));
        orders.add(order("5", "2025-01-22", "3", "2", "5000.00"));
        orders.add(order("6", "2025-02-01", "0", "2", "700.00"));
        View root = open(home("1"), R.id.trTargetAchievement);
        ((Spinner) root.findViewById(R.id.spMonth)).setSelection(1);
        waitFor("January", () -> text(root, R.id.tvTarget).equals("Target: ₹ 50000"));
        assertEquals(List.of("Hexamel 5 SC", "Target: ₹ 10000", "Achieved: ₹ 9000", "Achievement: 90.00 %"), rows(root).get(1));
        // 40356 + 1000 + 448 = 41804, so only the two January orders were counted. The status-3
        // order and the February order were left out.
        assertEquals("Achieved: ₹ 41804", text(root, R.id.tvAchieved));
    }

    @Test
    public void dispatchesShowTheUsersDispatchedOrdersWithTheirLines() {
        View root = open(home("1"), R.id.trDispatchList);
        assertEquals(List.of(List.of("Order ORD-0001, 2025-01-10", "Shree Krishi Seva Kendra",
                "Shree Ganesh Transport (Road), 2025-01-12", "LR No: LR-45821", "Total quantity: 80",
                "Melzeb M-45 [500 g]: 40", "Hexamel 5 SC [250 ml]: 40")), rows(root));

        // User 3 has no dispatches, so the screen shows its empty state.
        assertTrue(emptyShown(open(home("3"), R.id.trDispatchList)));
    }

    @Test
    public void galleryShowsTheOrganisationsImages() throws Exception {
        View root = open(home("1"), R.id.tr_gallery);
        assertEquals(List.of(List.of("Farmer meet, Shiroli"), List.of("Field demonstration, Miraj"),
                List.of("Dealer conference 2024")), rows(root));
        assertEquals(200, served("gallery/farmer_meet.png"));

        backend.table("gallery").remove(2);
        backend.table("gallery").remove(1);
        backend.table("gallery").remove(0);
        assertTrue(emptyShown(open(startHome(), R.id.tr_gallery)));
    }

    /** ActHome always hides the row, so the screen is opened the way the row's handler does. */
    private View openTestimonials(ActHome home) {
        // commitNow runs the transaction at once, and each call replaces the screen with a new
        // fragment that fetches the list again.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentTestimonial()).commitNow();
        View root = shownFragment(home).getView();
        waitFor("testimonials", () -> root.findViewById(R.id.tvEmpty).getVisibility() == View.VISIBLE
                || ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter() != null);
        return root;
    }

    @Test
    public void testimonialsListWhoSaidWhat() {
        ActHome home = home("1");
        List<List<String>> rows = rows(openTestimonials(home));
        assertEquals(2, rows.size());
        assertEquals(List.of("Sanjay Jadhav", "Shiroli", "Melzeb M-45 kept my grapes free of downy mildew all season."), rows.get(0));

        backend.table("testimonials").remove(1);
        backend.table("testimonials").remove(0);
        // The same home activity is reused; the new fragment sees the emptied table.
        assertTrue(emptyShown(openTestimonials(home)));
    }

    @Test
    public void aScreenWhoseServerIsDownSaysSo() {
        ActHome home = home("1");
        // The backend is stopped before the tap, so the screen's request fails and the test waits
        // for the error message toast.
        backend.stop();
        click(home, R.id.trSchemes);
        waitFor("error", () -> app.getString(R.string.error_message).equals(ShadowToast.getTextOfLatestToast()));
    }
}
