/*
 * Maps three patch subtypes to lowercase strings and back through an exact-match lookup.
 */
package oracle.glcm.opatch.common.api;

public enum PatchSubType {
    
    UPDATE("update"),
    UPGRADE("upgrade"),
    /**
     * fromValue("unknown") yields UNKNOWN, but any other unmatched string, such as "Update",
     * throws IllegalArgumentException instead of falling back to it.
     */
    UNKNOWN("unknown");
    private final String value;
    
    PatchSubType(String v) {
        value = v;
    }
    
    public String value() {
        return value;
    }

    public static PatchSubType fromValue(String v) {
        for (PatchSubType c: PatchSubType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
