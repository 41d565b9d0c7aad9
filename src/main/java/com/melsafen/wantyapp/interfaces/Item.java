package com.melsafen.wantyapp.interfaces;

/**
 * A row of the settings list: a section header or an entry.
 */
public interface Item {
	boolean isSection();
}
