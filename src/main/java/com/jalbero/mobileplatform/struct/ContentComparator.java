/*
 * Raw Comparator that orders CompanyKey objects by ascending mKeyID, so sorting puts lower IDs
 * first.
 */
package com.jalbero.mobileplatform.struct;

import java.util.Comparator;

class ContentComparator implements Comparator {

    /**
     * Casts both arguments, so any other type throws ClassCastException; equal IDs give 0.
     */
    @Override
    public int compare(Object object1, Object object2) {
        CompanyKey company1 = (CompanyKey) object1;
        CompanyKey company2 = (CompanyKey) object2;
        if (company1.mKeyID > company2.mKeyID)
            return 1;
        if (company1.mKeyID == company2.mKeyID) {
            return 0;
        }

        return -1;
    }
}
