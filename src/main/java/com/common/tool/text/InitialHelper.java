package com.common.tool.text;

/** The letter a contact's avatar shows: the first letter of the name, or null when the name starts with none. */
public class InitialHelper {
    public static String getInitial(String name) {
        if (name == null || name.isEmpty() || !Character.isLetter(name.codePointAt(0))) {
            return null;
        }
        // Takes the whole code point, so a letter outside the BMP is not split into half a
        // surrogate pair.
        return new String(Character.toChars(name.codePointAt(0)));
    }
}
