/*
 * Holds a response status code and message and carries them through Android parcels, using CREATOR
 * and writeToParcel, and through Java serialization.
 */
package com.sylavex.qiwallpaper.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ResponseBase implements Parcelable, Serializable {

    public int code;
    public String msg;
    private static final long serialVersionUID = 1L;

    public static final Creator<ResponseBase> CREATOR = new Creator<ResponseBase>() {
        @Override
        public ResponseBase createFromParcel(Parcel source) {
            return new ResponseBase(source);
        }

        @Override
        public ResponseBase[] newArray(int size) {
            return new ResponseBase[size];
        }
    };

    public ResponseBase() {

    }

    /**
     * Reads msg before code, the same order writeToParcel writes them. Changing the order on only
     * one side would misread the parcel.
     */
    public ResponseBase(Parcel in) {
        msg = in.readString();
        code = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
        dest.writeInt(code);
    }

}
