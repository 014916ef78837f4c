// The start command (see README): starts the backend stand-in, launches the app's launcher
// activity under Robolectric as Android's launcher would, and prints what the home screen shows.
// Run with: mvn test -Dtest=StartApp   (add -Dapp.user=<name> -Dapp.password=<password> to log in first)
package com.melberio.backend;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.making.Activity.ActHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0);
        ClassGlobal.Base_Url = backend.baseUrl();
        ClassGlobal.IMAGE_URL = backend.imageUrl();
        ClassGlobal.PDF_URL = backend.pdfUrl();
        System.out.println("Backend stand-in at " + backend.baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        launcher.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.getComponentName());
        ActHome home = Robolectric.buildActivity(ActHome.class, launcher).setup().get();
        String user = System.getProperty("app.user");
        if (user != null) {
            home.findViewById(R.id.tr_login).performClick();
            settle(300);
            ((EditText) home.findViewById(R.id.etUserName)).setText(user);
            ((EditText) home.findViewById(R.id.etPassword)).setText(System.getProperty("app.password", ""));
            home.findViewById(R.id.btnLogin).performClick();
            settle(2000);
            System.out.println("Login: " + ShadowToast.getTextOfLatestToast());
            home = Robolectric.buildActivity(ActHome.class, launcher).setup().get();
        }
        settle(2000);
        System.out.println("Drawer (" + ((TextView) home.findViewById(R.id.tv_navUserName)).getText() + ", "
                + ((TextView) home.findViewById(R.id.tvNavAppVersionNo)).getText() + "):");
        ViewGroup drawer = home.findViewById(R.id.nav_view); // closed, so invisible itself
        for (int i = 0; i < drawer.getChildCount(); i++) {
            printRows(drawer.getChildAt(i));
        }
        System.out.println("Bottom navigation shown: " + (home.findViewById(R.id.llBottomNavigationItems).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.bottom_navigation).getVisibility() == View.VISIBLE));
        android.webkit.WebView wvHome = home.findViewById(R.id.wvHome);
        String data = shadowOf(wvHome).getLastLoadData() == null ? "" : shadowOf(wvHome).getLastLoadData().data;
        System.out.println("Home page: " + new String(Base64.decode(data, Base64.DEFAULT)).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        backend.stop();
    }

    private static void printRows(View view) {
        if (view instanceof TableRow && view.getVisibility() == View.VISIBLE) {
            StringBuilder label = new StringBuilder();
            ViewGroup row = (ViewGroup) view;
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof TextView) {
                    label.append(((TextView) row.getChildAt(i)).getText());
                }
            }
            System.out.println("  - " + label);
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printRows(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
