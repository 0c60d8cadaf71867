/*
 * Holds a video recording plan reply: three top-level int codes plus a value tree describing one
 * channel's plan and its per-stream switches. The tree nests as ValueBean, then PlanBean, then
 * WeekSectBean, then ScheduleBean, with SwtichBean listed beside the plan. Every nested type
 * implements Parcelable, so the whole value tree can be written to an Android Parcel and rebuilt
 * from it. Each writeToParcel writes its fields in a fixed order, and the matching Parcel
 * constructor reads them back in exactly that order. Child lists go through typed lists and each
 * child's CREATOR. The outer class only holds the codes and the ValueBean and is not parcelled
 * itself.
 */
package com.lorrera.user.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The Operation, Request_Type and Result codes are plain bean properties, so only the object
 * returned by getValue can be put in a Parcel.
 */
public class Ke224cVideoPlanInfo {

    private int Operation;
    private int Request_Type;
    private int Result;
    /**
     * Stays null until setValue is called, so callers of getValue must handle null.
     */
    private ValueBean Value;

    public int getOperation() {
        return Operation;
    }

    public void setOperation(int Operation) {
        this.Operation = Operation;
    }

    public int getRequest_Type() {
        return Request_Type;
    }

    public void setRequest_Type(int Request_Type) {
        this.Request_Type = Request_Type;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean Value) {
        this.Value = Value;
    }

    /**
     * Parcel layout is channel as an int, then plan with its class name, then the swtich typed
     * list. For example, channel 2 with a null plan and an empty list writes the int 2, a null
     * marker and a count of 0, and reads back as channel 2, plan null and an empty list.
     */
    public static class ValueBean implements Parcelable {

        private int channel;
        private PlanBean plan;
        /**
         * Holds one entry per stream; the field name is kept as written because the getter, setter
         * and parcel code all use it.
         */
        private List<SwtichBean> swtich;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public PlanBean getPlan() {
            return plan;
        }

        public void setPlan(PlanBean plan) {
            this.plan = plan;
        }

        public List<SwtichBean> getSwtich() {
            return swtich;
        }

        public void setSwtich(List<SwtichBean> swtich) {
            this.swtich = swtich;
        }

        /**
         * Parcel layout is packet_type, packet_time, packet_length, pre_record, then week_sect.
         * This differs from the declaration order, so the writer and the constructor must be
         * changed together.
         */
        public static class PlanBean implements Parcelable {

            private int packet_length;
            private int packet_time;
            private int packet_type;
            private int pre_record;
            /**
             * Holds one entry per week section, each carrying its own schedule list. A null list
             * survives the parcel round trip as null.
             */
            private List<WeekSectBean> week_sect;

            public int getPacket_length() {
                return packet_length;
            }

            public void setPacket_length(int packet_length) {
                this.packet_length = packet_length;
            }

            public int getPacket_time() {
                return packet_time;
            }

            public void setPacket_time(int packet_time) {
                this.packet_time = packet_time;
            }

            public int getPacket_type() {
                return packet_type;
            }

            public void setPacket_type(int packet_type) {
                this.packet_type = packet_type;
            }

            public int getPre_record() {
                return pre_record;
            }

            public void setPre_record(int pre_record) {
                this.pre_record = pre_record;
            }

            public List<WeekSectBean> getWeek_sect() {
                return week_sect;
            }

            public void setWeek_sect(List<WeekSectBean> week_sect) {
                this.week_sect = week_sect;
            }

            /**
             * Pairs a week value with the list of time slots for that week. It is parcelled as the
             * int followed by the typed schedule list.
             */
            public static class WeekSectBean implements Parcelable {

                private int week;
                private List<ScheduleBean> schedule;

                public int getWeek() {
                    return week;
                }

                public void setWeek(int week) {
                    this.week = week;
                }

                public List<ScheduleBean> getSchedule() {
                    return schedule;
                }

                public void setSchedule(List<ScheduleBean> schedule) {
                    this.schedule = schedule;
                }

                /**
                 * Holds one time slot: start_time and end_time plus four enable flags
                 * (ena_general, ena_motion, ena_inputalarm, ena_analyalarm). It is parcelled as
                 * six ints in a fixed order.
                 */
                public static class ScheduleBean implements Parcelable {

                    private int ena_analyalarm;
                    private int ena_general;
                    private int ena_inputalarm;
                    private int ena_motion;
                    private int end_time;
                    private int start_time;

                    public int getEna_analyalarm() {
                        return ena_analyalarm;
                    }

                    public void setEna_analyalarm(int ena_analyalarm) {
                        this.ena_analyalarm = ena_analyalarm;
                    }

                    public int getEna_general() {
                        return ena_general;
                    }

                    public void setEna_general(int ena_general) {
                        this.ena_general = ena_general;
                    }

                    public int getEna_inputalarm() {
                        return ena_inputalarm;
                    }

                    public void setEna_inputalarm(int ena_inputalarm) {
                        this.ena_inputalarm = ena_inputalarm;
                    }

                    public int getEna_motion() {
                        return ena_motion;
                    }

                    public void setEna_motion(int ena_motion) {
                        this.ena_motion = ena_motion;
                    }

                    public int getEnd_time() {
                        return end_time;
                    }

                    public void setEnd_time(int end_time) {
                        this.end_time = end_time;
                    }

                    public int getStart_time() {
                        return start_time;
                    }

                    public void setStart_time(int start_time) {
                        this.start_time = start_time;
                    }

                    @Override
                    public int describeContents() {
                        // Returning 0 declares that the parcel holds no file descriptors; every
                        // other type in this tree does the same.
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        // All six values are ints, so swapping two writes without swapping the
                        // matching reads gives no error and just puts values in the wrong fields.
                        // For example, start_time 3600 written before end_time 7200 must be read
                        // back in that same order.
                        dest.writeInt(this.ena_general);
                        dest.writeInt(this.ena_motion);
                        dest.writeInt(this.ena_inputalarm);
                        dest.writeInt(this.ena_analyalarm);
                        dest.writeInt(this.start_time);
                        dest.writeInt(this.end_time);
                    }

                    public ScheduleBean() {
                    }

                    /**
                     * Reached only through CREATOR, and it must read the ints in the same order
                     * writeToParcel wrote them.
                     */
                    protected ScheduleBean(Parcel in) {
                        this.ena_general = in.readInt();
                        this.ena_motion = in.readInt();
                        this.ena_inputalarm = in.readInt();
                        this.ena_analyalarm = in.readInt();
                        this.start_time = in.readInt();
                        this.end_time = in.readInt();
                    }

                    /**
                     * Parcelable needs this public static field named CREATOR.
                     * Parcel.createTypedArrayList uses it to rebuild each ScheduleBean in a week's
                     * list.
                     */
                    public static final Creator<ScheduleBean> CREATOR = new Creator<ScheduleBean>() {
                        @Override
                        public ScheduleBean createFromParcel(Parcel source) {
                            return new ScheduleBean(source);
                        }

                        @Override
                        public ScheduleBean[] newArray(int size) {
                            return new ScheduleBean[size];
                        }
                    };
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.week);
                    // writeTypedList writes the element count and then each element, with no class
                    // names, so the reader must supply ScheduleBean.CREATOR. A null list is
                    // written as a count of -1.
                    dest.writeTypedList(this.schedule);
                }

                public WeekSectBean() {
                }

                protected WeekSectBean(Parcel in) {
                    this.week = in.readInt();
                    // createTypedArrayList returns null when -1 was written and an empty list when
                    // 0 was written, so null and empty stay distinct after a round trip.
                    this.schedule = in.createTypedArrayList(ScheduleBean.CREATOR);
                }

                public static final Creator<WeekSectBean> CREATOR = new Creator<WeekSectBean>() {
                    @Override
                    public WeekSectBean createFromParcel(Parcel source) {
                        return new WeekSectBean(source);
                    }

                    @Override
                    public WeekSectBean[] newArray(int size) {
                        return new WeekSectBean[size];
                    }
                };
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.packet_type);
                dest.writeInt(this.packet_time);
                dest.writeInt(this.packet_length);
                dest.writeInt(this.pre_record);
                // Written last, after the four ints, so the constructor has to read the four ints
                // first.
                dest.writeTypedList(this.week_sect);
            }

            public PlanBean() {
            }

            protected PlanBean(Parcel in) {
                this.packet_type = in.readInt();
                this.packet_time = in.readInt();
                this.packet_length = in.readInt();
                this.pre_record = in.readInt();
                // Each week entry is rebuilt through WeekSectBean.CREATOR, which in turn rebuilds
                // its schedule list.
                this.week_sect = in.createTypedArrayList(WeekSectBean.CREATOR);
            }

            public static final Creator<PlanBean> CREATOR = new Creator<PlanBean>() {
                @Override
                public PlanBean createFromParcel(Parcel source) {
                    return new PlanBean(source);
                }

                @Override
                public PlanBean[] newArray(int size) {
                    return new PlanBean[size];
                }
            };
        }

        /**
         * Pairs a stream value with its record_state. It is parcelled as two ints.
         */
        public static class SwtichBean implements Parcelable {

            private int stream;
            private int record_state;

            public int getRecord_state() {
                return record_state;
            }

            public void setRecord_state(int record_state) {
                this.record_state = record_state;
            }

            public int getStream() {
                return stream;
            }

            public void setStream(int stream) {
                this.stream = stream;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes stream first and record_state second. For example, stream 1 with
                // record_state 0 writes 1 then 0, and the constructor reads them back into the
                // same fields.
                dest.writeInt(this.stream);
                dest.writeInt(this.record_state);
            }

            public SwtichBean() {
            }

            protected SwtichBean(Parcel in) {
                this.stream = in.readInt();
                this.record_state = in.readInt();
            }

            public static final Creator<SwtichBean> CREATOR = new Creator<SwtichBean>() {
                @Override
                public SwtichBean createFromParcel(Parcel source) {
                    return new SwtichBean(source);
                }

                @Override
                public SwtichBean[] newArray(int size) {
                    return new SwtichBean[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.channel);
            // writeParcelable writes the class name before the object's own fields, or a null
            // marker when plan is null.
            dest.writeParcelable(this.plan, flags);
            dest.writeTypedList(this.swtich);
        }

        public ValueBean() {
        }

        protected ValueBean(Parcel in) {
            this.channel = in.readInt();
            // Passing PlanBean's class loader lets the class name written by writeParcelable be
            // resolved to the app's class; without it the lookup may fail for app classes.
            this.plan = in.readParcelable(PlanBean.class.getClassLoader());
            // Reads with SwtichBean.CREATOR, matching the writeTypedList call in writeToParcel.
            this.swtich = in.createTypedArrayList(SwtichBean.CREATOR);
        }

        /**
         * Lets a ValueBean be read back from a Parcel, for example from an Intent extra or through
         * readParcelable.
         */
        public static final Creator<ValueBean> CREATOR = new Creator<ValueBean>() {
            @Override
            public ValueBean createFromParcel(Parcel source) {
                return new ValueBean(source);
            }

            @Override
            public ValueBean[] newArray(int size) {
                return new ValueBean[size];
            }
        };
    }
}
