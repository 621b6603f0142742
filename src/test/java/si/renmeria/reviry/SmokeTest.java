package si.renmeria.reviry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import si.renmeria.reviry.activities.ActivityReviryList;
import si.renmeria.reviry.activities.ActivityRevirMapa;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		ActivityReviryList a = Robolectric.buildActivity(ActivityReviryList.class).setup().get();
		System.out.println("LISTFONTS " + a.listFonts);
	}
}
