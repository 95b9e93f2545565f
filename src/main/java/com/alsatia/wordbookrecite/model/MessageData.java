/*
 * Wraps a single message string as a ResponseData payload that can also travel as a Parcelable.
 */
package com.alsatia.wordbookrecite.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alsatia.net.retrofit.ResponseData;

public class MessageData extends ResponseData<MessageData> implements Parcelable {
    private String message;

    /**
     * Only message goes through the parcel, since writeToParcel writes nothing else and does not
     * call a superclass write.
     */
    protected MessageData(Parcel in) {
        message = in.readString();
    }

    public static final Creator<MessageData> CREATOR = new Creator<MessageData>() {
        @Override
        public MessageData createFromParcel(Parcel in) {
            return new MessageData(in);
        }

        @Override
        public MessageData[] newArray(int size) {
            return new MessageData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
