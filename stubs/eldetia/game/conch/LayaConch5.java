// Stand-in for the Conch engine's main class, which is not built here: only the permission calls
// that the camera picker makes.
package eldetia.game.conch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class LayaConch5 {
  /** True when every permission is granted. */
  public static boolean checkPermission(Context context, String[] permissions) {
    for (String permission : permissions) {
      if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /** Asks the activity for the permissions; the answer comes to its onRequestPermissionsResult. */
  public static void requestPermission(Context context, int requestCode, String[] permissions) {
    ((Activity) context).requestPermissions(permissions, requestCode);
  }
}
