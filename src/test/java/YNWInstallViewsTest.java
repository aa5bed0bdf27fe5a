/*
 * Writes two SQL files of statements ended by "/", one of which fails, runs the installer's main
 * on in-memory H2 databases and counts the views it made. One test runs on a single database; the
 * other fills the meta tables so that only one pool matches table type TRANST and version 9.1, and
 * checks that the views land there and nowhere else.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * Runs YNWInstallViews through its main on in-memory H2 databases.
 */
public class YNWInstallViewsTest {

	private static File sqlFolder() throws Exception {
		File folder = Files.createTempDirectory("views").toFile();
		// The second statement reads a missing table, so it fails; the third still has to run for
		// the count to reach 2.
		Files.writeString(new File(folder, "orders.sql").toPath(),
				"CREATE TABLE ORDERS (ID INT)/\nCREATE VIEW ORDER_VIEW AS SELECT ID FROM NO_SUCH_TABLE/\nCREATE VIEW ORDERS_VIEW AS SELECT ID FROM ORDERS/\n");
		Files.writeString(new File(folder, "stock.sql").toPath(), "CREATE TABLE STOCK (ID INT)/\nCREATE VIEW STOCK_VIEW AS SELECT ID FROM STOCK/\n");
		return folder;
	}

	/**
	 * Counts only the two views that can be made, so a complete run gives 2 and an untouched
	 * database 0.
	 */
	private static int views(String url) throws Exception {
		try (Connection conn = DriverManager.getConnection(url, "sa", "");
				ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_NAME IN ('ORDERS_VIEW', 'STOCK_VIEW')")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void singleSchemaRunsEveryStatementOfEveryFile() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after main closes its connection,
		// so views can read it afterwards.
		String url = "jdbc:h2:mem:single;DB_CLOSE_DELAY=-1";
		PrintStream console = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		System.setOut(new PrintStream(output, true));
		try {
			YNWInstallViews.main(new String[] { "H2", "org.h2.Driver", url, "sa", "", "PUBLIC", "TRANST", sqlFolder().getPath(), "false", "/", "9.1" });
		} finally {
			System.setOut(console);
		}
		assertTrue(output.toString(), output.toString().contains("NO_SUCH_TABLE"));
		assertEquals(2, views(url));
	}

	@Test
	public void multiSchemaInstallsOnThePoolsOfTableTypeAndVersion() throws Exception {
		String metaUrl = "jdbc:h2:mem:meta;DB_CLOSE_DELAY=-1";
		String tenantUrl = "jdbc:h2:mem:tenant;DB_CLOSE_DELAY=-1";
		String otherUrl = "jdbc:h2:mem:other;DB_CLOSE_DELAY=-1";
		try (Connection meta = DriverManager.getConnection(metaUrl, "sa", "")) {
			meta.createStatement().execute("CREATE TABLE PLT_DB_COLONY (DB_COLONY_KEY VARCHAR(20), COLONY_VERSION VARCHAR(20))");
			meta.createStatement().execute("CREATE TABLE PLT_DB_COLONY_POOL (COLONY_KEY VARCHAR(20), TABLE_TYPE VARCHAR(20), POOL_ID VARCHAR(20))");
			meta.createStatement().execute("CREATE TABLE PLT_DB_POOL (POOL_ID VARCHAR(20), POOL_CONFIG VARCHAR(1000))");
			// Colony C91 at 9.1 maps TRANST to TENANT and CONFIGT to OTHER, while C85 at 8.5 maps
			// TRANST to OTHER, so only TENANT matches both TRANST and 9.1.
			String[][] rows = { { "PLT_DB_COLONY", "C91", "9.1" }, { "PLT_DB_COLONY", "C85", "8.5" },
					{ "PLT_DB_COLONY_POOL", "C91", "TRANST", "TENANT" }, { "PLT_DB_COLONY_POOL", "C91", "CONFIGT", "OTHER" },
					{ "PLT_DB_COLONY_POOL", "C85", "TRANST", "OTHER" },
					{ "PLT_DB_POOL", "TENANT", pool(tenantUrl) }, { "PLT_DB_POOL", "OTHER", pool(otherUrl) } };
			for (String[] row : rows) {
				// Rows of three hold a table and two values, rows of four a table and three:
				// {PLT_DB_COLONY_POOL, C91, TRANST, TENANT} gives VALUES (?, ?, ?), and JDBC's
				// 1-based indexes line up with row[1] onward.
				PreparedStatement insert = meta.prepareStatement("INSERT INTO " + row[0] + " VALUES (?, ?" + (row.length > 3 ? ", ?)" : ")"));
				for (int i = 1; i < row.length; i++) {
					insert.setString(i, row[i]);
				}
				insert.execute();
			}
		}
		YNWInstallViews.main(new String[] { "H2", "org.h2.Driver", metaUrl, "sa", "", "PUBLIC", "TRANST", sqlFolder().getPath(), "true", "/", "9.1" });
		assertEquals(2, views(tenantUrl));
		assertEquals(0, views(otherUrl));
	}

	private static String pool(String url) {
		return "<jdbc><param name=\"driver\" value=\"org.h2.Driver\"/><param name=\"url\" value=\"" + url
				+ "\"/><param name=\"user\" value=\"sa\"/><param name=\"password\" value=\"\"/><param name=\"schema\" value=\"PUBLIC\"/></jdbc>";
	}
}
