/*
 * Checks that every entry of SoundMap.soundMap maps its name to the raw resource of that same
 * name, by rebuilding "type/entry" from the resource id.
 */
package it.caldatia.comedysounds.sfx01;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundMapTest {

	@Test
	public void everyNameIsItsRawResource() {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		// An empty map makes this test pass without checking anything.
		for (Map.Entry<String, Integer> sound : SoundMap.soundMap.entrySet()) {
			assertEquals("raw/" + sound.getKey(), resources.getResourceTypeName(sound.getValue())
					+ "/" + resources.getResourceEntryName(sound.getValue()));
		}
	}
}
