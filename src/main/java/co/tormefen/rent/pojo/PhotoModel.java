/*
 * Holds one photo's fields and carries them through an Android Parcel or Java serialization.
 * writeToParcel writes id, fname, liked, status and stick in that order, and CREATOR rebuilds the
 * object through the private constructor, which reads them back in the same order.
 */
package co.tormefen.rent.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhotoModel implements Serializable, Parcelable {

    public Integer id;
    public String fname;
    public Boolean liked;
    public Integer status;
    public Integer stick;

    public PhotoModel() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later value.
     */
    private PhotoModel(Parcel in) {
        this.id = in.readInt();
        this.fname = in.readString();
        this.liked = in.readByte() != 0;
        this.status = in.readInt();
        this.stick = in.readInt();
    }

    public static final String[] photoOptions = {"设为相册封面", "设为个人头像", "设为主页背景", "删除"};

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (parcel == null)
            return;

        // Null fields are written as defaults, so a round trip turns a null id into -1, null liked
        // into false, null status into 1 and null stick into 0.
        parcel.writeInt(this.id == null ? -1 : this.id);
        parcel.writeString(this.fname);
        if (liked != null) {
            parcel.writeByte((byte) (liked ? 1 : 0));
        } else {
            parcel.writeByte((byte) 0);
        }
        parcel.writeInt(this.status == null ? 1 : this.status);
        parcel.writeInt(this.stick == null ? 0 : this.stick);
    }

    public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {
        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }

        @Override
        public PhotoModel createFromParcel(Parcel parcel) {
            return new PhotoModel(parcel);
        }
    };
}
