/*
 * Holds an alarm-output command message: an operation code, a request type, a result code and a
 * value that wraps a list of per-channel entries. Each entry pairs a channel number with an int
 * enable flag. The class extends the shared command model, and every getter and setter reads or
 * writes its field directly, with no checks.
 */
package com.lorrera.user.data;

import com.lorrera.data.Ke224cBaseCommandModel;

import java.util.List;

public class Ke224cAlarmOutput extends Ke224cBaseCommandModel {

    private int Operation;
    private int Request_Type;
    private int Result;
    /**
     * Null until setValue is called; getValue returns it as stored.
     */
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

    public static class ValueBean {
        /**
         * Null until set. The setter stores the caller's list reference, so later changes to that
         * list show through getChannels.
         */
        private List<ChannelsBean> channels;

        public List<ChannelsBean> getChannels() {
            return channels;
        }

        public void setChannels(List<ChannelsBean> channels) {
            this.channels = channels;
        }

        public static class ChannelsBean {
            private int channel;
            /**
             * Plain int flag with no range check; it defaults to 0 until set.
             */
            private int enable;

            public int getChannel() {
                return channel;
            }

            public int getEnable() {
                return enable;
            }

            public void setChannel(int channel) {
                this.channel = channel;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }
        }
    }
}
