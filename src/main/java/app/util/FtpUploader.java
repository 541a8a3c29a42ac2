/*
 * Uploads files to an FTP server with Apache Commons Net. The calls go init, then connect, then
 * any number of uploads, then disconnect. init creates the FTPClient, so calling connect or upload
 * before it throws NullPointerException. The singleton keeps the connection settings and a running
 * byte total across uploads.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUploader {
    public static FtpUploader instance;
    public String note = "";
    public String host;
    public String user;
    public String password;
    public String remoteDir;
    public FTPClient client;
    public List<FTPFile> files;
    public double bytesUploaded;

    public FtpUploader() {
    }

    public static FtpUploader getInstance() {
        if (instance == null) {
            instance = new FtpUploader();
        }
        return instance;
    }

    public void disconnect() throws IOException {
        if (client != null && client.isConnected()) {
            client.logout();
            client.disconnect();
            FileLogger.logToAll("FTP closeConnect");
        }
    }

    /**
     * Replaces the client outright; a connection from an earlier client is not closed here.
     */
    public void init(String newHost, String newUser, String newPassword, String newRemoteDir) {
        host = newHost;
        user = newUser;
        password = newPassword;
        remoteDir = newRemoteDir;
        client = new FTPClient();
        files = new ArrayList<>();
    }

    /**
     * The control encoding is set before connect so the session's control channel uses it. A
     * negative reply to the connect or the login disconnects and throws IOException carrying the
     * reply code. Otherwise the client is configured from the first word of the server's system
     * type, then switched to passive mode, binary transfers and the remote directory. The login
     * result is returned.
     */
    public boolean connect() throws IOException {
        client.setControlEncoding("UTF-8");
        client.connect(host);
        int replyCode = client.getReplyCode();
        if (!FTPReply.isPositiveCompletion(replyCode)){
            client.disconnect();
            throw new IOException("connect fail: " + replyCode);
        }
        boolean result = client.login(user, password);
        replyCode = client.getReplyCode();
        if (!FTPReply.isPositiveCompletion(replyCode)){
            client.disconnect();
            throw new IOException("connect fail: " + replyCode);
        }
        FTPClientConfig conf = new FTPClientConfig(client.getSystemType().split(" ")[0]);
        conf.setServerLanguageCode("zh");
        client.configure(conf);
        client.enterLocalPassiveMode();
        client.setFileType(FTPClient.BINARY_FILE_TYPE);
        client.changeWorkingDirectory(remoteDir);
        FileLogger.logToAll("FTP openConnect");
        return result;
    }

    public boolean upload(File file) throws IOException {
        InputStream inputStream = new FileInputStream(file);
        // available(), read before the transfer, is taken as the file size and added to
        // bytesUploaded whether or not the store succeeds.
        double available = inputStream.available();
        bytesUploaded += available / 1.0;
        // The file is stored under its local name in the current working directory, which connect
        // set to remoteDir.
        boolean storeFile = client.storeFile(file.getName(), inputStream);
        inputStream.close();
        return storeFile;
    }
}
