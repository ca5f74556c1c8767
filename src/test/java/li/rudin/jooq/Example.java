package li.rudin.jooq;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.jooq.util.h2.H2Database;

import li.rudin.jooq.cdi.DatabaseConfiguration;

/**
 * The host's part: H2 settings as a bean, and the generator taken from a Weld SE container.
 * Arguments: JDBC URL, target folder, package.
 */
public class Example implements DatabaseConfiguration
{
	/**
	 * Static because main sets it before Weld creates the bean instance that reads it.
	 */
	static String url;
	
	public static void main(final String[] args) throws Exception
	{
		url = args[0];
		
		// Closing the container destroys its beans, which disposes the produced connection.
		try(final WeldContainer container = new Weld().addBeanClass(Example.class).initialize())
		{
			// Arguments: target folder, then package.
			container.select(JooqGenerator.class).get().generate(args[1], args[2], H2Database.class);
		}
	}
	
	@Override
	public String getDriverClass()
	{
		return "org.h2.Driver";
	}
	
	@Override
	public String getDatabaseUrl()
	{
		return url;
	}
	
	@Override
	public String getUserName()
	{
		return "sa";
	}
	
	@Override
	public String getPassword()
	{
		return "";
	}
}
