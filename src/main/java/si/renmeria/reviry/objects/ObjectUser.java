/*
 * Serializable holder for a user's account data: id, name, password, email, two int IDs and an
 * avatar number. It has plain getters and setters and no checks.
 */
package si.renmeria.reviry.objects;

import java.io.Serializable;

public class ObjectUser implements Serializable {
	
	private static final long serialVersionUID = 481619844L;
	
	private long id;
	private String name;
	private String passwd;
	private String email;
	/**
	 * okresID, rybackID and avatar are plain ints, so they read as zero until set, unlike the
	 * boxed IDs in ObjectEvent.
	 */
	private int okresID;
	private int rybackID;
	private int avatar;
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPasswd() {
		return passwd;
	}
	
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public int getOkresID() {
		return okresID;
	}
	
	public void setOkresID(int okresID) {
		this.okresID = okresID;
	}
	
	public int getRybackID() {
		return rybackID;
	}
	
	public void setRybackID(int rybackID) {
		this.rybackID = rybackID;
	}
	
	public int getAvatar() {
		return avatar;
	}
	
	public void setAvatar(int avatar) {
		this.avatar = avatar;
	}
	
}
