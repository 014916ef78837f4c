package com.melberio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.agrocrm.gorurabiotech.camera.PhotoActivity;
import com.melberio.backend.Backend;
import com.melberio.location.MyLocationService;
import com.melberio.making.Activity.ActHome;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend stand-in, started on a free port, with the
 * app's server addresses pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Backend backend;
    protected Application app;

    @Before
    public void startBackend() {
        backend = Backend.start(0);
        ClassGlobal.Base_Url = backend.baseUrl();
        ClassGlobal.IMAGE_URL = backend.imageUrl();
        ClassGlobal.PDF_URL = backend.pdfUrl();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        ActHome.Flag = 0;
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.melberio.com.squareup.picasso");
        MyLocationService service = Robolectric.setupService(MyLocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MyLocationService.class),
                new ComponentName(app, MyLocationService.class), service.onBind(null));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The session FragmentLogin stores for a user, as the server returned it. */
    protected void loggedInAs(String userId, String userName, String userType) {
        app.getSharedPreferences("melbeRio", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("user_name", userName).putString("user_type", userType)
                .putInt("locationTryTimeout", 30).putBoolean("is_login", true).commit();
    }

    /** The state a punch IN of today leaves (prefs isAttend and attend_date). */
    protected void punchedInToday() {
        app.getSharedPreferences("melbeRio", Context.MODE_PRIVATE).edit().putBoolean("isAttend", true)
                .putString("attend_date", com.melberio.utils.DateTimeUtils.getCurrentDate("dd-MM-yyyy")).commit();
    }

    /** Marks the first-run guide and location prompt as seen, so they stay out of the way. */
    protected void firstRunDone() {
        com.melberio.utils.SharedPreferencesGlobal prefs = com.melberio.utils.SharedPreferencesGlobal.getInstance(app);
        prefs.setIsUserguidelinedataShown(true);
        prefs.setIsUserglocationPermission(true);
    }

    /** Launches the home screen as the launcher does. */
    protected ActivityController<ActHome> launchHome(Intent intent) {
        return Robolectric.buildActivity(ActHome.class, intent).setup();
    }

    protected ActHome startHome() {
        return launchHome(new Intent(app, ActHome.class)).get();
    }

    /**
     * Runs the main looper until the condition holds (network replies arrive on other threads),
     * moving the app's clock on with the real one, so its delayed work runs too.
     */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Turns the GPS on and gives Android's LocationManager a fix, delivered to its listeners. */
    protected void deviceAt(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** A tap, and what the main thread does with it (dialog buttons answer through a Handler). */
    protected void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected Fragment shownFragment(ActHome home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected String pref(String key) {
        return String.valueOf(app.getSharedPreferences("melbeRio", Context.MODE_PRIVATE).getAll().get(key));
    }

    /** Answers the camera with the stand-in's picture. */
    protected void takeSelfie(ActHome home) {
        Dialog selfie = latestDialog();
        tap(selfie.findViewById(R.id.btnSubmit));
        assertEquals("Please take selfie..!", ShadowToast.getTextOfLatestToast());
        tap(selfie.findViewById(R.id.ivSelfieImage));
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PhotoActivity.class.getName(), camera.getComponent().getClassName());
        Activity photo = Robolectric.buildActivity(PhotoActivity.class, camera).setup().get();
        shadowOf(home).receiveResult(camera, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        waitFor("selfie", () -> ActHome.isSelfieTaken);
        tap(selfie.findViewById(R.id.btnSubmit));
    }

    protected void punch(ActHome home, String question) {
        click(home, R.id.tr_in_out);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(confirm).getMessage().toString());
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        takeSelfie(home);
        deviceAt(16.7050, 74.2433);
    }
}
