/*
 * Checks DaoRewriter on files in a temporary folder. Imports go after the first package line, and
 * the injected Configuration and init method go after the first class line. An unreadable DAO path
 * makes run fail.
 */
package li.rudin.jooq;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DaoRewriterTest
{
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	
	@Test
	public void rewritesOnceAfterFirstPackageAndClassLines() throws Exception
	{
		final File dao = folder.newFile("ADao.java");
		// The repeated package and class lines show each insertion happens only once, and the
		// non-ASCII class name shows UTF-8 text comes back unchanged.
		Files.write(dao.toPath(), "// a\npackage a;\nimport b.C;\npackage d;\npublic class ADao {\n}\npublic class \u00c4 {\n}\n".getBytes(StandardCharsets.UTF_8));
		
		new DaoRewriter(folder.getRoot().getPath()).run();
		
		assertEquals("// a\npackage a;\nimport javax.annotation.PostConstruct;\nimport javax.inject.Inject;\nimport org.jooq.Configuration;\n"
			+ "import b.C;\npackage d;\npublic class ADao {\n\t@Inject Configuration config;\n\t@PostConstruct\n\tvoid init()\n\t{\n\t\tsetConfiguration(config);\n\t}\n"
			+ "}\npublic class \u00c4 {\n}\n", new String(Files.readAllBytes(dao.toPath()), StandardCharsets.UTF_8));
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void failsOnUnreadableFile() throws Exception
	{
		// A directory named like a DAO file cannot be read as one, so run must throw.
		folder.newFolder("ADao.java");
		
		new DaoRewriter(folder.getRoot().getPath()).run();
	}
}
