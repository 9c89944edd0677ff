/*
 * Starts the packaged jar in a new JVM, as a user would with java -jar, feeds it the given input,
 * and collects its exit code and everything it prints. Also extracts sample exports for tests that
 * change them, and counts this JVM's open descriptors for a file.
 */
package com.ralvono.gxpm.bpdeployer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Starts the packaged program as users do (java -jar), with the workflow runtime stand-in keeping
 * its databases under standInHome, and collects what it prints.
 */
public class ProgramRun
{
	/**
	 * Both paths can be set through system properties; by default they are relative to the current
	 * folder.
	 */
	public static final File JAR = new File(System.getProperty("bpdeployer.jar", "target/bpdeployer.jar"));
	public static final File SAMPLES = new File(System.getProperty("bpdeployer.samples", "target/samples"));

	public final int exitCode;
	public final String output;

	private ProgramRun(int exitCode, String output)
	{
		this.exitCode = exitCode;
		this.output = output;
	}

	public static ProgramRun run(File standInHome, String input, String... args) throws Exception
	{
		return runIn(null, standInHome, input, args);
	}

	/** Runs in the folder dir (null: the current one). */
	public static ProgramRun runIn(File dir, File standInHome, String input, String... args) throws Exception
	{
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-jar");
		command.add(JAR.getAbsolutePath());
		command.addAll(Arrays.asList(args));
		// Errors are merged into standard output, so output holds both in the order printed; a
		// null dir inherits the current folder.
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
		// Gives each run the test's own folder for its databases.
		builder.environment().put("WFSTANDIN_HOME", standInHome.getAbsolutePath());
		Process process = builder.start();
		OutputStream stdin = process.getOutputStream();
		stdin.write(input.getBytes("UTF-8"));
		// Closing stdin after the input gives the program end of file, so a prompt beyond the
		// given input reads nothing.
		stdin.close();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The output is read to its end before waitFor.
		copy(process.getInputStream(), output);
		return new ProgramRun(process.waitFor(), output.toString("UTF-8"));
	}

	public static File sample(String name)
	{
		return new File(SAMPLES, name);
	}

	/** Extracts a sample export into a new folder under dir. */
	public static File extract(String sample, File dir) throws Exception
	{
		ZipInputStream zip = new ZipInputStream(new FileInputStream(sample(sample)));
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
		{
			// Each entry name is resolved as a path under dir.
			File file = new File(dir, entry.getName());
			if (entry.isDirectory())
				file.mkdirs();
			else
			{
				// Parent folders are created because an archive need not list directory entries.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				copy(zip, out);
				out.close();
			}
		}
		zip.close();
		return dir;
	}

	/** How many of this JVM's open file descriptors refer to file (Linux's /proc/self/fd). */
	public static int openHandles(File file) throws Exception
	{
		int count = 0;
		for (File descriptor : new File("/proc/self/fd").listFiles())
		{
			// Canonical paths resolve each /proc/self/fd link to the file it refers to.
			if (descriptor.getCanonicalPath().equals(file.getCanonicalPath()))
				count++;
		}
		return count;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception
	{
		byte[] buffer = new byte[4096];
		for (int read; (read = in.read(buffer)) != -1;)
			out.write(buffer, 0, read);
	}
}
