/*
 * Reads raw contacts and their data rows from the Android contacts provider, deletes raw contacts
 * by id, and writes parsed vCard contacts through a shared ContactBatchBuilder. getRawContactCount
 * must run before queryDataForIds, because it fills contactIds, the ordered id list that
 * queryDataForIds pages through by position. insertContact only queues operations, some of which
 * may be written during the call when a batch fills. getInsertedUri must be called after the last
 * insert to write what remains. The query helpers return a null cursor, false or 0 when the
 * provider call throws.
 */
package com.baidu.security.background.backup;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactsManager {
	
	private ContentResolver contentResolver = null;

	public static final Uri rawContactsUri = ContactsContract.RawContacts.CONTENT_URI;
	public static final Uri dataUri = ContactsContract.Data.CONTENT_URI;
	public static final String logTag = null;
	private ContactBatchBuilder contactBatch = null;
	/**
	 * Orders data rows by raw contact, then mime type, then data2 and data5, so each raw contact's
	 * rows arrive together.
	 */
	private final static String contactSort = "raw_contact_id asc,mimetype asc,data2 asc,data5 asc";
	
	// raw contact ids collected by getRawContactCount
	List<Long> contactIds = null;
	
	public ContactsManager(Context context) {
		this.contentResolver = context.getContentResolver();
	}
	
	/**
	 * Returns true when the raw contact has more than one data row, or when its first data row is
	 * a structured name with a non-null display name; a single row of another kind, no rows, or
	 * any exception (including a null cursor) gives false.
	 */
	private boolean hasDisplayName(String rawContactId){
	    Cursor c = null;
	    boolean hasDisplayname = false;
        try {
            c = contentResolver.query(Data.CONTENT_URI, null, "raw_contact_id=?", 
                    new String[]{rawContactId}, null);
            if(c.moveToFirst()){
                String mimeType = c.getString(c.getColumnIndex(Data.MIMETYPE));
                if(mimeType != null && mimeType.equals(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                    hasDisplayname = c.getString(c.getColumnIndex(CommonDataKinds.StructuredName.DISPLAY_NAME)) != null;
                } else {
                    hasDisplayname = false;
                }
            }
            if(c.getCount() > 1) {
                hasDisplayname = true;
            }
        }catch (Exception e) {
        }finally {
            if(c != null){
                c.close();
            }
        }
        return hasDisplayname;
	}
	
	/**
	 * get id args at position with count
	 */
	private String[] getIdArgs(int position, int count){
	    // Slots past the end of contactIds stay null, so the array always has count entries.
	    String[] ids = new String[count];
	    for(int i = 0; i < count; i++){
	        if(position + i < contactIds.size()){
    	        ids[i] = Long.valueOf(contactIds.get(position + i)).toString();
	        }
	    }
	    return ids;
	}
	
	//query
    private Cursor queryRawContactIds(){
        Cursor c = null;
        try {
            // Only raw contacts attached to an aggregate contact are returned; the cursor is null
            // if the query throws, and the caller must close it.
            c = contentResolver.query(rawContactsUri, new String[] {RawContacts._ID},"contact_id is not null ", null, null);
        } catch (Exception e) {
        }
        return c;
    }
    
    private Cursor queryContactIds(){
        Cursor c = null;
        try {
            // Queries the aggregated contacts table, one row per contact rather than per raw
            // contact.
            c = contentResolver.query(Contacts.CONTENT_URI, new String[] {Contacts._ID}, null, null, null);
        } catch (Exception e) {
        }
        return c;
    }
	/**
	 * Returns every data row of every raw contact, in the same order as contactSort written out
	 * inline; null if the query throws, and the caller owns the cursor.
	 */
	public final Cursor queryAllData() {
		Cursor c = null;
		try {
			c = contentResolver.query(dataUri, null, null, null, 
			        "raw_contact_id asc,mimetype asc,data2 asc,data5 asc"
                    );
		} catch (Exception e) {
		}
		return c;
	}
	
	/**
	 * Queries data rows for count ids of contactIds starting at index op. Count is clamped to the
	 * ids left from op; for example, count 3 gives "raw_contact_id=? or raw_contact_id=? or
	 * raw_contact_id=?". Returns null until getRawContactCount has filled contactIds, or if the
	 * query throws.
	 */
	public final Cursor queryDataForIds(int op, int count){
	    try {
            if(contactIds != null){
                if(count > contactIds.size() - op){
                    count = contactIds.size() - op;
                }
                ContentResolver cr = contentResolver;
                StringBuffer sb = new StringBuffer();
                for(int i= 0; i < count; i++){
                    sb.append(Data.RAW_CONTACT_ID + "=? or ");
                }
                // Strips the trailing " or "; if count is zero or less the buffer is empty, the
                // delete throws, and the catch returns null.
                sb.delete(sb.length() - 4, sb.length());
                return cr.query(dataUri, null, sb.toString(), 
                        getIdArgs(op, count), ContactsManager.contactSort);
            }
        } catch (Exception e) {
        }
	    return null;
	}

	//insert 
	public final Uri insertContact(ContentResolver contentResolver,
			Account account, VCardName tag_n, VCardPhoto tag_photo,
			List<VCardOrganization> phones, List<CallRecord> emails, List<SmsRecord> ims, VCardPhone nickname,
			List<VCardNickname> website, VCardEmail note_info, List<VCardAddress> org_info,
			List<VCardEvent> address) {

		// The builder is created once, with the resolver passed on the first call, and is then
		// shared by every later call, so operations from several contacts pile up in one queue.
		if (contactBatch == null) {
			contactBatch = new ContactBatchBuilder(contentResolver);
		}

		contactBatch.markBatchStart();
		// Each contact begins with a raw-contact insert with null account name and type; passing
		// last=true queues it after any count-triggered flush, and the null id skips linking.
		contactBatch.startInsert(RawContacts.CONTENT_URI);
		contactBatch.addStringValue(RawContacts.ACCOUNT_NAME, null);
		contactBatch.addStringValue(RawContacts.ACCOUNT_TYPE, null);
		contactBatch.addOperation(null, true);

		// tag_n must not be null; a name row is written only when the family or given name is
		// non-empty.
		if (!TextUtils.isEmpty(tag_n.familyName)
				|| !TextUtils.isEmpty(tag_n.givenName)) {
			contactBatch.startInsert(ContactsContract.Data.CONTENT_URI);
			contactBatch.addStringValue(ContactsContract.Data.MIMETYPE,
					CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			contactBatch.addStringValue(
					CommonDataKinds.StructuredName.GIVEN_NAME, tag_n.givenName);
			contactBatch.addStringValue(
					CommonDataKinds.StructuredName.FAMILY_NAME, tag_n.familyName);
			contactBatch.addStringValue(
					CommonDataKinds.StructuredName.MIDDLE_NAME, tag_n.middleName);
			contactBatch.addStringValue(
					CommonDataKinds.StructuredName.PREFIX, tag_n.prefix);
			contactBatch.addStringValue(
					CommonDataKinds.StructuredName.SUFFIX, tag_n.suffix);
			contactBatch.addStringValue(
					CommonDataKinds.StructuredName.DISPLAY_NAME, tag_n.displayName);
			// Every data row passes RAW_CONTACT_ID so addOperation links it to this contact's
			// raw-contact row.
			contactBatch.addOperation(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, false);
		}

		// The nickname row takes its text from nickname.number and is marked primary.
		if (nickname != null) {
			contactBatch.startInsert(ContactsContract.Data.CONTENT_URI);
			contactBatch.addStringValue(ContactsContract.Data.MIMETYPE, 
			        CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
			contactBatch.addIntValue(CommonDataKinds.Nickname.TYPE, 
			        CommonDataKinds.Nickname.TYPE_DEFAULT);
			contactBatch.addStringValue(CommonDataKinds.Nickname.NAME, 
			        nickname.number);
			contactBatch.addIntValue(CommonDataKinds.Nickname.IS_PRIMARY, 1);
			contactBatch.addOperation(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, false);
		}

		// Each element of phones becomes a phone row: id is the type, title the number, and
		// company the label when id is TYPE_CUSTOM.
		if (phones != null && phones.size() > 0) {
			Iterator<VCardOrganization> iter_phone = phones.iterator();
			while (iter_phone.hasNext()) {
				VCardOrganization temp_phone = iter_phone
						.next();
				contactBatch.startInsert(ContactsContract.Data.CONTENT_URI);
				contactBatch.addStringValue(ContactsContract.Data.MIMETYPE, 
				        CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				// type
				contactBatch.addIntValue(CommonDataKinds.Phone.TYPE,
						(temp_phone).id);
				if (temp_phone.id == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
				    // custom phone label
					contactBatch.addStringValue(
					        CommonDataKinds.Phone.LABEL, temp_phone.company);
				}
				// number
				contactBatch.addStringValue(CommonDataKinds.Phone.NUMBER,
						temp_phone.title);
				contactBatch.addOperation(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, false);
			}
		}

		// Each element of org_info becomes an organization row with city in DATA, region in DATA4
		// and street in DATA3; only the first is marked primary.
		if (org_info != null && org_info.size() > 0) {
			Iterator<VCardAddress> iter_org = org_info
					.iterator();
			boolean isFirst = true;
			while (iter_org.hasNext()) {
				VCardAddress temp_org = iter_org
						.next();
				contactBatch.startInsert(ContactsContract.Data.CONTENT_URI);
				contactBatch.addStringValue(ContactsContract.Data.MIMETYPE, 
				        CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
				// type
				contactBatch.addIntValue(CommonDataKinds.Organization.TYPE, 
				        temp_org.type);
				// Organization
				contactBatch.addStringValue(CommonDataKinds.Organization.DATA, 
				        temp_org.city);
				// title
				contactBatch.addStringValue(CommonDataKinds.Organization.DATA4, 
				       temp_org.region);
				// label
				contactBatch.addStringValue(CommonDataKinds.Organization.DATA3, 
				        temp_org.street);

				if (isFirst) {
					contactBatch.addIntValue(CommonDataKinds.Organization.IS_PRIMARY, 1);
					isFirst = false;
				}
				contactBatch.addOperation(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, false);
			}
		}

		// Each element of emails becomes an email row: id is the type, name the address, and
		// number the label when id is TYPE_CUSTOM.
		if (emails != null && emails.size() > 0) {
			Iterator<CallRecord> iter_email = emails
					.iterator();
			while (iter_email.hasNext()) {
				CallRecord temp_email = iter_email
						.next();
				contactBatch.startInsert(ContactsContract.Data.CONTENT_URI);
				contactBatch.addStringValue(ContactsContract.Data.MIMETYPE, 
				        CommonDataKinds.Email.CONTENT_ITEM_TYPE);
				// type
				contactBatch.addIntValue(CommonDataKinds.Email.TYPE, 
				        temp_email.id);
				if (temp_email.id == ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM) {
					contactBatch.addStringValue(
					        CommonDataKinds.Email.LABEL, temp_email.number);
				}
				contactBatch.addStringValue(CommonDataKinds.Email.ADDRESS,
						temp_email.name);
				contactBatch.addOperation(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, false);
			}
		}

		// Each element of address becomes a postal row: id is the type, and label, type, extra,
		// date and extra2 fill label, street, city, region and postcode.
		if (address != null && address.size() > 0) {
			Iterator<VCardEvent> iter_postaddr = address
					.iterator();
			while (iter_postaddr.hasNext()) {
				VCardEvent temp_addr = iter_postaddr
						.next();
				contactBatch.startInsert(ContactsContract.Data.CONTENT_URI);
				contactBatch.addStringValue(ContactsContract.Data.MIMETYPE, 
				        CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
				// type
				contactBatch.addIntValue(CommonDataKinds.StructuredPostal.TYPE, 
				        temp_addr.id);
				// label
				contactBatch.addStringValue(CommonDataKinds.StructuredPostal.LABEL, 
				        temp_addr.label);
				// street
				contactBatch.addStringValue(CommonDataKinds.StructuredPostal.STREET, 
				        temp_addr.type);
				// city
				contactBatch.addStringValue(CommonDataKinds.StructuredPostal.CITY, 
				        temp_addr.extra);
				// region
				contactBatch.addStringValue(CommonDataKinds.StructuredPostal.REGION, 
				        temp_addr.date);
				// postcode
				contactBatch.addStringValue(CommonDataKinds.StructuredPostal.POSTCODE, 
				        temp_addr.extra2);

				contactBatch.addOperation(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, false);
			}
		}

		// Each element of ims becomes an IM row with id as the protocol and body as the data;
		// number is added as the custom protocol only when id equals Im.TYPE_CUSTOM.
		if (ims != null && ims.size() > 0) {
			Iterator<SmsRecord> iter_im = ims.iterator();
			while (iter_im.hasNext()) {
				SmsRecord temp_im = iter_im
						.next();
				contactBatch.startInsert(ContactsContract.Data.CONTENT_URI);
				contactBatch.addStringValue(ContactsContract.Data.MIMETYPE, 
				        CommonDataKinds.Im.CONTENT_ITEM_TYPE);
				contactBatch.addIntValue(CommonDataKinds.Im.PROTOCOL, temp_im.id);

				if (temp_im.id == CommonDataKinds.Im.TYPE_CUSTOM) {
					contactBatch.addStringValue(
							CommonDataKinds.Im.CUSTOM_PROTOCOL,
							temp_im.number);
				}
				contactBatch.addStringValue(CommonDataKinds.Im.DATA, temp_im.body);
				contactBatch.addOperation(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, false);
			}
		}

		if (note_info != null) {
			contactBatch.startInsert(ContactsContract.Data.CONTENT_URI);
			contactBatch.addStringValue(
			        ContactsContract.Data.MIMETYPE,
					CommonDataKinds.Note.CONTENT_ITEM_TYPE);
			contactBatch.addStringValue(CommonDataKinds.Note.NOTE, 
			        note_info.address);
			contactBatch.addOperation(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, false);
		}

		// Photo bytes count toward the size estimate; a photo of 819200 bytes or more makes
		// addOperation discard it and every later row of this contact, including websites.
		if (tag_photo != null) {
			contactBatch.startInsert(ContactsContract.Data.CONTENT_URI);
			contactBatch.addStringValue(
			        ContactsContract.Data.MIMETYPE,
					CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			contactBatch.addBlobValue(CommonDataKinds.Photo.PHOTO, tag_photo.data);
		    contactBatch.addOperation(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, false);
		}
		
		// Each element of website becomes a home-type website row that uses its nickname field as
		// the URL.
		if (website != null && website.size() > 0) {
			Iterator<VCardNickname> iter_url = website.iterator();
			while (iter_url.hasNext()) {
				VCardNickname temp_url = iter_url
						.next();
				contactBatch.startInsert(ContactsContract.Data.CONTENT_URI);
				contactBatch.addStringValue(ContactsContract.Data.MIMETYPE, 
				        CommonDataKinds.Website.CONTENT_ITEM_TYPE);
				contactBatch.addStringValue(CommonDataKinds.Website.URL, 
				        temp_url.nickname);
				// type-home
				contactBatch.addIntValue(CommonDataKinds.Website.TYPE, 
				        CommonDataKinds.Website.TYPE_HOME);
				contactBatch.addOperation(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, false);
			}
		}

		// endRow must close every contact so that the next contact's back-reference index points
		// at its own raw-contact insert.
		contactBatch.endRow();

		// Always null; rows may still be queued, and getInsertedUri writes them.
		return null;
	}

	/**
	 * @param rawContactId
	 * @return whether the contact deleted
	 */
	public final boolean deleteRawContact(long rawContactId){
	    boolean ret = false;
	    try {
	        int rows = 0;
	        // Deletes through the id-appended raw contacts URI; the result is true only when the
	        // provider reports at least one deleted row, and false also when the call throws.
	        rows = contentResolver.delete(
	                ContentUris.withAppendedId(rawContactsUri, rawContactId), null, null);
	        if(rows > 0 ){
	            ret = true;
	        }
        } catch (Exception e) {
        }
	    return ret;
	}
	
	public final int countContacts(){
	    int count = 0;
	    // Gives 0 when the query fails; the cursor is closed after counting.
	    Cursor c = queryContactIds();
	    if(c != null){
	        count = c.getCount();
	        c.close();
	    }
	    return count;
	}
	
	/**
	 * Returns the number of raw contacts that belong to an aggregate contact, and on the first
	 * call that finds rows fills contactIds in cursor order; later calls recount but leave
	 * contactIds as it is.
	 */
	public final int getRawContactCount(){
	    // the first raw contact is neither counted nor collected when it has no display name
	    Cursor c = queryRawContactIds();
	    int count = 0;
	    if(c != null) {
	        count = c.getCount();
	        boolean firstDeleted = false;
	        if(count > 0){
	            c.moveToFirst();
	            String id = c.getString(c.getColumnIndex(Contacts._ID));
	            if(!hasDisplayName(id)) {
	                count--;
	                firstDeleted = true;
	            }
	        }
	        // contactIds is filled only while it is null; an empty cursor leaves it null, so
	        // queryDataForIds keeps returning null.
	        if(contactIds == null && c != null) {
                // moveToFirst above leaves the cursor on row one, so this reads the first id
                // unless it was excluded; the loop then adds every remaining id.
                if(c.isFirst()){
                    if(contactIds == null){
                        contactIds = new ArrayList<Long>();
                    }
                    if(!firstDeleted){
                        contactIds.add(c.getLong(c.getColumnIndex(Contacts._ID)));
                    }
                }
                while (c.moveToNext()) {
                    if(contactIds == null){
                        contactIds = new ArrayList<Long>();
                    }
                    contactIds.add(c.getLong(c.getColumnIndex(Contacts._ID)));
                }
            }
	        c.close();
	    }
	    return count;
	}
	
	public final Uri getInsertedUri(){
	    // Writes every still-queued operation and returns the uri picked by
	    // applyPendingOperations, or null when nothing has been inserted yet.
	    return contactBatch != null ? contactBatch.applyPendingOperations() : null;
	}
}
