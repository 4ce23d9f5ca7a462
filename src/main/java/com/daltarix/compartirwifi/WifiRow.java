package com.daltarix.compartirwifi;

/**
 * One scanned network: type 1 is unknown to the server, 2 unknown but open, 3 shared by its
 * owner (email).
 */
public class WifiRow {
	private String macAddr;
	private String nombre;
	private String email;
	private int percent;
	private int type;
	/**
	 * Not set by the constructor. It stays null until setUserProfile is called.
	 */
	private UserProfile userProfile;

	/**
	 * The signal bar uses percent / 10 and the icon uses type - 1. So percent must lie in 0..100
	 * and type in 1..3.
	 */
	public WifiRow(String macAddr, String nombre, String email, int percent, int type) {
		this.macAddr = macAddr;
		this.nombre = nombre;
		this.email = email;
		this.percent = percent;
		this.type = type;
	}

	public String getMacAddr() {
		return macAddr;
	}

	public String getNombre() {
		return nombre;
	}

	public String getEmail() {
		return email;
	}

	public int getPercent() {
		return percent;
	}

	public int getType() {
		return type;
	}

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}
}
