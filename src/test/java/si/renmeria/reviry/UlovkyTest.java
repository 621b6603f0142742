/*
 * Three catches seeded by catches() are read back through the list of catches with four sorted
 * tabs, through the map of catches and through the logged-in user's catches. Each screen is then
 * filtered by species. Rows are identified by weight, so "30000 4000 7000" means fero's catch,
 * then jano's species-10 catch, then jano's species-0 catch.
 */
package si.renmeria.reviry;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;

import si.renmeria.reviry.activities.ActivityUlovkyList;
import si.renmeria.reviry.activities.ActivityUlovkyMapa;
import si.renmeria.reviry.activities.ActivityUlovok;
import si.renmeria.reviry.activities.ActivityUserUlovky;
import si.renmeria.reviry.objects.ObjectUlovok;
import si.renmeria.reviry.objects.ObjectUser;

/** All catches in sorted tabs; the map of catches; my catches. */
public class UlovkyTest extends ReviryTestBase {

	private static String names(ListView list) {
		String names = "";
		// Joins each row's getVaha with spaces in adapter order; trim drops the trailing space.
		for (int i = 0; i < list.getAdapter().getCount(); i++) names += ((ObjectUlovok) list.getAdapter().getItem(i)).getVaha() + " ";
		return names.trim();
	}

	/** Unchecks one species in the filter dialog and applies it. */
	private static void hideSpecies(Activity activity, int ryba) {
		// The checkbox is found by child index, so index ryba has to be species ryba. Hiding 31
		// unchecks the 32nd box.
		menu(activity, str(R.string.common_filter));
		((CheckBox) ((LinearLayout) dialog().findViewById(R.id.linearlayout)).getChildAt(ryba)).setChecked(false);
		dialog().findViewById(R.id.button).performClick();
	}

	private void catches(ObjectUser jano, ObjectUser fero) {
		// By date the catches run fero's 30000 (May 3), jano's 4000 (May 2) and jano's 7000 (May
		// 1). Only the catch at get(1), fero's, gets both lat and lon.
		ulovok(1, jano, 10, "60", "4000", "2014-05-02 06:00:00");
		ulovok(2, fero, 31, "150", "30000", "2014-05-03 06:00:00").setLat("48.6");
		ulovok(1, jano, 0, "80", "7000", "2014-05-01 06:00:00");
		portal.ulovky.get(1).setLon("17.8");
	}

	@Test
	public void allCatchesAreSortedInFourTabsAndFiltered() throws Exception {
		catches(logIn("jano"), logIn("fero"));
		ActivityUlovkyList ulovky = fromMenu(R.id.menu_ulovky_zoznam);
		ListView[] tabs = new ListView[4];
		for (int i = 0; i < 4; i++) tabs[i] = (ListView) page(ulovky, i);
		waitForRows(tabs[0], 3);
		// Tab 0 is newest first. Tabs 1 and 2 fit both descending weight and descending length.
		// Tab 3 fits oldest first and also ascending species, so this data does not tell those
		// keys apart.
		assertEquals("30000 4000 7000", names(tabs[0]));
		assertEquals("30000 7000 4000", names(tabs[1]));
		assertEquals("30000 7000 4000", names(tabs[2]));
		assertEquals("7000 4000 30000", names(tabs[3]));

		hideSpecies(ulovky, 31);
		// Hiding species 31 drops fero's catch from every tab at once.
		for (ListView tab : tabs) assertEquals(2, tab.getAdapter().getCount());
		assertEquals("7000 4000", names(tabs[1]));
	}

	@Test
	public void mapOfCatchesMarksFiltersAndOpensThem() throws Exception {
		catches(logIn("jano"), logIn("fero"));
		ActivityUlovkyMapa mapa = fromMenu(R.id.menu_ulovky_mapa);
		GoogleMap map = map(mapa);
		// Only fero's catch has a position, so there is one marker. Its title joins the species
		// name, the length in cm and the weight in g.
		waitUntil(() -> map.getMarkers().size() == 1);
		assertEquals("Sumec veľký , 150 cm , 30000 g", map.getMarkers().get(0).getTitle());

		map.clickInfoWindow(map.getMarkers().get(0));
		ActivityUlovok ulovok = next(mapa);
		assertEquals("150", ((TextView) page(ulovok, 0).findViewById(R.id.activity_ulovok_info_velkost)).getText().toString());

		hideSpecies(mapa, 31);
		// The only marked catch is species 31, so no markers remain.
		assertEquals(0, map.getMarkers().size());
	}

	@Test
	public void myCatchesAreOnlyTheLoggedInUsers() throws Exception {
		ObjectUser fero = logIn("fero");
		// logIn("jano") runs last, so jano is the app's user and his two catches are the rows.
		catches(logIn("jano"), fero);
		ActivityUserUlovky moje = fromMenu(R.id.menu_user_ulovky);
		ListView[] tabs = new ListView[4];
		for (int i = 0; i < 4; i++) tabs[i] = (ListView) page(moje, i);
		waitForRows(tabs[0], 2);
		assertEquals("7000 4000", names(tabs[2]));

		// Species 0 is the 7000 g catch, which leaves 4000 in every tab.
		hideSpecies(moje, 0);
		for (ListView tab : tabs) assertEquals("4000", names(tab));
	}
}
