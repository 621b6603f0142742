/*
 * Serializable holder for an event's data, made of plain getters and setters with no checks. Apart
 * from id, the ID fields are boxed, so each may be null when unset, while id defaults to zero.
 * Start and stop dates are kept as strings, and no format is enforced here.
 */
package si.renmeria.reviry.objects;

import java.io.Serializable;

public class ObjectEvent implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized events readable while the fields stay compatible;
	 * changing it makes previously serialized data fail to load.
	 */
	private static final long serialVersionUID = 481619843L;
	
	private long id;
	private String name;
	private Integer rybackaID;
	/**
	 * Boxed like the other IDs, so a caller that unboxes it must check for null first.
	 */
	private Long revirID;
	private String revirName;
	private Integer charakterID;
	private Integer okresID;
	private String dateStart;
	private String dateStop;
	private Long userID;
	private String userName;
	private String popis;
	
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
	
	public Integer getRybackaID() {
		return rybackaID;
	}
	
	public void setRybackaID(Integer rybackaID) {
		this.rybackaID = rybackaID;
	}
	
	public Long getRevirID() {
		return revirID;
	}
	
	public void setRevirID(Long revirID) {
		this.revirID = revirID;
	}
	
	public String getRevirName() {
		return revirName;
	}
	
	public void setRevirName(String revirName) {
		this.revirName = revirName;
	}
	
	public Integer getCharakterID() {
		return charakterID;
	}
	
	public void setCharakterID(Integer charakterID) {
		this.charakterID = charakterID;
	}
	
	public Integer getOkresID() {
		return okresID;
	}
	
	public void setOkresID(Integer okresID) {
		this.okresID = okresID;
	}
	
	public String getDateStart() {
		return dateStart;
	}
	
	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}
	
	public String getDateStop() {
		return dateStop;
	}
	
	public void setDateStop(String dateStop) {
		this.dateStop = dateStop;
	}
	
	public Long getUserID() {
		return userID;
	}
	
	public void setUserID(Long userID) {
		this.userID = userID;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getPopis() {
		return popis;
	}
	
	public void setPopis(String popis) {
		this.popis = popis;
	}
	
}
