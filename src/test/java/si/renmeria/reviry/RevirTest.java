/*
 * Tests a revír's tabs: the info fields resolved from ids, the catches with the species filter,
 * the discussion, and the error report. Writing needs a logged-in user, so these tests log in
 * first, and the discussion test checks the refusal before logging in. The shared comment dialog
 * is filled and sent through one helper for both comments and error reports.
 */
package si.renmeria.reviry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import si.renmeria.reviry.activities.ActivityRevir;
import si.renmeria.reviry.objects.ObjectUser;
import si.renmeria.reviry.utils.Constants;

/** A revír's info, catches and discussion tabs, and its error report. */
public class RevirTest extends ReviryTestBase {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void infoTabShowsTheResolvedFields() throws Exception {
		View info = page(openRevir(0), 0);
		assertEquals("Váh č. 10", text(info, R.id.activity_revir_info_nazov));
		assertEquals("Kaprová voda tečúca", text(info, R.id.activity_revir_info_charakter));
		assertEquals("Lovný revír", text(info, R.id.activity_revir_info_ucel));
		assertEquals("Piešťany", text(info, R.id.activity_revir_info_okres));
		assertEquals("Zväzová", text(info, R.id.activity_revir_info_povolenka));
		// The stored update time is shown in the day, short month, year and time form.
		assertEquals("01 Mar 2014, 10:00", text(info, R.id.activity_revir_info_aktualizovane));
	}

	@Test
	public void catchesTabListsTheRevírsCatchesAndFiltersBySpecies() throws Exception {
		ObjectUser jano = logIn("jano");
		ulovok(1, jano, 0, "70", "5000", "2014-05-01 06:00:00");
		ulovok(1, jano, 10, "55", "4000", "2014-05-02 06:00:00");
		// The list waits for two rows, so this third catch, saved under another revír number,
		// stays out.
		ulovok(2, jano, 10, "45", "2000", "2014-05-03 06:00:00");
		View page = page(openRevir(0), 2);
		ListView list = (ListView) page.findViewById(R.id.activity_revir_ulovky_list);
		waitForRows(list, 2);

		page.findViewById(R.id.activity_revir_ulovky_filter_button).performClick();
		((CheckBox) ((LinearLayout) dialog().findViewById(R.id.linearlayout)).getChildAt(0)).setChecked(false);
		dialog().findViewById(R.id.button).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Kapor rybničný", text(row(list, 0), R.id.item_row_ulovok_ryba_type));

		page.findViewById(R.id.activity_revir_ulovky_filter_button).performClick();
		((CheckBox) dialog().findViewById(R.id.checkBox)).setChecked(true);
		dialog().findViewById(R.id.button).performClick();
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void discussionChecksAndPostsAComment() throws Exception {
		View page = page(openRevir(0), 3);
		page.findViewById(R.id.activity_revir_komentar_button).performClick();
		// Without a logged-in user the add button shows a toast instead of a dialog.
		assertEquals(str(R.string.common_prosim_lognite_saa), toast());

		logIn("jano");
		page = page(openRevir(0), 3);
		page.findViewById(R.id.activity_revir_komentar_button).performClick();
		// A one-letter comment is refused with a toast asking for text.
		comment("a");
		assertEquals(str(R.string.common_prosim_vlozte_text), toast());
		// A comment with an inappropriate word is refused, matching the Helper check.
		comment("Toto je HOVNO");
		assertEquals(str(R.string.common_prosim_nepouzivajte_nevhodne_slova), toast());
		comment("Dnes berú kapre");

		ListView list = (ListView) page.findViewById(R.id.activity_revir_komentar_list);
		waitForRows(list, 1);
		View row = row(list, 0);
		assertEquals("jano", text(row, R.id.item_row_komentar_user));
		assertEquals("Dnes berú kapre", text(row, R.id.item_row_komentar_komentar));
		// The row's avatar is picked by the user's avatar index, the same icon as on the profile.
		assertEquals(Constants.RYBY_ICON_SMALL[3], shadowOf(((ImageView) row.findViewById(R.id.item_row_komentar_user_avatar)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void errorReportIsPostedToThePortal() throws Exception {
		final ObjectUser jano = logIn("jano");
		ActivityRevir revir = openRevir(0);
		page(revir, 0).findViewById(R.id.activity_revir_info_nahlas).performClick();
		comment("Zlé číslo revíru");
		waitUntil(() -> portal.spravy.size() == 1);
		// The report reaches the portal as the revír number, the user id and the typed text, in
		// that order.
		assertArrayEquals(new String[] { "1", String.valueOf(jano.getId()), "Zlé číslo revíru" }, portal.spravy.get(0));
	}

	/** Types into the comment dialog and sends it. */
	private static void comment(String text) {
		((EditText) dialog().findViewById(R.id.dialog_komentar_add_edittext)).setText(text);
		// The dialog is looked up again for the button, so the helper relies on the same dialog
		// still being the current one.
		dialog().findViewById(R.id.dialog_komentar_add_button).performClick();
	}
}
