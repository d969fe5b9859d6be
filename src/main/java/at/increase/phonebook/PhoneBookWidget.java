/*
 * Shows a contact list that filters as digits are dialed. A contact matches when its phone number
 * contains the digits, or when its display name has letters that fall on those keypad keys. Static
 * tables built from one pair list translate between digits and letters, both for the SQL GLOB
 * search and for the red highlighting of matches. loadContactsAsync runs the query on the calling
 * thread, posts the result to the UI thread, and stops early when that thread is interrupted. Taps
 * on entries go to click listeners and taps on the close button go to close listeners.
 */
package at.increase.phonebook;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import at.increase.cooldialplate.R;
import at.increase.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class PhoneBookWidget extends RelativeLayout implements View.OnClickListener
{
    // Table for digit to letter mappings
	private static final Hashtable<Character, Integer> digitMap = new Hashtable<>();
	/**
	 * digitLetters maps a digit to its letters; digitMap maps a letter back to its digit. Both are
	 * static and built by the first constructor.
	 */
	private static final Hashtable<Integer, List<Character>> digitLetters = new Hashtable<>();
	/**
	 * Source list of (digit, character) pairs filled by buildLetterTable. Both lookup tables are
	 * derived from it, and while it is empty the tables count as not yet built.
	 */
	private static final List<Pair<Integer, Character>> digitPairs = new ArrayList<>();
	
    PhotoLoader photoLoader;
    List<PhoneBookListener> clickListeners;
    private List<ChangeListener> closeListeners;
    /**
     * Last result list, set by applyEntries just before a new adapter is built.
     */
    PhoneBookEntry[] entries;
    ThemeManager themeManager;

    public PhoneBookWidget(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        // buildDigitLetters reads digitPairs, so buildLetterTable has to run first. The first
        // widget builds the tables; later ones leave them to the searches that may be reading them.
        if (digitPairs.isEmpty()) {
            buildLetterTable();
            buildDigitLetters();
        }
        // The same loader is handed to every adapter this widget creates, so they share one photo
        // worker thread and cache.
        photoLoader = new PhotoLoader(context);
        clickListeners = new ArrayList<>();
        closeListeners = new ArrayList<>();
        themeManager = ThemeManager.getInstance(context);	        	
        
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        
        inflater.inflate(R.layout.phonebook, this, true);      
        
        ImageButton close = (ImageButton)findViewById(R.id.closeButton);
    	Drawable img = themeManager.getTheme().getCloseButtonDrawable();
    	close.setBackgroundDrawable(img);
	    close.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    close.setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setBackgroundDrawable(themeManager.getTheme().getMemoDrawable());
        listView.setSelector(R.drawable.transparent);
        ItemClickListener itemClickHandler = new ItemClickListener(this);   
        listView.setOnItemClickListener(itemClickHandler);
    }

    // Highlight search position in contact line
    private static String highlightMatch(String contacts, String toHighlight)
    {
    	try {            	 
            // Each character is replaced by its keypad digit through digitMap, and characters not
            // in the map are kept. The match found in that digit string is then cut out of the
            // original text at the same index. For "Anna" and "66" the digits are "2662", match is
            // 1, and "nn" is wrapped in a red font tag between "A" and "a".
            String uContact = contacts.toUpperCase(); // contactstring to upper case
            
            StringBuffer n = new StringBuffer();
            
            for (int i = 0; i < uContact.length(); i++)
            {
                    char ch = uContact.charAt(i);
                    Integer num = digitMap.get(ch);
                    
                    if(num != null)
                    {
                            n.append(Integer.toString(num.intValue()));
                    }                                       
                    else
                    {
                            n.append(ch);
                    }
            }
            
            int match = n.toString().indexOf(toHighlight); // get position of searched string in number of contact n

            if (match >= 0) // if there is a match
            {     					
        						
                StringBuffer h = new StringBuffer();
                
                h.append(contacts.substring(0, match));
                
                StringBuffer h1 = new StringBuffer();
                h1.append("<font color='red'>");
                h1.append(contacts.substring(match, toHighlight.length()+match));
                h1.append("</font>");
                
                h.append(h1.toString());                        
                h.append(contacts.substring(match+toHighlight.length()));

                return h.toString();
            }
            return contacts;
        }
        catch (Exception e)
        {
        	// Any exception leaves the text unhighlighted instead of breaking the list.
        	Log.e("CoolDialPlate", "Was not able to highlight number in contact '" + contacts + "'");
            return contacts;
        }
    }
    
    private static void buildDigitLetters()
    {
	    // Rebuilt from scratch and grouped in list order, so digit 2 maps to A, Ä, ä, À and so on,
	    // as listed in buildLetterTable.
	    digitLetters.clear();    	
	    for (Iterator<Pair<Integer, Character>> iter = digitPairs.iterator(); iter.hasNext(); )
	    {
	    	Pair<Integer, Character> pair = iter.next();
	        if (!digitLetters.keySet().contains(pair.first))
	        {
	        	digitLetters.put(pair.first, new ArrayList<>());
	        }
	        digitLetters.get(pair.first).add(pair.second);
	    }
    }

    // Notify all entry click listeners about the clicked entry
    static void handleEntryClick(PhoneBookWidget widget, PhoneBookEntry entry)
    {
    	Log.v("CoolDialPlate","PhoneBookEntry Clicked fired");
    	
    	// Locking the list, as addClickListener does, keeps a registration from changing it during
    	// iteration.
    	synchronized(widget.clickListeners)
    	{
    		for(Iterator<PhoneBookListener> iter = widget.clickListeners.iterator(); iter.hasNext(); )
    		{
    			PhoneBookListener listener = iter.next();
    			// Each listener gets its own event carrying the widget and the tapped entry.
    			listener.onPhoneBookEvent(new PhoneBookEvent(widget, entry));
    		}
    	}
    }

    // Show loaded contacts in the list (runs on the main thread)
    static void applyEntries(PhoneBookWidget widget, PhoneBookEntry[] entries, IndexCallback cb)
    {
    	Log.d("CoolDialPlate", "Contacts loaded, show in Thread: " + Thread.currentThread().getName());
    	
    	ListView listView = (ListView) widget.findViewById(R.id.listView);
    	// The old adapter is detached first, so an apply stopped by an interrupt leaves an empty
    	// list instead of stale rows.
    	listView.setAdapter(null);
    	widget.entries = entries;
    	
    	// These checks run on the UI thread, and each call to Thread.interrupted also clears the
    	// flag.
    	if(!Thread.interrupted())
    	{
    		ArrayAdapter<PhoneBookEntry> adapter = new PhoneBookAdapter(widget.getContext(), entries, widget.themeManager, widget.photoLoader);
    		adapter.notifyDataSetChanged();
    		listView.setAdapter(adapter);
    		listView.invalidate();
    		widget.invalidate();
    		
    		if(!Thread.interrupted())
    		{
    			// The callback receives the number of rows now shown.
    			cb.onResult(adapter.getCount());
    		}
    	}
    }
    
    /**
     * Queries the phone data rows whose number contains the key or whose upper-cased name matches
     * the key's letters, and builds highlighted entries from them; it blocks, so it is meant for a
     * background thread.
     */
    private PhoneBookEntry[] loadContacts(String contactKey)
    {
    	Log.d("CoolDialPlate", "Load Contacts");
        // A single leading 0 or + is dropped, so 0664 searches numbers containing 664 and names
        // containing letters from the 6, 6 and 4 keys in that order.
        if (contactKey.startsWith("0"))
        {
            contactKey = contactKey.substring(1, contactKey.length());            
        } else if (contactKey.startsWith("+")) 
        {
        	contactKey = contactKey.substring(1, contactKey.length());
        }

        // Two placeholders: a LIKE on the stored number and a GLOB on the upper-cased display
        // name; a row matching either one is returned.
        String constraint = ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?";
        constraint += " OR upper("+ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ") GLOB ?";
                
        String searchString = PhoneBookWidget.lettersForDigits(contactKey);

        Cursor c = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                			ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,              			
                			ContactsContract.CommonDataKinds.Phone.NUMBER,
                			ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                			ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                }, constraint, new String[]{"%" + contactKey + "%", "*" + searchString + "*"},
                ContactsContract.CommonDataKinds.Phone.LAST_TIME_CONTACTED + " DESC");


        List<PhoneBookEntry> contacts = new ArrayList<>();
        int n = 0;
        // Rows arrive most recently contacted first, and at most ten are read.
        while (c.moveToNext() && n < 10)
        {
            // null tells loadContactsAsync that the search was abandoned; its cursor is closed first.
            if (Thread.interrupted()) { c.close(); return null; }
            
            String name = c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			long id = c
					.getLong(c
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,id);
            // Name and number are both highlighted with the stripped key.
            PhoneBookEntry entry = new PhoneBookEntry(id, uri, highlightMatch(name, contactKey), number, highlightMatch(number, contactKey));
            entry.setPhotoId(c.getLong(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID)));
            
            contacts.add(entry);

            n++;
        }
        
        c.close();

        // Fewer matches give a shorter or empty array; null is returned only after an interrupt.
        return contacts.toArray(new PhoneBookEntry[0]);
    }

    /**
     * Turns dialed digits into a GLOB pattern, one bracketed character class per digit; 6, for
     * example, becomes the class of M, N, O and their accented forms.
     */
    private static String lettersForDigits(String digits)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); ++i)
        {
        	char curDigit = digits.charAt(i);
        	// Characters other than 0 to 9, such as * or #, add nothing to the pattern.
        	if (curDigit >= '0' && curDigit <= '9')
        	{
        		List<Character> letters = digitLetters.get(Integer.parseInt("" + curDigit));
	            if (letters == null)
	            {
	                continue;
	            }
	            sb.append("[");
	            
	            for(Iterator<Character> iter = letters.iterator(); iter.hasNext(); )
	            {
	                sb.append(iter.next());
	            }
	            
	            sb.append("]");
        	}
        }
        return sb.toString();
    }

    // Build the letter table
    private static void buildLetterTable()
    {
    	// 0 and 1 are entered as themselves, so those digits match a literal 0 or 1 in a name and
    	// stay digits in highlightMatch.
    	digitPairs.clear();
    	digitPairs.add(new Pair(1,'1'));
    	digitPairs.add(new Pair(0,'0'));
    	digitPairs.add(new Pair(2,'A'));
    	digitPairs.add(new Pair(2,'Ä'));
    	digitPairs.add(new Pair(2,'ä'));
    	digitPairs.add(new Pair(2,'À'));
    	digitPairs.add(new Pair(2,'Á'));
    	digitPairs.add(new Pair(2,'Â'));
    	digitPairs.add(new Pair(2,'Ã'));
    	digitPairs.add(new Pair(2,'Ą'));
    	digitPairs.add(new Pair(2,'Å'));
    	digitPairs.add(new Pair(2,'Æ'));
    	digitPairs.add(new Pair(2,'B'));
    	digitPairs.add(new Pair(2,'C'));
    	digitPairs.add(new Pair(2,'Ç'));
    	digitPairs.add(new Pair(2,'Č'));
    	digitPairs.add(new Pair(2,'Ć'));
    	digitPairs.add(new Pair(3,'D'));
    	digitPairs.add(new Pair(3,'Ď'));
    	digitPairs.add(new Pair(3,'E'));
    	digitPairs.add(new Pair(3,'È'));
    	digitPairs.add(new Pair(3,'É'));
    	digitPairs.add(new Pair(3,'Ê'));
    	digitPairs.add(new Pair(3,'Ë'));
    	digitPairs.add(new Pair(3,'Ę'));
    	digitPairs.add(new Pair(3,'Ě'));
    	digitPairs.add(new Pair(3,'F'));
    	digitPairs.add(new Pair(4,'G'));
    	digitPairs.add(new Pair(4,'Ğ'));
    	digitPairs.add(new Pair(4,'H'));
    	digitPairs.add(new Pair(4,'I'));
    	digitPairs.add(new Pair(4,'Ì'));
    	digitPairs.add(new Pair(4,'Í'));
    	digitPairs.add(new Pair(4,'Î'));
    	digitPairs.add(new Pair(4,'Ï'));
    	digitPairs.add(new Pair(4,'Î'));
       	digitPairs.add(new Pair(4,'İ'));
    	digitPairs.add(new Pair(5,'J'));
    	digitPairs.add(new Pair(5,'K'));
    	digitPairs.add(new Pair(5,'L'));
    	digitPairs.add(new Pair(5,'Ľ'));
    	digitPairs.add(new Pair(5,'Ĺ'));
    	digitPairs.add(new Pair(5,'Ł'));
    	digitPairs.add(new Pair(6,'M'));
    	digitPairs.add(new Pair(6,'N'));
    	digitPairs.add(new Pair(6,'Ñ'));
    	digitPairs.add(new Pair(6,'Ň'));
    	digitPairs.add(new Pair(6,'Ń'));
    	digitPairs.add(new Pair(6,'O'));
    	digitPairs.add(new Pair(6,'ö'));
    	digitPairs.add(new Pair(6,'Ö'));
    	digitPairs.add(new Pair(6,'Ò'));
    	digitPairs.add(new Pair(6,'Ó'));
    	digitPairs.add(new Pair(6,'Ô'));
    	digitPairs.add(new Pair(6,'Õ'));
    	digitPairs.add(new Pair(6,'Ő'));
    	digitPairs.add(new Pair(6,'Ø'));
    	digitPairs.add(new Pair(6,'Œ'));
    	digitPairs.add(new Pair(7,'P'));
    	digitPairs.add(new Pair(7,'Q'));
    	digitPairs.add(new Pair(7,'R'));
    	digitPairs.add(new Pair(7,'Ř'));
    	digitPairs.add(new Pair(7,'Ŕ'));
    	digitPairs.add(new Pair(7,'S'));
    	digitPairs.add(new Pair(7,'Ś'));
    	digitPairs.add(new Pair(7,'Ş'));
    	digitPairs.add(new Pair(7,'Š'));
    	digitPairs.add(new Pair(7,'ß'));
    	digitPairs.add(new Pair(8,'T'));
    	digitPairs.add(new Pair(8,'Ţ'));
    	digitPairs.add(new Pair(8,'Ť'));
    	digitPairs.add(new Pair(8,'U'));
    	digitPairs.add(new Pair(8,'Ü'));
    	digitPairs.add(new Pair(8,'ü'));
    	digitPairs.add(new Pair(8,'Ù'));
    	digitPairs.add(new Pair(8,'Ú'));
    	digitPairs.add(new Pair(8,'Û'));
    	digitPairs.add(new Pair(8,'Ű'));
    	digitPairs.add(new Pair(8,'Ů'));
    	digitPairs.add(new Pair(8,'V'));
    	digitPairs.add(new Pair(9,'W'));
    	digitPairs.add(new Pair(9,'X'));
    	digitPairs.add(new Pair(9,'Y'));
    	digitPairs.add(new Pair(9,'Ý'));
    	digitPairs.add(new Pair(9,'Ÿ'));
    	digitPairs.add(new Pair(9,'Z'));
    	digitPairs.add(new Pair(9,'Ž'));
    	digitPairs.add(new Pair(9,'Ż'));
    	digitPairs.add(new Pair(9,'Ź'));
    	
    	// digitMap is the reverse lookup; put replaces an existing key, so a character listed
    	// under two digits would keep the later one.
    	digitMap.clear();
    	for(Iterator<Pair<Integer, Character>> iter = digitPairs.iterator();iter.hasNext(); )
    	{
    		Pair<Integer, Character> p = iter.next();
    		digitMap.put(p.second,p.first);  
	    }
        
  }
    
	/**
	 * Registers a listener for the close button.
	 * @see ChangeListener
	 */
	public final void addCloseListener(ChangeListener listener)
	{
		synchronized(this.closeListeners)
		{
			this.closeListeners.add(listener);
		}
	}
    		
    /**
     * Registers a listener for clicks on phone book entries.
     * @see PhoneBookListener
     */
    public final void addClickListener(PhoneBookListener listener)
    {
    	// Locks the same monitor that handleEntryClick holds while dispatching, so a listener
    	// added during a dispatch waits until it ends.
    	synchronized(this.clickListeners)
		{
			this.clickListeners.add(listener);
		}
    }
    
    /**
     * Meant to run off the UI thread, which may be interrupted to cancel a search that has been
     * replaced; results reach the UI through post.
     */
    public final void loadContactsAsync(String numberFragment, IndexCallback cb)
    {
        // Either load contacts in background thread
        // or post an empty result for an empty query.
        if (numberFragment.length() > 0)
        {
            Log.d("CoolDialPlate", "Load Contacts Async in Thread: " + Thread.currentThread().getName());
            PhoneBookEntry[] contacts = this.loadContacts(numberFragment);
            
            // Thread.interrupted clears the flag as it reads it, so the second call only catches
            // an interrupt that arrives between the two; a null list means loadContacts already
            // saw one.
            if(Thread.interrupted() || contacts == null || Thread.interrupted())
                return;
            
            // post queues the task for the UI thread; false means it was not queued, and this
            // result is dropped.
            boolean success = post(new EntryLoadTask(this,contacts,cb));
            if(!success)
            {
            	Log.d("CoolDialPlate", "Could not post to Main-Thread");
            }
        }
        else
        {
            if(Thread.interrupted())
                return;
            
            // An empty fragment skips the query and posts ClearTask instead.
            post(new ClearTask(this,cb));
        }

        // postInvalidate requests a redraw from a thread that is not the UI thread.
        this.postInvalidate();
    }
	@Override
	public void onClick(View v)
	{
		Log.v("CoolDialPlate","PhoneBookClose Clicked fired");
		
		synchronized(this.clickListeners)
		{
			// The close button is the only view this class registers for clicks, so every click
			// that arrives here is a close.
			for(Iterator<ChangeListener> iter = this.closeListeners.iterator(); iter.hasNext(); )
			{
				ChangeListener listener = iter.next();
				listener.onChanged();
			}
		}
	}
    
    
}
