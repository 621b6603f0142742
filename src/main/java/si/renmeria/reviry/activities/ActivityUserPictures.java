package si.renmeria.reviry.activities;

import si.renmeria.reviry.menu.MenuActivity;

public class ActivityUserPictures extends MenuActivity {
}
