/*
 * Adds a fullscreen button to the platform media controller and, on older Android, moves its popup
 * window to sit over the anchor. setAnchorView inflates the button layout and adds it to the
 * controller, with clicks sent to whatever listener setListener stored. show first lets the parent
 * display the window, then reads its private fields by reflection and rewrites the window geometry
 * so the controller spans the anchor's width and rests on its bottom edge.
 */
package com.zalnenor.clarin.oletv.video_screen;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.zalnenor.clarin.oletv.R;

import java.lang.reflect.Field;

public class CustomMediaController extends MediaController {
	private OnMediaControllerInteractionListener mListener;
	Context mContext;
	private ImageButton fullscreenButton;

	public CustomMediaController (Context context) {
		super(context);
		mContext = context;
	}
	public interface OnMediaControllerInteractionListener {

		/**
		 * Requests a change to full screen mode
		 */
		public void onRequestFullScreen();
	}
	
	public void setListener(OnMediaControllerInteractionListener listener) {
		mListener = listener;
	}
	
	
	@Override
	public void setAnchorView(View view) {
		super.setAnchorView(view);

		// Content-wide, full-height params pinned to the right edge, so the button sits beside the
		// standard controls.
		FrameLayout.LayoutParams frameParams =
				new FrameLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		frameParams.gravity = Gravity.RIGHT;

		// Converts 28 dp to pixels, e.g. density 2.0 gives 56 px, while the right margin below
		// stays in raw pixels.
		frameParams.bottomMargin = (int) (28 * view.getResources().getDisplayMetrics().density);
		frameParams.rightMargin = 10;

		// Inflated without a parent, so its placement comes only from frameParams when it is added
		// below.
		RelativeLayout v = (RelativeLayout) LayoutInflater.from( mContext).inflate(R.layout.fullscreen_button, null);
		
		this.fullscreenButton = (ImageButton) v.findViewById(R.id.fullScreenButton);
		this.fullscreenButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after setAnchorView still
				// receives requests, and with none set the click does nothing.
				if (mListener != null)
					mListener.onRequestFullScreen();
				
			}
		});
		addView(v, frameParams);
	}
	
	
	@Override
	public void show(int timeout) {
		super.show(timeout);
		
		// On API < 18, reposition the controller window at the bottom of the anchor view
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Any reflection failure, such as a missing field or denied access, is caught and
			// printed, leaving the window where super.show placed it.
			try {
				Field field= MediaController.class.getDeclaredField("mAnchor");
				field.setAccessible(true);
				View anchor = (View) field.get(this);
				
				field= MediaController.class.getDeclaredField("mDecor");
				field.setAccessible(true);
				View decor= (View) field.get(this);
				
				field= MediaController.class.getDeclaredField("mDecorLayoutParams");
				field.setAccessible(true);
				WindowManager.LayoutParams decorLayoutParams = (WindowManager.LayoutParams) field.get(this);
				
				field= MediaController.class.getDeclaredField("mWindowManager");
				field.setAccessible(true);
				WindowManager mWindowManager = (WindowManager) field.get(this);
						
		
		
				int[] anchorPos = new int[2];
				anchor.getLocationOnScreen(anchorPos);
				
				// We need to know the size of the controller so we can properly position it
				// within its space
				decor.measure(
		                MeasureSpec.makeMeasureSpec(anchor.getWidth(), MeasureSpec.AT_MOST),
		                MeasureSpec.makeMeasureSpec(anchor.getHeight(), MeasureSpec.AT_MOST));
				
				decor.setPadding(0,0,0,0);
		
				decorLayoutParams.verticalMargin=0;
				decorLayoutParams.horizontalMargin=0;
				decorLayoutParams.width =anchor.getWidth();
				// x and y are absolute screen coordinates.
				decorLayoutParams.gravity=Gravity.TOP | Gravity.LEFT;
				decorLayoutParams.x=anchorPos[0];
				// Aligns the controller's bottom with the anchor's bottom: an anchor at y 200 with
				// height 600 and a measured height of 120 gives y = 680.
				decorLayoutParams.y = anchorPos[1] + anchor.getHeight() - decor.getMeasuredHeight();
				// Changes the layout of a window that super.show has already added, so that call
				// must come first.
				mWindowManager.updateViewLayout(decor, decorLayoutParams);
		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}


	
	/**
	 * Null until setAnchorView has run.
	 */
	public ImageButton getFullscreenButton() {
		return fullscreenButton;
	}
	
}
