package li.rudin.jooq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rewrites generated DAO classes so that their jOOQ configuration is injected via CDI.
 */
public class DaoRewriter implements Runnable
{
	private final static Logger logger = LoggerFactory.getLogger(DaoRewriter.class);
	
	private final String dir;
	
	public DaoRewriter(final String dir)
	{
		this.dir = dir;
	}
	
	@Override
	public void run()
	{
		logger.debug("rewriting daos in: {}", dir);
		
		final File target = new File(dir);

		// listFiles() returns null when the directory does not exist: no daos folder, nothing to rewrite.
		final File[] files = target.listFiles();
		
		if(files == null)
			return;
		
		for(final File file:files)
		{
			logger.debug("Rewriting: {}", file.getAbsolutePath());
			
			try
			{
				final ArrayList<String> lines = new ArrayList<String>();
				
				// Reading stops as soon as ready() reports no buffered input, and every line is
				// kept in memory before the same file is reopened for writing, because the writer
				// truncates it on open. Both use UTF-8, the encoding jOOQ writes in.
				final BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
				
				while(reader.ready())
					lines.add(reader.readLine());
				
				reader.close();
				
				final Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
				
				boolean importSectionDone = false;
				boolean classSectionDone = false;
				
				for(final String line:lines)
				{
					writer.write(line);
					writer.write("\n");
					
					// The imports go directly after the first package line, so they land before
					// any imports the file already has.
					if(line.startsWith("package") && !importSectionDone)
					{
						writer.write("import javax.annotation.PostConstruct;");
						writer.write("\n");
						writer.write("import javax.inject.Inject;");
						writer.write("\n");
						writer.write("import org.jooq.Configuration;");
						writer.write("\n");
						
						importSectionDone = true;
					}
					
					// Only a line that starts with "public class" at column zero matches, and the
					// members are inserted after it, which assumes the opening brace sits on that
					// same line.
					if(line.startsWith("public class") && !classSectionDone)
					{
						writer.write("\t@Inject Configuration config;");
						writer.write("\n");
						writer.write("\t@PostConstruct");
						writer.write("\n");
						writer.write("\tvoid init()");
						writer.write("\n");
						writer.write("\t{");
						writer.write("\n");
						writer.write("\t\tsetConfiguration(config);");
						writer.write("\n");
						writer.write("\t}");
						writer.write("\n");
						
						classSectionDone = true;
					}
				}
				
				writer.close();
			}
			catch(final Exception e)
			{
				logger.error("error in file: " + file.getAbsolutePath(), e);
				// One unreadable file aborts the whole run; files already rewritten stay
				// rewritten.
				throw new IllegalArgumentException(e);
			}
			
		}
	}
}
