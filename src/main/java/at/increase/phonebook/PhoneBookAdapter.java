/*
 * Array adapter that builds one list row per phone book entry, filling name and number from HTML,
 * giving the contact badge a placeholder picture and asking the photo loader for the real one.
 * Each built row is tagged with its entry id, and the photo that arrives later is only applied
 * while that tag still matches.
 */
package at.increase.phonebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import at.increase.cooldialplate.R;
import at.increase.theme.ThemeManager;

/**
 * Adapter für das Telefonbuch
 */
public final class PhoneBookAdapter extends ArrayAdapter<PhoneBookEntry> {

  /**
   * Context des Android-Systems
   */
  private final Context context;
  /**
   * Theme-Manager
   */
  private ThemeManager themeManager;
  /**
   * Decoded once, when the first row is built, then reused for every row until its own photo
   * arrives.
   */
  private Bitmap placeholderBitmap;
  private PhotoLoader loader;

  public PhoneBookAdapter(Context context, PhoneBookEntry[] entries, ThemeManager themeManager, PhotoLoader loader) {
    super(context, R.layout.phonebook_item, entries);
    this.context = context;
    this.themeManager = themeManager;
    this.loader = loader;
  }

  /**
   * Liefert die Ansicht für ein Element des Telefonbuches.
   * 
   * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
   */

  @Override
  public final View getView(int position, View view, ViewGroup parent) {
    // A recycled row is returned unchanged only if its tag equals this position's entry id, e.g. a
    // row tagged 42 offered again for entry 42; any other row is rebuilt, so a row never keeps
    // another entry's data.
    if (view == null || !view.getTag().equals(getItem(position).getId())) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Layout für neue Ansicht öffnen
      view = inflater.inflate(R.layout.phonebook_item, parent, false);
      // Hintergrund laden
      view.setBackgroundDrawable(themeManager.getTheme().getListItemBackground());
      // Platzhalter für Fotos laden (lazy)

      if (placeholderBitmap == null) {
        placeholderBitmap = BitmapFactory.decodeResource(getContext().getResources(),
            R.drawable.ic_contact_picture);
      }
      // Controls finden
      TextView name = (TextView) view.findViewById(R.id.name);
      TextView number = (TextView) view.findViewById(R.id.number);
      QuickContactBadge photo = (QuickContactBadge) view.findViewById(R.id.badge);
      // Informationen eintragen
      name.setText(Html.fromHtml(getItem(position).getName()), TextView.BufferType.SPANNABLE);
      number.setText(Html.fromHtml(getItem(position).getMarkedNumber()));
      photo.setMode(ContactsContract.QuickContact.MODE_LARGE);
      photo.assignContactUri(getItem(position).getContactUri());
      photo.setImageBitmap(placeholderBitmap);

      // Ties the row to the entry id; PhotoUpdateTask compares this tag before setting a late
      // photo.
      view.setTag(getItem(position).getId());
      view.findViewById(R.id.memoLine).setBackgroundDrawable(themeManager.getTheme().getMemoLineDrawable());

      // Requested after the tag is set, so the callback can later check that the row still shows
      // this entry.
      loader.requestPhoto(getItem(position).getId(), getItem(position).getContactUri(),
          getItem(position).getPhotoId(), new AdapterPhotoCallback(this, parent, view));
    }
    return view;
  }
}
