package com.ZaldaTo.model;

import java.io.Serializable;

/**
 * One adhkar category: its id, the name of its title string resource, the time of its daily
 * reminder (0 for none) and the day it was last viewed (Utils.getDate).
 */
public class AdhkarMuslem implements Serializable {
	private int id;
	private String name;
	/**
	 * 0 means no reminder is set.
	 */
	private long schedule = 0;
	/**
	 * Empty until the category is first viewed.
	 */
	private String day = "";

	public AdhkarMuslem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getSchedule() {
		return schedule;
	}

	public void setSchedule(long schedule) {
		this.schedule = schedule;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
}
