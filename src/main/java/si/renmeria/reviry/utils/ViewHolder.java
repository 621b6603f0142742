/*
 * Groups public references to several Android widgets in one plain object with no methods; callers
 * assign and read the fields directly.
 */
package si.renmeria.reviry.utils;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {

	/**
	 * Each field stays null until a caller sets it.
	 */
	public TextView textView;
	public ImageView imageView;
	public ImageButton imageButton;
	public LinearLayout linearLayout;
	public RelativeLayout relativeLayout;
	public ProgressBar pbar;

}
