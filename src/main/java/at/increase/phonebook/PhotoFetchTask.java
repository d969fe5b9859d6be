/*
 * Runnable that gets one contact's photo, either from the loader's shared cache or by reading the
 * photo blob from the contacts data table and decoding it. The cache is locked while it is checked
 * and filled, so parallel tasks for one contact run only one query. The result, possibly null,
 * goes to the callback outside the lock.
 */
package at.increase.phonebook;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

final class PhotoFetchTask implements Runnable {

  final PhotoLoader  loader;

  private long       contactId;
  private Uri        uri;
  private long       dataId;
  private PhotoCallback callback;

  public PhotoFetchTask(PhotoLoader loader, long contactId, Uri uri, long dataId, PhotoCallback callback) {
    this.loader = loader;
    this.contactId = contactId;
    this.dataId = dataId;
    this.callback = callback;
    this.uri = uri;
  }

  /**
   * Läd Bild eines Kontaktes aus der Datenbank.
   * 
   * @param cr ContentResolver
   * @param id Id des Datensatzes mit dem Bild
   * @return Bitmap mit dem Bild
   */
  private static Bitmap loadContactPhoto(ContentResolver cr, long id) {
    Bitmap picture;
    byte[] buffer = null;

    // Looks up the data row by the photo data id, not by the contact id.
    Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);
    Cursor c = cr.query(uri, new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, null, null, null);

    try {
      // An empty cursor leaves buffer null, which gives a null picture below.
      if (c.moveToFirst()) {
        buffer = c.getBlob(0);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      // Closed in finally, so the cursor is released even when reading fails.
      c.close();
    }

    if (buffer != null) {
      picture = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }
    else {
      picture = null;
      Log.d("CoolDialPlate", "Unable to load contact picture");
    }

    return picture;
  }

  /**
   * Ladet ein Bild nach.
   */
  @Override
  public final void run() {
    Bitmap picture = null;
    synchronized (loader.photoCache) {
      if (loader.photoCache.containsKey(contactId)) {
        picture = loader.photoCache.get(contactId);
      }
      else {
        ContentResolver cr = loader.context.getContentResolver();
        // Loaded by data id but cached under the contact id, so later requests for this contact
        // hit the cache.
        picture = loadContactPhoto(cr, dataId);

        // Bild zwischenspeichern
        loader.photoCache.put(contactId, picture);
      }
    }

    if (picture != null) {
      Log.d("CoolDialPlate", "Fetched Photo with " + picture.getWidth() + " x " + picture.getHeight() + " px for #"
          + contactId);
    }
    // Called even with a null picture, so the receiver can show a placeholder.
    callback.onPhotoFetched(contactId, picture);
  }
}
