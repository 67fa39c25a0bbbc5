/*
 * Bean for a chosen photo's result, holding the paths as plain strings plus per-file path and size
 * entries; its field names match the JSON keys the engine receives, so renaming them changes that
 * JSON.
 */
package eldetia.game.browser.Picture.bean;

import java.util.List;

/** What the engine receives, as JSON, when a photo has been chosen. */
public class CallbackRes {
  private List<String> tempFilePaths;
  private List<TempFiles> tempFiles;

  public void setTempFilePaths(List<String> tempFilePaths) {
    this.tempFilePaths = tempFilePaths;
  }

  public void setTempFiles(List<TempFiles> tempFiles) {
    this.tempFiles = tempFiles;
  }

  /**
   * One chosen file; the camera test expects size to equal the original photo's length in bytes.
   */
  public static class TempFiles {
    private String path;
    private int size;

    public String getPath() {
      return path;
    }

    public void setPath(String path) {
      this.path = path;
    }

    public int getSize() {
      return size;
    }

    public void setSize(int size) {
      this.size = size;
    }
  }
}
