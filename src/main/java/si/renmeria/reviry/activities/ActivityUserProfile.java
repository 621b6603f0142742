/*
 * Shows the logged-in user's avatar, name, email, okres and rybacka on a screen that carries the
 * app's sliding menu. The Helper is built once in onCreate and then used on every onResume to turn
 * the user's stored ids into names and an avatar resource. Without a logged-in user, onResume
 * shows a toast and leaves the views as the layout set them. Each text view gets its value and the
 * inherited typeface through setText.
 */
package si.renmeria.reviry.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import si.renmeria.reviry.R;
import si.renmeria.reviry.menu.MenuActivity;
import si.renmeria.reviry.objects.ObjectUser;
import si.renmeria.reviry.utils.Helper;

/**
 * The logged-in user's profile
 */
public class ActivityUserProfile extends MenuActivity {

	private Helper helper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		// Built on the application context, so the Helper does not hold on to this activity.
		helper = new Helper(getApplicationContext());
	}

	@Override
	protected void onResume() {
		// Must run first, because getLoggedUser below returns what the superclass reads during its
		// own onResume.
		super.onResume();

		// the logged-in user is read by MenuActivity.onResume
		ObjectUser user = getLoggedUser();
		// Null means nobody is logged in, so the early return leaves every field as the layout set
		// it.
		if (user == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.common_prosim_lognite_saa), Toast.LENGTH_SHORT).show();
			return;
		}

		((ImageView) findViewById(R.id.activity_user_profile_avatar)).setImageResource(helper.resolveUserAvatar(user.getAvatar()));
		setText(R.id.activity_user_profile_name, user.getName());
		setText(R.id.activity_user_profile_email, user.getEmail());
		setText(R.id.activity_user_profile_okres, helper.resolveOkresString(user.getOkresID()));
		setText(R.id.activity_user_profile_rybacka, helper.resolveRybackaName(user.getRybackID()));
	}

	/**
	 * Looks the view up by id, so any id used here must exist in activity_user_profile.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
		((TextView) findViewById(id)).setTypeface(typeface);
	}
}
