/*
 * Drives the home screen end to end against the test backend. Each test starts the home activity
 * through the shared base helpers and acts on its drawer rows, dialogs and web views. It then
 * checks shared preferences, toasts, backend tables and the local location table. Session state
 * comes either from a real login through the login fragment or directly from loggedInAs, and
 * firstRunDone keeps the first-run guide and location prompt out of tests that don't exercise
 * them. Asynchronous work is awaited with waitFor conditions, not fixed sleeps.
 */
package com.melberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melberio.database.location.LocationRepository;
import com.melberio.making.Activity.ActHome;
import com.melberio.making.Fragment.FragmentAboutUS;
import com.melberio.making.Fragment.FragmentContactUs;
import com.melberio.making.Fragment.FragmentLogin;
import com.melberio.making.Fragment.FragmentNotifications;
import com.melberio.utils.CommonUtil;
import com.melberio.utils.SharedPreferencesGlobal;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs ActHome runs itself. */
public class HomeTest extends AppTestCase {

    /**
     * Pages may be loaded with a base URL or as plain data. The base-URL record is checked first;
     * otherwise the last loadData payload is Base64-decoded with flags 0 (Base64.DEFAULT). If the
     * web view was never loaded, the fallback dereferences an empty record, so callers read only
     * after a load has been awaited.
     */
    private String loadedHtml(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL() != null
                ? shadowOf(webView).getLastLoadDataWithBaseURL().data
                : new String(android.util.Base64.decode(shadowOf(webView).getLastLoadData().data, 0));
    }

    @Test
    public void loggedOutStartShowsPublicMenuAndCachesTheHomePage() {
        // No session is set, so the drawer shows the logged-out layout: a LOGIN label, the
        // employee-only rows hidden and the products row visible.
        ActHome home = startHome();
        assertEquals("LOGIN", ((TextView) home.findViewById(R.id.tv_login)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.tr_farmer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tr_in_out).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llBottomNavigationItems).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tr_products).getVisibility());
        // The HTML check holds only once the home page has been fetched and written to
        // preferences, so the test waits on the preference before reading the web view.
        waitFor("home page", () -> !SharedPreferencesGlobal.getInstance(app).getHomeData().isEmpty());
        assertTrue(loadedHtml(home.findViewById(R.id.wvHome)).contains("read_more"));

        // With the backend stopped, the second start can only show the page from what the first
        // start stored.
        backend.stop();
        ActHome next = startHome();
        assertTrue(loadedHtml(next.findViewById(R.id.wvHome)).contains("read_more"));
    }

    /**
     * Opens the login fragment from the drawer and submits the credentials. It returns without
     * waiting, so each caller waits for its own outcome: the activity finishing, or a toast.
     */
    private ActHome login(String user, String password) {
        ActHome home = startHome();
        click(home, R.id.tr_login);
        assertTrue(shownFragment(home) instanceof FragmentLogin);
        ((EditText) home.findViewById(R.id.etUserName)).setText(user);
        ((EditText) home.findViewById(R.id.etPassword)).setText(password);
        click(home, R.id.btnLogin);
        return home;
    }

    @Test
    public void loginAsUserGivesTheEmployeeMenu() {
        firstRunDone();
        ActHome home = login("ravi patil", "ravi123");
        // A successful login finishes this activity, so isFinishing signals that the preferences
        // checked below have been written.
        waitFor("login", () -> home.isFinishing());
        assertEquals("1", pref("user_id"));
        assertEquals("Ravi Patil", pref("user_name"));
        assertEquals("true", pref("is_login"));
        assertEquals("Employee", pref("user_type"));
        // The login reply also carries the location retry timeout, which is stored as a string.
        assertEquals("30", pref("locationTryTimeout"));

        // The drawer is built at start, so a fresh activity is needed to see the logged-in layout.
        ActHome next = startHome();
        assertEquals("LOGOUT", ((TextView) next.findViewById(R.id.tv_login)).getText().toString());
        assertEquals(View.VISIBLE, next.findViewById(R.id.tr_in_out).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.llBottomNavigationItems).getVisibility());
        // An employee gets punching and the bottom navigation, but not the locations row.
        assertEquals(View.GONE, next.findViewById(R.id.trLocations).getVisibility());
    }

    @Test
    public void loginAsAdminGivesTheAdminMenu() {
        ActHome home = login("admin", "admin123");
        waitFor("login", () -> home.isFinishing());
        ActHome next = startHome();
        // The admin role swaps the rows: locations is shown, while punching and the user guide row
        // with its divider are hidden.
        assertEquals(View.VISIBLE, next.findViewById(R.id.trLocations).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.tr_in_out).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.trUserGuide).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.viewGuide).getVisibility());
    }

    @Test
    public void wrongPasswordIsRefused() {
        ActHome home = login("admin", "wrong");
        // A refusal shows only a toast and leaves the activity open. For an unset key, pref reads
        // back the string null, so is_login stays unset.
        waitFor("refusal", () -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(home.isFinishing());
        assertEquals("null", pref("is_login"));
    }

    @Test
    public void logoutClearsTheSession() {
        firstRunDone();
        loggedInAs("1", "Ravi Patil", "Employee");
        ActHome home = startHome();
        click(home, R.id.tr_login);
        // When logged in, the same drawer row logs out, but only after this confirmation; the
        // positive button performs it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to logout?", shadowOf(dialog).getMessage().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Logging out clears the stored user id and finishes the activity.
        assertEquals("null", pref("user_id"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void firstRunShowsTheGuideThenTheLocationPrompt() {
        // Without firstRunDone, starting the home opens both the user-guide alert and the location
        // prompt dialog.
        loggedInAs("1", "Ravi Patil", "Employee");
        ActHome home = startHome();
        // The guide alert is captured before the prompt is handled. Its web view fills
        // asynchronously and is checked later.
        WebView firstGuide = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wvUserGuide);
        Dialog prompt = latestDialog();
        // Accepting the prompt records the location permission flag and closes the prompt. The
        // guide is recorded as shown as well.
        tap(prompt.findViewById(R.id.txtPermission));
        assertTrue(SharedPreferencesGlobal.getInstance(app).getIsUserglocationPermission());
        assertFalse(prompt.isShowing());
        assertTrue(SharedPreferencesGlobal.getInstance(app).getIsUserguidelinedataShown());

        waitFor("guide text", () -> shadowOf(firstGuide).getLastLoadData() != null);
        assertTrue(loadedHtml(firstGuide).contains("IN PUNCH"));
        // The drawer's user-guide row opens a new guide alert, whose web view already holds the
        // text when checked without waiting.
        click(home, R.id.trUserGuide);
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loadedHtml(guide.findViewById(R.id.wvUserGuide)).contains("IN PUNCH"));
    }

    @Test
    public void punchInThenOut() {
        firstRunDone();
        loggedInAs("1", "Ravi Patil", "Employee");
        // Gives the device the location fix that the punch records.
        deviceAt(16.7000, 74.2400);
        ActHome home = startHome();
        punch(home, "Are you sure you want to In?");
        waitFor("punch in", () -> "Punched In Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("true", pref("isAttend"));
        assertEquals("OUT PUNCH", ((TextView) home.findViewById(R.id.tv_in_out)).getText().toString());
        // After punching in, the row label flips to OUT PUNCH and the pin control appears.
        assertEquals(View.VISIBLE, home.findViewById(R.id.pinLayout).getVisibility());
        JsonObject row = backend.find("attendance", "user_id", "1");
        // The backend attendance row for user 1 carries an in_image field.
        assertNotNull(row.get("in_image"));

        // A fresh start still shows the pin control, so the punched-in state outlives the
        // activity.
        ActHome next = startHome();
        assertEquals(View.VISIBLE, next.findViewById(R.id.pinLayout).getVisibility());
        LocationRepository route = new LocationRepository(app);
        // Tracking is detected by growth of the local location table. Moving the device to a new
        // fix must add rows beyond the count taken here.
        int stored = route.getAll().size();
        deviceAt(16.7060, 74.2440);
        waitFor("tracking", () -> route.getAll().size() > stored);
        punch(next, "Are you sure you want to Out?");
        waitFor("punch out", () -> "Punched Out Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("false", pref("isAttend"));
        // Punching out fills out_time in the same attendance row.
        assertFalse(backend.find("attendance", "user_id", "1").get("out_time").isJsonNull());
    }

    @Test
    public void pinCurrentLocationWithARemark() {
        firstRunDone();
        loggedInAs("1", "Ravi Patil", "Employee");
        // Rather than punching in, the test seeds today's open attendance row with daily_tran_id
        // 7, so the pin's link to that row can be checked.
        JsonObject open = new JsonObject();
        open.addProperty("daily_tran_id", "7");
        open.addProperty("user_id", "1");
        open.addProperty("date", java.time.LocalDate.now().toString());
        backend.table("attendance").add(open);
        punchedInToday();
        deviceAt(16.7100, 74.2500);
        ActHome home = startHome();
        // Pinning asks for confirmation first; a remark dialog follows, and its Submit sends the
        // pin.
        click(home, R.id.ivPinLocation);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        Dialog remark = latestDialog();
        ((EditText) remark.findViewById(R.id.etRemark)).setText("Met dealer at Shiroli");
        tap(remark.findViewById(R.id.btnSubmit));
        // The toast text is matched exactly, spacing included.
        waitFor("pin", () -> "Pin  Successfully".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject pin = backend.find("pins", "user_id", "1");
        assertEquals("Met dealer at Shiroli", pin.get("remark").getAsString());
        assertEquals("7", pin.get("daily_tran_id").getAsString());
        // The pin carries the device latitude, so 16.7100 reads back as 16.71.
        assertEquals("16.71", pin.get("latitude").getAsString());
    }

    @Test
    public void storedLocationsAreUploadedThenRemoved() {
        firstRunDone();
        loggedInAs("1", "Ravi Patil", "Employee");
        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(16.7);
        fix.setLongitude(74.24);
        // Two identical fixes are stored locally. They stay separate rows, as the backend count of
        // 2 shows.
        CommonUtil.saveLocationInDb(app, fix);
        CommonUtil.saveLocationInDb(app, fix);
        startHome();
        LocationRepository repository = new LocationRepository(app);
        // Starting the home uploads the stored rows. The local table emptying marks the end of the
        // upload, and the backend then holds both rows, tagged with the logged-in user id.
        waitFor("upload", () -> repository.getAll().isEmpty());
        assertEquals(2, backend.table("locations").size());
        assertEquals("1", backend.table("locations").get(0).getAsJsonObject().get("userId").getAsString());
    }

    @Test
    public void aboutUsAndContactUsShowTheOrganisation() {
        ActHome home = startHome();
        // Organisation data is fetched into preferences at start, so the test waits for it before
        // opening either screen.
        waitFor("organisation", () -> !SharedPreferencesGlobal.getInstance(app).getAboutUsData().isEmpty());
        click(home, R.id.tr_about_us);
        assertTrue(shownFragment(home) instanceof FragmentAboutUS);
        assertTrue(loadedHtml(home.findViewById(R.id.wvAboutUs)).contains("About us"));
        click(home, R.id.tr_contactus);
        assertTrue(shownFragment(home) instanceof FragmentContactUs);
        assertEquals("Melberio Agro Pvt. Ltd.", ((TextView) home.findViewById(R.id.tvOrganizationName)).getText().toString());
        assertEquals("info@melberio.example", ((TextView) home.findViewById(R.id.tvOrganizationEmail)).getText().toString());
    }

    @Test
    public void notificationLinkOpensTheNotifications() {
        // Started with the fromNotifications extra, the home opens straight on the notifications
        // fragment. launchHome returns the controller, and get() returns the activity.
        ActHome home = launchHome(new Intent(app, ActHome.class).putExtra("fromNotifications", true)).get();
        assertTrue(shownFragment(home) instanceof FragmentNotifications);
    }

    @Test
    public void punchWithTheGpsOffPointsToTheSettings() {
        firstRunDone();
        loggedInAs("1", "Ravi Patil", "Employee");
        ActHome home = startHome();
        // With the GPS provider turned off on the shadowed location manager, the punch row asks to
        // enable GPS instead of punching.
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        click(home, R.id.tr_in_out);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your GPS seems to be disabled, do you want to enable it?", shadowOf(dialog).getMessage().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Yes starts the system location-source settings screen, which is seen as the next started
        // activity.
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }
}
