package com.ZaldaTo.model;

/**
 * One estighfar phrase: its text, its theme (0 blue, 1 green, 2 red, 3 white, 4 purple, 5 gold),
 * how often it was shown and its id.
 */
public class Estighfar {
	private String text;
	private int theme = 0;
	/**
	 * Starts at 0 for a new phrase.
	 */
	private int counter = 0;
	private long id;

	/**
	 * A new phrase has theme 0 and id 0 until they are set.
	 */
	public Estighfar(String text) {
		this.text = text;
	}

	public Estighfar(String text, int theme, long id) {
		this.text = text;
		this.theme = theme;
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public int getTheme() {
		return theme;
	}

	public void setTheme(int theme) {
		this.theme = theme;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
