/*
 * Covers the events list split into three pages by date, and the events tab on a revír's screen.
 * On that tab the test filters the events, tries to send the new-event form while it is still
 * incomplete, then sends a complete form and checks what reaches the portal. Each list is checked
 * only after its rows have loaded, and each new screen is taken from the activity that started it.
 */
package si.renmeria.reviry;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import si.renmeria.reviry.activities.ActivityEvent;
import si.renmeria.reviry.activities.ActivityEventPridaj;
import si.renmeria.reviry.activities.ActivityEventsList;
import si.renmeria.reviry.activities.ActivityRevir;
import si.renmeria.reviry.activities.ActivityUlovokPridaj;
import si.renmeria.reviry.objects.ObjectEvent;
import si.renmeria.reviry.objects.ObjectUser;

/** The events list; a revír's events with the filter and a new event. */
public class EventsTest extends ReviryTestBase {

	/**
	 * Reads the event object behind a row from the adapter, so it does not depend on how the row
	 * view is laid out.
	 */
	private static String name(ListView list, int position) {
		return ((ObjectEvent) list.getAdapter().getItem(position)).getName();
	}

	@Test
	public void eventsAreSplitByTheirDatesAndOpen() throws Exception {
		// With one event per time window, each page of the list is expected to hold exactly the
		// event that fits it.
		event("Jarné preteky", 0, -72, -48);
		event("Nočný lov", 1, -1, 1);
		event("Letný pohár", 2, 48, 72);
		ActivityEventsList events = fromMenu(R.id.menu_event_zoznam);
		ListView prebiehajuce = (ListView) page(events, 0);
		waitForRows(prebiehajuce, 1);
		assertEquals("Nočný lov", name(prebiehajuce, 0));
		// Page 1 holds events that have not started yet and page 2 holds finished ones; the
		// asserts show that order.
		assertEquals("Letný pohár", name((ListView) page(events, 1), 0));
		assertEquals("Jarné preteky", name((ListView) page(events, 2), 0));

		row(prebiehajuce, 0).performClick();
		ActivityEvent event = next(events);
		assertEquals("Nočný lov", ((TextView) page(event, 0).findViewById(R.id.activity_event_info_nazov)).getText().toString());
	}

	@Test
	public void revirEventsAreFilteredAndALoggedInUserAddsOne() throws Exception {
		ObjectUser jano = logIn("jano");
		event("Kapriáda", 0, 48, 72);
		event("Prívlač cup", 1, 48, 72);
		ActivityRevir revir = openRevir(0);
		View page = page(revir, 4);
		ListView list = (ListView) page.findViewById(R.id.activity_revir_komentar_list);
		// Both seeded events show on the revír's events tab before any filter is applied.
		waitForRows(list, 2);

		page.findViewById(R.id.activity_revir_komentar_button_filter).performClick();
		((CheckBox) ((LinearLayout) dialog().findViewById(R.id.linearlayout)).getChildAt(1)).setChecked(false);
		dialog().findViewById(R.id.button).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Kapriáda", name(list, 0));

		// The events tab reuses the komentar ids for its list and its add button.
		page.findViewById(R.id.activity_revir_komentar_button).performClick();
		ActivityEventPridaj pridaj = next(revir);
		// Sending an empty form is refused with the fill-in toast, and nothing is posted.
		menu(pridaj, str(R.string.reviry_mapa_odoslat));
		assertEquals(str(R.string.user_login_vyplnte), toast());
		((EditText) pridaj.findViewById(R.id.activity_event_pridaj_nazov)).setText("Rybárske preteky mládeže");
		((EditText) pridaj.findViewById(R.id.activity_event_pridaj_popis)).setText("Pre deti do 15 rokov");
		menu(pridaj, str(R.string.reviry_mapa_odoslat));
		// With the name and description filled but no dates, a second toast asks for the time and
		// date.
		assertEquals(str(R.string.common_vyplne_cas_a_datum), toast());
		// Start and end each need a date and a time, so all four pickers are confirmed before the
		// third send.
		for (int id : new int[] { R.id.activity_event_pridaj_zaciatok_datum, R.id.activity_event_pridaj_koniec_datum }) {
			pridaj.findViewById(id).performClick();
			dialog().findViewById(R.id.datePicker_button).performClick();
		}
		for (int id : new int[] { R.id.activity_event_pridaj_zaciatok_cas, R.id.activity_event_pridaj_koniec_cas }) {
			pridaj.findViewById(id).performClick();
			dialog().findViewById(R.id.timePicke_button).performClick();
		}
		menu(pridaj, str(R.string.reviry_mapa_odoslat));
		// The new event appears on the tab as a third row.
		waitForRows(list, 3);

		// The revír name, the user id and the okres are not typed into the form, yet the posted
		// event carries them.
		ObjectEvent posted = portal.events.get(0);
		assertEquals("Rybárske preteky mládeže", posted.getName());
		assertEquals("Váh č. 10", posted.getRevirName());
		assertEquals(Long.valueOf(jano.getId()), posted.getUserID());
		assertEquals(Integer.valueOf(1045), posted.getOkresID());
		// After posting, the form opens the new event's own screen.
		ActivityEvent event = next(pridaj);
		assertEquals("Rybárske preteky mládeže", ((TextView) page(event, 0).findViewById(R.id.activity_event_info_nazov)).getText().toString());
	}

	@Test
	public void aCatchAddedFromAnEventCarriesTheRevírsName() throws Exception {
		logIn("jano");
		event("Nočný lov", 1, -1, 1);
		ActivityEventsList events = fromMenu(R.id.menu_event_zoznam);
		ListView prebiehajuce = (ListView) page(events, 0);
		waitForRows(prebiehajuce, 1);
		row(prebiehajuce, 0).performClick();
		// Kept as a plain Activity, because only its pages and views are used.
		Activity event = next(events);

		page(event, 2).findViewById(R.id.activity_revir_ulovky_button).performClick();
		ActivityUlovokPridaj pridaj = next(event);
		// The catch form opened from an event comes prefilled with both the revír's name and the
		// event's name.
		assertEquals("Váh č. 10", ((TextView) pridaj.findViewById(R.id.activity_ulovok_info_revir)).getText().toString());
		assertEquals("Nočný lov", ((TextView) pridaj.findViewById(R.id.activity_ulovok_info_event)).getText().toString());
	}
}
