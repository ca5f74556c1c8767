/*
 * Builds a jOOQ code-generation configuration from the injected database settings, runs jOOQ's
 * generation tool on it, and, when DAO generation is on, rewrites the generated DAO sources so
 * they get their configuration by injection. The three-argument generate builds the configuration
 * with getConfig and then hands it to the one-argument generate.
 */
package li.rudin.jooq;

import java.sql.Connection;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import li.rudin.jooq.cdi.DatabaseConfiguration;

import org.jooq.util.AbstractDatabase;
import org.jooq.util.GenerationTool;
import org.jooq.util.jaxb.Configuration;
import org.jooq.util.jaxb.Database;
import org.jooq.util.jaxb.Generate;
import org.jooq.util.jaxb.Generator;
import org.jooq.util.jaxb.Jdbc;
import org.jooq.util.jaxb.Target;

@ApplicationScoped
public class JooqGenerator
{
	@Inject DatabaseConfiguration config;
	
	@Inject Connection connection;

	public void generate(final Configuration configuration) throws Exception 
	{
		GenerationTool.main(configuration);
		
		if(configuration.getGenerator().getGenerate().isDaos())
		{
			// For example, directory "src/main/java" and package "com.example.db" give
			// "src/main/java/com/example/db/tables/daos".
			final DaoRewriter rewriter = new DaoRewriter(
				configuration.getGenerator().getTarget().getDirectory() + "/" +
				configuration.getGenerator().getTarget().getPackageName().replace(".", "/") + "/tables/daos");
			
			// Runs on the caller's thread, so a failed rewrite surfaces here as an
			// IllegalArgumentException thrown out of generate.
			rewriter.run();
		}
	}
	
	public void generate(final String dir, final String pck, final Class<? extends AbstractDatabase> database) throws Exception
	{
		final Configuration configuration = getConfig(dir, pck, database);
		
		generate(configuration);
	}

	public Configuration getConfig(final String dir, final String pck, final Class<? extends AbstractDatabase> database)
	{
		final Configuration configuration = new Configuration();
		
		final Jdbc jdbc = new Jdbc();
		jdbc.setDriver(config.getDriverClass());
		jdbc.setPassword(config.getPassword());
		jdbc.setUser(config.getUserName());
		jdbc.setUrl(config.getDatabaseUrl());
				
		configuration.setJdbc(jdbc);
		
		final Generator generator = new Generator();
		configuration.setGenerator(generator);

		final Database db = new Database();
		db.setName(database.getName());
		db.setIncludes(".*");
		// Only the PUBLIC schema is read, and the ".*" include pattern keeps every object in it.
		db.setInputSchema("PUBLIC");
		generator.setDatabase(db);
		
		final Target target = new Target();
		generator.setTarget(target);
		target.setDirectory(dir);
		target.setPackageName(pck);

		final Generate generate = new Generate();
		generator.setGenerate(generate);
		// DAOs must stay enabled here, or the one-argument generate skips the DAO rewrite.
		generate.setDaos(true);
		generate.setInterfaces(true);
		generate.setFluentSetters(true);
		
		return configuration;
	}
}
