package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * The update check (UpdateJob and its parsers need the running platform) finds what the stand-in
 * site in stubs/update-site offers. This reads that site and applies the Update Manager's rule for
 * an update: the program's feature, a newer equivalent version (its default policy), and licence
 * text (without it the feature is skipped).
 */
@SuppressWarnings("deprecation")
class UpdateSiteTest {

	private static Element root(String path) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
	}

	@Test
	void theStandInSiteOffersAnUpdateOfTheProgram() throws Exception {
		Manifest bundle;
		try (InputStream in = new FileInputStream("META-INF/MANIFEST.MF")) {
			bundle = new Manifest(in);
		}
		String id = bundle.getMainAttributes().getValue("Bundle-SymbolicName").split(";")[0];
		PluginVersionIdentifier installed = new PluginVersionIdentifier(bundle.getMainAttributes().getValue("Bundle-Version"));

		Element ref = (Element) root("stubs/update-site/site.xml").getElementsByTagName("feature").item(0);
		Element offered = root("stubs/update-site/feature/feature.xml");
		PluginVersionIdentifier version = new PluginVersionIdentifier(offered.getAttribute("version"));

		assertEquals(id, offered.getAttribute("id"));
		assertEquals(id, ref.getAttribute("id"));
		assertEquals("features/" + id + "_" + version + ".jar", ref.getAttribute("url"));
		assertTrue(version.isEquivalentTo(installed) && !version.equals(installed), version + " after " + installed);
		assertFalse(offered.getElementsByTagName("license").item(0).getTextContent().isBlank());
		// The program's own feature in the install area asks the site the build lays out from stubs/update-site.
		Element update = (Element) root("src/eclipse/features/" + id + "/feature.xml").getElementsByTagName("update").item(0);
		assertTrue(update.getAttribute("url").endsWith("/update-site/"));
	}
}
