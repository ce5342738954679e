package com.baidu.security.background.backup;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.baidu.security.common.DebugLog;
import com.baidu.security.common.Md5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContactRestoreXmlHandler extends RestoreXmlHandler {

    private Map <String, String> contactKeyMap = new HashMap<String, String>();
    private ContactsAccessor contactsAccessor;
    private int expectedCount;
    //联系人对象，包含联系人的各种信息：可以为简明名字，也可以是详细名字，还可以包括电话，邮箱，网址，备注等内容

    private BackupModels contactData = new BackupModels();
    private BackupModels.StructuredName nameData = contactData.new StructuredName();
    private BackupModels.RawData extraData = contactData.new RawData();
    private BackupModels.EmailField nicknameData = contactData.new EmailField();
    private BackupModels.PhoneField noteData = contactData.new PhoneField();
    private List<BackupModels.SmsRecord> phones = new ArrayList<BackupModels.SmsRecord>();
    private List<BackupModels.NoteRecord> emails = new ArrayList<BackupModels.NoteRecord>();
    private List<BackupModels.GroupRecord> ims = new ArrayList<BackupModels.GroupRecord>();
    private List<BackupModels.AddressField> websites = new ArrayList<BackupModels.AddressField>();
    private List<BackupModels.CallLogItem> organizations = new ArrayList<BackupModels.CallLogItem>();
    private List<BackupModels.ContactRecord> addresses = new ArrayList<BackupModels.ContactRecord>();

    private boolean isNewContact = false;
    private boolean isUpdatingContact = false;
    private String matchedId;
    private StringBuilder elementText = new StringBuilder();

    private int processedCount = 0;

    private Set<String> insertedKeys = new HashSet<String>();

    public ContactRestoreXmlHandler(Context context, ContactRangeCallback listener) {
        super(context, listener);
    }

    @Override
    public void characters(char[] characters, int start, int length) throws SAXException {
        if (isCanceled) {
            return;
        }
        String previous = elementText.toString().trim();
        elementText.append(characters, start, length);
        String theString = elementText.toString();
        if (theString != null) {
            theString = theString.trim();
        }

        if (isNewContact || isUpdatingContact) {
            if (!TextUtils.isEmpty(theString)) {
                if ("name".equals(currentElement)) {
                    nameData.displayName = theString;
                }  else if ("phone".equals(currentElement)) {
                    phones.get(phones.size()-1).sender = theString;
                } else if ("email".equals(currentElement)) {
                    emails.get(emails.size()-1).summary = theString;
                } else if ("im".equals(currentElement)) {
                    ims.get(ims.size()-1).label = theString;
                } else if ("postal-address".equals(currentElement)) {
                    addresses.get(addresses.size()-1).note = theString;
                } else if ("organization".equals(currentElement)) {
                    organizations.get(organizations.size() - 1).date = theString;
                }  else if ("nickname".equals(currentElement)) {
                    nicknameData.email = theString;
                } else if ("website".equals(currentElement)) {
                    if (TextUtils.isEmpty(previous)) {
                        BackupModels.AddressField webSite = contactData.new AddressField();
                        webSite.address = theString;
                        websites.add(webSite);
                    } else {
                        websites.get(websites.size() - 1).address = theString;
                    }
                } else if ("note".equals(currentElement)) {
                    if (!TextUtils.isEmpty(previous)) {
                        noteData.phone = noteData.phone.substring(0, noteData.phone.length() - previous.length()) + theString;
                    } else if (noteData.phone != null && !TextUtils.isEmpty(noteData.phone)) {
                        noteData.phone += "\n";
                        noteData.phone += theString;
                    }
                    else {
                        noteData.phone = theString;
                    }
                }
            }
        }
    }

    private List<BackupModels.ContactRecord> unescapeAddresses(List<BackupModels.ContactRecord> addresses) {
        if (addresses == null) {
            addresses = null;
        } else {
            for (BackupModels.ContactRecord address : addresses) {
                address.email           = unescape(address.email);
                address.name           = unescape(address.name);
                address.address         = unescape(address.address);
                address.phone           = unescape(address.phone);
                address.organization         = unescape(address.organization);
                address.note    = unescape(address.note);
            }
        }
        return addresses;
    }

    private List<BackupModels.CallLogItem> unescapeOrganizations(List<BackupModels.CallLogItem> organizations) {
        if (organizations == null) {
            organizations = null;
        } else {
            for (BackupModels.CallLogItem organization : organizations) {
                organization.type           = unescape(organization.type);
                organization.md5       = unescape(organization.md5);
                organization.number             = unescape(organization.number);
                organization.date    = unescape(organization.date);
            }
        }
        return organizations;
    }

    private BackupModels.PhoneField unescapeNote(BackupModels.PhoneField nonte) {
        if (nonte == null) {
            nonte = null;
        } else {
            nonte.phone = unescape(nonte.phone);
        }
        return nonte;
    }

    private List<BackupModels.AddressField> unescapeWebsites(List<BackupModels.AddressField> websites) {
        if (websites == null) {
            websites = null;
        } else {
            for (BackupModels.AddressField website : websites) {
                website.address = unescape(website.address);
            }
        }
        return websites;
    }

    private BackupModels.EmailField unescapeNickname(BackupModels.EmailField nickname) {
        if (nickname == null) {
            nickname = null;
        } else {
            nickname.email = unescape(nickname.email);
        }
        return nickname;
    }

    private List<BackupModels.GroupRecord> unescapeIms(List<BackupModels.GroupRecord> ims) {
        if (ims == null) {
            ims = null;
        } else {
            for (BackupModels.GroupRecord im : ims) {
                im.value = unescape(im.value);
            }
        }
        return ims;
    }

    private List<BackupModels.NoteRecord> unescapeEmails(List<BackupModels.NoteRecord> emails) {
        if (emails == null) {
            emails = null;
        } else {
            for (BackupModels.NoteRecord email : emails) {
                email.title = unescape(email.title);
                email.summary = unescape(email.summary);
            }
        }
        return emails;
    }

    private BackupModels.StructuredName unescapeName(BackupModels.StructuredName name) {
        if (name == null) {
            name = null;
        } else {
            name.displayName = unescape(name.displayName);
            name.familyName = unescape(name.familyName);
            name.givenName = unescape(name.givenName);
            name.middleName = unescape(name.middleName);
            name.prefix = unescape(name.prefix);
            name.suffix = unescape(name.suffix);
        }

        return name;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {
        if (isCanceled) {
            DebugLog.debug("ContactRestoreXMLHandler startElement isCanceled");
            return;
        }
        currentElement = qName;
        elementText.setLength(0);
        if ("Data-Backup".equals(qName)) {
            DebugLog.debug("Data-Backup label");
            try {
                expectedCount = Integer.valueOf(attributes.getValue("contactnum"));
                DebugLog.debug("contact num is " + expectedCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }  else if ("contact".equals(qName)) {
            DebugLog.debug("contact label");
            position++;
            if (null != rangeCallback) {
                rangeCallback.onRangeChanged(position, expectedCount);
            }
            processedCount++;

            String versionkey = attributes.getValue("md5");
            if (versionkey != null && !versionkey.equals("null")) {
                if (contactKeyMap.keySet().contains(versionkey)) {
                    String matchId = contactKeyMap.get(versionkey);
                    if (matchId.indexOf("_") == -1) {
                        contactKeyMap.remove(versionkey);
                        insertedKeys.add(versionkey);
                        matchedId = matchId;
                    } else {
                        String tmpId = matchId.substring(matchId.indexOf("_") + 1);
                        contactKeyMap.put(versionkey, tmpId);
                        matchedId = matchId.substring(0, matchId.indexOf("_") - 1);
                    }
                    isNewContact = false;
                    isUpdatingContact = false;

                } else {
                    isNewContact = true;
                    DebugLog.debug("add a cantact");
                }
            }
        }

        if (isNewContact || isUpdatingContact) {
            if ("name".equals(qName)) {
                nameData.prefix  = attributes.getValue("prefix");
                nameData.givenName  = attributes.getValue("given-name");
                nameData.middleName = attributes.getValue("middle-name");
                nameData.familyName = attributes.getValue("family-name");
                nameData.suffix = attributes.getValue("suffix");
            } else if ("phone".equals(qName)) {
                BackupModels.SmsRecord phone = contactData.new SmsRecord();
                try{
                    phone.smsId = Integer.parseInt(attributes.getValue("type"));
                }catch(NumberFormatException e){
                    phone.smsId = 1;
                }

                String custom = attributes.getValue("customer");
                if (!TextUtils.isEmpty(custom)) {
                    phone.body = custom;
                }
                phones.add(phone);
            } else if ("email".equals(qName)) {
                BackupModels.NoteRecord email = contactData.new NoteRecord();
                try{
                    email.groupId = Integer.parseInt(attributes.getValue("type"));
                }catch(NumberFormatException e){
                    email.groupId = 1;
                }

                String custom = attributes.getValue("customer");
                if (!TextUtils.isEmpty(custom)) {
                    email.title = custom;
                }
                emails.add(email);
            } else if ("im".equals(qName)) {
                BackupModels.GroupRecord im = contactData.new GroupRecord();
                try{
                    im.rowNumber = Integer.parseInt(attributes.getValue("type"));
                }catch(NumberFormatException e){
                    im.rowNumber = 1;
                }

                String custom = attributes.getValue("customer");
                if (!TextUtils.isEmpty(custom)) {
                    im.value = custom;
                }
                ims.add(im);
            } else if ("postal-address".equals(qName)) {
                BackupModels.ContactRecord address = contactData.new ContactRecord();
                try{
                    address.rowId = Integer.parseInt(attributes.getValue("type"));
                }catch(NumberFormatException e){
                    address.rowId = 1;
                }
                String custom = attributes.getValue("customer");
                if (!TextUtils.isEmpty(custom)) {
                    address.name = custom;
                }
                String street = attributes.getValue("street");
                if (!TextUtils.isEmpty(street)) {
                    address.phone = street;
                }
                String city = attributes.getValue("city");
                if (!TextUtils.isEmpty(city)) {
                    address.email = city;
                }
                String state = attributes.getValue("state");
                if (!TextUtils.isEmpty(state)) {
                    address.address = state;
                }
                String zipcode = attributes.getValue("zip-code");
                if (!TextUtils.isEmpty(zipcode)) {
                    address.organization = zipcode;
                }
                addresses.add(address);
            } else if ("organization".equals(qName)) {
                BackupModels.CallLogItem organization = contactData.new CallLogItem();
                try{
                    organization.index = Integer.parseInt(attributes.getValue("type"));
                }catch(NumberFormatException e){
                    organization.index = 1;
                }

                String custom = attributes.getValue("customer");
                if (!TextUtils.isEmpty(custom)) {
                    organization.md5 = custom;
                }
                String company = attributes.getValue("company");
                if (!TextUtils.isEmpty(company)) {
                    organization.type = company;
                }
                String job = attributes.getValue("title");
                if (!TextUtils.isEmpty(job)) {
                    organization.number = job;
                }
                organizations.add(organization);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (isCanceled) {
            DebugLog.debug("DataRestoreXMLHandler endElement isCanceled");
            return;
        }
        try {
        if (!isCanceled && isNewContact && "contact".equals(qName)) {
            contactsAccessor.insertContact(context.getContentResolver(), null, unescapeName(nameData), extraData,
            		phones, unescapeEmails(emails), unescapeIms(ims), unescapeNickname(nicknameData),
                    unescapeWebsites(websites), unescapeNote(noteData), unescapeOrganizations(organizations), unescapeAddresses(addresses));

            phones.clear();
            emails.clear();
            ims.clear();
            nicknameData = contactData.new EmailField();
            websites.clear();
            noteData = contactData.new PhoneField();
            nameData = contactData.new StructuredName();
            extraData = contactData.new RawData();
            organizations.clear();
            addresses.clear();
            isNewContact = false;
        } else if (!isCanceled && isUpdatingContact && "contact".equals(qName)) {
            if (matchedId != null) {
                contactsAccessor.insertContact(context.getContentResolver(), null, unescapeName(nameData), extraData,
                        phones, unescapeEmails(emails), unescapeIms(ims), unescapeNickname(nicknameData),
                        unescapeWebsites(websites), unescapeNote(noteData), unescapeOrganizations(organizations), unescapeAddresses(addresses));
                contactsAccessor.deleteRawContact(Long.parseLong(matchedId));

                phones.clear();
                emails.clear();
                ims.clear();
                nicknameData = contactData.new EmailField();
                websites.clear();
                noteData = contactData.new PhoneField();
                nameData = contactData.new StructuredName();
                extraData = contactData.new RawData();
                organizations.clear();
                addresses.clear();
                isUpdatingContact = false;
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
            phones.clear();
            emails.clear();
            ims.clear();
            nicknameData = contactData.new EmailField();
            websites.clear();
            noteData = contactData.new PhoneField();
            nameData = contactData.new StructuredName();
            extraData = contactData.new RawData();
            organizations.clear();
            addresses.clear();
            isNewContact = false;
            isUpdatingContact = false;
        }
    }

    @Override
    public void endDocument() {
        contactsAccessor.getLastInsertedUri();
        DebugLog.writeLog("EndImport",
                "" + Long.valueOf(System.currentTimeMillis()).toString());
    }

    @Override
    public void startDocument() {
        DebugLog.debug("start document");
        StringBuffer strBuffer = new StringBuffer();
        String keyStr = "";
        contactsAccessor = new ContactsAccessor(context);
        //这里首先查询所有当前存在的联系人的基本信息，然后组装成md5的hashsecode，作hashkey;
        Cursor cursor = contactsAccessor.queryData();
        if (cursor != null){
            try {
                int contactId = 0;
                while (cursor.moveToNext() && (!isCanceled)) {
                    int idColumn = cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID);
                    int tmpId = cursor.getInt(idColumn);
                    if (tmpId != contactId) {
                        if (contactId != 0) {
                            keyStr = Md5Utils.md5OfString(strBuffer.toString());
                            String oldContactIds = contactKeyMap.get(keyStr);
                            if (!TextUtils.isEmpty(oldContactIds)) {
                                contactKeyMap.put(keyStr, oldContactIds + "_" + contactId);
                            } else {
                                contactKeyMap.put(keyStr, "" + contactId);
                            }
                        }
                        contactId = tmpId;
                        strBuffer = new StringBuffer();
                    }

                    String valueType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                    if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(valueType)) {
                        String tmpStr = cursor.getString(cursor.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(tmpStr)) {
                            strBuffer.append(tmpStr.trim());
                        }
                    } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(valueType)) {
                        String tmpStr = cursor.getString(cursor.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(tmpStr)) {
                            strBuffer.append(tmpStr.trim());
                        }
                    } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(valueType)) {
                        String tmpStr = cursor.getString(cursor.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(tmpStr)) {
                            strBuffer.append(tmpStr.trim());
                        }
                    } else if (ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(valueType)) {
                        String tmpStr = cursor.getString(cursor.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(tmpStr)) {
                            strBuffer.append(tmpStr.trim());
                        }
                    } else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(valueType)) {
                        String tmpStr = cursor.getString(cursor.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(tmpStr)) {
                            strBuffer.append(tmpStr.trim());
                        }
                    } else if (ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(valueType)) {
                        String tmpStr = cursor.getString(cursor.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(tmpStr)) {
                            strBuffer.append(tmpStr.trim());
                        }
                    } else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(valueType)) {
                        String tmpStr = cursor.getString(cursor.getColumnIndex("data1"));
                        if (!TextUtils.isEmpty(tmpStr)) {
                            strBuffer.append(tmpStr.trim());
                        }
                    } else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(valueType)) {
                        String company = cursor.getString(cursor.getColumnIndex("data1"));
                        String job = cursor.getString(cursor.getColumnIndex("data4"));
                        String tmpStr = "";
                        if (!TextUtils.isEmpty(company) && !TextUtils.isEmpty(job)) {
                            tmpStr = company.trim() + "," + job.trim();
                        } else if (!TextUtils.isEmpty(company)) {
                            tmpStr = company.trim();
                        } else if (!TextUtils.isEmpty(job)) {
                            tmpStr = job.trim();
                        }
                        if (!TextUtils.isEmpty(tmpStr)) {
                            strBuffer.append(tmpStr.trim());
                        }
                    } else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(valueType)) {
                        String tmpStr = cursor.getString(cursor.getColumnIndex("data4"));
                        String city = cursor.getString(cursor.getColumnIndex("data7"));
                        String state = cursor.getString(cursor.getColumnIndex("data8"));
                        String zipcode = cursor.getString(cursor.getColumnIndex("data9"));
                        StringBuffer addressStrBuf = new StringBuffer();
                        if (!TextUtils.isEmpty(tmpStr)) {
                            addressStrBuf.append(tmpStr.trim());
                            addressStrBuf.append(",");
                        }
                        if (!TextUtils.isEmpty(city)) {
                            addressStrBuf.append(city.trim());
                            addressStrBuf.append(",");
                        }
                        if (!TextUtils.isEmpty(state)) {
                            addressStrBuf.append(state.trim());
                            addressStrBuf.append(",");
                        }
                        if (!TextUtils.isEmpty(zipcode)) {
                            addressStrBuf.append(zipcode.trim());
                            addressStrBuf.append(",");
                        }
                        if (addressStrBuf.length() > 0) {
                            String addressStr = addressStrBuf.substring(0, addressStrBuf.length() - 1);
                            if (!TextUtils.isEmpty(addressStr)) {
                                strBuffer.append(addressStr.trim());
                            }
                        }
                    }
                }

                if (isCanceled) {
                    return;
                }
                if (contactId > 0) {
                    keyStr = Md5Utils.md5OfString(strBuffer.toString());
                    String oldContactIds = contactKeyMap.get(keyStr);
                    if (!TextUtils.isEmpty(oldContactIds)) {
                        contactKeyMap.put(keyStr, oldContactIds+"_"+contactId);
                    }
                    else {
                        contactKeyMap.put(keyStr, ""+contactId);
                    }
                }
            	cursor.close();
            } catch (NullPointerException e) {
            }
        }
        DebugLog.writeLog("StartImport",
                  "" + Long.valueOf(System.currentTimeMillis()).toString());
    }
}
