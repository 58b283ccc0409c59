package norberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Part 004's NorbeRio (job 1): without config.txt, and with a config whose licence field 9 is
 * not Si_l1/Si_l2, it opens configuracion.
 */
public class norbeRioTest {

    /** Starts NorbeRio on the Swing thread, as its main does; returns how many configuracion windows it showed. */
    static int configuraciones() throws Exception {
        SwingUtilities.invokeAndWait(() -> new NorbeRio());
        int n = 0;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof configuracion && f.isShowing()) {
                n++;
                f.dispose();
            }
        }
        return n;
    }

    @Test
    public void sinConfigNiLicencia() throws Exception {
        funciones FG = new funciones();
        FG.borraArchivo("config.txt");
        assertEquals(1, configuraciones());
        FG.escribirArchivo(FG.Encriptar(";;;;H3A;;http://localhost:8486;1;kiosko;No;"), "config.txt", false);
        int log = FG.leerFichero("log.txt").length();
        assertEquals(1, configuraciones());
        assertTrue(FG.leerFichero("log.txt").substring(log).contains("KIOSKO SIN LICENCIA"));
    }
}
