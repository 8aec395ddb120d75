/*
 * A channel as returned by the server: id, name, description, icon file name, whether the user
 * subscribes, and the count of items not yet seen. It is serializable, so it can travel in an
 * intent extra.
 */
package com.ZaldaTo.model;

import java.io.Serializable;

public class Channel implements Serializable {
	private int id;
	private String name;
	private String description;
	private String icone;
	private boolean subscribe;
	/**
	 * ChannelAdapter shows this number only when it is above zero.
	 */
	private int nb_not_viewed;

	public Channel(int id, String name, String description, String icone, boolean subscribe, int nb_not_viewed) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.icone = icone;
		this.subscribe = subscribe;
		this.nb_not_viewed = nb_not_viewed;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getIcone() {
		return icone;
	}

	public boolean isSubscribe() {
		return subscribe;
	}

	public int getNb_not_viewed() {
		return nb_not_viewed;
	}
}
