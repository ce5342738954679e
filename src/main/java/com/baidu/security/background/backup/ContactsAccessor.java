/*
 * Backs up and restores phone contacts through the Android contacts provider. Reading goes through
 * queries on the raw-contact, data and aggregate-contact tables; countRawContacts() caches raw
 * contact ids, and queryDataRange() then pages through the data rows of those ids. Writing goes
 * through insertContact(), which queues one raw-contact insert plus its data-row inserts in a
 * shared BatchBuilder. The builder applies the queued operations in chunks by operation count or
 * estimated byte size. getLastInsertedUri() must be called after the last insertContact() to apply
 * whatever is still queued.
 */
package com.baidu.security.background.backup;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.baidu.security.common.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ContactsAccessor {
    public static final Uri rawContactsUri = ContactsContract.RawContacts.CONTENT_URI;
    public static final Uri dataUri = ContactsContract.Data.CONTENT_URI;
    public static final String TAG = null;
    
    /**
     * Filled only by countRawContacts() and only while still null, so later calls reuse the first
     * snapshot; queryDataRange() returns null until it is filled.
     */
    List<Long> rawContactIds = null;
    
    /**
     * Created on the first insertContact() and kept for the life of this accessor, so operations
     * from successive contacts pile up in the same queue.
     */
    private BatchBuilder batch = null;

    private ContentResolver resolver = null;


    public ContactsAccessor(Context context) {
        resolver = context.getContentResolver();
    }

    public Cursor queryData() {
        Cursor cursor = null;
        try {
        	String[] projection = null;
        	String selection = null;
        	String[] selectionArgs = null;
        	// Orders rows so every raw contact's rows are contiguous and grouped by mimetype, then
        	// by the data2 and data5 columns.
        	String sortOrder = "raw_contact_id asc," +
        			"mimetype asc," +
					"data2 asc," +
        			"data5 asc";
        	
            cursor = resolver.query(dataUri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
        }
        return cursor;
    }
    
    /**
     * queries the data rows of a range of the raw contact ids collected by countRawContacts()
     */
    public Cursor queryDataRange(int offset, int count) {
        Cursor cursor = null;
        try {
    		// Without a prior countRawContacts() there are no ids to page through and the method
    		// returns null.
    		if(rawContactIds != null) {
    			// The count is capped at the number of collected ids left after the offset. Example:
    			// 10 ids, offset 0 and count 50 give 10 arguments.
    			final int resultsNum = 
    				rawContactIds.size() - offset < count ? rawContactIds.size() - offset : count;
				cursor = resolver.query(dataUri, null,
						buildRawContactSelection(resultsNum),
						getRawContactIdArgs(offset, resultsNum),
						"raw_contact_id asc," +
						"mimetype asc," +
						"data2 asc," +
						"data5 asc");
    		}
        } catch (Exception e) {
        }
        return cursor;
    }
    
    /**
     * Builds an OR of argsNum placeholders, e.g. 2 gives "raw_contact_id=? or raw_contact_id=?";
     * with 0 the delete gets a negative start and throws, which queryDataRange's catch turns into
     * a null cursor.
     */
    private String buildRawContactSelection(int argsNum) {
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < argsNum; i++) {
        	buffer.append("raw_contact_id=? or ");
        }
        // drop the trailing " or "
        buffer.delete(buffer.length() - 4, buffer.length());
    	return new String(buffer);
    }

    /**
     * Slots whose index falls past the cached list stay null; the capped count from queryDataRange
     * keeps every slot filled.
     */
    private String[] getRawContactIdArgs(int offset, int len) {
    	String[] args = new String[len];
    	for(int i = 0; i < len; i++) {
    		if(offset + i < rawContactIds.size()) {
    			args[i] = rawContactIds.get(offset + i).toString();
    		}
    	}
    	return args;
    }
    
    /**
     * query raw contact ids
     */
    public Cursor queryRawContactIds() {
    	
        final String[] PROJECTION = {
            "_id"
        };
        // Skips raw contacts that are not linked to an aggregate contact.
        final String selection = "contact_id is not null ";

        Cursor cursor = null;
        try {
			cursor = resolver.query(rawContactsUri, PROJECTION,
					selection, null, null);
        } catch (Exception e) {
        }
        return cursor;
    }
    
    /**
     * Looks only at the first data row: true when it is a name row with a non-null display name,
     * or when the raw contact has more than one data row; a query failure ends in the catch and
     * yields false.
     */
    private boolean hasNameData(String rawContactId) {
    	Cursor cursor = null;
        boolean hasName = false;
        try {
			cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null,
					"raw_contact_id=?", new String[] {rawContactId}, null);

	        if (cursor.moveToFirst()) {
	        	final int columnIndex = cursor.getColumnIndex("mimetype");
	        	String mimetype = cursor.getString(columnIndex);
	
	            if(mimetype != null && mimetype.equals("vnd.android.cursor.item/name")) {
	            	final int dispNameIndex = cursor.getColumnIndex("data1");
	            	final String dispName = cursor.getString(dispNameIndex);
	            	if(dispName != null) {
	            		hasName = true;
	            	}
	            }
            } else {
            	hasName = false;
            }
	        // Any raw contact with two or more data rows counts as named, whatever its first row
	        // holds.
	        if(cursor.getCount() > 1) {
	        	hasName = true;
        	}
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return hasName;
    }

    /**
     * query contacts info
     */
    public Cursor queryContacts() {
    	
        final String[] PROJECTION = {
            ContactsContract.Contacts._ID
        };

        Cursor cursor = null;
        try {
			cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, null, null, null);
        } catch (Exception e) {
        }
        return cursor;
    }

    /*
     * returns the number of contacts found in phone
     */
    public int countContacts() {
        int count = 0;
        Cursor cursor = queryContacts();
        // A failed query gives a null cursor and a count of 0.
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
            cursor = null;
        }
        return count;
    }

    /*
     * returns the number of raw contacts found in phone and collects their ids
     */
    public int countRawContacts() {
        int count = 0;
        Cursor cursor = queryRawContactIds();
        if (cursor != null) {
            count = cursor.getCount();
            
            // the first raw contact is left out when it has no name data
            boolean noNameFlag = false;
            // Only the first raw contact is tested for name data; the others are counted as
            // returned.
            if(count >= 1) {
            	cursor.moveToFirst();
            	final int firstIndex = cursor.getColumnIndex("_id");
            	final String firstId = cursor.getString(firstIndex);
            	noNameFlag = !hasNameData(firstId);
            	if(noNameFlag) {
            		count--;
            	}
            }
            
            // The cached ids are collected once; a second call still returns a fresh count but
            // leaves the list unchanged.
            if (rawContactIds == null && cursor != null) {
            	
            	// isFirst() is true only after the moveToFirst() above, i.e. when at least one row
            	// exists; with zero rows the cursor sits before the first row and the loop below
            	// adds nothing.
            	if(cursor.isFirst()) {
            		if(rawContactIds == null) {
                		rawContactIds = new ArrayList<Long>();
                	}
	        		
	        		if(!noNameFlag) {
		            	final int idColumnIdx = cursor.getColumnIndex("_id");
		            	rawContactIds.add(cursor.getLong(idColumnIdx));
	        		}
            	}
        		
                // Continues from the first row, so each remaining id is added in cursor order.
                while (cursor.moveToNext()) {
                	if(rawContactIds == null) {
                		rawContactIds = new ArrayList<Long>();
                	}
                	final int fieldIndex = cursor.getColumnIndex("_id");
                    rawContactIds.add(cursor.getLong(fieldIndex));
                }
            }
            cursor.close();
            cursor = null;
        }
        return count;
    }
    
    /**
     * delete a raw contact.
     */
    public boolean deleteRawContact(long row) {
        boolean ret = false;
        try {
            Uri uri = ContentUris.withAppendedId(rawContactsUri, row);

            // The id is appended to the raw-contacts URI, so at most that one row is targeted;
            // true means the provider reported at least one deletion.
            int numDeleted = resolver.delete(uri, null, null);
            if (numDeleted > 0) {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }
    
    /**
     * inserts all data pertaining to a contact.
     */
    public Uri insertContact(ContentResolver resolver,
    		Account account,
    		BackupModels.StructuredName name,
    		BackupModels.RawData photo,
    		List<BackupModels.SmsRecord> phoneList, List<BackupModels.NoteRecord> emailList, List<BackupModels.GroupRecord> imList,
    		BackupModels.EmailField nickname,
    		List<BackupModels.AddressField> websiteList,
    		BackupModels.PhoneField note,
    		List<BackupModels.CallLogItem> organizationList, List<BackupModels.ContactRecord> postalList) {

        // instantiate a new insertion batch, if one doesn't exist
        if (batch == null) {
            batch = new BatchBuilder(resolver);
        }

        // mark the beginning of the contact
        batch.markBatch();

        // add a record to contacts database
        batch.beginInsert(ContactsContract.RawContacts.CONTENT_URI);
        if(account != null) {
            batch.putString("account_name", account.name);
            batch.putString("account_type", account.type);
        } else {
            batch.putString("account_name", null);
            batch.putString("account_type", null);
        }
        // The raw-contact insert itself carries no back reference and is queued with
        // has_post_entry set, so a flush can happen before it is added and it never gets split
        // from its data rows.
        batch.commitEntry(null, true);

        // add NAME record to data table
        if (!TextUtils.isEmpty(name.familyName) || 
        	!TextUtils.isEmpty(name.givenName)) {
	        // A name row is written only when a given or family name is present; the other name
	        // parts ride along even if empty.
	        batch.beginInsert(ContactsContract.Data.CONTENT_URI);
	        batch.putString("mimetype", "vnd.android.cursor.item/name");
	        batch.putString("data2", name.givenName);
	        batch.putString("data3", name.familyName);
	        batch.putString("data5", name.middleName);
	        batch.putString("data4", name.prefix);
	        batch.putString("data6", name.suffix);
	        batch.putString("data1", name.displayName);
	        // Every data row links to the raw contact queued above, by back reference or by a
	        // known id after a mid-contact flush.
	        batch.commitEntry("raw_contact_id", false);
        }

        // add NICKNAME record to data table
        if (nickname != null) {
	        batch.beginInsert(ContactsContract.Data.CONTENT_URI);
	        batch.putString("mimetype", "vnd.android.cursor.item/nickname");
	        // The nickname row gets a fixed type of 1 and is marked primary.
	        batch.putInt("data2", 1);
	        batch.putString("data1", nickname.email);
			batch.putInt("is_primary", 1);
	        batch.commitEntry("raw_contact_id", false);
        }

        // add PHONE records to data table
        if (phoneList != null) {
        	for(BackupModels.SmsRecord phone : phoneList) {
        		batch.beginInsert(ContactsContract.Data.CONTENT_URI);
		        batch.putString("mimetype", "vnd.android.cursor.item/phone_v2");
		        // smsId is stored as the phone type, body as the label and sender as the number.
		        batch.putInt("data2", phone.smsId);
		        // the label is only kept for the custom type
		        if(phone.smsId == 0) {
		        	batch.putString("data3", phone.body);
		        }
		        batch.putString("data1", phone.sender);
		        batch.commitEntry("raw_contact_id", false);
        	}
        }

        // add ORGANIZATION records to data table
        if (organizationList != null) {
        	// Only the first organization in the list is flagged primary.
        	boolean primaryNum = true;
        	for(BackupModels.CallLogItem organization : organizationList) {
	        	batch.beginInsert(ContactsContract.Data.CONTENT_URI);
                batch.putString("mimetype", "vnd.android.cursor.item/organization");
                batch.putInt("data2", organization.index);
                batch.putString("data1", organization.type);
                batch.putString("data4", organization.number);
                batch.putString("data3", organization.md5);

                if(primaryNum) {
                    // set the first organization record as primary
                	batch.putInt("is_primary", 1);
                	primaryNum = false;
                }

                batch.commitEntry("raw_contact_id", false);
        	}
        }

        // add EMAIL records to data table
        if (emailList != null) {
        	for(BackupModels.NoteRecord email : emailList) {
        		batch.beginInsert(ContactsContract.Data.CONTENT_URI);
		        batch.putString("mimetype", "vnd.android.cursor.item/email_v2");
		        batch.putInt("data2", email.groupId);
		        // the label is only kept for the custom type
		        if(email.groupId == 0) {
		        	batch.putString("data3", email.title);
		        }
		        batch.putString("data1", email.summary);
		        batch.commitEntry("raw_contact_id", false);
        	}
        }

        // add POSTAL ADDRESS records to data table
        if (postalList != null) {
        	
        	for(BackupModels.ContactRecord postal : postalList) {
        		batch.beginInsert(ContactsContract.Data.CONTENT_URI);
                batch.putString("mimetype", "vnd.android.cursor.item/postal-address_v2");
                batch.putInt("data2", postal.rowId);
                batch.putString("data3", postal.name);
                batch.putString("data4", postal.phone);
                batch.putString("data7", postal.email);
                batch.putString("data8", postal.address);
                batch.putString("data9", postal.organization);
                batch.commitEntry("raw_contact_id", false);
        	}
        }

        // add IM records to data table
        if (imList != null) {
        	for(BackupModels.GroupRecord im : imList) {
        		batch.beginInsert(ContactsContract.Data.CONTENT_URI);
                batch.putString("mimetype", "vnd.android.cursor.item/im");
                batch.putInt("data5", im.rowNumber);
                // rowNumber is stored in data5; value goes into data6 only when rowNumber is 0.
                if(im.rowNumber == 0) {
                	batch.putString("data6", im.value);
                }
                batch.putString("data1", im.label);
                batch.commitEntry("raw_contact_id", false);
        	}
        }

        // add NOTE record to data table
        if (note != null) {
        	batch.beginInsert(ContactsContract.Data.CONTENT_URI);
	        batch.putString("mimetype", "vnd.android.cursor.item/note");
	        batch.putString("data1", note.phone);
	        batch.commitEntry("raw_contact_id", false);
        }


        // add PHOTO record to data table
        if (photo != null) {
        	batch.beginInsert(ContactsContract.Data.CONTENT_URI);
	        batch.putString("mimetype", "vnd.android.cursor.item/photo");
	        batch.putBytes("data15", photo.data);
	        batch.commitEntry("raw_contact_id", false);
        }

        // add URL records to data table
        if (websiteList != null) {
        	for(BackupModels.AddressField website : websiteList) {
		        batch.beginInsert(ContactsContract.Data.CONTENT_URI);
		        batch.putString("mimetype", "vnd.android.cursor.item/website");
		        batch.putString("data1", website.address);
		        // Every website row is stored with the same fixed type, 4.
		        batch.putInt("data2", 4);
		        batch.commitEntry("raw_contact_id", false);       	}
        }

        // close the contact entry
        batch.finishEntry();

        // Nothing is applied here; the operations stay queued until a size limit forces a flush or
        // getLastInsertedUri() runs.
        return null;
    }

    public Uri getLastInsertedUri() {
        if(batch != null) {
            // Flushes whatever insertContact() left queued; returns null if no batch was ever
            // created.
            return batch.applyBatch();
        }
        return null;
    }

    /**
     * Queues ContentProviderOperations for whole contacts and applies them in chunks, tracking
     * where the current contact's raw-contact insert sits so its data rows can reference it.
     */
    public static class BatchBuilder {
        private ContentProviderOperation.Builder builder = null;
        private ContentResolver resolver = null;
        /**
         * Estimated bytes of entries already queued since the last size-triggered flush.
         */
        private long           size = 0;
        /**
         * Estimated bytes of the entry being built, moved into size on commit.
         */
        private long           pendingSize = 0;
        /**
         * Index in ops where the current contact's operations start.
         */
        private int            mark = 0;
        private ArrayList<ContentProviderOperation> ops = null;
        /**
         * Index in ops of the current contact's raw-contact insert, used as the back reference for
         * its data rows.
         */
        private int            backRef = 0;
        /**
         * True once the current contact's raw-contact insert has been applied, so later rows use
         * starting_index instead of a back reference.
         */
        private boolean        useReference = false;
        /**
         * Set when an entry is too large or applying fails; every put and commit is ignored until
         * finishEntry() clears it.
         */
        private boolean        skipFlag = false;
        private long           starting_index = 0;
        /**
         * True once the current contact has at least one data row queued.
         */
        private boolean        appended = false;

        public static final int  BATCH_SIZE = 400;
        /**
         * 800 * 1024 = 819200 bytes, compared against both a single entry and the running total.
         */
        public static final long MAX_BULK_SIZE = 800 * 1024;

        private BatchBuilder(ContentResolver resolver) {
            this.resolver = resolver;
            this.ops = new ArrayList<ContentProviderOperation>();
        }

        /**
         * creates a new profile insert operation
         */
        public void beginInsert(Uri uri) {
            // While skipping, the previous builder is left in place and no new operation is
            // started.
            if (!skipFlag)
                builder = ContentProviderOperation.newInsert(uri);
        }

        /**
         * marks the beginning of an entire contact entry
         */
        public void markBatch() {
            // mark the list
            mark = ops.size();
        }

        /**
         * tells the batch insertion engine that an entire contact entry has ended
         */
        public void finishEntry() {
            // A contact with no queued data row loses its last operation, which is its lone
            // raw-contact insert.
            if(!appended && (ops.size() > 0))
                ops.remove(ops.size()-1);
            // Moves the back reference past this contact's operations; e.g. mark 0 with one raw
            // insert and three data rows gives ops size 4, so the next contact's raw insert is at
            // index 4.
            backRef += ops.size() - mark;
            useReference = false;
            skipFlag = false;
            appended = false;
        }

        /**
         * associates a string value with a column
         */
        public void putString(String col, String value) {
            if (!skipFlag) {
                if(builder != null) {
                    builder.withValue(col, value);
                }
                if (value != null) {
                    pendingSize += value.length();
                }
            }
        }

        /**
         * associates an int (generally a flag) with a column
         */
        public void putInt(String col, int value) {
            if (!skipFlag) {
                if(builder != null) {
                    builder.withValue(col, value);
                }
                // Each int counts as 4 bytes toward the estimate.
                pendingSize += 4;
            }
        }

        /**
         * associates a byte [] (generally a BLOB) with a column
         */
        public void putBytes(String col, byte[] value) {
            if (!skipFlag) {
                if(builder != null) {
                    builder.withValue(col, value);
                }
                if (value != null) {
                    pendingSize += value.length;
                }
            }
        }

        /**
         * links the column to the raw contact record id, either known or by back reference
         */
        public void putBackReference(String col) {
            if (!skipFlag) {
                // Set by applyBatch() when the flushed operations held the current raw-contact
                // insert.
                if (useReference) {
                    // use the id of the raw contact inserted by the last applied batch
                    builder.withValue(col, starting_index);
                } else {
                    // backreference previous operation
                    builder.withValueBackReference(col, backRef);
                }
            }
        }

        /**
         * tells the batch insertion engine that we are done with an entire entry
         */
        public void commitEntry(String back_reference, boolean has_post_entry) {

            if (!skipFlag && builder != null) {

                // check the size
                if (pendingSize >= MAX_BULK_SIZE) {
                    skipFlag = true;
                    pendingSize = 0;
                } else {

                    // flush old batch, if needed
                    checkOverflow();

                    // add a link back to the raw contact record
                    if (back_reference != null) {
                        putBackReference(back_reference);
                    }

                    ContentProviderOperation action = builder.build();

                    // Data rows are queued before the count check, so a flush can include them
                    // together with their raw-contact insert.
                    if(!has_post_entry) {
                        appended = true;
                        ops.add(action);
                    }

                    // flush when the batch is full
                    if (ops.size() >= BATCH_SIZE) {
                        Uri result = applyBatch();
                        if(result != null) {
                            starting_index = ContentUris.parseId(result);
                        }
                    }

                    // the raw contact insert is added after a possible flush
                    if(has_post_entry) {
                        ops.add(action);
                    }

                    // The committed entry's estimate joins the running total only after any flush
                    // above.
                    size += pendingSize;
                    pendingSize = 0;
                }
            }
        }

        /**
         * applies the remaining batch operation,
         */
        public Uri applyBatch() {

            // start flushing
            ContentProviderResult[] result = null;
            try {
                if(ops != null && ops.size() > 0) {
                    // The provider authority for contacts; all queued operations go in one call.
                    result = resolver.applyBatch("com.android.contacts", ops);
                }
            } catch(RemoteException ex) {
                DebugLog.debug(TAG, String.format("%s: %s", ex.toString(), ex.getMessage()));
                // retry the batch once
                try {
                    // A RemoteException gets one retry with the same operations; a second failure
                    // or an OperationApplicationException sets skipFlag.
                    result = resolver.applyBatch("com.android.contacts", ops);
                } catch(RemoteException retryEx) {
                    DebugLog.debug(TAG, String.format("%s: %s", retryEx.toString(), retryEx.getMessage()));
                    skipFlag = true;
                } catch(OperationApplicationException retryEx) {
                    DebugLog.debug(TAG, String.format("%s: %s", retryEx.toString(), retryEx.getMessage()));
                    skipFlag = true;
                }
            } catch(OperationApplicationException ex) {
                DebugLog.debug(TAG, String.format("%s: %s", ex.toString(), ex.getMessage()));
                skipFlag = true;
            }

            // clear flushed
            if(ops != null) {
                // The queue is emptied whether or not applying succeeded, so failed operations are
                // not retried later.
                ops.clear();
            }
            mark = 0;
            Uri uri = null;
            if(result != null) {
                // When the results reach back to the current contact's raw insert, its URI is
                // returned and later rows link by id.
                if(result.length > backRef) {
                    uri = result[backRef].uri;
                    useReference = true;
                } else if(result.length == backRef) {
                    uri = result[0].uri;
                }
            }
            backRef = 0;
            return uri;
        }

        /**
         * does all the size checking for you
         */
        private void checkOverflow() {
            // Compares the already-queued total plus the pending entry with the byte limit; after
            // a flush the running total restarts at zero.
            if(size+pendingSize >= MAX_BULK_SIZE) {
                DebugLog.debug(TAG, "before over flow" + Integer.valueOf(ops.size()).toString());
                DebugLog.debug(TAG, "size" + Long.valueOf(size).toString());
                Uri result = applyBatch();
                if(result != null) {
                    starting_index = ContentUris.parseId(result);
                }
                DebugLog.debug(TAG, "after over flow" + Integer.valueOf(ops.size()).toString());
                size = 0;
            }
        }
    }
}
