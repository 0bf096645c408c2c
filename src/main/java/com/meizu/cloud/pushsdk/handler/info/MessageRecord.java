/*
 * Wraps a MessageV3 together with a label, a type and a count so the group can cross component
 * boundaries as a Parcelable. The message is fixed at construction, while label, type and count
 * are set afterwards and default to null and zero. writeToParcel and the Parcel constructor must
 * keep the same field order for CREATOR to rebuild the record.
 */
package com.meizu.cloud.pushsdk.handler.info;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageRecord implements Parcelable {
        private MessageV3 message;
        private String label;
        private int type;
        private int count;

        @Override
        public int describeContents() {
            return 0;
        }

        public MessageRecord(MessageV3 messageV3){
            this.message=messageV3;
        }
        public MessageV3 getMessage() {
            return message;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return this.count;
        }

        @Override
        public String toString() {
            return StringDecryptor._se_v1("").intern()
                    + message +
                    StringDecryptor._se_v1("").intern()
                    + label+
                    StringDecryptor._se_v1("").intern()
                    + type+
                    StringDecryptor._se_v1("").intern()
                    + count+
                    "";
        }
        /**
         * Uses MessageV3's class loader to unmarshal the nested message, which writeToParcel wrote
         * first with writeParcelable; label, type and count follow in that same order.
         */
        public MessageRecord(Parcel in) {
            message=in.readParcelable(MessageV3.class.getClassLoader());
            label=in.readString();
            type=in.readInt();
            count=in.readInt();
        }

        public static final Creator<MessageRecord> CREATOR = new Creator() {
            public MessageRecord createFromParcel(Parcel in) {
                return new MessageRecord(in);
            }

            public MessageRecord[] newArray(int size) {
                return new MessageRecord[size];
            }
        };
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // flags is passed through so the nested MessageV3 is written with the same parcelable
            // flags as this record.
            dest.writeParcelable(message,flags);
            dest.writeString(label);
            dest.writeInt(type);
            dest.writeInt(count);
        }

}
