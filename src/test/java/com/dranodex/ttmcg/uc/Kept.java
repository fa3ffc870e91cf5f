package com.dranodex.ttmcg.uc;

import java.lang.reflect.Array;

/** Copies of Data's static arrays, put back after a test, as the game's state outlives a test. */
class Kept {
	final Object[] arrays, copies;

	Kept(Object... arrays) {
		this.arrays = arrays;
		copies = new Object[arrays.length];
		for (int i = 0; i < arrays.length; i++) {
			copies[i] = Array.newInstance(arrays[i].getClass().getComponentType(), Array.getLength(arrays[i]));
			System.arraycopy(arrays[i], 0, copies[i], 0, Array.getLength(arrays[i]));
		}
	}

	void restore() {
		for (int i = 0; i < arrays.length; i++)
			System.arraycopy(copies[i], 0, arrays[i], 0, Array.getLength(arrays[i]));
	}
}
