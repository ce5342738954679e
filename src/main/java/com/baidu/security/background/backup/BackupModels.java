/*
 * Groups plain data holders for backed-up messages, contact fields, notes, call log entries and
 * raw bytes, each with public fields and no checks. Because the nested classes are not static,
 * every instance needs an enclosing BackupModels instance.
 */
package com.baidu.security.background.backup;

/**
 * 用于备份和还原的模型类
 */
public class BackupModels {
	
	public class SmsRecord {
		public int smsId;
		
		public String sender;

		public String body;
	}
	
	public class PhoneField {
		public String phone;
	}
	
	public class AddressField {
		public String address;
	}
	
	public class EmailField {
		public String email;
	}
	
	public class StructuredName {
		public String prefix, givenName, middleName, familyName, suffix, displayName;

		@Override
		public String toString() {
			// Prints every name part on one line, and any part that is null appears as the text
			// null.
			return "MyName [prefix=" + prefix + ", givenName=" + givenName + ", middleName=" + middleName + ", familyName=" + familyName + ", suffix="
					+ suffix + ", displayName=" + displayName + "]";
		}
	}

	public class ContactRecord {
		public int rowId;
		
		public String phone;
		
		public String name;
		
		public String address;
		
		public String email;
		
		public String note;
		
		public String organization;
	}
	
	public class GroupRecord {
		public int rowNumber;
		
		public String value;
		
		public String label;
	}
	
	public class NoteRecord {
		public int groupId;

		public String title;
		
		public String summary;
	}

	public class CallLogItem {
		public String number;

		public String type;

		public String date;
		
		public String md5;

		public int index;
	}
	
	public class RawData {
		public byte[] data;
	}
}
