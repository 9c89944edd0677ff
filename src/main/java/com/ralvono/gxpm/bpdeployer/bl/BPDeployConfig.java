package com.ralvono.gxpm.bpdeployer.bl;

import com.ralvono.gxpm.bpdeployer.crypto.TwofishHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.net.URISyntaxException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Deploy settings held as public fields; copying, printing, merging and XML persistence all walk
 * the public fields by reflection, so a new public field takes part in all of them automatically.
 */
public class BPDeployConfig {
    /** Specifies if updates will be posted as a new version on every deploy. */
    public boolean NoNewVersion = false;

    /** Specifies the working directory for the specified export, where temporary files are stored. */
    public String WorkingDirectory = null;

    /** Specifies that only the reorganization is performed. */
    public boolean OnlyReorg = false;

    /** Specifies that you do not want to be asked before performing actions. */
    public boolean NoAsk = false;

    /** Specifies that you do not want to use the GUI. */
    public boolean NoGui = false;

    /** Specifies the export (impact exported zip file) to be used. */
    public String ExportPath = null;
    
    /** Original export path. **/
    public String OriginalExportPath = null;

    /** Path to the metadata used for the deploy. */
    public String MetadataDir = null;

    /** Specifies if the database must be created at the beginning. */
    public boolean ForceCreateDB = false;
    
    /**
     * The workflow version that the database has now; null to read it from the database. Being a
     * String, it is saved to and loaded from the XML state like the other string fields.
     */
    public String CurrentWFRuntimeVersion = null;
    
    /**
     * Not a String, so saveState never writes it and loadState can never restore it.
     */
    public boolean NoReorg = false;

    /** Database Server name or IP address. */
    public String ServerHost = null;

    /** Database Server port. */
    public String ServerPort = null;

    /** Name of the database. */
    public String DBName = null;

    /** Schema that will be used in the database. */
    public String DBSchema = null;

    /** Name of the database server instance. */
    public String InformixServerInstance = null;

    /** User identification to connect to the database. */
    public String UserId = null;

    /** User password to connect to the database. */
    public String UserPassword = null;

    /** Additional attributes for the connection string. */
    public String AdditionalConnectionAttrs = null;

    /** Network log level. */
    public int NetLogLevel;

    /** Network log output. */
    public int NetLogOutput;

    /** Network log file. */
    public String NetLogFile = "client.log";

    /** Specifies if JDBC driver log must be enabled. */
    public boolean JdbcLogEnabled;

    /** Path to the JDBC driver log file. */
    public String JdbcLogFilePath;

    /** Specifies if unique names must be used for each log file. */
    public boolean JdbcLogUseUniqueNames;

    /** Specifies if buffering must be done. */
    public boolean JdbcLogEnableBuffering;

    /** JDBC driver log detail. */
    public int JdbcLogDetail;

    /** Specifies if the configured JDBC driver must be used. */
    public boolean UseCustomJdbcDriver = false;

    /** JDBC driver class. */
    public String JdbcDriver = null;

    /** JDBC driver connection string. */
    public String JdbcUrl = null;

    /** Classpath for the configured JDBC driver. */
    public String Classpath = null;

    /** Path to the interpreter. */
    public String InterpreterPath = null;

    public BPDeployConfig() {
        // Empty.
    }

    /**
     * Shallow copy of every public field from config; any field that fails to copy keeps its
     * default value without notice.
     */
    public BPDeployConfig(BPDeployConfig config) {
        Field[] fields = this.getClass().getFields();

        for (int i = 0; i < fields.length; i++) {
            try {
                fields[i].set(this, fields[i].get(config));
            } catch (Exception e) {
                // continue
            }
        }
    }

    @Override
    public String toString() {
        // Lists every public field, so the result includes UserPassword in plain text.
        StringBuffer value = new StringBuffer();
        Field[] fields = this.getClass().getFields();

        for (int i = 0; i < fields.length; i++) {
            try {
                value.append(fields[i].getName()).append(" : ").append(fields[i].get(this)).append("\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value.toString();
    }

    /**
     * Fills only fields of this instance that are still null from config. Primitive fields are
     * never null once boxed, so only String fields are merged.
     */
    public void setNullStringValues(BPDeployConfig config) {
        Field[] fields = this.getClass().getFields();

        for (int i = 0; i < fields.length; i++) {
            try {
                if (fields[i].get(this) == null) {
                    fields[i].set(this, fields[i].get(config));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Element and attribute names of the XML state file; loadState must use the same names as
     * saveState.
     */
    private static String PROPERTIES_TAG = "Properties";
    private static String PROPERTY_TAG = "Property";
    private static String NAME_TAG = "name";
    private static String VALUE_TAG = "value";

    /**
     * Writes one Property element per non-null String field. Primitive and null fields are left
     * out, so loading restores only strings and leaves everything else at its current value.
     */
    public void saveState(String path) throws GeneralException {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            Document document = db.newDocument();

            Element root = document.createElement(PROPERTIES_TAG);
            document.appendChild(root);

            Field[] fields = this.getClass().getFields();
            for (int i = 0; i < fields.length; i++) {
                Object value = fields[i].get(this);

                if (value != null && fields[i].getType().equals(String.class)) {
                    Element property = document.createElement(PROPERTY_TAG);
                    property.setAttribute(NAME_TAG, fields[i].getName());
                    String propValue = value.toString();

                    // Credentials are stored encrypted, with a checksum appended before encryption.
                    if (fields[i].getName().equalsIgnoreCase("UserId")
                        || (fields[i].getName().equalsIgnoreCase("UserPassword"))) {
                        // Example: a password "abc" is stored as encrypt64("abc" + checksum) with
                        // the checksum getCheckSumLength() characters long; loadState strips that
                        // many characters after decrypting.
                        propValue =
                            TwofishHelper.encrypt64(propValue + TwofishHelper.checkSum(propValue, TwofishHelper
                                .getCheckSumLength()), TwofishHelper.getServerKey());
                    }

                    property.setAttribute(VALUE_TAG, propValue);
                    root.appendChild(property);
                }
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

            // The writer is closed even when the transform fails, which flushes it and releases the
            // file.
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream, "UTF-8");
            try {
                StreamResult streamResult = new StreamResult(writer);
                DOMSource domSource = new DOMSource(document);
                transformer.transform(domSource, streamResult);
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            throw new GeneralException(e);
        }
    }

    /**
     * Save errors are printed and reported only through the false return value.
     */
    public boolean trySaveStateToDefaultLocation() {
        boolean ok = false;
        try {
            saveState(getDefaultConfigPath());
            ok = true;
        } catch (GeneralException e) {
            e.printStackTrace();
        }
        return ok;
    }

    public void loadState(String path) throws GeneralException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Rejects any DOCTYPE, so a state file with a document type declaration fails to load.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = factory.newDocumentBuilder();

            File dbFile = new File(path);
            Document doc = db.parse(dbFile);

            // Reads only the first Properties element. A file without one throws a
            // NullPointerException, which is wrapped in GeneralException.
            NodeList properties = ((Element) doc.getElementsByTagName(PROPERTIES_TAG).item(0)).getElementsByTagName(PROPERTY_TAG);
            for (int i = 0; i < properties.getLength(); i++) {
                Element property = (Element) properties.item(i);
                // An unknown property name throws NoSuchFieldException and aborts the load,
                // leaving the properties read before it already applied.
                Field field = this.getClass().getField(property.getAttribute(NAME_TAG));
                String value = property.getAttribute(VALUE_TAG);

                if (value != null) {
                    // Credentials are decrypted and their trailing checksum is stripped.
                    if (field.getName().equalsIgnoreCase("userid")
                        || (field.getName().equalsIgnoreCase("userpassword"))) {
                        value = TwofishHelper.decrypt64(value, TwofishHelper.getServerKey());

                        // Values shorter than the checksum are kept whole; an empty credential is
                        // the checksum alone and is cut to an empty string.
                        if (value.length() >= TwofishHelper.getCheckSumLength()) {
                            value = value.substring(0, value.length() - TwofishHelper.getCheckSumLength());
                        }
                    }

                    // Assigns the text as a String, so a property named after a non-String field
                    // fails the load.
                    field.set(this, value);
                }
            }

        } catch (Exception e) {
            throw new GeneralException(e);
        }
    }

    /**
     * Any load failure, including a missing file, just returns false and leaves the fields as they
     * were.
     */
    public boolean tryLoadStateFromDefaultLocation() {
        boolean ok = false;
        try {
            loadState(getDefaultConfigPath());
            ok = true;
        } catch (GeneralException e) {
        }

        return ok;
    }

    private String getDefaultConfigPath() throws GeneralException {
        // Resolves to the directory holding the jar or class root that this class was loaded from.
        // When the code source is a jar file, its parent directory is used. The location is a URL,
        // so it is read as a URI to undo escapes such as %20 for a space.
        File file;
        try {
            file = new File(this.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new GeneralException(e);
        }
        if (file.isFile()) {
            file = file.getParentFile();
        }
        return new File(file, "config.xml").getAbsolutePath();
    }
}
