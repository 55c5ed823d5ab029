package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The import dialog's column mapping offers every field that takes a line of text, and neither
 * the notes field (the "Notes" entry joins columns into it) nor dates and task fields.
 */
class ImportMappingTest {

	private List<String> offered(String type) {
		List<String> labels = new ArrayList<String>();
		for (Object field : new ImportFieldContentProvider(null).getElements(TypeRegistry.find(type).getDefinition()))
			labels.add(new ItemLabelProvider(null).getText(field));
		return labels;
	}

	@Test
	void textFieldsOfEveryKindAreOfferedButNotDatesOrTaskFields() {
		assertEquals(List.of("Title", "Location", "Username", "Password", "Custom 1", "Custom 2", "Custom 3",
				"Custom 4", "Custom 5", "Notes"), offered(DelimitedFormat.defaultTypes[0]));
		assertEquals(List.of("Title", "Notes"), offered(TaskType.TASK_TYPE));
	}
}
