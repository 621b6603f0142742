/*
 * Tests the sliding menu: toggling it, opening a screen from it, and showing the login state. The
 * menu starts hidden, opens from the home item, and closes again once a screen is chosen from it.
 * Fresh activities built after logging in show the user block instead of the login button, and a
 * menu item still works after its activity is recreated.
 */
package si.renmeria.reviry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import si.renmeria.reviry.activities.ActivityOthersAtlasRyb;
import si.renmeria.reviry.activities.ActivityReviryList;

/** The sliding menu, also after its screen is recreated. */
public class MenuTest extends ReviryTestBase {

	@Test
	public void menuTogglesOpensScreensAndShowsTheUser() throws Exception {
		Activity activity = launch();
		assertTrue(activity instanceof ActivityReviryList);
		View menu = activity.findViewById(R.id.menu_frame);
		assertFalse(menu.isShown());

		// The home item toggles the menu open.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertTrue(menu.isShown());
		// Nobody is logged in yet, so the login button shows and the user block is gone.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_button_login).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.menu_user_layout).getVisibility());

		activity.findViewById(R.id.menu_others_atlas_ryb).performClick();
		assertEquals(ActivityOthersAtlasRyb.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Choosing an item starts its screen and closes the menu.
		assertFalse(menu.isShown());

		logIn("jano");
		// A newly built activity is used so that the menu reads the login state that now exists.
		Activity loggedIn = Robolectric.buildActivity(ActivityReviryList.class).setup().get();
		assertEquals(View.GONE, loggedIn.findViewById(R.id.menu_button_login).getVisibility());
		assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.menu_user_layout).getVisibility());

		// recreate() rebuilds the activity as a configuration change would, and the menu's click
		// must still start the screen.
		Activity turned = Robolectric.buildActivity(ActivityReviryList.class).setup().recreate().get();
		turned.findViewById(R.id.menu_others_atlas_ryb).performClick();
		assertEquals(ActivityOthersAtlasRyb.class.getName(), shadowOf(turned).getNextStartedActivity().getComponent().getClassName());
	}
}
