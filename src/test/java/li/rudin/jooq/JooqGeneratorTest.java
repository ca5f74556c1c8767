/*
 * Runs the generator end to end against in-memory H2 databases through a Weld SE container, with
 * Example supplying the settings, then checks which files appear in the temporary folder. The
 * cases cover a full run with rewritten DAOs, a configuration the caller changes to turn DAOs off,
 * and a schema whose only table has no key.
 */
package li.rudin.jooq;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.jooq.util.h2.H2Database;
import org.jooq.util.jaxb.Configuration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JooqGeneratorTest
{
	/**
	 * H2 runs the INIT script whenever a connection opens, so the schema exists in the in-memory
	 * database before the generator reads it.
	 */
	private final static String SCHEMA = "jdbc:h2:mem:test;INIT=RUNSCRIPT FROM 'src/test/resources/schema.sql'";
	
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	
	@Test
	public void generatesAndRewritesDaos() throws Exception
	{
		final File dir = folder.getRoot();
		Example.main(new String[] { SCHEMA, dir.getPath(), "a.b" });
		
		final String dao = new String(Files.readAllBytes(new File(dir, "a/b/tables/daos/BookDao.java").toPath()));
		assertTrue(dao.contains("package a.b.tables.daos;\nimport javax.annotation.PostConstruct;\nimport javax.inject.Inject;\nimport org.jooq.Configuration;\n\n"));
		assertTrue(dao.contains("Integer> {\n\t@Inject Configuration config;\n\t@PostConstruct\n\tvoid init()\n\t{\n\t\tsetConfiguration(config);\n\t}\n\n"));
		// NOTE gets no DAO here, yet its interface is still generated.
		assertFalse(new File(dir, "a/b/tables/daos/NoteDao.java").exists());
		assertTrue(new File(dir, "a/b/tables/interfaces/INote.java").exists());
	}
	
	@Test
	public void generatesFromCallersConfigurationWithoutDaos() throws Exception
	{
		final File dir = folder.getRoot();
		// Set directly because main, which normally assigns it, is not called in this test.
		Example.url = SCHEMA;
		
		try(final WeldContainer container = new Weld().addBeanClass(Example.class).initialize())
		{
			final JooqGenerator generator = container.select(JooqGenerator.class).get();
			final Configuration configuration = generator.getConfig(dir.getPath(), "a.b", H2Database.class);
			// Changing the returned configuration before generate(configuration) turns DAO output
			// off, as the assertion below confirms.
			configuration.getGenerator().getGenerate().setDaos(false);
			generator.generate(configuration);
		}
		
		assertTrue(new File(dir, "a/b/tables/Book.java").exists());
		assertFalse(new File(dir, "a/b/tables/daos").exists());
	}
	
	@Test
	public void generatesSchemaWithoutKeyedTables() throws Exception
	{
		final File dir = folder.getRoot();
		Example.main(new String[] { "jdbc:h2:mem:nokeys;INIT=CREATE TABLE IF NOT EXISTS NOTE(TEXT VARCHAR(9))", dir.getPath(), "a.b" });
		
		assertTrue(new File(dir, "a/b/tables/Note.java").exists());
		assertFalse(new File(dir, "a/b/tables/daos").exists());
	}
}
