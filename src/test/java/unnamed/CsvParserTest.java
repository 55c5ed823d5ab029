/*
 * Checks CsvParser through a helper that collects every row the callback receives. The tests cover
 * quoted fields, text after a closing quote, empty input, and a callback that returns false to
 * stop the parse.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CsvParserTest {

	private static List<List<String>> parse(String text) throws Exception {
		List<List<String>> rows = new ArrayList<>();
		// The callback returns add's result, which is true for a list, so parsing continues to the
		// end.
		new CsvParser().parse(new StringReader(text), r -> rows.add(r));
		return rows;
	}

	@Test
	void quotedFieldsKeepCommasLineBreaksAndDoubledQuotes() throws Exception {
		// Traced: "a,b" keeps its comma inside quotes, doubled quotes become one, "x\ny" keeps its
		// line break, CRLF ends the row, and "2,,3" gives an empty middle field.
		assertEquals(List.of(List.of("a,b", "say \"hi\"", "x\ny"), List.of("2", "", "3")),
				parse("\"a,b\",\"say \"\"hi\"\"\",\"x\ny\"\r\n2,,3"));
	}

	@Test
	void textAfterAClosingQuoteIsAFormatError() {
		assertThrows(CsvFormatException.class, () -> parse("\"a\"b,c"));
	}

	@Test
	void emptyInputGivesOneEmptyFieldAndAFalseMatchStops() throws Exception {
		assertEquals(List.of(List.of("")), parse(""));
		List<Object> seen = new ArrayList<>();
		// seen.add(r) && false stores the row and then returns false, so only the first row "1" is
		// seen.
		new CsvParser().parse(new StringReader("1\n2\n3"), r -> seen.add(r) && false);
		assertEquals(1, seen.size());
	}
}
