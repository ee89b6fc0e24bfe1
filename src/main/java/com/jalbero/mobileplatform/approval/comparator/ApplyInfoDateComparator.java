package com.jalbero.mobileplatform.approval.comparator;

import com.jalbero.mobileplatform.approval.download.ApprovalRecordB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * <p>
 * <p>
 * 功能描述: 申请审批日期比较(降序)<br>
 * </p>
 * <p>
 */
public class ApplyInfoDateComparator implements Comparator {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public int compare(Object lhs, Object rhs) {
        // Elements that are not ApprovalRecordB fail here with ClassCastException.
        return compareByDate((ApprovalRecordB) lhs, (ApprovalRecordB) rhs);
    }

    /**
     * 按申请审批日期比较(降序), 返回最新日期的审批意见
     *
     * @param first  任务1
     * @param second 任务2
     * @return 若first代表的任务日期比second代表的任务日期晚, 返回-1; 若first代表的任务日期比second代表的任务日期早, 返回1; 各情况都不是, 只能说明相等, 返回0
     */
    public int compareByDate(ApprovalRecordB first, ApprovalRecordB second) {
        int result = 0;
        try {
            // getCode() is parsed as a "yyyy-MM-dd HH:mm:ss" timestamp, and the later record sorts
            // first.
            Date field1 = dateFormat.parse(first.getCode());
            Date field2 = dateFormat.parse(second.getCode());
            if (field1.getTime() > field2.getTime())
                result = -1;
            else if (field1.getTime() < field2.getTime())
                result = 1;
        } catch (ParseException e) {
            // Records with an unparsable code sort after all parsable ones and compare equal to
            // each other.
            result = Boolean.compare(isUnparsable(first), isUnparsable(second));
            e.printStackTrace();
        }
        return result;
    }

    private boolean isUnparsable(ApprovalRecordB record) {
        try {
            dateFormat.parse(record.getCode());
            return false;
        } catch (ParseException e) {
            return true;
        }
    }
}
