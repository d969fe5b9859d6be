/*
 * Hosts the rotary dial screen. onCreate loads the skin chosen in Prefs, registers its sounds,
 * sizes the GL plate and wires the touch handler and buttons, then starts a license check on a
 * separate thread. Numbers from dial intents or dialing reach showNumber, which restarts a
 * background phonebook lookup whose results drive updatePhoneBook to slide the contact list in or
 * out. phoneBookHeight and phoneBookShown are shared by showNumber, updatePhoneBook and
 * hidePhoneBook. A skin change in the settings restarts the activity, because the theme is only
 * applied in onCreate.
 */
package at.increase.cooldialplate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import at.increase.cooldialplate.render.DialRenderer;
import at.increase.phonebook.PhoneBookWidget;
import at.increase.sound.SoundManager;
import at.increase.theme.Theme;
import at.increase.theme.ThemeManager;

public class CoolDialPlateActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    
	private GLSurfaceView surfaceView;
	Vibrator vibrator;
	private DialWheelTouchHandler dialTouchListener;
	private Thread lookupThread;
	DialRenderer renderer;
	String lastNumber = "";
	/**
	 * Holds a default until showNumber first measures the phonebook; the slide animations move by
	 * this many pixels.
	 */
	int phoneBookHeight = 220;
	boolean phoneBookShown = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The license check runs on its own thread, so the UI setup below does not wait for it.
        CheckLicenseRunnable startupTask = new CheckLicenseRunnable(this);
        Thread startupThread = new Thread(startupTask);
        startupThread.start();
        
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        
        String skinString = Prefs.getSkin(this);
        SoundManager.getInstance(this).init();
        
        // The theme must be set and its bitmaps loaded before setContentView, because the buttons
        // and the renderer below read their drawables from it.
        ThemeManager.getInstance(getApplicationContext()).setTheme(skinString);
        Theme theme = ThemeManager.getInstance(getApplicationContext()).getTheme();
        Display display = getWindowManager().getDefaultDisplay();
        ThemeManager.getInstance(getApplicationContext()).getTheme().loadBitmaps(display.getWidth());
                
        
        SoundManager.getInstance(this).addSound("rotateBackwardSound", theme.getRotateBackwardSound(), 20621);
        SoundManager.getInstance(this).addSound("rotateSound", theme.getRotateSound(), 14400);
        SoundManager.getInstance(this).addSound("stopperSound", theme.getStopperSound(), 1431);
        SoundManager.getInstance(this).addSound("rotateBackwardEndSound", theme.getRotateBackwardEndSound(), 6102);
        // getRotateSounds always returns exactly five entries, so indexes 0 to 4 are in range.
        SoundManager.getInstance(this).addSound("rotateSound_1", theme.getRotateSounds()[0], 14400);
        SoundManager.getInstance(this).addSound("rotateSound_2", theme.getRotateSounds()[1], 14400);
        SoundManager.getInstance(this).addSound("rotateSound_3", theme.getRotateSounds()[2], 14400);
        SoundManager.getInstance(this).addSound("rotateSound_4", theme.getRotateSounds()[3], 14400);
        SoundManager.getInstance(this).addSound("rotateSound_5", theme.getRotateSounds()[4], 14400);
        
        setContentView(R.layout.main);
        
		surfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
		
		PhoneBookWidget phoneBookWidget = (PhoneBookWidget) findViewById(R.id.phoneBook);
		// The phonebook is hidden until the first showNumber sizes it and makes it visible.
		phoneBookWidget.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams phoneParams = (FrameLayout.LayoutParams) phoneBookWidget.getLayoutParams();
		phoneParams.bottomMargin = getScreenBottom();
		phoneParams.gravity = Gravity.BOTTOM;
		phoneBookWidget.setLayoutParams(phoneParams);
		phoneBookWidget.addClickListener(new PhonebookContactListener(this));
		
		ImageButton deleteButton = (ImageButton) findViewById(R.id.deleteButton);
		deleteButton.setBackgroundDrawable(ThemeManager.getInstance(getApplicationContext()).getTheme().getDeleteDrawable());
		deleteButton.setOnClickListener(new DeleteDigitClickListener(this));
		deleteButton.setOnLongClickListener(new ClearNumberLongClickListener(this));
		
		TextView textBox = (TextView) findViewById(R.id.textView1);
		textBox.setBackgroundDrawable(ThemeManager.getInstance(getApplicationContext()).getTheme().getInBackgroundDrawable());
		textBox.setTextColor(ThemeManager.getInstance(getApplicationContext()).getTheme().getTextColor());
		
		ImageButton callButton = (ImageButton) findViewById(R.id.callButton);
		callButton.setBackgroundDrawable(ThemeManager.getInstance(getApplicationContext()).getTheme().getCallButtonDrawable());
		callButton.setOnClickListener(new CallClickListener(this));
		
		surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
		surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
		display = getWindowManager().getDefaultDisplay();
		renderer = new DialRenderer(getApplicationContext(), display.getWidth(), display.getHeight());
		surfaceView.setRenderer(renderer);
		
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		
		int marginTop = (int) getResources().getDimension(R.dimen.margin_top);
		// Centers the plate horizontally; plate_size is used as a fraction of the screen width.
		// For example, a width of 480 and a plate_size of 0.9 give a wheelSize of 432 and a left
		// margin of (480 - 432) / 2 = 24.
		int wheelLeftMargin = (getScreenWidth() - (int) (getScreenWidth() * getResources().getDimension(R.dimen.plate_size))) / 2;
		int wheelSize = (int) (getScreenWidth() * getResources().getDimension(R.dimen.plate_size));
		
		// The touch handler is given the same margins and size as the drawn plate, so that its hit
		// areas line up with the image.
		dialTouchListener = new DialWheelTouchHandler(getApplicationContext(), marginTop, wheelLeftMargin, wheelSize);
		surfaceView.setOnTouchListener(dialTouchListener);
		surfaceView.setBackgroundColor(Color.TRANSPARENT);
		DigitAppendListener digitAppendListener = new DigitAppendListener(this);
		dialTouchListener.addDigitListener(digitAppendListener);
		
		RotateForwarder rotateForwarder = new RotateForwarder(this);
		dialTouchListener.addRotateListener(rotateForwarder);
		
		
		// The number from the starting intent is shown only when the window first gains focus; see
		// onWindowFocusChanged.
		started = false;
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);		
    }
    
    /**
     * Only a VIEW or DIAL intent with a tel: URI is acted on. For tel:0123, lastNumber becomes
     * "0123"; any other scheme, or a missing URI, leaves lastNumber unchanged.
     */
    private void handleIntent(Intent intent) {
		if((Intent.ACTION_VIEW.equals(intent.getAction())
				|| Intent.ACTION_DIAL.equals(intent.getAction()) )
				&& intent.getData() != null
				&& intent.getData().getScheme() != null) {
			if(intent.getData().getScheme().equals("tel")) {
				lastNumber = intent.getData().getSchemeSpecificPart();
				showNumber(lastNumber);
			}
		}
    }
    
    // slides the phonebook in when there are entries and out when there are none
    void updatePhoneBook(int entryCount) {
		// Every check returns early when the calling thread has been interrupted. Note that
		// Thread.interrupted also clears the flag, so each later check sees only a new interrupt.
		boolean shown = phoneBookShown;
		if(!Thread.interrupted()) {
			if(!shown && entryCount > 0) {
				View callButton = findViewById(R.id.callButton);
				// The call button is disabled while the list slides in.
				callButton.setEnabled(false);
				callButton.setFocusable(false);
				PhoneBookWidget phoneBook = (PhoneBookWidget) findViewById(R.id.phoneBook);
				// The animation moves the list up by its measured height, from below the screen
				// bottom into view.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -phoneBookHeight);
				
				animation.setDuration(500);
				animation.setFillEnabled(true);
				animation.setFillAfter(false);
				
				animation.setAnimationListener(new PhonebookShowAnimationListener(this, phoneBook));
				
				if(!Thread.interrupted()) {
					phoneBook.startAnimation(animation);
					phoneBookShown = true;
				}
			}else if(shown && entryCount <= 0) {
				hidePhoneBook();
			}
			if(!Thread.interrupted()) {
				findViewById(R.id.overallView).invalidate();
			}
		}
    }
    
    void callNumber(String number) {
		// A number that is empty or only whitespace places no call. Otherwise ACTION_CALL starts
		// the call at once, rather than opening a dialer.
		if(number.trim().length() > 0) {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
		}
    }
    
    final void showNumber(String number) {
    	TextView textView = (TextView)findViewById(R.id.textView1);
		textView.setText(number);
    	
		// The phonebook is sized and a lookup started only when the user has the phonebook
		// enabled; the text view is updated in every case.
		if(Prefs.isPhonebookEnabled(this)) {
			PhoneBookWidget phoneBook = (PhoneBookWidget) findViewById(R.id.phoneBook);

			int screenBottom = getScreenBottom();
			
			// The sizing runs once, while the widget is not yet visible. Later calls reuse
			// phoneBookHeight.
			if(phoneBook.getVisibility() != View.VISIBLE) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) phoneBook.getLayoutParams();
				
				// The list takes the space between the plate and the screen bottom. For example, a
				// bottom of 800, a plate of 432, a margin_top of 20 and 10dp = 15px at density 1.5
				// give 800 - 467 = 333.
				params.height = screenBottom - ((int)(getScreenWidth()*getResources().getDimension(R.dimen.plate_size)) + (int) getResources().getDimension(R.dimen.margin_top) + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
				// A negative margin equal to its height parks the list just below the visible
				// area, ready to slide up.
				params.bottomMargin = -params.height;
	
				phoneBook.setLayoutParams(params);
				phoneBook.setVisibility(View.VISIBLE);
				phoneBookHeight = params.height;
				phoneBook.addCloseListener(new PhonebookReadyListener(this));
				
			}
			
			// Interrupting the previous lookup lets only the newest number's lookup act, since
			// updatePhoneBook and hidePhoneBook return early on an interrupted thread.
			if(lookupThread != null && lookupThread.isAlive()) {
				lookupThread.interrupt();
			}
			lookupThread = new Thread(new PhonebookLoadRunnable(this, phoneBook));
			lookupThread.start();
		}
    }
    
	
	final void hidePhoneBook() {
		final PhoneBookWidget phoneBook = (PhoneBookWidget) findViewById(R.id.phoneBook);
		phoneBook.setEnabled(false);
		phoneBook.setFocusable(false);
		// Blocks focus and input to the list while it slides out.
		phoneBook.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		final TranslateAnimation animation = new TranslateAnimation(0, 0, 0, phoneBookHeight);
		
		animation.setDuration(500);
		animation.setFillEnabled(true);
		// setFillAfter(true) keeps the list at its lowered end position once the animation
		// finishes.
		animation.setFillAfter(true);
		
		animation.setAnimationListener( new PhonebookHideAnimationListener(this, phoneBook));

		if(!Thread.interrupted()){
			phoneBook.startAnimation(animation);
			phoneBookShown = false;
		}
	}
	
	private int getScreenBottom() {
		// Reads the decor view's laid-out bottom, which depends on the window having been laid
		// out.
		return getWindow().getDecorView().getBottom();
	}
	
	private int getScreenWidth() {
		return getWindowManager().getDefaultDisplay().getWidth();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	handleIntent(intent);
    	super.onNewIntent(intent);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.config) {
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
		}else if(item.getItemId() == R.id.addContact) {
			// EXTRA_FORCE_CREATE opens the create-contact form for lastNumber directly, skipping
			// the search for an existing contact.
			Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:"+lastNumber));
			intent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
    
    @Override
    protected final void showToast(String text) {
    	Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    protected final void onLicensed() {
    }
    
    @Override
    protected final void showNotLicensedDialog() {
    	// The dial surface is disabled and the dialog cannot be cancelled, so the only ways out
    	// are the buy and close buttons.
    	surfaceView.setEnabled(false);
   	 	AlertDialog.Builder builder = new AlertDialog.Builder(this);
   	 	builder.setMessage(getResources().getText(R.string.not_licensed))
   	 	.setCancelable(false)
   	 	.setIcon(R.drawable.sad)
   	 	.setTitle(R.string.not_licensed_title)
   	 	.setPositiveButton(getResources().getString(R.string.not_licensed_buy), new BuyClickListener(this))
   	 	.setNegativeButton(R.string.not_licensed_close, new FinishOnClickListener(this));
   	 	builder.create().show();
   }
    
	@Override
	public void onPause() {
		// GLSurfaceView needs these pause and resume calls forwarded to stop and restart its
		// render thread.
		surfaceView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		surfaceView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// A finished screen, such as the one a skin change replaces, no longer follows the settings.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	MenuItem item = menu.findItem(R.id.addContact);
    	// Adding a contact is offered only once a number is known.
    	item.setEnabled(lastNumber.length()>0);
    	return true;
    }
    
	@Override
	public void onBackPressed() {
		// Back moves the whole task to the background, so this activity is not finished and keeps
		// its state.
		this.moveTaskToBack(true);
	}
	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
			
		if(key.equals("appearance_skin")) {
			String currentSkin = ThemeManager.getInstance(this).getThemeName();
			// The restart happens only when the stored skin differs from the loaded theme's name.
			// Restarting with the same intent runs onCreate again, which loads the new theme.
			if(!currentSkin.equals(Prefs.getSkin(this))) {
				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		}else if(key.equals("appearance_color")) {
			// A color change needs only the renderer to update; the activity is not restarted.
			renderer.updateFace();
		}
	}

	private boolean started = false;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The started flag makes this run once per instance, so later focus changes, such as after
		// a dialog, do not reapply the starting intent. Newer intents arrive through onNewIntent.
		if(hasFocus && !started) {
			started = true;
			handleIntent(getIntent());
		}
	}
}
