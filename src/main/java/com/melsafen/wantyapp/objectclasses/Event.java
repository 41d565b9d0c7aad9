/*
 * Holds one event row: the ids of the event and its venue, the title, the photo URL, the venue
 * name and the zone name, all strings fixed at construction.
 */
package com.melsafen.wantyapp.objectclasses;

/**
 * One row of the events list: the event, its venue and the venue's zone.
 */
public class Event {
	private String eventId;
	private String localId;
	private String titleEvent;
	private String photo_url;
	private String nameLocal;
	private String zoneName;

	/**
	 * eventId comes before localId, and both are strings, so swapping them still compiles.
	 */
	public Event(String eventId, String localId, String titleEvent, String photo_url, String nameLocal, String zoneName) {
		this.eventId = eventId;
		this.localId = localId;
		this.titleEvent = titleEvent;
		this.photo_url = photo_url;
		this.nameLocal = nameLocal;
		this.zoneName = zoneName;
	}

	public String getEventId() {
		return eventId;
	}

	public String getLocalId() {
		return localId;
	}

	public String getTitleEvent() {
		return titleEvent;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public String getNameLocal() {
		return nameLocal;
	}

	public String getZoneName() {
		return zoneName;
	}
}
