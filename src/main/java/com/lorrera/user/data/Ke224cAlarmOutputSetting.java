/*
 * Holds an alarm-output setting message with an operation, a request type, a result code and a
 * single channel/enable value. It extends the shared command model, and its accessors store and
 * return fields unchanged.
 */
package com.lorrera.user.data;

import com.lorrera.data.Ke224cBaseCommandModel;

public class Ke224cAlarmOutputSetting extends Ke224cBaseCommandModel {

    private int Operation;
    private int Request_Type;
    private int Result;
    /**
     * Unlike Ke224cAlarmOutput, this value is one channel entry rather than a list of them. It
     * stays null until set.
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
        private int channel;
        /**
         * Both ints default to 0 until set, and they are not validated.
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
