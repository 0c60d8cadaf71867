/*
 * Holds a device light command message: an operation, a request type, a result code and a value
 * describing one channel's light settings. The class extends the shared command model. Both it and
 * its value class are Serializable, so the whole message can be serialized. The value's fields are
 * public, and its getters and setters read and write those same fields without checks.
 */
package com.lorrera.user.data;

import com.lorrera.data.Ke224cBaseCommandModel;

import java.io.Serializable;

public class Ke224cDevLight extends Ke224cBaseCommandModel implements Serializable {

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
     * Must stay Serializable, because the Serializable outer class holds it; otherwise serializing
     * a message with a value would throw NotSerializableException.
     */
    public static class ValueBean implements Serializable{

        public int Channel;
        public int DimmingEnable;
        public int InfraredControl;
        public int LightBrightness;
        /**
         * Only LightModel and OpenTime have explicit defaults, 0 and 10. The other ints start at 0
         * and Reserve starts as null.
         */
        public int LightModel = 0;
        public int LightType;
        public int OpenTime = 10;
        public int PhotoSensitive;
        public String Reserve;
        public int Version;
        public int WarmControl;

        /**
         * Keeps the field defaults: new ValueBean() gives LightModel 0 and OpenTime 10.
         */
        public ValueBean() {
        }

        /**
         * Sets only these two fields, and the rest keep their defaults. For example, new
         * ValueBean(2, 30) gives LightModel 2, OpenTime 30, Channel 0 and Reserve null.
         */
        public ValueBean(int lightModel, int openTime) {
            LightModel = lightModel;
            OpenTime = openTime;
        }

        public int getChannel() {
            return Channel;
        }

        public int getDimmingEnable() {
            return DimmingEnable;
        }

        public int getInfraredControl() {
            return InfraredControl;
        }

        public int getLightBrightness() {
            return LightBrightness;
        }

        public int getLightModel() {
            return LightModel;
        }

        public int getLightType() {
            return LightType;
        }

        public int getOpenTime() {
            return OpenTime;
        }

        public int getPhotoSensitive() {
            return PhotoSensitive;
        }

        public String getReserve() {
            return Reserve;
        }

        public int getVersion() {
            return Version;
        }

        public int getWarmControl() {
            return WarmControl;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public void setDimmingEnable(int DimmingEnable) {
            this.DimmingEnable = DimmingEnable;
        }

        public void setInfraredControl(int InfraredControl) {
            this.InfraredControl = InfraredControl;
        }

        public void setLightBrightness(int LightBrightness) {
            this.LightBrightness = LightBrightness;
        }

        public void setLightModel(int LightModel) {
            this.LightModel = LightModel;
        }

        public void setLightType(int LightType) {
            this.LightType = LightType;
        }

        public void setOpenTime(int OpenTime) {
            this.OpenTime = OpenTime;
        }

        public void setPhotoSensitive(int PhotoSensitive) {
            this.PhotoSensitive = PhotoSensitive;
        }

        public void setReserve(String Reserve) {
            this.Reserve = Reserve;
        }

        public void setVersion(int Version) {
            this.Version = Version;
        }

        public void setWarmControl(int WarmControl) {
            this.WarmControl = WarmControl;
        }
    }
}
