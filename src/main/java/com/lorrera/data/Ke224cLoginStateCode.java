/*
 * Turns a numeric login or monitoring state code into a user-facing message taken from the app's
 * string resources. The int constants define the codes that the switch in GetDes matches: 0 for
 * success, and 1 to 15 and 101 to 129 for error states. GetDes starts from one fallback string and
 * overwrites it only for codes that have their own resource, so many listed codes share the
 * fallback text.
 */
package com.lorrera.data;

import android.content.Context;

import com.lorrera.cctv.lite.R;

public class Ke224cLoginStateCode {

	/**
	 * Needs a non-null Context, since the fallback string is looked up through ctx before the
	 * switch runs. Each case that sets temp reads exactly one resource, and cases that only break
	 * keep the fallback. Example: state 2 yields the CONNECT_FAIL string, state 3 yields the
	 * fallback, and an unlisted value such as 130 or -1 reaches default and also yields the
	 * fallback.
	 */
	public static String GetDes(int state, Context ctx) {
		// Fallback text, returned for every code that does not overwrite temp below, including
		// unknown codes.
		String temp = ctx.getString(R.string.note_ke224cslogin_again);
		switch (state) {
			// An empty case like this gives the same result as leaving the case out: the fallback
			// string. To give it its own text, assign temp before the break.
			case NPC_D_MPI_MON_ERROR_SYS_ERROR:
				break;
			case NPC_D_MPI_MON_ERROR_CONNECT_FAIL:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_CONNECT_FAIL);
				break;
			case NPC_D_MPI_MON_ERROR_DBACCESS_FAIL:
				break;
			case NPC_D_MPI_MON_ERROR_ALLOC_RES_FAIL:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_ALLOC_RES_FAIL);
				break;
			case NPC_D_MPI_MON_ERROR_INNER_OP_FAIL:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_INNER_OP_FAIL);
				break;
			case NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
				break;
			case NPC_D_MPI_MON_ERROR_EXEC_ORDER_RET_FAIL:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_EXEC_ORDER_RET_FAIL);
				break;
			case NPC_D_MPI_MON_ERROR_FILE_NONENTITY:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_FILE_NONENTITY);
				break;
			case NPC_D_MPI_MON_ERROR_OTHER_FAIL:
				break;
			case NPC_D_MPI_MON_ERROR_NET_ERROR:
				break;
			// Codes 101, 102 and 103 have separate names and separate string resources even though
			// two names differ only by an underscore, so each one needs its own entry.
			case NPC_D_MPI_MON_ERROR_USERID_ERROR:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_USERID_ERROR);
				break;
			case NPC_D_MPI_MON_ERROR_USERPWD_ERROR:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_USERPWD_ERROR);
				break;
			case NPC_D_MPI_MON_ERROR_USER_PWD_ERROR:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_USER_PWD_ERROR);
				break;
			case NPC_D_MPI_MON_ERROR_CONNECTING:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_CONNECTING);
				break;
			case NPC_D_MPI_MON_ERROR_CONNECTED:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_CONNECTED);
				break;
			case NPC_D_MPI_MON_ERROR_PLAY_FAIL:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_PLAY_FAIL);
				break;
			case NPC_D_MPI_MON_ERROR_REDIRECT:
				break;
			case NPC_D_MPI_MON_ERROR_PARAM_ERROR:
				break;
			case NPC_D_MPI_MON_ERROR_ERROR_FUNCID:
				break;
			case NPC_D_MPI_MON_ERROR_MSG_PAST_TIME:
				break;
			case NPC_D_MPI_MON_ERROR_SYS_NO_GRANT:
				break;
			case NPC_D_MPI_MON_ERROR_NO_CONNECT_CAMERA:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_NO_CONNECT_CAMERA);
				break;
			case NPC_D_MPI_MON_ERROR_PLAYING:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_PLAYING);
				break;
			case NPC_D_MPI_MON_ERROR_NO_PLAY:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_NO_PLAY);
				break;
			case NPC_D_MPI_MON_ERROR_NONSUP_VENDOR:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_NONSUP_VENDOR);
				break;
			case NPC_D_MPI_MON_ERROR_REJECT_ACCESS:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS);
				break;
			case NPC_D_MPI_MON_ERROR_CAMERA_OFFLINE:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_CAMERA_OFFLINE);
				break;
			case NPC_D_MPI_MON_ERROR_ACCOUNT_LOGINED:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_ACCOUNT_LOGINED);
				break;
			case NPC_D_MPI_MON_ERROR_ACCOUNT_NO_ACTIVE:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_ACCOUNT_NO_ACTIVE);
				break;
			case NPC_D_MPI_MON_ERROR_ACCOUNT_HAVE_EXPIRED:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_ACCOUNT_HAVE_EXPIRED);
				break;
			case NPC_D_MPI_MON_ERROR_ACCOUNT_DEBT_STOP:
				temp = ctx.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_ACCOUNT_DEBT_STOP);
				break;
			case NPC_D_MPI_MON_ERROR_USER_EXIST:
				break;
			case NPC_D_MPI_MON_ERROR_NOT_ALLOW_REG_NOPERM:
				break;
			case NPC_D_MPI_MON_ERROR_NOT_ALLOW_REG_ATBLACK:
				break;
			case NPC_D_MPI_MON_ERROR_SECCODE_HAVE_EXPIRED:
				break;
			case NPC_D_MPI_MON_ERROR_SECCODE_ERROR:
				break;
			case NPC_D_MPI_MON_ERROR_ACCOUNT_EXIST:
				break;
			case NPC_D_MPI_MON_ERROR_NO_IDLE_STREAMSERVER:
				break;
			case NPC_D_MPI_MON_ERROR_USER_NO_LOGIN:
				break;
			case NPC_D_MPI_MON_ERROR_ACCOUNT_LEN_ERROR:
				break;
			case NPC_D_MPI_MON_ERROR_EMP_ACC_USERID_NOT_EXIST:
				break;

			// These three codes share one empty body through fall-through, so all three return the
			// fallback string.
			case NPC_D_MPI_MON_ERROR_IPADDR_BAN_LOGIN:
			case NPC_D_MPI_MON_ERROR_CLIENTID_NOT_ALLOW_LOGIN:
			case NPC_D_MPI_MON_ERROR_TIMESECT_NOT_ALLOW_CAMERA:
				break;

			// Success code 0 has its own text. It is listed after the error codes, but the order
			// of switch cases does not affect which one matches.
			case LOGIN_OK:
				temp = ctx.getString(R.string.ke224csLOGIN_OK);
				break;
			// Any value that is not one of the constants below, whether negative or out of range,
			// keeps the fallback.
			default:
				break;
		}
		return temp;
	}

	/**
	 * The case labels above need these to be compile-time constants with distinct values; giving
	 * two names the same number would stop the switch from compiling.
	 */
	public static final int LOGIN_OK = 0;
	/**
	 * Codes 1 to 15 form the first block. The numbering then jumps to 101, so values 16 to 100
	 * fall to default.
	 */
	public static final int NPC_D_MPI_MON_ERROR_SYS_ERROR = 1;
	public static final int NPC_D_MPI_MON_ERROR_CONNECT_FAIL = 2;
	public static final int NPC_D_MPI_MON_ERROR_DBACCESS_FAIL = 3;
	public static final int NPC_D_MPI_MON_ERROR_ALLOC_RES_FAIL = 4;
	public static final int NPC_D_MPI_MON_ERROR_INNER_OP_FAIL = 5;
	public static final int NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL = 6;
	public static final int NPC_D_MPI_MON_ERROR_EXEC_ORDER_RET_FAIL = 7;
	public static final int NPC_D_MPI_MON_ERROR_FILE_NONENTITY = 8;
	public static final int NPC_D_MPI_MON_ERROR_OTHER_FAIL = 9;
	public static final int NPC_D_MPI_MON_ERROR_NET_ERROR = 10;
	public static final int NPC_D_MPI_MON_ERROR_REDIRECT = 11;
	public static final int NPC_D_MPI_MON_ERROR_PARAM_ERROR = 12;
	public static final int NPC_D_MPI_MON_ERROR_ERROR_FUNCID = 13;
	public static final int NPC_D_MPI_MON_ERROR_MSG_PAST_TIME = 14;
	public static final int NPC_D_MPI_MON_ERROR_SYS_NO_GRANT = 15;
	/**
	 * The second block runs without gaps from 101 to 129, including the three commented codes at
	 * the end.
	 */
	public static final int NPC_D_MPI_MON_ERROR_USERID_ERROR = 101;
	public static final int NPC_D_MPI_MON_ERROR_USERPWD_ERROR = 102;
	public static final int NPC_D_MPI_MON_ERROR_USER_PWD_ERROR = 103;
	public static final int NPC_D_MPI_MON_ERROR_CONNECTING = 104;
	public static final int NPC_D_MPI_MON_ERROR_CONNECTED = 105;
	public static final int NPC_D_MPI_MON_ERROR_PLAY_FAIL = 106;
	public static final int NPC_D_MPI_MON_ERROR_NO_CONNECT_CAMERA = 107;
	public static final int NPC_D_MPI_MON_ERROR_PLAYING = 108;
	public static final int NPC_D_MPI_MON_ERROR_NO_PLAY = 109;
	public static final int NPC_D_MPI_MON_ERROR_NONSUP_VENDOR = 110;
	public static final int NPC_D_MPI_MON_ERROR_REJECT_ACCESS = 111;
	public static final int NPC_D_MPI_MON_ERROR_CAMERA_OFFLINE = 112;
	public static final int NPC_D_MPI_MON_ERROR_ACCOUNT_LOGINED = 113;
	public static final int NPC_D_MPI_MON_ERROR_ACCOUNT_HAVE_EXPIRED = 114;
	public static final int NPC_D_MPI_MON_ERROR_ACCOUNT_NO_ACTIVE = 115;
	public static final int NPC_D_MPI_MON_ERROR_ACCOUNT_DEBT_STOP = 116;
	public static final int NPC_D_MPI_MON_ERROR_USER_EXIST = 117;
	public static final int NPC_D_MPI_MON_ERROR_NOT_ALLOW_REG_NOPERM = 118;
	public static final int NPC_D_MPI_MON_ERROR_NOT_ALLOW_REG_ATBLACK = 119;
	public static final int NPC_D_MPI_MON_ERROR_SECCODE_HAVE_EXPIRED = 120;
	public static final int NPC_D_MPI_MON_ERROR_SECCODE_ERROR = 121;
	public static final int NPC_D_MPI_MON_ERROR_ACCOUNT_EXIST = 122;
	public static final int NPC_D_MPI_MON_ERROR_NO_IDLE_STREAMSERVER = 123;
	public static final int NPC_D_MPI_MON_ERROR_USER_NO_LOGIN = 124;
	public static final int NPC_D_MPI_MON_ERROR_ACCOUNT_LEN_ERROR = 125;
	public static final int NPC_D_MPI_MON_ERROR_EMP_ACC_USERID_NOT_EXIST = 126;
	
	public static final int NPC_D_MPI_MON_ERROR_IPADDR_BAN_LOGIN = 127;//禁止登陆IP地址
	public static final int NPC_D_MPI_MON_ERROR_CLIENTID_NOT_ALLOW_LOGIN = 128;//要求用户禁止登陆
	public static final int NPC_D_MPI_MON_ERROR_TIMESECT_NOT_ALLOW_CAMERA = 129;//该用户当前时间段禁止访问摄像机
}
