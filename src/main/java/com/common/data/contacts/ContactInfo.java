package com.common.data.contacts;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A person on a people-edge slot: the contact, the number each button uses (call, message,
 * chat, video call), all of the contact's numbers ("type&number#..."), Skype, and the photo.
 */
public class ContactInfo {
    public int position;
    public String contactId;
    public String name;
    public String email;
    public String phone;
    public String dialPhone;
    public String messagePhone;
    public String chatPhone;
    public String videoPhone;
    public String skype;
    public String phoneList;
    public Bitmap photo;
    public Uri contactUri;
    public Uri photoUri;
}
