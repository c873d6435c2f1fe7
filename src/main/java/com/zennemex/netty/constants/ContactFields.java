/*
 * Lists the contact-insert intent extras for the first, second and third phone and e-mail slots.
 */
package com.zennemex.netty.constants;

import android.provider.ContactsContract;

/**
 * Extras of the contact-insert intent, one per phone and e-mail slot.
 */
public final class ContactFields {

    /**
     * Indexes line up across the arrays: phoneFields[i] goes with phoneTypeFields[i]. At most
     * three phones can be put in this way.
     */
    public static final String[] phoneFields = {
            ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE
    };

    public static final String[] phoneTypeFields = {
            ContactsContract.Intents.Insert.PHONE_TYPE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
            ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE
    };

    /**
     * Paired by index with emailTypeFields, like the phone arrays.
     */
    public static final String[] emailFields = {
            ContactsContract.Intents.Insert.EMAIL,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL
    };

    public static final String[] emailTypeFields = {
            ContactsContract.Intents.Insert.EMAIL_TYPE,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE,
            ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE
    };
}
