package com.ZaldaTo.model;

import java.io.Serializable;

/**
 * One item of a channel: a message or, for type "2", the file name of a picture.
 */
public class ChannelData implements Serializable {
	private String message;
	/**
	 * For a picture (type "2"), the file name appended to the picture base URL.
	 */
	private String link;
	/**
	 * A string, compared with equals against "2".
	 */
	private String type;
	private String id;
	private int nb_viewed;

	public ChannelData(String message, String link, String type, String id, int nb_viewed) {
		this.message = message;
		this.link = link;
		this.type = type;
		this.id = id;
		this.nb_viewed = nb_viewed;
	}

	public String getMessage() {
		return message;
	}

	public String getLink() {
		return link;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public int getNb_viewed() {
		return nb_viewed;
	}
}
