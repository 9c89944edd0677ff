/*
 * Chooses a platform-specific deployer from a language code, given directly or read from the
 * Platform.info file of an export that is either a directory or an archive. The path overload
 * unpacks only that file beside the archive when needed, parses its key=value lines, then defers
 * to the code overload and deletes the extracted file afterwards.
 */
package com.ralvono.gxpm.bpdeployer.bl;

import com.ralvono.gxpm.bpdeployer.bl.helpers.GeneralHelper;
import com.ralvono.gxpm.bpdeployer.bl.helpers.ZipEntryFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeployerFactory {
    public static PlatformSpecificDeployer getDeployer(int lang, int dbms, String dbmsVer) {
        // Stays null for a language code other than JAVA or CSHARP, so the caller gets null rather
        // than an exception.
        PlatformSpecificDeployer deployer = null;

        if (lang == Consts.LanguageTypes.JAVA) {
            deployer = new JavaDeployer(dbms, dbmsVer);
        } else if (lang == Consts.LanguageTypes.CSHARP) {
            deployer = new NetDeployer(dbms, dbmsVer);
        }

        return deployer;
    }

    public static PlatformSpecificDeployer getDeployer(String path) throws InvalidDeployFileException {
        int lang = 0;
        int dbms = 0;
        String dbmsVer = "";
        BufferedReader reader = null;
        String info_filepath = null;
        boolean deleteInfoFile = false;

        try {
            File file = new File(path).getAbsoluteFile();

            // Anything that is not a directory is treated as the zipped export; the filter matches
            // names ending in platform.info in any case.
            if (!file.isDirectory()) {
                // Extract only the platform info file from the export archive.
                ZipEntryFilter filter = new ZipEntryFilter() {
                    @Override
                    public boolean accept(String name, boolean isDirectory) {
                        return !isDirectory && name.toLowerCase().endsWith("Platform.info".toLowerCase());
                    }
                };

                GeneralHelper.unzipFile(file.getAbsolutePath(), file.getParentFile().getAbsolutePath(), filter);

                info_filepath = new File(file.getParentFile(), "Platform.info").getAbsolutePath();
                deleteInfoFile = true;
            } else {
                info_filepath = new File(path, "Platform.info").getAbsolutePath();
            }

            reader = new BufferedReader(new FileReader(info_filepath));

            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are split on "="; generator and dbms values must be bare integers, so a
                // space after the sign or a missing value throws and ends as
                // InvalidDeployFileException. Absent keys leave 0 and an empty version, and lang 0
                // yields a null deployer.
                String[] exp = line.split("=");
                if (exp[0].trim().equalsIgnoreCase("generator")) {
                    lang = Integer.parseInt(exp[1]);
                } else if (exp[0].trim().equalsIgnoreCase("dbms")) {
                    dbms = Integer.parseInt(exp[1]);
                } else if (exp[0].trim().equalsIgnoreCase("dbmsversion")) {
                    dbmsVer = exp[1].trim().toLowerCase();
                }
            }

            return getDeployer(lang, dbms, dbmsVer);
        } catch (Exception e) {
            throw new InvalidDeployFileException("Invalid impact export file", e);
        } finally {
            // Closed and deleted on failure too.
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
            }

            if (deleteInfoFile) {
                try {
                    new File(info_filepath).delete();
                } catch (Exception e) {
                }
            }
        }
    }
}
