/*
 * Holds one record as a mutable, serializable bean: five nullable Integer IDs, a primitive int id
 * and seventeen String fields. Each field is read and written through its own getter and setter,
 * with no validation, conversion or dependency between fields, so any field can be set in any
 * order and any left unset keeps its default.
 */
package si.renmeria.reviry.objects;

import java.io.Serializable;

public class ObjectRevir implements Serializable {
	
	/**
	 * Fixed so serialized instances stay readable after recompilation; changing it makes earlier
	 * serialized objects fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 481619841L;
	
	/**
	 * Boxed, so each ID is null until set; unboxing an unset one into an int throws
	 * NullPointerException.
	 */
	private Integer organizaciaID, 
					ucelID, 
					povolenkaID, 
					charakterID, 
					okresID;
	
	/**
	 * Primitive, so it defaults to 0 and can't be null, unlike the Integer IDs above.
	 */
	private int id;
	
	/**
	 * Every value, including rozloha, datumZmenyPOslednej and the coordinates, is kept as text, so
	 * any numeric or date use needs the caller to parse it.
	 */
	private String nazov,
					cislo,
					popis,
					rozloha,
					organizacia,
					kraj,
					okres,
					miera,
					ucel,
					povolenka,
					uzivatel,
					charakter,
					datumZmenyPOslednej, lat1, lon1, lat2, lon2;

	/**
	 * lat1, lon1, lat2 and lon2 are set and read independently; nothing keeps the four consistent
	 * or checks that they parse as numbers.
	 */
	public String getLat1() {
		return lat1;
	}
	
	public void setLat1(String lat1) {
		this.lat1 = lat1;
	}
	
	public String getLon1() {
		return lon1;
	}
	
	public void setLon1(String lon1) {
		this.lon1 = lon1;
	}
	
	public String getLat2() {
		return lat2;
	}
	
	public void setLat2(String lat2) {
		this.lat2 = lat2;
	}
	
	public String getLon2() {
		return lon2;
	}
	
	public void setLon2(String lon2) {
		this.lon2 = lon2;
	}
	
	public Integer getOrganizaciaID() {
		return organizaciaID;
	}
	
	public void setOrganizaciaID(Integer organizaciaID) {
		this.organizaciaID = organizaciaID;
	}
	
	public Integer getUcelID() {
		return ucelID;
	}
	
	public void setUcelID(Integer ucelID) {
		this.ucelID = ucelID;
	}
	
	public Integer getPovolenkaID() {
		return povolenkaID;
	}
	
	public void setPovolenkaID(Integer povolenkaID) {
		this.povolenkaID = povolenkaID;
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
	
	public String getNazov() {
		return nazov;
	}
	
	public void setNazov(String nazov) {
		this.nazov = nazov;
	}
	
	public String getCislo() {
		return cislo;
	}
	
	public void setCislo(String cislo) {
		this.cislo = cislo;
	}
	
	public String getPopis() {
		return popis;
	}
	
	public void setPopis(String popis) {
		this.popis = popis;
	}
	
	public String getRozloha() {
		return rozloha;
	}
	
	public void setRozloha(String rozloha) {
		this.rozloha = rozloha;
	}
	
	public String getOrganizacia() {
		return organizacia;
	}
	
	public void setOrganizacia(String organizacia) {
		this.organizacia = organizacia;
	}
	
	public String getOkres() {
		return okres;
	}
	
	public void setOkres(String okres) {
		this.okres = okres;
	}
	
	public String getKraj() {
		return kraj;
	}
	
	public void setKraj(String kraj) {
		this.kraj = kraj;
	}
	
	public String getMiera() {
		return miera;
	}
	
	public void setMiera(String miera) {
		this.miera = miera;
	}
	
	public String getUcel() {
		return ucel;
	}
	
	public void setUcel(String ucel) {
		this.ucel = ucel;
	}
	
	public String getPovolenka() {
		return povolenka;
	}
	
	public void setPovolenka(String povolenka) {
		this.povolenka = povolenka;
	}
	
	public String getUzivatel() {
		return uzivatel;
	}
	
	public void setUzivatel(String uzivatel) {
		this.uzivatel = uzivatel;
	}
	
	public String getCharakter() {
		return charakter;
	}
	
	public void setCharakter(String charakter) {
		this.charakter = charakter;
	}
	
	public String getDatumZmenyPOslednej() {
		return datumZmenyPOslednej;
	}
	
	public void setDatumZmenyPOslednej(String datumZmenyPOslednej) {
		this.datumZmenyPOslednej = datumZmenyPOslednej;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Accepts any int; setId(0) can't be told apart from never calling it.
	 */
	public void setId(int id) {
		this.id = id;
	}
	
}
