package com.common.data.contacts;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A person on a people-edge slot: the contact, the number or name each channel uses (phone to
 * call, message, WhatsApp, Viber, Telegram, email, Skype), all of the contact's numbers
 * ("type&number#..."), and the photo.
 */
public class ContactInfo {
    /**
     * The slot and the ContactDatabase key; saving with a position that is in use replaces that
     * slot.
     */
    public int position;
    public String contactId;
    public String name;
    public String email;
    public String phone;
    public String messagePhone;
    public String whatsappPhone;
    public String viberPhone;
    public String telegramPhone;
    public String skype;
    public String phoneList;
    public Bitmap photo;
    public Uri contactUri;
    public Uri photoUri;
}
