/*
 * The start command's runner (see README): starts the portal's replacement with the revíry of
 * stubs/portal/reviry.json, then the app from its launcher activity under Robolectric,
 * and prints what the first screen shows.
 */
package portal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import si.renmeria.reviry.R;

@RunWith(RobolectricTestRunner.class)
public class ReviryStart {

	@Test
	public void start() throws Exception {
		PortalServer portal = PortalServer.startWithSeed("stubs/portal/reviry.json");
		try {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("si.renmeria.reviry");
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			ListView list = (ListView) activity.findViewById(R.id.activity_reviry_list);
			for (int i = 0; i < 500 && list.getAdapter().getCount() < portal.reviry.size(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			System.out.println("== " + activity.getTitle() + " (" + activity.getClass().getSimpleName() + ")");
			System.out.println(((TextView) activity.findViewById(R.id.activity_reviry_sumar)).getText());
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				System.out.println(" - " + ((TextView) row.findViewById(R.id.item_row_revir_nazov)).getText() + " | "
						+ ((TextView) row.findViewById(R.id.item_row_revir_cislo)).getText() + " | "
						+ ((TextView) row.findViewById(R.id.item_row_revir_okres)).getText());
			}
		} finally {
			portal.stop();
		}
	}
}
