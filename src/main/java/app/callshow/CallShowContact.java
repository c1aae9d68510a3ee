/*
 * Holds one contact found for a phone number: its display name and photo URI string.
 * ContactQueryTask builds it from the first contacts row that matches. Equality and hashing cover
 * all three fields, although only the name and photo have getters. No setters exist, so the values
 * are fixed once the constructor has run.
 */
package app.callshow;

import java.util.Objects;

public final class CallShowContact {
    private String phoneNumber;
    private final String displayName;
    private final String photoUri;

    public final String getDisplayName() {
        return displayName;
    }

    public final String getPhotoUri() {
        return photoUri;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CallShowContact) {
                CallShowContact contact = (CallShowContact) other;
                // All three fields must match, and two null values count as equal.
                if (Objects.equals(phoneNumber, contact.phoneNumber) && Objects.equals(displayName, contact.displayName)
                        && Objects.equals(photoUri, contact.photoUri)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the three field hashes with factor 31, with null counting as 0; for example, phone
        // "1" (hash 49) with name and photo null gives 49*31 = 1519, then 1519*31 = 47089, plus 0,
        // so 47089.
        int result = (phoneNumber != null ? phoneNumber.hashCode() : 0) * 31;
        result = (result + (displayName != null ? displayName.hashCode() : 0)) * 31;
        return result + (photoUri != null ? photoUri.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "CallShowContact(phoneNumber='" + phoneNumber + "', displayName='" + displayName + "', photoUri=" + photoUri + ")";
    }

    public CallShowContact(String phoneNumber, String displayName, String photoUri) {
        super();
        this.phoneNumber = phoneNumber;
        this.displayName = displayName;
        this.photoUri = photoUri;
    }
}
