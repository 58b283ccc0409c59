/*
 * Checks which window NorbeRio opens for each value of config field 18, and that a second process
 * started while one instance runs exits with the "already running" message. iniciar builds
 * NorbeRio on the Swing thread and returns the first newly shown frame, disposing it unless it is
 * impresor. Each case writes config.txt first, with its own field 4 value.
 */
package norberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import ventanas.impresor;
import ventanas.multimediaKiosko;

/**
 * Part 003's NorbeRio (job 1): which window field 18 opens, and the single-instance lock on field 4.
 */
public class norbeRioTest {

    /** Starts NorbeRio on the Swing thread, as its main does; returns the frame it showed. */
    static Frame iniciar() throws Exception {
        // Snapshot of existing frames, so only a frame created by this start is returned; null
        // when none appeared.
        java.util.List<Frame> antes = java.util.Arrays.asList(Frame.getFrames());
        ayuda.enSwing(() -> new NorbeRio());
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && !antes.contains(f)) {
                if (!(f instanceof impresor)) f.dispose(); // closing impresor ends the program
                return f;
            }
        }
        return null;
    }

    @Test
    public void sinConfigLuegoPantallaMultimedia() throws Exception {
        ayuda.FG.borraArchivo("config.txt");
        // With no config.txt NorbeRio opens configuracion; once config is written, CODE opens
        // multimediaKiosko.
        assertTrue(iniciar() instanceof configuracion);
        ayuda.config("4=H4J1", "18=CODE");
        assertTrue(iniciar() instanceof multimediaKiosko);
    }

    @Test
    public void despachoPorTipo() throws Exception {
        // The match is case-sensitive: "code" and an empty field fall back to configuracion, like
        // a missing config.
        String[][] casos = {{"QR", "multimediaKiosko"}, {"CODEJPG", "multimediaKiosko"}, {"MF", "multimediaKiosko"},
            {"code", "configuracion"}, {"", "configuracion"}, {"PRINTER", "impresor"}};
        for (String[] caso : casos) {
            ayuda.config("4=H4T" + caso[0], "18=" + caso[0]);
            assertEquals(caso[0], caso[1], iniciar().getClass().getSimpleName());
        }
    }

    @Test
    public void segundaInstanciaSale() throws Exception {
        ayuda.config("4=H4LOCK", "18=OTRO");
        iniciar();
        // Starts a separate JVM with the same classpath and main, sending its combined output to
        // segunda.txt, while this JVM still holds the H4LOCK instance.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "norberio.NorbeRio").redirectErrorStream(true).redirectOutput(new File("segunda.txt")).start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        // leerFichero drops line breaks, so the message is searched in the whole output joined
        // into one line.
        String salida = ayuda.FG.leerFichero("segunda.txt");
        assertTrue(salida, salida.contains("La aplicacion ya se encuentra en ejecucion."));
    }
}
