/*
 * Tests the static screens reached from the menu: the fish atlas and its detail page, the minimum
 * lengths, the fishing rules, about, and the settings. Settings is checked last, after a login and
 * a loaded revír list have given it something to clear. Clearing the cache empties the stored
 * revíry and the database but leaves the login in place.
 */
package si.renmeria.reviry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import si.renmeria.reviry.activities.ActivityOthersAbout;
import si.renmeria.reviry.activities.ActivityOthersAtlasRyb;
import si.renmeria.reviry.activities.ActivityOthersAtlasRybDetails;
import si.renmeria.reviry.activities.ActivityOthersMiery;
import si.renmeria.reviry.activities.ActivityOthersNastavenia;
import si.renmeria.reviry.activities.ActivityOthersPoriadky;
import si.renmeria.reviry.database.DatabaseHandler;

/** The fish atlas; minimum lengths, fishing rules, settings and about. */
public class OthersTest extends ReviryTestBase {

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void atlasListsTheSpeciesAndOpensTheirDetail() throws Exception {
		ActivityOthersAtlasRyb atlas = fromMenu(R.id.menu_others_atlas_ryb);
		ListView list = (ListView) atlas.findViewById(R.id.activity_reviry_list);
		// The atlas lists 38 species, the same count as the minimum-length list.
		assertEquals(38, list.getAdapter().getCount());

		// Row 32 is the pike, so its detail shows that title, its large picture and its name with
		// the Latin name.
		row(list, 32).performClick();
		ActivityOthersAtlasRybDetails detail = next(atlas);
		assertEquals("Šťuka severná", detail.getSupportActionBar().getTitle());
		assertEquals(R.drawable.big_stuka_png, shadowOf(((ImageView) detail.findViewById(R.id.activity_atlas_ryb_logo)).getDrawable()).getCreatedFromResId());
		assertTrue(text(detail, R.id.activity_atlas_ryb_nazov).startsWith("Šťuka severná (Esox lucius)"));
	}

	@Test
	public void otherScreensShowTheirContentAndSettingsEmptyTheCache() throws Exception {
		ActivityOthersMiery miery = fromMenu(R.id.menu_others_lovne_miery);
		ListView list = (ListView) miery.findViewById(R.id.activity_reviry_list);
		assertEquals(38, list.getAdapter().getCount());
		// Each entry reads "species – length"; a species with no minimum length shows a dash
		// instead of a length.
		assertEquals("Kapor rybničný – 40 cm", list.getAdapter().getItem(10));
		assertEquals("Belička európska – –", list.getAdapter().getItem(1));

		ActivityOthersPoriadky poriadky = fromMenu(R.id.menu_others_poriadky);
		assertTrue(text(poriadky, R.id.activity_atlas_ryb_nazov).startsWith("Rybársky poriadok"));

		ActivityOthersAbout about = fromMenu(R.id.menu_others_about);
		assertTrue(text(about, R.id.activity_atlas_ryb_nazov).startsWith("Revíry, verzia 1.0"));

		logIn("jano");
		// The revír list is loaded first so there is a cached list and database rows for settings
		// to clear.
		waitForRows((ListView) launch().findViewById(R.id.activity_reviry_list), 3);
		ActivityOthersNastavenia nastavenia = fromMenu(R.id.menu_others_nastavenia);
		nastavenia.findViewById(R.id.activity_others_nastavenia_vymazat).performClick();
		assertEquals(str(R.string.nastavenia_vymazane), toast());
		// Clearing drops the "reviry" preference and every revír row, but "userLogged" stays, so
		// the user remains logged in.
		assertNull(prefs().getString("reviry", null));
		assertNotNull(prefs().getString("userLogged", null));
		Cursor cursor = new DatabaseHandler(nastavenia).getReviryCursor("");
		assertEquals(0, cursor.getCount());
		cursor.close();
	}
}
