/*
 * Orders ApprovalLogSimple items by applyDate, newest first, reading each date with the pattern
 * "yyyy-MM-dd HH:mm:ss". When either date fails to parse, compare parses both again to see which
 * one is valid.
 */
package com.jalbero.mobileplatform.approval.comparator;

import com.jalbero.mobileplatform.approval.entity.ApprovalLogSimple;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * 此Comparator用于将ApprovalLogSimple按时间从新到远排序
 * 
 * 
 */
public class ApprovalLogSimpleBigComparator implements
		Comparator<ApprovalLogSimple> {

	/**
	 * This pattern decides which applyDate strings count as valid. Strings it rejects take the
	 * fallback path in compare.
	 */
	private SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Sorts newest first. A date that fails to parse sorts after every valid date; two such
	 * dates compare as equal.
	 */
	@Override
	public int compare(ApprovalLogSimple lhs, ApprovalLogSimple rhs) {

		try {
			Date date1 = sDateFormat.parse(lhs.getApplyDate());
			Date date2 = sDateFormat.parse(rhs.getApplyDate());
			if (date1.getTime() > date2.getTime()) {
				return -1;
			} else if (date1.getTime() < date2.getTime()) {
				return 1;
			} else {
				return 0;
			}
		} catch (ParseException e) {
			// A stack trace is printed on every comparison that has an unparsable date, so one bad
			// record can log many times during a single sort.
			e.printStackTrace();
		}

		boolean firstValid = isParsable(lhs.getApplyDate());
		boolean secondValid = isParsable(rhs.getApplyDate());
		return firstValid == secondValid ? 0 : (firstValid ? -1 : 1);
	}

	private boolean isParsable(String text) {
		try {
			sDateFormat.parse(text);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

}
