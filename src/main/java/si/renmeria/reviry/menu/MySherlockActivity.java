/*
 * A base activity that, on each creation, builds a Helper from the application context and calls
 * its trust method right after super.onCreate.
 */
package si.renmeria.reviry.menu;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

import si.renmeria.reviry.utils.Helper;

public class MySherlockActivity extends SherlockActivity {
	
	
	private Helper helper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    helper = new Helper(this.getApplicationContext());
	    
		helper.trust();
	}

}
