/*
 * Reply message for channel information: an operation, a request type, a result code and a list of
 * channel/enable entries. Unlike the alarm-output classes, it does not extend the shared command
 * model. Its accessors are plain field reads and writes.
 */
package com.lorrera.user.data;

import java.util.List;

public class Ke224cChannelInfoRep {

    private int Operation;
    private int Request_Type;
    private int Result;
    /**
     * The list is held directly rather than wrapped in a value object. It is null until set and is
     * stored by reference.
     */
    private List<ValueBean> Value;

    public int getOperation() {
        return Operation;
    }

    public int getRequest_Type() {
        return Request_Type;
    }

    public int getResult() {
        return Result;
    }

    public List<ValueBean> getValue() {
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

    public void setValue(List<ValueBean> Value) {
        this.Value = Value;
    }

    public static class ValueBean {
        /**
         * Channel number and enable flag are plain ints that default to 0.
         */
        private int channel;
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
