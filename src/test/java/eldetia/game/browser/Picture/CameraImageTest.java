/*
 * Tests CameraImage's photo capture through MainActivity, with a fake media provider registered
 * under MediaStore's authority. The first test follows the full path: a permission request with
 * code 19, the granted result that MainActivity turns into getByCamera, and a capture intent with
 * code 18 whose output is the provider's inserted uri. The result then leads CameraImage to
 * compress the photo into the engine's temp cache, named by the MD5 of its path, and to report it.
 * The engine call is read back from the log under tag ConchJNI, and the other tests check that a
 * cancelled capture, a missing path and a missing file each report status 0 with an empty object.
 */
package eldetia.game.browser.Picture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.syrevan.app.MainActivity;

import eldetia.game.browser.ConchJNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class CameraImageTest {
    /**
     * The three permissions the capture needs; tests grant them either up front or before sending
     * the permission result.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private MainActivity activity;
    private MediaProvider media;

    /** Plays the media provider: each inserted image gets id 1 and lies at photoPath. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The path the next query returns; null gives a row whose only value is null.
         */
        String photoPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert gets id 1, which lets the test predict the EXTRA_OUTPUT uri.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One row built on the caller's projection, so that projection must name exactly one
            // column or addRow throws.
            MatrixCursor row = new MatrixCursor(projection);
            row.addRow(new Object[]{photoPath});
            return row;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void start() {
        // Registered before the activity, so CameraImage's inserts and queries reach this
        // provider.
        media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String engineReceipt() {
        // Reads only the first ConchJNI line, so each test checks the first engine call it made.
        return ShadowLog.getLogsForTag("ConchJNI").get(0).msg;
    }

    @Test
    public void aGrantedPhotoIsCompressedIntoTheEnginesCache() throws Exception {
        // Mounted external storage sends the output to EXTERNAL_CONTENT_URI; the cancel test
        // leaves storage as it is and gets INTERNAL_CONTENT_URI.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CameraImage.getImageFromCamera(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(19, asked.requestCode);
        // Granting the permissions, then delivering the granted result, plays a user accepting the
        // request.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(19, PERMISSIONS, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(18, camera.requestCode);
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1),
                camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera writes the photo there.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 4100 by 60 pixels; the cached copy is checked to be 1025 wide, which is 4100 / 4.
            Bitmap.createBitmap(4100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        media.photoPath = photo.getPath();
        // RESULT_OK comes with no data intent, so the photo is found through the provider's query.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The cache name is the MD5 of the original photo's path as 32 hex digits, plus .jpg.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(photo.getPath().getBytes())));
        BitmapFactory.Options cached = new BitmapFactory.Options();
        cached.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ConchJNI.GetLocalTempCachePath() + "/" + md5 + ".jpg", cached);
        assertEquals(1025, cached.outWidth);
        assertEquals("image/jpeg", cached.outMimeType);
        String path = "lnfile://tmp/" + md5 + ".jpg";
        assertEquals("onChooseImageComplete 1 {\"tempFilePaths\":[\"" + path + "\"],\"tempFiles\":[{\"path\":\""
                + path + "\",\"size\":" + photo.length() + "}]}", engineReceipt());
    }

    @Test
    public void aCancelledPhotoOnInternalStorageReportsStatusZero() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        CameraImage.getImageFromCamera(activity);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // Internal storage here, since this test does not mount external storage.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.INTERNAL_CONTENT_URI, 1),
                camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);

        assertEquals("onChooseImageComplete 0 {}", engineReceipt());
    }

    @Test
    public void aPhotoWithNoPathOrNoFileReportsStatusZero() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // null yields a row without a path; the second path names a file that does not exist.
        for (String photoPath : new String[]{null, "/missing/photo.jpg"}) {
            CameraImage.getImageFromCamera(activity);
            media.photoPath = photoPath;
            // Each pass takes the intent started by its own getImageFromCamera call, as the
            // permissions are already granted.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        }

        // Exactly one engine report per attempt.
        assertEquals(2, ShadowLog.getLogsForTag("ConchJNI").size());
        for (ShadowLog.LogItem receipt : ShadowLog.getLogsForTag("ConchJNI")) {
            assertEquals("onChooseImageComplete 0 {}", receipt.msg);
        }
    }
}
