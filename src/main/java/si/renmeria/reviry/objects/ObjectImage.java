/*
 * Serializable holder pairing an image id with its comment text; id reads as zero and comment as
 * null until set.
 */
package si.renmeria.reviry.objects;

import java.io.Serializable;

public class ObjectImage implements Serializable {
	
	private static final long serialVersionUID = 481619846L;
	
	private long id;
	private String comment;
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public String getComment() {
		return comment;
	}
	
	public void setComment(String comment) {
		this.comment = comment;
	}
	
}
