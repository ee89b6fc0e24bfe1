/*
 * Stand-in for cn.norvavio.moffice.service.doc.PictureFormat, a Parcelable of the office app's
 * service API (not in the tree, not on Maven Central). The project (spreadsheet/Workbook) only
 * writes it to and reads it from a parcel (writeToParcel, CREATOR) and reads none of its values,
 * so it carries none here.
 */
package cn.norvavio.moffice.service.doc;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureFormat implements Parcelable {

    public static final Creator<PictureFormat> CREATOR = new Creator<PictureFormat>() {
        @Override
        public PictureFormat createFromParcel(Parcel in) {
            return new PictureFormat();
        }

        @Override
        public PictureFormat[] newArray(int size) {
            return new PictureFormat[size];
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
