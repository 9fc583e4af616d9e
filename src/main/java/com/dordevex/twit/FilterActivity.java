/*
 * Runs a photo filter editor: the user swipes through filtered previews of one image in a
 * ViewPager, or picks one from a grid, can toggle an enhance pass, and can crop through
 * FilterCropActivity. It then returns the chosen filter index, the enhance flag and the image Uri
 * to the caller. Image loading goes through FilterImageLoadTask, which hands the full bitmap and
 * the grid thumbnails back to onImageLoaded; that call installs the adapters and enables the
 * action buttons, and both crop and enhance start a new load. The current effect, the grid and
 * enhance flags and the image Uri are saved on recreation and restored in onCreate, which loads
 * that image again. Switching between pager and grid plays a zoom, slide and fade animation
 * computed from the screen size and the selected grid cell.
 */
package com.dordevex.twit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aviary.android.feather.library.headless.AviaryEffect;
import com.dordevex.twit.service.ScribeEvent;
import com.dordevex.twit.service.ScribeEventItem;
import com.dordevex.twit.service.ScribeService;
import com.dordevex.twit.util.AccountInfoListener;
import com.dordevex.twit.util.AccountUpdateResult;
import com.dordevex.twit.util.BitmapNotCreatedException;
import com.dordevex.twit.util.ImageDecoder;
import com.dordevex.twit.util.IoUtils;
import com.dordevex.twit.widget.PipChangeListener;
import com.dordevex.twit.widget.PipView;

import java.util.HashMap;

/**
 * Acts as its own listener for page changes, button clicks, touches on the controls area and pip
 * changes, so all UI state stays in these fields.
 */
public class FilterActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, AccountInfoListener, View.OnClickListener, View.OnTouchListener, PipChangeListener {
	
    /**
     * Assigned in the static block from EFFECTS.length; it sizes effectUsed and bounds the effect
     * index accepted by applyFilter.
     */
    public static final int EFFECT_COUNT;
    /**
     * Parallel to EFFECTS: index i holds the title shown for effect i, and the title view always
     * shows FILTER_NAMES[currentEffect] outside grid mode.
     */
    static final int[] FILTER_NAMES = {
        R.string.filter_name_no_filter, R.string.filter_name_vignette, R.string.filter_name_bw, R.string.filter_name_warm,
        R.string.filter_name_cool, R.string.filter_name_vintage, R.string.filter_name_cinematic, R.string.filter_name_happy,
        R.string.filter_name_gritty
    };
    
    /**
     * The array order defines the page and grid positions, so a page position, a grid index and
     * currentEffect all index this array; position 0 is Original.
     */
    public static final AviaryEffect.EffectType[] EFFECTS = {
        AviaryEffect.EffectType.Original, AviaryEffect.EffectType.TwitterVignette, AviaryEffect.EffectType.TwitterBW,
        AviaryEffect.EffectType.TwitterWarm, AviaryEffect.EffectType.TwitterCool, AviaryEffect.EffectType.TwitterVintage,
        AviaryEffect.EffectType.TwitterCinematic, AviaryEffect.EffectType.TwitterHappy, AviaryEffect.EffectType.TwitterGritty
    };
    
    /**
     * Labels sent in the scribe event; entry 0 is never read, because sendScribeEvents sets a name
     * only when currentEffect is not 0.
     */
    private static final String[] EFFECT_NAMES = {"", "Vignette", "BW", "Warm", "Cool", "Vintage", "Cinematic", "Happy", "Gritty"};
	
	static {
		EFFECT_COUNT = EFFECTS.length;
	}
	
	final Runnable filterRunnable =  new FilterCleanupRunnable(this);
	Bitmap bitmap;
	/**
	 * Thumbnails produced by the load task; their total size also counts toward the memory budget
	 * that sets the pager's offscreen limit.
	 */
	Bitmap[] gridBitmaps;
	/**
	 * Index into EFFECTS and FILTER_NAMES of the filter currently shown or chosen; it is written
	 * by page selection and by selectFilter.
	 */
	int currentEffect;
	boolean gridOn;
	boolean enhanceOn;
	GridView gridView;
	ViewGroup galleryParent;
	FilterGridAdapter gridAdapter;
	FilterImageCache filterImageCache;
	private boolean cropped;
	private int cropType;
	private ImageButton gridButton;
	/**
	 * One flag per effect, set whenever its page is selected; sendScribeEvents reports how many
	 * are set.
	 */
	private final boolean[] effectUsed;
	private ImageButton cropButton;
	private Uri imageUri;
	private View spinner;
	/**
	 * touchDownX, touchDown and touchSlop together tell a tap on the controls area apart from a
	 * swipe.
	 */
	private int touchDownX;
	private boolean touchDown;
	private int touchSlop;
	private FilterPagerAdapter pagerAdapter;
	private boolean controlsVisible;
	private ImageButton enhanceButton;
	Animation fadeInAnimation;
	Animation fadeOutAnimation;
	/**
	 * True while the running load is a full load rather than a refilter; a failed full load closes
	 * the activity.
	 */
	private boolean pendingLoad;
	/**
	 * The Uri received in the starting intent; crops always start from it, and it is kept from
	 * deletion when a crop has made a separate file.
	 */
	private Uri originalUri;
	private FilterImageLoadTask loadTask;
	private ViewGroup controlsParent;
	private ViewPager viewPager;
	PipView pipView;
	
	public FilterActivity() {
		super();
		// Sized here rather than where it is declared, because the field is final and depends on
		// EFFECT_COUNT.
		effectUsed = new boolean[EFFECT_COUNT];
	}

	/**
	 * Returns null when effectId is outside 0..EFFECT_COUNT-1, the bitmap is null or has no
	 * config, the copy fails, or memory runs out. Otherwise it returns a new mutable copy with the
	 * source's config, after passing the source and the copy to AviaryEffect.a along with the
	 * effect types.
	 */
	public static Bitmap applyFilter(Context context, Bitmap bitmap, int effectId, boolean enhance) {
		
		Bitmap effectBitmap = null;
		
		if (effectId >= 0 && effectId < EFFECT_COUNT && isValidBitmap(bitmap)) {
			try {
				// The copy must be mutable, and it must keep the source's config; isValidBitmap
				// has already rejected a null config.
				Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
				if (copy == null) {
					ScribeService.logError(context, new BitmapNotCreatedException("Unable to copy image for filtering"));
				}
				else {
					// With enhance on, TwitterClarity is passed ahead of the chosen effect type in
					// the same call.
					if (enhance) {
					AviaryEffect.a(bitmap, copy, AviaryEffect.EffectType.TwitterClarity, EFFECTS[effectId]);
					}
					else {
						AviaryEffect.a(bitmap, copy, EFFECTS[effectId]);
					}	
					effectBitmap = copy;
				}
			}

			catch(OutOfMemoryError error) {
			// An out-of-memory error is logged and swallowed, so the caller gets null instead of a
			// crash.
			ScribeService.logError(context, error);
			}
		}
		   
		   return effectBitmap;
		   
	}

	@Override
	public void onBackPressed() {
		// Deletes the working image at imageUri and reports RESULT_CANCELED with the original
		// intent.
		ImageDecoder.deleteImage(this, imageUri);
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        
		// Request code 1 is the crop started in onClick; any other result leaves the current
		// image untouched.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			cropped = true;
			// Deletes the previous crop only when it is a separate file, so repeated crops never
			// remove the original image.
			if (!imageUri.getPath().equals(originalUri.getPath())) {
				ImageDecoder.deleteImage(this, imageUri);
			}
			imageUri = data.getParcelableExtra("uri");
			cropType = data.getIntExtra("crop_type", 1);
			// Clears cached filtered images and disables the buttons until onImageLoaded enables
			// them again; the old bitmap is recycled and nulled before the pager is notified, so
			// no page keeps drawing it.
			filterImageCache.clear();
			enhanceButton.setEnabled(false);
			gridButton.setEnabled(false);
			cropButton.setEnabled(false);
			bitmap.recycle();
			bitmap = null;
			pagerAdapter.notifyDataSetChanged();
			if (gridOn) {
				// Closes the grid without animation, because the animated path reads bitmap
				// dimensions and bitmap is null at this point.
				toggleGrid(false, false);
			}
			// A full load with the progress dialog (id 0) in place of the spinner; onImageLoaded
			// removes the dialog.
			loadImage(false, imageUri, true);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog;
        
        // Dialog 0 is the cropping progress spinner that loadImage shows when showProgressDialog
        // is true.
        if (id == 0) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.cropping_image));
        }
        else {
            dialog = super.onCreateDialog(id);	
        }
        
        return dialog;
	}
	
	@Override
	public final void onAccountInfoUpdated(AccountUpdateResult result,
			HashMap entries) {
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
        
		case R.id.crop:
            // Cancels any load in progress and drops the reference before leaving for the crop
            // screen.
            filterImageCache.clear();
            if(loadTask != null) {
            	loadTask.cancel(true);
            	loadTask = null;
            }
            // The crop always starts from originalUri and gets the current filter and enhance
            // state, and request code 1 is matched in onActivityResult.
            startActivityForResult(new Intent(this, FilterCropActivity.class).putExtra("uri", originalUri)
            		.putExtra("filter_id",  currentEffect).putExtra("enhace", enhanceOn).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION), 1);
            break;
        
        case R.id.enhance:
        	
            // Flips the enhance state and its icon, then refilters the current image: a refilter
            // keeps pendingLoad false, and it shows the spinner only in grid mode.
            if (!enhanceOn) {
            	enhanceOn = true;
              enhanceButton.setImageResource(R.drawable.ic_filter_enhance_on);
            }
            else {
                enhanceOn = false;
                enhanceButton.setImageResource(R.drawable.ic_filter_enhance_off);
            }
            loadImage(true, imageUri,  false);
            pagerAdapter.notifyDataSetChanged();
            break;
        
        case R.id.grid:
        	// Switches to the opposite grid state, with the animated transition.
            toggleGrid(!gridOn, true);
            break;
            
        case R.id.title_button_3:
        	
            // Done: returns the working image, which is either the original or the latest crop.
            // When it is a crop, the now-unneeded original file is deleted.
            final Uri outUri = imageUri;
            final Intent intent = getIntent();
            intent.putExtra("filter_id", currentEffect).putExtra("enhanced",  enhanceOn).putExtra("uri", outUri);
            if (!outUri.getPath().equals(originalUri.getPath())) {
                ImageDecoder.deleteImage(this, originalUri);
            }
            sendScribeEvents();
            setResult(RESULT_OK, intent);
            finish();
            break;
		}
	}
	/**
	 * Sends the analytics events for the session. Example: square crop (cropType 2), Warm chosen,
	 * enhance on, and pages 3 and 5 visited: a crop event with "square_aspect", a done event named
	 * "Warm" with info "enhanced" and count "2", then the used-aviary event. The first page counts
	 * only if it was selected through onPageSelected.
	 */
	private void sendScribeEvents() {
		
		int used = 0;
		if (cropped) {
			ScribeEventItem eventItem = new ScribeEventItem(apiClient.getAccountId(), ScribeEvent.IMAGE_FILTER_CROP, null);
			if (cropType == 2) {
				eventItem.info = "square_aspect";
			}
			else if (cropType == 1) {
				eventItem.info = "original_aspect";
			}
			apiClient.scribe(eventItem);
		}
		ScribeEventItem eventItem = new ScribeEventItem(apiClient.getAccountId(), ScribeEvent.IMAGE_FILTER_DONE,  null);
		if (currentEffect != 0) {
			eventItem.name = EFFECT_NAMES[currentEffect];
		}
		if (enhanceOn) {
			eventItem.info = "enhanced";
		}
		// Landscape is reported as "2" and every other orientation as "1".
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			eventItem.orientation = "2";
		}
		else {
			eventItem.orientation = "1";
		}
		for (boolean b : effectUsed) {
			if (b) {
				++used;
			}
		}
		eventItem.count = String.valueOf(used);
		apiClient.scribe(eventItem);
		// The used-aviary event is logged only when some edit was applied: a crop, a non-original
		// filter, or enhance.
		if (cropped || (currentEffect != 0) || enhanceOn) {
			apiClient.scribe(apiClient.getAccountId(), ScribeEvent.IMAGE_FILTER_USED_AVIARY);
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		
		// Set up the base activity with the filter layout
        super.setupLayout(savedInstanceState, R.layout.filter_pager,  true);
        
        // Nothing below runs when the client is not logged in.
        if (!apiClient.isLoggedIn()) {
			return;
		}
        
        // Initialize AviaryEffect
        
        AviaryEffect.a(this,  "headless");
        
         // Initialize UI components and listeners
        
        imageUri = (Uri)getIntent().getParcelableExtra("uri");
        // Captured before restored state can replace imageUri, so originalUri always holds the Uri
        // from the intent.
        originalUri = imageUri;
        
        final View doneButton = titleBarView.findViewById(R.id.title_button_3);
        doneButton.setOnClickListener(this);
        
        controlsParent = (ViewGroup)findViewById(R.id.filter_gallery_control);
        controlsParent.setOnTouchListener(this);
        
      titleView = (TextView)titleBarView.findViewById(R.id.title);
      filterNameView = (TextView)titleBarView.findViewById(R.id.filter_name);
      
      final LinearLayout actionBarView = (LinearLayout)controlsParent.findViewById(R.id.filter_actionbar);
      actionBarView.setOnClickListener(this);
      
      enhanceButton = (ImageButton)actionBarView.findViewById(R.id.enhance);
      enhanceButton.setOnClickListener(this);
      enhanceButton.setEnabled(false);
      
      gridButton = (ImageButton)actionBarView.findViewById(R.id.grid);
      gridButton.setOnClickListener(this);
      gridButton.setEnabled(false);
      
      cropButton = (ImageButton)actionBarView.findViewById(R.id.crop);
      cropButton.setOnClickListener(this);
      cropButton.setEnabled(false);
      
      gridView = (GridView)findViewById(R.id.filter_grid);
      
      pipView = (PipView)findViewById(R.id.pip_layout);
      pipView.setCurrentPosition(0);
      
      leftImage = new ImageView(this);
      leftImage.setBackgroundColor(Color.BLACK);
      
      rightImage = new ImageView(this);
      rightImage.setBackgroundColor(Color.BLACK);
      
      spinner = findViewById(R.id.spinner);
      spinner.setVisibility(View.GONE);
      // Captured while gridView is still attached; gridParentView and galleryParent are the same
      // parent, and toggleGrid moves views in and out of it.
      gridParentView = (ViewGroup)gridView.getParent();
      
      final Resources resources = getResources();
      final DisplayMetrics metrics = resources.getDisplayMetrics();
      // Columns are a third of the shorter screen side: portrait uses width and landscape uses
      // height, so a 1080x1920 screen gives 360 in either orientation.
      int width = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? (metrics.widthPixels / 3) : (metrics.heightPixels / 3);
      gridView.setColumnWidth(width);
      gridView.setOnItemClickListener(new FilterItemClickListener(this));
      galleryParent = (ViewGroup)gridView.getParent();
      pagerParent = (ViewGroup)findViewById(R.id.pager_parent);
      viewPager = (ViewPager)findViewById(R.id.pager);
      viewPager.setPageMargin((int)resources.getDimension(R.dimen.filter_pager_view_divider));
      
      // Restores all flags and the image Uri; the keys must match those written in
      // onSaveInstanceState.
      if (savedInstanceState != null) {
    	  controlsVisible = savedInstanceState.getBoolean("controls");
    	  gridOn = savedInstanceState.getBoolean("grid_on", false);
    	  enhanceOn = savedInstanceState.getBoolean("enhance_on", false);
    	  currentEffect = savedInstanceState.getInt("current_effect", 0);
    	  imageUri = (Uri)savedInstanceState.getParcelable("image_uri");
    	  
      }
      else {
        currentEffect = 0;
        controlsVisible = true;
        enhanceOn = false;
        gridOn = false;
      }
      // A full load from imageUri, which after a recreation is the latest crop.
      loadImage(false, imageUri, false);
      
      filterImageCache = FilterImageCache.getInstance(getSupportFragmentManager());
      // The distance a pointer may move and still count as a tap in onTouch.
      touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
      // Both fades share one listener and keep their end alpha (fillAfter), so the faded controls
      // stay hidden after the 150 ms animation ends.
      itemAnimationListener = new FilterAnimationListener(this);
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
      animation.setAnimationListener(itemAnimationListener);
      animation.setFillAfter(true);
      animation.setDuration(150L);
      fadeInAnimation = animation;
      animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
      animation.setAnimationListener(itemAnimationListener);
      animation.setFillAfter(true);
      animation.setDuration(150L);
      fadeOutAnimation = animation;
      // The title is followed by a middle dot and a non-breaking space, with the filter name shown
      // in the separate filterNameView.
      titleView.setText(getString(R.string.edit_photo_title) + " \u00b7\u00a0");
      
      // Only one of pager and grid stays attached to galleryParent, matching the restored grid
      // state.
      if (gridOn) {
    	  galleryParent.removeView(pagerParent);
    	  gridView.setVisibility(View.VISIBLE);
		  gridButton.setImageResource(R.drawable.ic_filter_grid_on);
	      filterNameView.setText(R.string.grid_title);
      }
      else {
          pagerParent.setVisibility(View.VISIBLE);
          galleryParent.removeView(gridView);
          filterNameView.setText(FILTER_NAMES[currentEffect]);
        }
      
      if (controlsVisible) {
    	  // INVISIBLE keeps the layout space, so showing the controls again does not shift the
    	  // image.
    	  setControlsVisibility(View.VISIBLE);
      }
      else {
    	  setControlsVisibility(View.INVISIBLE);
      }
      if (enhanceOn) {
    	  enhanceButton.setImageResource(R.drawable.ic_filter_enhance_on);
      }
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		
		// The page position is the effect index, so it marks the effect as used, updates the title
		// and pips, and becomes the current effect.
		effectUsed[position] = true;
		filterNameView.setText(FILTER_NAMES[position]);
		currentEffect = position;
	    pipView.setCurrentPosition(position);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
        // The bitmaps stay out of the bundle, which is too small for them; onCreate loads imageUri
        // again.
        outState.putBoolean("controls", controlsVisible);
        outState.putBoolean("grid_on", gridOn);
        outState.putBoolean("enhance_on", enhanceOn);
        outState.putInt("current_effect", currentEffect);
        outState.putParcelable("image_uri", imageUri);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Treats a down and up without moving touchSlop or more as a tap, which toggles the
		// controls with a fade. Example: slop 16 and down at x=100; a move to 110 is still a tap,
		// a move to 120 cancels it. The event is always forwarded to the grid or the pager, so
		// swipes still work.
		boolean makeVisible = true;
		
	// ACTION_MASK strips the pointer index bits.
	int action = MotionEvent.ACTION_MASK & event.getAction();
        int currentX = (int)event.getX();
        
	switch (action) {
	default:
          break;
          
	case MotionEvent.ACTION_MOVE:
          if (Math.abs(currentX - touchDownX) >= touchSlop) {
            touchDown = false;
          }
          break;
          
	case MotionEvent.ACTION_DOWN:
          touchDownX = currentX;
          touchDown = true;
          break;

	case MotionEvent.ACTION_UP:
	  if (touchDown) {
            if (controlsVisible) {
              makeVisible = false;
            }
            // Fades only when visibility would change and the grid is off; in grid mode a tap
            // leaves the controls as they are.
            if (controlsVisible != makeVisible && !gridOn) {
              if (makeVisible) {
                controlsParent.startAnimation(fadeInAnimation);
                titleBarView.startAnimation(fadeInAnimation);
              }
              else {
            	  titleBarView.startAnimation(fadeOutAnimation);
            	  controlsParent.startAnimation(fadeOutAnimation);
              }
              controlsVisible = makeVisible;
            }
          }
          // Resets the tap state on every UP, so the next gesture starts clean.
          touchDownX = 0;
          touchDown = false;
          break;
        }
	
	if (gridOn) {
            return gridView.onTouchEvent(event);
          }
	
        return viewPager.onTouchEvent(event);
      }
      		
	/**
	 * Applies the visibility to every child of the controls area and to the title bar; in grid
	 * mode the pip view is hidden in any case.
	 */
	private void setControlsVisibility(int visibility) {
		
        int childCount = controlsParent.getChildCount();
        
        for (int i = 0; i < childCount; i++) {
        	controlsParent.getChildAt(i).setVisibility(visibility);
        }
        if (gridOn) {
        	pipView.setVisibility(View.GONE);
        }
        
        titleBarView.setVisibility(visibility);
      }

	/** Called by FilterAnimationListener when a fade starts or ends. */
	static void setControlsVisibility(FilterActivity activity, int visibility) {
		activity.setControlsVisibility(visibility);
	}

	/** Called by FilterCleanupRunnable when a grid transition has finished. */
	static void setFilterRunning(FilterActivity activity, boolean running) {
		activity.animating = running;
	}
		
	static boolean isValidBitmap(Bitmap bitmap) {
		// applyFilter copies with getConfig(), so a bitmap whose config is null is treated like a
		// missing one.
		return (bitmap != null) && (bitmap.getConfig() != null);
	}
	
	/**
	 * Callback for a finished load. A valid bitmap either builds the pager the first time or
	 * clears the cache and refreshes the pages. An invalid bitmap on a full load ends the activity
	 * with RESULT_CANCELED. In every case it refreshes the grid when thumbnails exist, enables the
	 * buttons and removes the spinner and dialog 0.
	 */
	protected final void onImageLoaded(Bitmap bitmap, Bitmap[] gridBitmaps) {
		this.gridBitmaps = gridBitmaps;
		loadTask = null;
		if (isValidBitmap(bitmap)) {
			this.bitmap = bitmap;
			if (pagerAdapter == null) {
				pagerAdapter = new FilterPagerAdapter(this);
				// Offscreen pages are limited by memory. Example: a 1000x750 bitmap gives size
				// 3,000,000; nine 200x150 thumbnails add 1,080,000, so offsetSize is 4,080,000.
				// With a divisor of 16,000,000, (16,000,000-4,080,000)/3,000,000 is 3, halved by
				// the shift to 1, because ViewPager keeps that many pages on each side. The result
				// is capped at 3 and floored at 0.
				int divisor = IoUtils.getAvailableMemory(this) / 4;
				int size = (bitmap.getWidth() * bitmap.getHeight() * 4);
				int offsetSize;
				if (gridBitmaps == null || gridBitmaps.length == 0) {
					offsetSize = size;
				}
				else {
					offsetSize = size + (gridBitmaps[0].getHeight() * gridBitmaps[0].getWidth() * 4 * gridBitmaps.length);
				}
				// Keep only as many offscreen pages as the memory budget allows
				viewPager.setOffscreenPageLimit((Math.min(3, Math.max(0, (divisor - offsetSize) / size) >> 1)));
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOnPageChangeListener(this);
			}
			else {
				// A later load with the pager already set up clears the cache so every page is
				// filtered again from the new bitmap.
				filterImageCache.clear();
				pagerAdapter.notifyDataSetChanged();
			}
		}
		else if (pendingLoad) {
			IoUtils.showToast(this, R.string.load_image_failure);
			setResult(RESULT_CANCELED);
			finish();
		}
		
		if (gridBitmaps != null) {
			if (gridAdapter == null) {
				gridAdapter = new FilterGridAdapter(this, getApplicationContext());
		            gridView.setAdapter(gridAdapter);
			}
			else {
				gridAdapter.notifyDataSetChanged();
			}
		}
		enhanceButton.setEnabled(true);
		gridButton.setEnabled(true);
		cropButton.setEnabled(true);
		spinner.setVisibility(View.GONE);
		removeDialog(0);
	}
	
	/**
	 * refilter true filters the current image again, false makes a full load. Any running task is
	 * cancelled so that only the latest load remains. The spinner appears for full loads, or for
	 * refilters in grid mode, unless the progress dialog is used instead.
	 */
	private void loadImage(boolean refilter, Uri uri, boolean showProgressDialog) {
		
		pendingLoad = !refilter;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if ((!refilter || gridOn) && !showProgressDialog) {
			spinner.setVisibility(View.VISIBLE);
		}
		if (showProgressDialog) {
			showDialog(0);
		}
		// The task is given enhanceOn as it is now; later toggles start a new task.
		loadTask = new FilterImageLoadTask(this, getApplicationContext(), refilter, enhanceOn );
		loadTask.execute(new Uri[] { uri });
	}
	
	final void selectFilter(int effectId) {
		// Set before toggleGrid so the closing animation targets the chosen cell and the title
		// shows its name.
		currentEffect = effectId;
		toggleGrid(false, true);
		pipView.setCurrentPosition(effectId);
		viewPager.setCurrentItem(effectId);
	}
	
	/**
	 * Does nothing if the grid is already in the requested state or a transition is running. With
	 * animation, both pager and grid stay attached while it plays; without it, the hidden view is
	 * removed at once.
	 */
	private void toggleGrid(boolean on, boolean animate) {
        
        if (on != gridOn && !animating) {
        	AnimationSet animation;
			if (on) {
        		gridButton.setImageResource(R.drawable.ic_filter_grid_on);
        		// The grid goes directly after pagerParent, so both are children during the
        		// transition.
        		gridParentView.addView(gridView, gridParentView.indexOfChild(pagerParent) + 1);
        		gridView.setVisibility(View.VISIBLE);
        		pipView.setVisibility(View.GONE);
        		filterNameView.setText(R.string.grid_title);
        		if (!animate) {
        			gridParentView.removeView(pagerParent);
        		}
        		apiClient.scribe(apiClient.getAccountId(), ScribeEvent.IMAGE_FILTER_GRID_IMPRESSION);
        	}
        	else {
				gridButton.setImageResource(R.drawable.ic_filter_grid_off);
        	gridParentView.addView(pagerParent, 0);
        	pagerParent.setVisibility(View.VISIBLE);
        	filterNameView.setText(FILTER_NAMES[currentEffect]);
        	if (!animate) {
        		pipView.setVisibility(View.VISIBLE);
        		gridParentView.removeView(gridView);
        	}
        	}
        	gridOn = on;
        	if (animate) {
        		final Resources resources = getResources();
                	DisplayMetrics metrics = resources.getDisplayMetrics();
                    final int selectedIndex = currentEffect;
                    int divider = (int)resources.getDimension(R.dimen.filter_grid_view_divider);
                    int bitmapHeight = bitmap.getHeight();
                    int bitmapWidth = bitmap.getWidth();
                    int metricsWidth = metrics.widthPixels;
                    int metricsHeight = metrics.heightPixels;
                    // bitmapRatio above 1 means the image is wider than tall; this, not the device
                    // orientation, sets landscape.
                    float bitmapRatio = (float)bitmapWidth / bitmapHeight;
                    
                float metricsRatio = (float)metricsWidth / metricsHeight;
                // Integer division: a 1080-wide screen gives cells of 360.
                float cellSize = metricsWidth / 3;
                
                float offsetY;
                float cellX;
                float cellY;
                
                float cellSpaceY = (int)resources.getDimension(R.dimen.filter_grid_name_height);
                int navbarHeight = (int)resources.getDimension(R.dimen.navbar_height);
                int controlsHeight = (int)resources.getDimension(R.dimen.filter_controls_height);
                
                boolean landscape;
                
                if(bitmapRatio > 1.0F) {
                	
                    landscape = true;
                }
                else {
                	landscape = false;
                }
                
                    animating = true;
                    // Grid children are only the visible cells, so the index is taken relative to
                    // the first visible position; null means the cell is off screen.
                    View cell = gridView.getChildAt(selectedIndex - gridView.getFirstVisiblePosition());
                    
                    if(cell != null) {
                    	offsetY = gridView.getTop();
                        cellX = cell.getLeft() - divider;
                        cellY = cell.getTop() - divider + offsetY;
                        
                      }
                    else {
                    	// Estimates the cell's position for an off-screen cell: its column is
                    	// selectedIndex%3. On a landscape screen, the last three effects sit at
                    	// the bottom above the controls and the rest just below the navbar. In
                    	// portrait, three rows are centered vertically; example 1080x1920, cell
                    	// 360, name height 40: offsetY=(1920-1200)/2=360, and index 4 gives
                    	// cellY=360+400=760 and cellX=360.
                    	gridView.setSelection(selectedIndex);
                        cellX = cellSize * (selectedIndex % 3);
                        if(metricsHeight < metricsWidth) {
                        	
                        if(selectedIndex >= EFFECT_COUNT - 3) {
                        	offsetY = 0.0F;
                            cellY = metricsHeight - (cellSpaceY + cellSize) - controlsHeight;
                          }
                        else {
                        	offsetY = 0.0F;
                        	cellY = navbarHeight + divider;
                          }
                      }
                    else {
                        offsetY = (metricsHeight - (cellSize + cellSpaceY) * 3F) / 2.0F;
                        cellY = offsetY + (cellSize + cellSpaceY) * (selectedIndex / 3);
                      }
                    }
                    float fitScale;
                    float fittedWidth;
                    float fittedHeight;
                    
                    // Fits the image on screen: an image relatively wider than the screen is
                    // fitted to the width, otherwise to the height. Example: 4000x3000 on
                    // 1080x1920 gives factor 0.27, so 1080x810, imageOffsetY=555, and
                    // extraX=(1080-810)/2=135.
                    if (bitmapRatio > metricsRatio) {
                    	fitScale = (float)metricsWidth / bitmapWidth;
                    	fittedHeight = fitScale * bitmapHeight;
                    	fittedWidth = fitScale * bitmapWidth;
                    }
                    else {
                    	fitScale = (float)metricsHeight / bitmapHeight;
                    	fittedWidth = fitScale * bitmapWidth;
                    	fittedHeight = fitScale * bitmapHeight;
                    }
                    
                    float imageOffsetX = (metricsWidth - (int)fittedWidth) / 2;
                    float imageOffsetY = (metricsHeight - (int)fittedHeight) / 2;
                    float extraX = 0.0F;
                    float extraY = 0.0F;
                    Rect bounds = new Rect();
                    
                    // extraX or extraY is the margin that trims the fitted image's long side down
                    // to a centered square of its short side.
                    if (landscape) {
                    	extraX = (fittedWidth - fittedHeight) / 2.0F;
                      }
                    else {
                    	extraY = (fittedHeight - fittedWidth) / 2.0F;
                      }
                    float scale;
                    
                    // scale is the fitted short side over a cell's inner width, so shrinking by
                    // 1/scale makes the square match the cell.
                    if (landscape) {
                    	scale = fittedHeight / (cellSize - divider);
                      }
                    else {
                    	scale = fittedWidth / (cellSize - divider);
                      }
                    // Translation target that moves the shrinking pager so the trimmed square
                    // lands on the cell, taking offsets and the divider into account.
                    bounds.set(0, 0, (int)(cellX - ((imageOffsetX + extraX) / scale - divider)), (int)(cellY - ((imageOffsetY + extraY) / scale - divider)));
                    
                    RectF scaleRect = new RectF(1.0F, 1.0F, 1.0F / scale, 1.0F / scale);
                    animation = createTransitionAnimation(bounds, scaleRect, on);
                    
                    pagerParent.startAnimation(animation);
                    // Full-screen side images slide from off screen (negative width or height) by
                    // the trimmed margin plus the letterbox offset, covering the parts of the
                    // image outside the square during the transition.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(metricsWidth, metricsHeight);
                    scaleRect.bottom = 1.0F;
                    scaleRect.top = 1.0F;
                    scaleRect.right = 1.0F;
                    scaleRect.left = 1.0F;
                    if(landscape)
                    {
                        bounds.bottom = 0;
                        bounds.top = 0;
                        bounds.left = -metricsWidth;
                        bounds.right = bounds.left + (int)extraX + (int)imageOffsetX;
                    } else
                    {
                        bounds.right = 0;
                        bounds.left = 0;
                        bounds.top = -metricsHeight;
                        bounds.bottom = bounds.top + (int)imageOffsetY + (int)extraY;
                    }
                    pagerParent.addView(leftImage, pagerParent.indexOfChild(viewPager) + 1, layoutParams);
                    animation = createTransitionAnimation(bounds, scaleRect, on);
                    leftImage.startAnimation(animation);
                    if(landscape)
                    {
                        bounds.bottom = 0;
                        bounds.top = 0;
                        bounds.left = metricsWidth;
                        bounds.right = bounds.left - (int)extraX - (int)imageOffsetX;
                    } else
                    {
                        bounds.right = 0;
                        bounds.left = 0;
                        bounds.top = metricsHeight;
                        bounds.bottom = bounds.top - (int)imageOffsetY - (int)extraY;
                    }
                    pagerParent.addView(rightImage, pagerParent.indexOfChild(viewPager) + 1, layoutParams);
                    animation = createTransitionAnimation(bounds, scaleRect, on);
                    // Both the right image's animation and the grid animation report to the shared
                    // listener.
                    animation.setAnimationListener(itemAnimationListener);
                    rightImage.startAnimation(animation);
                    float zoomScale;
                    float zoomOffsetX;
                    float zoomOffsetY;
                    // Zooms the grid so that one cell fills the longer screen side, offset to
                    // center the short side. The grid animates from that zoom on the selected cell
                    // back to scale 1 while fading in, or the reverse when closing.
                    if(metricsWidth > metricsHeight)
                    {
                        zoomScale = metricsWidth / cellSize;
                        zoomOffsetY = (metricsWidth - metricsHeight) / 2;
                        zoomOffsetX = 0.0F;
                    } else
                    {
                        zoomScale = metricsHeight / cellSize;
                        zoomOffsetX = (metricsHeight - metricsWidth) / 2;
                        zoomOffsetY = 0.0F;
                    }
                    bounds.left = -(int)(zoomOffsetX + cellX * zoomScale);
                    bounds.top = -(int)((cellY - offsetY) * zoomScale + zoomOffsetY);
                    bounds.bottom = 0;
                    bounds.right = 0;
                    scaleRect.top = zoomScale;
                    scaleRect.left = zoomScale;
                    scaleRect.bottom = 1.0F;
                    scaleRect.right = 1.0F;
                    gridAnimation = createTransitionAnimation(bounds, scaleRect, on);
                    AlphaAnimation animationAlpha;
                    
                    if(on)
                    {
                        animationAlpha = new AlphaAnimation(0.0F, 1.0F);
                    } else
                    {
                        animationAlpha = new AlphaAnimation(1.0F, 0.0F);
                    }
                    gridAnimation.addAnimation(animationAlpha);
                    gridAnimation.setDuration(300L);
                    gridAdapter.selectItem(selectedIndex);
                    gridAnimation.setAnimationListener(itemAnimationListener);
                    
                    gridView.startAnimation(gridAnimation);
        	}
        } 
	
	}

	/**
	 * The Rect gives absolute pixel paths: left to right for X, top to bottom
	 * for Y. The RectF gives scale paths: left to right for X, top to bottom for Y. zoomIn plays
	 * them forward with a pivot; otherwise from and to are swapped and the scale has no pivot.
	 * Both parts last 300 ms.
	 */
	private static AnimationSet createTransitionAnimation(Rect rect,
			RectF scale, boolean zoomIn) {
		
		AnimationSet set = new AnimationSet(false);
        ScaleAnimation scaleAnimation;
        TranslateAnimation translateAnimation;
        
        if(zoomIn)
        {
            scaleAnimation = new ScaleAnimation(scale.left, scale.right, scale.top, scale.bottom, (scale.right - scale.left) / 2.0F, (scale.bottom - scale.top) / 2.0F);
            translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, rect.left, Animation.ABSOLUTE, rect.right, Animation.ABSOLUTE, rect.top, Animation.ABSOLUTE, rect.bottom);
        } else
        {
            scaleAnimation = new ScaleAnimation(scale.right, scale.left, scale.bottom, scale.top);
            translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, rect.right, Animation.ABSOLUTE, rect.left, Animation.ABSOLUTE, rect.bottom, Animation.ABSOLUTE, rect.top);
        }
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.setDuration(300L);

		return set;
	}
	
	AnimationSet gridAnimation;
	ViewGroup pagerParent;
	/**
	 * While true, toggleGrid ignores requests; an animated switch sets it when it starts.
	 */
	boolean animating;
	/**
	 * Extra views added into pagerParent only during an animated grid transition.
	 */
	ImageView leftImage;
	ImageView rightImage;
	private FilterAnimationListener itemAnimationListener;
	private ViewGroup gridParentView;
	private TextView titleView;
	private TextView filterNameView;
	
}
