/*
 * Runs RESET.main and checks that a showing frame titled RESET appears within five seconds and
 * exits on close, then disposes it.
 */
package reset;

import static org.junit.Assert.*;

import java.awt.Frame;
import javax.swing.JFrame;
import org.junit.Test;

public class RESETTest {

    @Test
    public void mainMuestraLaVentanaRESET() throws Exception {
        RESET.main(new String[0]);
        JFrame ventana = null;
        // Polls every 50 ms, since the window need not be showing yet when main returns.
        for (long fin = System.currentTimeMillis() + 5000; ventana == null && System.currentTimeMillis() < fin; Thread.sleep(50)) {
            for (Frame f : Frame.getFrames()) {
                if ("RESET".equals(f.getTitle()) && f.isShowing()) ventana = (JFrame) f;
            }
        }
        assertNotNull("RESET no se muestra", ventana);
        assertEquals(JFrame.EXIT_ON_CLOSE, ventana.getDefaultCloseOperation());
        ventana.dispose();
    }
}
