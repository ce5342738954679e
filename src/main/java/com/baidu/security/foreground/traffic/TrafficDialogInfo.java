/*
 * Holds the texts of a traffic dialog as five strings (title, message, confirm text, cancel text
 * and a tip), each stored through a plain setter with no checks, so every one stays null until
 * set.
 */
package com.baidu.security.foreground.traffic;

public class TrafficDialogInfo {
	private String title;
	private String message;
	private String confirmText;
	private String cancelText;
	private String tip;

	/**
	 * 获得对话框标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置对话框标题
	 */
	public void setTitle(String title) {
		// Stores the reference as given; null and empty strings are accepted.
		this.title = title;
	}

	/**
	 * 获得对话框消息
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 设置对话框消息
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 获得确认文本
	 */
	public String getConfirmText() {
		return confirmText;
	}

	/**
	 * 设置确认文本
	 */
	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}

	/**
	 * 获得取消文本
	 */
	public String getCancelText() {
		return cancelText;
	}

	/**
	 * 设置取消文本
	 */
	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	/**
	 * 设置附加信息
	 */
	public void setTip(String tip) {
		// Same as the other setters: the value is kept without trimming or validation.
		this.tip = tip;
	}
}
