/*
 * Touch listener that toggles a VideoView between paused and playing and reports each change, with
 * the current playback position, to a StreamSense instance. The touched view must have the
 * videoView id, and the stored VideoView is the one that is toggled and queried.
 */
package com.zalnenor.clarin.oletv.video_screen;

import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.zalnenor.clarin.oletv.R;
import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;

public class MyOnClickPreview implements View.OnTouchListener {

	private VideoView videoView;
	StreamSense streamSense;

	public MyOnClickPreview(VideoView videoView, StreamSense streamSense) {
		this.videoView = videoView;
		this.streamSense = streamSense;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId() == R.id.videoView){
			// Alterna entre pausa y reproduccion segun el estado actual
			if ( this.videoView.isPlaying() ){
				this.videoView.pause();
				//PAUSE PREVIEW
				streamSense.notify(StreamSenseEventType.PAUSE, videoView.getCurrentPosition());
			}else{
				this.videoView.start();
				//PLAY PREVIEW
				streamSense.notify(StreamSenseEventType.PLAY, videoView.getCurrentPosition());
			} 
		}
		// Returning false leaves the event unconsumed, so other handlers on the view still receive
		// it.
		return false;		
	}

}
