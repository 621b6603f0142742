/*
 * Drives the catch screens reached from revír 1. It adds a catch as the logged-in user and checks
 * what the portal received. It reads a seeded catch's fields, photos and comments, and it marks a
 * catch's position on its map. openUlovok opens revír 1 through the list and clicks a row of its
 * catches tab, so rows must be on the portal before it runs.
 */
package si.renmeria.reviry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import si.renmeria.reviry.activities.ActivityRevir;
import si.renmeria.reviry.activities.ActivityUlovok;
import si.renmeria.reviry.activities.ActivityUlovokMapa;
import si.renmeria.reviry.activities.ActivityUlovokPridaj;
import si.renmeria.reviry.objects.ObjectUlovok;
import si.renmeria.reviry.objects.ObjectUser;

/** Adding a catch; a catch's detail; a catch's map. */
public class UlovokTest extends ReviryTestBase {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** ActivityUlovok, opened from a row of revír 1's catches tab. */
	private ActivityUlovok openUlovok(int rows, int position) throws Exception {
		ActivityRevir revir = openRevir(0);
		// Page 2 of ActivityRevir is the catches tab.
		ListView list = (ListView) page(revir, 2).findViewById(R.id.activity_revir_ulovky_list);
		waitForRows(list, rows);
		row(list, position).performClick();
		return next(revir);
	}

	@Test
	public void aLoggedInUserAddsACatchToTheRevír() throws Exception {
		ObjectUser jano = logIn("jano");
		ActivityRevir revir = openRevir(0);
		page(revir, 2).findViewById(R.id.activity_revir_ulovky_button).performClick();
		ActivityUlovokPridaj pridaj = next(revir);
		menu(pridaj, str(R.string.reviry_mapa_odoslat));
		// The toast is asserted with no wait, so the empty form is rejected on the screen itself.
		assertEquals(str(R.string.user_login_vyplnte), toast());

		((EditText) pridaj.findViewById(R.id.activity_ulovok_info_nazov)).setText("Ranný kapor");
		((EditText) pridaj.findViewById(R.id.activity_ulovok_info_velkost)).setText("72");
		((EditText) pridaj.findViewById(R.id.activity_ulovok_info_vaha)).setText("6100");
		((EditText) pridaj.findViewById(R.id.activity_ulovok_info_navnada)).setText("boilies");
		((EditText) pridaj.findViewById(R.id.activity_ulovok_info_popis)).setText("Na feeder pri brehu");
		((Spinner) pridaj.findViewById(R.id.activity_ulovok_info_ryba)).setSelection(10);
		menu(pridaj, str(R.string.reviry_mapa_odoslat));
		// Every other field is filled, so only the missing date and time stop this send.
		assertEquals(str(R.string.common_vyplne_cas_a_datum), toast());

		// Each picker is confirmed with its own button, keeping whatever value it opened with.
		pridaj.findViewById(R.id.activity_ulovok_info_datum).performClick();
		dialog().findViewById(R.id.datePicker_button).performClick();
		pridaj.findViewById(R.id.activity_ulovok_info_datum_cas).performClick();
		dialog().findViewById(R.id.timePicke_button).performClick();
		menu(pridaj, str(R.string.reviry_mapa_odoslat));
		// Finishing marks the end of the send, and the portal list is read only after it.
		waitUntil(() -> pridaj.isFinishing());

		// No catch was seeded, so index 0 is the one just sent. Its revirID is 1 because
		// openRevir(0) opens Váh č. 10.
		ObjectUlovok posted = portal.ulovky.get(0);
		assertEquals("Ranný kapor", posted.getNazov());
		assertEquals(Long.valueOf(1), posted.getRevirID());
		assertEquals(Long.valueOf(jano.getId()), posted.getUserID());
		// Spinner position 10 arrives at the portal as rybaID 10.
		assertEquals(10, posted.getRybaID());
		ActivityUlovok ulovok = next(pridaj);
		assertEquals("Ranný kapor", text(page(ulovok, 0), R.id.activity_ulovok_info_nazov));
		// This is read without a wait, so the revír's list must have reloaded during the earlier
		// waits.
		assertEquals(1, ((ListView) page(revir, 2).findViewById(R.id.activity_revir_ulovky_list)).getAdapter().getCount());
	}

	@Test
	public void catchDetailShowsItsFieldsPhotosAndComments() throws Exception {
		ObjectUser jano = logIn("jano");
		ObjectUlovok kapor = ulovok(1, jano, 10, "72", "6100", "2014-05-01 06:30:00");
		picture(1, kapor.getId(), -1, jano.getId());
		ActivityUlovok ulovok = openUlovok(1, 0);
		View info = page(ulovok, 0);
		// Species 10, rybackaID 1 and released 1 from ulovok() come back as these texts.
		// "2014-05-01 06:30:00" shows as "01 May 2014, 06:30", which needs a locale with English
		// month names.
		assertEquals("Kapor rybničný", text(info, R.id.activity_ulovok_info_ryba));
		assertEquals("Prívlač", text(info, R.id.activity_ulovok_info_rybacka));
		assertEquals("Áno", text(info, R.id.activity_ulovok_info_vypustena));
		assertEquals("01 May 2014, 06:30", text(info, R.id.activity_ulovok_info_datum));

		GridView grid = (GridView) page(ulovok, 1).findViewById(R.id.activity_revir_foto_grid);
		// The picture added under the catch's id is the single grid item.
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		takePhoto(ulovok, page(ulovok, 1));

		page(ulovok, 2).findViewById(R.id.activity_revir_komentar_button).performClick();
		((EditText) dialog().findViewById(R.id.dialog_komentar_add_edittext)).setText("Krásny kus");
		// The comment is posted through the same dialog ids that the revír search uses.
		dialog().findViewById(R.id.dialog_komentar_add_button).performClick();
		ListView komentare = (ListView) page(ulovok, 2).findViewById(R.id.activity_revir_komentar_list);
		waitForRows(komentare, 1);
		assertEquals("Krásny kus", text(row(komentare, 0), R.id.item_row_komentar_komentar));
	}

	@Test
	public void catchMapShowsItsPointOrLetsTheOwnerSendIt() throws Exception {
		ObjectUser jano = logIn("jano");
		ObjectUlovok kapor = ulovok(1, jano, 10, "72", "6100", "2014-05-01 06:30:00");
		ActivityUlovok ulovok = openUlovok(1, 0);
		page(ulovok, 0).findViewById(R.id.activity_ulovok_info_mapa).performClick();
		ActivityUlovokMapa mapa = next(ulovok);
		// kapor has no lat or lon yet, and in that case the map screen shows
		// R.string.ulovok_mapa_nenioznacene.
		assertEquals(str(R.string.ulovok_mapa_nenioznacene), text(mapa.getWindow().getDecorView(), R.id.activity_revir_mapa_text));
		GoogleMap map = map(mapa);
		// longClick calls the listener that the screen set on the map, as a long press would.
		map.longClick(new LatLng(48.6, 17.83));
		menu(mapa, str(R.string.reviry_mapa_odoslat));
		// The send waits for the positive button of the alert it opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> str(R.string.reviry_pridany).equals(toast()));
		// kapor is the object the portal holds, so this reads the latitude the portal stored.
		assertEquals("48.6", kapor.getLat());

		page(ulovok, 0).findViewById(R.id.activity_ulovok_info_mapa).performClick();
		ActivityUlovokMapa marked = next(ulovok);
		// The comparison is exact, so 17.83 must come back as the same double after the round trip
		// through the portal.
		assertEquals(new LatLng(48.6, 17.83).longitude, map(marked).getMarkers().get(0).getPosition().longitude, 0);
		assertTrue(menuTitles(marked).contains(str(R.string.common_directions)));

		// This adds a second, older catch of jano's, and fero becomes the app's user.
		ulovok(1, jano, 0, "60", "3000", "2014-04-30 06:30:00");
		logIn("fero");
		// Row 1 of the two is the 60 cm catch, so the newer May 1 catch is listed first.
		ActivityUlovok cudzi = openUlovok(2, 1);
		assertEquals("60", text(page(cudzi, 0), R.id.activity_ulovok_info_velkost));
		page(cudzi, 0).findViewById(R.id.activity_ulovok_info_mapa).performClick();
		// fero does not own this catch, so the send action is not offered.
		assertFalse(menuTitles(next(cudzi)).contains(str(R.string.reviry_mapa_odoslat)));
	}
}
