/*
 * Holds one channel's audio and video encoding settings as public mutable fields, in two groups
 * prefixed M_ and S_ that carry the same kinds of values. Callers create it with the no-argument
 * constructor and assign the fields directly. The class itself only adds a readable dump through
 * toString and can go through Java serialization.
 */
package com.lorrera.data;

import java.io.Serializable;
import java.util.Arrays;

public class Ke224cDevCodeInfo implements Serializable {
	public int Channel;
	public int Chan_Num;

	public boolean M_Audio_Enable;
	public int M_Video_CodecId;
	/**
	 * Both resolution lists start as null and nothing here allocates them, so a caller must assign
	 * an array before indexing it.
	 */
	public int M_Resolution_List[];
	public int M_Video_BitRateControl;
	public int M_Video_BitRate;
	public int M_Video_FrameRate;
	public int M_Video_GOP;
	public int M_Video_Quality;
	public int M_Video_Resolution;
	public int M_Audio_CodecId;
	public int M_Audio_BitRate;
	public int M_Audio_SampleRate;

	public boolean S_Audio_Enable;
	public int S_Video_CodecId;
	public int S_Resolution_List[];
	public int S_Video_BitRateControl;
	public int S_Video_BitRate;
	public int S_Video_FrameRate;
	public int S_Video_GOP;
	public int S_Video_Quality;
	public int S_Audio_CodecId;
	public int S_Audio_BitRate;
	public int S_Audio_SampleRate;
	public int S_Video_Resolution;

	public Ke224cDevCodeInfo() {
	}

	@Override
	public String toString() {
		// Arrays.toString prints each list's contents, or the text null for an unassigned list, so
		// this does not throw on a fresh instance. The label reads DevCodeInfo rather than the
		// class name.
		return "DevCodeInfo [Channel=" + Channel + ", Chan_Num=" + Chan_Num
			+ ", M_Audio_Enable=" + M_Audio_Enable + ", M_Video_CodecId="
			+ M_Video_CodecId + ", M_Resolution_List="
			+ Arrays.toString(M_Resolution_List)
			+ ", M_Video_BitRateControl=" + M_Video_BitRateControl
			+ ", M_Video_BitRate=" + M_Video_BitRate
			+ ", M_Video_FrameRate=" + M_Video_FrameRate
			+ ", M_Video_GOP=" + M_Video_GOP + ", M_Video_Quality="
			+ M_Video_Quality + ", M_Video_Resolution="
			+ M_Video_Resolution + ", M_Audio_CodecId="
			+ M_Audio_CodecId + ", M_Audio_BitRate=" + M_Audio_BitRate
			+ ", M_Audio_SampleRate=" + M_Audio_SampleRate
			+ ", S_Audio_Enable=" + S_Audio_Enable
			+ ", S_Video_CodecId=" + S_Video_CodecId
			+ ", S_Resolution_List=" + Arrays.toString(S_Resolution_List)
			+ ", S_Video_BitRateControl=" + S_Video_BitRateControl
			+ ", S_Video_BitRate=" + S_Video_BitRate
			+ ", S_Video_FrameRate=" + S_Video_FrameRate
			+ ", S_Video_GOP=" + S_Video_GOP + ", S_Video_Quality="
			+ S_Video_Quality + ", S_Audio_CodecId="
			+ S_Audio_CodecId + ", S_Audio_BitRate=" + S_Audio_BitRate
			+ ", S_Audio_SampleRate=" + S_Audio_SampleRate
			+ ", S_Video_Resolution=" + S_Video_Resolution + "]";
	}
}
