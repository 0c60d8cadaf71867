/*
 * Plain holder filled from the reply data. Each list in Value holds one entry per channel and is
 * read by channel index.
 */
package com.lorrera.user.data;

import java.util.List;

/**
 * Device reply to the ability-level operation (109): per channel, which talk modes and which
 * light control the device has (1 = has it). Field names are the keys in the device data.
 */
public class Ke224cDevAbilityLevel {
	/**
	 * Fields keep their defaults (0 and null) until filled, so callers check Value and each list
	 * before indexing.
	 */
	public int Result;
	public ValueBean Value;

	public int getResult() {
		return Result;
	}

	public ValueBean getValue() {
		return Value;
	}

	public static class ValueBean {
		public List<Integer> Talk_Local;
		public List<Integer> Talk_Radio;
		public List<Integer> Talk_Front_End;
		public List<Integer> Light_Conf;

		public List<Integer> getTalk_Local() {
			return Talk_Local;
		}

		public List<Integer> getTalk_Radio() {
			return Talk_Radio;
		}

		public List<Integer> getTalk_Front_End() {
			return Talk_Front_End;
		}

		public List<Integer> getLight_Conf() {
			return Light_Conf;
		}
	}
}
