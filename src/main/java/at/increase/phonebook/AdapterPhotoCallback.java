package at.increase.phonebook;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves a fetched photo from the loader thread onto the UI thread of the list.
 */
final class AdapterPhotoCallback implements PhotoCallback {

  final PhoneBookAdapter adapter;
  private final ViewGroup parent;
  private final View view;

  AdapterPhotoCallback(PhoneBookAdapter adapter, ViewGroup parent, View view) {
    this.adapter = adapter;
    this.parent = parent;
    this.view = view;
  }

  /**
   * Wird von loadder aufgerufen, wenn ein Bild nachgeladen wurde.
   * 
   * @param contactId Id des Kontaktes, für den das Bild geladen wurde
   * @param image     Bild
   */
  @Override
  public final void onPhotoFetched(long contactId, Bitmap image) {
    Log.d("CoolDialPlate", "Try to post Contact-Picture to View for #" + contactId);
    // Setzt das geladene Bild für in den View mit passender ID. 
    // Kommt das Bild verzögert müssen wir die Prüfung auf 
    // aktuelle ID machen, da es sonst zu falschen Zuweisungen 
    // der Bilder an falsche Views kommen konnte
    if (!parent.post(new PhotoUpdateTask(this, contactId, view, image))) {
      Log.e("CoolDialPlate", "Could not post Contact-Picture to View");
    }
  }
}
