/*
 * Maps clicks on four post-roll views to VideoFragment.reload with indexes 0 to 3, in the order
 * first to fourth.
 */
package com.zalnenor.clarin.oletv.video_screen;

import android.view.View;

import com.zalnenor.clarin.oletv.R;

public class OnPostRollClickListener implements View.OnClickListener {
	private VideoFragment activity;

	public OnPostRollClickListener( VideoFragment activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Views with any other id match no case and reload nothing.
		switch ( v.getId() ){
		case R.id.firstVideo:
			this.activity.reload( 0 );
			break;
		case R.id.secondVideo:
			this.activity.reload( 1 );
			break;
		case R.id.thirdVideo:
			this.activity.reload( 2 );
			break;
		case R.id.fourthVideo:
			this.activity.reload( 3 );
			break;
		}
	}
}
