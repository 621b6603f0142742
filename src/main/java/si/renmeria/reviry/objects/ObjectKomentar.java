/*
 * Serializable holder for one comment: the user's name, an avatar number, the date as a string and
 * the comment text, with no checks in the setters.
 */
package si.renmeria.reviry.objects;

import java.io.Serializable;

public class ObjectKomentar implements Serializable {
	
	private static final long serialVersionUID = 481619845L;
	
	private String user;
	/**
	 * Plain int, so an unset avatar reads as zero rather than null.
	 */
	private int userAvatar;
	private String date;
	private String komentar;
	
	public String getUser() {
		return user;
	}
	
	public void setUser(String user) {
		this.user = user;
	}
	
	public int getUserAvatar() {
		return userAvatar;
	}
	
	public void setUserAvatar(int userAvatar) {
		this.userAvatar = userAvatar;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getKomentar() {
		return komentar;
	}
	
	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}
	
}
