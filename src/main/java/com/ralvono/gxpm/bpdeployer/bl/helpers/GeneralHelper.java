/*
 * Static utilities for the deployer. They extract zip archives with an optional entry filter, run
 * external processes while feeding stdout and stderr lines to listeners, and copy files. Others
 * create empty marker files, delete directory trees, read path system properties and read
 * main-manifest attributes of the jar that holds the class. Running a process takes several steps:
 * empty arguments are dropped and the process starts. Two gobbler threads then feed the listeners,
 * and the result combines the exit code with both listeners' success flags.
 */
package com.ralvono.gxpm.bpdeployer.bl.helpers;

import com.ralvono.gxpm.bpdeployer.bl.events.IOutputListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class GeneralHelper {

	/**
	 * Chunk size for reading zip entries and the size of the buffered output stream.
	 */
	private static final int BUFFER = 2048;
    /**
     * Cache for getValueFromManifest; it stays null until a manifest loads, so a failed load is
     * tried again on the next call.
     */
    private static Attributes manifestMainEntries = null;    

	/**
	 * A null filter accepts every entry; entries the filter rejects are skipped. Directory entries
	 * become folders, and file entries are copied in BUFFER-sized chunks. Every target path goes
	 * through resolveEntry, which throws if the entry would land outside destDir.
	 */
	static public void unzipFile(String filePath, String destDirName, ZipEntryFilter filter) throws IOException {
		File unzippedFile = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream destFileOutputStream = null;

		File destDir = new File(destDirName);
		if (!destDir.exists())
			destDir.mkdirs();
		
		ZipFile zipFile = new ZipFile(filePath);
		try {
			for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
				ZipEntry entry = (ZipEntry)e.nextElement();
			
	            if (filter == null || filter.accept(entry.getName(), entry.isDirectory()))
	            {
				  if (entry.isDirectory()) {
					  File dir = resolveEntry(destDir, entry.getName());
					  dir.mkdirs();				  
				  } else {
					  bis = new BufferedInputStream(zipFile.getInputStream(entry));
					  int currentByte;
					  byte data[] = new byte[BUFFER];
					  // Backslashes in entry names become the platform separator, so a name like
					  // a\b.txt is written as b.txt inside folder a.
					  unzippedFile = resolveEntry(destDir,entry.getName().replace("\\",System.getProperty("file.separator")));
					  // A plain file sitting where the entry's parent folder belongs is deleted so
					  // the folder can be created.
					  if (unzippedFile.getParentFile().exists() && unzippedFile.getParentFile().isFile())
					  {
						  unzippedFile.getParentFile().delete();
					  }
					  if (!unzippedFile.getParentFile().exists()) {
						  unzippedFile.getParentFile().mkdirs();
					  }
					  fos = new FileOutputStream(unzippedFile);
					  destFileOutputStream = new BufferedOutputStream(fos, BUFFER);
					  while ((currentByte = bis.read(data, 0, BUFFER)) != -1) {
						  destFileOutputStream.write(data, 0, currentByte);
					  }
					  destFileOutputStream.flush();
					  destFileOutputStream.close();
					  bis.close();
				  }            
	            }
			}
		} finally {
			// Closing the archive also closes the entry streams that an exception left open.
			if (destFileOutputStream != null)
				destFileOutputStream.close();
			zipFile.close();
		}
	}

	/**
	 * Canonical paths resolve "..", so an entry named ../x.txt ends up outside the base and
	 * throws. The separator is appended to the base before the prefix check, so /out2/x does not
	 * count as inside /out.
	 */
	private static File resolveEntry(File destDir, String entryName) throws IOException {
		File target = new File(destDir, entryName);
		String basePath = new File(destDir, "").getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: " + entryName);
		}
		return target;
	}

	static public void unzipFile(String filePath, String destDirName) throws IOException{
		unzipFile(filePath, destDirName, null);
	}

	/**
	 * Only prints each entry's name to standard output, labelled as directory or file; nothing is
	 * extracted.
	 */
	static public void analyzeZipFile(String filePath) throws IOException {
		ZipFile zipFile = new ZipFile(filePath);
		for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
			ZipEntry entry = (ZipEntry)e.nextElement();
			if (entry.isDirectory()) {
				System.out.println ("Directory: " + entry.getName());
			} else {
				System.out.println ("File: " + entry.getName());
			}
		}
		zipFile.close();
	}
	
	/**
	 * Joins the arguments with single spaces, which leaves a trailing space, and wraps the line in
	 * one pair of quotes for cmd.exe /S /C. For example, {"a.bat", "x"} becomes the single
	 * argument "a.bat x ".
	 */
	static public boolean execInWindowsConsole(String[] cmdarray, String[] envp, String workingDir, IOutputListener outputListener, IOutputListener errorListener) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cmdarray.length; i++)
		{
			sb.append(cmdarray[i] + " ");
		}
		return exec(new String[] { "cmd.exe", "/S", "/C", "\"" + sb.toString() + "\"" }, envp, workingDir, outputListener, errorListener);
	}

	/**
	 * Blocks until the process exits and both reader threads finish. Both listeners must be
	 * non-null, since their getSuccess is called once the process ends. A null workingDir runs the
	 * process in this JVM's current directory.
	 */
	static public boolean exec(String[] cmdarray, String[] envp, String workingDir, IOutputListener outputListener, IOutputListener errorListener) throws IOException {
		boolean success = false;
		Runtime r = Runtime.getRuntime();
		Process p = null;

		// Empty arguments (such as no system properties) are left out: the child would take one
		// as a real argument.
		ArrayList args = new ArrayList(Arrays.asList(cmdarray));
		args.removeAll(Collections.singleton(""));
		cmdarray = (String[])args.toArray(new String[args.size()]);

		if (workingDir != null)
			p = r.exec(cmdarray, envp, new File(workingDir));
		else
			p = r.exec(cmdarray, envp);

		// Both streams are drained on separate threads so that neither fills up while waitFor
		// blocks.
		StreamGobbler outGobbler = new StreamGobbler(p.getInputStream(), false, outputListener);
		StreamGobbler errGobbler = new StreamGobbler(p.getErrorStream(), true, errorListener);
		try {
			outGobbler.start();
			errGobbler.start();
			// Success needs exit code 0 and both listeners reporting success. The gobbler threads
			// are joined first, so the listeners have seen every line.
			int exitCode = p.waitFor();
			outGobbler.join();
			errGobbler.join();
			success = exitCode == 0 && outputListener.getSuccess() && errorListener.getSuccess();
			p.destroy();
		}
		catch (InterruptedException e) {
			// On interruption the method returns false without joining the threads or destroying
			// the process.
			success = false;
		}
		return success;
	}

   /**
    * Copies in 1 KB chunks and overwrites the destination. If opening the destination fails, the
    * finally block still closes the source.
    */
   public static void copyFile(String sourceFile, String destinationFile) throws Exception {
	  FileInputStream in = new FileInputStream (sourceFile);
	  FileOutputStream out = null;
	  try {
		  out = new FileOutputStream(destinationFile);
		  byte[] buffer = new byte[1024];
		  int read = 0;
		  while((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
		  }
	  } catch (Exception e) {
		  throw e;
	  } finally {
		  if (in != null) in.close();
		  if (out != null) out.close();
	  }
   }

   /**
    * Creates the file with zero length, or truncates an existing file of that name.
    */
   public static void createFlagFile(String dir, String fileName) throws IOException {
	   File file = new File(dir, fileName);
	   FileWriter fw = new FileWriter(file);
	   fw.close();
   }

   /**
    * Deletes depth first, because a directory must be empty before it can be removed. For a
    * missing path or a plain file, listFiles returns null and nothing happens. Failed deletes are
    * ignored.
    */
   public static void deleteDirectory(String dirName) {
	   File dir = new File(dirName);
	   
	   File[] entries = dir.listFiles((FileFilter) null);
	   if (entries != null) {
		   for (int i = 0; i < entries.length; i++) {
			  if (entries[i].isDirectory()) {
				  deleteDirectory(entries[i].getAbsolutePath());
			  } else {
				  entries[i].delete();
			  }
		   }
		   dir.delete();
	   }
   }
   
   public static String getJvmPath()
   {
	   // Backslashes are turned into slashes before bin/java is appended; no executable suffix is
	   // added.
	   String s = System.getProperty("java.home", "").replace('\\', '/');
	   return new File(s, "bin/java").getAbsolutePath();
   }

   public static String getCurrentDir()
   {
	   return System.getProperty("user.dir", "");
   }
   
   public static String getUserHomeDir()
   {
	   return System.getProperty("user.home", "");
   }

    /**
     * The main attributes of the manifest of the jar that holds this class are loaded once and
     * cached in a static field.
     */
    public static String getValueFromManifest(String property)
    {
        if (manifestMainEntries == null)
        {
            try
            {
                // Classes run from a folder have no jar, and so no manifest.
                URL url = GeneralHelper.class.getProtectionDomain().getCodeSource().getLocation();
                JarFile jar = new JarFile(new File(url.toURI()));
                Manifest mf = jar.getManifest();
                jar.close();
                // getManifest returns null for a jar with no manifest; the NullPointerException
                // that follows is swallowed, and the cache stays null.
                manifestMainEntries = mf.getMainAttributes();
            }
            catch (Exception E)
            {
            }
        }

        if (manifestMainEntries != null)
        {
            return manifestMainEntries.getValue(property);
        }
        else
        {
            // This placeholder appears only when no manifest loaded; a loaded manifest that lacks
            // the key returns null instead.
            return "Key <" + property + "> not found";
        }
    }

	public static void main(String[] args) throws Exception {
	}
}
