/*
 * Starts the in-process server on a free port, installs one package through YAFInstallAnalytics in
 * a child JVM, then logs this JVM's own port on so tests can query the content store. All tests
 * share that server and store, which is never reset, so what one test adds stays visible to the
 * others. Tool methods called in-process have System.out swapped to catch what they print.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cognos.developer.schemas.bibus._3.BaseClass;
import com.cognos.developer.schemas.bibus._3.CognosReportNetPortType;
import com.cognos.developer.schemas.bibus._3.CognosReportNetServiceLocator;
import com.cognos.developer.schemas.bibus._3.PropEnum;
import com.cognos.developer.schemas.bibus._3.QueryOptions;
import com.cognos.developer.schemas.bibus._3.Report;
import com.cognos.developer.schemas.bibus._3.ReportSpecification;
import com.cognos.developer.schemas.bibus._3.Sort;
import com.pelmevel.tools.YCRNAddReportToContentRepository;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the Cognos jobs against the stand-in server, started in this JVM. The two programs end in
 * System.exit, so their main runs in a child JVM.
 */
public class CognosJobsTest {
	private static String url;
	private static CognosReportNetPortType crn;
	private static String installOutput;
	private static String serverOutput;

	@BeforeClass
	public static void startServerAndInstall() throws Exception {
		int port;
		// Port 0 lets the system pick a free port; the socket closes at once so the server can
		// bind that number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		CognosServerStandIn.main(new String[] { String.valueOf(port) });
		url = "http://localhost:" + port + "/p2pd/servlet/dispatch";
		PrintStream console = System.out;
		ByteArrayOutputStream server = new ByteArrayOutputStream();
		// The server prints each change to this JVM's System.out, so this captures its log of the
		// install; the child's own output comes back through run instead.
		System.setOut(new PrintStream(server, true));
		try {
			installOutput = run(true, "YAFInstallAnalytics", url, "Yantra-Analytics");
		} finally {
			System.setOut(console);
		}
		serverOutput = server.toString();
		// The server refuses a logon without a username, so cognos.user must be set before Logon
		// sends its credentials.
		System.setProperty("cognos.user", "tester");
		crn = new CognosReportNetServiceLocator().getCognosReportNetPort(new URL(url));
		new Logon().logon(crn);
	}

	private static String run(boolean withUser, String... mainAndArgs) throws Exception {
		// The child runs this JVM's java with the test class path that surefire puts in
		// surefire.test.class.path.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("surefire.test.class.path")));
		// Without the flag the child's Logon sends an empty username and is refused.
		if (withUser) {
			command.add("-Dcognos.user=admin");
		}
		command.addAll(Arrays.asList(mainAndArgs));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reading to the end before waitFor keeps a child that fills the pipe from blocking.
		String output = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return output;
	}

	private static List<String> stored(String searchPath) throws Exception {
		List<String> names = new ArrayList<String>();
		for (BaseClass object : crn.query(searchPath, new PropEnum[] { PropEnum.searchPath }, new Sort[] {}, new QueryOptions())) {
			names.add(object.getName().getValue()[0].getValue());
		}
		return names;
	}

	@Test
	public void installAnalyticsImportsThePackage() throws Exception {
		assertTrue(installOutput, installOutput.contains("Yantra-Analytics Deployment complete"));
		assertTrue(stored("/content//package").contains("Yantra-Analytics"));
		// The server prints each deployment option it gets, so this checks what the child sent
		// with the import.
		assertTrue(serverOutput, serverOutput.contains("Deployment option value3") && serverOutput.contains("Deployment option value29"));
	}

	@Test
	public void viewPackagesPrintsThePackages() throws Exception {
		// The server lists in insertion order, so this package follows the one installed in
		// startServerAndInstall.
		run(true, "YAFInstallAnalytics", url, "Second-Archive");
		PrintStream console = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		System.setOut(new PrintStream(output, true));
		try {
			new YAFInstallAnalytics().viewPackages(crn);
		} finally {
			System.setOut(console);
		}
		assertTrue(output.toString(), output.toString().contains("Yantra-Analytics\nSecond-Archive\n"));
	}

	@Test
	public void installAnalyticsWithoutUserIsRefused() throws Exception {
		String output = run(false, "YAFInstallAnalytics", url, "Refused-Archive");
		assertTrue(output, output.contains("Into RemoteException"));
		assertFalse(stored("/content//package").contains("Refused-Archive"));
	}

	@Test
	public void addReportsAddsEachXmlUnderReports() throws Exception {
		// Covers a declaration followed by a newline, one with none, a file without declaration in
		// a subfolder, and a text file that must be skipped.
		File installDir = Files.createTempDirectory("analytics").toFile();
		File sub = new File(installDir, "reports/sub");
		sub.mkdirs();
		Files.writeString(new File(installDir, "reports/Orders.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<report name=\"Orders\"/>");
		Files.writeString(new File(installDir, "reports/Direct.xml").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><report name=\"Direct\"/>");
		Files.writeString(new File(sub, "Stock.xml").toPath(), "<report name=\"Stock\"/>");
		Files.writeString(new File(installDir, "reports/notes.txt").toPath(), "not a report");
		run(true, "YAFAddReportsToContentRepos", url, installDir.getPath(), "Yantra-Analytics", "All");
		String folder = "/content/package[@name='Yantra-Analytics']/folder[@name='All']";
		BaseClass[] reports = crn.query(folder + "//report", new PropEnum[] { PropEnum.searchPath }, new Sort[] {}, new QueryOptions());
		// Compared as a set, since the walk order isn't fixed; names keep the .xml extension.
		assertEquals(new HashSet<String>(Arrays.asList("Orders.xml", "Direct.xml", "Stock.xml")), new HashSet<String>(stored(folder + "//report")));
		for (BaseClass report : reports) {
			// Each object must be a Report whose specification starts at the report element, so
			// the declaration was dropped in both forms.
			assertTrue(((Report) report).getSpecification().getValue().startsWith("<report name="));
		}

		// The extra argument limits the run to Stock.xml, which is found though it sits in
		// reports/sub.
		run(true, "YAFAddReportsToContentRepos", url, installDir.getPath(), "Yantra-Analytics", "One", "Stock.xml");
		assertEquals(Arrays.asList("Stock.xml"), stored("/content/package[@name='Yantra-Analytics']/folder[@name='One']//report"));
	}

	@Test
	public void addSpecToCMAndAddReportsTellSavedFromFailed() throws Exception {
		ReportSpecification spec = new ReportSpecification();
		spec.setSpecification("<report/>");
		YCRNAddReportToContentRepository addReports = new YCRNAddReportToContentRepository();
		assertEquals("Report Spec.xml saved in /content/package[@name='Yantra-Analytics']/folder[@name='Specs'] in the content store.",
				addReports.addSpecToCM(crn, spec, "Spec.xml", "Yantra-Analytics", "Specs"));
		// No package named Missing-Package is stored, so the server's add fails and both methods
		// return the failure text rather than throwing.
		assertEquals("Exception caught while adding report Spec.xml to the content store.",
				addReports.addSpecToCM(crn, spec, "Spec.xml", "Missing-Package", "Specs"));
		assertEquals("Exception caught while adding report Spec.xml to the content store.",
				addReports.addReports(crn, url, "<report/>", "Spec.xml", "Missing-Package", "Specs"));
	}
}
