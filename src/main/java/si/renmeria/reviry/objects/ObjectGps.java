/*
 * Holds a type, an id and one or two coordinate pairs as strings, and has no setters. The
 * four-argument constructor leaves lat2 and lon2 null; the six-argument one chains to it and adds
 * the second pair.
 */
package si.renmeria.reviry.objects;

import java.io.Serializable;

public class ObjectGps implements Serializable {
	
	private static final long serialVersionUID = 481619847L;
	
	private int type;
	private Long id;
	private String lat1;
	private String lon1;
	private String lat2;
	private String lon2;
	
	public ObjectGps() {
	}
	
	public ObjectGps(int type, Long id, String lat1, String lon1) {
		this.type = type;
		this.id = id;
		this.lat1 = lat1;
		this.lon1 = lon1;
	}
	
	public ObjectGps(int type, Long id, String lat1, String lon1, String lat2, String lon2) {
		this(type, id, lat1, lon1);
		this.lat2 = lat2;
		this.lon2 = lon2;
	}
	
	public int getType() {
		return type;
	}
	
	public Long getId() {
		return id;
	}
	
	public String getLat1() {
		return lat1;
	}
	
	public String getLon1() {
		return lon1;
	}
	
	public String getLat2() {
		return lat2;
	}
	
	public String getLon2() {
		return lon2;
	}
	
}
