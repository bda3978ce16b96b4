package simcard.info;

/**
 * A label and value pair fixed at construction; either may be null.
 */
class InfoItem {
    private String label;
    private String value;

    InfoItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    String getLabel() {
        return label;
    }

    String getValue() {
        return value;
    }
}
