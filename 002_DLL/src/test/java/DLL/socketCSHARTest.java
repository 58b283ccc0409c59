package DLL;

import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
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
        String linea = Base64.getEncoder().encodeToString("Abrir puerta 2".getBytes());
        for (long fin = System.currentTimeMillis() + 10000; System.currentTimeMillis() < fin; Thread.sleep(100)) {
            try (Socket s = new Socket("localhost", 3000); PrintWriter w = new PrintWriter(s.getOutputStream(), true)) {
                w.println(linea);
                break;
            } catch (ConnectException e) {
                // the listener's thread has not opened the port yet
            }
        }
        for (long fin = System.currentTimeMillis() + 10000; !area.getText().contains(":Mensaje recibido: Abrir puerta 2\n") && System.currentTimeMillis() < fin; ) {
            Thread.sleep(50);
        }
        assertTrue(area.getText(), area.getText().contains(":Mensaje recibido: Abrir puerta 2\n"));
    }
}
