package si.renmeria.reviry.activities;

import com.actionbarsherlock.app.SherlockActivity;

public class ActivityImage extends SherlockActivity {
}
