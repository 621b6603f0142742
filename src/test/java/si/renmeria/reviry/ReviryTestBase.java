package si.renmeria.reviry;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.Callable;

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
import si.renmeria.reviry.objects.ObjectRevir;
import si.renmeria.reviry.objects.ObjectUser;

/** Starts the portal's replacement for each test, logs users in, and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReviryTestBase {

	/** Three revíry: the first marked with two points, the second with one, the third not at all. */
	static final String REVIRY = "[{id:1,nazov:'Váh č. 10',cislo:'2-4370-1-1',okresID:1045,charakterID:1,ucelID:1,povolenkaID:2,"
			+ "organizacia:'MO SRZ Piešťany',rozloha:'120 ha',datumZmenyPOslednej:'2014-03-01 10:00:00',lat1:'48.59',lon1:'17.83',lat2:'48.55',lon2:'17.81'},"
			+ "{id:2,nazov:'Sĺňava',cislo:'2-3260-1-1',okresID:1045,charakterID:2,ucelID:1,povolenkaID:3,datumZmenyPOslednej:'2014-02-15 08:30:00',lat1:'48.62',lon1:'17.84'},"
			+ "{id:3,nazov:'Biely Váh',cislo:'4-0110-6-1',okresID:1032,charakterID:3,ucelID:2,povolenkaID:1,datumZmenyPOslednej:'2014-01-05 09:15:00'}]";

	protected PortalServer portal;
	protected final Gson gson = new Gson();

	@Before
	public void startPortal() throws Exception {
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
		user.setOkresID(1045);
		user.setRybackID(1);
		user.setAvatar(3);
		portal.users.add(user);
		prefs().edit().putString("userLogged", gson.toJson(user)).commit();
		return user;
	}

	protected static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mPerf", 0);
	}

	/** The app from its launcher, as the manifest names it. */
	protected Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("si.renmeria.reviry");
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen that the given one started last. */
	protected <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen was started", intent != null);
		return open(intent);
	}

	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits until the list shows the given number of rows. */
	protected static void waitForRows(final ListView list, final int count) throws Exception {
		waitUntil(() -> list.getAdapter().getCount() == count);
	}

	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Clicks the action bar item with this title. */
	protected static void menu(Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.equals(String.valueOf(item.getTitle()))) {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no action item " + title);
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
