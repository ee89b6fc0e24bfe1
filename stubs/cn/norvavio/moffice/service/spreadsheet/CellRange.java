/*
 * Stand-in for cn.norvavio.moffice.service.spreadsheet.CellRange, a Parcelable of the office app's
 * service API (not in the tree, not on Maven Central). The project (spreadsheet/Workbook) only
 * writes it to and reads it from a parcel (writeToParcel, CREATOR) and reads none of its values,
 * so it carries none here.
 */
package cn.norvavio.moffice.service.spreadsheet;

import android.os.Parcel;
import android.os.Parcelable;

public class CellRange implements Parcelable {

    public static final Creator<CellRange> CREATOR = new Creator<CellRange>() {
        @Override
        public CellRange createFromParcel(Parcel in) {
            return new CellRange();
        }

        @Override
        public CellRange[] newArray(int size) {
            return new CellRange[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
