/*
 * Holds one entry of a selectable, letter-sorted list and can be passed between Android components
 * as a Parcelable. An entry is keyed either by a numeric userId or by a string sid, and the two
 * public constructors differ in which of these they copy into uid. uid is the key that is present
 * in both forms. The private Parcel constructor and writeToParcel must read and write the same
 * nine fields in the same order.
 */
package com.jalbero.mobileplatform.aloneApproval.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareSubBean implements Parcelable {

    /**
     * Android's Parcelable machinery finds this static field to rebuild instances.
     * createFromParcel delegates to the private constructor, and newArray only allocates an empty
     * array.
     */
    public static final Creator<ShareSubBean> CREATOR = new Creator<ShareSubBean>() {

        @Override
        public ShareSubBean[] newArray(int size) {

            return new ShareSubBean[size];
        }

        @Override
        public ShareSubBean createFromParcel(Parcel source) {

            return new ShareSubBean(source);
        }
    };
    private int id;
    private int pid;
    private String name;
    private int userId;
    private String sortLetters; // 显示数据拼音的首字母
    private int type;    // 用来判断是GroupBean 还是ShareSubBean
    private String key;  // 用来判断是否为用户组
    private String sid;  // 用来判断是否为用户组
    private String uid;  // 恢复数据
    // 用来代替ShareSubBean中的id，id标记单选，uid是键值相同就ok
    public ShareSubBean(int id, int pid, int userId, String name, String sortLetters, int type) {
        super();
        this.id = id;
        this.pid = pid;
        this.userId = userId;
        this.name = name;
        this.sortLetters = sortLetters;
        this.type = type;
        // uid is the decimal text of userId, so userId 1024 gives "1024". key and sid stay null on
        // this path.
        this.uid = String.valueOf(this.userId);
    }

    /**
     * userId stays 0 on this path and uid copies sid, so two entries built with the same sid get
     * equal uids.
     */
    public ShareSubBean(int id, int pid, String sid, String key, String name, String sortLetters, int type) {
        super();
        this.id = id;
        this.pid = pid;
        this.sid = sid;
        this.key = key;
        this.name = name;
        this.sortLetters = sortLetters;
        this.type = type;
        this.uid = this.sid;
    }

    public int getId() {

        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPId() {
        return pid;
    }

    public void setPId(int pid) {
        this.pid = pid;
    }

    public String getName() {

        return name;
    }

    public String getKey() {

        return key;
    }

    public String getSID() {

        return sid;
    }

    public void setName(String name) {

        this.name = name;
    }

    public int getuserId() {

        return userId;
    }

    public void setuserId(int userId) {

        this.userId = userId;
    }

    public String getSortLetters() {

        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {

        this.sortLetters = sortLetters;
    }

    public int getType() {

        return type;
    }

    public void setType(int type) {

        this.type = type;
    }

    public String getUid() {

        return uid;
    }

    /**
     * Prints id, pid, name, sortLetters and type only. userId, key, sid and uid are left out.
     */
    @Override
    public String toString() {

        return "ShareSubBean [id=" + id + ", pid= " + pid + ", name=" + name + ", "
                + "sortLetters=" + sortLetters + ", type=" + type + "]";
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Reads in the exact order writeToParcel writes: id, pid, name, type, userId, sortLetters,
     * key, sid, uid. Changing one side without the other shifts every later value.
     */
    private ShareSubBean(Parcel p) {

        // 从Parcel中读取数据
        this.id = p.readInt();
        this.pid = p.readInt();
        this.name = p.readString();
        this.type = p.readInt();
        this.userId = p.readInt();
        this.sortLetters = p.readString();
        this.key = p.readString();
        this.sid = p.readString();
        this.uid = p.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 将数据写入Parcel
        dest.writeInt(this.id);
        dest.writeInt(this.pid);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.userId);
        dest.writeString(this.sortLetters);
        dest.writeString(this.key);
        dest.writeString(this.sid);
        // uid is written as stored rather than rebuilt, so the restored object keeps whichever key
        // its constructor chose.
        dest.writeString(this.uid);
    }

}
