/*
 * Walks one running event through its four tabs: info, photos, catches (including posting a new
 * catch) and comments. The test seeds an event, a photo and two catches, opens the event from the
 * first page of the events list, and checks that each tab shows only what belongs to the event. It
 * then adds a catch and a comment through the forms and dialogs, and checks that each one reaches
 * the portal and appears in the open screen.
 */
package si.renmeria.reviry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import si.renmeria.reviry.activities.ActivityEvent;
import si.renmeria.reviry.activities.ActivityEventsList;
import si.renmeria.reviry.activities.ActivityUlovokPridaj;
import si.renmeria.reviry.objects.ObjectEvent;
import si.renmeria.reviry.objects.ObjectUser;

/** An event's info, photos, catches (and adding one) and comments. */
public class EventTest extends ReviryTestBase {

	/**
	 * Reads a TextView's text inside the given page or row, not the whole activity.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void eventShowsItsInfoPhotosCatchesAndComments() throws Exception {
		ObjectUser jano = logIn("jano");
		// Seeded so that it lands in the list's first page, the one for events in progress.
		ObjectEvent nocny = event("Nočný lov", 1, -1, 1);
		// The fixed start gives the info tab a known date string to check, and a stop far in the
		// future keeps the event in progress.
		nocny.setDateStart("2014-06-01 20:00:00");
		nocny.setDateStop("2099-06-02 06:00:00");
		picture(1, -1, nocny.getId(), jano.getId());
		// Only this catch is tied to the event, so the catches tab expects one row, the catfish,
		// and not the carp seeded next.
		ulovok(1, jano, 31, "150", "30000", "2014-06-01 23:00:00").setEventID(nocny.getId());
		ulovok(1, jano, 10, "60", "4000", "2014-06-01 23:30:00");

		ActivityEventsList events = fromMenu(R.id.menu_event_zoznam);
		ListView list = (ListView) page(events, 0);
		waitForRows(list, 1);
		row(list, 0).performClick();
		ActivityEvent event = next(events);

		View info = page(event, 0);
		assertEquals("Váh č. 10", text(info, R.id.activity_event_info_revir));
		assertEquals("Kaprová voda tečúca", text(info, R.id.activity_event_charakter));
		assertEquals("Prívlač", text(info, R.id.activity_event_info_rybacka));
		assertEquals("Piešťany", text(info, R.id.activity_event_info_okres));
		assertEquals("01 Jun 2014, 20:00", text(info, R.id.activity_event_info_zaciatok));

		GridView grid = (GridView) page(event, 1).findViewById(R.id.activity_revir_foto_grid);
		ListView ulovky = (ListView) page(event, 2).findViewById(R.id.activity_revir_ulovky_list);
		// Both tabs fill in the background, so the test waits until the photo grid and the catch
		// list each hold one item.
		waitUntil(() -> grid.getAdapter().getCount() == 1 && ulovky.getAdapter().getCount() == 1);
		assertEquals("Sumec veľký", text(row(ulovky, 0), R.id.item_row_ulovok_ryba_type));
		takePhoto(event, page(event, 1));

		page(event, 2).findViewById(R.id.activity_revir_ulovky_button).performClick();
		ActivityUlovokPridaj pridaj = next(event);
		// The same value "12" goes into every field of the catch form, so each one is filled for
		// the send.
		for (int id : new int[] { R.id.activity_ulovok_info_nazov, R.id.activity_ulovok_info_velkost, R.id.activity_ulovok_info_vaha,
				R.id.activity_ulovok_info_navnada, R.id.activity_ulovok_info_popis }) ((EditText) pridaj.findViewById(id)).setText("12");
		// Each picker is confirmed with its preset value; the form needs a date and a time before
		// it will send.
		pridaj.findViewById(R.id.activity_ulovok_info_datum).performClick();
		dialog().findViewById(R.id.datePicker_button).performClick();
		pridaj.findViewById(R.id.activity_ulovok_info_datum_cas).performClick();
		dialog().findViewById(R.id.timePicke_button).performClick();
		menu(pridaj, str(R.string.reviry_mapa_odoslat));
		// The form closes itself once the send is done, so the test waits for that before checking
		// results.
		waitUntil(() -> pridaj.isFinishing());
		assertNotEquals(str(R.string.common_nastala_chyba), toast());
		// The posted catch must carry the event's id, because the form was opened from the event.
		assertEquals(Long.valueOf(nocny.getId()), portal.ulovky.get(0).getEventID());
		// The catches tab now holds the seeded catch plus the new one, without the event screen
		// being reopened.
		assertEquals(2, ulovky.getAdapter().getCount());

		page(event, 3).findViewById(R.id.activity_revir_komentar_button).performClick();
		((EditText) dialog().findViewById(R.id.dialog_komentar_add_edittext)).setText("Idem aj ja");
		dialog().findViewById(R.id.dialog_komentar_add_button).performClick();
		ListView komentare = (ListView) page(event, 3).findViewById(R.id.activity_revir_komentar_list);
		waitForRows(komentare, 1);
		// The new comment row shows the logged-in user's name.
		assertEquals("jano", text(row(komentare, 0), R.id.item_row_komentar_user));
	}
}
