package com.baidu.security.privacy.permission;

/**
 * Declaration order sets the ordinals; the first eight follow PermissionStrings' action order.
 */
public enum PermissionType {

	/**
	 * 拨号权限
	 */
	CALL_PERM,

	/**
	 * 短信权限
	 */
	SMS_PERM,

	/**
	 * 通话记录权限
	 */
	CALL_REC_PERM,

	/**
	 * 短信记录权限
	 */
	SMS_REC_PERM,

	/**
	 * 联系人权限
	 */
	CONTACTS_PERM,

	/**
	 * 位置权限
	 */
	LOCATION_PERM,

	/**
	 * IMEI权限
	 */
	IMEI_PERM,

	/**
	 * 本机号码权限
	 */
	NUMBER_PERM,
	
	/**
	 * 所有权限
	 */
	ALL_PERM,
	
}
