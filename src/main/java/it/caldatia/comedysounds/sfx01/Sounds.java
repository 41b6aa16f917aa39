/*
 * Plays raw-resource sounds on separate MediaPlayer instances and can stop them all at once. Each
 * started player stays in the static keepAlive list until it is released. That happens either 500
 * ms after completion, through a Handler on the calling thread, or in stopAll.
 */
package it.caldatia.comedysounds.sfx01;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import java.util.ArrayList;

public class Sounds {

	/**
	 * Strong references keep players from being garbage-collected while they are still sounding.
	 */
	public static ArrayList<MediaPlayer> keepAlive = new ArrayList<MediaPlayer>();
	
	public static void playSound(final int soundID, final Runnable runOnComplete, final Context context){
		
		final Handler handler = new Handler();
		
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		if(audioManager !=null){
		
			final MediaPlayer mp = MediaPlayer.create(context, soundID);
			
		    if (mp != null)
		    {
		    	int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    	mp.setVolume(vol, vol);
		        mp.start();
		        keepAlive.add(mp);

		        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		        	@Override
		        	public synchronized void onCompletion(final MediaPlayer completedPlayer) {
		        		// release resources from mp here ...

		        		try {
		        			// Release waits 500 ms and then runs on the Handler's thread, with the
		        			// optional callback running right after it.
		        			handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									completedPlayer.release();
									keepAlive.remove(completedPlayer);
									if(runOnComplete != null) runOnComplete.run();
								}
							}, 500);
						} catch (Exception e) {
							e.printStackTrace();
						}
		        	}
		        });
		    }
		}
	}
	

	
	public static void stopAll(){
		for(int i = 0; i < keepAlive.size(); i++){
			try {
				// Players released here do not reach onCompletion, so their runOnComplete
				// callbacks do not run.
				keepAlive.get(i).release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		keepAlive.clear();
	}
}
