package li.rudin.jooq.cdi;

/**
 * The database settings that the generator reads; the application implements it as a CDI bean.
 */
public interface DatabaseConfiguration
{
	String getDriverClass();
	
	/**
	 * Logged at debug level when connecting; the password is never logged.
	 */
	String getDatabaseUrl();
	
	String getUserName();
	
	String getPassword();
}
