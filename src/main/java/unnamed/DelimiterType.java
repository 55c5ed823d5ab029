package unnamed;

/**
 * Field separator of a delimited import file.
 */
public enum DelimiterType {
	CSV, TSV
}
