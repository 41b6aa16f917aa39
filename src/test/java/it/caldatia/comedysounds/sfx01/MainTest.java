/*
 * Tests Main's play, stop and export intents by launching a full activity for each and then
 * inspecting the static Sounds.keepAlive list, the result code, toasts and written files. Every
 * player is given a fixed 300 ms length before each test, and stopAll runs after each test so that
 * no player carries over into the next one.
 */
package it.caldatia.comedysounds.sfx01;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Duration in milliseconds that the shadow reports for every player.
	 */
	private static final int LENGTH = 300;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void giveSoundsALength() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(LENGTH, 0));
	}

	@After
	public void stopAll() {
		Sounds.stopAll();
	}

	/**
	 * Extras come as alternating key, value pairs: start("export", "cat", "fileName", path) sets
	 * two extras, and an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static Activity start(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(Main.class, intent).setup().get();
	}

	private static int result(Activity main) {
		return shadowOf(main).getResultCode();
	}

	@Test
	public void playHoldsTheSoundUntilItCompletes() {
		Activity main = start("play", "cat");
		assertEquals(Activity.RESULT_OK, result(main));
		assertTrue(main.isFinishing());
		assertEquals(1, Sounds.keepAlive.size());
		MediaPlayer cat = Sounds.keepAlive.get(0);
		assertEquals(R.raw.cat, shadowOf(cat).getSourceResId());
		assertTrue(cat.isPlaying());

		boolean[] ran = {false};
		// Calls Sounds directly so that the completion callback can be observed.
		Sounds.playSound(R.raw.cow, () -> ran[0] = true, main);
		MediaPlayer cow = Sounds.keepAlive.get(1);
		// At exactly LENGTH ms both players are expected to be held still and the callback not yet
		// run; the further 500 ms lets both complete, release to END and leave the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH));
		assertEquals(2, Sounds.keepAlive.size());
		assertFalse(ran[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(Sounds.keepAlive.isEmpty());
		assertEquals(State.END, shadowOf(cat).getState());
		assertEquals(State.END, shadowOf(cow).getState());
		assertTrue(ran[0]);
	}

	@Test
	public void stopReleasesEverySoundPlaying() {
		start("play", "cat");
		start("play", "dog_big");
		// Players are expected in keepAlive in the order their launches started them.
		MediaPlayer cat = Sounds.keepAlive.get(0);
		MediaPlayer dog = Sounds.keepAlive.get(1);
		Activity main = start("stop", "");
		assertEquals(Activity.RESULT_OK, result(main));
		assertTrue(Sounds.keepAlive.isEmpty());
		assertEquals(State.END, shadowOf(cat).getState());
		assertEquals(State.END, shadowOf(dog).getState());
	}

	@Test
	public void exportCopiesTheRawSound() throws Exception {
		File copy = new File(folder.getRoot(), "cat.wav");
		Activity main = start("export", "cat", "fileName", copy.getPath());
		assertEquals(Activity.RESULT_OK, result(main));
		// The expected bytes are read by a path relative to the working directory, so the test
		// must run from the module root.
		assertArrayEquals(Files.readAllBytes(new File("src/main/res/raw/cat.wav").toPath()),
				Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void failuresPlayAndWriteNothing() {
		// An unknown name in play still returns RESULT_OK but holds no player, whereas the same
		// name in export cancels.
		Activity main = start("play", "no_such_sound");
		assertEquals(Activity.RESULT_OK, result(main));
		assertTrue(Sounds.keepAlive.isEmpty());

		File unknown = new File(folder.getRoot(), "unknown.wav");
		main = start("export", "no_such_sound", "fileName", unknown.getPath());
		assertEquals(Activity.RESULT_CANCELED, result(main));
		assertFalse(unknown.exists());

		// A target inside the app's own data directory is refused, and like the unknown name it
		// shows no toast.
		File ownData = new File(main.getApplicationInfo().dataDir, "cat.wav");
		main = start("export", "cat", "fileName", ownData.getPath());
		assertEquals(Activity.RESULT_CANCELED, result(main));
		assertFalse(ownData.exists());
		assertEquals(0, ShadowToast.shownToastCount());

		// The parent directory "missing" does not exist, so the write fails; only this failure is
		// expected to show a toast.
		File unwritable = new File(folder.getRoot(), "missing/cat.wav");
		main = start("export", "cat", "fileName", unwritable.getPath());
		assertEquals(Activity.RESULT_CANCELED, result(main));
		assertFalse(unwritable.exists());
		assertEquals("ERROR Exporting ringtone...", ShadowToast.getTextOfLatestToast());
	}
}
