/*
 * Plain holder of a key string, its length, an ID and a flag, ordered elsewhere by mKeyID.
 */
package com.jalbero.mobileplatform.struct;

class CompanyKey {
    public String mKey;
    public byte mLength;
    public int mKeyID;// 密级ID
    public int mKeyFlag;
}
