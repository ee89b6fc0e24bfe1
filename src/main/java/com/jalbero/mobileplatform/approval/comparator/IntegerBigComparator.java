/*
 * Orders Integer values from largest to smallest; for example, 5 sorts before 3 because compare(5,
 * 3) returns -1.
 */
package com.jalbero.mobileplatform.approval.comparator;

import java.util.Comparator;

/**
 * 此Comparator用于将Integer从大到小排序
 * 
 * 
 */
public class IntegerBigComparator implements Comparator<Integer> {

	@Override
	public int compare(Integer lhs, Integer rhs) {

		if (lhs > rhs) {
			return -1;
		} else if (lhs < rhs) {
			return 1;
		} else {
			return 0;
		}
	}

}
