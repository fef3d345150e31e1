package com.common.data.contacts;

/**
 * A person on a people-edge slot.
 */
public class ContactInfo {
}
