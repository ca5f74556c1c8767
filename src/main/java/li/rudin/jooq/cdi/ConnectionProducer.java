/*
 * Supplies JDBC connections as CDI beans: each injection opens a new connection from the injected
 * DatabaseConfiguration settings, and the container later closes it.
 */
package li.rudin.jooq.cdi;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.enterprise.inject.Disposes;
import javax.enterprise.inject.Produces;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the connection to the configured database for injection, and closes it on disposal.
 */
public class ConnectionProducer
{
	private final static Logger logger = LoggerFactory.getLogger(ConnectionProducer.class);
	
	@Inject DatabaseConfiguration config;
	
	@Produces
	public Connection getConnection() throws ClassNotFoundException, SQLException
	{
		logger.debug("connecting to: {}", config.getDatabaseUrl());
		
		// Loading the driver class lets it register with DriverManager before the connection is
		// requested.
		Class.forName(config.getDriverClass());
		
		return DriverManager.getConnection(config.getDatabaseUrl(), config.getUserName(), config.getPassword());
	}
	
	/**
	 * CDI calls this disposer for each connection produced above once its injection target is
	 * destroyed.
	 */
	public void close(@Disposes final Connection connection) throws SQLException
	{
		connection.close();
	}
}
