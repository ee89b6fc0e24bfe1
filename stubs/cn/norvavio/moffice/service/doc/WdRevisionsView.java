/*
 * Stand-in for cn.norvavio.moffice.service.doc.WdRevisionsView, a Parcelable of the office app's
 * service API (not in the tree, not on Maven Central). The project (doc/RevisionsFilter) only
 * writes it to and reads it from a parcel (writeToParcel, CREATOR) and reads none of its values,
 * so it carries none here.
 */
package cn.norvavio.moffice.service.doc;

import android.os.Parcel;
import android.os.Parcelable;

public class WdRevisionsView implements Parcelable {

    public static final Creator<WdRevisionsView> CREATOR = new Creator<WdRevisionsView>() {
        @Override
        public WdRevisionsView createFromParcel(Parcel in) {
            return new WdRevisionsView();
        }

        @Override
        public WdRevisionsView[] newArray(int size) {
            return new WdRevisionsView[size];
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
