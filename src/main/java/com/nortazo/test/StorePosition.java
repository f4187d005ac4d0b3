/*
 * Holds one static, mutable list of position strings for process-wide use.
 */
package com.nortazo.test;

import java.util.ArrayList;
import java.util.List;

public class StorePosition {
	public static List<String>positions=new ArrayList<String>();
}
