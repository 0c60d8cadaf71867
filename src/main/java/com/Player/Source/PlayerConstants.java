/*
 * Named integer codes grouped by prefix. Each value equals its numeric suffix, negated for the ERR
 * names, so STATE_ERR_11 is -11.
 */
package com.Player.Source;

/**
 * Every field is a static final int compile-time constant, so its value is copied into each class
 * that uses it, and changing one needs those classes rebuilt.
 */
public class PlayerConstants
{
	/**
	 * Groups reuse the same numbers: STATE_1, OPTION_1, MODE_1, KIND_1, LEVEL_1, TYPE_1, FLAG_1
	 * and RESULT_1 are all 1. A bare int can therefore only be matched against the group it came
	 * from.
	 */
	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	/**
	 * Mp4FileSource writes these literal values 2 and 3 to its status field, in clearBuffer and
	 * release and in isChannelEnabled.
	 */
	public static final int STATE_2 = 2;
	public static final int STATE_3 = 3;
	public static final int STATE_4 = 4;
	public static final int STATE_5 = 5;
	public static final int STATE_6 = 6;
	public static final int STATE_7 = 7;
	/**
	 * The negative STATE_ERR codes run without gaps from -1 to -17. STATE_ERR_1 has the same value
	 * as RESULT_ERR_1 and as the -1 that Mp4FileSource.getInvalidValue returns.
	 */
	public static final int STATE_ERR_1 = -1;
	public static final int STATE_ERR_2 = -2;
	public static final int STATE_ERR_3 = -3;
	public static final int STATE_ERR_4 = -4;
	public static final int STATE_ERR_5 = -5;
	public static final int STATE_ERR_6 = -6;
	public static final int STATE_ERR_7 = -7;
	public static final int STATE_ERR_8 = -8;
	public static final int STATE_ERR_9 = -9;
	public static final int STATE_ERR_10 = -10;
	/**
	 * Mp4FileSource.getBufferSize returns its status unchanged whenever the status equals -11,
	 * this constant's value.
	 */
	public static final int STATE_ERR_11 = -11;
	public static final int STATE_ERR_12 = -12;
	public static final int STATE_ERR_13 = -13;
	public static final int STATE_ERR_14 = -14;
	public static final int STATE_ERR_15 = -15;
	public static final int STATE_ERR_16 = -16;
	public static final int STATE_ERR_17 = -17;
	/**
	 * OPTION codes span 1 to 15 with no gaps.
	 */
	public static final int OPTION_1 = 1;
	public static final int OPTION_2 = 2;
	public static final int OPTION_3 = 3;
	public static final int OPTION_4 = 4;
	public static final int OPTION_5 = 5;
	public static final int OPTION_6 = 6;
	public static final int OPTION_7 = 7;
	public static final int OPTION_8 = 8;
	public static final int OPTION_9 = 9;
	public static final int OPTION_10 = 10;
	public static final int OPTION_11 = 11;
	public static final int OPTION_12 = 12;
	public static final int OPTION_13 = 13;
	public static final int OPTION_14 = 14;
	public static final int OPTION_15 = 15;
	/**
	 * Numbering jumps here, so values from -18 to -100 and from 8 to 102 have no name.
	 */
	public static final int STATE_ERR_101 = -101;
	public static final int STATE_ERR_102 = -102;
	public static final int STATE_103 = 103;
	/**
	 * Mp4FileSource starts its status field at this same value, 104, written as a literal.
	 */
	public static final int STATE_104 = 104;
	public static final int STATE_105 = 105;
	public static final int STATE_106 = 106;
	public static final int STATE_107 = 107;
	public static final int STATE_108 = 108;
	public static final int STATE_109 = 109;
	public static final int STATE_110 = 110;
	public static final int STATE_111 = 111;
	public static final int STATE_112 = 112;
	public static final int STATE_113 = 113;
	public static final int STATE_114 = 114;
	public static final int STATE_115 = 115;
	public static final int STATE_116 = 116;
	public static final int STATE_117 = 117;
	public static final int STATE_118 = 118;
	public static final int STATE_119 = 119;
	public static final int STATE_120 = 120;
	public static final int STATE_121 = 121;
	public static final int STATE_122 = 122;
	public static final int STATE_123 = 123;
	public static final int STATE_124 = 124;
	public static final int STATE_125 = 125;
	public static final int STATE_126 = 126;
	public static final int STATE_127 = 127;
	public static final int STATE_128 = 128;
	public static final int STATE_129 = 129;
	/**
	 * Mp4FileSource's mode field defaults to 1, the value of MODE_1.
	 */
	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;
	public static final int MODE_3 = 3;
	public static final int MODE_4 = 4;
	/**
	 * CMD codes start at 60, not 1, and run to 65.
	 */
	public static final int CMD_60 = 60;
	public static final int CMD_61 = 61;
	public static final int CMD_62 = 62;
	public static final int CMD_63 = 63;
	public static final int CMD_64 = 64;
	public static final int CMD_65 = 65;
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	public static final int KIND_3 = 3;
	public static final int KIND_4 = 4;
	/**
	 * LEVEL and TYPE each hold 1 to 3.
	 */
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	/**
	 * FLAG codes span 1 to 6.
	 */
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_3 = 3;
	public static final int FLAG_4 = 4;
	public static final int FLAG_5 = 5;
	public static final int FLAG_6 = 6;
	/**
	 * The positive RESULT codes 1 to 6 sit beside the negative RESULT_ERR codes -1 to -9.
	 */
	public static final int RESULT_1 = 1;
	public static final int RESULT_2 = 2;
	public static final int RESULT_3 = 3;
	public static final int RESULT_4 = 4;
	public static final int RESULT_5 = 5;
	public static final int RESULT_6 = 6;
	public static final int RESULT_ERR_1 = -1;
	public static final int RESULT_ERR_2 = -2;
	public static final int RESULT_ERR_3 = -3;
	public static final int RESULT_ERR_4 = -4;
	public static final int RESULT_ERR_5 = -5;
	public static final int RESULT_ERR_6 = -6;
	public static final int RESULT_ERR_7 = -7;
	public static final int RESULT_ERR_8 = -8;
	public static final int RESULT_ERR_9 = -9;
	/**
	 * The only RESULT_ERR value outside the contiguous -1 to -9 run.
	 */
	public static final int RESULT_ERR_65535 = -65535;
}
