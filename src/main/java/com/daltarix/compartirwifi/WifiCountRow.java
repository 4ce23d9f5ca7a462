package com.daltarix.compartirwifi;

/**
 * One country with its count of shared networks and its share of the total.
 */
public class WifiCountRow {
	private String pais;
	/**
	 * Count stays text as received. Only percent is numeric and can be reset.
	 */
	private String count;
	private int percent;

	public WifiCountRow(String pais, String count, int percent) {
		this.pais = pais;
		this.count = count;
		this.percent = percent;
	}

	public String getPais() {
		return pais;
	}

	public String getCount() {
		return count;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}
}
