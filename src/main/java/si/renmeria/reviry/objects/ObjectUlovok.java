/*
 * Serializable holder for a catch record, with plain getters and setters and no checks. Length,
 * weight, date and coordinates are kept as strings, so any parsing or formatting happens in
 * callers. The names of the reach, event and user sit beside their IDs, and no setter keeps a name
 * and its ID in step.
 */
package si.renmeria.reviry.objects;

import java.io.Serializable;

public class ObjectUlovok implements Serializable {
	
	private static final long serialVersionUID = 481619842L;
	
	private long id;
	private String nazov;
	private int rybaID;
	private int rybackaID;
	private String dlza;
	private String vaha;
	private String navnada;
	private String date;
	/**
	 * An int rather than a boolean, so callers decide what each value means; unset, it reads as
	 * zero.
	 */
	private int released;
	private String komentar;
	private String revir;
	/**
	 * revirID, eventID and userID are boxed and may be null, unlike rybaID and rybackaID, which
	 * read as zero when unset.
	 */
	private Long revirID;
	private String event;
	private Long eventID;
	private String user;
	private Long userID;
	/**
	 * Both coordinates stay null until set.
	 */
	private String lat;
	private String lon;
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public String getNazov() {
		return nazov;
	}
	
	public void setNazov(String nazov) {
		this.nazov = nazov;
	}
	
	public int getRybaID() {
		return rybaID;
	}
	
	public void setRybaID(int rybaID) {
		this.rybaID = rybaID;
	}
	
	public int getRybackaID() {
		return rybackaID;
	}
	
	public void setRybackaID(int rybackaID) {
		this.rybackaID = rybackaID;
	}
	
	public String getDlza() {
		return dlza;
	}
	
	public void setDlza(String dlza) {
		this.dlza = dlza;
	}
	
	public String getVaha() {
		return vaha;
	}
	
	public void setVaha(String vaha) {
		this.vaha = vaha;
	}
	
	public String getNavnada() {
		return navnada;
	}
	
	public void setNavnada(String navnada) {
		this.navnada = navnada;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public int getReleased() {
		return released;
	}
	
	public void setReleased(int released) {
		this.released = released;
	}
	
	public String getKomentar() {
		return komentar;
	}
	
	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}
	
	public String getRevir() {
		return revir;
	}
	
	public void setRevir(String revir) {
		this.revir = revir;
	}
	
	public Long getRevirID() {
		return revirID;
	}
	
	public void setRevirID(Long revirID) {
		this.revirID = revirID;
	}
	
	public String getEvent() {
		return event;
	}
	
	public void setEvent(String event) {
		this.event = event;
	}
	
	public Long getEventID() {
		return eventID;
	}
	
	public void setEventID(Long eventID) {
		this.eventID = eventID;
	}
	
	public String getUser() {
		return user;
	}
	
	public void setUser(String user) {
		this.user = user;
	}
	
	public Long getUserID() {
		return userID;
	}
	
	public void setUserID(Long userID) {
		this.userID = userID;
	}
	
	public String getLat() {
		return lat;
	}
	
	public void setLat(String lat) {
		this.lat = lat;
	}
	
	public String getLon() {
		return lon;
	}
	
	public void setLon(String lon) {
		this.lon = lon;
	}
	
}
