package at.increase.phonebook;

import android.graphics.Bitmap;

/**
 * Receives a loaded photo. It is called on the thread running the fetch task.
 */
public interface PhotoCallback {

  /**
   * Wird aufgerufen, wenn das Bild nachgeladen wurde.
   * 
   * @param contactId Id des Kontaktes
   * @param image Bitmap mit dem geladenen Bild
   */
  public void onPhotoFetched(long contactId, Bitmap image);
}
