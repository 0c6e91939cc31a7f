/*
 * Exercises StartActivity's four buttons, its exit dialog and its app-list request under
 * Robolectric. Permission prompts are answered by granting through the application shadow and then
 * calling onRequestPermissionsResult directly, and started screens are read from the activity
 * shadow's queue. Store links are checked twice: first plainly, then after a browser is registered
 * for the web URL with checkActivities(true). The app-list test starts a local AppListServer,
 * which stopServer shuts after each test.
 */
package com.ut.selfiewithsantaclaus.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import appcatalog.AppListServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.ut.selfiewithsantaclaus.R;
import com.ut.selfiewithsantaclaus.TestSupport;
import com.ut.selfiewithsantaclaus.api.ApiService;
import com.ut.selfiewithsantaclaus.api.RetrofitClient;
import com.ut.selfiewithsantaclaus.api.model.AppListResponse;
import com.ut.selfiewithsantaclaus.ustils.BitmapHolder;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private static final String PKG = "com.ut.selfiewithsantaclaus";
    /**
     * Only asksForAppList sets this, so stopServer skips the null case for the other tests.
     */
    private AppListServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static StartActivity open() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** The start screen asks the app-list server with its package and gets status 1. */
    @Test
    public void asksForAppList() throws Exception {
        // The port comes from the applist.test.port system property and the replies from
        // stubs/appcatalog/apps.json.
        server = AppListServer.start(Integer.getInteger("applist.test.port"), Paths.get("stubs/appcatalog/apps.json"));
        open();
        // Polls up to 100 times at 50 ms, about five seconds, because the request need not have
        // reached the server when open() returns.
        for (int i = 0; i < 100 && !server.packageIds().contains(PKG); i++) Thread.sleep(50);
        assertEquals(PKG, server.packageIds().get(0));
        // Calls the same API with execute(), which waits for the reply, so the parsed body can be
        // checked: status 1 and the three entries served.
        AppListResponse r = RetrofitClient.getRetrofit().create(ApiService.class)
                .getAppList(PKG).execute().body();
        assertEquals(Integer.valueOf(1), r.getStatus());
        assertEquals(3, r.getData().size());
    }

    /** The four buttons show their images and the status bar takes colorPrimaryDark. */
    @Test
    public void showsButtons() throws Exception {
        StartActivity a = open();
        assertEquals(a.getColor(R.color.colorPrimaryDark), a.getWindow().getStatusBarColor());
        // For each button, the drawable's pixel at (4, 4) is compared with the screenshot 4 pixels
        // in from the view's top-left and bottom-right corners in the window, within tolerance 11.
        Bitmap shot = TestSupport.screenshot(a, "test-start");
        int[] ids = {R.id.img_camera, R.id.img_gallery, R.id.img_privacy, R.id.img_more};
        int[] pics = {R.drawable.ic_camera, R.drawable.ic_gallery, R.drawable.ic_privacy, R.drawable.ic_more};
        for (int i = 0; i < 4; i++) {
            ImageView v = a.findViewById(ids[i]);
            assertTrue(v.isShown());
            int[] at = new int[2];
            v.getLocationInWindow(at);
            int want = BitmapFactory.decodeResource(a.getResources(), pics[i]).getPixel(4, 4);
            TestSupport.near(want, shot.getPixel(at[0] + 4, at[1] + 4), 11);
            TestSupport.near(want, shot.getPixel(at[0] + v.getWidth() - 4, at[1] + v.getHeight() - 4), 11);
        }
    }

    /** The camera button asks for the camera; denied shows a toast, granted opens the camera. */
    @Test
    public void camera() {
        StartActivity a = open();
        ShadowActivity s = shadowOf(a);
        a.findViewById(R.id.img_camera).performClick();
        // Request code 1 asks for CAMERA alone; Robolectric records the prompt as one started
        // activity with ACTION_REQUEST_PERMISSIONS, and nothing else starts.
        assertEquals(1, s.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, s.getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, s.getNextStartedActivity().getAction());
        assertNull(s.getNextStartedActivity());
        String[] p = {Manifest.permission.CAMERA};
        // A denial only shows the toast; nothing starts.
        a.onRequestPermissionsResult(1, p, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        assertNull(s.getNextStartedActivity());
        // The permission is granted in the shadow before the result, so a self-permission check
        // inside the handler would also pass.
        shadowOf(a.getApplication()).grantPermissions(p);
        a.onRequestPermissionsResult(1, p, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent i = s.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // The camera path opens MainActivity without the "check" extra that the gallery path sets.
        assertFalse(i.hasExtra("check"));
    }

    /** Gallery asks for storage, picks an image, crops it and hands the crop to the editor. */
    @Test
    public void galleryCrop() throws Exception {
        StartActivity a = open();
        ShadowActivity s = shadowOf(a);
        a.findViewById(R.id.img_gallery).performClick();
        // Request code 2, with READ_EXTERNAL_STORAGE first; the three zeros equal
        // PERMISSION_GRANTED, one per requested permission.
        assertEquals(2, s.getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, s.getNextStartedActivityForResult().intent.getAction());
        assertNull(s.getNextStartedActivityForResult());
        String[] p = s.getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, p[0]);
        shadowOf(a.getApplication()).grantPermissions(p);
        a.onRequestPermissionsResult(2, p, new int[]{0, 0, 0});
        IntentForResult pick = s.getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A 200 by 100 picture is returned from the pick, and crop 203 must carry its URI.
        Uri src = Uri.fromFile(TestSupport.png(TestSupport.twoTone(200, 100)));
        s.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(src));
        IntentForResult crop = s.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        assertEquals(src, crop.intent.getData());
        // Clearing the queue makes the later getNextStartedActivity see only the MainActivity
        // launch.
        s.clearNextStartedActivities();

        // A cancelled crop with null data must start nothing.
        a.onActivityResult(203, Activity.RESULT_CANCELED, null);
        assertNull(s.getNextStartedActivity());

        // image2 is cleared so the checks below prove the crop result filled it.
        BitmapHolder.image2 = null;
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        assertTrue(c.isFinishing());
        a.onActivityResult(203, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        Intent m = s.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), m.getComponent().getClassName());
        // The editor gets "gallery" in its "check" extra, and the cropped bitmap is read from
        // BitmapHolder.image2, not from the intent.
        assertEquals("gallery", m.getStringExtra("check"));
        Bitmap b = BitmapHolder.image2;
        // 80 by 80 with red on the left and blue on the right, the same as MainActivity's gallery
        // sticker test.
        assertEquals(80, b.getWidth());
        assertEquals(80, b.getHeight());
        TestSupport.near(Color.RED, b.getPixel(5, 40), 11);
        TestSupport.near(Color.BLUE, b.getPixel(75, 40), 11);
    }

    /** Privacy opens the web screen with the privacy page from the app's assets. */
    @Test
    public void privacy() throws Exception {
        StartActivity a = open();
        a.findViewById(R.id.img_privacy).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        WebView v = w.findViewById(R.id.webview);
        // The page loads from the assets folder; read() returns -1 on an empty stream, so 0 or
        // more proves the asset has at least one byte.
        assertEquals("file:///android_asset/privacy.html", shadowOf(v).getLastLoadedUrl());
        assertTrue(w.getAssets().open("privacy.html").read() >= 0);
    }

    /** More apps opens the publisher in the store, or on the web when no store app exists. */
    @Test
    public void moreApps() {
        StartActivity a = open();
        // The utdeveloper string is the publisher name in both the market and the web URI.
        String dev = a.getString(R.string.utdeveloper);
        a.findViewById(R.id.img_more).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse("market://search?q=pub:" + dev), i.getData());

        Uri web = Uri.parse("https://play.google.com/store/apps/developer?id=" + dev);
        // Only the web URI now resolves, and checkActivities(true) makes starting the market
        // intent fail, so the click must start the web URI and nothing else.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser());
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.img_more).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(web, i.getData());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Back shows the exit dialog; No closes it, Rate us opens the store page, Yes exits. */
    @Test
    public void exitDialog() throws Exception {
        StartActivity a = open();
        Dialog d = back(a);
        TestSupport.screenshot(d.getWindow().getDecorView(), "test-exit-dialog");
        // No dismisses the dialog but leaves the activity running.
        d.findViewById(R.id.txt_no).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());

        d = back(a);
        d.findViewById(R.id.txt_rateus).performClick();
        // Rate us first starts the market details URI; with only the browser registered it falls
        // back to the web page, and Yes then finishes the activity.
        assertEquals(Uri.parse("market://details?id=" + PKG), shadowOf(a).getNextStartedActivity().getData());
        assertFalse(a.isFinishing());
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=" + PKG);
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser());
        shadowOf(a.getApplication()).checkActivities(true);
        d.findViewById(R.id.txt_rateus).performClick();
        assertEquals(web, shadowOf(a).getNextStartedActivity().getData());
        d.findViewById(R.id.txt_yes).performClick();
        assertTrue(a.isFinishing());
    }

    /** A browser that opens web links, so only the market scheme finds no app. */
    private static ResolveInfo browser() {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "browser";
        ri.activityInfo.name = "Browser";
        return ri;
    }

    /**
     * Sends a full back press, down then up, runs the looper, and returns the newest dialog after
     * checking it is showing and holds the No view.
     */
    private static Dialog back(StartActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestSupport.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.txt_no));
        return d;
    }
}
