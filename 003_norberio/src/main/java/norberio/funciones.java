/*
 * Shared helpers for the kiosk windows: whole-file read and write, timestamped log lines, image
 * scaling, a small HTTP client and AES encryption of the config files. The file, HTTP and cipher
 * methods catch their own exceptions and return "" or "Error", or print the stack trace, so
 * callers must check those values. Encriptar and Desencriptar apply encrypt and decrypt with the
 * fixed CLAVE_CONFIG, which llave turns into a 16-byte AES key, so config.txt written by one
 * window is readable by every other.
 */
package norberio;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Funciones generales: archivos, registros (logs), fechas, HTTP y cifrado de los archivos de
 * configuración.
 */
public class funciones {

    // Clave con la que se cifran config.txt y config.printer.txt
    static final String CLAVE_CONFIG = "kioskoConfig";

    public String leerFichero(String ruta) {
        try {
            // Removes every CR and LF, so a file with several lines comes back as one string; a
            // missing or unreadable file gives "".
            return new String(Files.readAllBytes(new File(ruta).toPath()), StandardCharsets.UTF_8).replace("\r", "").replace("\n", "");
        } catch (Exception e) {
            return "";
        }
    }

    public void escribirArchivo(String texto, String ruta, boolean agregar) {
        // agregar true appends and false overwrites; an I/O failure is only printed.
        try (OutputStream salida = new FileOutputStream(ruta, agregar)) {
            salida.write(texto.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void borraArchivo(String ruta) {
        new File(ruta).delete();
    }

    public void crearFolder(String ruta) {
        new File(ruta).mkdirs();
    }

    public void LOG(String texto) {
        registrar(texto, "log.txt");
    }

    public void LOG2(String texto) {
        registrar(texto, "log2.txt");
    }

    public void LOG3(String texto) {
        registrar(texto, "log3.txt");
    }

    public void LOGC(String texto) {
        registrar(texto, "logC.txt");
    }

    public void LOGE(String texto) {
        registrar(texto, "logE.txt");
    }

    void registrar(String texto, String archivo) {
        // Each entry is "yyyy-MM-dd HH:mm:ss: texto" followed by the platform line separator, in a
        // file named relative to the working directory.
        escribirArchivo(fechayhora() + ": " + texto + System.lineSeparator(), archivo, true);
    }

    public long hora() {
        // Whole seconds since the Unix epoch, with milliseconds truncated.
        return System.currentTimeMillis() / 1000;
    }

    public String fechayhora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public BufferedImage resize(BufferedImage img, int ancho, int alto) {
        if (img == null) {
            return null;
        }
        // The copy is always TYPE_INT_RGB, so transparency is lost, and it is stretched to exactly
        // ancho by alto without keeping the aspect ratio.
        BufferedImage nueva = new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = nueva.createGraphics();
        g.drawImage(img, 0, 0, ancho, alto, null);
        g.dispose();
        return nueva;
    }

    /**
     * GET cuando datos es "", POST de datos en otro caso. Devuelve el cuerpo de la respuesta, o
     * "Error" ante cualquier falla.
     */
    public String send(String url, String datos) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read timeouts of 5 s and 15 s are reported as "Error", like any other
            // failure.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(15000);
            // With datos empty the method stays at HttpURLConnection's default GET and no body is
            // sent.
            if (!"".equals(datos)) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream salida = conn.getOutputStream()) {
                    salida.write(datos.getBytes(StandardCharsets.UTF_8));
                }
            }
            // A non-2xx status makes getInputStream throw, so such responses also return "Error"
            // instead of their body.
            try (InputStream entrada = conn.getInputStream()) {
                ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = entrada.read(buffer)) != -1) {
                    cuerpo.write(buffer, 0, n);
                }
                return new String(cuerpo.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "Error";
        }
    }

    public String Encriptar(String texto) {
        return encrypt(texto, CLAVE_CONFIG);
    }

    public String Desencriptar(String texto) {
        return decrypt(texto, CLAVE_CONFIG);
    }

    /**
     * AES con la clave derivada de clave, en Base64. La inversa de decrypt.
     */
    String encrypt(String texto, String clave) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, llave(clave));
            return Base64.getEncoder().encodeToString(cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Devuelve "" cuando el texto no es un cifrado válido bajo esa clave.
     */
    public String decrypt(String texto, String clave) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, llave(clave));
            // trim tolerates a trailing newline in the file; bad Base64, padding or key all end in
            // "".
            return new String(cipher.doFinal(Base64.getDecoder().decode(texto.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    SecretKeySpec llave(String clave) throws Exception {
        // The first 16 bytes of the SHA-256 of the UTF-8 key string form an AES-128 key, so equal
        // strings always give the same key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(clave.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    public String validarLicencia(String url, String id) {
        // id is appended as is, without URL encoding, and the reply is whatever send returns,
        // including "Error".
        return send(url + "/webGateE.php?licencia=Si&ID=" + id, "");
    }
}
