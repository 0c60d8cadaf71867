/*
 * Reply message for a device's time settings: an operation, a request type, a result code and a
 * value. The value holds a time type, a time zone, an update cycle, a timestamp string and a list
 * of time servers. Each server entry is Parcelable, so entries can be put into Android bundles and
 * intents; the outer classes are not Parcelable. The outer accessors are plain field reads and
 * writes.
 */
package com.lorrera.user.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Ke224cDevTimeRep {

    private int Operation;
    private int Request_Type;
    private int Result;
    private ValueBean Value;

    public int getOperation() {
        return Operation;
    }

    public int getRequest_Type() {
        return Request_Type;
    }

    public int getResult() {
        return Result;
    }

    public ValueBean getValue() {
        return Value;
    }

    public void setOperation(int Operation) {
        this.Operation = Operation;
    }

    public void setRequest_Type(int Request_Type) {
        this.Request_Type = Request_Type;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public void setValue(ValueBean Value) {
        this.Value = Value;
    }

    /**
     * Built by concatenation, so a null Value prints as "null"; otherwise Value's own toString is
     * used.
     */
    @Override
    public String toString() {
        return "DevTimeRep{" +
                "Operation=" + Operation +
                ", Request_Type=" + Request_Type +
                ", Result=" + Result +
                ", Value=" + Value +
                '}';
    }

    public static class ValueBean {

        private int time_type;
        private String time_zone;
        private int srv_UpdateCycle;
        private String time_stamp;
        /**
         * Null until set, and stored by reference.
         */
        private List<SrvListBean> srv_list;

        public int getTime_type() {
            return time_type;
        }

        public String getTime_zone() {
            return time_zone;
        }

        public int getSrv_UpdateCycle() {
            return srv_UpdateCycle;
        }

        public String getTime_stamp() {
            return time_stamp;
        }

        public List<SrvListBean> getSrv_list() {
            return srv_list;
        }

        public void setTime_type(int time_type) {
            this.time_type = time_type;
        }

        public void setTime_zone(String time_zone) {
            this.time_zone = time_zone;
        }

        public void setSrv_UpdateCycle(int srv_UpdateCycle) {
            this.srv_UpdateCycle = srv_UpdateCycle;
        }

        public void setTime_stamp(String time_stamp) {
            this.time_stamp = time_stamp;
        }

        public void setSrv_list(List<SrvListBean> srv_list) {
            this.srv_list = srv_list;
        }

        /**
         * One server address and port. writeToParcel and the Parcel constructor must handle the
         * same fields in the same order, the string address first and then the int port; changing
         * the order on only one side would make reads return the wrong data.
         */
        public static class SrvListBean implements Parcelable {
            /**
             * Public no-arg constructor for building entries in code; the protected Parcel
             * constructor is used only by CREATOR.
             */
            public SrvListBean() {
            }

            private String srv_addr;
            private int srv_port;

            public String getSrv_addr() {
                return srv_addr;
            }

            public int getSrv_port() {
                return srv_port;
            }

            public void setSrv_addr(String srv_addr) {
                this.srv_addr = srv_addr;
            }

            public void setSrv_port(int srv_port) {
                this.srv_port = srv_port;
            }

            @Override
            public int describeContents() {
                // Returns 0 because the entry contains no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order, string then int, must match the reads in the Parcel
                // constructor.
                dest.writeString(this.srv_addr);
                dest.writeInt(this.srv_port);
            }

            protected SrvListBean(Parcel in) {
                this.srv_addr = in.readString();
                this.srv_port = in.readInt();
            }

            /**
             * The Parcelable framework looks up this static CREATOR to rebuild entries.
             * createFromParcel delegates to the Parcel constructor. newArray only allocates, so
             * newArray(3) returns an array of length 3 with every slot null.
             */
            public static final Parcelable.Creator<SrvListBean> CREATOR = new Parcelable.Creator<SrvListBean>() {
                @Override
                public SrvListBean createFromParcel(Parcel source) {
                    return new SrvListBean(source);
                }

                @Override
                public SrvListBean[] newArray(int size) {
                    return new SrvListBean[size];
                }
            };
        }
    }
}
