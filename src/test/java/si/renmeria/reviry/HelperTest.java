/*
 * Tests the Helper rules and the three catch comparators directly under Robolectric, without
 * starting any screen. The covered cases are zlib decompression, date formatting, text and email
 * checks, turning ids into names, splitting events around the current time, and the three sort
 * orders. Each test builds its own objects, so the results do not depend on the portal or the
 * screens.
 */
package si.renmeria.reviry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.renmeria.reviry.objects.ObjectEvent;
import si.renmeria.reviry.objects.ObjectRevir;
import si.renmeria.reviry.objects.ObjectUlovok;
import si.renmeria.reviry.utils.ComparatorUlovokRyba;
import si.renmeria.reviry.utils.ComparatorUlovokVaha;
import si.renmeria.reviry.utils.ComparatorUlovokVelkost;
import si.renmeria.reviry.utils.Helper;

/** The rules that the screens rest on: Helper and the catch comparators. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

	private final Helper helper = new Helper(RuntimeEnvironment.getApplication());
	/**
	 * Same pattern as the stored date strings, so event() can write dates the way Helper expects
	 * to read them.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Test
	public void decompressReadsZlibAndConvertDateFormatsOrGivesNothing() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(out);
		// The text contains "ú", so the round trip only passes if decompress decodes the bytes as
		// UTF-8.
		deflater.write("[\"úlovok\"]".getBytes("UTF-8"));
		deflater.close();
		assertEquals("[\"úlovok\"]", Helper.decompress(out.toByteArray()));

		assertEquals("05 Jan 2014, 09:15", helper.convertDate("2014-01-05 09:15:00"));
		// Text in any other date form comes back as an empty string, not an exception.
		assertEquals("", helper.convertDate("5.1.2014"));
	}

	@Test
	public void validateStringAndIsValidEmail() {
		// A sentence containing a listed inappropriate word fails the check; ordinary text with
		// diacritics passes.
		assertFalse(helper.validateString("To je HOVNO"));
		assertTrue(helper.validateString("Pekný kapor"));
		assertTrue(helper.isValidEmail("jano@ryby.sk"));
		assertFalse(helper.isValidEmail("jano@"));
		assertFalse(helper.isValidEmail(""));
	}

	@Test
	public void resolveFieldsNamesOkresFromId1000() {
		ObjectRevir revir = new ObjectRevir();
		revir.setOkresID(1001);
		revir.setCharakterID(3);
		revir.setUcelID(2);
		revir.setPovolenkaID(1);
		ObjectRevir mimo = new ObjectRevir();
		// Okres 999 is below the range the test name gives (from 1000), so its okres name stays
		// null.
		mimo.setOkresID(999);
		mimo.setCharakterID(0);
		mimo.setUcelID(0);
		mimo.setPovolenkaID(0);
		List<ObjectRevir> resolved = helper.resolveFields(new ArrayList<ObjectRevir>(Arrays.asList(revir, mimo)));
		assertEquals("Bánovce nad Bebravou", resolved.get(0).getOkres());
		assertEquals("Pstruhová voda", resolved.get(0).getCharakter());
		assertEquals("Chovný revír", resolved.get(0).getUcel());
		assertEquals("Miestna", resolved.get(0).getPovolenka());
		assertNull(resolved.get(1).getOkres());
		// Id 0 of a field resolves to the "all" entry, "Všetky".
		assertEquals("Všetky", resolved.get(1).getCharakter());
	}

	/**
	 * Offsets are milliseconds from now; for example, -7200000 sets a time two hours in the past.
	 */
	private ObjectEvent event(long start, long stop) {
		ObjectEvent event = new ObjectEvent();
		long now = System.currentTimeMillis();
		event.setDateStart(format.format(new Date(now + start)));
		event.setDateStop(format.format(new Date(now + stop)));
		return event;
	}

	@Test
	public void eventsAreSplitAtTheirDateEdges() {
		// Two seconds before now separates "finished" from "in progress", and one minute after now
		// separates "in progress" from "future".
		ObjectEvent finished = event(-7200000, -2000);
		ObjectEvent inProgress = event(-2000, 60000);
		ObjectEvent future = event(60000, 120000);
		ObjectEvent broken = event(-7200000, 60000);
		// An end date that cannot be parsed keeps the event out of all three lists.
		broken.setDateStop("zajtra");
		ArrayList<ObjectEvent> events = new ArrayList<ObjectEvent>(Arrays.asList(finished, inProgress, future, broken));
		assertEquals(Arrays.asList(finished), helper.makeListEventFinished(events));
		assertEquals(Arrays.asList(inProgress), helper.makeListEventInProgress(events));
		assertEquals(Arrays.asList(future), helper.makeListEventFuture(events));
	}

	private static ObjectUlovok ulovok(int ryba, String dlza, String vaha) {
		ObjectUlovok ulovok = new ObjectUlovok();
		ulovok.setRybaID(ryba);
		ulovok.setDlza(dlza);
		ulovok.setVaha(vaha);
		return ulovok;
	}

	@Test
	public void comparatorsSortLargestFirstAndSpeciesInOrder() {
		// Lengths 150, 80 and 60 put the largest first as c, b, a. By weight, 4000 must beat 700,
		// which only holds if the strings are compared as numbers; as text, "700" would sort above
		// "4000".
		ObjectUlovok a = ulovok(10, "60", "4000"), b = ulovok(0, "80", "700"), c = ulovok(31, "150", "30000");
		List<ObjectUlovok> list = new ArrayList<ObjectUlovok>(Arrays.asList(a, b, c));
		Collections.sort(list, new ComparatorUlovokVelkost());
		assertEquals(Arrays.asList(c, b, a), list);
		Collections.sort(list, new ComparatorUlovokVaha());
		assertEquals(Arrays.asList(c, a, b), list);
		Collections.sort(list, new ComparatorUlovokRyba());
		// Species ids 0, 10 and 31 sort in ascending order.
		assertEquals(Arrays.asList(b, a, c), list);

		ObjectUlovok bezVahy = ulovok(1, "?", "veľa");
		// A value that is not a number compares as equal in both comparators, whichever argument
		// it is passed as.
		assertEquals(0, new ComparatorUlovokVaha().compare(bezVahy, a));
		assertEquals(0, new ComparatorUlovokVelkost().compare(a, bezVahy));
	}
}
