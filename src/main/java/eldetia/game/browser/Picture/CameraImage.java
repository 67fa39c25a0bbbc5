/*
 * Takes a photo with the device camera and passes the result to the native layer as JSON.
 * getImageFromCamera checks permissions and then either calls getByCamera or asks for the missing
 * ones with code 19. getByCamera inserts an empty MediaStore entry, keeps its URI in the static
 * takePictureUri, and starts the capture intent with code 18. The host activity must pass its
 * result on to onActivityResult. That method turns the URI into a file path, downsamples and
 * recompresses the photo into the temp cache, and reports success (1) or failure (0) through
 * ConchJNI.onChooseImageComplete.
 */
package eldetia.game.browser.Picture;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import eldetia.game.browser.ConchJNI;
import eldetia.game.browser.Picture.bean.CallbackRes;
import eldetia.game.conch.LayaConch5;
import eldetia.game.utility.Utils;

public class CameraImage {
  private static final String TAG = "CameraImage";

  /**
   * Set before the camera starts and read in onActivityResult, so only one capture can be pending
   * at a time; a second getByCamera call before the result arrives replaces it.
   */
  private static Uri takePictureUri;

  /**
   * 打开相机拍摄照片
   */
  public static void getImageFromCamera(Context context) {
    // The cast below means context must be an Activity. If any of the three permissions is
    // missing, nothing is captured on this call; code 19 identifies the permission request.
    if (LayaConch5.checkPermission(context, new String[]{
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.CAMERA,
    })) {
      getByCamera((Activity)context);
    } else {
      LayaConch5.requestPermission(context, 19, new String[]{
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
      });
    }
  }

  public static void getByCamera(Activity context) {
    // A null URI means the MediaStore insert failed, so the camera is not opened and a toast is
    // shown instead.
    takePictureUri = createImagePathUri(context);
    Log.d(TAG, "getByCamera: takePictureUri " + takePictureUri);
    if (takePictureUri != null) {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, takePictureUri);

      // Request code 18 is the value onActivityResult matches to recognise this capture.
      context.startActivityForResult(intent, 18);
    } else {
      Toast.makeText(context, "打开相机失败", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * 生成uri
   */
  private static Uri createImagePathUri(Activity context) {
    // The file is named from the current time in milliseconds, so two calls in the same
    // millisecond get the same display name.
    String fileName = (System.currentTimeMillis() + "") + ".jpg";
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
    String mimeType = getMimeType(fileName);
    if (mimeType != null && !mimeType.equals("")){
      values.put(MediaStore.MediaColumns.MIME_TYPE,mimeType);
    }

    // Without mounted external storage the entry goes into the internal image collection instead.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      takePictureUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    } else {
      takePictureUri = context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI,values);
    }
    return takePictureUri;
  }

  public static String getMimeType(String imagePath) {
    File file = new File(imagePath);
    String extension = Utils.getExtension(file.getPath());
    // 根据后缀名的不同，设置不同的Content-Type
    String contentType = "image/jpg";
    // "jpeg" does not contain "jpg", so the jpeg branch can still be reached; anything unmatched,
    // including no extension, stays image/jpg. Names built by createImagePathUri always end in
    // .jpg.
    if (extension.contains("jpg")) {
      contentType = "image/jpg";
    } else if (extension.contains("jpeg")) {
      contentType = "image/jpeg";
    } else if (extension.contains("png")) {
      contentType = "image/png";
    }
    return contentType;
  }

  public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    Log.i(TAG, "onActivityResult: ");
    CallbackRes callbackRes = new CallbackRes();
    List<CallbackRes.TempFiles> filesArray = new ArrayList<CallbackRes.TempFiles>();
    Gson gson = new Gson();
    // Any result other than RESULT_OK, such as a cancelled capture, reports failure with an empty
    // CallbackRes; an OK result with a request code other than 18 sends no callback at all.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 18://拍照
          List<String> tempPaths = new ArrayList<String>();
          String path = getImagePath(context, takePictureUri);
          // A lost URI or a photo with no path is reported as a failure, as a cancelled one is.
          if (path == null) {
            ConchJNI.onChooseImageComplete(0, gson.toJson(callbackRes));
            break;
          }
          // The cache file is named from the MD5 of the path string plus its extension, so a later
          // capture to the same path overwrites the same cache file.
          String md5 = Utils.md5(path).toLowerCase();
          String cacheName = md5 + Utils.getExtension(path);
          String cachePath = ConchJNI.GetLocalTempCachePath() + "/" + cacheName;
          Log.d(TAG, "onActivityResult: path " + path);
          Log.d(TAG, "onActivityResult: md5 " + md5);
          Log.d(TAG, "onActivityResult: files --------" +  ConchJNI.GetLocalTempCachePath());
          CallbackRes.TempFiles tempFiles = new CallbackRes.TempFiles();

          if (!compressImage(path, cachePath)) {
            ConchJNI.onChooseImageComplete(0, gson.toJson(callbackRes));
            break;
          }

          // This URL and the file written by compressImage share the same cacheName.
          tempPaths.add("lnfile://" + "tmp/" + cacheName);
          tempFiles.setPath("lnfile://" + "tmp/" + cacheName);
          // The reported size is the length of the photo at path, not of the compressed cache
          // file.
          tempFiles.setSize((int) new File(path).length());
          filesArray.add(tempFiles);
          Log.d(TAG, "onActivityResult: files " + tempFiles.getPath());
          Log.d(TAG, "onActivityResult: files " + tempFiles.getSize());
          callbackRes.setTempFilePaths(tempPaths);
          callbackRes.setTempFiles(filesArray);
          String json = gson.toJson(callbackRes);

          Log.d(TAG, "onActivityResult: json " + json);
          ConchJNI.onChooseImageComplete(1, json);
          break;
      }
    }else {
      ConchJNI.onChooseImageComplete(0, gson.toJson(callbackRes));
    }
  }

  private static String getImagePath(Context context, Uri uri) {
    String path = null;
    if (uri == null || context == null) {
      return null;
    }
    Cursor cursor = null;
    try {
      String[] proj = {MediaStore.Images.Media.DATA};
      // Only the DATA column is requested; if the row lacks it, getColumnIndexOrThrow throws, and
      // the exception is printed and null is returned.
      cursor = context.getContentResolver().query(uri, proj, null, null, null);
      if (cursor != null){
        final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // The first row is read without checking what moveToFirst returns; an empty cursor makes
        // getString throw, which the catch turns into null.
        cursor.moveToFirst();
        path = cursor.getString(columnIndex);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if(cursor != null){
        cursor.close();
      }
    }
    return path;
  }

  private static int getSampleSize(int srcWidth, int srcHeight) {
    // The longer side is halved until it is at most 2048, doubling the factor each time. A
    // 4000x3000 photo gives 4000→2000 and a factor of 2, while a 5000-pixel side goes 2500→1250
    // for a factor of 4.
    int foldSide = Math.max(srcWidth, srcHeight);
    int sampleSize = 1;
    while (foldSide > 2048) {
      foldSide /= 2;
      sampleSize *= 2;
    }
    return sampleSize;
  }


  /** Returns false where the photo cannot be decoded or the cache file cannot be written. */
  public static boolean compressImage(String input, String output) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // The first pass reads only the dimensions and MIME type without allocating pixels; the flag
    // must be cleared before the second decode can return a bitmap.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(input, options);
    options.inJustDecodeBounds = false;

    int picWidth = options.outWidth;
    int picHeight = options.outHeight;
    String mimeType = options.outMimeType;

    Log.d(TAG, "onActivityResult: picWidth " + picWidth);
    Log.d(TAG, "onActivityResult: picHeight " + picHeight);
    Log.d(TAG, "onActivityResult: mimeType " + mimeType);


    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    options.inSampleSize = getSampleSize(picWidth, picHeight);
    Log.d(TAG, "onActivityResult: inSampleSize " + options.inSampleSize);

    Bitmap bm = BitmapFactory.decodeFile(input, options);
    // A missing or undecodable photo gives no bitmap and no MIME type.
    if (bm == null) {
      return false;
    }

    // Quality 50 applies to JPEG and WEBP; PNG is lossless and ignores it. The whole image is held
    // in memory before being written out.
    bm.compress(getCompressFormat(mimeType), 50, bos);
    try (FileOutputStream fos = new FileOutputStream(new File(output))) {
      fos.write(bos.toByteArray());
      fos.flush();
      bos.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return false;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  private static Bitmap.CompressFormat getCompressFormat(String mimeType) {
    // Matches substrings of the MIME type reported by the decoder and falls back to JPEG for any
    // other type.
    if (mimeType.contains("jpg")) {
      return Bitmap.CompressFormat.JPEG;
    } else if (mimeType.contains("jpeg")) {
      return Bitmap.CompressFormat.JPEG;
    } else if (mimeType.contains("png")) {
      return Bitmap.CompressFormat.PNG;
    } else if (mimeType.contains("webp")) {
      return Bitmap.CompressFormat.WEBP;
    }
    return Bitmap.CompressFormat.JPEG;
  }
}
