/*
 * Builds system.xml under a temporary c8/templates/ps/portal and an optional custom/hide.xml, runs
 * the modifier's main on them and reads the result back. The tests check that tags of the custom
 * file join the ui_hide param only where it has no child of that name, keeping existing
 * attributes, that the param is made when absent, and that a missing custom file leaves the file
 * unchanged.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Runs YNWModifyCognosParam through its main on a system.xml and a custom file made here.
 */
public class YNWModifyCognosParamTest {

	private static File modify(String systemXml, String customXml) throws Exception {
		File cognos = Files.createTempDirectory("cognos").toFile();
		File analytics = Files.createTempDirectory("analytics").toFile();
		File system = new File(cognos, "c8/templates/ps/portal/system.xml");
		system.getParentFile().mkdirs();
		Files.writeString(system.toPath(), systemXml);
		if (customXml != null) {
			new File(analytics, "custom").mkdirs();
			Files.writeString(new File(analytics, "custom/hide.xml").toPath(), customXml);
		}
		YNWModifyCognosParam.main(new String[] { cognos.getPath(), analytics.getPath(), "hide.xml" });
		return system;
	}

	private static String read(File file) throws Exception {
		// Drops the XML declaration and all whitespace, even inside tags, so the layout of the
		// rewritten file doesn't matter; param name="x" thus reads as paramname="x".
		return Files.readString(file.toPath()).replaceAll("<\\?xml[^>]*>|\\s", "");
	}

	@Test
	public void uiHideGainsTheTagsItLacks() throws Exception {
		File system = modify("<params><param name=\"other\"><b/></param><param name=\"ui_hide\"><a x=\"1\"/></param></params>", "<hide><a/><b/><c y=\"2\"/></hide>");
		assertEquals("<params><paramname=\"other\"><b/></param><paramname=\"ui_hide\"><ax=\"1\"/><b/><cy=\"2\"/></param></params>", read(system));
	}

	@Test
	public void uiHideIsMadeWhenAbsent() throws Exception {
		File system = modify("<params><param name=\"other\"/></params>", "<hide><a/></hide>");
		assertEquals("<params><paramname=\"other\"/><paramname=\"ui_hide\"><a/></param></params>", read(system));
	}

	@Test
	public void missingCustomFileChangesNothing() throws Exception {
		String systemXml = "<params><param name=\"other\"/></params>";
		assertEquals(systemXml, Files.readString(modify(systemXml, null).toPath()));
	}
}
