/*
 * Tests the map of one revír and the map of all waters. For a revír that already has two points,
 * the map shows them and offers directions. For an unmarked revír, the user places two points with
 * long presses, confirms the send, and the revír's data is updated so the next map launch carries
 * the new coordinates. The map of all waters needs the revír list loaded first; it colours its
 * markers, and the filter dialog narrows them down or hides them all.
 */
package si.renmeria.reviry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import si.renmeria.reviry.activities.ActivityRevir;
import si.renmeria.reviry.activities.ActivityRevirMapa;
import si.renmeria.reviry.activities.ActivityReviryMapa;
import si.renmeria.reviry.objects.ObjectRevir;

/** A revír's map, marking and sending its points; the map of all waters with its filter. */
public class MapaTest extends ReviryTestBase {

	@Test
	public void revirMapShowsItsPointsOrLetsTheUserMarkAndSendThem() throws Exception {
		ActivityRevir revir = openRevir(0);
		page(revir, 0).findViewById(R.id.activity_revir_info_mapa).performClick();
		ActivityRevirMapa mapa = next(revir);
		// Revír 0 already has both points, so two markers appear and the directions item is in the
		// menu.
		assertEquals(2, map(mapa).getMarkers().size());
		assertTrue(menuTitles(mapa).contains(str(R.string.common_directions)));

		revir = openRevir(2);
		page(revir, 0).findViewById(R.id.activity_revir_info_mapa).performClick();
		ActivityRevirMapa unmarked = next(revir);
		assertEquals(str(R.string.reviry_mapa_nenioznacene), ((TextView) unmarked.findViewById(R.id.activity_revir_mapa_text)).getText().toString());
		GoogleMap map = map(unmarked);
		// The first long press sets point 1 and the second sets point 2, as the later checks on
		// lat1, lat2 and lon2 show.
		map.longClick(new LatLng(48.9, 19.9));
		map.longClick(new LatLng(48.95, 19.95));
		assertEquals(2, map.getMarkers().size());

		menu(unmarked, str(R.string.reviry_mapa_odoslat));
		// Sending asks for confirmation in an alert dialog, and only its positive button starts
		// the upload.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> unmarked.isFinishing());
		assertEquals("48.95", portal.reviry.get(2).getLat2());

		page(revir, 0).findViewById(R.id.activity_revir_info_mapa).performClick();
		// The map screen receives the revír as Gson JSON in the "revir" extra, so the new points
		// travel with it.
		ObjectRevir marked = gson.fromJson(shadowOf(revir).getNextStartedActivity().getStringExtra("revir"), ObjectRevir.class);
		assertEquals("48.9", marked.getLat1());
		assertEquals("19.95", marked.getLon2());
	}

	@Test
	public void mapOfWatersMarksFiltersAndOpensRevíry() throws Exception {
		// The revír list is loaded first, so the map has its three waters to place.
		waitForRows((android.widget.ListView) launch().findViewById(R.id.activity_reviry_list), 3);
		ActivityReviryMapa mapa = fromMenu(R.id.menu_reviry_mapa);
		GoogleMap map = map(mapa);
		waitUntil(() -> map.getMarkers().size() == 3);
		// The first and the third markers get different hues, which the test checks against red
		// and green.
		assertEquals(BitmapDescriptorFactory.HUE_RED, map.getMarkers().get(0).getIcon().getHue(), 0);
		assertEquals(BitmapDescriptorFactory.HUE_GREEN, map.getMarkers().get(2).getIcon().getHue(), 0);

		menu(mapa, str(R.string.common_filter));
		Dialog dialog = dialog();
		((Spinner) dialog.findViewById(R.id.dialog_reviry_filter_spinner_okres)).setSelection(45);
		((Spinner) dialog.findViewById(R.id.dialog_reviry_filter_spinner_charakter)).setSelection(4);
		dialog.findViewById(R.id.dialog_reviry_filter_button).performClick();
		List<Marker> markers = map.getMarkers();
		assertEquals(1, markers.size());

		// Tapping a marker's info window opens that revír's screen.
		map.clickInfoWindow(markers.get(0));
		ActivityRevir revir = next(mapa);
		assertEquals("Sĺňava", ((TextView) page(revir, 0).findViewById(R.id.activity_revir_info_nazov)).getText().toString());

		menu(mapa, str(R.string.common_filter));
		((Spinner) dialog().findViewById(R.id.dialog_reviry_filter_spinner_okres)).setSelection(32);
		((Spinner) dialog().findViewById(R.id.dialog_reviry_filter_spinner_charakter)).setSelection(0);
		dialog().findViewById(R.id.dialog_reviry_filter_button).performClick();
		// This selection matches no revír, so the map is left with no markers.
		assertFalse(map.getMarkers().iterator().hasNext());
	}
}
