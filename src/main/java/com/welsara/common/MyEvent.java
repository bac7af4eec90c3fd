/*
 * Event object posted on the event bus, carrying an int type code, an optional typed payload, a
 * success flag and a message.
 */
package com.welsara.common;

public class MyEvent<T> {

	/**
	 * Receivers compare this against the ET_ constants; BaseViewPagerFragment.onEvent acts only on
	 * 32, 33 and 65.
	 */
	public int type;
	public T data;
	public boolean success;
	public String message;
	/** Post Transform Text */
	public static final int ET_TRANSFORM_TEXT = 1;
	/** Post Cusomter Close */
	public static final int ET_CUSTOMER_CLOSE = 18;
	/** Post Tag Close */
	public static final int ET_TAG_COLSE = 49;
	/** Post Tag Save */
	public static final int ET_TAG_SAVE = 48;
	/** Post Note Close */
	public static final int ET_NOTE_CLOSE = 16;
	/** Post Save Note */
	public static final int ET_NOTE_SAVE = 19;
	/** Post Note List Close */
	public static final int ET_NOTELIST_CLOSE = 17;

	public static final int ET_CUSTOMER_DELETE = 33;
	public static final int ET_CUSTOMER_SAVE = 32;

	public static final int ET_CARD_SCAN_SAVE = 34;

	public static final int ET_CONTACT_RECORD_IMPORT = 35;

	public static final int ET_SYNC_END = 65;

	public static final int ET_HOME_INDEX = 81;

	/**
	 * Leaves type at 0, which none of the ET_ codes here use; fields a constructor does not set
	 * keep null, false or 0.
	 */
	public MyEvent() {
	}

	public MyEvent(int type) {
		this.type = type;
	}

	public MyEvent(int type, boolean success) {
		super();
		this.type = type;
		this.success = success;
	}

	public MyEvent(int type, boolean success, String message) {
		super();
		this.type = type;
		this.success = success;
		this.message = message;
	}

	public MyEvent(int type, boolean success, T data) {
		super();
		this.data = data;
		this.type = type;
		this.success = success;
	}

	public MyEvent(int type, T data) {
		super();
		this.type = type;
		this.data = data;
	}

	public MyEvent(int type, T data, String message) {
		super();
		this.type = type;
		this.data = data;
		this.message = message;
	}

}
