/*
 * Runs the home screen and sends every attendance upload through add_in_out_details, with status 1
 * for in, 2 for out and 3 for a pinned position. A punch starts with a selfie from PhotoActivity.
 * submitForm then lets the first MyLocationHelper update store the position and upload it. A pin
 * starts with a remark. callAddInOutFunction then lets the next location broadcast upload it,
 * while showDialog retries getLocation on a timer. On success the stored attendance flag, date and
 * last coordinates change and the activity relaunches to rebuild its menu from preferences. Static
 * fields such as Flag, imageStoragePath and isSelfieTaken carry state across dialogs, results and
 * onRestart.
 */
package com.melberio.making.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.agrocrm.gorurabiotech.camera.PhotoActivity;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.melberio.ClassGlobal;
import com.melberio.R;
import com.melberio.database.location.LocationRepository;
import com.melberio.database.location.MyLocation;
import com.melberio.location.MyLocationService;
import com.melberio.location.UpdateBackgroundLocation;
import com.melberio.location.UpdateGPSStatus;
import com.melberio.making.Fragment.FragmentAboutUS;
import com.melberio.making.Fragment.FragmentCategoryProduct;
import com.melberio.making.Fragment.FragmentCollectionDetails;
import com.melberio.making.Fragment.FragmentCollectionTargetAchievement;
import com.melberio.making.Fragment.FragmentCollectionWiseForm;
import com.melberio.making.Fragment.FragmentContactUs;
import com.melberio.making.Fragment.FragmentCrops;
import com.melberio.making.Fragment.FragmentDealerRegistration;
import com.melberio.making.Fragment.FragmentDispatchOrderWise;
import com.melberio.making.Fragment.FragmentEditFarmer;
import com.melberio.making.Fragment.FragmentEnquiry;
import com.melberio.making.Fragment.FragmentExpenseList;
import com.melberio.making.Fragment.FragmentExpenseMaster;
import com.melberio.making.Fragment.FragmentGallery;
import com.melberio.making.Fragment.FragmentLeave;
import com.melberio.making.Fragment.FragmentLeaveList;
import com.melberio.making.Fragment.FragmentLocationRoutes;
import com.melberio.making.Fragment.FragmentLogin;
import com.melberio.making.Fragment.FragmentNotifications;
import com.melberio.making.Fragment.FragmentOrderHistory;
import com.melberio.making.Fragment.FragmentPinLocation;
import com.melberio.making.Fragment.FragmentPlaceOrderAddProducts;
import com.melberio.making.Fragment.FragmentSchemes;
import com.melberio.making.Fragment.FragmentStockSubmitStock;
import com.melberio.making.Fragment.FragmentTargetAchievement;
import com.melberio.making.Fragment.FragmentTestimonial;
import com.melberio.model.BaseRetroResponse;
import com.melberio.utils.App;
import com.melberio.utils.BatteryUtils;
import com.melberio.utils.CameraUtils;
import com.melberio.utils.ClassConnectionDetector;
import com.melberio.utils.CommonUtil;
import com.melberio.utils.FileUtils;
import com.melberio.utils.GPSTracker;
import com.melberio.utils.GetLocationUsingGoogleApi;
import com.melberio.utils.GpsEnabledReceiver;
import com.melberio.utils.MyLocationHelper;
import com.melberio.utils.MyRetrofit;
import com.melberio.utils.NetworkUtils;
import com.melberio.utils.SharedPreferencesGlobal;
import com.melberio.utils.UpdateMobileInfo;
import com.melberio.utils.Utilities;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen. It hosts the side drawer and the bottom navigation and swaps fragments into
 * R.id.content_frame. It also runs the IN/OUT punch flow (selfie, then one location fix, then
 * upload) and the "pin current location" flow, and keeps the attendance flags in the
 * "melbeRio" preferences file.
 */
public class ActHome extends AppCompatActivity implements LocationRepository.SetLocations, MyLocationHelper.LocationUpdateListener {
    /**
     * Static, so any class can reach these views without an ActHome reference. Each new ActHome
     * instance overwrites them in onCreate, and relaunches are frequent: the home item, logout and
     * every successful upload start a fresh instance.
     */
    public static DrawerLayout drawer;
    public static ImageView ivMenu;
    public static LinearLayout llBottomNavigationItems, llHeader;
    /**
     * Last position read by getLocation. Both stay 0 until a location is available, and 0 in
     * either one is treated as no position. UpdateMobileInfo and the showDialog retry read these
     * fields, while an upload uses the coordinates passed to it instead.
     */
    double latitude, longitude;
    float fontSize;
    private ProgressDialog dialog;
    /**
     * Delay for showDialog, counted in steps of 100 ms. The default of 30 from preferences gives a
     * wait of 3000 ms before the dialog falls back to getLocation.
     */
    int locationTryTimeout;
    ClassConnectionDetector cd;
    /**
     * Shared by onPostCreate and showDialog, each of which replaces both. The broadcast receiver
     * removes whichever runnable is current, so a broadcast that arrives in time cancels the
     * pending fallback.
     */
    private Handler pdCanceller;
    private Runnable progressRunnable;
    /**
     * Recreated by getLocation whenever it cannot report a location or returns null. The GPS
     * prompts in the click handlers call enableGps on whichever instance is current.
     */
    public static GetLocationUsingGoogleApi getLocationUsingGoogleApi;
    String user_name, user_type;
    String user_id, attend_date;
    /**
     * isAttend mirrors the stored attendance flag, and each click handler rereads it from
     * preferences before use, since an upload changes the stored value. It only counts as an open
     * in punch when attend_date also equals today's currentDate.
     */
    boolean isFarmer, is_login, isAttend;
    Utilities utilities;

    /**
     * Request codes for the media read permissions, which CheckPermission asks for one at a time.
     * No result handler here acts on them.
     */
    private static final int REQUEST_STORAGE_IMAGES = 3;
    private static final int REQUEST_STORAGE_VIDEO = 4;
    /**
     * Tags the in-app update flow from checkUpdate. onActivityResult starts the check again
     * whenever this flow returns anything other than RESULT_OK.
     */
    private static final int MY_REQUEST_CODE = 5001;

    TableRow trAddStock, trCollectionDetails, trCollectionWiseForm, trCollectionwiseTargetAchievement, tr_home, tr_products, tr_login, tr_dealer_enquiry, tr_farmer, tr_expenses_list, tr_expenses_master, tr_crops, tr_in_out,
            tr_about_us, tr_notifications, trLocations, trEnquiry, trSalesOrder, trOrderHistory, trTestimonial, trUserGuide, trSchemes, tr_contactus, tr_gallery,
            trLeaveList, trLeave, trTargetAchievement, trDispatchList;
    View view_home, viewRout, view_about_us, view_notifications, view_in_out, view_farmer, view_expenses_master, view_dealer_enquiry, view_expenses_list, viewSalesOrder, viewOrderHistory, viewSchemes,
            viewGallery, viewAddStock, viewTestimonial, view_rout, viewLeaveList, viewLeave, viewTargetAchievement, viewDispatchList, viewGuide, view_contactus,
            viewCollectionDetails, viewCollectionWiseForm, viewCollectionwiseTargetAchievement;

    TextView tv_login, tv_in_out, txtPermission, txtNoThanks;
    BottomNavigationViewEx bottomNavigationViewEx;
    public static ImageView ivSelfieImage, ivPinLocation;
    /**
     * Request code of captureImage. Its result goes through Luban compression in onActivityResult,
     * while REQ_INOUT_PHOTO results from PhotoActivity go through Compressor.
     */
    private final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * compressedImageFile is the file the camera app writes into for captureImage, and it is the
     * input to Luban. compressedSelfieImage is the compressed copy of the PhotoActivity image that
     * updatePunchDialogView shows and marks for upload.
     */
    File compressedImageFile, compressedSelfieImage;
    TextView tvStartingClosingKmTitle;
    Button btnSubmit, btnCancel;
    /**
     * Holds whichever custom dialog opened last: the first-run location page, the selfie dialog or
     * the pin remark dialog. Each opener overwrites it, and the buttons dismiss through this
     * field.
     */
    public static Dialog popup_dialog;
    /**
     * First set to the bare extension, then overwritten with the full multipart file name that
     * add_in_out_details builds.
     */
    public static String file_extension;
    /**
     * Request code for PhotoActivity. onActivityResult expects its result intent to carry the
     * image Uri under the com.melberio.IMAGE_URI extra.
     */
    private static final int REQ_INOUT_PHOTO = 123;
    WebView wvHome, wvUserGuide;
    private FrameLayout pinLayout;
    /**
     * Code of the batch request made by allowPermissions. Of these three codes only
     * REQUEST_ID_LOC_PERMISSIONS is handled in onRequestPermissionsResult, where a grant of its
     * first permission binds the location service.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public static final int REQUEST_ID_LOC_PERMISSIONS = 2;
    public static final int REQUEST_ID_LOC_PERMISSIONS_FOR_PRODUCT = 3;

    /**
     * Set only by the pin button. When true, add_in_out_details sends status 3 with no photo and
     * leaves the stored attendance flag and date unchanged.
     */
    public boolean doSendCurrentLocation = false;
    private int msg;
    /**
     * Today as dd-MM-yyyy, computed once in onCreate. It is compared with attend_date, which
     * successful uploads store in the same format.
     */
    String currentDate = "";
    /**
     * Armed by refreshLocation and consumed by the broadcast receiver, so one pin request produces
     * at most one upload however many broadcasts follow.
     */
    boolean callAddInOutFunction = false;
    File file;
    /**
     * Rebuilt on every upload. It stays null for status 3 or when no image path is set, and it is
     * handed to Retrofit as it is.
     */
    MultipartBody.Part cameraSelfieImageUpload = null;
    /**
     * Path of the image that add_in_out_details attaches as the punch photo. The camera result and
     * updatePunchDialogView set it. Being static, it is shared by every ActHome instance.
     */
    public static String imageStoragePath = "";
    /**
     * Gate for the selfie dialog's Submit button. It is reset to false when the dialog opens or is
     * cancelled, and set to true once a compressed image has been shown.
     */
    public static boolean isSelfieTaken;
    /**
     * Supplies separate network and GPS coordinates that go into the upload next to the position
     * chosen for the punch.
     */
    public static GPSTracker gpsTracker;
    EditText etRemark;
    /**
     * Identifier sent with batched locations and to UpdateBackgroundLocation. It is loaded from
     * preferences in onCreate and, after a successful upload, replaced by the text after the first
     * dash of the result.
     */
    String dailyTranId;
    /**
     * Sent as pinRemark with every upload. Only the pin dialog fills it, so on a fresh instance it
     * is empty for punches.
     */
    String pinRemark = "";
    /**
     * Request code passed to openPinLocationFragment, which hands it to enableGps when GPS is off.
     */
    public static final int REQUEST_ID = 111;
    /**
     * Armed by the selfie dialog's Submit and consumed by the first update in
     * locationUpdateListener, so one Submit causes one upload even if more updates follow.
     */
    boolean submitForm = false;
    /**
     * Read by onRestart. At 0 the activity relaunches itself when it returns from being stopped;
     * at 1 the current screen stays. Menu handlers set it per destination, the selfie and pin
     * dialogs set 1, and selfie Cancel sets it back to 0.
     */
    public static int Flag = 0;

    /**
     * Completes the pin flow. It receives broadcasts registered under ClassGlobal.BROADCAST_NAME
     * in refreshLocation and turns their latitude and longitude extras into an upload. Missing
     * extras default to 0.0, so a broadcast without coordinates still uploads zeros.
     */
    BroadcastReceiver localBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // Cancels the pending showDialog or onPostCreate runnable, whichever was posted
                // last, so the timed fallback does not run after a position has arrived.
                if (progressRunnable != null && pdCanceller != null) {
                    pdCanceller.removeCallbacks(progressRunnable);
                }

                // Only an armed request uploads. The flag is cleared in both branches, so a second
                // broadcast for the same request is ignored.
                if (callAddInOutFunction) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    add_in_out_details(
                            intent.getDoubleExtra("latitude", 0.0),
                            intent.getDoubleExtra("longitude", 0.0));
                    callAddInOutFunction = false;
                } else {
                    callAddInOutFunction = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * gpsEnabledReceiver is registered in onCreate and unregistered in onDestroy. locationHelper
     * is created by locationHelp early in onCreate, before any dialog can call
     * requestLocationUpdate on it.
     */
    private GpsEnabledReceiver gpsEnabledReceiver;
    private MyLocationHelper locationHelper;

    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected. Null means
     * no live binding, so callers fall back to getBackgroundLocation. mBound guards the
     * unbindService call in onStop.
     */
    private MyLocationService myLocationService;

    private boolean mBound = false;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Unbinds only once onServiceConnected has set mBound, because unbindService on a connection
     * that is not registered throws IllegalArgumentException.
     */
    @Override
    protected void onStop() {
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    /**
     * Binds MyLocationService with BIND_AUTO_CREATE, which creates the service if needed. Location
     * updates start only later, in onServiceConnected. The first bind needs both fine and coarse
     * permission. The second needs background permission on API levels up to Q. When neither
     * holds, nothing is bound.
     */
    private void getBackgroundLocation() {
        if (ContextCompat.checkSelfPermission(ActHome.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ActHome.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            bindService(new Intent(this, MyLocationService.class),
                    mServiceConnection, BIND_AUTO_CREATE);
        }
        if (ContextCompat.checkSelfPermission(ActHome.this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            bindService(new Intent(this, MyLocationService.class),
                    mServiceConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Precondition: the connection must currently be bound, or unbindService throws
     * IllegalArgumentException. Unlike onStop, it leaves mBound unchanged.
     */
    private void stopBackgroundLocation() {
        unbindService(mServiceConnection);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Updates start only here, after the binding completes, so a bind call alone does not
            // begin tracking. mBound becomes true at the same moment the service reference becomes
            // usable.
            MyLocationService.LocalBinder binder = (MyLocationService.LocalBinder) service;
            myLocationService = binder.getService();
            myLocationService.requestLocationUpdates();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the connection to the service is lost, for example when its process dies.
            // It stops updates on the old reference and clears mBound, so onStop does not unbind a
            // dead connection.
            if (myLocationService != null) {
                myLocationService.removeLocationUpdates();
            }
            myLocationService = null;
            mBound = false;
        }
    };


    private AppUpdateManager mAppUpdateManager;
    private static final int RC_APP_UPDATE = 110;
    /**
     * Removes itself from mAppUpdateManager once an install reports INSTALLED, and only when that
     * field is set.
     */
    InstallStateUpdatedListener installStateUpdatedListener= new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState installState) {
            if (installState.installStatus() == InstallStatus.INSTALLED && mAppUpdateManager != null) {
                mAppUpdateManager.unregisterListener(installStateUpdatedListener);
            }
        }
    };

    /**
     * Wraps a string as a text/plain part for the field map that addInoutDetails sends alongside
     * the photo part.
     */
    public static RequestBody toRequestBody(String value){
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
    /**
     * Work happens in this order: permission requests, location helper, receivers, stored user
     * state, location sources, views, cached home page, attendance state, click handlers, then
     * menu visibility per role. The attendance check relies on isAttend and attend_date having
     * been read above it, and the menu block needs every row view looked up first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xml_home);

        // Asked with its own code 1245, apart from the batch in allowPermissions, which asks again
        // for READ_PHONE_STATE if it is still not granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1245);
        }
        // locationHelp must run before any selfie Submit, because that handler calls
        // requestLocationUpdate on locationHelper without a null check.
        requestNotificationPermission();
        CheckPermission();
        locationHelp();
        cd = new ClassConnectionDetector(ActHome.this);
        // Every back stack change looks up the fragment in content_frame and passes it to
        // updateActionBarTitle. An empty frame is skipped.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                if (null != fragment) {
                    updateActionBarTitle(fragment);
                }
            }
        });

        // One receiver covers connectivity, GPS provider, user-background and screen on/off
        // broadcasts. It stays registered until onDestroy.
        gpsEnabledReceiver = new GpsEnabledReceiver();
        IntentFilter filterConnection = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filterConnection.addAction(LocationManager.PROVIDERS_CHANGED_ACTION); //for gps status change
        filterConnection.addAction(Intent.ACTION_USER_BACKGROUND);
        filterConnection.addAction(Intent.ACTION_SCREEN_ON);
        filterConnection.addAction(Intent.ACTION_SCREEN_OFF);

        // From API 26 the exported flag is passed explicitly; older levels use the two-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            registerReceiver(gpsEnabledReceiver, filterConnection, Context.RECEIVER_EXPORTED);
        }else{
            registerReceiver(gpsEnabledReceiver, filterConnection);
        }

        drawer = findViewById(R.id.drawer_layout);

       locationRepository = new LocationRepository(this);

        // Defaults apply on a fresh install or after logout clears the file: empty strings, false
        // flags and a location timeout of 30 steps.
        SharedPreferences sp = getSharedPreferences("melbeRio", MODE_PRIVATE);
        user_id = sp.getString("user_id", "");
        user_name = sp.getString("user_name", "");
        is_login = sp.getBoolean("is_login", false);
        user_type = sp.getString("user_type", "");
        isAttend = sp.getBoolean("isAttend", false);
        attend_date = sp.getString("attend_date", "");
        dailyTranId = sp.getString("dailyTranId", "");
        locationTryTimeout = sp.getInt("locationTryTimeout", 30);
        // Both location sources and Utilities must exist before getLocation runs, since it reads
        // the Google API helper and recreates it when it has no position.
        getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(this, this);
        gpsTracker = new GPSTracker(this);
        utilities = new Utilities(this);
        getLocation();

        ivMenu = findViewById(R.id.ivMenu);
        ivMenu.setVisibility(View.VISIBLE);

         // The menu icon toggles the drawer both ways, so a second tap closes what the first one
         // opened.
         ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.closeDrawer(Gravity.LEFT);
                } else {
                    drawer.openDrawer(Gravity.LEFT);
                }
            }

        });


        final NavigationView navigationView = findViewById(R.id.nav_view);
        final TextView tv_navUserName = navigationView.findViewById(R.id.tv_navUserName);
        final TextView tvNavAppVersionNo = navigationView.findViewById(R.id.tvNavAppVersionNo);
        // Shows versionName with a V prefix. If the package lookup fails, the label keeps its
        // layout text.
        try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    String version = pInfo.versionName;
                    tvNavAppVersionNo.setText("V "+version);
        } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
        }
        // A blank or whitespace-only stored name leaves the layout's default text in place.
        if (user_name != null && user_name.trim().length() > 0) {
            tv_navUserName.setText(user_name);
        }
        tr_home = navigationView.findViewById(R.id.tr_home);
        tr_products = navigationView.findViewById(R.id.tr_products);
        tr_dealer_enquiry = navigationView.findViewById(R.id.tr_dealer_enquiry);
        tr_farmer = navigationView.findViewById(R.id.tr_farmer);
        tr_expenses_master = navigationView.findViewById(R.id.tr_expenses_master);
        tr_login = navigationView.findViewById(R.id.tr_login);
        tr_contactus = navigationView.findViewById(R.id.tr_contactus);
        tr_in_out = navigationView.findViewById(R.id.tr_in_out);
        tr_notifications = navigationView.findViewById(R.id.tr_notifications);
        tr_about_us = navigationView.findViewById(R.id.tr_about_us);
        tr_gallery = navigationView.findViewById(R.id.tr_gallery);
        trLocations = navigationView.findViewById(R.id.trLocations);
        viewGallery = navigationView.findViewById(R.id.viewGallery);
        tr_expenses_list = navigationView.findViewById(R.id.tr_expenses_list);
        trEnquiry = navigationView.findViewById(R.id.trEnquiry);
        trSalesOrder = navigationView.findViewById(R.id.trSalesOrder);
        trOrderHistory = navigationView.findViewById(R.id.trOrderHistory);

        trTestimonial = navigationView.findViewById(R.id.trTestimonial);
        viewTestimonial = navigationView.findViewById(R.id.viewTestimonial);
        trSchemes = navigationView.findViewById(R.id.trSchemes);
        viewSchemes = navigationView.findViewById(R.id.viewSchemes);
        //testimonial menu item is always hidden
        trTestimonial.setVisibility(View.GONE);
        viewTestimonial.setVisibility(View.GONE);

        trAddStock = navigationView.findViewById(R.id.trAddStock);
        trLeaveList = navigationView.findViewById(R.id.trLeaveList);
        trLeave = navigationView.findViewById(R.id.trLeave);
        trTargetAchievement = navigationView.findViewById(R.id.trTargetAchievement);
        trDispatchList = navigationView.findViewById(R.id.trDispatchList);
        trUserGuide = navigationView.findViewById(R.id.trUserGuide);

        trCollectionDetails = navigationView.findViewById(R.id.trCollectionDetails);
        trCollectionWiseForm = navigationView.findViewById(R.id.trCollectionCollectionWiseForm);
        trCollectionwiseTargetAchievement = navigationView.findViewById(R.id.trCollectionwiseTargetAchievement);

        tr_crops = navigationView.findViewById(R.id.tr_crops);
        viewRout = navigationView.findViewById(R.id.viewRout);
        view_home = navigationView.findViewById(R.id.view_home);
        view_rout = navigationView.findViewById(R.id.viewRout);
        view_dealer_enquiry = navigationView.findViewById(R.id.view_dealer_enquiry);
        view_farmer = navigationView.findViewById(R.id.view_farmer);
        view_expenses_master = navigationView.findViewById(R.id.view_expenses_master);
        viewOrderHistory = navigationView.findViewById(R.id.viewOrderHistory);
        view_contactus = navigationView.findViewById(R.id.view_contact_us);
        view_in_out = navigationView.findViewById(R.id.view_in_out);
        view_notifications = navigationView.findViewById(R.id.view_notification);
        view_about_us = navigationView.findViewById(R.id.view_about_us);
        view_expenses_list = navigationView.findViewById(R.id.view_expenses_list);

        viewAddStock = navigationView.findViewById(R.id.viewAddStock);
        viewLeaveList = navigationView.findViewById(R.id.viewLeaveList);
        viewLeave = navigationView.findViewById(R.id.viewLeave);
        viewTargetAchievement = navigationView.findViewById(R.id.viewTargetAchievement);
        viewDispatchList = navigationView.findViewById(R.id.viewDispatchList);
        viewGuide = navigationView.findViewById(R.id.viewGuide);


        viewCollectionDetails = navigationView.findViewById(R.id.viewCollectionDetails);
        viewCollectionWiseForm = navigationView.findViewById(R.id.viewCollectionWiseForm);
        viewCollectionwiseTargetAchievement = navigationView.findViewById(R.id.viewCollectionwiseTargetAchievement);

        tv_login = navigationView.findViewById(R.id.tv_login);
        tv_in_out = navigationView.findViewById(R.id.tv_in_out);
        view_in_out = navigationView.findViewById(R.id.view_in_out);
        viewSalesOrder = navigationView.findViewById(R.id.viewSalesOrder);
        bottomNavigationViewEx = findViewById(R.id.bottom_navigation);
        ivPinLocation = findViewById(R.id.ivPinLocation);
        pinLayout = findViewById(R.id.pinLayout);
        llBottomNavigationItems = findViewById(R.id.llBottomNavigationItems);

        wvHome = findViewById(R.id.wvHome);

        // JavaScript is on for the home HTML. MyWebViewClient keeps link taps inside this WebView
        // or routes read_more links to the about screen.
        WebSettings webSettings = wvHome.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wvHome.setWebViewClient(new ActHome.MyWebViewClient());
        //WebView Text Size(set webview's font size)
        fontSize = getResources().getDimension(R.dimen.webview_text_size);
        webSettings.setDefaultFontSize((int)fontSize);

        // Uses the cached home HTML when present and fetches it from the server otherwise.
        // getOrganizationDetails then caches it and loads it into this WebView itself.
        String homeData_SharedPreferences = SharedPreferencesGlobal.getInstance(getApplicationContext()).getHomeData();
        if(homeData_SharedPreferences != null && !homeData_SharedPreferences.isEmpty()){
            // The HTML reaches loadData as base64, so characters such as # and % need no URL
            // escaping. NO_PADDING drops the trailing = signs.
            byte[] data = homeData_SharedPreferences.getBytes();
            String base64 = Base64.encodeToString(data, Base64.NO_PADDING);

            if (base64 != null && !base64.isEmpty()) {
                wvHome.loadData(base64, "text/html", "base64");
            } else {
                if(cd.isConnectingToInternet()){//if encoded data is empty then check for online data
                    getOrganizationDetails();
                }
            }
        }else{
            /*nothing saved yet, load the data from the server*/
            getOrganizationDetails();
        }

        // Turns off animation, shifting and labels, leaving icons only at size 32.
        bottomNavigationViewEx.enableAnimation(false);
        bottomNavigationViewEx.enableShiftingMode(false);
        bottomNavigationViewEx.enableItemShiftingMode(false);
        bottomNavigationViewEx.setTextVisibility(false);
        bottomNavigationViewEx.setIconSize(32);

        // The routes row is hidden by default; only the admin branch below shows it.
        trLocations.setVisibility(View.GONE);

        // An attendance only counts as open when the stored flag is set and the date it was set is
        // today. Example: a true flag with yesterday's attend_date fails this check, so the stale
        // flag is cleared and the menu offers IN PUNCH again.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        currentDate = df.format(c.getTime());
        if (isAttend && currentDate.equals(attend_date)) {
            pinLayout.setVisibility(View.VISIBLE);
            tv_in_out.setText("OUT PUNCH");
            msg = 1;
            try {
                // On a new instance myLocationService is still null at this point, so this goes
                // through getBackgroundLocation and binds the service.
                if (myLocationService != null) {
                    myLocationService.requestLocationUpdates();
                } else {
                    getBackgroundLocation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pinLayout.setVisibility(View.GONE);
            tv_in_out.setText("IN PUNCH");
            isAttend = false;
            msg = sp.getInt("msg", 0);
            // The cleared flag is written back, so later click handlers that reread isAttend from
            // preferences also see no open punch.
            SharedPreferences.Editor ed = getSharedPreferences("melbeRio", MODE_PRIVATE).edit();
            ed.putBoolean("isAttend", false);
            ed.commit();
        }

        // The user guide opens as a dialog, not a fragment, so the back stack is left as it is.
        // Flag 0 means a later restart relaunches home.
        trUserGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=0;
                if(drawer != null) {
                    drawer.closeDrawer(Gravity.LEFT);
                }
                showUserGuideDialog();
            }
        });
        // Each drawer item below sets Flag for onRestart, then shows its screen through
        // replaceFragment, which closes the drawer and leaves that screen as the only back stack
        // entry. Screens opened with Flag 1 survive a return from the background; with Flag 0 a
        // fresh home replaces them.
        trLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=1;
                Fragment fragment = new FragmentLeave();
                replaceFragment(fragment);
            }
        });
         trDispatchList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=0;
                Fragment fragment = new FragmentDispatchOrderWise();
                replaceFragment(fragment);
            }
        });
         trSchemes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=0;
                Fragment fragment = new FragmentSchemes();
                replaceFragment(fragment);
            }
        });
        trTargetAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=0;
                Fragment fragment = new FragmentTargetAchievement();
                replaceFragment(fragment);
            }
        });
        trLeaveList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=0;
                Fragment fragment = new FragmentLeaveList();
                replaceFragment(fragment);
            }
        });
        trTestimonial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=0;
                Fragment fragment = new FragmentTestimonial();
                replaceFragment(fragment);
            }
        });
        trAddStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=1;
                Fragment fragment = new FragmentStockSubmitStock();
                replaceFragment(fragment);
            }
        });
        // The static signature image name is cleared before a new order screen opens, so a value
        // from the previous order does not carry over.
        trSalesOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=1;
                ClassGlobal.SIGNATURE_IMAGE_NAME = "";
                Fragment fragment = new FragmentPlaceOrderAddProducts();
                replaceFragment(fragment);

            }
        });

        trCollectionDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=1;
                Fragment fragment = new FragmentCollectionDetails();
                replaceFragment(fragment);
            }
        });

        trCollectionWiseForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=0;
                Fragment fragment = new FragmentCollectionWiseForm();
                replaceFragment(fragment);
            }
        });

        trCollectionwiseTargetAchievement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=0;
                Fragment fragment = new FragmentCollectionTargetAchievement();
                replaceFragment(fragment);
            }
        });

        tr_crops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Flag=1;
                Fragment fr = new FragmentCrops();
                replaceFragment(fr);

            }
        });
        tr_expenses_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Flag=0;
                Fragment fr = new FragmentExpenseList();
                replaceFragment(fr);
            }

        });

        trEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=1;
                Fragment fragment = new FragmentEnquiry();
                replaceFragment(fragment);
            }
        });

        tr_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Flag=0;
                Fragment fragment = new FragmentCategoryProduct();
                replaceFragment(fragment);
            }
        });
        trOrderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=0;
                Fragment fragment = new FragmentOrderHistory();
                replaceFragment(fragment);
            }
        });

        // Relaunches the activity instead of popping fragments, which rebuilds the menu and
        // reloads the home page. The drawer toggle beforehand has no lasting effect, because this
        // instance finishes.
        tr_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.LEFT)) {
                    drawer.closeDrawer(Gravity.LEFT);
                } else {
                    drawer.openDrawer(Gravity.LEFT);
                }
                ivMenu.setVisibility(View.VISIBLE);
                Intent i = new Intent(ActHome.this, ActHome.class);
                startActivity(i);
                finish();
            }
        });

        // Both destinations receive the same typpe=Dealer bundle.
        tr_dealer_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.LEFT);
                Bundle bundle = new Bundle();
                bundle.putString("typpe", "Dealer");
                // An empty stored user type opens dealer registration directly. Any other type
                // goes through openPinLocationFragment, which first requires GPS and a location
                // permission.
                if (user_type.equals("")) {
                    Flag=1;
                    FragmentDealerRegistration fragment = new FragmentDealerRegistration();
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    Flag=0;
                    Fragment fragment = new FragmentPinLocation();
                    fragment.setArguments(bundle);
                    openPinLocationFragment(fragment,REQUEST_ID);
                }
            }

        });

        // Does the same stack steps as replaceFragment inline, but also hides the bottom bar while
        // the route screen is shown.
        trLocations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Flag=0;
                drawer.closeDrawer(Gravity.LEFT);
                bottomNavigationViewEx.setVisibility(View.GONE);
                Fragment fragment = new FragmentLocationRoutes();
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Farmer access needs GPS on, a location permission and an in punch made today, checked in
        // that order. Without a punch the user is offered one, and the selfie dialog then starts
        // the punch flow.
        tr_farmer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Flag=1;
                // isAttend is reread because an upload may have changed the stored flag since
                // onCreate.
                SharedPreferences sp = getSharedPreferences("melbeRio", MODE_PRIVATE);
                isAttend = sp.getBoolean("isAttend", false);
                drawer.closeDrawer(Gravity.LEFT);
                try {
                    // When GPS is off and enableGps returns false, a fallback dialog opens the
                    // system location settings. When it returns true nothing more happens here,
                    // and the farmer screen needs another tap.
                    LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!gps_enabled) {
                        if (!getLocationUsingGoogleApi.enableGps(ActHome.this, 999)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActHome.this);
                            builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        // The message appears only when fine and coarse are both denied; either
                        // one granted lets the flow go on.
                        if (ContextCompat.checkSelfPermission(ActHome.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ActHome.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                            new AlertDialog.Builder(ActHome.this).setMessage("Please allow location permission from setting and try again..!").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                        } else {
                            // An open punch from today opens the farmer editor directly.
                            if (isAttend && currentDate.equals(attend_date)) {
                                Flag=0;
                                Fragment fragment = new FragmentEditFarmer();
                                replaceFragment(fragment);
                            } else {
                                // Answering IN marks the flow as a farmer punch and clears
                                // doSendCurrentLocation, so the upload is an in punch with a
                                // photo.
                                DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                isFarmer = true;
                                                doSendCurrentLocation = false;
                                                showCustomSelfieDialog();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //No button clicked
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(ActHome.this);
                                builder.setMessage("Currently you don't have done IN Punch, Do it Now?").setPositiveButton("IN", dialoglistener).setNegativeButton("Close", dialoglistener).setCancelable(true).setTitle("Exit").show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tr_expenses_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Flag=1;
                Fragment fragment = new FragmentExpenseMaster();
                replaceFragment(fragment);
            }
        });

        tr_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Flag=1;
                // is_login comes from preferences at onCreate, so it matches the menu built for
                // this instance.
                if (is_login) {
                    DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    SharedPreferences sp = getSharedPreferences("melbeRio", MODE_PRIVATE);
                                    SharedPreferences.Editor ed = sp.edit();
                                    // clear removes every key in the file, including user_id,
                                    // user_name, the attendance flag and date, dailyTranId and the
                                    // last coordinates. The relaunched instance then reads the
                                    // defaults and shows the logged-out menu.
                                    ed.clear();
                                    ed.commit();
                                    Intent i = new Intent(ActHome.this, ActHome.class);
                                    startActivity(i);
                                    finish();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(ActHome.this);
                    builder.setMessage("Are you sure to logout?").setPositiveButton("Yes", dialoglistener).setNegativeButton("No", dialoglistener).setCancelable(false).setTitle("Exit").show();
                } else {
                    Flag=1;
                    FragmentLogin fragment = new FragmentLogin();
                    replaceFragment(fragment);
                }
            }
        });

        tr_contactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Flag=0;
                Fragment fragment = new FragmentContactUs();
                replaceFragment(fragment);
            }
        });

        tr_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Flag=0;
                Fragment fr = new FragmentAboutUS();
                replaceFragment(fr);

            }
        });
        tr_notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Flag=0;
                Fragment fr = new FragmentNotifications();
                replaceFragment(fr);

            }
        });
        // The in/out item passes the same GPS and permission gates as the farmer item, then asks
        // for confirmation before opening the selfie dialog.
        tr_in_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Flag=1;
                SharedPreferences sp = getSharedPreferences("melbeRio", MODE_PRIVATE);
                isAttend = sp.getBoolean("isAttend", false);
                drawer.closeDrawer(Gravity.LEFT);
                try {
                    LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!gps_enabled) {
                        if (!getLocationUsingGoogleApi.enableGps(ActHome.this, 999)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActHome.this);
                            builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(ActHome.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ActHome.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


                            new AlertDialog.Builder(ActHome.this).setMessage("Please allow location permission from setting and try again..!").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                        } else {
                            // The wording depends on the stored flag alone, without the date
                            // check, so the prompt says Out whenever isAttend is true.
                            final String selectedText = isAttend ? "Out" : "In";
                            DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            isFarmer = false;
                                            doSendCurrentLocation = false;
                                            showCustomSelfieDialog();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //No button clicked
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActHome.this);
                            builder.setMessage("Are you sure you want to " + selectedText + "?").setPositiveButton("Yes", dialoglistener).setNegativeButton("No", dialoglistener).setCancelable(false).setTitle("Exit").show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tr_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Flag=0;
                Fragment fr = new FragmentGallery();
                replaceFragment(fr);

            }
        });
        // Menu contents depend on login and role. An admin, matched case-insensitively on
        // user_name, gets routes, products, gallery, notifications and schemes, with the bottom
        // bar hidden. Any other logged-in user gets the field rows and the bottom items. A
        // logged-out user keeps only the rows not hidden below.
        if (is_login) {
            tv_login.setText("LOGOUT");
            if (user_name.equalsIgnoreCase("admin")) {
                trLocations.setVisibility(View.VISIBLE);
                viewRout.setVisibility(View.VISIBLE);
                bottomNavigationViewEx.setVisibility(View.GONE);
                tr_products.setVisibility(View.VISIBLE);
                tr_gallery.setVisibility(View.VISIBLE);
                tr_notifications.setVisibility(View.VISIBLE);
                tr_farmer.setVisibility(View.GONE);
                view_farmer.setVisibility(View.GONE);
                tr_expenses_master.setVisibility(View.GONE);
                view_expenses_master.setVisibility(View.GONE);
                trSchemes.setVisibility(View.VISIBLE);
                viewSchemes.setVisibility(View.VISIBLE);
                tr_in_out.setVisibility(View.GONE);
                view_in_out.setVisibility(View.GONE);
                tr_dealer_enquiry.setVisibility(View.GONE);
                view_dealer_enquiry.setVisibility(View.GONE);
                tr_expenses_list.setVisibility(View.GONE);
                view_expenses_list.setVisibility(View.GONE);
                trSalesOrder.setVisibility(View.GONE);
                viewSalesOrder.setVisibility(View.GONE);
                trOrderHistory.setVisibility(View.GONE);
                viewOrderHistory.setVisibility(View.GONE);
                trAddStock.setVisibility(View.GONE);
                viewAddStock.setVisibility(View.GONE);
                viewLeave.setVisibility(View.GONE);
                viewLeaveList.setVisibility(View.GONE);
                trLeave.setVisibility(View.GONE);
                trLeaveList.setVisibility(View.GONE);
                trTargetAchievement.setVisibility(View.GONE);
                viewTargetAchievement.setVisibility(View.GONE);
                trDispatchList.setVisibility(View.GONE);
                viewDispatchList.setVisibility(View.GONE);

                trUserGuide.setVisibility(View.GONE);
                viewGuide.setVisibility(View.GONE);

                trCollectionWiseForm.setVisibility(View.GONE);
                viewCollectionWiseForm.setVisibility(View.GONE);
                trCollectionDetails.setVisibility(View.GONE);
                viewCollectionDetails.setVisibility(View.GONE);
                trCollectionwiseTargetAchievement.setVisibility(View.GONE);
                viewCollectionwiseTargetAchievement.setVisibility(View.GONE);

                // Admins get the permission batch at once, without the first-run location page.
                allowPermissions();
            } else {
                // The guide dialog stores its shown flag as it opens, so it appears once. The
                // location page appears on every launch until its permission button is tapped,
                // because No thanks stores false and only true skips the page.
                if(!SharedPreferencesGlobal.getInstance(getApplicationContext()).getIsUserguidelinedataShown())
                    showUserGuideDialogFirstTime();
                if (!SharedPreferencesGlobal.getInstance(getApplicationContext()).getIsUserglocationPermission()) {
                  showLocationDialogFirstTime();
                } else {
                    allowPermissions();
                }
                llBottomNavigationItems.setVisibility(View.VISIBLE);
                trLocations.setVisibility(View.GONE);
                viewRout.setVisibility(View.GONE);
                tr_farmer.setVisibility(View.VISIBLE);
                view_farmer.setVisibility(View.VISIBLE);
                tr_expenses_master.setVisibility(View.VISIBLE);
                view_expenses_master.setVisibility(View.VISIBLE);
                tr_in_out.setVisibility(View.VISIBLE);
                view_in_out.setVisibility(View.VISIBLE);
                tr_dealer_enquiry.setVisibility(View.VISIBLE);
                view_dealer_enquiry.setVisibility(View.VISIBLE);
                tr_expenses_list.setVisibility(View.VISIBLE);
                view_expenses_list.setVisibility(View.VISIBLE);
                trSchemes.setVisibility(View.VISIBLE);
                viewSchemes.setVisibility(View.VISIBLE);
                trSalesOrder.setVisibility(View.VISIBLE);
                viewSalesOrder.setVisibility(View.VISIBLE);
                trOrderHistory.setVisibility(View.VISIBLE);
                viewOrderHistory.setVisibility(View.VISIBLE);
                trAddStock.setVisibility(View.VISIBLE);
                viewAddStock.setVisibility(View.VISIBLE);
                viewLeave.setVisibility(View.VISIBLE);
                viewLeaveList.setVisibility(View.VISIBLE);
                trLeave.setVisibility(View.VISIBLE);
                trLeaveList.setVisibility(View.VISIBLE);

                trTargetAchievement.setVisibility(View.VISIBLE);
                viewTargetAchievement.setVisibility(View.VISIBLE);
                trDispatchList.setVisibility(View.VISIBLE);
                viewDispatchList.setVisibility(View.VISIBLE);
                trUserGuide.setVisibility(View.VISIBLE);
                viewGuide.setVisibility(View.VISIBLE);
                trCollectionWiseForm.setVisibility(View.VISIBLE);
                viewCollectionWiseForm.setVisibility(View.VISIBLE);
                trCollectionDetails.setVisibility(View.VISIBLE);
                viewCollectionDetails.setVisibility(View.VISIBLE);
                trCollectionwiseTargetAchievement.setVisibility(View.VISIBLE);
                viewCollectionwiseTargetAchievement.setVisibility(View.VISIBLE);
            }
        } else {
            // A logged-out user sees no bottom items and none of the field rows. The label offers
            // LOGIN, whose handler opens the login fragment.
            llBottomNavigationItems.setVisibility(View.GONE);
            tv_login.setText("LOGIN");
            tr_farmer.setVisibility(View.GONE);
            view_farmer.setVisibility(View.GONE);
            tr_expenses_master.setVisibility(View.GONE);
            view_expenses_master.setVisibility(View.GONE);
            tr_in_out.setVisibility(View.GONE);
            view_in_out.setVisibility(View.GONE);
            tr_dealer_enquiry.setVisibility(View.GONE);
            view_dealer_enquiry.setVisibility(View.GONE);
            tr_expenses_list.setVisibility(View.GONE);
            trSchemes.setVisibility(View.GONE);
            viewSchemes.setVisibility(View.GONE);
            view_expenses_list.setVisibility(View.GONE);
            trSalesOrder.setVisibility(View.GONE);
            viewSalesOrder.setVisibility(View.GONE);
            trOrderHistory.setVisibility(View.GONE);
            viewOrderHistory.setVisibility(View.GONE);
            trAddStock.setVisibility(View.GONE);
            viewAddStock.setVisibility(View.GONE);
            viewLeave.setVisibility(View.GONE);
            viewLeaveList.setVisibility(View.GONE);
            trLeave.setVisibility(View.GONE);
            trLeaveList.setVisibility(View.GONE);
            trTargetAchievement.setVisibility(View.GONE);
            viewTargetAchievement.setVisibility(View.GONE);
            trDispatchList.setVisibility(View.GONE);
            viewDispatchList.setVisibility(View.GONE);
            trUserGuide.setVisibility(View.GONE);
            viewGuide.setVisibility(View.GONE);

            trCollectionWiseForm.setVisibility(View.GONE);
            viewCollectionWiseForm.setVisibility(View.GONE);
            trCollectionwiseTargetAchievement.setVisibility(View.GONE);
            viewCollectionwiseTargetAchievement.setVisibility(View.GONE);
            trCollectionDetails.setVisibility(View.GONE);
            viewCollectionDetails.setVisibility(View.GONE);

            trLocations.setVisibility(View.GONE);
            viewRout.setVisibility(View.GONE);
        }

        // Returns true for any item, so the tapped icon is always shown as selected, even when the
        // choice relaunches the activity or only shows a dialog.
        bottomNavigationViewEx.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Fragment fragment;
                Intent i;
                switch (item.getItemId()) {
                    case R.id.navBottomProducts:
                        Flag=0;
                        fragment = new FragmentCategoryProduct();
                        replaceFragment(fragment);
                        break;
                    // Home relaunches the activity, which rebuilds the whole screen.
                    case R.id.navBottomHome:
                        i = new Intent(ActHome.this, ActHome.class);
                        startActivity(i);
                        finish();
                        break;
                    // Same gates as the drawer farmer item; here opening the editor leaves Flag at
                    // 1.
                    case R.id.navBottomFarmer:
                        Flag=1;
                        SharedPreferences sp = getSharedPreferences("melbeRio", MODE_PRIVATE);
                        isAttend = sp.getBoolean("isAttend", false);
                        drawer.closeDrawer(Gravity.LEFT);
                        try {
                            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            if (!gps_enabled) {
                                if (!getLocationUsingGoogleApi.enableGps(ActHome.this, 999)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ActHome.this);
                                    builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                                            .setCancelable(false)
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialog, final int id) {
                                                    dialog.cancel();
                                                }
                                            });
                                    final AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            } else {
                                if (ContextCompat.checkSelfPermission(ActHome.this,
                                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ActHome.this,
                                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                                    new AlertDialog.Builder(ActHome.this).setMessage("Please allow location permission from setting and try again..!").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                                } else {
                                    if (isAttend && currentDate.equals(attend_date)) {
                                        Flag=1;
                                        Fragment fragment1 = new FragmentEditFarmer();
                                        replaceFragment(fragment1);
                                    } else {
                                        DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        isFarmer = true;
                                                        showCustomSelfieDialog();
                                                        break;
                                                    case DialogInterface.BUTTON_NEGATIVE:
                                                        //No button clicked
                                                        break;
                                                }
                                            }
                                        };
                                        AlertDialog.Builder builder = new AlertDialog.Builder(ActHome.this);
                                        builder.setMessage("Currently you don't have done IN Punch, Do it Now?").setPositiveButton("IN", dialoglistener).setNegativeButton("Close", dialoglistener).setCancelable(true).setTitle("Exit").show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Returning true makes the bottom bar show the tapped item as selected.
                return true;
            }
        });
        // The pin button sends a position only during today's open punch. With an open punch it
        // asks for a remark and uploads status 3. Without one it offers an in punch, clearing
        // doSendCurrentLocation so the upload is status 1.
        ivPinLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Flag=1;
                try {
                    SharedPreferences sp = getSharedPreferences("melbeRio", MODE_PRIVATE);
                    isAttend = sp.getBoolean("isAttend", false);
                    LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!gps_enabled) {
                        if (!getLocationUsingGoogleApi.enableGps(ActHome.this, 999)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActHome.this);
                            builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(ActHome.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ActHome.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


                            new AlertDialog.Builder(ActHome.this).setMessage("Please allow location permission from setting and try again..!").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                        } else {
                            // Set before the question is answered. add_in_out_details reads it at
                            // upload time to choose status 3.
                            if (isAttend && currentDate.equals(attend_date)) {
                                doSendCurrentLocation = true;
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActHome.this);
                                alertDialog.setMessage("Do you want to send your current location?").setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                showCustomPinRemarkDialog();
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        }).show();
                            } else {
                                DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                doSendCurrentLocation = false;
                                                showCustomSelfieDialog();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //No button clicked
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(ActHome.this);
                                builder.setMessage("Currently you don't have done IN Punch, Do it Now?").setPositiveButton("IN", dialoglistener).setNegativeButton("Close", dialoglistener).setCancelable(true).setTitle("Exit").show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Full-screen first-run location page. isLocationDialogShowed is written each time it opens.
     * The user's choice goes to SharedPreferencesGlobal and decides whether onCreate shows the
     * page again.
     */
    private void showLocationDialogFirstTime() {

        SharedPreferences.Editor ed = getSharedPreferences("melbeRio", MODE_PRIVATE).edit();
        ed.putBoolean("isLocationDialogShowed", true);
        ed.commit();
        popup_dialog = new Dialog(ActHome.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        popup_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup_dialog.setContentView(R.layout.custom_location_page);
        popup_dialog.setCanceledOnTouchOutside(false);
        popup_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        txtPermission = popup_dialog.findViewById(R.id.txtPermission);
        txtNoThanks = popup_dialog.findViewById(R.id.txtNoThanks);

        txtPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the acceptance and asks for the whole permission batch right away.
                SharedPreferencesGlobal.getInstance(getApplicationContext()).setIsUserglocationPermission(true);
                popup_dialog.dismiss();
                allowPermissions();
            }
        });
        txtNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesGlobal.getInstance(getApplicationContext()).setIsUserglocationPermission(false);
                popup_dialog.dismiss();
            }
        });
        popup_dialog.show();
    }


    private LocationRepository locationRepository;

    /**
     * Receives stored positions from the repository, serializes them as one JSON array and posts
     * it with userId and dailyTranId. The repository is emptied only after a successful answer. On
     * a network failure or a false status the rows stay where they are.
     */
    @Override
    public void setLocations(List<MyLocation> listLocations) {
        // The TypeToken gives Gson the full List<MyLocation> type for the conversion to a JSON
        // tree.
        Gson gson = new Gson();
        JsonElement element = gson.toJsonTree(listLocations, new TypeToken<List<MyLocation>>() {
        }.getType());
        JsonArray jsonArray = element.getAsJsonArray();
        String strLocations = jsonArray.toString();
        Log.d("AllLocations", strLocations);
        try {
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", user_id);
                map.put("strAllLocations", strLocations);
                map.put("dailyTranId", dailyTranId);
                MyRetrofit.getRetrofitAPI().addLocation(map)
                        .enqueue(new Callback<BaseRetroResponse>() {
                            @Override
                            public void onResponse(Call<BaseRetroResponse> call, Response<BaseRetroResponse> response) {
                                try {
                                    // A 200 code alone is not enough; the body status must also be
                                    // true before removeALl runs.
                                    if (response.body() != null && response.code() == 200) {
                                        if (response.body().getStatus()) {
                                                locationRepository.removeALl();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseRetroResponse> call, Throwable t) {

                            }
                        });
        } catch (Exception e) {

        }
    }

    /**
     * First-run guide dialog. It shares the wvUserGuide field with showUserGuideDialog, so a later
     * getOrganizationDetails response fills whichever guide dialog was created last.
     */
    private void showUserGuideDialogFirstTime(){

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View child = inflater.inflate(R.layout.custom_userguide_view, null, false);
        wvUserGuide = child.findViewById(R.id.wvUserGuide);
        ImageView ivClose = child.findViewById(R.id.ivClose);
        WebSettings webSettings = wvUserGuide.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        wvUserGuide.setWebChromeClient(new WebChromeClient());
        //WebView Text Size(set webview's font size)
        fontSize = getResources().getDimension(R.dimen.webview_text_size);
        webSettings.setDefaultFontSize((int)fontSize);

        // A cached guide loads at once. Otherwise the fetch fills this dialog when it answers, and
        // it also refreshes the cached home text and the home WebView.
        String userGuideline_sharedpreferences = SharedPreferencesGlobal.getInstance(this).getUserGuidelineData();
        if(userGuideline_sharedpreferences != null && !userGuideline_sharedpreferences.isEmpty()){
            byte[] data = userGuideline_sharedpreferences.getBytes();
            String base64 = Base64.encodeToString(data, Base64.NO_PADDING);
            if (base64 != null && !base64.isEmpty()) {
                wvUserGuide.loadData(base64, "text/html", "base64");
            } else {
                if(cd.isConnectingToInternet()){//if encoded data is empty then check for online data
                    getOrganizationDetails();
                }
            }
        }else{
            /*nothing saved yet, load the data from the server*/
            getOrganizationDetails();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(child);
        builder.setCancelable(false);


        final AlertDialog alertDialog = builder.create();


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // The shown flag is stored before the dialog appears, so the guide does not repeat even if
        // the app closes while it is open.
        SharedPreferencesGlobal.getInstance(getApplicationContext()).setIsUserguidelinedataShown(true);
        alertDialog.show();
    }

    /**
     * Works like the first-run guide, but does not store the shown flag, and it hides the keyboard
     * first.
     */
    private void showUserGuideDialog() {

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View child = inflater.inflate(R.layout.custom_userguide_view, null, false);
        wvUserGuide = child.findViewById(R.id.wvUserGuide);
        ImageView ivClose = child.findViewById(R.id.ivClose);
        WebSettings webSettings = wvUserGuide.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        wvUserGuide.setWebChromeClient(new WebChromeClient());
        //WebView Text Size(set webview's font size)
        fontSize = getResources().getDimension(R.dimen.webview_text_size);
        webSettings.setDefaultFontSize((int)fontSize);

        ClassGlobal.hideKeyboard(ActHome.this);

        String userGuideline_sharedpreferences = SharedPreferencesGlobal.getInstance(this).getUserGuidelineData();
        if(userGuideline_sharedpreferences != null && !userGuideline_sharedpreferences.isEmpty()){
            byte[] data = userGuideline_sharedpreferences.getBytes();
            String base64 = Base64.encodeToString(data, Base64.NO_PADDING);
            if (base64 != null && !base64.isEmpty()) {
                wvUserGuide.loadData(base64, "text/html", "base64");
            } else {
                if(cd.isConnectingToInternet()){//if encoded data is empty then check for online data
                    getOrganizationDetails();
                }
            }
        }else{
            /*nothing saved yet, load the data from the server*/
            getOrganizationDetails();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(child);
        builder.setCancelable(false);


        final AlertDialog alertDialog = builder.create();


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The local receiver may never have been registered, so it goes through the catching wrapper.
     * The GPS receiver is always registered in onCreate and is unregistered directly.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        unregisterReceiver(gpsEnabledReceiver);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * which is the case unless refreshLocation has run. The exception is caught and logged.
     */
    public void unregisterReceiver() {
        try {
            unregisterReceiver(localBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the fragment only when GPS is on and at least one location permission is granted.
     * requestCode goes to enableGps and identifies the result of the GPS prompt.
     */
    public void openPinLocationFragment(Fragment fragment, int requestCode) {
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps_enabled) {
                if (!getLocationUsingGoogleApi.enableGps(ActHome.this, requestCode)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActHome.this);
                    builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                }
                            });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                // NeedPermission is true only when fine and coarse are both denied.
                boolean NeedPermission = false;
                if (ContextCompat.checkSelfPermission(ActHome.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ActHome.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    NeedPermission = true;
                }
                if (NeedPermission) {
                    new AlertDialog.Builder(ActHome.this).setMessage("Please allow location permission from setting and try again..!").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                } else {
                    // Same stack handling as replaceFragment: pop everything, then add one entry.
                    // Unlike replaceFragment, it does not close the drawer.
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects each of the seven permissions that is not yet granted and asks for them in one
     * request. When all are granted nothing is asked. Example: with only CAMERA missing, the array
     * holds just CAMERA.
     */
    private void allowPermissions() {
        int callPhonePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
        int readStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<String>();

        if (readStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CALL_PHONE);
        }
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Runs after onCreate. It rereads user_id and takes a position, so the delayed
     * UpdateMobileInfo gets the latest values.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        SharedPreferences sp = getSharedPreferences("melbeRio", MODE_PRIVATE);
        user_id = sp.getString("user_id", "");

        getLocation();

        // UpdateMobileInfo receives whatever coordinates getLocation produced, which may still be
        // 0 with no position yet. It runs 200 ms later on the main looper. Storing the runnable in
        // the shared field lets the broadcast receiver cancel it.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    new UpdateMobileInfo(ActHome.this, user_id, latitude, longitude);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        pdCanceller = new Handler();
        pdCanceller.postDelayed(progressRunnable, 200);

    }

    /**
     * Tries the Google API helper twice: once, then again if either coordinate is still 0. When
     * the helper cannot give a location it is replaced with a new instance, and latitude and
     * longitude keep their earlier values. Example: a first attempt with no position recreates the
     * helper, and the second attempt asks that new instance.
     */
    public void getLocation() {
        if (getLocationUsingGoogleApi != null && getLocationUsingGoogleApi.canGetLocation()) {
            if (getLocationUsingGoogleApi.getLocation() != null) {
                latitude = getLocationUsingGoogleApi.getLocation().getLatitude();
                longitude = getLocationUsingGoogleApi.getLocation().getLongitude();
            } else {
                getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(this, this);
            }
        } else {
            getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(this, this);
        }
        if (latitude == 0 || longitude == 0) {
            if (getLocationUsingGoogleApi != null && getLocationUsingGoogleApi.canGetLocation()) {
                if (getLocationUsingGoogleApi.getLocation() != null) {
                    latitude = getLocationUsingGoogleApi.getLocation().getLatitude();
                    longitude = getLocationUsingGoogleApi.getLocation().getLongitude();
                } else {
                    getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(this, this);
                }
            } else {
                getLocationUsingGoogleApi = new GetLocationUsingGoogleApi(this, this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Back handling. An open drawer is only closed. Otherwise it is driven by the back stack
     * depth. With 0 entries it asks before closing every activity and ending the process. With 1
     * entry it relaunches home instead of popping to an empty content frame. With more entries it
     * pops once.
     */
    public void onBack() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            DialogInterface.OnClickListener dialoglistener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            finishAffinity();
                            System.exit(0);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure to exit?").setPositiveButton("Yes", dialoglistener).setNegativeButton("No", dialoglistener).setCancelable(false).setTitle("Exit").show();
        } else if (count == 1) {
            Intent i = new Intent(ActHome.this, ActHome.class);
            startActivity(i);
            finish();
        } else {
            // Example: with 3 entries n is 1, so if the fragment at index 1 of getFragments is the
            // order screen, it gets onResume before the pop.
            int n = count - 2;
            if (n >= 0) {
                try {
                    Fragment f = getSupportFragmentManager().getFragments().get(n);
                    if (f instanceof FragmentPlaceOrderAddProducts) {
                        f.onResume();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * getIntent returns the launching intent, and onNewIntent below does not replace it. So a
     * launch with fromNotifications opens notifications on every resume, while a later intent is
     * handled only in onNewIntent.
     */
    @Override
    protected void onResume() {
        ClassGlobal.getOnResumeBackground(ActHome.this);
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra("fromNotifications", false)) {
                replaceFragment(new FragmentNotifications());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("fromNotifications", false)) {
                replaceFragment(new FragmentNotifications());
            }
        }
    }

    /**
     * Builds and sends one attendance upload for the given coordinates. Status, photo part,
     * distance from the last stored position and device details are gathered first. The response
     * then decides the new attendance state, and the activity relaunches. The non-cancelable
     * progress dialog is dismissed in both callbacks and in the synchronous catch.
     */
    private void add_in_out_details(final double latitude, final double longitude) {
        final ProgressDialog pDialog = new ProgressDialog(ActHome.this);
        pDialog.setTitle("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        // The user name, with whitespace removed below, prefixes the uploaded file name.
        final String imgName = user_name;

        // Epoch seconds and the ddMMyyyy date keep names from uploads made in different seconds
        // apart.
        String seconds = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
        String todaydate = sdf.format(date);

        // A pin takes priority: doSendCurrentLocation gives 3. Otherwise an open punch gives 2
        // (out) and no open punch gives 1 (in).
        final String in_out = doSendCurrentLocation ? "3" : isAttend ? "2" : "1";
        cameraSelfieImageUpload = null;
        // The photo is attached only for status 1 or 2, and only when a path is set. A pin uploads
        // no image part.
        if (imageStoragePath != null && !imageStoragePath.isEmpty()) {
            File file = new File(imageStoragePath);
            // The extension keeps its dot, so names end in _.ext. Example: user Field User
            // punching in with x.jpg gives FieldUser_1_<ddMMyyyy>_<seconds>_.jpg.
            file_extension = imageStoragePath.substring(imageStoragePath.lastIndexOf("."));
            file_extension = imgName.replaceAll("\\s+", "") + "_" + in_out + "_" + todaydate + "_" + seconds + "_" + file_extension;
            // Status 1 sends the file as startingKmImage and status 2 as closingKmImage.
            if (in_out.equals("1")) {
                cameraSelfieImageUpload = MultipartBody.Part.createFormData("startingKmImage", file_extension, RequestBody.create(MediaType.parse("image*//*"), file));
            } else if (in_out.equals("2")) {
                cameraSelfieImageUpload = MultipartBody.Part.createFormData("closingKmImage", file_extension, RequestBody.create(MediaType.parse("image*//*"), file));
            }
        }
        // Distance in metres from the last stored position, computed with Location.distanceTo. It
        // stays 0.0 when the stored latitude is 0, meaning no earlier position. Stored values are
        // floats, so the earlier point has float precision.
        Location lastLoc = new Location("");
        Location newLoc = new Location("");
        newLoc.setLatitude(latitude);
        newLoc.setLongitude(longitude);
        SharedPreferences sp = getSharedPreferences("melbeRio", MODE_PRIVATE);
        lastLoc.setLatitude(sp.getFloat("lastLatitude", 0));
        lastLoc.setLongitude(sp.getFloat("lastLongitude", 0));
        double difference = 0.0;
        if (lastLoc.getLatitude() != 0) {
            difference = lastLoc.distanceTo(newLoc);
        }

        // Route history and a reverse-geocoded address are computed on the calling thread, before
        // the request is built.
        String locationRouteHistory = utilities.getLocationRouteHistory();
        String geoAddress = ClassGlobal.getGeoAddress(ActHome.this, latitude, longitude);
        Map<String, RequestBody> map = new HashMap<>();
        map.put("user_id", toRequestBody(user_id));
        map.put("in_out_status", toRequestBody(in_out));
        map.put("latitude", toRequestBody(String.valueOf(latitude)));
        map.put("longitude", toRequestBody(String.valueOf(longitude)));
        map.put("networkLatitude", toRequestBody(String.valueOf(gpsTracker.getNetworkLatitude())));
        map.put("networkLongitude", toRequestBody(String.valueOf(gpsTracker.getNetworkLongitude())));
        map.put("gpsLatitude", toRequestBody(String.valueOf(gpsTracker.getGPSLatitude())));
        map.put("gpsLongitude", toRequestBody(String.valueOf(gpsTracker.getGPSLongitude())));
        map.put("differenceByAndroid", toRequestBody(String.valueOf(difference)));
        map.put("locationHistoryString", toRequestBody(locationRouteHistory));
        map.put("geoAddress", toRequestBody(geoAddress));
        map.put("strBatteryInfo", toRequestBody(String.valueOf(BatteryUtils.getBatteryPercentage(ActHome.this))));
        map.put("strNetworkInfo", toRequestBody(NetworkUtils.getNetworkInfo(ActHome.this)));
        // pinRemark is sent with every status; it is empty unless the pin dialog filled it.
        map.put("pinRemark",toRequestBody(pinRemark));

        try {
            // The photo part may be null. enqueue returns at once, and Retrofit on Android
            // delivers both callbacks on the main thread, so they can touch views directly.
            MyRetrofit.getRetrofitAPI().addInoutDetails(map, cameraSelfieImageUpload)
                    .enqueue(new Callback<BaseRetroResponse<String>>() {
                        @Override
                        public void onResponse(Call<BaseRetroResponse<String>> call, retrofit2.Response<BaseRetroResponse<String>> response) {
                            if (pDialog != null) {
                                pDialog.dismiss();
                            }
                            try {
                                // A true status truncates the local database through Utilities
                                // before any preference is written.
                                if (response.body() != null && response.body().getStatus()) {
                                    utilities.truncateDatabase();
                                    try {
                                        Calendar c = Calendar.getInstance();
                                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                                        String date = df.format(c.getTime());//c.getTime() returns current time
                                        SharedPreferences.Editor ed = getSharedPreferences("melbeRio", MODE_PRIVATE).edit();
                                        // Only punches flip the stored flag and set the date; a
                                        // pin keeps both. Example: isAttend false before an in
                                        // punch stores true with today's date.
                                        if (!doSendCurrentLocation) {
                                            ed.putBoolean("isAttend", !isAttend);
                                            ed.putString("attend_date", date);
                                        }
                                        // The position is stored as floats for the next upload's
                                        // distance calculation, after pins as well as punches.
                                        ed.putFloat("lastLatitude", (float) latitude);
                                        ed.putFloat("lastLongitude", (float) longitude);
                                        ed.commit();
                                        // The returned message, not the status that was sent,
                                        // picks the branch below. An empty or missing message
                                        // matches none of them: preferences are written, but the
                                        // activity does not relaunch.
                                        String result = "";
                                        if (response.body().getMessage() != null && !response.body().getMessage().isEmpty())
                                            result = response.body().getMessage();
                                        // Example: a result of A-42 gives dailyTranId 42. A result
                                        // without a dash leaves the previous id. With several
                                        // dashes only the second part is kept.
                                        String[] parts = response.body().getResult().split("-");
                                        if (parts.length > 1) {
                                            dailyTranId = parts[1];
                                        }
                                        if (result.equals("1")) {
                                            Toast.makeText(ActHome.this, "Punched In Successfully", Toast.LENGTH_LONG).show();
                                            tv_in_out.setText("OUT PUNCH");
                                            pinLayout.setVisibility(View.VISIBLE);

                                            // After an in punch, the service either resumes
                                            // updates or gets bound. Then the background uploader
                                            // and the GPS status tracker receive the new id.
                                            if (myLocationService != null) {
                                                myLocationService.requestLocationUpdates();
                                            } else {
                                                getBackgroundLocation();
                                            }
                                            UpdateBackgroundLocation.updateBackgroundLocation(ActHome.this, dailyTranId);
                                            UpdateGPSStatus.updateGpsStatus(ActHome.this);
                                            // Each success branch relaunches ActHome, so the next
                                            // onCreate rebuilds the menu and pin button from the
                                            // stored flag.
                                            Intent i = new Intent(ActHome.this, ActHome.class);
                                            startActivity(i);
                                            finish();


                                        } else if (result.equals("2")) {
                                            Toast.makeText(ActHome.this, "Punched Out Successfully", Toast.LENGTH_LONG).show();
                                            tv_in_out.setText("IN PUNCH");
                                            // Writes false again through the same editor, so the
                                            // stored flag ends false whatever the earlier toggle
                                            // wrote.
                                            isAttend = false;
                                            ed.putBoolean("isAttend", isAttend);
                                            ed.commit();
                                            pinLayout.setVisibility(View.GONE);

                                            // Updates stop on the running service; the binding is
                                            // released later, when onStop runs for the finishing
                                            // instance.
                                            if (myLocationService != null) {
                                                myLocationService.removeLocationUpdates();
                                            } else {
                                                if (myLocationService != null) {
                                                    stopBackgroundLocation();
                                                }
                                            }

                                            UpdateBackgroundLocation.updateBackgroundLocation(ActHome.this, dailyTranId);
                                            UpdateGPSStatus.updateGpsStatus(ActHome.this);
                                            Intent i = new Intent(ActHome.this, ActHome.class);
                                            startActivity(i);
                                            finish();

                                        } else if (result.equals("3")) {
                                            Toast.makeText(ActHome.this, "Pin  Successfully", Toast.LENGTH_LONG).show();
                                            UpdateBackgroundLocation.updateBackgroundLocation(ActHome.this, dailyTranId);
                                            UpdateGPSStatus.updateGpsStatus(ActHome.this);
                                            Intent i = new Intent(ActHome.this, ActHome.class);
                                            startActivity(i);
                                            finish();

                                        }
                                    } catch (Exception ex) {
                                        ClassGlobal.showTryCatchResponse(ActHome.this, ex);
                                    }
                                } else {
                                    // On a false status or an empty body, the server's message is
                                    // shown when present, otherwise a generic text. Nothing is
                                    // stored and the activity does not relaunch.
                                    String errorMsg = "Something Went Wrong..!";
                                    if (response.body() != null && response.body().getMessage() != null) {
                                        errorMsg = response.body().getMessage();
                                    }
                                    Toast.makeText(ActHome.this, errorMsg, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                ClassGlobal.showTryCatchResponse(ActHome.this, ex);
                            }
                        }

                        // Network failures and timeouts only dismiss the dialog and report;
                        // attendance state is left as it was.
                        @Override
                        public void onFailure(Call<BaseRetroResponse<String>> call, Throwable t) {
                            if (pDialog != null) {
                                pDialog.dismiss();
                            }
                            ClassGlobal.showConnectionTimeoutResponse(ActHome.this, t);
                        }
                    });
        } catch (Exception e) {
            pDialog.dismiss();
            ClassGlobal.showTryCatchResponse(ActHome.this, e);
        }
    }

    /**
     * Shows a blocking dialog and schedules one fallback check after locationTryTimeout × 100 ms.
     * If the dialog is still showing then, it is dismissed and getLocation runs. With no position
     * (both 0) the dialog reopens and another check is scheduled, so this repeats until a position
     * appears, which is then broadcast through Utilities.
     */
    private void showDialog() {
        final Context mContext = ActHome.this;
        dialog = new ProgressDialog(ActHome.this);
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Getting your current location..!");
        dialog.setCancelable(false);
        dialog.show();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A receiver that already dismissed the dialog makes this check do nothing,
                    // even if the runnable was not removed in time.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        getLocation();
                        // The retry needs both coordinates at 0, while getLocation retries when
                        // either one is 0.
                        if (latitude == 0 && longitude == 0) {
                            showDialog();
                        } else {
                            utilities.broadcastLocation(mContext, latitude, longitude);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        pdCanceller = new Handler();
        // Example: the default timeout of 30 gives 3000 ms; a stored 50 gives 5000 ms.
        pdCanceller.postDelayed(progressRunnable, (locationTryTimeout) * 100); //value of time * 100
    }

    /**
     * Starts the pin upload: register the receiver, show the waiting dialog, reset the Google API
     * counters, request an update, then arm callAddInOutFunction. Receivers run on the main thread
     * after this method returns, so arming the flag last still comes before any delivery.
     */
    private void refreshLocation() {
        try {
            // NOT_EXPORTED limits the receiver to broadcasts from this app. onDestroy unregisters
            // it through the catching wrapper.
            ContextCompat.registerReceiver(ActHome.this, localBroadcastReceiver,
                    new IntentFilter(ClassGlobal.BROADCAST_NAME), ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDialog();
        // The static counters of GetLocationUsingGoogleApi are reset, so each pin starts a fresh
        // count.
        GetLocationUsingGoogleApi.locationCallCount = 0;
        GetLocationUsingGoogleApi.locationRequestCount = 0;
        GetLocationUsingGoogleApi.checkLocationForCount = true;
        locationHelper.requestLocationUpdate();

        callAddInOutFunction = true;
    }

    /**
     * Fetches the organisation details with an empty POST. The timeout is 60 s with one retry. The
     * about, contact, home and user-guide texts are cached, the contact fields go into preferences, and the
     * home page and an open user guide are reloaded. If any expected key is missing, get throws and nothing is saved.
     */
    private void getOrganizationDetails() {
        try {
            StringRequest postRequest = new StringRequest(Request.Method.POST, ClassGlobal.Base_Url + "getOrganizationDetails",
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response);

                                String organizationName = object.get("organizationName").toString();
                                String organizationAddress = object.get("organizationAddress").toString();
                                String organizationEmail = object.get("organizationEmail").toString();
                                String organizationContact = object.get("organizationContact").toString();
                                String organizationLat = object.get("organizationLat").toString();
                                String organizationLang = object.get("organizationLang").toString();
                                String organizationHomedata = object.get("organizationHome").toString();
                                String organizationContactUsdata = object.get("organizationContactUs").toString();
                                String organizationAboutUs = object.get("organizationAboutUs").toString();

                                ClassGlobal.hideKeyboard(ActHome.this);

                                SharedPreferencesGlobal.getInstance(getApplicationContext()).saveAboutUsData(organizationAboutUs);
                                SharedPreferencesGlobal.getInstance(getApplicationContext()).saveContactUsData(organizationContactUsdata);
                                SharedPreferencesGlobal.getInstance(getApplicationContext()).saveHomeData(organizationHomedata);
                                // The guide key is read after three texts are already saved. A
                                // response lacking only that key therefore leaves about, contact
                                // and home cached, but skips the guide and the contact
                                // preferences.
                                String organizationUserGuide = object.get("organizationUserGuide").toString();
                                SharedPreferencesGlobal.getInstance(getApplicationContext()).saveUserGuidelineData(organizationUserGuide);

                                SharedPreferences.Editor ed = getSharedPreferences("melbeRio", MODE_PRIVATE).edit();
                                ed.putString("organizationName", organizationName);
                                ed.putString("organizationAddress", organizationAddress);
                                ed.putString("organizationEmail", organizationEmail);
                                ed.putString("organizationContact", organizationContact);
                                ed.putString("organizationLat", organizationLat);
                                ed.putString("organizationLang", organizationLang);
                                ed.commit();
                                // The fresh home HTML is shown at once, so a first launch displays
                                // it without a restart.
                                byte[] data = organizationHomedata.getBytes();
                                String base64 = Base64.encodeToString(data, Base64.NO_PADDING);
                                if (base64 != null && !base64.isEmpty()) {
                                    wvHome.loadData(base64, "text/html", "base64");
                                }
                                // A guide dialog opened before the guide was cached shows it now.
                                if (wvUserGuide != null) {
                                    wvUserGuide.loadData(Base64.encodeToString(organizationUserGuide.getBytes(), Base64.NO_PADDING), "text/html", "base64");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VolleyError", error.toString());
                }
            }) {
                // The POST carries an empty form body; no parameters are sent with it.
                @Override
                protected Map<String, String> getParams() {
                    return new HashMap<>();
                }
            };
            // Volley grows the timeout by timeout × multiplier on each retry. With the default
            // multiplier of 1, the retry waits 120000 ms after the first 60000 ms.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueue queue = App.getRequestQueue(ActHome.this);
            queue.add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning true for every URL keeps the system from handing taps to another app. read_more
     * links replace the content with the about screen and leave this page unchanged.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("read_more")) {
                replaceFragment(new FragmentAboutUS());
            } else {
                // any other link is loaded in the same WebView
                view.loadUrl(url);
                return true;
            }
            return true;
        }
    }

    private void updateActionBarTitle(Fragment f) {
        String className = f.getClass().getName();
        if (className.equals(FragmentCategoryProduct.class.getName()) || className.equals(FragmentEditFarmer.class.getName()) || className.equals(FragmentPinLocation.class.getName())) {

        } else {

        }
    }

    /**
     * Pops the whole back stack, then replaces content_frame and adds one entry, so onBack sees a
     * count of 1 and relaunches home. The pop and the commit both run asynchronously, in the order
     * issued.
     */
    private void replaceFragment(Fragment fragment) {
        if (drawer != null) {
            drawer.closeDrawer(Gravity.LEFT);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Opens the selfie step of a punch. The user must take a photo through PhotoActivity before
     * Submit is accepted. Submit then requests one location update and arms submitForm, and
     * locationUpdateListener uploads when that update arrives. Flag 1 stops onRestart from
     * relaunching home while PhotoActivity is in front.
     */
    public void showCustomSelfieDialog() {
        Flag = 1;
        isSelfieTaken = false;
        popup_dialog = new Dialog(ActHome.this);
        popup_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup_dialog.setContentView(R.layout.custom_dialog_selfie_inout);
        popup_dialog.setCanceledOnTouchOutside(false);
        popup_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ivSelfieImage = popup_dialog.findViewById(R.id.ivSelfieImage);
        tvStartingClosingKmTitle = popup_dialog.findViewById(R.id.tvStartingClosingKmTitle);
        btnSubmit = popup_dialog.findViewById(R.id.btnSubmit);
        btnCancel = popup_dialog.findViewById(R.id.btnCancel);
        // Cancel resets Flag to 0, so a later return from the background relaunches home.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Flag = 0;
                isSelfieTaken = false;
                popup_dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selfie the dialog stays open with a reminder, and nothing is
                // requested.
                if (!isSelfieTaken) {
                    Toast.makeText(ActHome.this, "Please take selfie..!", Toast.LENGTH_SHORT).show();
                } else {

                    popup_dialog.dismiss();
                    // The update is requested before submitForm is set. The listener only acts on
                    // updates it receives after this handler returns, by which time the flag is
                    // set.
                    locationHelper.requestLocationUpdate();
                    submitForm = true;

                }
            }
        });
        // The PhotoActivity result comes back under REQ_INOUT_PHOTO and is compressed in
        // onActivityResult.
        ivSelfieImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(ActHome.this, PhotoActivity.class), REQ_INOUT_PHOTO);

            }
        });
        popup_dialog.show();
    }

    /**
     * Opens the remark step of a pin. Cancel drops the remark. Submit stores it and starts
     * refreshLocation. Flag 1 stops onRestart from relaunching home while the wait runs.
     */
    public void showCustomPinRemarkDialog() {
        Flag = 1;
        pinRemark = "";
        popup_dialog = new Dialog(ActHome.this);
        popup_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup_dialog.setContentView(R.layout.custom_dialog_pin_remark);
        popup_dialog.setCanceledOnTouchOutside(false);
        popup_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        etRemark = popup_dialog.findViewById(R.id.etRemark);
        btnSubmit = popup_dialog.findViewById(R.id.btnSubmit);
        btnCancel = popup_dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_dialog.dismiss();
                pinRemark = "";
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup_dialog.dismiss();
                // The remark is read before refreshLocation starts, because add_in_out_details
                // sends pinRemark as it stands when the position arrives.
                pinRemark = etRemark.getText().toString();
                refreshLocation();
            }
        });
        popup_dialog.show();
    }

    /**
     * Launches the camera app to capture an image
     */
    public void captureImage() throws IOException {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The output file is kept in a field because a capture with EXTRA_OUTPUT need not return
        // the image in its result intent; onActivityResult compresses this file.
        compressedImageFile = CameraUtils.getOutputMediaFile(this, CameraUtils.MEDIA_TYPE_IMAGE);
        Uri fileUri = CameraUtils.getOutputMediaFileUri(this, compressedImageFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }


    /**
     * Captures only when camera and both storage permissions are granted and type is
     * CameraUtils.MEDIA_TYPE_IMAGE. A
     * permanent denial of any of them leads to the settings prompt.
     */
    public void requestCameraPermission(final int type) {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {

                            // Any other type is accepted but captures nothing.
                            if (type == CameraUtils.MEDIA_TYPE_IMAGE) {
                                try {
                                    captureImage();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showPermissionsAlert();
                        }
                    }

                    // The request continues at once without showing a rationale.
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    public void showPermissionsAlert() {
        new AlertDialog.Builder(this).setTitle("Permissions required!").setMessage("Camera needs few permissions to work properly. Grant them in settings.").setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CameraUtils.openSettings(ActHome.this);
            }
        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }


    /**
     * Handles three sources: the update flow, the camera capture and PhotoActivity. Any other OK
     * result is forwarded to every fragment. super runs last for every code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Log.d("TAG", "onActivityResult: ");
        // A failed or cancelled update starts the check again. A success has nothing more to do
        // for this code.
        if (requestCode == MY_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Log.d("UPDATE", "Update flow failed! Result code: " + resultCode);
                // If the update is cancelled or fails,
                // request to start the update again.
                checkUpdate();
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode != REQ_INOUT_PHOTO) {
                // For a camera capture, imageStoragePath first points at the raw file, then at the
                // compressed one once Luban succeeds.
                if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

                    if (compressedImageFile != null) {
                        imageStoragePath = compressedImageFile.getAbsolutePath();
                    }

                    // Compression runs asynchronously. The selfie counts as taken only in
                    // onSuccess; an error leaves isSelfieTaken false and shows no message.
                    Luban.compress(this, compressedImageFile)
                            .setMaxSize(500)
                            .putGear(4).launch(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {

                            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            ivSelfieImage.setVisibility(View.VISIBLE);
                            ivSelfieImage.setImageBitmap(myBitmap);
                            isSelfieTaken = true;
                            // The gallery is refreshed for the raw file before the path is
                            // switched to the compressed output.
                            if (file != null) {
                                CameraUtils.refreshGallery(ActHome.this, imageStoragePath);
                                imageStoragePath = file.getAbsolutePath();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                } else {
                    // Results this activity does not own go to every attached fragment, and each
                    // must check the request code itself.
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for (Fragment fragment : fragments) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            } else {
                // For PhotoActivity, the Uri extra is turned into a file, compressed with
                // Compressor's defaults and shown. Any failure in that chain is logged, and the
                // selfie stays untaken.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    Uri uri = (Uri) extras.get("com.melberio.IMAGE_URI");
                    try {
                        File imageFile = FileUtils.getFileFromUri(this, uri);
                        Log.i("TAG", "onActivityResult: " + imageFile.length());
                        compressedSelfieImage = new Compressor(this).compressToFile(imageFile);

                        updatePunchDialogView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i("TAG", "onActivityResult: ", e);
                    }

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Scans one path so the media store picks it up; the completion callback does nothing.
     */
    public void refreshGallery(Context context, String savedFilePath) {
        /*******scanning the file to update the gallery***/
        MediaScannerConnection.scanFile(context,
                new String[]{savedFilePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String savedPath, Uri savedUri) {
                    }
                });
    }

    private AppUpdateManager appUpdateManager;

    /**
     * Asks Play for update info. When an update is available and the immediate type is allowed, it
     * starts the full-screen update flow, whose result comes back under MY_REQUEST_CODE. No
     * listener handles a failed info request.
     */
    private void checkUpdate() {

        appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {

            if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            ActHome.this,
                            MY_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the compressed selfie in the dialog and makes it the upload file. A null result leaves
     * the dialog unchanged and the Submit gate closed.
     */
    private void updatePunchDialogView() {
        if (compressedSelfieImage != null) {

            Picasso.get()
                    .load(compressedSelfieImage)
                    .into(ivSelfieImage);

            ivSelfieImage.setVisibility(android.view.View.VISIBLE);
            isSelfieTaken = true;
            imageStoragePath = compressedSelfieImage.getAbsolutePath();
            CameraUtils.refreshGallery(ActHome.this, imageStoragePath);
        }

    }

    @Override
    public void onUpdateLoc(Location location) {
    }

    @Override
    public void onStartLoc() {

    }

    @Override
    public void onCompleteLoc() {

    }

    @Override
    public void onFailure(Exception e) {
    }
    /**
     * The locationUpdateListener field, not this activity's own empty callbacks, receives updates
     * from this helper.
     */
    private void locationHelp(){
        locationHelper = new MyLocationHelper(this, locationUpdateListener, false);
    }
    /**
     * Requests at most one media permission per call: images when not granted, otherwise video
     * when not granted. Example: with images denied, video is not asked until images is granted on
     * a later launch.
     */
    private void CheckPermission(){
        int mediaImagesPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
        int mediaVideoPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO);
        if (mediaImagesPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, REQUEST_STORAGE_IMAGES);
        }else if(mediaVideoPermission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_VIDEO}, REQUEST_STORAGE_VIDEO);
        }
    }
    /**
     * Receives positions from locationHelper for the selfie punch flow. Only onUpdateLoc acts, and
     * only while submitForm is set.
     */
    private final MyLocationHelper.LocationUpdateListener locationUpdateListener = new MyLocationHelper.LocationUpdateListener() {
        @Override
        public void onStartLoc() {
            Log.i("onStartLoc", "onStartLoc: ");
        }
        @Override
        public void onUpdateLoc(Location location) {
            // Clearing submitForm first makes later updates from the same request do nothing.
            if (submitForm) {
                submitForm = false;
                // The position is queued for database storage, then uploaded with the same
                // coordinates.
                saveLocation(location);
                add_in_out_details(location.getLatitude(), location.getLongitude());
            }
        }
        @Override
        public void onCompleteLoc() {
            Log.i("onCompleteLoc", "onCompleteLoc: ");
        }
        @Override
        public void onFailure(Exception e) {
            // Failures go to CommonUtil. submitForm stays armed, so a later update would still
            // upload.
            CommonUtil.handleOnLocationFailure(ActHome.this, e);
        }
    };
    /**
     * Only the location code acts: when the first result is granted, the service is bound. Every
     * other code goes straight to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_ID_LOC_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bindService(new Intent(this, MyLocationService.class),
                        mServiceConnection, BIND_AUTO_CREATE);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Database work runs on the shared App executor, not on the main thread that delivers the
     * position.
     */
    private void saveLocation(Location location) {
        Runnable runnable = () -> CommonUtil.saveLocationInDb(ActHome.this, location);
        App.getExecutorService().execute(runnable);
    }

    @Override
    public void onPause() {
        ClassGlobal.getOnPouseBackground();
        super.onPause();
    }
    /**
     * With Flag 0, home is relaunched when the activity returns from the background. Flag is set
     * to 1 first, so the new instance does not do the same on its first restart.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (Flag == 0) {
            Flag = 1;
            Intent i = new Intent(ActHome.this, ActHome.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Asks for notification permission with code 1 when it is not granted; this class does not
     * handle the result.
     */
    private void requestNotificationPermission(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)!= PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},1);
            }
        }
    }
}
