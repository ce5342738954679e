/*
 * Queues contact-provider insert operations and applies them to the contacts authority in batches,
 * flushing when the estimated payload reaches 819200 bytes (800 * 1024) or the queue holds 400
 * operations. A caller opens each contact with markBatchStart, then for every row calls
 * startInsert, the add*Value methods and addOperation, and closes the contact with endRow. The
 * raw-contact row comes first and each later row is linked to it. The link is a back reference
 * while that row is still queued, and its literal id once a flush has already written it. Whatever
 * is still queued at the end is written only by calling applyPendingOperations.
 */
package com.baidu.security.background.backup;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.baidu.security.common.Logger;

import java.util.ArrayList;

public final class ContactBatchBuilder {

	private ContentResolver resolver = null;
	private ContentProviderOperation.Builder operationBuilder = null;
	/**
	 * Estimated bytes of operations queued since the last byte-triggered flush; currentBytes holds
	 * the estimate for the row being built (4 per int, string length in chars, blob length in
	 * bytes).
	 */
	private long estimatedBytes = 0;
	private long currentBytes = 0;
	private int batchStartIndex = 0;
	private ArrayList operations = null;
	/**
	 * Position in the queued list of the current contact's raw-contact insert while it is still
	 * queued; endRow advances it by the number of operations the contact queued, and a flush
	 * resets it to 0.
	 */
	private int backRefIndex = 0;
	/**
	 * When true, rows take the literal id in lastInsertedId instead of a back reference; it is set
	 * after a flush wrote the current contact's raw-contact insert, and endRow clears it.
	 */
	private boolean useBackRef = false;
	/**
	 * Once set, every add call and addOperation is ignored until endRow, so the rest of the
	 * current contact is dropped.
	 */
	private boolean overflowed = false;
	private long lastInsertedId = 0;
	private boolean hasPendingOperation = false;

	
	ContactBatchBuilder(ContentResolver resolver) {
		this.resolver = resolver;
		operations = new ArrayList();
	}
	
	public final void markBatchStart() {
		batchStartIndex = operations.size();
	}

	public final void startInsert(Uri rawcontentUri) {
		if (!overflowed) {
			operationBuilder = ContentProviderOperation.newInsert(rawcontentUri);
		}
	}

	public final void addIntValue(String key, int value) {

		if (!overflowed) {
			if (operationBuilder != null) {
				operationBuilder.withValue(key, value);
			}
			currentBytes += 4;
		}
	}

	public final void addStringValue(String key, String value) {
		if (!overflowed) {
			if (operationBuilder != null) {
				operationBuilder.withValue(key, value);
			}

			if (value != null) {
				currentBytes += value.length();
			}

		}
	}

	// when last is false the operation is queued before a possible flush, otherwise after it
	public final void addOperation(String rawContactId, boolean last) {

		if (!overflowed && operationBuilder != null) {
			if (currentBytes >= 800 * 1024) {
				overflowed = true;
				currentBytes = 0;
			} else {
				// flush when the queued data grows too large
				if ((estimatedBytes + currentBytes) >= 800 * 1024) {
					
					Logger.debugWithTag(ContactsManager.logTag, "before over flow" +Integer.valueOf(operations.size()).toString());
					Logger.debugWithTag(ContactsManager.logTag,"size" +Long.valueOf(estimatedBytes).toString() );
					
					Uri u = applyPendingOperations();
					if (u != null) {
						lastInsertedId = ContentUris.parseId(u);
					}
					
					Logger.debugWithTag(ContactsManager.logTag, "after over flow" +Integer.valueOf(operations.size()).toString());
					estimatedBytes = 0;
				}
				// link the row to its raw contact: by id after a flush, else by back reference
				if (rawContactId != null && !overflowed) {
					if (useBackRef) {
						operationBuilder.withValue(rawContactId, lastInsertedId);
					} else {
						operationBuilder.withValueBackReference(rawContactId, backRefIndex);
					}
				}

				ContentProviderOperation op = operationBuilder.build();
				if (!last) {
					hasPendingOperation = true;
					operations.add(op);
				}

				// flush when too many operations are queued
				if (operations.size() >= 400) {
					Uri u = applyPendingOperations();
					if (u != null) {
						lastInsertedId = ContentUris.parseId(u);
					}
				}

				if (last) {
					operations.add(op);
				}

				estimatedBytes += currentBytes;
				currentBytes = 0;
			}
		}
		
	}

	public final void addBlobValue(String key, byte mBytes[]) {
		
		if (!overflowed) {
			if (operationBuilder != null) {
				operationBuilder.withValue(key, mBytes);
			}
			if (mBytes != null) {
				currentBytes += mBytes.length;
			}
		}
	}

	// finish the current contact
	public final void endRow() {

		// If no data row was queued for this contact, the last queued operation, its raw-contact
		// insert, is removed so no empty raw contact is written.
		if (!hasPendingOperation && operations.size() > 0) {
			operations.remove(operations.size() - 1);
		}
		backRefIndex += operations.size() - batchStartIndex;
		useBackRef = false;
		overflowed = false;
		hasPendingOperation = false;
	}

	public final Uri applyPendingOperations() {

		ContentProviderResult results[] = null;
		Uri uri = null;
		try {
			if (operations != null && operations.size() > 0) {
				results = resolver.applyBatch("com.android.contacts", operations);
			}
		}
		// on a remote failure apply once more
		catch (RemoteException e) {
			Logger.debugWithTag(ContactsManager.logTag,String.format("%s: %s", e.toString(),e.getMessage()));
			try {
				results = resolver.applyBatch("com.android.contacts", operations);
			} catch (RemoteException retryError) {
				Logger.debugWithTag(ContactsManager.logTag,String.format("%s: %s", retryError.toString(),retryError.getMessage()));
				overflowed = true;
			} catch (OperationApplicationException retryError) {
				Logger.debugWithTag(ContactsManager.logTag,String.format("%s: %s", retryError.toString(),retryError.getMessage()));
				overflowed = true;
			}
		} catch (OperationApplicationException e) {
			Logger.debugWithTag(ContactsManager.logTag,String.format("%s: %s", e.toString(),e.getMessage()));
			overflowed = true;
		}

		if (operations != null) {
			// The queue is cleared whether or not the batch succeeded, so the operations of a
			// failed batch are lost.
			operations.clear();
		}
		batchStartIndex = 0;
		if (results != null) {
			// results[backRefIndex] belongs to the current contact's raw-contact insert when that
			// insert was in this batch; its uri becomes lastInsertedId, so later rows of the
			// contact link by literal id.
			if (results.length > backRefIndex) {
				uri = results[backRefIndex].uri;
				useBackRef = true;
			} else if (results.length == backRefIndex) {
				uri = results[0].uri;
			}
		}

		backRefIndex = 0;
		return uri;

	}
}
