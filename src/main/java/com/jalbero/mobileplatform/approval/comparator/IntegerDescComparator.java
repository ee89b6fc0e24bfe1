package com.jalbero.mobileplatform.approval.comparator;

import java.util.Comparator;

/**
 * <p>
 * 类名: IntegerDescComparator<br>
 * </p>
 * <p>
 * 功能描述: 按Integer的降序排序<br>
 * </p>
 * <p>
 */
public class IntegerDescComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        // A null element throws NullPointerException when it is unboxed below.
        return compareDescending((Integer) lhs, (Integer) rhs);
    }

    /**
     * 降序比较
     *
     * @param first  数1
     * @param second 数2
     * @return 若first>second, 返回-1; 若first<second, 返回1; 各情况都不是, 只能说明相等, 返回0
     */
    public int compareDescending(Integer first, Integer second) {
        int result = 0;
        // Explicit comparisons avoid the int overflow that "second - first" could cause for large
        // values of opposite sign.
        if (first > second)
            result = -1;
        else if (first < second)
            result = 1;

        return result;
    }
}
