/*
 * Runnable, posted to the row's parent view, that puts a fetched photo into the row's contact
 * badge, or the default contact picture when no photo was fetched.
 */
package at.increase.phonebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.QuickContactBadge;

import at.increase.cooldialplate.R;

final class PhotoUpdateTask implements Runnable {

  final AdapterPhotoCallback callback;
  private final long         contactId;
  private final View         view;
  private final Bitmap       photo;

  PhotoUpdateTask(AdapterPhotoCallback callback, long contactId, View view, Bitmap photo) {
    this.callback = callback;
    this.contactId = contactId;
    this.view = view;
    this.photo = photo;
  }

  @Override
  public final void run() {
    Log.d("CoolDialPlate", "Post Contact-Picture to View for #" + contactId);
    QuickContactBadge photo = (QuickContactBadge) view.findViewById(R.id.badge);
    // Rows are recycled, so the photo is only applied while the view's tag still equals this
    // contact id; otherwise it is dropped.
    if (Long.valueOf(contactId).equals(view.getTag())) {
      if (this.photo != null) {
        photo.setImageBitmap(this.photo);
      }
      else {
        photo.setImageBitmap(BitmapFactory.decodeResource(callback.adapter.getContext().getResources(),
            R.drawable.ic_contact_picture));
      }
    }
  }
}
