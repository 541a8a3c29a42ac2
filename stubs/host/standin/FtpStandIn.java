/*
 * Stand-in for the maker's FTP server for log uploads: not reachable here. Apache FtpServer
 * (a served package) on loopback, with a user and password this stand-in chooses; the server
 * stand-in hands them out (getFtpInfo) encrypted the way mvp.model.FtpBean decrypts them with
 * app.util.AesStringCipher and its placeholder key and IV.
 */
package standin;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FtpStandIn {
    /** AesStringCipher's placeholder key and IV (the real ones stay hidden). */
    private static final String KEY = "KEY_PLACEHOLDER";
    private static final String IV = "PLACEHOLDER_IV16";

    private final int port;
    private final String user = "bm6log";
    private final String password = UUID.randomUUID().toString().substring(0, 12);
    private final File home;
    private FtpServer server;

    /** The app's FtpUploader connects to the FTP default port, 21. */
    public FtpStandIn() throws IOException {
        this(21);
    }

    public FtpStandIn(int port) throws IOException {
        this.port = port;
        this.home = Files.createTempDirectory("ftp-standin").toFile();
        new File(home, dir()).mkdirs();
    }

    /** The app connects to a fixed port: while another run holds it, wait up to a minute. */
    public FtpStandIn start() throws FtpException {
        for (int i = 0; ; i++) {
            try {
                return tryStart();
            } catch (RuntimeException | FtpException e) {
                if (i == 300) throw e;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    private FtpStandIn tryStart() throws FtpException {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(home.getAbsolutePath());
        account.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(account);
        server = factory.createServer();
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop();
    }

    public String host() {
        return "127.0.0.1";
    }

    public String user() {
        return user;
    }

    public String password() {
        return password;
    }

    /** The folder uploads go to, relative to the user's home. */
    public String dir() {
        return "logs";
    }

    /** An uploaded file, by name (it may not exist yet). */
    public File file(String name) {
        return new File(new File(home, dir()), name);
    }

    public File[] files() {
        File[] files = new File(home, dir()).listFiles();
        return files == null ? new File[0] : files;
    }

    /** AES/CBC/PKCS5Padding with the placeholder key (zero-padded to 16 bytes) and IV, Base64. */
    static String encrypt(String text) {
        try {
            byte[] raw = new byte[16];
            byte[] key = KEY.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(key, 0, raw, 0, key.length);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"), new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
