/*
 * Builds one text that describes the report tables. Each line holds a table name, a colon and a
 * number, then space-separated name:type pairs, and ends with CRLF. toString joins the public line
 * first, then the crash, share, SNS and ad lines in a fixed order. Only the public table name is
 * exposed as a constant. The field types used are binary, string, byte, short and int.
 */
package com.drarivik.common.report;

public class ReportSchema {
	
	/**
	 * The public schema line starts with this name, so changing it also changes the first line of
	 * toString.
	 */
	public static final String PUBLIC_TABLE = "dp_public";
	
	// 公共信息
	private String PUBLIC_SCHEMA = PUBLIC_TABLE + ":" + 2
			+ " uuid:binary userid:string sdktype:byte sdkver:string appid:string pkname:string "
			+ "appname:string vercode:string vername:string aid:string\r\n";

	// crash信息
	private String CRASH_SCHEMA = "dp_crash_public:" + 129 + " crash:string get_dump_key:string activetime:int mcc:short\r\n";

	// 界面分享
	private String SHARE_ACTIVE_SCHEMA = "dp_share_active:" + 104
			+ " activetime:int imei:binary imsi:binary mcc:short mnc:byte cl:string root:byte"
			+ " brand:string model:string osversion:string resolution:string pid:short net:byte duration:int active:byte itime:int\r\n";
	/**
	 * The share and SNS pages each get an active line with device and session fields and a main
	 * line with per-action fields. The SNS active line adds a trailing remark field.
	 */
	private String SHARE_MAIN_SCHEMA = "dp_share_main:" + 124
			+ " area:short viewtype:byte action:byte auto:byte share:string game_model:string"
			+ " remark:string net:byte mcc:short activetime:int\r\n";

	// 界面SNS
	private String SNS_ACTIVE_SCHEMA = "dp_sns_active:" + 107
			+ " activetime:int imei:binary imsi:binary mcc:short mnc:byte cl:string root:byte"
			+ " brand:string model:string osversion:string resolution:string pid:short net:byte duration:int active:byte itime:int remark:string\r\n";
	/**
	 * Unlike the share main line, action here is a short, and an fnum byte takes the place of the
	 * share string.
	 */
	private String SNS_MAIN_SCHEMA = "dp_sns_main:" + 123
			+ " area:short viewtype:byte action:short fnum:byte auto:byte game_model:string"
			+ " remark:string net:byte mcc:short activetime:int\r\n";

	// 广告任务开始
	private String AD_ACTIVE_SCHEMA = "dp_ad_active:" + 117
			+ " activetime:int active:byte imei:binary imsi:binary mcc:short mnc:short cl:string root:byte rt:byte"
			+ " brand:string model:string osversion:string resolution:string net:byte pid:short itime:int duration:int\r\n";

	// 请求广告
	private String AD_REQUEST_SCHEMA = "dp_ad_request:" + 132
			+ " activetime:int rt:byte cl:string osversion:string mcc:short mnc:short resolution:string net:byte so:byte"
			+ " result:byte adsource:string adtype:byte adsize:string errorlog:string brand:string model:string timelag:short\r\n";

	// 显示广告
	private String AD_SHOW_SCHEMA = "dp_ad_show:" + 121
			+ " activetime:int rt:byte cl:string osversion:string mcc:short mnc:short resolution:string net:byte so:byte"
			+ " adshow:byte adsource:string adtype:byte adsize:string\r\n";

	// 查看广告详细
	private String AD_CLICK_SCHEMA = "dp_ad_click:" + 118
			+ " activetime:int rt:byte cl:string osversion:string mcc:short mnc:short resolution:string net:byte so:byte"
			+ " adsource:string adtype:byte adsize:string click:byte\r\n";

	//获取profile 
	private String AD_PROFILE_SCHEMA = "dp_ad_profile:" + 127 
			+ " activetime:int rt:byte cl:string osversion:string mcc:short mnc:short net:byte"
			+ " getprofile:byte errorlog:string timelag:short\r\n";
	
	//获取sdk信息
	private String AD_GETSDK_SCHEMA = "dp_ad_getsdk:" + 128 
			+ " activetime:int rt:byte cl:string osversion:string mcc:short mnc:short net:byte"
			+ " adsource:string adsver:string result:byte errorlog:string timelag:short\r\n";
	
	/**
	 * The append order sets the line order, and each piece ends with its own CRLF, so a new schema
	 * field must be appended here or it will not appear in the output.
	 */
	@Override
	public String toString() {
		return new StringBuffer(PUBLIC_SCHEMA).append(CRASH_SCHEMA)
				.append(SHARE_ACTIVE_SCHEMA).append(SHARE_MAIN_SCHEMA)
				.append(SNS_ACTIVE_SCHEMA).append(SNS_MAIN_SCHEMA)
				.append(AD_ACTIVE_SCHEMA).append(AD_REQUEST_SCHEMA)
				.append(AD_SHOW_SCHEMA).append(AD_CLICK_SCHEMA)
				.append(AD_PROFILE_SCHEMA).append(AD_GETSDK_SCHEMA)
				.toString();
	}

}
