/*
 * Launches Main once for each semicolon-separated item of the intents property, building a fresh
 * Intent from that item's comma-separated key=value extras. After each launch it prints the result
 * code, the raw names of the players in Sounds.keepAlive, and any new toast or exported file.
 * Sounds.keepAlive is static, so players started by one item are still listed after later items
 * until they complete or are stopped; stopAll runs only once, at the end.
 */
package it.caldatia.comedysounds.sfx01;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;

/*
 * Plays the calling app's part: sends each intent of -Dintents to Main, in order,
 * and prints the result Main set, the sounds Sounds holds playing, its toast and
 * the exported file. Run as: mvn -q test -Dtest=Launch "-Dintents=play=cat;stop="
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() {
		// Robolectric decodes no audio: every placeholder tone lasts 0.3 s.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(300, 0));
		// An unset property still yields one item, "", which launches Main with a single extra
		// whose key and value are both empty.
		for (String item : System.getProperty("intents", "").split(";")) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class);
			for (String extra : item.split(",")) {
				// The limit of 2 keeps any later '=' inside the value: "stop=" gives key "stop"
				// and value "", and "a=b=c" gives value "b=c".
				String[] pair = extra.split("=", 2);
				intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
			}
			File exported = intent.hasExtra("export") ? new File(intent.getStringExtra("fileName")) : null;
			// Deleting first means an existing file from an earlier run is not reported as
			// written.
			if (exported != null) exported.delete();
			// Toasts are compared by identity, so only a toast shown by this launch is printed.
			Toast before = ShadowToast.getLatestToast();

			Activity main = Robolectric.buildActivity(Main.class, intent).setup().get();

			// Any code other than RESULT_OK is printed as CANCELED.
			String line = item + ": " + (shadowOf(main).getResultCode() == Activity.RESULT_OK ? "OK" : "CANCELED")
					+ ", playing " + playing();
			if (ShadowToast.getLatestToast() != before) line += ", toast \"" + ShadowToast.getTextOfLatestToast() + "\"";
			if (exported != null) line += exported.exists() ? ", wrote " + exported.length() + " bytes" : ", wrote no file";
			System.out.println(line);
		}
		// Two seconds far exceeds the 300 ms tones, so the final line shows only players that did
		// not complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		System.out.println("after 2 s: playing " + playing());
		Sounds.stopAll();
	}

	/**
	 * Maps each held player back to its raw resource entry name through the shadow's source
	 * resource id.
	 */
	private static List<String> playing() {
		List<String> names = new ArrayList<String>();
		for (MediaPlayer player : Sounds.keepAlive) {
			names.add(RuntimeEnvironment.getApplication().getResources()
					.getResourceEntryName(shadowOf(player).getSourceResId()));
		}
		return names;
	}
}
