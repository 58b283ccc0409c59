package DLL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ConnectException;
import java.net.Socket;
import java.util.Base64;
import javax.swing.JTextArea;
import org.junit.Test;

/** The listener on port 3000 hands each decoded Base64 line to mensaje, which shows it in the text area. */
public class socketCSHARTest {

    @Test
    public void lineaBase64ApareceDecodificadaEnElArea() throws Exception {
        JTextArea area = new JTextArea();
        new socketCSHAR(area);
        // first a connection that sends no line, once the listener's thread has opened the port
        for (long fin = System.currentTimeMillis() + 10000; System.currentTimeMillis() < fin; Thread.sleep(100)) {
            try (Socket s = new Socket("localhost", 3000)) {
                break;
            } catch (ConnectException e) {
                // not listening yet
            }
        }
        String linea = Base64.getEncoder().encodeToString("Abrir puerta 2".getBytes());
        try (Socket s = new Socket("localhost", 3000)) {
            s.getOutputStream().write((linea + "\n").getBytes());
            s.setSoTimeout(5000);
            assertEquals("the listener closes each connection after its line", -1, s.getInputStream().read());
        }
        assertTrue(area.getText(), area.getText().contains(":Mensaje recibido: Abrir puerta 2\n"));
    }
}
