/*
 * One test walks the login screen through its validation messages, registration with an avatar, a
 * duplicate name, password reset, and a login that stores the user in prefs. The other logs a
 * seeded user out from the sliding menu. The login field holds the current screen, and type, click
 * and register act on it, so it must be reassigned whenever a new login screen opens.
 */
package si.renmeria.reviry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;

import si.renmeria.reviry.activities.ActivityUserLogin;
import si.renmeria.reviry.objects.ObjectUser;
import si.renmeria.reviry.utils.Constants;

/** Login, registration and password reset; logout. */
public class UserTest extends ReviryTestBase {

	private Activity login;

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	private void click(int id) {
		login.findViewById(id).performClick();
	}

	private void waitForToast(final int message) throws Exception {
		// These messages are polled for because they come after the portal answers.
		waitUntil(() -> str(message).equals(toast()));
	}

	private void register(String email, String name, String psswd, String psswd2) {
		type(R.id.activity_user_reg_email, email);
		type(R.id.activity_user_reg_user, name);
		type(R.id.activity_user_regn_psswd, psswd);
		type(R.id.activity_user_regn_psswd2, psswd2);
		click(R.id.activity_user_reg_button);
	}

	@Test
	public void registersLogsInAndResetsThePassword() throws Exception {
		login = fromMenu(R.id.menu_button_login);
		assertTrue(login instanceof ActivityUserLogin);

		click(R.id.activity_user_login_button_login);
		// The toast is asserted without waiting, so empty fields are rejected on the screen
		// itself.
		assertEquals(str(R.string.user_login_vyplnte), toast());

		click(R.id.activity_user_login_button_reg);
		// Each call breaks one rule only: the passwords differ, the password has three letters,
		// and the email has no @.
		register("fero@ryby.sk", "fero", "heslo12", "heslo13");
		assertEquals(str(R.string.user_reg_nezhodny_psswd), toast());
		register("fero@ryby.sk", "fero", "abc", "abc");
		assertEquals(str(R.string.user_reg_kratky_psswd), toast());
		register("fero-ryby.sk", "fero", "heslo12", "heslo12");
		assertEquals(str(R.string.user_reg_wrong_email), toast());

		click(R.id.activity_user_reg_avatar_button);
		GridView grid = (GridView) dialog().findViewById(R.id.grid);
		// Grid item 5 becomes the avatar, shown from Constants.RYBY_ICON_SMALL[5] and stored on
		// the portal as 5.
		grid.getAdapter().getView(5, null, grid).performClick();
		ImageView avatar = (ImageView) login.findViewById(R.id.activity_user_reg_avatarimage);
		assertEquals(Constants.RYBY_ICON_SMALL[5], shadowOf(avatar.getDrawable()).getCreatedFromResId());

		register("fero@ryby.sk", "fero", "heslo#12", "heslo#12");
		waitForToast(R.string.user_reg_sucess);
		assertEquals(View.VISIBLE, login.findViewById(R.id.activity_user_login_container).getVisibility());
		// No user was seeded, so users.get(0) is the one just registered.
		assertEquals(5, portal.users.get(0).getAvatar());

		click(R.id.activity_user_login_button_reg);
		// The email is new but the name is the same, and the registration is refused with
		// user_reg_userexist.
		register("iny@ryby.sk", "fero", "heslo12", "heslo12");
		waitForToast(R.string.user_reg_userexist);

		click(R.id.activity_user_reg_button_reset);
		type(R.id.activity_user_reset_email, "zly-email");
		// A malformed email is rejected on the screen; an unknown email fails only after the
		// portal answers.
		click(R.id.activity_user_reset_button);
		assertEquals(str(R.string.user_reg_wrong_email), toast());
		type(R.id.activity_user_reset_email, "nikto@ryby.sk");
		click(R.id.activity_user_reset_button);
		waitForToast(R.string.user_reset_fail);
		type(R.id.activity_user_reset_email, "fero@ryby.sk");
		click(R.id.activity_user_reset_button);
		waitForToast(R.string.user_reset_success);
		assertTrue(login.isFinishing());

		// This opens a new login screen, and login now refers to it.
		login = fromMenu(R.id.menu_button_login);
		type(R.id.activity_user_login_user, "fero");
		type(R.id.activity_user_login_psswd, "zleheslo");
		click(R.id.activity_user_login_button_login);
		waitForToast(R.string.user_login_invalid_psswd);
		type(R.id.activity_user_login_psswd, "heslo#12");
		click(R.id.activity_user_login_button_login);
		waitForToast(R.string.common_uspech);
		assertTrue(login.isFinishing());
		// A successful login stores the user's JSON under userLogged, the same key that logIn
		// writes.
		assertEquals("fero", gson.fromJson(prefs().getString("userLogged", null), ObjectUser.class).getName());
	}

	@Test
	public void logoutForgetsTheUser() throws Exception {
		// jano is stored before launch, so the menu starts logged in. Logout must clear the key
		// and swap the menu back at once, because nothing here waits.
		logIn("jano");
		Activity activity = launch();
		activity.findViewById(R.id.menu_user_logout).performClick();
		assertNull(prefs().getString("userLogged", null));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_button_login).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.menu_user_layout).getVisibility());
	}
}
