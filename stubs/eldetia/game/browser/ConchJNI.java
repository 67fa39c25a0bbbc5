// Stand-in for the Conch engine's native bridge, which is not built here: a temp cache folder of
// its own and a log line where the engine would receive the chosen image.
package eldetia.game.browser;

import android.util.Log;

import java.io.File;

public class ConchJNI {
  private static final String TAG = "ConchJNI";

  /** The engine's temp cache folder, made where missing. */
  public static String GetLocalTempCachePath() {
    File dir = new File(System.getProperty("java.io.tmpdir"), "conch-tmp");
    dir.mkdirs();
    return dir.getAbsolutePath();
  }

  public static void onChooseImageComplete(int status, String json) {
    Log.i(TAG, "onChooseImageComplete " + status + " " + json);
  }
}
