/*
 * Request message for changing a device's time settings: an operation, a request type and a value.
 * The value holds a time type, a time zone string, a server update cycle, one server address and
 * port, and a timestamp string. There is no result field and no base class. Unlike the reply in
 * Ke224cDevTimeRep, it names a single server instead of a list.
 */
package com.lorrera.user.data;

public class Ke224cDevTimeModify {

    private int Operation;
    private int Request_Type;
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

        /**
         * Int fields default to 0 and string fields to null until set. The setters store values
         * exactly as given, with no parsing of the zone or timestamp strings.
         */
        private int time_type;
        private String time_zone;
        private int srv_UpdateCycle;
        private String srv_addr;
        /**
         * The port is a plain int with no range check.
         */
        private int srv_port;
        private String time_stamp;

        public int getTime_type() {
            return time_type;
        }

        public String getTime_zone() {
            return time_zone;
        }

        public int getSrv_UpdateCycle() {
            return srv_UpdateCycle;
        }

        public String getSrv_addr() {
            return srv_addr;
        }

        public int getSrv_port() {
            return srv_port;
        }

        public String getTime_stamp() {
            return time_stamp;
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

        public void setSrv_addr(String srv_addr) {
            this.srv_addr = srv_addr;
        }

        public void setSrv_port(int srv_port) {
            this.srv_port = srv_port;
        }

        public void setTime_stamp(String time_stamp) {
            this.time_stamp = time_stamp;
        }
    }
}
