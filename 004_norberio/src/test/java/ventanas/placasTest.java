/*
 * Feeds plate-camera XML to the controller on port 7151. Through a local HTTP server on 7152 that
 * writes into a fresh folder, it checks that the reading is forwarded, XMLlpr is emptied, the
 * plate is loaded, and the "C:B" frame leads to a delayed ticket. toleranciaYEsperaDePlaca calls
 * enviarPlacaYKIOSKO directly. It checks that a second plate fills PLACACargada2, that a third
 * replaces the first slot and empties the second, and that a loaded plate is later dropped with a
 * log message.
 */
package ventanas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.io.File;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Plate camera XML on the VAR_TCP2 socket (7151), the central server stand-in on 7152.
 */
public class placasTest {

    static final String XML = "<LPR><Plate>HBB321</Plate><DateHour>2024-05-01T10:20:30.000</DateHour><ImageLeft>10</ImageLeft>"
            + "<ImageTop>20</ImageTop><ImageWidth>100</ImageWidth><ImageHeight>40</ImageHeight><Path>C:/lpr/1.jpg</Path>"
            + "<img>/9j/4AAQ</img><CamID>CAM1</CamID><CamName>Entrada</CamName><Confidence>90</Confidence><CharHeight>30</CharHeight></LPR>";

    /** The status line (the window's only text field). */
    static String estado(controlGeneral cg) {
        // Only direct children of the content pane are checked, so the status field must sit
        // there.
        for (Component c : cg.getContentPane().getComponents()) {
            if (c instanceof JTextField) {
                return ((JTextField) c).getText();
            }
        }
        return null;
    }

    @Test
    public void placaPorSocketYTiqueteDemorado() throws Exception {
        File datos = entorno.carpeta("lpr" + System.currentTimeMillis());
        // Leftover XML files are removed, so the later wait for an empty XMLlpr folder depends
        // only on this reading.
        for (File viejo : entorno.carpeta("XMLlpr").listFiles()) {
            viejo.delete();
        }
        HttpServer servidor = stubs.servidorCentral.iniciar(7152, datos.getPath());
        String[] f = entorno.config();
        // Field 23 is the camera port and field 6 the server URL. Field 39, set to 3, shows up as
        // the limit in "Timer Tiquete: 2/3".
        f[23] = "7151";
        f[6] = "http://localhost:7152";
        f[37] = "No";
        f[39] = "3";
        controlGeneral cg = entorno.abrir(f);
        try {
            ordenesTest.enviar(7151, XML);
            assertTrue(entorno.esperar(() -> new File(datos, "lecturas/1.txt").exists()));
            // The DateHour value is stored with the "T" replaced by a space and the milliseconds
            // dropped.
            assertTrue(entorno.FG.leerFichero(datos + "/lecturas/1.txt").startsWith("HBB321@@2024-05-01 10:20:30@@"));
            assertTrue(entorno.esperar(() -> entorno.carpeta("XMLlpr").list().length == 0));
            // Exactly two files must be in lecturas, 1.txt among them.
            assertEquals(2, new File(datos, "lecturas").list().length);
            assertEquals("HBB321", cg.PLACACargada1);
            assertEquals("Hola HBB321", entorno.valor("select mensaje from kiosko where id = 1"));
            // The serial frame "C:B" starts the delayed ticket, whose timer shows its count in the
            // status line.
            cg.procesarSerial("C:B");
            assertTrue(entorno.esperar(() -> estado(cg).contains("Timer Tiquete: 2/3")));
            // The ticket row takes ID_vpar from the CamID of the XML.
            assertTrue(entorno.esperar(() -> "CAM1".equals(entorno.valor("select ID_vpar from ticket where placa = ?", "HBB321"))));
        } finally {
            servidor.stop(0);
            entorno.sql("delete from ticket where placa = ?", "HBB321");
        }
    }

    @Test
    public void toleranciaYEsperaDePlaca() throws Exception {
        String[] f = entorno.config();
        // Field 36 is the value quoted as "(3)" in the expiry message checked at the end.
        f[36] = "3";
        controlGeneral cg = entorno.abrir(f);
        cg.enviarPlacaYKIOSKO("HBB321", "V1");
        // HBB324 goes to the second slot while HBB321 stays in the first.
        cg.enviarPlacaYKIOSKO("HBB324", "V2");
        assertEquals("HBB321", cg.PLACACargada1);
        assertEquals("HBB324", cg.PLACACargada2);
        // HBX329 takes the first slot, empties the second, and sets ID_VPAR to its own V3.
        cg.enviarPlacaYKIOSKO("HBX329", "V3");
        assertEquals("HBX329", cg.PLACACargada1);
        assertEquals("", cg.PLACACargada2);
        assertEquals("V3", cg.ID_VPAR);
        // The loaded plate is cleared after a wait, and the log names it.
        assertTrue(entorno.esperar(() -> "".equals(cg.PLACACargada1)));
        assertTrue(cg.MensajeGeneral.contains("La placa HBX329 excedio el tiempo (3)"));
    }
}
