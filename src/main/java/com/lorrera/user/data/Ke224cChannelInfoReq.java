/*
 * Request counterpart of the channel info reply. It carries the operation and request type but no
 * result field, and its value is a single channel/enable entry instead of a list.
 */
package com.lorrera.user.data;

public class Ke224cChannelInfoReq {

    private int Operation;
    private int Request_Type;
    /**
     * Null until set; the getter returns it as stored, and no fields are checked.
     */
    private ValueBean Value;

    public int getOperation() {
        return Operation;
    }

    public int getRequest_Type() {
        return Request_Type;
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

    public void setValue(ValueBean Value) {
        this.Value = Value;
    }

    public static class ValueBean {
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
