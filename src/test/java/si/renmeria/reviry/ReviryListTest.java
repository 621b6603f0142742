/*
 * Launches the app, waits for the three revíry from ReviryTestBase to fill the list and opens one
 * by clicking a row. One test also reads the revíry back from the prefs cache, and the other
 * narrows the list with the search dialog and then clears it.
 */
package si.renmeria.reviry;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import si.renmeria.reviry.activities.ActivityRevir;
import si.renmeria.reviry.objects.ObjectRevir;

/** The list of waters at the app's start, and the search by name. */
public class ReviryListTest extends ReviryTestBase {

	@Test
	public void listsCountsAndCachesTheRevíryAndOpensOne() throws Exception {
		Activity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.activity_reviry_list);
		waitForRows(list, 3);

		assertEquals("Počet revírov: 3", ((TextView) activity.findViewById(R.id.activity_reviry_sumar)).getText().toString());
		// cached[0] has okresID 1045 and cached[2] has charakterID 3, and both must read back as
		// names.
		ObjectRevir[] cached = gson.fromJson(prefs().getString("reviry", null), ObjectRevir[].class);
		assertEquals("Piešťany", cached[0].getOkres());
		assertEquals("Pstruhová voda", cached[2].getCharakter());

		// row() builds a detached view, so this click reaches only a listener that the adapter
		// sets on the row itself.
		row(list, 1).performClick();
		ActivityRevir revir = next(activity);
		assertEquals("Sĺňava", ((TextView) revir.findViewById(R.id.activity_revir_info_nazov)).getText().toString());
	}

	@Test
	public void searchNarrowsTheListByName() throws Exception {
		Activity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.activity_reviry_list);
		waitForRows(list, 3);

		search(activity, "váh");
		// "váh" finds Váh č. 10 and Biely Váh, so case is ignored, and Biely Váh comes first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Biely Váh", ((ObjectRevir) list.getAdapter().getItem(0)).getNazov());

		row(list, 0).performClick();
		ActivityRevir revir = next(activity);
		assertEquals("4-0110-6-1", ((TextView) revir.findViewById(R.id.activity_revir_info_cislo)).getText().toString());

		search(activity, "");
		assertEquals(3, list.getAdapter().getCount());
	}

	private void search(Activity activity, String term) {
		// The search dialog reuses the comment dialog's field and button ids.
		menu(activity, str(R.string.common_hladat));
		((EditText) dialog().findViewById(R.id.dialog_komentar_add_edittext)).setText(term);
		((Button) dialog().findViewById(R.id.dialog_komentar_add_button)).performClick();
	}
}
