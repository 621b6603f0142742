/*
 * Holds two separate ObjectImage lists, reviry and ulovky; both are null until set, and the
 * getters return the stored list itself, so a caller's changes show up here.
 */
package si.renmeria.reviry.objects;

import java.util.ArrayList;

public class ObjectUserImages {

	private ArrayList<ObjectImage> listImagesReviry;
	private ArrayList<ObjectImage> listImagesUlovky;
	
	public ArrayList<ObjectImage> getListImagesReviry() {
		return listImagesReviry;
	}
	
	public void setListImagesReviry(ArrayList<ObjectImage> listImages) {
		this.listImagesReviry = listImages;
	}
	
	public ArrayList<ObjectImage> getListImagesUlovky() {
		return listImagesUlovky;
	}
	
	public void setListImagesUlovky(ArrayList<ObjectImage> listImagesUlovky) {
		this.listImagesUlovky = listImagesUlovky;
	}
	
}
