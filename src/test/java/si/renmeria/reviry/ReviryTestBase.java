/*
 * Before each test this base parses REVIRY into a new PortalServer and starts it, and it stops the
 * server after the test. Helpers add users, catches, events and pictures to the portal's lists,
 * and put the logged-in user into the app's prefs before a screen opens. launch, open and next
 * build screens with Robolectric, and next takes the intent that the previous screen recorded.
 * waitUntil runs the main looper between checks so that work posted back to the main thread
 * reaches the views. Tests therefore seed data first, then launch, then click and wait.
 */
package si.renmeria.reviry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import si.renmeria.reviry.activities.ActivityImageAdd;
import si.renmeria.reviry.activities.ActivityRevir;
import si.renmeria.reviry.objects.ObjectEvent;
import si.renmeria.reviry.objects.ObjectRevir;
import si.renmeria.reviry.objects.ObjectUlovok;
import si.renmeria.reviry.objects.ObjectUser;

/** Starts the portal's replacement for each test, logs users in, and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReviryTestBase {

	/** Three revíry: the first marked with two points, the second with one, the third not at all. */
	static final String REVIRY = "[{id:1,nazov:'Váh č. 10',cislo:'2-4370-1-1',okresID:1045,charakterID:1,ucelID:1,povolenkaID:2,"
			+ "organizacia:'MO SRZ Piešťany',rozloha:'120 ha',datumZmenyPOslednej:'2014-03-01 10:00:00',lat1:'48.59',lon1:'17.83',lat2:'48.55',lon2:'17.81'},"
			+ "{id:2,nazov:'Sĺňava',cislo:'2-3260-1-1',okresID:1045,charakterID:4,ucelID:1,povolenkaID:3,datumZmenyPOslednej:'2014-02-15 08:30:00',lat1:'48.62',lon1:'17.84'},"
			+ "{id:3,nazov:'Biely Váh',cislo:'4-0110-6-1',okresID:1032,charakterID:3,ucelID:2,povolenkaID:1,datumZmenyPOslednej:'2014-01-05 09:15:00'}]";

	/**
	 * A new server is built for each test in startPortal, and tests add to its users, ulovky,
	 * events and pictures lists directly.
	 */
	protected PortalServer portal;
	protected final Gson gson = new Gson();

	@Before
	public void startPortal() throws Exception {
		// The anonymous TypeToken subclass keeps the List<ObjectRevir> type that erasure would
		// otherwise drop. Gson ignores any key that matches no field of ObjectRevir.
		List<ObjectRevir> reviry = gson.fromJson(REVIRY, new TypeToken<List<ObjectRevir>>() {}.getType());
		portal = new PortalServer(reviry).start();
	}

	@After
	public void stopPortal() {
		portal.stop();
	}

	/** A user registered on the portal and kept in prefs as ActivityUserLogin keeps the logged-in user. */
	protected ObjectUser logIn(String name) {
		ObjectUser user = new ObjectUser();
		user.setId(portal.newId());
		user.setName(name);
		user.setPasswd("tajne123");
		user.setEmail(name + "@example.sk");
		// 1045 is the okresID of revíry 1 and 2 in REVIRY.
		user.setOkresID(1045);
		user.setRybackID(1);
		user.setAvatar(3);
		portal.users.add(user);
		// The portal learns the user from portal.users, while the app treats the user as logged in
		// from the prefs entry; commit() writes at once, so a screen launched next sees it. A
		// second logIn overwrites userLogged. For example, catches(logIn("jano"), logIn("fero"))
		// leaves fero logged in, because Java evaluates arguments left to right.
		prefs().edit().putString("userLogged", gson.toJson(user)).commit();
		return user;
	}

	/** A catch that the portal holds. */
	protected ObjectUlovok ulovok(long revirID, ObjectUser user, int ryba, String dlza, String vaha, String date) {
		ObjectUlovok ulovok = new ObjectUlovok();
		ulovok.setId(portal.newId());
		ulovok.setNazov("Úlovok " + ulovok.getId());
		ulovok.setRevirID(revirID);
		// The revír name is fixed, whatever revirID is given.
		ulovok.setRevir("Váh č. 10");
		ulovok.setUserID(user.getId());
		ulovok.setUser(user.getName());
		ulovok.setRybaID(ryba);
		ulovok.setRybackaID(1);
		ulovok.setReleased(1);
		ulovok.setDlza(dlza);
		ulovok.setVaha(vaha);
		ulovok.setDate(date);
		// The portal holds this same object, so a caller that changes the returned catch, as
		// UlovkyTest does with setLat, changes what the portal holds.
		portal.ulovky.add(ulovok);
		return ulovok;
	}

	/** An event on revír 1 that the portal holds, from start to stop hours from now. */
	protected ObjectEvent event(String name, int rybacka, int start, int stop) {
		ObjectEvent event = new ObjectEvent();
		event.setId(portal.newId());
		event.setName(name);
		event.setRybackaID(rybacka);
		event.setRevirID(1L);
		event.setRevirName("Váh č. 10");
		event.setCharakterID(1);
		event.setOkresID(1045);
		event.setUserID(1L);
		event.setUserName("jano");
		event.setPopis("Preteky");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// start and stop may be negative. The multiplication is done in long, so start = -2 gives
		// a time two hours ago, formatted in the default time zone.
		event.setDateStart(format.format(new Date(System.currentTimeMillis() + start * 3600000L)));
		event.setDateStop(format.format(new Date(System.currentTimeMillis() + stop * 3600000L)));
		portal.events.add(event);
		return event;
	}

	/** A picture that the portal holds, a real JPEG 400 x 300. */
	protected PortalServer.Picture picture(long revir, long ulovok, long event, long user) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank image encoded by ImageIO's JPEG writer.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		PortalServer.Picture p = new PortalServer.Picture();
		p.id = portal.newId();
		p.revir = revir;
		p.ulovok = ulovok;
		p.event = event;
		p.user = user;
		p.comment = "Pekný deň";
		p.jpeg = jpeg.toByteArray();
		portal.pictures.add(p);
		return p;
	}

	/** Presses the camera button of a photos page; the camera writes a 1600 x 1200 JPEG where it is told and hands back no data. */
	protected void takePhoto(Activity screen, View photos) throws Exception {
		photos.findViewById(R.id.activity_revir_foto_button_camera).performClick();
		// This call takes the capture intent off the recorded starts, so next() below finds the
		// screen that is opened after the result.
		Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull("no output for the camera", output);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		// The app has to read the photo from the EXTRA_OUTPUT Uri, so the JPEG is registered under
		// that Uri with Robolectric's content resolver before the result arrives.
		shadowOf(screen.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(jpeg.toByteArray()));
		// The result carries null data, as a camera gives when it has been told where to write.
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
		ActivityImageAdd add = next(screen);
		// The photo is 1600 pixels wide but must reach ActivityImageAdd 1024 wide, so the app
		// scales it down before showing it.
		assertEquals(1024, ((BitmapDrawable) ((ImageView) add.findViewById(R.id.activity_image_add_image)).getDrawable()).getBitmap().getWidth());
	}

	/** ActivityRevir, opened from the list at the app's start. */
	protected ActivityRevir openRevir(int position) throws Exception {
		Activity activity = launch();
		ListView list = (ListView) activity.findViewById(R.id.activity_reviry_list);
		waitForRows(list, 3);
		// Position 0 opens Váh č. 10 (id 1) and position 1 opens Sĺňava.
		row(list, position).performClick();
		return next(activity);
	}

	/** A screen opened from a button of the sliding menu. */
	protected <T extends Activity> T fromMenu(int button) throws Exception {
		Activity activity = launch();
		// button is a view id in the launch screen's sliding menu. The click must start an
		// activity, or next() fails.
		activity.findViewById(button).performClick();
		return next(activity);
	}

	/** The page of a ViewPager screen (pages are added in their order). */
	protected static View page(Activity activity, int position) {
		// getChildAt gives null for a position that has no attached page.
		return ((ViewGroup) activity.findViewById(R.id.pager)).getChildAt(position);
	}

	protected static GoogleMap map(FragmentActivity activity) {
		// Every map screen must hold its fragment under R.id.activity_revir_mapa_map. getMap()
		// returns the map the fragment keeps, so the test sees the markers and listeners that the
		// screen set.
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activity_revir_mapa_map)).getMap();
	}

	protected static android.content.SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE. The name must match the one the app opens, or the tests read and
		// write a different store.
		return RuntimeEnvironment.getApplication().getSharedPreferences("mPerf", 0);
	}

	/** The app from its launcher, as the manifest names it. */
	protected Activity launch() throws Exception {
		// The intent is resolved from the manifest's launcher entry. If none matches, the intent
		// is null and open() throws.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("si.renmeria.reviry");
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws Exception {
		// T is taken from the caller unchecked, so a wrong T fails with a ClassCastException where
		// the result is assigned. setup() creates, starts and resumes the screen and makes it
		// visible.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen that the given one started last. */
	protected <T extends Activity> T next(Activity from) throws Exception {
		// This consumes the recorded intent, so each start can be opened only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen was started", intent != null);
		return open(intent);
	}

	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The loop runs up to 500 rounds with 20 ms sleeps, about ten seconds plus the work done.
		// Each round first runs the tasks queued on the main looper, then checks the condition. An
		// exception thrown by the condition ends the wait at once and is not retried.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits until the list shows the given number of rows. */
	protected static void waitForRows(final ListView list, final int count) throws Exception {
		// getAdapter() must already be set, because a NullPointerException inside the condition is
		// not retried.
		waitUntil(() -> list.getAdapter().getCount() == count);
	}

	protected static View row(ListView list, int position) {
		// Passing a null convertView asks the adapter for a new view rather than the one on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	protected static List<String> menuTitles(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		// The menu is built new on each call, so the titles reflect the screen's state at that
		// moment, for example whether the user owns the catch.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) titles.add(String.valueOf(menu.getItem(i).getTitle()));
		return titles;
	}

	/** Clicks the action bar item with this title. */
	protected static void menu(Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// The first item whose title matches exactly wins. String.valueOf turns a null title
			// into "null".
			if (title.equals(String.valueOf(item.getTitle()))) {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				// onMenuItemSelected reaches the screen's options handler, and idling then runs
				// whatever that handler posted.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no action item " + title);
	}

	protected static Dialog dialog() {
		// This returns the latest dialog shown in the test, which is still the previous one if the
		// last click opened none.
		return ShadowDialog.getLatestDialog();
	}

	protected static String toast() {
		// Only the latest toast counts, so an earlier toast with the same text still satisfies a
		// wait for that text.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
