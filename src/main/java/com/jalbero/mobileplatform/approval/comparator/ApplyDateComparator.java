package com.jalbero.mobileplatform.approval.comparator;

import com.jalbero.mobileplatform.approval.download.ApprovalInfoDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * <p>
 * 类名: ApplyDateComparator<br>
 * </p>
 * <p>
 * 功能描述: 申请日期比较(降序)<br>
 * </p>
 * <p>
 */
public class ApplyDateComparator implements Comparator {
    /**
     * One parser per comparator instance. SimpleDateFormat keeps state while parsing, so one
     * comparator must not be used by several threads at once.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public int compare(Object lhs, Object rhs) {
        // This is a raw Comparator, so any element that is not an ApprovalInfoDetail fails here
        // with ClassCastException.
        return compareByDate((ApprovalInfoDetail) lhs, (ApprovalInfoDetail) rhs);
    }

    /**
     * 按申请日期比较(降序), 返回最新日期的申请
     *
     * @param first  任务1
     * @param second 任务2
     * @return 若first代表的任务日期比second代表的任务日期晚, 返回-1; 若first代表的任务日期比second代表的任务日期早, 返回1; 各情况都不是, 只能说明相等, 返回0
     */
    public int compareByDate(ApprovalInfoDetail first, ApprovalInfoDetail second) {
        int result = 0;
        try {
            Date field1 = dateFormat.parse(first.getApplyDate());
            Date field2 = dateFormat.parse(second.getApplyDate());
            if (field1.getTime() > field2.getTime())
                result = -1;
            else if (field1.getTime() < field2.getTime())
                result = 1;
        } catch (ParseException e) {
            // A date that does not match the pattern sorts after every valid date; two such
            // dates compare as equal (0).
            e.printStackTrace();
            boolean firstValid = isParsable(first.getApplyDate());
            boolean secondValid = isParsable(second.getApplyDate());
            result = firstValid == secondValid ? 0 : (firstValid ? -1 : 1);
        }

        return result;
    }

    private boolean isParsable(String text) {
        try {
            dateFormat.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
