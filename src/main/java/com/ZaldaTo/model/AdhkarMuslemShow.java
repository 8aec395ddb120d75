package com.ZaldaTo.model;

/**
 * One entry of a category. A default entry holds the names of string resources (text and
 * source); a personal one holds the typed text itself.
 */
public class AdhkarMuslemShow {
	private int id;
	private String info;
	private String name;
	/**
	 * Kept as a string; "0" until set.
	 */
	private String repeat = "0";
	/**
	 * True means name and info are resource names; set false for a personal entry holding typed
	 * text.
	 */
	private boolean isDefault = true;

	public AdhkarMuslemShow(int id, String info, String name) {
		this.id = id;
		this.info = info;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
