/*
 * Holds one row of the contact list, built once per match with its id, contact URI, display texts
 * and the plain number. Only the photo id can change afterwards.
 */
package at.increase.phonebook;

import android.net.Uri;

/**
 * One contact found for the dialled digits. Name and marked number hold HTML with the match marked;
 * the number is the plain one that is dialled.
 */
public final class PhoneBookEntry {

  private final long id;
  private final Uri contactUri;
  private final String name;
  private final String number;
  private final String markedNumber;
  /**
   * The only mutable field; the constructor leaves it unset, so it reads 0 until setPhotoId is
   * called.
   */
  private long photoId;

  public PhoneBookEntry(long id, Uri contactUri, String name, String number, String markedNumber) {
    this.id = id;
    this.contactUri = contactUri;
    this.name = name;
    this.number = number;
    this.markedNumber = markedNumber;
  }

  public final void setPhotoId(long photoId) {
    this.photoId = photoId;
  }

  public final long getId() {
    return id;
  }

  public final Uri getContactUri() {
    return contactUri;
  }

  public final String getName() {
    return name;
  }

  public final String getNumber() {
    return number;
  }

  public final String getMarkedNumber() {
    return markedNumber;
  }

  public final long getPhotoId() {
    return photoId;
  }
}
