/*
 * Drives the controlGeneral window end to end. arrancar writes an encrypted 42-field config,
 * starts two local HTTP servers and launches NorbeRio on the Swing thread. It then swaps the
 * window's serial streams for in-memory ones, so each test feeds frames through c.in and reads the
 * door bytes that land in puerta. Tests simulate serial frames with trama and keyboard ID entry
 * with cedula, then check which door byte was written and what query reached the server. All state
 * is static and shared: puerta is reset before each test, and tests that change VAR_URLS,
 * VAR_puerta1 or the config file set or restore their own values.
 */
package ventanas;

import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import norberio.NorbeRio;
import norberio.configuracion;
import norberio.funciones;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import static org.junit.Assert.*;

/**
 * Parte 002 arrancada por NorbeRio con /home/pi/Documents/java/config.txt. La puerta (COM1) es un
 * flujo de bytes; el servidor es el stand-in central (7261) o uno de prueba que responde lo pedido (7260).
 */
public class controlGeneralTest {
    static final File CONFIG = new File("/home/pi/Documents/java/config.txt");
    static final File DATOS = new File("h5datos");
    /**
     * creada is the highest folder above CONFIG that was missing before arrancar, or null when
     * none was, so limpiar removes only folders this class created.
     */
    static File creada;
    /**
     * Earlier contents of CONFIG, written back in limpiar; null means the file did not exist and
     * is deleted instead.
     */
    static byte[] previa;
    static controlGeneral c;
    /**
     * Receives every byte the window writes to its door output; vaciar empties it before each
     * test.
     */
    static final ByteArrayOutputStream puerta = new ByteArrayOutputStream();
    /**
     * pulsos holds the bytes written during startup, and msPulsos the milliseconds from launch
     * until at least two of them arrived.
     */
    static String pulsos;
    static long msPulsos;
    static HttpServer prueba, central;
    /**
     * Written and read by the HTTP handler thread and by the test thread, hence volatile;
     * respuesta is the body the port 7260 server returns and consulta the raw query it last
     * received.
     */
    static volatile String respuesta = "00", consulta = "";

    @BeforeClass
    public static void arrancar() throws Exception {
        // Walks up from the parent while folders are missing; the loop ends at the first existing
        // folder, leaving creada at the last missing one it passed.
        for (File f = CONFIG.getParentFile(); !f.exists(); f = f.getParentFile()) creada = f;
        CONFIG.getParentFile().mkdirs();
        if (CONFIG.exists()) previa = Files.readAllBytes(CONFIG.toPath());
        String[] campos = new String[42];
        Arrays.fill(campos, "x");
        // Field 0 names a device that does not exist, and field 23 is the TCP2 field that
        // campoTcp2VacioNoImpideLaVentana later empties.
        campos[0] = "/dev/ttyNoH5"; campos[21] = "1"; campos[22] = "2"; campos[23] = "7262"; campos[25] = "No"; campos[26] = "No";
        // The fields are joined with ";" plus a trailing ";" and encrypted with the same funciones
        // key that NorbeRio uses to decrypt.
        Files.write(CONFIG.toPath(), new funciones().Encriptar(String.join(";", campos) + ";").getBytes());
        prueba = HttpServer.create(new InetSocketAddress(7260), 0);
        prueba.createContext("/", h -> {
            consulta = h.getRequestURI().getRawQuery();
            // The content length is the string length, which equals the byte count only for the
            // ASCII answers used here.
            h.sendResponseHeaders(200, respuesta.length());
            h.getResponseBody().write(respuesta.getBytes());
            h.close();
        });
        prueba.start();
        DATOS.mkdirs();
        // One card record with ID 55501, which the port 7261 server loads from DATOS and
        // cedulaPorTabSeConsultaYAbreConOnce types in.
        Files.write(new File(DATOS, "tarjetas.txt").toPath(), "2024-01-01@2099-12-31@55501@0@1@1@x@0".getBytes());
        central = stubs.servidorCentral.iniciar(7261, DATOS.getPath());

        // Limits RXTX to the fake device so no real serial port is opened.
        System.setProperty("gnu.io.rxtx.SerialPorts", "/dev/ttyNoH5"); // list no real port
        long t0 = System.currentTimeMillis();
        SwingUtilities.invokeAndWait(NorbeRio::new);
        c = (controlGeneral) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof controlGeneral).findFirst().get();
        // The streams are replaced only after the window exists; the empty input gives the reader
        // no frame until trama supplies one.
        c.out = puerta;
        c.in = new ByteArrayInputStream(new byte[0]);
        // Waits up to 15 s for the two startup bytes; msPulsos then backs the at-least-4000 ms
        // check.
        esperar(() -> puerta.size() >= 2, 15000);
        msPulsos = System.currentTimeMillis() - t0;
        pulsos = puerta.toString();
    }

    @AfterClass
    public static void limpiar() throws Exception {
        prueba.stop(0);
        central.stop(0);
        new File(DATOS, "tarjetas.txt").delete();
        DATOS.delete();
        if (previa != null) Files.write(CONFIG.toPath(), previa);
        else CONFIG.delete();
        // Deletes folders bottom-up and stops at creada, at the root, or at the first folder that
        // cannot be deleted (for example, one that is not empty).
        for (File f = CONFIG.getParentFile(); creada != null && f != null && f.delete() && !f.equals(creada); f = f.getParentFile()) { }
    }

    @Before
    public void vaciar() {
        puerta.reset();
    }

    @Test
    public void norbeRioAbreControlGeneralSiHayConfigYSiNoConfiguracion() throws Exception {
        assertTrue(c.isVisible());
        long antes = visibles(configuracion.class);
        // The config is removed only while the second NorbeRio is constructed, so it opens
        // configuracion, and is written back at once for the other tests.
        byte[] config = Files.readAllBytes(CONFIG.toPath());
        CONFIG.delete();
        SwingUtilities.invokeAndWait(NorbeRio::new);
        Files.write(CONFIG.toPath(), config);
        assertEquals(antes + 1, visibles(configuracion.class));
        assertEquals(1, visibles(controlGeneral.class));
    }

    @Test
    public void tramaPuerta1EscribeSuByte() throws Exception {
        trama("1");
        esperar(() -> puerta.size() > 0, 5000);
        assertEquals("1", puerta.toString());
    }

    @Test
    public void otrasTramasSoloSeRegistran() throws Exception {
        // Frames other than "1", including "1" followed by a carriage return, must not write a
        // door byte; the final "1" frame is a marker, so puerta holding only "1" proves the
        // earlier frames wrote nothing.
        for (String t : new String[] {"C:A", "2", "1\r"}) trama(t);
        trama("1");
        esperar(() -> puerta.size() > 0, 5000);
        assertEquals("1", puerta.toString());
    }

    @Test
    public void cedulaPorTabSeConsultaYAbreConOnce() throws Exception {
        // The port 7261 server knows ID 55501 and answers "11", which opens door 1.
        c.VAR_URLS = "http://localhost:7261";
        cedula("55501");
        assertEquals("1", puerta.toString());
        assertTrue(c.MensajeGeneral.contains("Respuesta del Servidor 11"));
    }

    @Test
    public void soloUnUnoEnLosDosPrimerosAbre() throws Exception {
        c.VAR_URLS = "http://localhost:7260";
        // Of these answers, "01", "10" and "1" contain a 1 and open the door, while "00" and "" do
        // not; each query must encode "&" as %26 and the space as +.
        for (String r : new String[] {"01", "10", "00", "1", ""}) {
            respuesta = r;
            cedula("A&1 2");
            assertEquals(r, r.contains("1") ? "1" : "", puerta.toString());
            assertEquals("cedula=A%261+2&puerta=1", consulta);
            puerta.reset();
        }
    }

    @Test
    public void abreLaPuertaConsultada() throws Exception {
        c.VAR_URLS = "http://localhost:7260";
        respuesta = "11";
        // VAR_puerta1 picks both the puerta parameter and the byte written; finally restores it
        // because c is shared by all tests.
        c.VAR_puerta1 = "2";
        try {
            cedula("A1");
            assertEquals("cedula=A1&puerta=2", consulta);
            assertEquals("2", puerta.toString());
        } finally {
            c.VAR_puerta1 = "1";
        }
    }

    @Test
    public void campoTcp2VacioNoImpideLaVentana() throws Exception {
        byte[] config = Files.readAllBytes(CONFIG.toPath());
        String[] campos = new funciones().Desencriptar(new String(config)).split(";");
        // Field 0 empty starts no reader for this second window; the original config is written
        // back in finally even if construction fails.
        campos[0] = ""; // no reader thread for this second window
        campos[23] = "";
        Files.write(CONFIG.toPath(), new funciones().Encriptar(String.join(";", campos) + ";").getBytes());
        try {
            SwingUtilities.invokeAndWait(NorbeRio::new);
        } finally {
            Files.write(CONFIG.toPath(), config);
        }
        Frame otra = Arrays.stream(Frame.getFrames()).filter(f -> f instanceof controlGeneral && f != c && f.isVisible()).findFirst().orElse(null);
        assertNotNull("the window opens with an empty TCP2 field", otra);
        SwingUtilities.invokeAndWait(otra::dispose);
    }

    @Test
    public void alArrancarPulsaAmbasPuertasYConfiguracionAbre() throws Exception {
        // Startup writes both door bytes in order, at least 4 s after launch; the content pane's
        // first JButton then opens configuracion.
        assertEquals("12", pulsos);
        assertTrue(msPulsos >= 4000);
        long antes = visibles(configuracion.class);
        SwingUtilities.invokeAndWait(() -> componente(JButton.class).doClick());
        assertEquals(antes + 1, visibles(configuracion.class));
    }

    static void trama(String t) throws Exception {
        c.in = new ByteArrayInputStream(t.getBytes());
        // Replacing c.in hands the reader a new frame; the test waits until MensajeGeneral has
        // logged it with its newline.
        esperar(() -> c.MensajeGeneral.contains("Serial IN=" + t + "\n"), 5000);
    }

    /** TAB, the ID, TAB, Enter; then waits for the field to clear. */
    static void cedula(String id) throws Exception {
        JTextField campo = componente(JTextField.class);
        // Events go straight to the field on the Swing thread, so its key listeners run just as
        // they would for real typing.
        SwingUtilities.invokeAndWait(() -> {
            tecla(campo, KeyEvent.VK_TAB, '\t');
            for (char ch : id.toCharArray()) {
                tecla(campo, KeyEvent.getExtendedKeyCodeForChar(ch), ch);
            }
            tecla(campo, KeyEvent.VK_TAB, '\t');
            tecla(campo, KeyEvent.VK_ENTER, '\n');
        });
        assertEquals(id, campo.getText());
        // The field clears and c.cuenta returns to 0 once the entry has been handled; the
        // assertion after it catches a timeout, since esperar does not report one.
        esperar(() -> campo.getText().isEmpty() && c.cuenta == 0, 10000);
        assertEquals("", campo.getText());
    }

    static void tecla(Component campo, int codigo, char ch) {
        campo.dispatchEvent(new KeyEvent(campo, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codigo, ch));
        // KEY_TYPED is sent only for printable characters, so TAB and Enter arrive only as
        // KEY_PRESSED.
        if (ch >= ' ') campo.dispatchEvent(new KeyEvent(campo, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
    }

    static <T> T componente(Class<T> tipo) {
        // Looks only at the content pane's direct children and takes the first match; get() throws
        // when there is none.
        return tipo.cast(Arrays.stream(c.getContentPane().getComponents()).filter(tipo::isInstance).findFirst().get());
    }

    static long visibles(Class<?> tipo) {
        return Arrays.stream(Frame.getFrames()).filter(f -> tipo.isInstance(f) && f.isVisible()).count();
    }

    static void esperar(BooleanSupplier listo, long ms) throws Exception {
        // Returns quietly on timeout, so callers must assert the condition themselves.
        for (long fin = System.currentTimeMillis() + ms; !listo.getAsBoolean() && System.currentTimeMillis() < fin; ) Thread.sleep(50);
    }
}
