/*
 * Activity with no screen, driven by intent extras. "play" and "export" look up a sound name in
 * SoundMap and "stop" silences everything; the activity then sets a result and finishes at once.
 */
package it.caldatia.comedysounds.sfx01;

import android.app.Activity;
import android.os.Bundle;

public class Main extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String play = getIntent().getStringExtra("play");

		if( play != null){

			Integer soundId = SoundMap.soundMap.get(play);
			if(soundId != null && soundId != 0){
				Sounds.playSound(soundId, null, this);
			}
			
			setResult(RESULT_OK);
		}

		String stop = getIntent().getStringExtra("stop");

		if( stop != null){
			Sounds.stopAll();
			setResult(RESULT_OK);
		}

		// Each extra is handled on its own, so when several are present the last setResult call
		// decides the reported result.
		String export = getIntent().getStringExtra("export");

		if( export != null){
			Integer soundId = SoundMap.soundMap.get(export);
			if(soundId != null && soundId != 0){

				String fileName = getIntent().getStringExtra("fileName");

				if(Export.exportResourceToSD(soundId, fileName,this)){
					setResult(RESULT_OK);
				}else{
					setResult(RESULT_CANCELED);
				}
			}else{
				setResult(RESULT_CANCELED);
			}
		}
		
		finish();
	}
}
