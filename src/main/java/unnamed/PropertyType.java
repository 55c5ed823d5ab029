package unnamed;

public final class PropertyType {

    static public final int TYPE_STRING = 1;
    static public final int TYPE_BINARY = 2;
    static public final int TYPE_LONG = 3;
    static public final int TYPE_DOUBLE = 4;
    static public final int TYPE_DATE = 5;
    static public final int TYPE_BOOLEAN = 6;
    static public final int TYPE_NAME = 7;
    static public final int TYPE_PATH = 8;
    /**
     * No label constant or switch case exists for 9, so getTypeLabel(9) reaches the default branch
     * and throws.
     */
    static public final int TYPE_RESERVED = 9;
    static public final int TYPE_REFERENCE = 10;
    static public final int TYPE_UNDEFINED = 0;

    static public final String TYPE_STRING_LABEL = "String";
    static public final String TYPE_BINARY_LABEL = "Binary";
    static public final String TYPE_LONG_LABEL = "Long";
    static public final String TYPE_DOUBLE_LABEL = "Double";
    static public final String TYPE_DATE_LABEL = "Date";
    static public final String TYPE_BOOLEAN_LABEL = "Boolean";
    static public final String TYPE_NAME_LABEL = "Name";
    static public final String TYPE_PATH_LABEL = "Path";
    static public final String TYPE_REFERENCE_LABEL = "Reference";
    static public final String TYPE_UNDEFINED_LABEL = "undefined";

    /**
     * For example, getTypeLabel(3) returns "Long" and getTypeLabel(0) returns "undefined"; 9,
     * negative values and anything above 10 throw IllegalArgumentException.
     */
    static public String getTypeLabel(int type) {
        switch (type) {
        case TYPE_STRING: return TYPE_STRING_LABEL;
        case TYPE_BINARY: return TYPE_BINARY_LABEL;
        case TYPE_LONG: return TYPE_LONG_LABEL;
        case TYPE_DOUBLE: return TYPE_DOUBLE_LABEL;
        case TYPE_DATE: return TYPE_DATE_LABEL;
        case TYPE_BOOLEAN: return TYPE_BOOLEAN_LABEL;
        case TYPE_NAME: return TYPE_NAME_LABEL;
        case TYPE_PATH: return TYPE_PATH_LABEL;
        case TYPE_REFERENCE: return TYPE_REFERENCE_LABEL;
        case TYPE_UNDEFINED: return TYPE_UNDEFINED_LABEL;
        default: throw new IllegalArgumentException("unknown type: " + type);
        }
    }

    /**
     * Matching uses equals, so it is exact and case-sensitive: "Long" gives 3, while "long" or "
     * Long" throws IllegalArgumentException. A null label throws NullPointerException at the first
     * comparison. Because all labels differ, the order of the checks does not change the result.
     */
    static public int getTypeCode(String label) {
        if (label.equals(TYPE_STRING_LABEL)) {
            return TYPE_STRING;
        }
        else if (label.equals(TYPE_BINARY_LABEL)) {
            return TYPE_BINARY;
        }
        else if (label.equals(TYPE_BOOLEAN_LABEL)) {
            return TYPE_BOOLEAN;
        }
        else if (label.equals(TYPE_LONG_LABEL)) {
            return TYPE_LONG;
        }
        else if (label.equals(TYPE_DOUBLE_LABEL)) {
            return TYPE_DOUBLE;
        }
        else if (label.equals(TYPE_DATE_LABEL)) {
            return TYPE_DATE;
        }
        else if (label.equals(TYPE_NAME_LABEL)) {
            return TYPE_NAME;
        }
        else if (label.equals(TYPE_PATH_LABEL)) {
            return TYPE_PATH;
        }
        else if (label.equals(TYPE_REFERENCE_LABEL)) {
            return TYPE_REFERENCE;
        }
        else if (label.equals(TYPE_UNDEFINED_LABEL)) {
            return TYPE_UNDEFINED;
        }
        else { 
            throw new IllegalArgumentException("unknown type: " + label);
        }
    }

    private PropertyType() { }
}
