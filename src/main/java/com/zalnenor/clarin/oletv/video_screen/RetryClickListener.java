/*
 * Retry click handler that asks the Controller to load again, using the section retry when the
 * controller reports it is showing a section.
 */
package com.zalnenor.clarin.oletv.video_screen;

import android.view.View;

import com.zalnenor.clarin.oletv.Controller;

public class RetryClickListener implements View.OnClickListener {
	private Controller controller;
	
	public RetryClickListener( Controller controller){
		this.controller = controller;
	}
	@Override
	public void onClick(View v) {
		if (this.controller.isSection()) {
			this.controller.retryLoadingSection();
		} else {
			this.controller.retryLoading();
		}

	}

}
