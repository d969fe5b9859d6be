package at.increase.phonebook;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {

  final PhoneBookWidget widget;

  ItemClickListener(PhoneBookWidget widget) {
    this.widget = widget;
  }

  /**
   * Behandelt einen Klick auf ein Element des Telefonbuches
   * 
   * @param parent
   *          Parent-View
   * @param view
   *          Anzuzeigender View
   * @param position
   *          Position der Ansicht
   * @param id
   *          Id der Ansicht
   */
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // position indexes widget.entries directly, so that array must be in the same order as the
    // adapter's items. Otherwise a click opens the wrong entry.
    PhoneBookWidget.handleEntryClick(widget, widget.entries[position]);
  }
}
