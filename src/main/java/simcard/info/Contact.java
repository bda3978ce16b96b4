/*
 * Mutable holder for one contact row, filled through package-private setters and read back by name
 * and number; nothing here checks for null or empty values.
 */
package simcard.info;

/**
 * One row of the contacts tab: a name and one number, with the phone contact's id where there is
 * one.
 */
public class Contact {
    private String id;
    private String name;
    private String phoneNumber;

    void setId(String id) {
        this.id = id;
    }

    void setName(String name) {
        this.name = name;
    }

    void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    String getName() {
        return name;
    }

    String getPhoneNumber() {
        return phoneNumber;
    }
}
